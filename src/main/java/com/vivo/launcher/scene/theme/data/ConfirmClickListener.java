/*
 * Positive-button handler for the download dialog from SceneAppLauncher.launchApp: it dismisses
 * the dialog, then hands the key it was built with to the callback.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.DialogInterface;

/**
 * Confirm choice list listener
 */
final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  ConfirmClickListener(AppChoiceCallback paramAppChoiceCallback, String paramString)
  {
    mCallback = paramAppChoiceCallback;
    mKey = paramString;
  }

@Override
  public final void onClick(DialogInterface dialog, int paramInt)
  {
    dialog.dismiss();
    // With no callback the click only dismisses the dialog.
    if (mCallback != null)
      mCallback.onAppKeyChosen(mKey);
  }

  private final AppChoiceCallback mCallback;
  private final String mKey;
}
