/*
 * A ListView that gives up mostly horizontal drags to its children and hides the soft keyboard
 * when touched. onInterceptTouchEvent adds up the absolute x and y travel since the last
 * ACTION_DOWN. Once horizontal travel leads, it stops claiming the gesture, so children keep it.
 * onTouchEvent hides the keyboard of the EditText set through setInputField on each ACTION_DOWN,
 * then lets ListView handle the event.
 */
package com.vivo.game.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

public class TouchListView extends ListView {
    /**
     * Running totals of absolute travel since the last ACTION_DOWN; lastX and lastY hold the
     * previous event's position.
     */
    private float totalDeltaY;
    private float totalDeltaX;
    private float lastX;
    private float lastY;

    private Context context = null;

    private EditText boundEditText = null;

    public TouchListView(Context context) {
	super(context);
	this.context = context;
    }

    public TouchListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	this.context = context;
    }

    /**
     * Until this is called, touches hide no keyboard.
     */
    public final void setInputField(EditText editText) {
	boundEditText = editText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	boolean result;
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    totalDeltaY = 0;
	    totalDeltaX = 0;
	    lastX = event.getX();
	    lastY = event.getY();
	    result = super.onInterceptTouchEvent(event);
	    break;

	case MotionEvent.ACTION_MOVE:
	    float x = event.getX();
	    float y = event.getY();
	    float deltaX = Math.abs(x - lastX);
	    float deltaY = Math.abs(y - lastY);
	    totalDeltaX += deltaX;
	    totalDeltaY += deltaY;
	    lastX = x;
	    lastY = y;
	    // Example: moves of (5, 2) then (1, 6) give totals 6 and 8, so ListView decides. Had the
	    // second move been (4, 1), the totals 9 and 3 would make the list decline.
	    if (totalDeltaX > totalDeltaY)
		result = false;
	    else
		result = super.onInterceptTouchEvent(event);
	    break;

	default:
	    result = super.onInterceptTouchEvent(event);
	    break;
	}
	return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    InputMethodManager imm = (InputMethodManager) context
		    .getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (boundEditText != null) {
		imm.hideSoftInputFromWindow(boundEditText.getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	    break;

	default:
	    break;
	}
	return super.onTouchEvent(event);
    }
}
