/*
 * Opens the barcode screen on click by building an explicit intent from the held search activity
 * to BarcodeActivity and starting it, with no extras attached.
 */
package com.evmerel.appstore.ui.search;

import android.content.Intent;
import android.view.View;

import com.vivo.game.ui.barcode.code.BarcodeActivity;

public final class BarcodeClickListener implements View.OnClickListener{
    
    final SearchActivity activity;

    public BarcodeClickListener(SearchActivity searchActivity) {
        super();
        this.activity = searchActivity;
    }

    @Override
    public final void onClick(View paramView) {
        Intent activityIntent =new Intent(activity,BarcodeActivity.class);
        activity.startActivity(activityIntent);
    }
    
}
