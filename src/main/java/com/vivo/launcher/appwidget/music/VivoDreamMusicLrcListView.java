/*
 * Shows lines through a plain ArrayAdapter that uses the activated item layout, so single-choice
 * checking highlights the current line. setCurrentLine ignores an index outside the list and does
 * nothing while no list is set. reset clears the highlight and jumps back to the top.
 */
package com.vivo.launcher.appwidget.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The lyric lines, the current one selected and scrolled into view.
 */
public class VivoDreamMusicLrcListView extends ListView {
    public VivoDreamMusicLrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single-choice mode makes setItemChecked keep only one highlighted line at a time.
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    final void setLrcList(ArrayList lines) {
        // A null list removes the adapter, so the list shows no lines.
        setAdapter(lines == null ? null : new ArrayAdapter<Object>(getContext(),
                android.R.layout.simple_list_item_activated_1, lines));
    }

    final void setCurrentLine(int index) {
        if (getAdapter() != null && index >= 0 && index < getAdapter().getCount()) {
            setItemChecked(index, true);
            smoothScrollToPosition(index);
        }
    }

    final void reset() {
        clearChoices();
        setSelection(0);
    }
}
