/*
 * Negative-button handler for the download dialog that SceneAppLauncher.launchApp shows when a key
 * cannot be launched; clicking it dismisses the dialog.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  CancelClickListener(AppChoiceCallback paramAppChoiceCallback)
  {
    mCallback = paramAppChoiceCallback;
  }

@Override
  public final void onClick(DialogInterface dialog,int which)
  {
    dialog.dismiss();
    if (mCallback != null) {
    	AppChoiceCallback callback = mCallback;
    }
  }

  private final AppChoiceCallback mCallback;
}
