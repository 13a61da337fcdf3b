/*
 * An EditText that reacts to each touch-down. It takes focus, shows the cursor, moves the caret
 * and asks the input method for the soft keyboard, then passes the event to the normal EditText
 * handling.
 */
package com.vivo.launcher.appwidget.clock;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SeableEditText extends EditText {
    private Context context;

    public SeableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Log.i("SeableEditText", "create SeableEditText..");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("SeableEditText", "onTouchEvent.. event: " + event.getAction());
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("SeableEditText", " action down");
                requestFocus();
                setCursorVisible(true);
                // The caret goes to index 2, or to the end when the text is shorter. With "a" it
                // lands at 1, so the index never passes the length.
                setSelection(Math.min(2, length()));
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
                break;
        }
        return super.onTouchEvent(event);
    }
}
