package com.vivo.game.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

/**
 * A grid as tall as all its rows, for a scrolling parent; touching it takes the focus from the
 * search field.
 */
public class GridViewInScrollView extends GridView {
    private EditText editText = null;

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editText != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            editText.clearFocus();
        }
        return super.onTouchEvent(event);
    }
}
