/*
 * Lets the user pick an app for the scene entry named by the "enterflag" extra, and optionally
 * keep that pick as the entry's default. onCreate loads the stored component for the flag and
 * counts it as the default only if it parses and the activity is still installed; it then fills
 * the list through AppListAdapter. A row tap stores either the chosen component or an empty
 * string, depending on hasDefault, and returns the choice with result code 100.
 * DialogClickListener closes the dialog and toggles hasDefault.
 */
package com.vivo.launcher.scene;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vivo.launcher.R;
import com.vivo.launcher.scene.theme.data.SceneAppLauncher;

public class ChoiceAppDialog extends Activity implements AdapterView.OnItemClickListener {
    private ImageView closeButton = null;
    private ListView listView = null;

    /**
     * Shared with DialogClickListener, which toggles it. Its value at tap time decides whether the
     * chosen app is stored as the default.
     */
    boolean hasDefault = false;
    private ComponentName defaultComponent = null;
    private ImageView noDefaultButton = null;
    private RelativeLayout noDefaultView = null;

    private Context context = null;
    private String enterFlag = null;
    /**
     * Platform API level that the caller passes in the "api_level" extra, defaulting to 8;
     * AppListAdapter reads it to choose the icon background call.
     */
    int apiLevel = 8;

    private AppListAdapter adapter = null;
    /**
     * A list with fewer rows than this shrinks to its content height.
     */
    private final int maxVisibleItems = 4;
    private View.OnClickListener clickListener = new DialogClickListener(this);

    /**
     * The icon mirrors hasDefault, so call this after every change to the flag.
     */
    final void updateDefaultIcon() {
        noDefaultButton.setImageResource(hasDefault
                ? R.drawable.choice_app_dialog_set_default
                : R.drawable.choice_app_dialog_no_default);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_app_dialog);

        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            enterFlag = intent.getStringExtra("enterflag");
            apiLevel = intent.getIntExtra("api_level", 8);
        }

        // Reset before loading, so a missing flag, an empty stored name, an unparsable name or an
        // uninstalled activity each leave the dialog with no default.
        hasDefault = false;
        defaultComponent = null;
        if (context != null && enterFlag != null && enterFlag.length() > 0) {
            String default_name = SceneAppLauncher.getStoredComponent(context, enterFlag);
            Log.i("ChoiceApkDialog", "load default name = " + default_name);

            if (default_name != null && default_name.length() > 0) {
                // unflattenFromString returns null for a string without a "/" separator; the
                // package and class checks then guard the parsed name.
                ComponentName defaultCmp = ComponentName.unflattenFromString(default_name);
                if (defaultCmp != null && defaultCmp.getPackageName() != null
                        && defaultCmp.getClassName() != null) {
                    Log.i("ChoiceApkDialog", "load default comp = " + defaultCmp);

                    if (SceneAppLauncher.isActivityInstalled(context, defaultCmp)) {
                        hasDefault = true;
                        defaultComponent = defaultCmp;
                    }
                }
            }
        }

        closeButton = (ImageView) findViewById(R.id.m_choice_close_btn_view_id);
        closeButton.setOnClickListener(clickListener);

        listView = (ListView) findViewById(R.id.m_choice_list_view_id);
        // Created only after enterFlag has been read, because the adapter's constructor queries
        // the apps for that flag.
        adapter = new AppListAdapter(this, context, enterFlag);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(this);

        noDefaultView = (RelativeLayout) findViewById(R.id.m_choice_no_default_view_id);
        noDefaultButton = (ImageView) findViewById(R.id.m_choice_no_default_btn_id);
        noDefaultView.setOnClickListener(clickListener);
        updateDefaultIcon();

        // Example: 3 apps is below 4, so the list becomes match-parent wide and wrap-content tall;
        // with 4 or more apps the layout's own size stays.
        if (adapter != null && listView != null) {
            final int count = adapter.getCount();

            if (count < maxVisibleItems) {
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                listView.setLayoutParams(params);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view != null) {
            Object tag = view.getTag();
            // Only rows built by AppListAdapter carry a ViewHolder tag, so other views are
            // ignored.
            if (tag instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) tag;

                if (holder.component != null) {
                    Log.i("ChoiceApkDialog", "mHasDefault = " + hasDefault + ", holder.comp = "
                            + holder.component);
                    // With hasDefault on, the tapped app replaces defaultComponent and is stored
                    // under enterFlag. With it off, an empty string is stored, and a later
                    // onCreate reads that as having no default.
                    if (hasDefault) {
                        defaultComponent = holder.component;
                        if (defaultComponent != null) {
                            SceneAppLauncher.saveAppMapping(context,
                                    defaultComponent.flattenToString(), enterFlag);
                        }
                    } else {
                        SceneAppLauncher.saveAppMapping(context, "", enterFlag);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("choice_cmp", holder.component.flattenToString());
                    intent.putExtra("enterflag", enterFlag);
                    // The caller receives the chosen component flattened to a string and the same
                    // enter flag, under result code 100.
                    setResult(100, intent);
                    finish();
                }
            }
        }
    }

}
