/*
 * Replaces the platform category header with a view inflated from the preference_category layout,
 * whose pcategory text view shows the category title.
 */
package com.vivo.game.ui.menu;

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
    // getContext() must be an Activity, as when the category is shown by a PreferenceActivity; any
    // other context fails this cast.
    View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.preference_category, null);
    ((TextView) view.findViewById(R.id.pcategory)).setText(getTitle());
    return view;
  }
}
