/*
 * Shows one game's detail page and drives its download button. On the first onResume the activity
 * sends a request through GameDetailLoader, which is given a DetailHandler on the main looper, and
 * shows a loading frame until content arrives. The download button's look and its click action
 * both depend on the integer status held in gameData. That status is refreshed from the game
 * status provider in onStart, pushed in through updateStatus, and refined by onDownloadProgress
 * callbacks, which arrive only between onStart and onStop. Comments written in child activities
 * come back through onActivityResult and are merged into the comment area.
 */
package com.vivo.game.ui.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.game.AppNotificationManager;
import com.vivo.game.account.AccountManager;
import com.vivo.game.adapter.ScreenshotAdapter;
import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.CommentDetail;
import com.vivo.game.data.CommentInfo;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.GameDetailLoader;
import com.vivo.game.download.DownloadCallback;
import com.vivo.game.download.DownloadListener;
import com.vivo.game.download.DownloadManager;
import com.vivo.game.download.DownloadManagerHelper;
import com.vivo.download.provider.DownloadContract;
import com.vivo.game.download.OpenDownloadService;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.ui.VivoGameTabActivity;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.game.util.GameItem;
import com.vivo.game.util.HorizontalListView;
import com.vivo.game.util.ViewStarsAmount;
import com.vivo.launcher.R;
import com.vivo.launcher.widget.BBKCountIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GameDetailActivity extends Activity implements View.OnClickListener, DownloadListener,
        RelatedGameListener {
    /**
     * Static, so every instance of this activity shares the flag. onClick checks it before
     * starting a download, so a second tap does not start a second one. updateDownloadButton
     * clears it for statuses 0, 3, 5, 6 and 11, and the toggle branch in onClick clears it too.
     */
    public static boolean downloadStarted = false;
    private static boolean sReserved = false;
    private HeaderView headerView = null;
    BaseDataLoader detailLoader = null;
    Context context = null;
    LayoutInflater inflater = null;
    private ExposureTracker resumeTracker = null;
    private ImageLoader resourceManager = null;
    private DetailHandler handler = null;
    /**
     * Limits the detail request to the first onResume of this instance. Later resumes only resume
     * the exposure tracker.
     */
    private boolean dataRequested = false;
    ScrollView detailScrollView = null;
    LinearLayout loadingFrame = null;
    private FrameLayout downloadControl = null;
    private ImageView downloadIcon = null;
    private TextView downloadProgressText = null;
    private ProgressBar downloadProgress = null;
    View packageInstallArea = null;
    ImageView gameIcon = null;
    TextView gameItemTitle = null;
    RatingBar gameRatingBar = null;
    TextView totalSize = null;
    TextView downloadCount = null;
    HorizontalListView screenshots = null;
    ScreenshotAdapter screenshotAdapter = null;
    TextView versionText = null;
    TextView updateDateText = null;
    TextView detailText = null;
    TextView openUpText = null;
    ImageView imageUpIcon = null;
    TextView sourceTag = null;
    TextView detailTag = null;
    LinearLayout activityArea = null;
    LinearLayout activityItem = null;
    private LinearLayout pullUpDownButton = null;
    LinearLayout activityItemArea = null;
    TextView activityTitle = null;
    TextView activityData = null;
    TextView activityTag = null;
    LinearLayout commentArea = null;
    private LinearLayout commentItem = null;
    private LinearLayout commentItemArea = null;
    private RatingBar commentRatingBar = null;
    private TextView commentVersionName = null;
    private TextView commentContent = null;
    private TextView commentUserName = null;
    private TextView commentTime = null;
    private TextView commentModel = null;
    LinearLayout showMoreComments = null;
    TextView commentText = null;
    View headerDivide = null;
    TextView commentAverageScore = null;
    RatingBar averageRatingBar = null;
    TextView commentAmountText = null;
    /**
     * Records whether the description is expanded. Taps on detailText and on pullUpDownButton flip
     * it in the same way, so both controls stay in step.
     */
    private boolean pullUpExpanded = false;
    CommentInfo gameData = null;
    LinearLayout commentListHeader = null;
    private CommentListView commentListView = null;
    DetailRecommendGridView recommendGridView = null;
    TextView relatedText = null;
    View relatedDivide = null;
    private View commentDivider = null;
    private LinearLayout createCommentArea = null;
    TextView createCommentTips = null;
    ArrayList commentList = null;
    ArrayList pendingComments = null;
    /**
     * Read only in onActivityResult. A value of 1 hides the "more comments" row and 0 shows it;
     * any other value leaves the row as it was.
     */
    int commentMode = 0;
    private MenuHelper menuHelper = null;
    int commentNum = 0;
    float score = 0.0F;
    private float currentScore = 0.0F;
    private View reportBugArea = null;
    ProgressBar loadingProgress = null;
    TextView loadingText = null;
    /**
     * Set in onResume to true when the launching intent carries no "pkgName" extra. The header
     * back view and onBackPressed then open VivoGameTabActivity before finishing.
     */
    private boolean launchedFromTab = false;
    HashMap requestParams = null;
    ViewStarsAmount commentStarAmount = null;
    TextView commentCountText = null;
    /**
     * Guards against repeated taps on the download control. onClick sets it to false and posts
     * delayedDownloadTask 800 ms later; enableDownloadClick sets it back to true.
     */
    boolean canClickDownload = true;
    private int scoreCount1 = 0;
    private int scoreCount2 = 0;
    private int scoreCount3 = 0;
    private int scoreCount4 = 0;
    private int scoreCount5 = 0;
    private boolean hasDownloadState = false;
    /**
     * Keeps registerReceiver in onStart and unregisterReceiver in onStop paired, so the receiver
     * is never registered twice or unregistered while not registered.
     */
    private boolean receiverRegistered = false;
    TextView packagePatchSize = null;
    private Uri downloadUri = null;
    private boolean sReserved2 = false;
    ImageView divider = null;
    ImageView outDateIcon = null;
    /**
     * Only changes the label shown for status 3, which becomes the flow-saving download text
     * instead of the update text. markPatchDownload sets it, and nothing shown here resets it.
     */
    boolean isPatchDownload = false;
    private DownloadManager downloadManager = null;
    /**
     * Maps a package name to an Integer percentage. updateDownloadButton reads it, and onStart
     * writes 0 for the current package when the stored status is 5 or 6.
     */
    HashMap downloadProgressMap = null;
    String origin = null;
    private ImageView placeholderIcon = null;
    ImageView firstPubIcon = null;
    ViewPager pageList = null;
    BBKCountIndicator imageIndicator = null;
    /**
     * Both objects are built with this activity during field initialisation, before onCreate runs.
     * The runnable is posted on handler by onClick, and the receiver is registered in onStart.
     */
    private Runnable delayedDownloadTask = new ClickResetRunnable(this);
    private BroadcastReceiver packageStatusReceiver = new PackageStatusReceiver(this);

    @Override
    public void onClick(View view) {
        // Dispatches on view identity. The pullUpDownButton case is handled in the final else, and
        // it toggles the description exactly as a tap on detailText does.
        if (view != pullUpDownButton) {
            if (view == detailText) {
                if (!pullUpExpanded) {
                    detailText.setSingleLine(false);
                    imageUpIcon.setImageResource(R.drawable.game_bbk_push_up_down);
                    openUpText.setText(context.getResources().getString(R.string.pull_up));
                    pullUpExpanded = true;
                } else {
                    // Collapsing restores a four-line limit with an ellipsis at the end. Expanding
                    // only calls setSingleLine(false) and does not lift the line cap set here.
                    detailText.setMaxLines(4);
                    detailText.setEllipsize(TextUtils.TruncateAt.END);
                    imageUpIcon.setImageResource(R.drawable.game_bbk_pull_up_down);
                    openUpText.setText(context.getResources().getString(R.string.open_up));
                    pullUpExpanded = false;
                }
            } else if (view == showMoreComments && gameData != null) {
                // Passes the game's identity together with the current score figures.
                // onActivityResult handles request code 2 the same way as any other non-zero
                // request code: a RESULT_OK with data is taken as a new comment.
                Intent intent = new Intent();
                intent.setClass(this, CommentListActivity.class);
                intent.putExtra("id", gameData.getId());
                intent.putExtra("pkgName", gameData.getPackageName());
                intent.putExtra("gameVersion", gameData.getVersionCode());
                intent.putExtra("score", score);
                intent.putExtra("comment_Num", commentNum);
                intent.putExtra("version_name", gameData.getVersionName());
                intent.putExtra("score_1", gameData.getScore1Count());
                intent.putExtra("score_2", gameData.getScore2Count());
                intent.putExtra("score_3", gameData.getScore3Count());
                intent.putExtra("score_4", gameData.getScore4Count());
                intent.putExtra("score_5", gameData.getScore5Count());
                intent.putExtra("comment_count", gameData.getCommentCount());
                startActivityForResult(intent, 2);
            } else if (view == createCommentArea) {
                PackageManager pm = context.getPackageManager();
                PackageInfo packinfo = null;
                try {
                    // A NameNotFoundException leaves packinfo null, which the next test treats as
                    // "not installed".
                    packinfo = pm.getPackageInfo(gameData.getPackageName(), PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i("LauncherGame.GameDetailActivity", "create commented, catch NameNotFoundException");
                }
                // The remind toast appears when the game is not installed or is older than the
                // server's version. For example, installed versionCode 5 against a server value of
                // 7 gives 5 < 7, so the toast is shown and the comment screen does not open.
                if (packinfo == null || packinfo.versionCode < gameData.getVersionCode()) {
                    Toast.makeText(context, context.getResources().getString(R.string.game_create_comment_remind), Toast.LENGTH_SHORT)
                            .show();
                } else if (packinfo == null || gameData.getCommentCount() <= 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, CreateCommentActivity.class);
                    intent.putExtra("id", gameData.getId());
                    intent.putExtra("pkgName", gameData.getPackageName());
                    intent.putExtra("gameVersion", gameData.getVersionCode());
                    intent.putExtra("score", score);
                    intent.putExtra("comment_Num", commentNum);
                    intent.putExtra("version_name", gameData.getVersionName());
                    intent.putExtra("score_1", gameData.getScore1Count());
                    intent.putExtra("score_2", gameData.getScore2Count());
                    intent.putExtra("score_3", gameData.getScore3Count());
                    intent.putExtra("score_4", gameData.getScore4Count());
                    intent.putExtra("score_5", gameData.getScore5Count());
                    intent.putExtra("comment_count", gameData.getCommentCount());
                    // Request code 1. The result comes back into onActivityResult, which rebuilds
                    // the comment area around the new comment.
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(context, R.string.game_has_commented, Toast.LENGTH_SHORT).show();
                }
            } else if (view == reportBugArea) {
                Intent intent = new Intent();
                intent.setClass(context, ReportBugListActivity.class);
                intent.putExtra("id", gameData.getId());
                intent.putExtra("pkgName", gameData.getPackageName());
                intent.putExtra("gameVersion", gameData.getVersionCode());
                intent.putExtra("from", gameData.getFrom());
                startActivity(intent);
            } else if (view == downloadControl) {
                // Finds the download row whose entity column equals the package name and takes the
                // first match's _id. With no row, downloadId stays -1 and the URI built below ends
                // in "/-1".
                long downloadId = -1;
                ContentResolver cr = getContentResolver();
                Cursor idCursor = cr.query(DownloadContract.CONTENT_URI, new String[]{"_id"}, "entity=?",
                        new String[]{gameData.getPackageName()},
                        null);
                if (idCursor != null && idCursor.getCount() > 0) {
                    idCursor.moveToFirst();
                    downloadId = idCursor.getLong(0);
                }
                if (idCursor != null) {
                    idCursor.close();
                }
                Uri downloadUri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(downloadId));
                // The whole download action is skipped while the 800 ms guard is active.
                // removeCallbacks first ensures that only one reset is ever pending.
                if (canClickDownload) {
                    canClickDownload = false;
                    handler.removeCallbacks(delayedDownloadTask);
                    handler.postDelayed(delayedDownloadTask, 800);
                    int state = gameData.getStatus();
                    // Statuses 0, 3 and 6 start a new download unless the shared downloadStarted
                    // flag is set. The third argument is false for 6 and true for 0 and 3.
                    if (state == 0 || state == 3 || state == 6) {
                        Log.i("LauncherGame.GameDetailActivity", "mDownloadStarted = " + downloadStarted);
                        if (!downloadStarted) {
                            if (state == 6) {
                                DownloadManagerHelper.startDownload(gameData, downloadUri, false, context);
                            } else {
                                DownloadManagerHelper.startDownload(gameData, downloadUri, true, context);
                            }
                        }
                    } else if (state == 1 || state == 10 || state == 7 || state == 9) {
                        if (gameData.getDownloadId() >= 0) {
                            DownloadManagerHelper.toggleDownload(context, downloadUri, (DownloadCallback) null);
                            if (state == 1) {
                                updateDownloadButton();
                            }
                            downloadStarted = false;
                        }
                    } else if (state == 5 || state == 11) {
                        int packageStatus = 0;
                        PackageManager pmObj = getPackageManager();
                        Cursor fileCursor = cr.query(downloadUri, new String[]{"_data"}, null, null, null);
                        if (fileCursor == null || fileCursor.getCount() <= 0) {
                            Toast.makeText(context, R.string.game_redownload_missing_package, Toast.LENGTH_SHORT).show();
                        } else {
                            fileCursor.moveToFirst();
                            String fileName = fileCursor.getString(0);
                            if (!(fileName == null || fileName.length() == 0)) {
                                File file = new File(fileName);
                                if (file.exists()) {
                                    // getPackageArchiveInfo returns null when the file cannot be
                                    // parsed as a package. Such a file is deleted, and
                                    // packageStatus stays 0, so the code falls into the
                                    // re-download path below.
                                    if (pmObj.getPackageArchiveInfo(fileName, 0) != null) {
                                        packageStatus = 1;
                                    } else {
                                        file.delete();
                                    }
                                }
                            }
                            // A readable archive is handed to OpenDownloadService with the package
                            // name, game id and file path. An empty path or a missing file also
                            // leaves packageStatus at 0.
                            if (packageStatus != 0) {
                                Intent intent = new Intent("com.vivo.launcher.game.Action.INSTALL_FAILED_PACKAGE");
                                intent.putExtra("package_name", gameData.getPackageName());
                                intent.putExtra("package_id", gameData.getId());
                                intent.putExtra("file_path", fileName);
                                intent.setClass(context, OpenDownloadService.class);
                                context.startService(intent);
                            } else {
                                Toast.makeText(context, R.string.redownload_broken_package, Toast.LENGTH_SHORT).show();
                                // After the "broken package" toast, the download restarts only if
                                // the game status provider has a row for this package name and
                                // game id. downloadStarted is set to true so that a repeated tap
                                // does not start it again.
                                Cursor cursor = cr.query(GameProviderUris.GAME_STATUS_URI, null, "name=? AND game_id=?",
                                        new String[]{gameData.getPackageName(), String.valueOf(gameData.getId())},
                                        null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    if (!downloadStarted) {
                                        DownloadManagerHelper.startDownload(gameData, downloadUri, false, context);
                                        downloadStarted = true;
                                    }
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        if (fileCursor != null) {
                            fileCursor.close();
                        }
                    } else if (state == 4) {
                        // Status 4 opens the game through its launcher intent. When the package
                        // manager returns no launch intent, a long toast is shown instead.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(gameData.getPackageName());
                        if (intent != null) {
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.cannot_open_app), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            } else if (view == headerView.getBackView()) {
                if (launchedFromTab) {
                    Intent intent = new Intent();
                    intent.setClass(context, VivoGameTabActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        } else if (!pullUpExpanded) {
            detailText.setSingleLine(false);
            imageUpIcon.setImageResource(R.drawable.game_bbk_push_up_down);
            openUpText.setText(context.getResources().getString(R.string.pull_up));
            pullUpExpanded = true;
        } else {
            detailText.setMaxLines(4);
            detailText.setEllipsize(TextUtils.TruncateAt.END);
            imageUpIcon.setImageResource(R.drawable.game_bbk_pull_up_down);
            openUpText.setText(context.getResources().getString(R.string.open_up));
            pullUpExpanded = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent, so only the inflated layout draws the page.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.game_detail_activity);
        context = this;
        inflater = LayoutInflater.from(context);
        resumeTracker = new ExposureTracker();
        resourceManager = new ImageLoader(context);
        menuHelper = new MenuHelper(context);
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBack();
        headerView.showSearch();
        headerView.bindSearchClick();
        headerView.setBackClickListener(this);
        headerView.setTitle(R.string.game_detail_title);
        detailScrollView = (ScrollView) findViewById(R.id.game_detail);
        loadingFrame = (LinearLayout) findViewById(R.id.loading_frame);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_textview);
        packageInstallArea = findViewById(R.id.package_install_area);
        downloadControl = (FrameLayout) findViewById(R.id.download_control);
        downloadIcon = (ImageView) findViewById(R.id.download_icon);
        downloadProgressText = (TextView) findViewById(R.id.download_progress_text);
        downloadProgress = (ProgressBar) findViewById(R.id.package_download_progress);
        downloadControl.setOnClickListener(this);
        gameIcon = (ImageView) findViewById(R.id.game_icon);
        gameItemTitle = (TextView) findViewById(R.id.game_item_title);
        gameRatingBar = (RatingBar) findViewById(R.id.game_item_ratingbar);
        totalSize = (TextView) findViewById(R.id.total_size);
        packagePatchSize = (TextView) findViewById(R.id.package_patch_size);
        downloadCount = (TextView) findViewById(R.id.download_count);
        screenshots = (HorizontalListView) findViewById(R.id.screenshots);
        versionText = (TextView) findViewById(R.id.version);
        updateDateText = (TextView) findViewById(R.id.update_date);
        detailText = (TextView) findViewById(R.id.detail);
        detailText.setOnClickListener(this);
        // The screenshot strip gets its left and right edge offsets from dimension resources, in
        // pixels.
        int left = context.getResources().getDimensionPixelSize(R.dimen.game_screentShot_left);
        int right = context.getResources().getDimensionPixelSize(R.dimen.game_screentShot_right);
        screenshots.setLeftOffset(left);
        screenshots.setRightOffset(right);
        pullUpDownButton = (LinearLayout) findViewById(R.id.pull_up_down_button);
        openUpText = (TextView) findViewById(R.id.open_up);
        imageUpIcon = (ImageView) findViewById(R.id.image_up);
        openUpText.setText(context.getResources().getString(R.string.open_up));
        pullUpDownButton.setOnClickListener(this);
        divider = (ImageView) findViewById(R.id.divide);
        sourceTag = (TextView) findViewById(R.id.source_tag);
        detailTag = (TextView) findViewById(R.id.detail_tag);
        firstPubIcon = (ImageView) findViewById(R.id.first_pub);
        activityArea = (LinearLayout) findViewById(R.id.activity_area);
        commentArea = (LinearLayout) findViewById(R.id.comment_area);
        showMoreComments = (LinearLayout) findViewById(R.id.show_more_comments);
        showMoreComments.setOnClickListener(this);
        commentDivider = findViewById(R.id.comment_divider);
        commentText = (TextView) findViewById(R.id.comment_text);
        commentListHeader = (LinearLayout) findViewById(R.id.comment_list_header);
        commentAverageScore = (TextView) findViewById(R.id.comment_average_score);
        averageRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        commentAmountText = (TextView) findViewById(R.id.comment_amount);
        createCommentArea = (LinearLayout) findViewById(R.id.create_comment);
        createCommentTips = (TextView) findViewById(R.id.create_comment_tips);
        commentStarAmount = (ViewStarsAmount) findViewById(R.id.comment_star_amount);
        commentCountText = (TextView) findViewById(R.id.comment_amount);
        headerDivide = findViewById(R.id.header_divide);
        createCommentArea.setOnClickListener(this);
        recommendGridView = (DetailRecommendGridView) findViewById(R.id.recommend_view);
        relatedText = (TextView) findViewById(R.id.related_text);
        relatedDivide = findViewById(R.id.related_divide);
        reportBugArea = findViewById(R.id.package_detail_report_bug);
        reportBugArea.setOnClickListener(this);
        // The handler runs on the main looper. The loader is given that handler together with the
        // exposure tracker and the image loader, and requests go through the loader.
        handler = new DetailHandler(this, getMainLooper());
        detailLoader = new GameDetailLoader(context, handler, resumeTracker, resourceManager);
        requestParams = new HashMap();
        // The download manager is obtained from the AppNotificationManager singleton. Its progress
        // map is kept for the percentage lookups in updateDownloadButton and onStart.
        downloadManager = AppNotificationManager.getInstance().getDownloadManager();
        downloadProgressMap = downloadManager.getProgressMap();
        pageList = (ViewPager) findViewById(R.id.page_list);
        imageIndicator = (BBKCountIndicator) findViewById(R.id.image_indicator);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHelper.createOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image loader once the activity is destroyed; it is not reused after this.
        resourceManager.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.handleOptionsItem(this, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the exposure tracker, matching the resume call in onResume.
        resumeTracker.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return menuHelper.prepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTracker.resume();
        // The intent extras are read here rather than in onCreate, but the dataRequested flag
        // still makes this run once per instance.
        if (!dataRequested) {
            dataRequested = true;
            Intent requestIntent = getIntent();
            // A missing "id" extra becomes 0, which is sent as the string "0".
            long gameId = requestIntent.getLongExtra("id", 0);
            String pkgName = requestIntent.getStringExtra("pkgName");
            origin = requestIntent.getStringExtra("origin");
            String intentType = requestIntent.getStringExtra("type");
            if (pkgName == null) {
                launchedFromTab = true;
            } else {
                launchedFromTab = false;
            }
            requestParams.put("id", String.valueOf(gameId));
            requestParams.put("pkgName", pkgName);
            // Any non-null "type" extra sends the fixed value "baidu" and leaves out origin.
            // Otherwise "local" is sent, together with origin, which may be null.
            if (intentType != null) {
                requestParams.put("type", "baidu");
            } else {
                requestParams.put("type", "local");
                requestParams.put("origin", origin);
            }
            // Result 4 stays as the default result until onActivityResult replaces it with result
            // 3 and a data intent.
            setResult(4);
            // Shows the loading frame and hides the detail content and the install area before the
            // request starts.
            loadingFrame.setVisibility(View.VISIBLE);
            detailScrollView.setVisibility(View.GONE);
            packageInstallArea.setVisibility(View.GONE);
            detailLoader.request("http://203.0.113.10:9966/clientRequest/gameDetail", requestParams);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for the package-status-changed action once per start cycle; the matching
        // unregister is in onStop.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");
            context.registerReceiver(packageStatusReceiver, filter);
            receiverRegistered = true;
        }
        // The download listener is added on every onStart and removed on every onStop, so progress
        // callbacks only arrive while the page is visible.
        downloadManager.addListener((DownloadListener) this);
        // When data is already loaded, for example on return from another screen, the status
        // stored in the game status provider takes priority over gameData's own value. If there is
        // no stored row, gameData's own status is re-applied so the button is redrawn.
        if (gameData != null) {
            int localStatus = 0;
            Cursor cursor = getContentResolver().query(GameProviderUris.GAME_STATUS_URI, new String[]{"status"},
                    "name=? AND game_id=?", new String[]{gameData.getPackageName(), String.valueOf(gameData.getId())},
                    null);
            if (cursor == null || cursor.getCount() <= 0) {
                applyStatus(gameData.getStatus());
            } else {
                cursor.moveToFirst();
                localStatus = cursor.getInt(0);
                // For a stored status of 6 or 5, the package's progress entry is reset to 0, so a
                // later redraw does not show a stale percentage.
                if (localStatus == 6 || localStatus == 5) {
                    downloadProgressMap.put(gameData.getPackageName(), Integer.valueOf(0));
                }
                applyStatus(localStatus);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters only when onStart registered the receiver, which keeps the pair balanced.
        if (receiverRegistered) {
            context.unregisterReceiver(packageStatusReceiver);
            receiverRegistered = false;
        }
        downloadManager.removeListener(this);
    }

    // Inflates the activity item layout and binds its views.
    static void inflateActivityItem(GameDetailActivity activity) {
        // The item is inflated with no parent and is not attached here. Only its child views are
        // stored on the activity's fields.
        activity.activityItem = (LinearLayout) activity.inflater.inflate(R.layout.game_detail_activity_item, null,
                false);
        activity.activityItemArea = (LinearLayout) activity.activityItem.findViewById(R.id.activity_area);
        activity.activityTitle = (TextView) activity.activityItem.findViewById(R.id.title);
        activity.activityData = (TextView) activity.activityItem.findViewById(R.id.data);
        activity.activityTag = (TextView) activity.activityItem.findViewById(R.id.tag);
        activity.outDateIcon = (ImageView) activity.activityItem.findViewById(R.id.out_date);
    }

    static void enableDownloadClick(GameDetailActivity activity) {
        // Reopens the download control after the 800 ms guard set in onClick.
        activity.canClickDownload = true;
    }

    static void updateStatus(GameDetailActivity activity, int status) {
        // A static route into the private applyStatus: it stores the status on gameData and
        // redraws the button.
        activity.applyStatus(status);
    }

    static void markPatchDownload(GameDetailActivity activity) {
        // After this call, status 3 shows the flow-saving download label instead of the update
        // label.
        activity.isPatchDownload = true;
    }

    final void updateDownloadButton() {
        // Reads two inputs: gameData's status, which picks the branch, and the download row's own
        // status, looked up by package name and download id. The row status only matters for
        // statuses 10 and 9; with no row it stays -1.
        int currentState = gameData.getStatus();
        int downloadInnerStatus = -1;
        Cursor cursor = context.getContentResolver().query(DownloadContract.CONTENT_URI, new String[]{"status"},
                "entity=? AND _id=?", new String[]{gameData.getPackageName(), String.valueOf(gameData.getDownloadId())},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            downloadInnerStatus = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        int progress;

        // Status 1 shows the downloading icon and a visible bar. A percentage is applied only when
        // the map has a non-negative entry for this package. For example, an entry of 42 sets the
        // bar to 42 and the text to "42%".
        if (currentState == 1) {
            hasDownloadState = true;
            downloadIcon.setBackgroundResource(R.drawable.detail_app_downloading);
            downloadControl.setEnabled(true);
            downloadProgress.setProgressDrawable(
                    context.getResources().getDrawable(R.drawable.game_detail_download_horized_progress));
            if (downloadProgressMap != null && downloadProgressMap.size() > 0
                    && downloadProgressMap.get(gameData.getPackageName()) != null) {
                progress = ((Integer) downloadProgressMap.get(gameData.getPackageName())).intValue();
                if (progress >= 0) {
                    downloadProgress.setProgress(progress);
                    downloadProgress.setIndeterminate(false);
                    downloadProgressText.setText(progress + "%");
                    downloadProgressText.setTextColor(Color.WHITE);
                }
            }
            downloadProgress.setVisibility(View.VISIBLE);
        } else if (currentState == 7) {
            hasDownloadState = true;
            downloadIcon.setBackgroundResource(R.drawable.detail_app_continue);
            downloadControl.setEnabled(true);
            downloadProgress.setIndeterminate(false);
            if (downloadProgressMap != null && downloadProgressMap.size() > 0
                    && downloadProgressMap.get(gameData.getPackageName()) != null) {
                progress = ((Integer) downloadProgressMap.get(gameData.getPackageName())).intValue();
                if (progress >= 0) {
                    downloadProgress.setProgress(progress);
                    downloadProgress.setIndeterminate(false);
                    downloadProgressText.setText(progress + "%");
                    downloadProgressText.setTextColor(Color.WHITE);
                }
            }
            downloadProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.game_detail_progress));
            downloadProgress.setVisibility(View.VISIBLE);
        } else if (currentState == 10 || currentState == 9) {
            hasDownloadState = true;
            downloadProgressText.setText(R.string.continue_label);
            downloadIcon.setBackgroundResource(R.drawable.detail_app_continue);
            downloadControl.setEnabled(true);
            if (downloadInnerStatus == DownloadContract.STATUS_PENDING) {
                downloadProgress.setIndeterminate(true);
            } else {
                downloadProgress.setIndeterminate(false);
            }
            if (downloadProgressMap != null && downloadProgressMap.size() > 0
                    && downloadProgressMap.get(gameData.getPackageName()) != null) {
                progress = ((Integer) downloadProgressMap.get(gameData.getPackageName())).intValue();
                if (progress >= 0) {
                    downloadProgress.setProgress(progress);
                    downloadProgress.setIndeterminate(false);
                    downloadProgressText.setTextColor(Color.WHITE);
                }
            }
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.game_detail_progress));
        } else if (currentState == 6) {
            downloadStarted = false;
            downloadProgressText.setText(R.string.price_free);
            downloadIcon.setBackgroundResource(R.drawable.detail_app_continue);
            if (gameData.getDownloadUrl() != null && gameData.getTotalSize() > 0) {
                downloadControl.setEnabled(true);
            } else {
                downloadControl.setEnabled(false);
            }
            downloadProgressText.setTextColor(context.getResources().getColor(R.color.white));
            downloadControl.setBackgroundResource(R.drawable.detail_download_progress_bg);
            downloadProgress.setProgressDrawable(
                    context.getResources().getDrawable(R.drawable.game_detail_download_horized_progress));
            downloadProgress.setProgress(0);
            downloadProgress.setVisibility(View.GONE);
        } else if (currentState == 2) {
            hasDownloadState = true;
            downloadProgressText.setText(R.string.install);
            downloadIcon.setBackgroundResource(R.drawable.detail_app_downloading);
            downloadProgressText.setTextColor(context.getResources().getColor(R.color.white));
            downloadControl.setEnabled(false);
            downloadControl.setBackgroundResource(R.drawable.game_installing_bg);
            downloadProgress.setProgressDrawable(
                    context.getResources().getDrawable(R.drawable.game_detail_download_horized_progress));
            downloadProgress.setIndeterminate(true);
            downloadProgress.setVisibility(View.GONE);
        } else if (currentState == 4) {
            hasDownloadState = true;
            downloadProgressText.setText(R.string.opened);
            downloadProgressText.setTextColor(context.getResources().getColor(R.color.white));
            downloadIcon.setBackgroundResource(R.drawable.detail_app_open);
            downloadControl.setBackgroundResource(R.drawable.game_install_bg);
            packagePatchSize.setVisibility(View.GONE);
            totalSize.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            downloadControl.setEnabled(true);
            downloadProgress.setVisibility(View.GONE);
            createCommentTips.setText(R.string.create_comment_title);
        } else if (currentState == 3) {
            hasDownloadState = true;
            downloadStarted = false;
            downloadIcon.setBackgroundResource(R.drawable.detail_app_continue);
            if (gameData.getDownloadUrl() != null && gameData.getTotalSize() > 0) {
                downloadControl.setEnabled(true);
            } else {
                downloadControl.setEnabled(false);
            }
            if (!isPatchDownload) {
                downloadProgressText.setText(R.string.update_label);
            } else {
                downloadProgressText.setText(R.string.game_save_flow_download);
            }
            downloadProgress.setVisibility(View.GONE);
            downloadControl.setFocusable(true);
        } else if (currentState == 0) {
            downloadStarted = false;
            downloadProgressText.setText(R.string.price_free);
            downloadProgressText.setTextColor(context.getResources().getColor(R.color.white));
            downloadIcon.setBackgroundResource(R.drawable.detail_app_continue);
            if (gameData.getDownloadUrl() != null && gameData.getTotalSize() > 0) {
                downloadControl.setEnabled(true);
            } else {
                downloadControl.setEnabled(false);
            }
            downloadControl.setBackgroundResource(R.drawable.detail_download_progress_bg);
            downloadProgress.setIndeterminate(false);
            downloadProgress.setProgress(0);
            downloadProgress.setVisibility(View.GONE);
        } else if (currentState == 5 || currentState == 11) {
            hasDownloadState = true;
            downloadStarted = false;
            downloadProgressText.setText(R.string.install);
            if (gameData.getDownloadUrl() != null && gameData.getTotalSize() > 0) {
                downloadControl.setEnabled(true);
            } else {
                downloadControl.setEnabled(false);
            }
            downloadProgress.setProgress(0);
            downloadControl.setBackgroundResource(R.drawable.game_install_bg);
            downloadProgressText.setTextColor(context.getResources().getColor(R.color.white));
            downloadProgress.setVisibility(View.GONE);
        }
    }

    private void applyStatus(int status) {
        // The status is stored before the redraw because updateDownloadButton reads it back from
        // gameData.
        gameData.setStatus(status);
        updateDownloadButton();
    }

    @Override
    public final void onDownloadProgress(String pkgName, int status, int progress, long totalSize) {
        // Callbacks for other packages, callbacks made before gameData exists, and statuses that
        // DownloadContract does not count as in progress are all ignored.
        if (gameData != null && pkgName.equals(gameData.getPackageName()) && DownloadContract.isStatusInProgress(status)) {
            // The reported total size overwrites gameData's, which feeds the size test used when
            // enabling the button.
            gameData.setTotalSize(totalSize);
            downloadProgress.setProgress(progress);
            downloadProgress.setIndeterminate(false);
            // A running download shows its percentage. The white text colour is set only for a
            // non-negative value, but the text is written in any case.
            if (status == DownloadContract.STATUS_RUNNING) {
                downloadProgressText.setText(
                        progress + "%");
                if (progress >= 0) {
                    downloadProgressText.setTextColor(Color.WHITE);
                }
                downloadProgress.setProgressDrawable(
                        context.getResources().getDrawable(R.drawable.game_detail_download_horized_progress));
            } else if (status == DownloadContract.STATUS_PAUSED || status == 195) {
                if (gameData.getStatus() == 10) {
                    downloadProgressText.setText(R.string.continue_label);
                } else {
                    if (progress >= 0) {
                        downloadProgressText.setText(
                                progress + "%");
                    } else {
                        downloadProgressText.setText(
                                "0%");
                    }
                    downloadProgressText.setTextColor(Color.WHITE);
                }
                downloadProgress.setProgressDrawable(
                        context.getResources().getDrawable(R.drawable.game_detail_progress));
            } else if (status == DownloadContract.STATUS_PENDING) {
                // For a pending download with gameData status 10, the method returns after setting
                // the continue label, so the drawable is not changed.
                if (gameData.getStatus() == 10) {
                    downloadProgressText.setText(R.string.continue_label);
                    return;
                }
                downloadProgressText.setTextColor(Color.WHITE);
                downloadProgressText.setText("0%");
                downloadProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.game_detail_progress));
            }
        }
    }

    final void addCommentItem(CommentDetail commentData, int index) {
        // Each call inflates a fresh row and points the comment* fields at it. Earlier rows keep
        // their views, but the fields no longer refer to them.
        commentItem = (LinearLayout) inflater.inflate(R.layout.game_comment_list_item, null, false);
        commentItemArea = (LinearLayout) commentItem.findViewById(R.id.comment_area);
        commentRatingBar = (RatingBar) commentItem.findViewById(R.id.comment_rating_bar);
        commentVersionName = (TextView) commentItem.findViewById(R.id.version_name);
        commentContent = (TextView) commentItem.findViewById(R.id.comment_content);
        commentUserName = (TextView) commentItem.findViewById(R.id.user_name);
        commentTime = (TextView) commentItem.findViewById(R.id.comment_time);
        commentModel = (TextView) commentItem.findViewById(R.id.model);
        // Inserts at the given position. ViewGroup.addView throws IndexOutOfBoundsException when
        // the index is greater than the current child count.
        commentArea.addView(commentItem, index);
        commentRatingBar.setRating(commentData.getScore());
        commentVersionName.setText(
                context.getResources().getString(R.string.game_version, new Object[]{commentData.getVersionName()}));
        commentContent.setText(commentData.getContent());
        commentUserName.setText(commentData.getUserName());
        commentTime.setText(commentData.getDate());
        // The device model is shown after a " | " separator, next to the date.
        commentModel.setText(" | " + commentData.getModel());
    }

    @Override
    public final void openRelatedGame(GameItem item) {
        // Opens a new instance of this activity for the related game. Because pkgName is passed,
        // that instance has launchedFromTab false unless the item's package name is null.
        Intent intent = new Intent();
        intent.setClass(context, GameDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("pkgName", item.getPackageName());
        intent.putExtra("origin", String.valueOf(66));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int realSize = 0;
        CommentDetail singleCommentDetail = new CommentDetail();
        // Request code 0 is handed to AccountManager when the result is OK. Every other request
        // code is treated as a returned comment, but only when it is RESULT_OK and carries data.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                AccountManager.getInstance(this).handleResult(data);
            }
        } else if (resultCode == RESULT_OK && data != null) {
            float commentScore = data.getFloatExtra("score", 0.0F);
            singleCommentDetail.setScore(commentScore);
            singleCommentDetail.setVersionName(gameData.getVersionName());
            singleCommentDetail.setContent(data.getStringExtra("comment"));
            singleCommentDetail.setUserName(data.getStringExtra("userName"));
            singleCommentDetail.setDate(data.getStringExtra("date"));
            // The new comment's model comes from this device, not from the returned data.
            singleCommentDetail.setModel(Build.MODEL);
            commentNum = data.getIntExtra("comment_Num", 0);
            currentScore = data.getFloatExtra("current_score", 0.0F);
            int scoreAmount = data.getIntExtra("comment_count", 0);
            scoreCount1 = data.getIntExtra("score_1", 0);
            scoreCount2 = data.getIntExtra("score_2", 0);
            scoreCount3 = data.getIntExtra("score_3", 0);
            scoreCount4 = data.getIntExtra("score_4", 0);
            scoreCount5 = data.getIntExtra("score_5", 0);
            gameData.setScore1Count(scoreCount1);
            gameData.setScore2Count(scoreCount2);
            gameData.setScore3Count(scoreCount3);
            gameData.setScore4Count(scoreCount4);
            gameData.setScore5Count(scoreCount5);
            gameData.setCommentCount(scoreAmount);
            // The five star counts are passed in order from 1 to 5, and ViewStarsAmount draws the
            // distribution bitmap used as the view's background.
            ArrayList scoreDataList = new ArrayList();
            scoreDataList.add(Integer.valueOf(gameData.getScore1Count()));
            scoreDataList.add(Integer.valueOf(gameData.getScore2Count()));
            scoreDataList.add(Integer.valueOf(gameData.getScore3Count()));
            scoreDataList.add(Integer.valueOf(gameData.getScore4Count()));
            scoreDataList.add(Integer.valueOf(gameData.getScore5Count()));
            commentStarAmount
                    .setBackgroundDrawable(commentStarAmount.createRateBitmap(scoreDataList));
            float averageScore = data.getFloatExtra("score_average", 0.0F);
            gameData.setAverageScore(averageScore);
            // Clears the comment area before the new comment is inserted at index 0, so the
            // earlier rows are rebuilt after it.
            commentArea.removeAllViews();
            score = averageScore;
            commentAverageScore.setText(String.valueOf(averageScore));
            averageRatingBar.setRating(averageScore);
            commentAmountText
                    .setText(context.getResources().getString(R.string.comment_amount, new Object[]{commentNum}));
            gameRatingBar.setRating(averageScore);
            addCommentItem(singleCommentDetail, 0);
            if (commentList != null) {
                realSize = commentList.size();
                if (commentMode == 1) {
                    showMoreComments.setVisibility(View.GONE);
                } else if (commentMode == 0) {
                    showMoreComments.setVisibility(View.VISIBLE);
                }
                // With three or more cached comments, the last one is removed from commentList
                // itself. For example, with size 3, one is removed and two remain at indices 1 and
                // 2 after the new comment. The list stays shorter afterwards, so each returned
                // comment removes one more.
                if (realSize >= 3) {
                    commentArea.setVisibility(View.VISIBLE);
                    commentList.remove(realSize - 1);
                    realSize--;
                }
                for (int i = 0; i < realSize; i++) {
                    addCommentItem((CommentDetail) commentList.get(i), i + 1);
                }
            } else {
                // With no cached list, only the new comment is shown, and the header divider is
                // made visible.
                commentArea.setVisibility(View.VISIBLE);
                headerDivide.setVisibility(View.VISIBLE);
            }
            Intent returnData = new Intent();
            returnData.putExtra("name", gameData.getPackageName());
            returnData.putExtra("comment", gameData.getComment());
            // Origin is parsed as an integer, and null becomes 0. Integer.valueOf throws
            // NumberFormatException for a non-numeric origin.
            returnData.putExtra("origin", origin == null ? 0 : Integer.valueOf(origin).intValue());
            // Result 3 with this data replaces the default result 4 set in onResume.
            setResult(3, returnData);
        }
    }

    @Override
    public void onBackPressed() {
        if (launchedFromTab) {
            // With both the screenshot pager and its indicator hidden, back acts normally. It
            // first opens the tab activity when this page was opened without a package name.
            if (pageList.getVisibility() == View.GONE && imageIndicator.getVisibility() == View.GONE) {
                Intent intent = new Intent();
                intent.setClass(context, VivoGameTabActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            AnimationSet set = new AnimationSet(true);
            // Otherwise the pager shrinks to nothing around its centre over 200 ms.
            // TabPreviewCloseListener handles what follows, and back does not leave the page.
            ScaleAnimation an = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            set.addAnimation(an);
            set.setDuration(200);
            pageList.startAnimation(set);
            an.setAnimationListener(new TabPreviewCloseListener(this));
            return;
        }
        // Same test for a page opened with a package name: finish when no preview is showing.
        if (pageList.getVisibility() == View.GONE && imageIndicator.getVisibility() == View.GONE) {
            finish();
        } else {
            // The preview shrinks in the same way as above, but PreviewCloseListener receives the
            // animation events instead of TabPreviewCloseListener.
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation an = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            set.addAnimation(an);
            set.setDuration(200);
            pageList.startAnimation(set);
            an.setAnimationListener(new PreviewCloseListener(this));
        }
    }
}
