/*
 * Shows a full-screen splash image, checks the network, starts the data requests for the main page
 * and then opens VivoGameTabActivity after a minimum display time. onCreate builds the image
 * loaders, the two data requesters that share one UiHandler and ExposureTracker, the connectivity
 * receiver and the Timer. onResume picks the splash image from the content provider and then runs
 * the network check. Depending on the network type, that check either shows one of the managed
 * dialogs 0, 1 or 2 or calls startMainPage, which acts at most once per instance. A click on the
 * image or the skip button can jump straight to a game's detail page when the chosen image carries
 * a target.
 */
package com.vivo.game.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.game.AppNotificationManager;
import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.LauncherDataRequester;
import com.vivo.game.data.RecommendDataLoader;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.storage.StoragePaths;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.ui.manage.ManagementActivity;
import com.vivo.game.update.UpdateDownloadReceiver;
import com.vivo.game.util.NetworkUtils;
import com.vivo.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends Activity implements View.OnClickListener {

    /**
     * Public and static, so it holds the value from the latest onCreate of any instance and stays
     * 0 before that.
     */
    public static float densityScale = 0.0f;

    private ImageView logoImage = null;

    /**
     * Handed to both data requesters; started in onResume and stopped in onPause.
     */
    private ExposureTracker imageDataHelper = null;

    /**
     * Image loader given to the launcher requester; released in onDestroy.
     */
    private ImageLoader dataLoader = null;

    /**
     * Separate image loader given to the recommend requester; also released in onDestroy.
     */
    private ImageLoader updateLoader = null;

    Context context = null;

    private BaseDataLoader launcherRequester = null;
    private BaseDataLoader recommendRequester = null;

    /**
     * Created in onCreate on the main looper and shared by both requesters.
     */
    private UiHandler handler = null;

    private Button skipButton = null;

    /**
     * Set when onResume finds a type 1 row whose date range includes today; nothing sets it back
     * to false, so it stays true for the rest of the instance.
     */
    private boolean imageLoaded = false;

    private TextView noMoreWarningText = null;

    TextView tipsText = null;

    CheckBox noMoreWarningBox = null;

    /**
     * Target taken from the chosen splash row's image_forword_id and image_forward_type columns;
     * -1 means no target, and a click on the image then opens the tab activity.
     */
    private long targetGameId = -1;
    private int targetType = -1;

    private boolean pendingDetail = false;

    /**
     * onClick acts on a target only when targetType equals this value, and then it opens
     * GameDetailActivity.
     */
    private int typeDetail = 1;

    private int typeWeb = 2;

    private int typeTab = 3;

    /**
     * Set in onCreate; startMainPage subtracts it from the current time to learn how long the
     * splash has been on screen.
     */
    private long startTime = -1;

    /**
     * Minimum splash time in milliseconds; loadLogoImage lowers it to 1000 when it falls back to
     * the built-in image.
     */
    private long minDisplayTime = 2000;

    private LayoutInflater layoutInflater = null;

    /**
     * Guards startMainPage so its requests and navigation happen at most once; while it is false,
     * every onResume runs the network check.
     */
    private boolean navigated = false;

    private NetworkChangeReceiver networkReceiver = null;

    /**
     * Together with navigated and skipFlowCheck, decides in onResume whether the network check
     * runs; it is cleared each time the check runs.
     */
    private boolean flowChecked = false;

    /**
     * Starts true, becomes false once the splash image is set in onResume, and becomes true again
     * in onPause.
     */
    boolean paused = true;

    boolean skipFlowCheck = false;

    boolean openTabOnLaunch = false;

    long createTime = -1;
    long resumeTime = -1;

    boolean flowWarningAccepted = false;

    /**
     * True while dialog 1 is known to be showing; set after showDialog(1) in onResume and cleared
     * by safeDismissDialog(1), so repeated resumes do not ask for it again.
     */
    boolean mobileWarningShown = false;

    /**
     * Created in onCreate and cancelled in onDestroy, which drops any LaunchTimerTask still
     * waiting to run.
     */
    private Timer timer = null;

    boolean networkDialogHandled = false;

    boolean mobileDialogHandled = false;

    boolean downloadDialogHandled = false;

    /**
     * Delayed navigation scheduled by startMainPage; it runs on the Timer's thread and first
     * checks isFinishing, so nothing is opened once the activity is finishing.
     */
    private class LaunchTimerTask extends TimerTask {
        private Activity activity = null;

        public LaunchTimerTask(Activity activity) {
            this.activity = activity;
        }

        public void run() {
            if (!isFinishing()) {
                Intent intent = new Intent();
                intent.setClass(activity, VivoGameTabActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    final void startMainPage() {
        // The flag is set first, so a second call from onResume or from onCreateDialog returns
        // without sending the requests again.
        if (!navigated) {
            navigated = true; // flag that the event has occurred (not really
                              // navigated)

            /**
             * Begin to load main page data
             */
            if (openTabOnLaunch) {
                // When openTabOnLaunch is set, the tab activity is started with the management tab
                // as its target and this activity finishes; VivoGameTabActivity reads these extras
                // in onResume or onNewIntent, and the code below still runs.
                Intent intent = new Intent();
                intent.setClass(context, VivoGameTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("com.vivo.game.TARGET_TAB",
                        ManagementActivity.class.getName());
                intent.putExtra("com.vivo.game.MANAGEMENT_TARGET_TAB", 0);
                context.startActivity(intent);
                finish();
            }
            // Both requests go through the requesters built in onCreate; origin and page_index are
            // passed as plain string parameters.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("page_index", "1");
            map.put("origin", "20");
            recommendRequester.request("http://203.0.113.10:9966/clientRequest/recommendList",
                    map);

            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("origin", "10");
            Log.i("VivoLauncherGame.LogoActivity", "start time = " + System.currentTimeMillis());
            launcherRequester.request("http://203.0.113.10:9966/clientRequest/launcherInfo",
                    map1);

            // add update interface
            Intent intent = new Intent("com.vivo.launcher.game.Intent.ACTION_CHECK_UPDATE");
            // Naming UpdateDownloadReceiver as the class makes the broadcast explicit, so only
            // that receiver gets the update-check action.
            intent.setClass(this, UpdateDownloadReceiver.class);
            sendBroadcast(intent);

            /** check whether logo has been displayed long enough */
            if(!isFinishing()){
                // Elapsed splash time. For example, 800 ms elapsed with minDisplayTime 2000
                // schedules LaunchTimerTask to run after 1200 ms, while 2500 ms elapsed opens the
                // tab activity at once.
                long timeEnd = System.currentTimeMillis() - startTime;
                Log.i("VivoLauncherGame.LogoActivity", "timeEnd = " + timeEnd);
                if (timeEnd < minDisplayTime) {
                    timer.schedule(new LaunchTimerTask(this), minDisplayTime - timeEnd);
                } else {
                    if (!isFinishing()) {
                        Intent intent1 = new Intent();
                        intent1.setClass(this, VivoGameTabActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                }
            }else {
                Log.i("VivoLauncherGame.LogoActivity", "LogActivity is finished!");
            }
        }
    }

    /**
     * For dialog 1 the flag is cleared before dismissDialog is called, so it is cleared even when
     * that call throws.
     */
    final void safeDismissDialog(int id) {
        try {
            if (id == 1) {
                mobileWarningShown = false;
            }
            dismissDialog(id);
        } catch (IllegalArgumentException e) {
            Log.e("VivoLauncherGame.LogoActivity", "safeDismissDialog, found IllegalArgumentException");
            // This will be thrown if this dialog was not
            // previously shown. I would rather do a simple
            // containment check, but since we are hiding and
            // showing ourselves, simply catching the exception
            // is the easiest way
        }
    }

    /** retrieve launcher logo image from database */
    private void loadLogoImage(ContentResolver resolver, StoragePaths paths) {
        skipButton.setVisibility(View.GONE);
        // Reads image_url from image_type 0 rows; only the first row returned by the provider is
        // used.
        Cursor cursor = resolver.query(GameProviderUris.IMAGE_CONTENT_URI, new String[] {
                "image_url"
        }, "image_type=?", new String[] {
                String.valueOf(0)
        }, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String imagePath = cursor.getString(0);
            // Decoding is bounded by DEFAULT_PIC_MAX_SIZE; a null bitmap falls back to the
            // built-in drawable.
            Bitmap bitmap = paths.decodeBitmap(StoragePaths.getFilePath(imagePath),
                    StoragePaths.DEFAULT_PIC_MAX_SIZE, 12);
            if (bitmap != null) {
                logoImage.setImageBitmap(bitmap);
            } else {
                logoImage.setImageResource(R.drawable.game_default_launcher);
                minDisplayTime = 1000; // load default image should display
                                       // shorter
            }
        } else {
            logoImage.setImageResource(R.drawable.game_default_launcher);
            minDisplayTime = 1000;// load default image should display shorter
        }
        // The cursor is closed on every path, after its value has been read.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Determine whether the current date falls within the range
     * 
     * @param date1 begin date, yyyy-MM-dd
     * @param date2 end date, yyyy-MM-dd
     * @return true if today is within the range, otherwise false
     */
    private static boolean isDateInRange(String date1, String date2) {
        // Both ends of the range are inclusive; the current time is formatted and then parsed
        // again to drop the time of day, so a range that begins or ends today includes today.
        boolean inRange = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date beginDate = sdf.parse(date1);
            Date endDate = sdf.parse(date2);
            Date currentDate = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
            if (currentDate.getTime() >= beginDate.getTime()
                    && currentDate.getTime() <= endDate.getTime()) {
                inRange = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inRange;
    }

    @Override
    public void finish() {
        // The log line runs after super.finish(), on every finish path in this class.
        super.finish();
        Log.i("VivoLauncherGame.LogoActivity", "t4 = " + System.currentTimeMillis());
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v == logoImage) {
            // if no targetGameId, it will go to default tab
            if (targetGameId != -1) {
                // With a target of any type other than typeDetail, a click on the image has no
                // effect.
                if (targetType == typeDetail) {
                    Intent intent = new Intent();
                    intent.setClass(context, GameDetailActivity.class);
                    // The detail page gets the id as a long extra and the origin as the string
                    // "11".
                    intent.putExtra("id", targetGameId);
                    intent.putExtra("origin",
                            String.valueOf(11));
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(this, VivoGameTabActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (v == skipButton) {
            // The skip button acts only when both target fields are set and the type is
            // typeDetail; in every other case a click does nothing.
            if (targetType != -1 && targetGameId != -1) {
                if (targetType == typeDetail) {
                    Intent intent = new Intent();
                    intent.setClass(context, GameDetailActivity.class);
                    intent.putExtra("id", targetGameId);
                    intent.putExtra("origin",
                            String.valueOf(11));
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with a transparent window background, so only the splash layout is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.game_logo_activity);
        context = this;
        layoutInflater = LayoutInflater.from(context);
        imageDataHelper = new ExposureTracker(); // ExposureTracker instance

        dataLoader = new ImageLoader(context);
        updateLoader = new ImageLoader(context);
        logoImage = (ImageView)findViewById(R.id.logo_bg);
        logoImage.setOnClickListener(this);
        skipButton = (Button)findViewById(R.id.logo_btn);
        skipButton.setOnClickListener(this);
        // Bound to the main looper, so requester results are handled on the UI thread.
        handler = new UiHandler(this, getMainLooper());
        // Taken before the requesters are built; startMainPage measures the splash time from this
        // moment.
        startTime = System.currentTimeMillis();
        recommendRequester = new RecommendDataLoader(context, handler, imageDataHelper,
                updateLoader);

        launcherRequester = new LauncherDataRequester(context, handler, imageDataHelper, dataLoader);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Float division keeps the fraction: 240 dpi gives 1.5 and 320 dpi gives 2.0.
        densityScale = metrics.densityDpi / 160f;

        // Listens for CONNECTIVITY_ACTION until onDestroy unregisters it.
        networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkReceiver, filter);


        createTime = System.currentTimeMillis();

        // The Timer is created last; startMainPage schedules on it, so startMainPage must not run
        // before onCreate completes.
        timer = new Timer();
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateDialog(int, android.os.Bundle)
     */

        /** Hosts that ask for a dialog by id alone get the same dialogs. */
    @Override
    protected Dialog onCreateDialog(int id) {
        return onCreateDialog(id, null);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // A null result means no dialog is created for that id.
        Dialog result = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Dialog 0 uses the no-network strings; one NoNetworkDialogListener handles its buttons,
        // cancel, show and dismiss, and the dialog is shown here right after it is created.
        if (id == 0) {
            NoNetworkDialogListener l = new NoNetworkDialogListener(this);
            builder.setTitle(R.string.no_network_title);
            builder.setMessage(R.string.no_connection_info);
            builder.setPositiveButton(R.string.setup_connection, l);
            builder.setNegativeButton(R.string.cancel, l);
            builder.setOnCancelListener(l);
            result = builder.create();
            result.setOnDismissListener(l);
            result.setOnShowListener(l);
            result.show();
        } else if (id == 1) {

            // Dialog 1 inflates a layout with a checkbox and two texts; the views are kept in
            // fields and wired to WarningTextClickListener and NoMoreWarningCheckListener, each
            // given this activity.
            View checkBoxLayout = layoutInflater.inflate(R.layout.use_mobile_warning_dialog, null,
                    false);
            builder.setTitle(R.string.use_mobile_title);
            builder.setView(checkBoxLayout);
            MobileWarningListener l = new MobileWarningListener(this, checkBoxLayout);
            builder.setPositiveButton(R.string.open, l);
            builder.setNegativeButton(R.string.cancel, l);
            builder.setOnCancelListener(l);
            noMoreWarningText = (TextView)checkBoxLayout.findViewById(R.id.no_more_warning_text);
            tipsText = (TextView)checkBoxLayout.findViewById(R.id.tips);
            noMoreWarningBox = (CheckBox)checkBoxLayout.findViewById(R.id.no_more_warning);
            noMoreWarningText.setOnClickListener(new WarningTextClickListener(this));
            noMoreWarningBox.setOnCheckedChangeListener(new NoMoreWarningCheckListener(this));
            builder.setOnCancelListener(l);

            // when 'no more wanning'
            SharedPreferences prefs = getSharedPreferences("com.vivo.game_preferences",
                    Context.MODE_MULTI_PROCESS);
            // If SAVE_FLOW_SETTING is already true, no dialog is built: startMainPage runs and
            // null is returned.
            boolean saved = prefs.getBoolean("com.vivo.game.SAVE_FLOW_SETTING", false);
            if (saved) {
                // just start the launcher page and go to default tab
                startMainPage();
            } else {
                result = builder.create();
                result.setOnDismissListener(l);
                result.setOnShowListener(l);
            }
        } else if (id == 2) {
            // Dialog 2 uses the game_net_message text with continue and cancel buttons; it is
            // shown here right away only when NetworkUtils reports a connection.
            ContinueDownloadListener l = new ContinueDownloadListener(this);
            builder.setTitle(R.string.use_mobile_title);
            builder.setMessage(R.string.game_net_message);
            builder.setPositiveButton(R.string.continue_label, l);
            builder.setNegativeButton(R.string.cancel, l);
            builder.setOnCancelListener(l);
            result = builder.create();
            result.setOnDismissListener(l);
            result.setOnShowListener(l);
            if (NetworkUtils.isConnected()) {
                result.show();
            }
        }
        return result;
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer first stops a pending LaunchTimerTask from starting the tab
        // activity after the activity is destroyed.
        timer.cancel();
        dataLoader.release();
        updateLoader.release();
        // Only dialogs 0 and 1 are dismissed here; safeDismissDialog absorbs the error for a
        // dialog that was never shown.
        safeDismissDialog(0);
        safeDismissDialog(1);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with start() in onResume.
        imageDataHelper.stop();

        paused = true;
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */

    @Override
    protected void onResume() {
        super.onResume();
        imageDataHelper.start();

        // StoragePaths comes from the AppNotificationManager singleton and is passed on to
        // loadLogoImage.
        StoragePaths paths = AppNotificationManager.getInstance().getStoragePaths();
        ContentResolver resolver = getContentResolver();
        // Time-limited splash images are image_type 1 rows; each row carries a date range, a file
        // path and a forward target.
        Cursor cursor = resolver.query(GameProviderUris.IMAGE_CONTENT_URI, null, "image_type=?",
                new String[] {
                    String.valueOf(1)
                }, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Rows are scanned in provider order and the first row whose range includes today wins
            // through the break; later rows are not read.
            while (cursor.moveToNext()) {
                String startDate = cursor.getString(cursor
                        .getColumnIndexOrThrow("image_data_from"));
                String endDate = cursor.getString(cursor
                        .getColumnIndexOrThrow("image_data_end"));
                String filePath = cursor.getString(cursor
                        .getColumnIndexOrThrow("image_url"));
                long forwardId = cursor.getLong(cursor
                        .getColumnIndexOrThrow("image_forword_id"));
                int forwardType = cursor.getInt(cursor
                        .getColumnIndexOrThrow("image_forward_type"));
                if (isDateInRange(startDate, endDate)) {
                    imageLoaded = true;
                    // If that row's bitmap decodes, it becomes the splash and its target drives
                    // clicks; if not, the type 0 image is loaded and the target fields keep their
                    // earlier values.
                    Bitmap bitmap = paths.decodeBitmap(StoragePaths.getFilePath(filePath),
                            StoragePaths.DEFAULT_PIC_MAX_SIZE, 12);
                    if (bitmap != null) {
                        skipButton.setVisibility(View.GONE);
                        logoImage.setImageBitmap(bitmap);
                        targetGameId = forwardId;
                        targetType = forwardType;
                    } else {
                        loadLogoImage(resolver, paths);
                    }
                    break;
                }
            }
            /** not in time range, load default image */
            if (!imageLoaded) {
                loadLogoImage(resolver, paths);
            }
        } else {
            loadLogoImage(resolver, paths);
        }
        if (cursor != null) {
            cursor.close();
        }
        paused = false;

        // The network type comes from ImageLoader and the connection state from NetworkUtils; the
        // switch uses the type, and some cases also use the connection flag.
        int networkType = ImageLoader.getNetworkType(context);
        boolean isConnected = NetworkUtils.isConnected();
        // The check runs on the first resume, while navigated is still false, or when flowChecked
        // or skipFlowCheck is set; after startMainPage has run and both flags are clear, resumes
        // skip it.
        if (flowChecked || !navigated || skipFlowCheck) {
            flowChecked = false;
            switch (networkType) {
                // Type 0: dialogs 1 and 2 are closed, dialog 0 is shown and the main page is not
                // started.
                case 0:
                    safeDismissDialog(1);
                    safeDismissDialog(2);
                    showDialog(0);
                    return;
                case 1:
                    // Type 1 with a connection: dialog 2 replaces dialogs 0 and 1 and the method
                    // returns.
                    if (isConnected) {
                        safeDismissDialog(1);
                        safeDismissDialog(0);
                        showDialog(2);
                        return;
                    } else {
                        // Without a connection, dialog 1 is requested only when it is not already
                        // showing, USE_MOBILE is 0 and SAVE_FLOW_SETTING is false; the other
                        // preference combinations start the main page directly.
                        if (!mobileWarningShown) {
                            SharedPreferences prefs = getSharedPreferences("com.vivo.game_preferences",
                                    Context.MODE_MULTI_PROCESS);
                            // ask before using mobile data unless the user saved the choice
                            if (prefs.getInt("com.vivo.game.USE_MOBILE", 0) == 0) {
                                safeDismissDialog(0);

                                boolean saveSetting = prefs.getBoolean(
                                        "com.vivo.game.SAVE_FLOW_SETTING", false);
                                // skipFlowCheck is cleared only on this path.
                                skipFlowCheck = false;
                                if (!saveSetting) {
                                    showDialog(1, null);
                                    mobileWarningShown = true;
                                } else {
                                    startMainPage();
                                }
                            } else {
                                startMainPage();
                            }
                        }
                    }
                    // Every type 1 path returns here, so the startMainPage call after the switch
                    // is never reached for type 1.
                    return;
                case 2:
                    // Type 2 with a connection also shows dialog 2; without a connection it breaks
                    // out of the switch and starts the main page.
                    if (isConnected) {
                        safeDismissDialog(1);
                        safeDismissDialog(0);
                        showDialog(2);
                        return;
                    }
                    break;
                // Any other type returns with no dialog and no start.
                default:
                    return;
            }
            startMainPage();
        }
    }
}
