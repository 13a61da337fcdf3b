/*
 * Callback fired when a wrapper's edit state flips, carrying the new state.
 */
package com.vivo.launcher.classic;

public interface EditingListener {
	void onEditingChanged(final EditableItemWrapper info, final boolean nowIsEditing);
}
