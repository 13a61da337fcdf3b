/*
 * A ListView that, while deciding whether to take over a touch gesture, stops claiming drags that
 * have moved farther sideways than up and down.
 */
package com.vivo.game.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InterceptListView extends ListView {
    /**
     * Last pointer position and the distances moved on each axis since ACTION_DOWN, all reset when
     * a new gesture starts.
     */
    private float lastX;  
    private float lastY;  
    private float totalDeltaY = 0;  
    private float totalDeltaX = 0;
    public InterceptListView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
    }

    public InterceptListView(Context context, AttributeSet attrs) {
       super(context, attrs);
    }	

    public InterceptListView(Context context) {
       super(context);
    }
    
    // Lets mostly horizontal drags pass through to the parent instead of scrolling the list
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        switch (ev.getAction()) {  
            case MotionEvent.ACTION_DOWN:  
                totalDeltaX = 0;  
                totalDeltaY = 0;  
                lastX = ev.getX();  
                lastY = ev.getY();  
                break;  
            case MotionEvent.ACTION_MOVE:  
                float curX = ev.getX();  
                float curY = ev.getY();  
                totalDeltaX += Math.abs(curX - lastX);  
                totalDeltaY += Math.abs(curY - lastY);  
                lastX = curX;  
                lastY = curY;  
                // Totals are sums of absolute steps, not net displacement: moves of (5, 2) then
                // (1, 6) give 5 > 2, returning false, then 6 < 8, so super decides.
                if (totalDeltaX > totalDeltaY) {  
                    return false;  
                }  
                break;  
            case MotionEvent.ACTION_UP:  
            default:  
        }  
        return super.onInterceptTouchEvent(ev);  
    }    
}
