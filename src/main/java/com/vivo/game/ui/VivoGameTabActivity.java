/*
 * Hosts the five game tabs, each a child activity named in tabActivityClasses, whose class name
 * also serves as the tab tag. The first onResume builds the tabs once and sets this activity as
 * the ClickableTabHost listener. It also registers a broadcast receiver and a preferences
 * listener, may start a log upload, and starts the download service. Tab changes arrive in
 * onTabSwitched. A request to show a given tab comes by the launch intent, onNewIntent or the
 * ACTION_CHANGE_TAG broadcast, all keyed by the TARGET_TAB extra, and an update-count badge
 * follows the NEW_PACKAGE_NUM preference.
 */
package com.vivo.game.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vivo.game.AppNotificationManager;
import com.vivo.game.account.AccountManager;
import com.vivo.game.download.OpenDownloadService;
import com.vivo.game.log.LogUploadTask;
import com.vivo.game.ui.categoriy.CategoriyListActivity;
import com.vivo.game.ui.manage.ManagementActivity;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.game.ui.recommend.RecommendListActivity;
import com.vivo.game.ui.recommend.online.OnlineGameActivity;
import com.vivo.game.ui.top.TopListActivity;
import com.vivo.game.util.ThreadPool;
import com.vivo.launcher.R;

public class VivoGameTabActivity extends TabActivity implements TabChangeListener {

    /**
     * Array order fixes both the tab order and the index that ClickableTabHost reports; the icon
     * and label arrays are read by the same index, so all three must stay in step.
     */
    private static Class[] tabActivityClasses = new Class[] {
            RecommendListActivity.class, TopListActivity.class, CategoriyListActivity.class,
            OnlineGameActivity.class, ManagementActivity.class
    };

    private TabWidget tabWidget;

    private LayoutInflater layoutInflater = null;

    /**
     * Extras of the launching intent, taken in onResume and cleared on every tab switch.
     */
    private Bundle launchExtras = null;

    private TabChangeReceiver tagChangeReceiver = null;

    /**
     * Makes onResume build the tabs and register listeners only once per instance.
     */
    private boolean tabsInitialized = false;

    private InputMethodManager inputMethodManager;

    private MenuHelper menuHelper = null;

    private Context context = null;

    TextView updateNumText = null;

    /**
     * Pixel sizes read in onCreate and applied with COMPLEX_UNIT_PX, so they are not scaled a
     * second time.
     */
    private int badgeTextSizeNormal;
    private int badgeTextSizeSmall;

    private SharedPreferences newPackagePrefs = null;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; the field is
     * also needed to unregister the listener in onDestroy.
     */
    private PackageNumListener prefsListener = null;

    /**
     * 0 hides the badge, 1 to 99 uses the normal size, 100 to 999 the small size, and 1000 or more
     * shows "..." at the small size. Negative counts take the first branch and are shown as is.
     */
    private void updateNotificationBadge(TextView badgeView, int count) {
        Log.d("VivoLauncherGame.VivoGameTabActivity", "There are " + count + " packages has new version");
        // A null view is skipped; updateNumText is looked up in onResume only after the listener
        // has been registered.
        if (badgeView != null) {
            if (count == 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                String text = String.valueOf(count);
                int textSize;
                if (count < 100) {
                    textSize = badgeTextSizeNormal;
                } else if (count < 1000) {
                    textSize = badgeTextSizeSmall;
                } else {
                    text = "...";
                    textSize = badgeTextSizeSmall;
                }
                badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                badgeView.setText(text);
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class PackageNumListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Other keys in the same preferences file are ignored; the count defaults to 0, which
            // hides the badge.
            if ("com.vivo.game.NEW_PACKAGE_NUM".equals(key)) {
                int updateNum = prefs.getInt("com.vivo.game.NEW_PACKAGE_NUM", 0);
                updateNotificationBadge(updateNumText, updateNum);
            }
        }

    }

    private class TabChangeReceiver extends BroadcastReceiver {

        /*
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds a tab class name; because tags are class names, setCurrentTabByTag
            // selects the matching tab, and a missing or empty extra is ignored.
            String tabClassName = intent.getStringExtra("com.vivo.game.TARGET_TAB");
            if (tabClassName != null && tabClassName.length() != 0) {
                Log.d("VivoLauncherGame.VivoGameTabActivity", "TabChangeReceiver onReceive：" + tabClassName);
                getTabHost().setCurrentTabByTag(tabClassName);
            }
        }
    }

    @Override
    public final void onTabSwitched(int index, int old) {
        // The class at this index is also the id of its child activity in the
        // LocalActivityManager; a child that does not exist yet gives null and is skipped.
        Activity activity = getLocalActivityManager().getActivity(
                tabActivityClasses[index].getName());
        if (null != activity) {
            if (activity instanceof ScrollListener) {
                // Reselecting the current tab passes false, and moving to another tab passes true.
                if (index == old) {
                    ((ScrollListener) activity).onTabSelected(false);
                } else {
                    ((ScrollListener) activity).onTabSelected(true);
                }
            }
        }
        launchExtras = null;
        // The input method manager is fetched lazily and shared with onPrepareOptionsMenu; the
        // keyboard is hidden on every switch.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /*
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("VivoLauncherGame.VivoGameTabActivity", "MainActivity, onActivityResult,requestCode= " + requestCode + ", resultCode = "
                + resultCode);
        // Only request code 0 with RESULT_OK is passed to AccountManager; other results are only
        // logged.
        if (0 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                AccountManager.getInstance(this).handleResult(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("test", "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        setContentView(R.layout.game_main);
        context = this;
        layoutInflater = LayoutInflater.from(context);
        menuHelper = new MenuHelper(context);
        // The AppNotificationManager singleton is initialised with this activity before any tab
        // exists.
        AppNotificationManager.getInstance().init(this);

        Resources res = getResources();
        badgeTextSizeNormal = res.getDimensionPixelSize(R.dimen.game_app_notification_fontsize_default);
        badgeTextSizeSmall = res.getDimensionPixelSize(R.dimen.game_app_notification_fontsize_small);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHelper.createOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both unregistrations are guarded because the receiver and the listener exist only after
        // onResume has run.
        if (tagChangeReceiver != null) {
            unregisterReceiver(tagChangeReceiver);
        }
        if (newPackagePrefs != null) {
            newPackagePrefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        }
        NotificationManager notiManager = (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 10000 when this activity is destroyed.
        notiManager.cancel(10000);
    }

    /*
     * When the GameTabActivity is located once again when calling the Intent
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Reads the same extras as onResume: the pending management sub-tab, which defaults to 0,
        // is set before the switch; LogoActivity sends these extras with SINGLE_TOP and CLEAR_TOP,
        // so an existing instance receives them here.
        String tagClassName = intent.getStringExtra("com.vivo.game.TARGET_TAB");
        int value = intent.getIntExtra("com.vivo.game.MANAGEMENT_TARGET_TAB", 0);
        if (tagClassName != null && tagClassName.length() != 0) {
            ManagementActivity.setPendingTab(value);
            getTabHost().setCurrentTabByTag(tagClassName);
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.handleOptionsItem(this, item);
    }

    /**
     * Hides the soft keyboard before the options menu is prepared.
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return menuHelper.prepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabsInitialized) {
            return;
        }
        tabsInitialized = true;

        Intent intent = getIntent();
        // Stays in launchExtras until the first tab switch clears it.
        launchExtras = intent.getExtras();
        Resources res = getResources();

        res.getStringArray(R.array.game_tab_labels);
        TypedArray tabImageNormalSource = res.obtainTypedArray(R.array.game_tab_icons);

        // The cast below requires the layout's tab host to be a ClickableTabHost; the listener is
        // set before any tab is added.
        TabHost tabHost = getTabHost();
        tabWidget = getTabWidget();
        ((ClickableTabHost)tabHost).setTabChangeListener(this);
        int size = tabActivityClasses.length;
        for (int i = 0; i < size; i++) {
            Intent new_intend = new Intent();
            new_intend.setClass(this, tabActivityClasses[i]);
            // The tag is the class name, which the TARGET_TAB extras, the broadcast receiver and
            // onTabSwitched all depend on.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabActivityClasses[i].getName());
            View view = layoutInflater.inflate(R.layout.game_tab_item_view, null);
            ImageView tabImageView = (ImageView)view.findViewById(R.id.tab_image);
            // Used to get the Tag bar icon
            TypedArray tabImageSource = tabImageNormalSource;
            if (tabImageView != null) {
                tabImageView.setImageDrawable(tabImageSource.getDrawable(i));
            }

            // The label array must have at least as many entries as tabActivityClasses, or the
            // indexing below throws.
            String[] tabLabels = getResources().getStringArray(R.array.game_tab_labels);
            TextView tabTextView = (TextView)view.findViewById(R.id.tab_text);
            tabTextView.setText(tabLabels[i]);
            tabSpec.setIndicator(view);
            // Each tab's content is its own child activity, started from this intent.
            tabSpec.setContent(new_intend);
            tabHost.addTab(tabSpec);
        }
        // Recycled only after the loop, because every iteration reads icons from it.
        tabImageNormalSource.recycle();

        // there will be different tab on top when clicked main page item,
        // in case of item management.
        String tagClassName = intent.getStringExtra("com.vivo.game.TARGET_TAB");
        int value = intent.getIntExtra("com.vivo.game.MANAGEMENT_TARGET_TAB", 0);
        // A missing or empty TARGET_TAB leaves the tab host on its default tab.
        if (tagClassName != null && tagClassName.length() != 0) {
            ManagementActivity.setPendingTab(value);
            getTabHost().setCurrentTabByTag(tagClassName);
        }

        // A system setting of 1 starts a LogUploadTask on the shared ThreadPool executor with no
        // arguments; any other value skips it.
        int on = Settings.System.getInt(getContentResolver(), "user_experience_improve_log_switch",
                0);
        Log.d("VivoLauncherGame.VivoGameTabActivity", " log_switch is " + on);
        if (1 == on) {
            LogUploadTask task = new LogUploadTask(this);
            task.executeOnExecutor(ThreadPool.EXECUTOR, (String[])null);
        }

        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.vivo.launcher.game.ACTION_CHANGE_TAG");
        tagChangeReceiver = new TabChangeReceiver();
        // Receives ACTION_CHANGE_TAG broadcasts until onDestroy unregisters it.
        registerReceiver(tagChangeReceiver, itFilter);

        newPackagePrefs = getSharedPreferences("com.vivo.game.new_package_num",
                Context.MODE_MULTI_PROCESS);
        prefsListener = new PackageNumListener();
        newPackagePrefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // The badge starts from the stored count, and the listener then keeps it current for the
        // life of the activity.
        int updateNum = newPackagePrefs.getInt("com.vivo.game.NEW_PACKAGE_NUM", 0);

        updateNumText = (TextView) findViewById(R.id.update_noti_num);
        updateNotificationBadge(updateNumText, updateNum);

        // Explicit intent to OpenDownloadService with the FORCE_STOP_PACKAGE action, sent once per
        // instance as part of this one-time setup.
        Intent intent1 = new Intent("com.vivo.launcher.game.Action.FORCE_STOP_PACKAGE");
        intent1.setClass(this, OpenDownloadService.class);
        startService(intent1);
    }
}
