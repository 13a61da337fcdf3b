/*
 * Keeps the clear button of the folder title editor in step with its text. After each edit, while
 * the editor is visible, the button shows if the text has any non-blank character and is made
 * invisible otherwise.
 */
package com.vivo.launcher.classic;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FolderTextWatcher implements TextWatcher {
  final UserFolderLayer layer;
  
  FolderTextWatcher(UserFolderLayer paramUserFolderLayer) {
    this.layer = paramUserFolderLayer;
  }
  
  public final void afterTextChanged(Editable paramEditable) {
    // When the editor is not visible the button is left as it was.
    if (this.layer.titleEditor.getVisibility() == View.VISIBLE) {
      String str = paramEditable.toString();
      // Whitespace-only text counts as empty, e.g. "  " hides the button.
      if ((str != null) && (!str.trim().isEmpty())) {
        this.layer.clearButton.setVisibility(View.VISIBLE);
        return;
      }
      this.layer.clearButton.setVisibility(View.INVISIBLE);
    }
  }
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
