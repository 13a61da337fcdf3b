/*
 * Handles ChoiceAppDialog's two controls. The close button finishes the activity without calling
 * setResult, and the no-default area toggles hasDefault and refreshes its icon. A null view or any
 * other view id does nothing.
 */
package com.vivo.launcher.scene;

import android.view.View;

import com.vivo.launcher.R;

final class DialogClickListener implements View.OnClickListener {
    final ChoiceAppDialog dialog;

    DialogClickListener(ChoiceAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
            default:
                break;

            case R.id.m_choice_close_btn_view_id:
                dialog.finish();
                break;

            case R.id.m_choice_no_default_view_id:
                // Toggling only changes how the next row tap saves the choice; nothing is stored
                // until then.
                if (!dialog.hasDefault) {
                    dialog.hasDefault = true;
                } else {
                    dialog.hasDefault = false;
                }
                dialog.updateDefaultIcon();
                break;
            }
        }
    }
}
