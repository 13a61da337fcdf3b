/*
 * Asks the user to confirm deleting the previewed theme before anything is removed. Clicking
 * builds a dialog with the preview activity's title, message and button strings. Only the positive
 * button carries a DeleteConfirmListener, and that listener does the actual deletion.
 */
package com.vivo.launcher.theme.classictheme;

import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.widget.VivoAlertDialog;

final class DeleteConfirmDialogListener
  implements View.OnClickListener
{
  final Preview preview;

  DeleteConfirmDialogListener(Preview paramPreview)
  {
    preview = paramPreview;
  }

  public final void onClick(View paramView)
  {
    VivoAlertDialog localVivoAlertDialog = new VivoAlertDialog(preview);
    localVivoAlertDialog.setTitle(preview.getString(R.string.delete));
    localVivoAlertDialog.setMessage(preview.getString(R.string.confirm));
    // The listener gets this object so it can reach the same preview through the preview field.
    localVivoAlertDialog.setPositiveButton(preview.getString(R.string.ok), new DeleteConfirmListener(this));
    localVivoAlertDialog.setSecondButton(preview.getString(R.string.cancel), null);
    localVivoAlertDialog.show();
  }
}
