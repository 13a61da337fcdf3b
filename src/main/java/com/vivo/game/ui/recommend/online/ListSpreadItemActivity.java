/*
 * Shows one activity, operation or gift-bag entry with its linked game. On the first onResume it
 * reads id, type and origin from the extras, styles the header by type, and requests the detail
 * through a HandlerDataRequester whose UiHandler runs on the main looper. showLoading hides the
 * game and header sections until hideLoading shows them again. The download button follows the
 * linked GameItem's status through updateDownloadButton and live progress through
 * onDownloadProgress. The DownloadManager listener lives from onCreate to onDestroy, while the
 * package-status receiver is registered in onResume and removed in onDestroy. Static helpers take
 * the activity as an argument, and package-private fields are reachable from UiHandler and
 * PackageStatusReceiver, which receive this instance.
 */
package com.vivo.game.ui.recommend.online;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.game.AppNotificationManager;
import com.vivo.game.account.AccountManager;
import com.vivo.game.data.DataRequester;
import com.vivo.game.data.HandlerDataRequester;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.SpreadItem;
import com.vivo.game.download.DownloadListener;
import com.vivo.game.download.DownloadManager;
import com.vivo.download.provider.DownloadContract;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.DownloadClickListener;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import java.util.HashMap;

/**
 * 活动，运营，礼券详细页。
 */
public class ListSpreadItemActivity extends Activity implements View.OnClickListener, DownloadListener {
    private HeaderView headerView = null;
    Context context = null;
    private boolean loaded = false;
    TextView spreadTitle = null;
    TextView updateTime = null;
    WebView detailView = null;
    private ExposureTracker pageState = null;
    private ImageLoader imageLoader = null;
    /**
     * Request parameters, rebuilt in onResume and loadDetail and reused unchanged by reloadDetail.
     */
    HashMap params = null;
    DataRequester requester = null;
    private UiHandler handler = null;
    LinearLayout spreadHeader = null;
    private MenuHelper menuHelper = null;
    LinearLayout gameItemLayout = null;
    private RelativeLayout spreadHead = null;
    ImageView gameIcon = null;
    TextView gameTitle = null;
    RatingBar ratingBar = null;
    TextView totalSize = null;
    TextView downloadCount = null;
    LinearLayout loadingFrame = null;
    ProgressBar loadingProgress = null;
    TextView loadingText = null;
    TextView downloadButton = null;
    TextView giftCount = null;
    int type = 0;
    /**
     * Guards against registering the receiver twice across resumes and against unregistering it
     * when it was never registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Null until the detail is loaded; onDownloadProgress checks for null before using it.
     */
    GameItem gameItem = null;
    TextView giftCode = null;
    TextView copyButton = null;
    private TextView titleText = null;
    LinearLayout getGiftLayout = null;
    /**
     * Read from the "id" extra and sent as the "id" request parameter.
     */
    long itemId = 0;
    /**
     * Sent with every detail request; openGameDetail advances it in place, so later requests carry
     * the advanced value.
     */
    int origin = 0;
    ImageView divider = null;
    SpreadItem spreadItem = null;
    private DownloadManager downloadManager = null;
    /**
     * Progress map from DownloadManager, keyed by package name with Integer percentages, read when
     * the button shows download progress.
     */
    HashMap downloadProgress = null;
    private BroadcastReceiver receiver = new PackageStatusReceiver(this);

    /**
     * Must run before a detail request so the stale game and header sections stay hidden until
     * hideLoading.
     */
    final void showLoading() {
        loadingFrame.setVisibility(View.VISIBLE);
        gameItemLayout.setVisibility(View.GONE);
        spreadHeader.setVisibility(View.GONE);
    }

    /**
     * 根据游戏的下载状态刷新下载按钮。
     */
    static void updateDownloadButton(ListSpreadItemActivity activity, GameItem item) {
        // The button is re-enabled and given a fresh click listener first, because the installing
        // state (status 2) disables it and each call may carry a different item. The locale
        // country is read once so that non-CN locales get the alternate text sizes.
        activity.downloadButton.setEnabled(true);
        String country = activity.context.getResources().getConfiguration().locale.getCountry();
        activity.downloadButton.setOnClickListener(new DownloadClickListener(item, activity.context));
        int status = item.getStatus();
        if (status == 3) {
            activity.downloadButton.setBackgroundResource(R.drawable.game_activity_install);
            activity.downloadButton.setTextColor(Color.WHITE);
            activity.downloadButton.setText(R.string.update);
        } else if (status == 4) {
            activity.downloadButton.setBackgroundResource(R.drawable.game_activity_install);
            activity.downloadButton.setTextColor(Color.WHITE);
            activity.downloadButton.setText(R.string.open_up);
            // COMPLEX_UNIT_PX matches the pixel value from getDimensionPixelSize.
            activity.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.context.getResources().getDimensionPixelSize(R.dimen.game_download_text));
        } else if (status == 1) {
            activity.downloadButton.setBackgroundResource(R.drawable.game_activity_download);
            activity.downloadButton.setTextColor(activity.context.getResources().getColor(R.color.game_ignor_text));
            // Progress text is set only when the map has a non-negative entry for gameItem's
            // package; otherwise the previous text stays. For example, an entry of 42 shows "42%".
            if (activity.downloadProgress != null && activity.downloadProgress.size() > 0
                    && activity.downloadProgress.get(activity.gameItem.getPackageName()) != null) {
                int progress = (Integer) activity.downloadProgress.get(activity.gameItem.getPackageName());
                if (progress >= 0) {
                    activity.downloadButton.setText(progress + "%");
                    if (!country.equals("CN")) {
                        activity.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                activity.context.getResources().getDimensionPixelSize(R.dimen.game_download_text));
                    }
                }
            }
        } else if (status == 2) {
            activity.downloadButton.setBackgroundResource(R.drawable.game_activity_installing);
            activity.downloadButton.setTextColor(Color.WHITE);
            activity.downloadButton.setText(R.string.installing);
            activity.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.context.getResources().getDimensionPixelSize(R.dimen.game_list_spread_item_installing));
            if (!country.equals("CN")) {
                activity.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.context.getResources().getDimensionPixelSize(R.dimen.game_list_spread_item_installing_en));
            }
            // Disabled and unfocused while installing, so it cannot be clicked again until a later
            // status re-enables it.
            activity.downloadButton.setEnabled(false);
            activity.downloadButton.clearFocus();
        } else if (status == 6) {
            activity.downloadButton.setBackgroundResource(R.drawable.game_activity_download);
            activity.downloadButton.setTextColor(activity.context.getResources().getColor(R.color.game_ignor_text));
            if (!country.equals("CN")) {
                activity.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.context.getResources().getDimensionPixelSize(R.dimen.game_download_text_en));
            }
            activity.downloadButton.setText(R.string.download);
        } else if (status == 5) {
            activity.downloadButton.setBackgroundResource(R.drawable.game_activity_install);
            activity.downloadButton.setTextColor(Color.WHITE);
            activity.downloadButton.setText(R.string.open_up);
        } else if (status != 5 && status != 11) {
            if (status == 7) {
                activity.downloadButton.setBackgroundResource(R.drawable.game_activity_download);
                activity.downloadButton.setTextColor(activity.context.getResources().getColor(R.color.game_ignor_text));
                if (activity.downloadProgress != null && activity.downloadProgress.size() > 0
                        && activity.downloadProgress.get(activity.gameItem.getPackageName()) != null) {
                    int progress = (Integer) activity.downloadProgress.get(activity.gameItem.getPackageName());
                    if (progress >= 0) {
                        activity.downloadButton.setText(progress + "%");
                        if (!country.equals("CN")) {
                            activity.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    activity.context.getResources().getDimensionPixelSize(R.dimen.game_download_text));
                        }
                    }
                }
            } else if (status != 10 && status != 9) {
                activity.downloadButton.setBackgroundResource(R.drawable.game_activity_download);
                activity.downloadButton.setText(R.string.download);
                activity.downloadButton.setTextColor(activity.context.getResources().getColor(R.color.game_ignor_text));
            } else {
                activity.downloadButton.setBackgroundResource(R.drawable.game_activity_download);
                activity.downloadButton.setTextColor(activity.context.getResources().getColor(R.color.game_ignor_text));
                if (!country.equals("CN")) {
                    activity.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            activity.context.getResources().getDimensionPixelSize(R.dimen.game_download_text_en));
                }
                activity.downloadButton.setText(R.string.continue_label);
            }
        } else {
            activity.downloadButton.setBackgroundResource(R.drawable.game_activity_install);
            activity.downloadButton.setTextColor(Color.WHITE);
            activity.downloadButton.setText(R.string.install);
        }
    }

    final String getLoginUserId() {
        AccountManager account = AccountManager.getInstance(this);
        if (account.isLoggedIn()) {
            return account.getUserId();
        } else {
            return null;
        }
    }

    /**
     * Reverses showLoading by hiding the loading frame and showing the game and header sections.
     */
    static void hideLoading(ListSpreadItemActivity activity) {
        activity.loadingFrame.setVisibility(View.GONE);
        activity.gameItemLayout.setVisibility(View.VISIBLE);
        activity.spreadHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the parameters with the current login, used after a login result so a gift-bag
     * detail is fetched for the new user. Result code 6 is set before the request, as in onResume.
     */
    private void loadDetail() {
        params = new HashMap();
        setResult(6);
        if (getLoginUserId() != null) {
            params.put("userId", getLoginUserId());
        }
        params.put("id", String.valueOf(itemId));
        params.put("origin", String.valueOf(origin));
        showLoading();
        requester.request("http://203.0.113.10:9966/clientRequest/activityDetail",params);
    }

    /**
     * Uses request code 3, whose result code 3 carries a rating back to onActivityResult.
     */
    static void openGameDetail(ListSpreadItemActivity activity, GameItem item) {
        Intent intent = new Intent();
        intent.setClass(activity.context, GameDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("pkgName", item.getPackageName());
        // 由详情页进入游戏详情时，来源改为对应的下一级来源
        if (activity.origin == 32) {
            activity.origin = 33;
        } else if (activity.origin == 73) {
            activity.origin = 74;
        } else if (activity.origin == 75) {
            activity.origin = 76;
        } else if (activity.origin == 77) {
            activity.origin = 78;
        }
        intent.putExtra("origin", String.valueOf(activity.origin));
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Resends the last parameters as they are; params must already have been built by onResume or
     * loadDetail.
     */
    static void reloadDetail(ListSpreadItemActivity activity) {
        activity.showLoading();
        activity.requester.request("http://203.0.113.10:9966/clientRequest/activityDetail", activity.params);
    }

    @Override
    public final void onDownloadProgress(String packageName, int status, int progress, long currentSize) {
        // Events for other packages are ignored; the current size is stored before the status
        // check, so it is kept even for statuses that change no text.
        if (gameItem != null && gameItem.getPackageName().equals(packageName)) {
            gameItem.setCurrentSize(currentSize);
            if (DownloadContract.isStatusInProgress(status)) {
                // A GameItem in status 10 keeps the continue label whatever the download reports.
                if(gameItem.getStatus() == 10) {
                    downloadButton.setText(R.string.continue_label);
                } else {
                    // Running and paused states both show the reported percentage, and a negative
                    // progress shows as "0%".
                    if (status == DownloadContract.STATUS_RUNNING) {
                        if (progress >= 0) {
                            downloadButton.setText(progress + "%");
                        } else {
                            downloadButton.setText("0%");
                        }
                    } else if (status == DownloadContract.STATUS_PAUSED
                            || status == 195) {
                        if (progress >= 0) {
                            downloadButton.setText(progress + "%");
                        } else {
                            downloadButton.setText("0%");
                        }
                    } else if (status == DownloadContract.STATUS_PENDING) {
                        // STATUS_PENDING always shows 0%, whatever the progress value.
                        downloadButton.setText("0%");
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 0 and 1 reload the gift-bag detail after a successful login; code 0 first
        // passes the result to AccountManager.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                AccountManager.getInstance(this).handleResult(intent);
                if (type == 3) {
                    loadDetail();
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK && type == 3) {
                loadDetail();
            }
        }
        // Result code 3 from the game detail page carries a "comment" rating, 0.0 if missing,
        // applied to the rating bar.
        if (resultCode == 3 && intent != null) {
            float floatExtra = intent.getFloatExtra("comment", 0.0f);
            if (ratingBar != null) {
                ratingBar.setRating(floatExtra);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.game_list_spread_item_activity);
        context = this;
        menuHelper = new MenuHelper(context);
        pageState = new ExposureTracker();
        imageLoader = new ImageLoader(context);
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBack();
        headerView.bindDefaultBackClick();
        headerView.showSearch();
        headerView.bindSearchClick();
        gameItemLayout = (LinearLayout) findViewById(R.id.game_item);
        spreadHeader = (LinearLayout) findViewById(R.id.spread_header);
        spreadHead = (RelativeLayout) spreadHeader.findViewById(R.id.list_spread_head);
        giftCount = (TextView) findViewById(R.id.gift_count);
        giftCode = (TextView) findViewById(R.id.code);
        copyButton = (TextView) findViewById(R.id.copy);
        getGiftLayout = (LinearLayout) findViewById(R.id.get_gift);
        titleText = (TextView) findViewById(R.id.title_text);
        spreadTitle = (TextView) spreadHeader.findViewById(R.id.title_text);
        updateTime = (TextView) spreadHeader.findViewById(R.id.update_time);
        detailView = (WebView) spreadHeader.findViewById(R.id.detail);
        // Color 0 is fully transparent, so the page background shows through the web content.
        detailView.setBackgroundColor(0);
        // Starts at 100 percent scale with zoom controls off, keeping the text at the size set
        // below.
        detailView.setInitialScale(100);
        detailView.getSettings().setBuiltInZoomControls(false);
        detailView.getSettings().setDisplayZoomControls(false);
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.game_web_context_font_size);
        WebSettings settings = detailView.getSettings();
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(false);
        // The default font size is the pixel value of a dimension resource.
        settings.setDefaultFontSize(dimensionPixelSize);
        // 5242880 bytes is 5 × 1024 × 1024, a 5 MiB cache limit.
        settings.setAppCacheMaxSize(5242880L);
        gameIcon = (ImageView) gameItemLayout.findViewById(R.id.game_icon);
        gameTitle = (TextView) gameItemLayout.findViewById(R.id.game_item_title);
        ratingBar = (RatingBar) gameItemLayout.findViewById(R.id.game_item_ratingbar);
        totalSize = (TextView) gameItemLayout.findViewById(R.id.total_size);
        downloadCount = (TextView) gameItemLayout.findViewById(R.id.download_count);
        loadingFrame = (LinearLayout) findViewById(R.id.loading_frame);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_textview);
        divider = (ImageView) findViewById(R.id.divide);
        downloadButton = (TextView) findViewById(R.id.download_text);
        // Uses the main looper so detail results handled by UiHandler can touch the views
        // directly.
        handler = new UiHandler(this, getMainLooper());
        requester = new HandlerDataRequester(context, handler, pageState, imageLoader);
        downloadManager = AppNotificationManager.getInstance().getDownloadManager();
        // Registered for the whole lifetime of the activity; onDestroy removes it so progress
        // events stop reaching a destroyed page.
        downloadManager.addListener((DownloadListener)this);
        // Kept as returned by the manager and read later by updateDownloadButton for the
        // percentage.
        downloadProgress = downloadManager.getProgressMap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHelper.createOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader.release();
        // Unregisters only if onResume registered it, since unregistering an unknown receiver
        // throws.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        downloadManager.removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.handleOptionsItem(this, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageState.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return menuHelper.prepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageState.resume();
        // Registered once and left registered through pauses; only onDestroy removes it.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");
            context.registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
        // Runs on the first resume only, so returning from the game detail or login does not
        // refetch.
        if (! loaded) {
            loaded = true;
            Bundle extras = getIntent().getExtras();
            params = new HashMap();
            // Missing id, type or origin extras read as 0; a type other than 1, 2 or 3 keeps the
            // layout's default header style.
            itemId = extras.getLong("id");
            type = extras.getInt("type");
            origin = extras.getInt("origin");
            if (type == 1) {
                headerView.setTitle(R.string.game_activity_detail);
                spreadHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.game_activity_bg));
                titleText.setTextColor(context.getResources().getColor(R.color.game_activity));
            } else if(type == 2) {
                headerView.setTitle(R.string.game_operate_detail);
                spreadHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.game_operate_bg));
                titleText.setTextColor(context.getResources().getColor(R.color.game_operate));
            } else if(type == 3) {
                headerView.setTitle(R.string.game_bag_detail);
                spreadHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.game_bag_bg));
                titleText.setTextColor(context.getResources().getColor(R.color.game_bag));
                if (getLoginUserId() != null) {
                    params.put("userId", getLoginUserId());
                }
            }
            // Result code 6 is set before any data arrives, so leaving the page at once still
            // returns it.
            setResult(6);
            params.put("id", String.valueOf(itemId));
            params.put("origin", String.valueOf(origin));
            showLoading();
            requester.request("http://203.0.113.10:9966/clientRequest/activityDetail",params);
        }
    }
}
