/*
 * On a tap, swaps the detail area for the loading area, shows the loading text and spinner, and
 * asks the view to load the detail again. The tap is wired up by the handler's failure case, which
 * sets loadingText before attaching this listener.
 */
package com.evmerel.appstore.ui.details;

import android.view.View;

import com.vivo.launcher.R;

public final class ReloadClickListener implements View.OnClickListener {
	final PackageFileDetailView view;
	public ReloadClickListener(PackageFileDetailView detailView) {
		view = detailView;
	}

	public final void onClick(View clickedView) {
		view.detailArea.setVisibility(View.GONE);
		view.loadingArea.setVisibility(View.VISIBLE);

		view.loadingText.setText(view.context.getText(R.string.loading_string));
		view.loadingProgress.setVisibility(View.VISIBLE);
		view.loadDetail();
	}
}
