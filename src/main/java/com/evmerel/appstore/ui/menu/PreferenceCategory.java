/*
 * Replaces the framework's category header with the app's own layout, showing the category title
 * in its text view.
 */
package com.evmerel.appstore.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.launcher.R;

public class PreferenceCategory extends android.preference.PreferenceCategory {

    public PreferenceCategory(Context context) {
        super(context);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The cast needs the preference to have been created with an Activity context, as when it
        // is inflated for a PreferenceActivity screen; any other context type throws
        // ClassCastException.
        final Activity activity = (Activity) getContext();
        // Inflated with no parent; the list attaches the returned view itself.
        View view = activity.getLayoutInflater().inflate(
                R.layout.preference_category, null);
        final TextView categoryText = (TextView) view.findViewById(R.id.pcategory);
        categoryText.setText(getTitle());
        return view;
    }

}
