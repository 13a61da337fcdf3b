/*
 * Wraps a ListView in a FrameLayout. The list has a header with the comment summary (average
 * score, rating bar, comment count, per-star bar image, create button and tip) and a footer that
 * shows loading or load more. A separate loading frame covers the screen while the list is empty.
 * onFinishInflate finds and wires these children, so the setters that touch them only work after
 * inflation. setAdapter attaches the adapter and registers a data observer. showLoading and
 * refreshFooter switch between the loading frame and the footer based on the adapter's count.
 * refreshFooter also rebinds the summary from the CommentInfo passed to setCommentInfo.
 */
package com.vivo.game.ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vivo.game.data.CommentInfo;
import com.vivo.game.util.ViewStarsAmount;
import com.vivo.launcher.R;

import java.util.ArrayList;

public class CommentListView extends FrameLayout {
    
    public ListView listView = null;
    private Context context = null;
    public LinearLayout loadingFrame = null;
    public ProgressBar loadingProgress = null;
    public TextView loadingText = null;
    public LinearLayout footerView = null;
    
    protected LayoutInflater layoutInflater = null;
    public TextView loadingLabel = null;
    public ProgressBar footerProgress = null;
    public CommentAdapter adapter = null;
    private LinearLayout headerView = null;
    
    public LinearLayout createCommentButton = null;
    
    private TextView averageScoreText = null;
    private RatingBar ratingBar = null;

    private TextView commentAmountText = null;
    private ViewStarsAmount starsAmount = null;
    
    private TextView createCommentTips = null;
    
    private boolean footerAttached = false;
    /**
     * Each constructor creates the scroll listener so it exists before onFinishInflate attaches it
     * to the list.
     */
    private ListScrollListener scrollListener = null;
    
    private CommentInfo commentInfo = null;
    private View headerDivider = null;
    
    public CommentListView(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        scrollListener = new ListScrollListener(this);
    }

    public CommentListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        scrollListener = new ListScrollListener(this);
    }

    public CommentListView(Context context, AttributeSet attributeset, int theme) {
        super(context, attributeset, theme);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        scrollListener = new ListScrollListener(this);
    }
    
    public final LinearLayout getCreateCommentButton() {
        return createCommentButton;
    }
    
    public final void setCreateCommentTipsText(int id) {
        createCommentTips.setText(id);
    }
    
    public final void setCreateCommentListener(OnClickListener listener) {
        createCommentButton.setOnClickListener(listener);
    }
    
    public final void setCommentInfo(CommentInfo info) {
        commentInfo = info;
    }
    
    /**
     * Adds the footer only when the list has none, which happens after refreshFooter has removed
     * it, and hides it until showLoading runs. A new AdapterDataObserver is registered on each
     * call.
     */
    public final void setAdapter(CommentAdapter adapter) {
        this.adapter = adapter;
        if(listView != null) {
            if(listView.getFooterViewsCount() == 0 && !footerAttached) {
                listView.addFooterView(footerView, null, false);
                footerView.setVisibility(View.GONE);
            }
            listView.setAdapter(adapter);
            this.adapter.registerDataSetObserver(new AdapterDataObserver(this));
        }
    }
    
    public final void showLoading() {
        // With no items, the list is hidden and the full loading frame is shown. Otherwise the
        // list stays visible, and the footer shows a spinner with its clicks disabled while
        // loading.
        if(adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading_string);
            loadingFrame.setVisibility(View.VISIBLE);
        } else {
            loadingLabel.setText(context.getString(R.string.loading_string));
            loadingLabel.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
            footerProgress.setVisibility(View.VISIBLE);
            footerView.setOnClickListener(null);
            footerView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A null info leaves the header unchanged.
     */
    public final void bindCommentSummary(CommentInfo info) {
        if(info != null) {
           
            averageScoreText.setText(String.valueOf(info.getAverageScore()));
            ratingBar.setRating(info.getAverageScore());
            
            // The comment_amount string is formatted with the comment count.
            commentAmountText.setText(context.getResources().getString(R.string.comment_amount, info.getCommentNum()));
            
            ArrayList list = new ArrayList();
            list.add(info.getScoreOne());
            list.add(info.getScoreTwo());
            list.add(info.getScoreThree());
            list.add(info.getScoreFour());
            list.add(info.getScoreFive());
            
            // The five per-star counts, ordered from one star to five, become a bitmap that serves
            // as the bar view's background.
            starsAmount.setBackgroundDrawable(starsAmount.createRateBitmap(list));
        }
    }
    
    public final void refreshFooter() {
        int income = adapter.getCount();
        // With zero items, the list is shown with just its header and visible divider, and the
        // footer is hidden.
        if(income == 0) {
            listView.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            headerDivider.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the loading frame is replaced by the list if it is still showing, and the
            // footer becomes a clickable load-more button.
            if(loadingFrame.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                loadingFrame.setVisibility(View.GONE);
            }
            loadingLabel.setText(context.getString(R.string.load_more));
            loadingLabel.setGravity(android.view.Gravity.CENTER);
            footerProgress.setVisibility(View.GONE);
            footerView.setOnClickListener(new LoadMoreListener(CommentListView.this));
        }
        
        // The summary is rebound from the stored commentInfo on each refresh.
        bindCommentSummary(commentInfo);
        
        // When no more pages remain, a list of more than 25 items keeps a non-clickable loaded
        // label. For example, 30 items keep the label and 10 items remove the footer. The
        // footer-count check prevents removing it twice.
        if(!adapter.hasMore() && listView.getFooterViewsCount() != 0) {
            if(income > 25) {
                loadingLabel.setText(context.getString(R.string.loaded));
                footerProgress.setVisibility(View.GONE);
                footerView.setOnClickListener(null);
            } else {
                listView.removeFooterView(footerView);
            }
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // The layout must contain android.R.id.list. If it is missing, NotFoundException jumps
            // to the catch below, and the remaining child fields stay null.
            listView = (ListView)findViewById(android.R.id.list);
            if(listView == null) {
                throw new Resources.NotFoundException();
            }
            
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // The list takes no focus, and its dividers are removed through a null divider with
            // zero height.
            listView.setFocusable(false);
            listView.setScrollContainer(false);
            listView.setHeaderDividersEnabled(true);
            listView.setFooterDividersEnabled(true);
            listView.setItemsCanFocus(false);
            
            listView.setOnScrollListener(scrollListener);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            
            // Inflated with the list as the parent for layout parameters but not attached, then
            // added below as a non-selectable header.
            headerView = (LinearLayout)layoutInflater.inflate(R.layout.game_comment_list_header, listView, false);
            createCommentButton = (LinearLayout)headerView.findViewById(R.id.create_comment);           
            createCommentTips = (TextView)headerView.findViewById(R.id.create_comment_tips);         
           
            averageScoreText = (TextView) headerView.findViewById(R.id.comment_average_score);
            ratingBar = (RatingBar) headerView.findViewById(R.id.ratingbar);
            // Disabling the rating bar makes it display-only.
            ratingBar.setEnabled(false);          
            commentAmountText = (TextView) headerView.findViewById(R.id.comment_amount);
            starsAmount = (ViewStarsAmount) headerView.findViewById(R.id.comment_star_amount);  
            headerDivider = headerView.findViewById(R.id.header_divide);
            
            listView.addHeaderView(headerView, null, false);
         
            footerView = (LinearLayout)layoutInflater.inflate(R.layout.game_loading_view, listView, false);
            loadingLabel = (TextView)footerView.findViewById(R.id.loading_label);
            footerProgress = (ProgressBar)footerView.findViewById(R.id.loading_progressbar);
            if(footerView == null) {
                throw new Resources.NotFoundException();
            }
            footerView.setBackgroundDrawable(null);
            // The footer is added at inflation, so a later setAdapter finds one footer and does
            // not add another.
            listView.addFooterView(footerView, null, false);            
            
            // The loading frame is looked up in this layout's own children, not in the list
            // header.
            loadingFrame = (LinearLayout)findViewById(R.id.loading_frame);
            if(loadingFrame == null) {
                throw new Resources.NotFoundException();
            }
            loadingProgress = (ProgressBar)findViewById(R.id.loading_progress);
            loadingText = (TextView)findViewById(R.id.loading_textview);
            // Covers an adapter assigned before inflation: setAdapter stores it but cannot attach
            // it while listView is null, so it is attached here.
            if(adapter != null) {
                listView.setAdapter(adapter);
                // display divider
                headerDivider.setVisibility(View.VISIBLE);
            }
           
        } catch(Exception e) {
        }
    }
}
