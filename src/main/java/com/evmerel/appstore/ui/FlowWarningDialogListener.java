/*
 * Handles the buttons and lifecycle of AppStoreTabActivity's mobile-data warning dialog. Either
 * button dismisses dialog 1, stores the "no more warning" choice and builds the tabs. Cancelling
 * finishes the activity. Showing and dismissing the dialog keep the activity's warningShown flag
 * current. Choices go to the AppstoreSettings preferences, and the checkbox and tips view are
 * looked up in the dialog's view and stored on the activity.
 */
package com.evmerel.appstore.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.vivo.launcher.R;

final class FlowWarningDialogListener implements DialogInterface.OnClickListener,
          DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener{
	final AppStoreTabActivity activity;
	/**
	 * Inflated dialog content; the checkbox and tips view are looked up in it on each button
	 * press.
	 */
	private View dialogView;
	
	public FlowWarningDialogListener(AppStoreTabActivity appstoreActivity,
			View dialogView) {
		this.activity = appstoreActivity;
		this.dialogView = null;
		this.dialogView = dialogView;
	}

    /**
     * Cancelling finishes the whole tab activity, not just the dialog.
     */
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    public final void onClick(DialogInterface dialog, int which) {
	SharedPreferences.Editor editor = AppstoreSettings
			.getAppPreferences(activity).edit();
	// Positive also stores SAVE_FLOW_SETTING and
	// enables flow saving, then falls into the negative branch, so the dismiss, the checkbox read
	// and setupTabsFromIntent run again.
	switch (which) {
	case DialogInterface.BUTTON_POSITIVE:
		activity.safeDismissDialog(1);
		editor.putBoolean("com.evmerel.appstore.SAVE_FLOW_SETTING", true);
		editor.commit();
		AppstoreSettings.saveFlowEnabled = true;
		activity.noMoreWarningBox = (CheckBox) dialogView
				.findViewById(R.id.no_more_warning);
		activity.tipsView = (TextView) dialogView.findViewById(R.id.tips);
		// A checked box stores USE_MOBILE as 1, which NetworkChangeReceiver reads to skip this
		// warning on later mobile connections.
		if (activity.noMoreWarningBox.isChecked()) {
			editor.putInt("com.evmerel.appstore.USE_MOBILE", 1);
			editor.commit();
			activity.tipsView.setVisibility(View.VISIBLE);
		}
		activity.setupTabsFromIntent();
		// falls through
	case DialogInterface.BUTTON_NEGATIVE:
		activity.safeDismissDialog(1);
		activity.noMoreWarningBox = (CheckBox) dialogView
				.findViewById(R.id.no_more_warning);
		activity.tipsView = (TextView) dialogView.findViewById(R.id.tips);
		if (activity.noMoreWarningBox.isChecked()) {
			editor.putInt("com.evmerel.appstore.USE_MOBILE", 1);
			editor.commit();
			activity.tipsView.setVisibility(View.VISIBLE);
		}
		activity.setupTabsFromIntent();
		break;
	}
}

    /**
     * These two keep warningShown matched to the dialog so NetworkChangeReceiver does not show
     * dialog 1 again while it is up.
     */
    public final void onDismiss(DialogInterface dialog) {
        activity.warningShown = false;
    }
    public final void onShow(DialogInterface dialog) {
        activity.warningShown = true;
    }
}
