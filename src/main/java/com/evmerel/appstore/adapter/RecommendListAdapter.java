/*
 * Binds two-column rows, each a DoubleColumnRow holding up to two AppInfo items, to recommendation
 * item views, and keeps their download controls in step with a download manager. The constructor
 * registers the adapter as a progress listener and keeps the manager's progress map, and
 * requestPage unregisters it. While binding, getView records each shown item in itemsByPackage and
 * maps its package name to that row half's progress state in taskMap, so onProgress and
 * onLoadStateChanged can find the right ring and label. The per-row click listeners share the
 * adapter's clickEnabled flag, handler and patch lists, and scheduleLoad empties both maps until
 * rows are bound again.
 */
package com.evmerel.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.download.DownloadManager;
import com.evmerel.appstore.download.ProgressListener;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.downloadui.DownloadPromptDialog;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.DeListLoader;
import com.evmerel.appstore.parser.DoubleColumnRow;
import com.evmerel.appstore.parser.ItemProgressState;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.base.CircleProgress;
import com.evmerel.appstore.ui.base.DoubleColumnBaseListView;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class RecommendListAdapter extends DoubleColumnListViewAdapter implements ProgressListener {
    private DownloadButtonListener downloadClick;
    private RecommendRowClickListener openClick;
    /**
     * Taken from the download manager and read as package name to an Integer percent. getView
     * shows a value only when it lies between 0 and 99.
     */
    private HashMap progressMap;
    private DownloadManager downloadManager;
    /**
     * Its inner listView turns an adapter position into a visible child in onLoadStateChanged.
     */
    private DoubleColumnBaseListView listView3;
    /**
     * Scratch holder for the icon URL; it is overwritten for each half bound in getView.
     */
    private String iconUrl;
    /**
     * Maps a package name to the progress state of the row half now showing it. Because
     * removeFromTaskMap runs before every put, each state sits under at most one key.
     */
    private HashMap taskMap;
    /**
     * Shared by every DownloadButtonListener of this adapter: an accepted tap clears it and
     * ClickEnableRunnable sets it again 800 ms later.
     */
    boolean clickEnabled;
    int source;
    Runnable enableClickRunnable;
    DownloadPromptDialog mobileDownloader;
    RecommendListHandler clickEnableHandler;
    /**
     * ScrapListener that cancels both icon loads of a row when its view is scrapped.
     */
    public AbsListView.RecyclerListener recyclerListener;
    /**
     * Parallel scratch lists that DownloadButtonListener rebuilds on each tap of an item with
     * patches; index i of each list describes the i-th patch entry.
     */
    ArrayList fileUrls;
    ArrayList appIds;
    ArrayList versionCodes;
    ArrayList fileKeys;
    ArrayList fileSizes;
    /**
     * Maps a package name to the AppInfo last bound for it, and onProgress looks items up here.
     * Entries are removed only by scheduleLoad.
     */
    private HashMap itemsByPackage;
    private HttpConnect eventConfig;
    /**
     * Optional; RecommendRowClickListener forwards taps to it only when it is set.
     */
    ItemClickCallback clickListener;
    /**
     * Static, so it is shared by every instance. It is captured from the first status label
     * updateButtonState sees and restores labels that status 2 greyed.
     */
    private static ColorStateList defaultStatusColors;

    /**
     * Field order matters: clickEnableHandler and enableClickRunnable must exist before any download button
     * is clicked, since the click handler posts one to the other.
     */
    public RecommendListAdapter(Context context, LoaderThreadManager loaderThreadManager, HttpConnect httpConnect, DoubleColumnBaseListView doubleColumnBaseListView) {
        super(context, loaderThreadManager, httpConnect, doubleColumnBaseListView);
        this.iconUrl = null;
        this.itemsByPackage = null;
        this.downloadManager = null;
        this.progressMap = null;
        this.taskMap = null;
        this.eventConfig = null;
        this.downloadClick = null;
        this.openClick = null;
        // Default source. DownloadButtonListener appends the cfrom parameter only while this is 8,
        // and RecommendRowClickListener copies it onto the clicked AppInfo.
        this.source = 8;
        this.clickListener = null;
        this.clickEnabled = true;
        this.clickEnableHandler = null;
        this.enableClickRunnable = new ClickEnableRunnable(this);
        this.recyclerListener = new ScrapListener(this);
        this.appIds = new ArrayList();
        this.versionCodes = new ArrayList();
        this.fileKeys = new ArrayList();
        this.fileSizes = new ArrayList();
        this.fileUrls = new ArrayList();
        this.listView3 = doubleColumnBaseListView;
        // Bound to the context's main looper, so the delayed re-enable of clicks runs on the UI
        // thread.
        this.clickEnableHandler = new RecommendListHandler(this, context.getMainLooper());
        this.mobileDownloader = new DownloadPromptDialog(context);
        this.itemsByPackage = new HashMap();
        // Registering here makes this adapter receive onProgress calls until requestPage removes
        // it.
        this.downloadManager = LauncherApplication.getInstance().getDownloadService();
        this.downloadManager.addListener(this);
        this.progressMap = this.downloadManager.getProgressMap();
        this.taskMap = new HashMap();
    }

    @Override
    protected final void initialize() {
        // The context is cast to Activity, so this adapter must be built with an Activity context
        // or this throws ClassCastException.
        this.loader = new DeListLoader((Activity) this.context, this.handler, this.dataSource, this.requestConfig);
    }

    @Override
    public final void onLoadStateChanged(int position, boolean isLeft) {
        int firstVisiblePosition = this.listView3.listView.getFirstVisiblePosition();
        // each adapter row sits two children further down in the list
        int childPosition = position + 2;
        // Example: position 3 with first visible child 1 gives child index 3 + 2 - 1 = 4. Rows
        // scrolled above the screen give a negative index and are skipped, and rows below it make
        // getChildAt return null.
        if (childPosition - firstVisiblePosition >= 0 && position < this.getCount()) {
            View childAt = this.listView3.listView.getChildAt(childPosition - firstVisiblePosition);
            if (childAt != null) {
                // The tag is the ItemViewHolder set in getView, and isLeft picks which half's
                // label and ring are refreshed from its item's status.
                ItemViewHolder itemViewHolder = (ItemViewHolder) childAt.getTag();
                DoubleColumnRow doubleColumnRow = (DoubleColumnRow) this.getItem(position);
                if (doubleColumnRow != null && itemViewHolder != null) {
                    if (isLeft) {
                        AppInfo appInfo = (AppInfo) doubleColumnRow.getFirst();
                        if (appInfo != null) {
                            updateButtonState(appInfo, itemViewHolder.leftStatusText, itemViewHolder.leftProgress);
                        }
                    } else {
                        AppInfo appInfo = (AppInfo) doubleColumnRow.getSecond();
                        if (appInfo != null) {
                            updateButtonState(appInfo, itemViewHolder.rightStatusText, itemViewHolder.rightProgress);
                        }
                    }
                }
            }
        }
    }

    public final void setClickListener(ItemClickCallback callback) {
        this.clickListener = callback;
    }

    @Override
    public final void onProgress(String packageName, int status, int progress, long currentBytes) {
        // Only items bound by getView since the last scheduleLoad are found here; progress for any
        // other package is ignored.
        AppInfo appInfo = (AppInfo) this.itemsByPackage.get(packageName);
        ItemProgressState progressState = (ItemProgressState) this.taskMap.get(packageName);
        if (appInfo != null && appInfo.getPackageName().equals(packageName)) {
            // Bytes are recorded for every status, but the ring moves only for active statuses and
            // only once the item has a bound progress state.
            appInfo.setCurrentBytes(currentBytes);
            if (DownloadContract.isActiveStatus(status) && progressState != null) {
                progressState.getCircleProgress().setProgress(progress);
                // The percent label is written only when the download status is 192 and the item
                // status is 1. A progress of zero or less prints 0%, so 42 shows 42% and -1 shows
                // 0%.
                if (status == 192 && appInfo.getStatus() == 1) {
                    if (progress > 0) {
                        progressState.getTextView().setText(String.valueOf(progress) + "%");
                    } else {
                        progressState.getTextView().setText(String.valueOf(0) + "%");
                    }
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // When the base class supplies a view for this position, it is returned unchanged and none
        // of the binding below runs.
        View ret = super.getView(position, view, parent);
        if (ret != null) {
            view = ret;
        } else {
            DoubleColumnRow itemData = (DoubleColumnRow) this.getItem(position);
            ItemViewHolder holder;
            // A new row view gets its holder built once. Both halves are found through the same
            // ids under leftItem and rightItem, and each half owns its listeners and progress
            // state for the view's lifetime. A recycled view must carry the holder set here.
            if (view == null) {
                holder = new ItemViewHolder((byte) 0);
                view = this.inflater.inflate(R.layout.recommend_list_item, parent, false);
                holder.leftItem = view.findViewById(R.id.leftItem);
                holder.leftIcon = (ImageView) holder.leftItem.findViewById(R.id.package_list_item_icon);
                holder.leftTag = (ImageView) holder.leftItem.findViewById(R.id.tag);
                holder.leftTitle = (TextView) holder.leftItem.findViewById(R.id.package_list_item_title);
                holder.leftRating = (RatingBar) holder.leftItem.findViewById(R.id.package_list_item_ratingbar);
                holder.leftSize = (TextView) holder.leftItem.findViewById(R.id.package_total_size);
                holder.leftDownloadControl = (LinearLayout) holder.leftItem.findViewById(R.id.download_control);
                holder.leftProgress = (CircleProgress) holder.leftItem.findViewById(R.id.circle_progress);
                holder.leftStatusText = (TextView) holder.leftItem.findViewById(R.id.download_control_text);
                holder.leftDownloadListener = new DownloadButtonListener(this, holder.leftIcon);
                holder.leftItemListener = new RecommendRowClickListener(this, (byte) 0);
                holder.leftTaskState = new ItemProgressState();
                holder.rightItem = view.findViewById(R.id.rightItem);
                holder.rightIcon = (ImageView) holder.rightItem.findViewById(R.id.package_list_item_icon);
                holder.rightTag = (ImageView) holder.rightItem.findViewById(R.id.tag);
                holder.rightTitle = (TextView) holder.rightItem.findViewById(R.id.package_list_item_title);
                holder.rightRating = (RatingBar) holder.rightItem.findViewById(R.id.package_list_item_ratingbar);
                holder.rightSize = (TextView) holder.rightItem.findViewById(R.id.package_total_size);
                holder.rightDownloadControl = (LinearLayout) holder.rightItem.findViewById(R.id.download_control);
                holder.rightProgress = (CircleProgress) holder.rightItem.findViewById(R.id.circle_progress);
                holder.rightStatusText = (TextView) holder.rightItem.findViewById(R.id.download_control_text);
                holder.rightDownloadListener = new DownloadButtonListener(this, holder.rightIcon);
                holder.rightItemListener = new RecommendRowClickListener(this, (byte) 0);
                holder.rightTaskState = new ItemProgressState();
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            AppInfo appInfo;
            if (itemData.getFirst() != null) {
                holder.leftItem.setVisibility(View.VISIBLE);
                appInfo = (AppInfo) itemData.getFirst();
                this.iconUrl = appInfo.getIconUrl();
                // A fresh icon load starts on every bind. The holder keeps only the newest task,
                // which ScrapListener cancels when the row is scrapped.
                holder.leftIconTask = new ImageLoadTask(this.iconUrl, holder.leftIcon, this.context, 6);
                holder.leftHelper = new AsyncTaskUtils();
                if (!holder.leftIconTask.isCancelled()) {
                    try {
                        AsyncTaskUtils helper = holder.leftHelper;
                        AsyncTaskUtils.executeTask(holder.leftIconTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The official flag takes precedence over the target check. The last branch clears
                // the tag so a recycled half does not keep the previous item's badge.
                if (appInfo.getOfficial() == 1) {
                    holder.leftTag.setImageResource(R.drawable.official_tag);
                } else if (appInfo.getTarget() != null && appInfo.getTarget().equals("baidu")) {
                    holder.leftTag.setImageResource(R.drawable.baidu_tag);
                } else {
                    holder.leftTag.setImageDrawable(null);
                }

                holder.leftTitle.setText(appInfo.getTitle());
                holder.leftRating.setRating(appInfo.getScore());
                // Disabled so the rating bar only displays the score.
                holder.leftRating.setEnabled(false);
                holder.leftSize.setText(SizeFormatter.formatByteSize(this.context, appInfo.getSize()));
                holder.leftDownloadControl.setEnabled(true);
                // The control and the half are both tagged with the AppInfo because both click
                // listeners read the item back through getTag.
                holder.leftDownloadControl.setTag(appInfo);
                holder.leftDownloadControl.setOnClickListener(holder.leftDownloadListener);
                holder.leftItem.setTag(appInfo);
                holder.leftItem.setOnClickListener(holder.leftItemListener);
                holder.leftTaskState.setCircleProgress(holder.leftProgress);
                holder.leftTaskState.setTextView(holder.leftStatusText);
                // Removing first keeps this state under a single key, so after recycling, progress
                // for the package this half showed before no longer reaches it.
                this.removeFromTaskMap(holder.leftTaskState);
                this.taskMap.put(appInfo.getPackageName(), holder.leftTaskState);
                // Only a stored percent from 0 to 99 is shown. A value of 100, a missing entry or
                // an empty map leaves the ring and label to updateButtonState.
                if (this.progressMap != null
                        && this.progressMap.size() > 0
                        && appInfo.getPackageName() != null
                        && this.progressMap.get(appInfo.getPackageName()) != null
                        && (Integer) this.progressMap.get(appInfo.getPackageName()) >= 0
                        && (Integer) this.progressMap.get(appInfo.getPackageName()) < 100) {
                    holder.leftProgress.setProgress((Integer) this.progressMap.get(appInfo.getPackageName()));
                    holder.leftStatusText.setText(String.valueOf(this.progressMap.get(appInfo.getPackageName())) + "%");
                }

                this.itemsByPackage.put(appInfo.getPackageName(), appInfo);
                // updateButtonState runs last and sets the label for every status, so it replaces
                // the percent text above. The ring value set above survives only for statuses 1,
                // 7, 8 and 9, whose branches do not reset progress.
                updateButtonState(appInfo, holder.leftStatusText, holder.leftProgress);
            } else {
                // INVISIBLE keeps the half's space in the layout.
                holder.leftItem.setVisibility(View.INVISIBLE);
            }

            // The right half is bound exactly like the left one, from the row's second item,
            // including the taskMap and progressMap steps.
            if (itemData.getSecond() != null) {
                holder.rightItem.setVisibility(View.VISIBLE);
                appInfo = (AppInfo) itemData.getSecond();
                this.iconUrl = appInfo.getIconUrl();
                holder.rightIconTask = new ImageLoadTask(this.iconUrl, holder.rightIcon, this.context, 6);
                holder.rightHelper = new AsyncTaskUtils();
                if (!holder.rightIconTask.isCancelled()) {
                    try {
                        AsyncTaskUtils helper = holder.rightHelper;
                        AsyncTaskUtils.executeTask(holder.rightIconTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (appInfo.getOfficial() == 1) {
                    holder.rightTag.setImageResource(R.drawable.official_tag);
                } else if (appInfo.getTarget() != null && appInfo.getTarget().equals("baidu")) {
                    holder.rightTag.setImageResource(R.drawable.baidu_tag);
                } else {
                    holder.rightTag.setImageDrawable(null);
                }

                holder.rightTitle.setText(appInfo.getTitle());
                holder.rightRating.setRating(appInfo.getScore());
                holder.rightRating.setEnabled(false);
                holder.rightSize.setText(SizeFormatter.formatByteSize(this.context, appInfo.getSize()));
                holder.rightDownloadControl.setEnabled(true);
                holder.rightDownloadControl.setTag(appInfo);
                holder.rightDownloadControl.setOnClickListener(holder.rightDownloadListener);
                holder.rightItem.setTag(appInfo);
                holder.rightItem.setOnClickListener(holder.rightItemListener);
                holder.rightTaskState.setCircleProgress(holder.rightProgress);
                holder.rightTaskState.setTextView(holder.rightStatusText);
                this.removeFromTaskMap(holder.rightTaskState);
                this.taskMap.put(appInfo.getPackageName(), holder.rightTaskState);
                appInfo.getStatus();
                if (this.progressMap != null
                        && this.progressMap.size() > 0
                        && appInfo.getPackageName() != null
                        && this.progressMap.get(appInfo.getPackageName()) != null
                        && (Integer) this.progressMap.get(appInfo.getPackageName()) >= 0
                        && (Integer) this.progressMap.get(appInfo.getPackageName()) < 100) {
                    holder.rightProgress.setProgress((Integer) this.progressMap.get(appInfo.getPackageName()));
                    holder.rightStatusText.setText(String.valueOf(this.progressMap.get(appInfo.getPackageName())) + "%");
                }

                this.itemsByPackage.put(appInfo.getPackageName(), appInfo);
                updateButtonState(appInfo, holder.rightStatusText, holder.rightProgress);
            } else {
                holder.rightItem.setVisibility(View.INVISIBLE);
            }

            view.setFocusable(false);
        }

        return view;
    }

    public final void requestPage() {
        // After this call the manager stops calling onProgress on this adapter, and this class
        // never registers it again.
        this.downloadManager.removeListener(this);
    }

    public final void scheduleLoad() {
        if (this.taskMap != null) {
            // Clearing both maps cuts the link from package names to views, so onProgress changes
            // nothing until getView binds rows again.
            this.taskMap.clear();
        }

        if (this.itemsByPackage != null) {
            this.itemsByPackage.clear();
        }

    }

    /**
     * Matches on values, not keys: every package whose state equals taskState is dropped through
     * the iterator, which avoids a ConcurrentModificationException during the loop.
     */
    private void removeFromTaskMap(ItemProgressState taskState) {
        if (this.taskMap != null && this.taskMap.size() > 0) {
            Iterator iterator = this.taskMap.keySet().iterator();

            while (iterator.hasNext()) {
                String packageName = (String) iterator.next();
                ItemProgressState progressState = (ItemProgressState) this.taskMap.get(packageName);
                if (progressState.equals(taskState)) {
                    iterator.remove();
                    this.taskMap.remove(packageName);
                }
            }
        }
    }

    /**
     * Maps the item's status to the ring background, the label and the enabled state. Status 2
     * greys the label with a fixed ARGB color and disables the ring. Every other status first
     * restores the saved colors and re-enables the ring, which undoes that state on a recycled
     * view. Statuses 1, 7, 8 and 9 keep the current progress, while 0, 6 and unknown values show
     * the same start look.
     */
    private static void updateButtonState(AppInfo appInfo, TextView statusText, CircleProgress progressBar) {
        int status = appInfo.getStatus();
        Log.d("vivolauncher.RecommendListAdapter", "title zh= " + appInfo.getTitle() + "------status=" + status);
        // The first label ever passed in supplies the saved colors, so it must still have its
        // default colors at that point.
        if (defaultStatusColors == null) {
            defaultStatusColors = statusText.getTextColors();
        }
        if (status != 2) {
            statusText.setTextColor(defaultStatusColors);
            progressBar.setEnabled(true);
        }
        if (status == 3) {
            progressBar.setProgress(0);
            progressBar.setBackgroundResource(R.drawable.list_update_app);
            statusText.setText(R.string.package_update);
        } else if (status == 4) {
            progressBar.setProgress(0);
            progressBar.setBackgroundResource(R.drawable.list_open_app);
            statusText.setText(R.string.opened);
        } else if (status == 1) {
            progressBar.setBackgroundResource(R.drawable.list_download_app);
            statusText.setText(R.string.download_wait);
        } else if (status == 2) {
            progressBar.setProgress(0);
            progressBar.setBackgroundResource(R.drawable.list_installing_app);
            statusText.setText(R.string.install_label);
            statusText.setTextColor(-12303292);
            progressBar.setEnabled(false);
            progressBar.clearFocus();
        } else if (status == 6) {
            progressBar.setProgress(0);
            progressBar.setBackgroundResource(R.drawable.list_download_start);
            statusText.setText(R.string.download_app);
        } else if (status == 5) {
            progressBar.setProgress(0);
            progressBar.setBackgroundResource(R.drawable.installing_app);
            statusText.setText(R.string.install_label);
        } else if (status == 7) {
            progressBar.setBackgroundResource(R.drawable.list_download_app);
            statusText.setText(R.string.download_wait);
        } else if (status == 9 || status == 8) {
            progressBar.setBackgroundResource(R.drawable.list_download_continue);
            statusText.setText(R.string.continue_label);
        } else {
            progressBar.setProgress(0);
            progressBar.setBackgroundResource(R.drawable.list_download_start);
            statusText.setText(R.string.download_app);
        }
    }

}
