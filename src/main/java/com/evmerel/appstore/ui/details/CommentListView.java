/*
 * Hosts a ListView of comments with a summary header and a paging footer, and switches between a
 * full-screen loading frame and the list. onFinishInflate finds the list and builds the header
 * (average score, rating bar, star distribution, create-comment button) and the footer. setAdapter
 * then attaches the footer and the adapter and registers a data observer, so it must run after
 * inflation. updateFooter shows the loading state and refreshContent shows loaded results; both
 * read the adapter, and refreshContent also reads appInfo, so setAdapter and setAppInfo must be
 * called first. A package-status receiver is registered while the view is attached to a window,
 * and tapping the create-comment area either shows a toast or hands appInfo and the adapter to
 * CreateCommentActivity through the application object.
 */
package com.evmerel.appstore.ui.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.appstore.adapter.CommentListAdapter;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.CommentList;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

/**
 * 应用评论通用列表组件。
 */
public class CommentListView extends FrameLayout implements View.OnClickListener {
    Context context = null;
    private CommentScrollListener scrollListener = null;

    public static String commentUrl = null;
    public CommentListAdapter adapter = null;
    private LayoutInflater inflater = null;
    AppInfo appInfo = null;
    /**
     * Status copied from appInfo by refreshContent; it stays -1 until the first refresh.
     */
    int appStatus = -1;
    /**
     * Read only in setAdapter, so disableFooter has effect only when called before it.
     */
    private boolean footerDisabled = false;
    boolean loaded = false;

    /**
     * Keeps registration and unregistration paired across repeated attach and detach, since
     * unregistering a receiver that was never registered throws.
     */
    private boolean receiverRegistered = false;

    public ListView listView = null;

    LinearLayout loadingFrame = null;
    public ProgressBar loadingProgress = null;
    public TextView loadingText = null;

    private LinearLayout headerLayout = null;
    private RelativeLayout noCommentsView = null;
    private LinearLayout haveCommentsView = null;
    private LinearLayout createCommentView = null;
    private TextView createCommentTips = null;

    private TextView averageScore = null;
    private RatingBar ratingBar = null;
    private TextView commentAmount = null;
    private ViewStarsAmount starsAmount;

    public LinearLayout footerView = null;
    public ProgressBar footerProgress = null;
    public TextView footerLabel = null;

    private BroadcastReceiver statusReceiver = new PackageStatusReceiver(this);

    /**
     * 只传递了Context
     */
    public CommentListView(Context context) {
        this(context, null, 0);
        this.context = context;
        scrollListener = new CommentScrollListener(this);
    }

    /**
     * 提供Context和xml中定义的属性
     */
    public CommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        scrollListener = new CommentScrollListener(this);
    }

    /**
     * 继承自FrameLayout，使用它的相应功能
     */
    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        // All constructors end here, and the inflater is created only here, which is why the
        // shorter constructors delegate to this one.
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        this.context = context;
        scrollListener = new CommentScrollListener(this);
    }

    // 状态4和3时提示发表评论，其余状态提示未安装
    void updateCreateTips(int status) {
        // createCommentTips is looked up in onFinishInflate, so this must not run before
        // inflation.
        if(status == 4 || status == 3){
            createCommentTips.setText(getResources().getString(R.string.create_comment_title));
        }else{
            createCommentTips.setText(getResources().getString(R.string.create_comment_uninstall));
        }
    }
    
    /**
     * 禁用Footer区域
     */
    public final void disableFooter() {
        footerDisabled = true;
    }

    /**
     * 设置CommentListAdapter
     * 
     * @param commentAdapter CommentListAdapter
     */
    public final void setAdapter(CommentListAdapter commentAdapter) {
        this.adapter = commentAdapter;

        // If called before onFinishInflate, only the adapter is stored; onFinishInflate later sets
        // it on the list but adds no footer and registers no observer.
        if (listView != null) {
            // The footer is added only once, even when setAdapter runs again, and before the
            // list's own setAdapter, as older ListView versions require.
            if (listView.getFooterViewsCount() == 0) {
                if (!footerDisabled) {
                    listView.addFooterView(footerView, null, false);
                    // The footer starts hidden; updateFooter shows it once rows exist and more are
                    // loading.
                    footerView.setVisibility(View.GONE);
                } else {
                    listView.setHorizontalScrollBarEnabled(false);
                    listView.setVerticalScrollBarEnabled(false);
                }
            }

            listView.setAdapter(commentAdapter);

            adapter.registerDataSetObserver(new CommentDataObserver(this, (byte) 0));
        }
    }
    /**
     * 需保存未来使用的引用。
     */
    public final void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
    /**
     * 获得该列表使用的Adapter。
     */
    public final CommentListAdapter getAdapter() {
        return adapter;
    }
    /**
     * 显示列表底部的LoadingView。
     */
    public final void updateFooter() {
        // With no rows yet, the whole list is hidden behind the loading frame; once rows exist,
        // only the footer shows progress, so the comments already loaded stay visible during
        // paging.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading_string);
            loadingFrame.setVisibility(View.VISIBLE);
        } else {
            footerLabel.setText(context.getString(R.string.load));
            footerLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            footerProgress.setVisibility(View.VISIBLE);
            // Footer clicks are disabled while a page is loading; refreshContent attaches the
            // load-more listener again afterwards.
            footerView.setOnClickListener(null);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新该列表显示样式。
     */
    public final void refreshContent() {
        int count = adapter.getCount();
        CommentList summary = adapter.getSummary();

        appStatus = appInfo.getStatus();
        updateCreateTips(appInfo.getStatus());
        // The summary can be null; its message is copied to appInfo so onClick can show it as a
        // toast instead of opening the editor.
        if(summary != null){
            appInfo.setCommentMessage(summary.getMessage());
        }

        if(count > 0){
            noCommentsView.setVisibility(View.GONE);
            haveCommentsView.setVisibility(View.VISIBLE);
            if(summary != null){
                averageScore.setText(String.valueOf(summary.getScore()));
                ratingBar.setRating(summary.getScore());
                commentAmount.setText(getResources().getString(R.string.comment_amount, summary.getTotalCount()));
                // The star distribution is drawn as the background of the ViewStarsAmount, built
                // from the summary items.
                starsAmount.setBackgroundDrawable(starsAmount.createRateDrawable(summary.getItems()));
            }
        }else{
            noCommentsView.setVisibility(View.VISIBLE);
            haveCommentsView.setVisibility(View.GONE);
        }

        // With zero comments the list is still shown, because its header holds the no-comments
        // panel and the create-comment button.
        if (count == 0) {
            listView.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            // Only the first load shows the loading frame, so the swap back to the list happens
            // only once.
            if (loadingFrame.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                loadingFrame.setVisibility(View.GONE);
            }

            footerLabel.setText(context.getString(R.string.load_more));
            footerLabel.setGravity(Gravity.CENTER);

            footerProgress.setVisibility(View.GONE);
            footerView.setOnClickListener(new CommentMoreClickListener(this));
        }

        // When the adapter reports all pages loaded, a list longer than 25 rows keeps the footer
        // as a "loaded" marker that no longer responds to clicks, and a shorter list loses the
        // footer entirely. For example, 30 comments end with a "loaded" footer and 10 comments end
        // with no footer.
        if (adapter.isLoadComplete()) {
            if (listView.getFooterViewsCount() != 0) {
                if (count > 25) {
                    footerLabel.setText(context.getString(R.string.loaded));
                    footerProgress.setVisibility(View.GONE);
                    footerView.setOnClickListener(null);
                } else {
                    listView.removeFooterView(footerView);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered on attach, not in a constructor, so it is paired with the unregister in
        // onDetachedFromWindow.
        if (!receiverRegistered) {
            IntentFilter statusFilter = new IntentFilter();
            statusFilter.addAction("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
            context.registerReceiver(statusReceiver, statusFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onClick(View v) {
        // There are three outcomes: the app is not installed (toast), the server sent a non-empty
        // comment message (that message as a toast), or the comment editor opens.
        if (v == createCommentView) {
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // A missing package throws NameNotFoundException; it is only logged, leaving
                // packageInfo null so the not-installed branch runs.
                packageInfo = packageManager.getPackageInfo(appInfo.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("applauncher.CommentListView", "create commented, catch NameNotFoundException");
            }
            if(packageInfo == null){
                Toast.makeText(this.context, this.context.getResources().getString(R.string.create_comment_uninstalled), Toast.LENGTH_SHORT).show();
            }else if(packageInfo != null && appInfo.getCommentMessage() != null && !appInfo.getCommentMessage().equals("")){
                Toast.makeText(this.context, appInfo.getCommentMessage(), Toast.LENGTH_SHORT).show();
            }else{
                Context context = this.context;

                LauncherApplication appstoreApplication = LauncherApplication.getInstance();
                // CreateCommentActivity reads both values back from the application object and
                // finishes if either is missing, so both must be set before startActivity.
                appstoreApplication.setStoreNetwork(appInfo);
                appstoreApplication.setStoreCache(adapter);

                Intent intent = new Intent();
                intent.setClass(this.context, CreateCommentActivity.class);

                this.context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (receiverRegistered) {
            context.unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        try {
            listView = (ListView) findViewById(R.id.list_view);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setHeaderDividersEnabled(true);
            listView.setFooterDividersEnabled(true);
            listView.setItemsCanFocus(false);
            listView.setOnScrollListener(scrollListener);

            // Footer and header are inflated with the list as parent but not attached, so the
            // list's layout params apply; setAdapter adds the footer later.
            footerView = (LinearLayout) inflater.inflate(R.layout.list_loading_footer_view, listView, false);
            footerLabel = (TextView) footerView.findViewById(R.id.list_footer_view_label);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.list_fooer_view_progressbar);

            headerLayout = (LinearLayout) inflater.inflate(R.layout.comment_list_header, listView, false);
            noCommentsView = (RelativeLayout) headerLayout.findViewById(R.id.no_comments);
            haveCommentsView = (LinearLayout) headerLayout.findViewById(R.id.have_comments);
            createCommentView = (LinearLayout) headerLayout.findViewById(R.id.create_comment);
            createCommentTips = (TextView) headerLayout.findViewById(R.id.create_comment_tips);
            createCommentView.setOnClickListener(this);
            averageScore = (TextView) headerLayout.findViewById(R.id.comment_average_score);
            ratingBar = (RatingBar) headerLayout.findViewById(R.id.package_comment_ratingbar);
            ratingBar.setEnabled(false);
            commentAmount = (TextView) headerLayout.findViewById(R.id.package_comment_amount);
            starsAmount = (ViewStarsAmount) headerLayout.findViewById(R.id.view_stars_rate);
            // The header is added before any adapter is set on the list and is not selectable, so
            // taps reach only its own click listener.
            listView.addHeaderView(headerLayout, null, false);

            // Covers setAdapter having been called before inflation, when listView was still null.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            loadingFrame = (LinearLayout) findViewById(R.id.loading_frame);
            loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
            loadingText = (TextView) findViewById(R.id.loading_textview);
        } catch (Resources.NotFoundException e) {
            Log.e("applauncher.CommentListView", "Can't find necessary layout elements for CommentListView");
        }
    }
}
