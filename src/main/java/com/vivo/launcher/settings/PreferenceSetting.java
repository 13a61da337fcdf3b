/*
 * Settings panel for the launcher: onFinishInflate wires the switches and buttons of an inflated
 * item view, loads switch states from Settings.System, and routes changes to onCheckedChanged and
 * clicks to onClick. Most switches write a 0/1 system setting, while the default-launcher switch
 * consults the package manager's preferred activities and either clears the home preference or
 * shows a notice overlay that hideNotice dismisses. The show and hide methods build their animator
 * sets lazily and start them only when idle. setLauncher should be called before showing, checking
 * the default or reading the version, since those use the launcher.
 */
package com.vivo.launcher.settings;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.ListenerRegistry;
import com.vivo.launcher.PushSelfUpdate;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.lockscreen.service.LockSoundManager;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.BbkMoveBoolButton;
import com.vivo.launcher.widget.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for both clicks and switch changes on the item controls; clickListener is used
 * only for the notice overlay.
 */
public class PreferenceSetting extends FrameLayout implements View.OnClickListener, OnCheckedChangeListener {

    private BbkMoveBoolButton dynamicIconButton;
    private BbkMoveBoolButton cycleButton;
    private BbkMoveBoolButton wallpaperButton;
    private BbkMoveBoolButton lockScreenButton;
    private BbkMoveBoolButton festivalButton;
    private BbkMoveBoolButton lockScreenWallpaperButton;
    private BbkMoveBoolButton defaultLauncherButton;
    private View classicPanel = null;
    private ListView listView = null;
    private Context context = null;
    Launcher launcher;
    /**
     * Row holding all the switches, buttons and version text; it is inflated with listView as
     * parent for layout parameters but without attaching it.
     */
    View itemView = null;
    boolean showing = false;
    private TextView versionText = null;
    /**
     * -1 marks a failed package lookup; onClick tests for a negative value before requesting an
     * update.
     */
    private int versionCode = -1;
    private String versionName;
    private ImageView noticeBackground = null;
    /**
     * Obtained lazily from the launcher by whichever of isDefaultLauncher or loadVersionInfo runs
     * first.
     */
    private PackageManager packageManager;
    private DefaultHomeManager defaultLauncherManager = null;
    /**
     * Both animator sets are inflated on first play and reused afterwards.
     */
    private AnimatorSet showAnimator = null;
    private AnimatorSet hideAnimator = null;
    private OnClickListener clickListener = new PreferenceClickListener(this);

    public PreferenceSetting(Context context) {
        // Chains to the three-argument constructor with no attributes and default style 0.
        this(context, null);

    }

    public PreferenceSetting(Context context, AttributeSet atts) {
        this(context, atts, 0);
    }

    public PreferenceSetting(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        this.context = context;
        // Top padding equal to the status bar height keeps the panel's content below the status
        // bar.
        setPadding(0, LauncherApplication.getStatusBarHeight(), 0, 0);
        defaultLauncherManager = new DefaultHomeManager(context);
    }

    /**
     * Pairs each preferred activity with the filter at the same index, keeps the filters whose
     * component string equals the launcher intent's component, and returns true only if one of
     * them has CATEGORY_DEFAULT. Example: with entries [other, this-without-DEFAULT], isPreferred
     * is true and isDefault false, so the result is false.
     */
    private boolean isDefaultLauncher() {
        //只有既是首选项、其过滤器又带DEFAULT类别时才算默认桌面
        List<ComponentName> preferredActivities = new ArrayList<ComponentName>();
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        List<IntentFilter> indeedFilters = new ArrayList<IntentFilter>();
        // Reads launcher, so setLauncher must have been called first.
        ComponentName testComponent = launcher.getIntent().getComponent();
        if (packageManager == null) {
            packageManager = launcher.getPackageManager();
        }
        // A null package name asks for preferred activities of all packages; the two lists are
        // filled in step, index for index.
        packageManager.getPreferredActivities(filters, preferredActivities, null);
        boolean isPreferred = false;
        boolean isDefault = false;
        boolean result = false;
        int preActiveSize = preferredActivities.size();
        for (int intCounter = 0; intCounter < preActiveSize; intCounter++) {
            // Comparing string forms checks package and class together.
            if (preferredActivities.get(intCounter).toString().equals((testComponent.toString()))) {
                isPreferred = true;
                indeedFilters.add(filters.get(intCounter));
            }
        }
        // Only filters kept from matching entries are checked; one with DEFAULT suffices.
        int preFilterSize = indeedFilters.size();
        for (int intCounter = 0; intCounter < preFilterSize; intCounter++) {
            if ((indeedFilters.get(intCounter)).hasCategory(Intent.CATEGORY_DEFAULT)) {
                isDefault = true;
                break;
            }
        }
        result = isPreferred && isDefault;
        Log.d("vivoLauncher.PreferenceSetting", "isPreferredActivity, result is " + result + ", (isPreferred, isDefault) = (" + isPreferred + ", " + isDefault + ")");
        return result;
    }


    /**
     * Asks DefaultHomeManager to open Launcher as home; unchecking the default switch, hideNotice
     * and exit all route through here.
     */
    private void clearPreferredActivity() {
        Log.d("vivoLauncher.PreferenceSetting", "clearPreferredActivity, " + "clearSelf = " + true);
        defaultLauncherManager.openActivityAsHome(Launcher.class);
    }

    /**
     * Stores the own package's versionCode and versionName; any exception, including a null
     * launcher while packageManager is unset, resets them to -1 and an empty name.
     */
    private void loadVersionInfo() {
        try {
            if (packageManager == null) {
                packageManager = launcher.getPackageManager();
            }
            PackageInfo packInfo = packageManager.getPackageInfo(launcher.getPackageName(), 0);
            versionCode = packInfo.versionCode;
            versionName = packInfo.versionName;
        } catch (Exception e) {
            versionCode = -1;
            versionName = "";
        }
    }

    /**
     * Refreshes the classic section and version text on every call, then starts the show animator
     * unless it is already running, so repeated calls never restart it.
     */
    public final void playShowAnimation() {
        if (classicPanel != null) {
            // The classic section is shown only while the current fragment is ClassicLauncherFragment,
            // and this is rechecked on every show.
            classicPanel.setVisibility(launcher.getCurrentFragment() instanceof ClassicLauncherFragment ? VISIBLE : GONE);
        }
        loadVersionInfo();
        // After a failed lookup the version is formatted with an empty name.
        versionText.setText(launcher.getResources().getString(R.string.preference_settings_version, versionName));
        if (showAnimator == null) {
            // Built once with the launcher as context and this view as target, so the listener is
            // attached only once.
            showAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(launcher, R.animator.grow_fade_in_center_animator);
            showAnimator.setTarget(this);
            showAnimator.addListener(new SlideInAnimatorListener(this));
        }
        if (!showAnimator.isRunning()) {
            showAnimator.start();
        }
    }

    public final void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Writes 1 for checked and 0 for unchecked to the system setting tied to each switch id; ids
     * not listed are ignored.
     */
    @Override
    public final void onCheckedChanged(BbkMoveBoolButton button, boolean isChecked) {
        ContentResolver resolver = context.getContentResolver();
        switch (button.getId()) {
            case R.id.preference_settings_classic_dynamic_icon:
                /*value = 1 means open dynamic icon function, 0 is close! Default value is 1;*/
                Settings.System.putInt(resolver, "dynamic_icon_enable", isChecked ? 1 : 0);
                break;
            case R.id.preference_settings_classic_cycle:
                /*value = 1 means scrool cycle, 0 is no scrool cycle. Default value is 0;*/
                Settings.System.putInt(resolver, "scroll_cycle", isChecked ? 1 : 0);
                break;
            case R.id.preference_settings_classic_wallpaper:
                /*Default value is 1;*/
                Settings.System.putInt(resolver, "desktop_wallpaper", isChecked ? 1 : 0);
                break;
            case R.id.preference_settings_else_default_launcher:
                Log.d("vivoLauncher.PreferenceSetting", "setPreferredActivity, isChecked = " + isChecked);
                // Unchecking clears the home preference only if this launcher is currently
                // default; checking changes nothing yet but brings the notice overlay to the
                // front, and hideNotice later clears the preference and calls goHome.
                if (!isChecked && isDefaultLauncher()) {
                    clearPreferredActivity();
                } else if (isChecked) {
                    noticeBackground.setVisibility(VISIBLE);
                    noticeBackground.bringToFront();
                }
                break;
            case R.id.preference_settings_lock_screen_launch:
                Settings.System.putInt(resolver, "lock_screen_enable", isChecked ? 1 : 0);
                LockSoundManager.ensureLockServiceRunning(getContext());
                // Festival and lock wallpaper switches are usable only while the lock screen is
                // on, matching the setup at the end of onFinishInflate.
                festivalButton.setEnabled(isChecked);
                lockScreenWallpaperButton.setEnabled(isChecked);
                break;
            case R.id.preference_settings_lock_screen_festival:
                // No setting is written here; WallpaperUtils receives the new state together with
                // the button.
                WallpaperUtils.setFestivalWallpaper(context, isChecked, button);
                break;
            case R.id.preference_settings_lock_screen_wallpaper:
                Settings.System.putInt(resolver, "lock_screen_wallpaper", isChecked ? 1 : 0);
                break;
            default:
                break;
        }
    }

    /**
     * Same build-once, start-if-idle pattern as playShowAnimation, using the fade-out animator and
     * SlideOutAnimatorListener.
     */
    public final void playHideAnimation() {
        if (hideAnimator == null) {
            hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(launcher, R.animator.grow_fade_out_center_animator);
            hideAnimator.setTarget(this);
            hideAnimator.addListener(new SlideOutAnimatorListener(this));
        }
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }
    }

    public final boolean isShowing() {
        return showing;
    }

    /**
     * Syncs the switch with isDefaultLauncher; it needs both a launcher and a finished inflation,
     * since defaultLauncherButton is null before.
     */
    public final void refreshDefaultLauncherState() {
        defaultLauncherButton.setChecked(isDefaultLauncher());
    }

    /**
     * The null check lets this be called before inflation, returning false then.
     */
    public final boolean isNoticeVisible() {
        return noticeBackground != null && noticeBackground.getVisibility() == VISIBLE;
    }

    /**
     * Hides the overlay, resets the home preference and then calls goHome; it requires
     * onFinishInflate to have run, as noticeBackground is used without a null check.
     */
    public final void hideNotice() {
        noticeBackground.setVisibility(GONE);
        clearPreferredActivity();
        defaultLauncherManager.goHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preference_settings_else_feedback:
                // Feedback needs a launcher; without one the click does nothing.
                if (launcher != null) {
                    launcher.handleInnerShortcutKey("feedbackinner");
                }
                break;
            case R.id.preference_settings_else_update:
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // An update is requested only with an active, available network and a readable
                // version; with no network a dialog says so instead.
                if ((networkInfo != null) && networkInfo.isAvailable()) {
                    loadVersionInfo();
                    if (versionCode < 0) {
                        Log.d("vivoLauncher.PreferenceSetting", "get current version failed.");
                    } else {
                        PushSelfUpdate.getInstance(context).pushSelfUpdate("click from settings", true);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.preference_settings_has_update_title);
                    builder.setMessage(R.string.preference_settings_no_connect);
                    builder.setPositiveButton(R.string.ok, new DismissDialogListener(this));
                    builder.show();
                }
                break;
            case R.id.preference_settings_exit:
                ConditionalLog.info(true, "vivoLauncher.PreferenceSetting", "exitLauncher");

                String defaultPackageName = null;
                String defaultClassName = null;

                if (null != context) {
                	Settings.System.getString(context.getContentResolver(),"com.vivo.launcher.default.pkgname");
                	Settings.System.getString(context.getContentResolver(),"com.vivo.launcher.default.clsname");
                }

                String selfPackageName = null;
                String selfClassName = null;

                if (launcher != null) {
                    selfPackageName = launcher.getComponentName().getPackageName();
                    selfClassName = launcher.getComponentName().getClassName();
                }

                // The default component comes only from Launcher.getDefaultLauncher, which is
                // asked only when both launcher and context exist; otherwise the default names
                // stay null.
                ComponentName defaultLauncher = null;
                if (launcher != null && null != context) {
                	defaultLauncher = Launcher.getDefaultLauncher(context);
                }

                if (defaultLauncher != null) {
                    defaultPackageName = defaultLauncher.getPackageName();
                    defaultClassName = defaultLauncher.getClassName();
                }

                boolean isbCurrent = false;
                // Any null name leaves isbCurrent false, so the preference is cleared only when
                // this exact component is the default. Example: same package but a different class
                // gives false.
                if (selfPackageName != null && selfClassName != null && defaultPackageName != null && defaultClassName != null) {
                    isbCurrent = selfPackageName.equals(defaultPackageName) && selfClassName.equals(defaultClassName);
                }

                if (isbCurrent) {
                    ConditionalLog.info(true, "vivoLauncher.PreferenceSetting", "exit clear preferactivity");
                    clearPreferredActivity();
                }

                // Listeners are notified whether or not the preference was cleared.
                ListenerRegistry.getInstance().notifyListeners();

                break;
            default:
                break;
        }
    }

    /**
     * Binds the controls from itemView, except noticeBackground which lives in this view, then
     * loads each switch's state from Settings.System.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.pref_list);
        listView.setAdapter(new SingleItemAdapter(this));
        itemView = LayoutInflater.from(context).inflate(R.layout.preference_settings_item, listView, false);
        classicPanel = itemView.findViewById(R.id.pref_settings_classic);
        ContentResolver resolver = context.getContentResolver();
        dynamicIconButton = (BbkMoveBoolButton) itemView.findViewById(R.id.preference_settings_classic_dynamic_icon);
        dynamicIconButton.setOnCheckedChangeListener(this);
        cycleButton = (BbkMoveBoolButton) itemView.findViewById(R.id.preference_settings_classic_cycle);
        cycleButton.setOnCheckedChangeListener(this);
        wallpaperButton = (BbkMoveBoolButton) itemView.findViewById(R.id.preference_settings_classic_wallpaper);
        wallpaperButton.setOnCheckedChangeListener(this);
        lockScreenButton = (BbkMoveBoolButton) itemView.findViewById(R.id.preference_settings_lock_screen_launch);
        lockScreenButton.setOnCheckedChangeListener(this);
        festivalButton = (BbkMoveBoolButton) itemView.findViewById(R.id.preference_settings_lock_screen_festival);
        festivalButton.setOnCheckedChangeListener(this);
        lockScreenWallpaperButton = (BbkMoveBoolButton) itemView.findViewById(R.id.preference_settings_lock_screen_wallpaper);
        lockScreenWallpaperButton.setOnCheckedChangeListener(this);
        defaultLauncherButton = (BbkMoveBoolButton) itemView.findViewById(R.id.preference_settings_else_default_launcher);
        defaultLauncherButton.setOnCheckedChangeListener(this);
        itemView.findViewById(R.id.preference_settings_else_feedback).setOnClickListener(this);
        itemView.findViewById(R.id.preference_settings_else_update).setOnClickListener(this);
        itemView.findViewById(R.id.preference_settings_exit).setOnClickListener(this);
        versionText = (TextView) itemView.findViewById(R.id.preference_settings_else_update_version);
        noticeBackground = (ImageView) findViewById(R.id.m_setdefault_notice_bg_id);
        // The overlay uses clickListener, not this, so its clicks bypass onClick.
        noticeBackground.setOnClickListener(clickListener);

        // Defaults for missing settings are 1 except scroll_cycle at 0; any stored value other
        // than 1 counts as off, so a stored 2 unchecks the switch.
        if (Settings.System.getInt(resolver, "dynamic_icon_enable", 1) == 1) {
            dynamicIconButton.setChecked(true);
        } else {
            dynamicIconButton.setChecked(false);
        }
        if (Settings.System.getInt(resolver, "scroll_cycle", 0) == 1) {
            cycleButton.setChecked(true);
        } else {
            cycleButton.setChecked(false);
        }
        if (Settings.System.getInt(resolver, "desktop_wallpaper", 1) == 1) {
            wallpaperButton.setChecked(true);
        } else {
            wallpaperButton.setChecked(false);
        }
        if (Settings.System.getInt(resolver, "lock_screen_enable", 1) == 1) {
            lockScreenButton.setChecked(true);
        } else {
            lockScreenButton.setChecked(false);
        }
        if (Settings.System.getInt(resolver, "festival_wallpaper", 1) == 1) {
            festivalButton.setChecked(true);
        } else {
            festivalButton.setChecked(false);
        }
        if (Settings.System.getInt(resolver, "lock_screen_wallpaper", 1) == 1) {
            lockScreenWallpaperButton.setChecked(true);
        } else {
            lockScreenWallpaperButton.setChecked(false);
        }
        // Set after the lock switch is loaded so the dependent switches follow its final state.
        festivalButton.setEnabled(lockScreenButton.isChecked());
        lockScreenWallpaperButton.setEnabled(lockScreenButton.isChecked());

        /*
         * Invisible the Set as Default Notice Layout when init view.
         */
        noticeBackground.setVisibility(GONE);
    }
}
