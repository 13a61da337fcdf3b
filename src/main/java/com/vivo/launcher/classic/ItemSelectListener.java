/*
 * Callback told which editable item the user picked.
 */
package com.vivo.launcher.classic;

public interface ItemSelectListener {
    void onItemSelected(EditableItemWrapper item);
}
