/*
 * Array adapter that renders each char sequence with the report_bug_item layout and keeps a
 * reference to the owning ReportBugActivity; getView adds nothing to ArrayAdapter's default row
 * binding.
 */
package com.evmerel.appstore.ui.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.vivo.launcher.R;

final class ReportBugAdapter extends ArrayAdapter<CharSequence> {
    final ReportBugActivity reportBugActivity;

    public ReportBugAdapter(ReportBugActivity activity, Context context, CharSequence[] items) {
        super(context, R.layout.report_bug_item, items);
        reportBugActivity = activity;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        return super.getView(position, view, parent);
    }
}
