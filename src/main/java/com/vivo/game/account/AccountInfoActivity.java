/*
 * Shows the signed-in account name and lets the user log out after confirming in a dialog. The
 * activity handles both its own button clicks and the dialog's button clicks. Confirming logs out
 * through AccountManager and finishes with RESULT_OK; the back key finishes with RESULT_CANCELED.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vivo.launcher.R;

public class AccountInfoActivity extends Activity
  implements DialogInterface.OnClickListener, View.OnClickListener
{
  private Button backButton;
  private TextView nameText;
  private Button logoutButton;

  public void onBackPressed()
  {
    // RESULT_CANCELED tells the caller that no logout happened.
    setResult(RESULT_CANCELED);
    finish();
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Only the positive button logs out; any other button just closes the dialog.
    if (which == DialogInterface.BUTTON_POSITIVE)
    {
      AccountManager.getInstance(this).logout();
      setResult(RESULT_OK);
      finish();
    }
    else
    {
      dialog.dismiss();
    }
  }

  public void onClick(View view)
  {
    if (view == this.backButton)
    {
      // The title back button finishes without setting a result, so the caller receives the
      // default RESULT_CANCELED.
      finish();
      return;
    }
    if (view == this.logoutButton)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getString(R.string.game_confirm_dlg_tips)).setMessage(getResources().getString(R.string.game_confirm_dlg_msg)).setPositiveButton(getResources().getString(R.string.game_dlg_yes), this).setNegativeButton(getResources().getString(R.string.game_dlg_cancel), this);
      builder.create().show();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vivo_account_info);
    String accountName = AccountManager.getInstance(this).getAccountName();
    this.nameText = ((TextView)findViewById(R.id.name));
    // The account name fills the format argument of the game_account_name string.
    this.nameText.setText(getResources().getString(R.string.game_account_name, new Object[] { accountName }));
    this.backButton = ((Button)findViewById(R.id.titleLeftBtn));
    this.logoutButton = ((Button)findViewById(R.id.logout));
    this.backButton.setOnClickListener(this);
    this.logoutButton.setOnClickListener(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
  }
}
