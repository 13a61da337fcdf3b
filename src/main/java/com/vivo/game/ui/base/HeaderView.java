package com.vivo.game.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

/**
 * Header bar whose children are looked up by id once inflation finishes. Every show, hide, bind
 * and getter method assumes onFinishInflate has already run and that the layout contains all eight
 * ids; otherwise the fields stay null.
 */
public class HeaderView extends RelativeLayout {
    private TextView backText, commitText, titleText;
    private ImageView divider = null, rightDivider = null;
    private View backView = null, commitView = null;
    private ImageView searchButton = null;

    Context context = null;

    public HeaderView(Context context) {
        super(context);
        this.context = context;
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation completes, so the lookups happen here rather than in
        // the constructors.
        backText = (TextView) findViewById(R.id.back);
        commitText = (TextView) findViewById(R.id.commit);
        titleText = (TextView) findViewById(R.id.title);
        divider = (ImageView) findViewById(R.id.divider);
        backView = findViewById(R.id.back_view);
        commitView = findViewById(R.id.commit_view);
        rightDivider = (ImageView)findViewById(R.id.right_divider);
        searchButton = (ImageView)findViewById(R.id.search_btn);
    }
    
    /**
     * show header back
     */
    public final void showBack() {
        backText.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }
    
    /**
     * hide header back
     */
    public final void hideBack() {
        // INVISIBLE keeps the space of the back text and divider, so neighbouring views in the
        // RelativeLayout do not move.
        backText.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
    }
    
    /**
     * show header commit
     */
    public final void showCommit() {
        commitText.setVisibility(View.VISIBLE);
        rightDivider.setVisibility(View.VISIBLE);
        // Commit and search share the right side: showing or hiding commit always removes the
        // search button.
        searchButton.setVisibility(View.GONE);
    }
    
    /**
     * hide header commit
     */
    public final void hideCommit() {
        commitText.setVisibility(View.INVISIBLE);
        rightDivider.setVisibility(View.INVISIBLE);  
        searchButton.setVisibility(View.GONE);
    }
    
    /**
     * show header search button
     */
    public final void showSearch(){
        // The reverse of showCommit: commit is removed and the right divider stays visible beside
        // the search button.
        commitText.setVisibility(View.GONE);
        rightDivider.setVisibility(View.VISIBLE);  
        searchButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * set header title
     *
     * @param resId
     */
    public final void setTitle(int resId) {
        titleText.setText(resId);
    }

    /**
     * set header title
     *
     * @param title
     */
    public final void setTitle(String title) {
        titleText.setText(title);
    }

    public final View getCommitView() {
        return commitView;
    }
    
    public final TextView getBackText(){
       return backText; 
    }
    
    public final View getBackView(){
        return backView;
     }
    
    /**
     * bind default header back click
     */
    public final void bindDefaultBackClick() {
        // The listener goes on backView, not backText. A later setBackClickListener replaces it,
        // since a view holds one click listener.
        backView.setOnClickListener(new HeaderBackClickListener(this));
    }
    
    public final void bindSearchClick(){
        searchButton.setOnClickListener(new HeaderSearchClickListener(this));
    }
    
    /**
     * set a header back click listener
     *
     * @param listener
     */
    public final void setBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * set a header commit click listener
     *
     * @param listener
     */
    public final void setCommitClickListener(OnClickListener listener) {
        commitView.setOnClickListener(listener);
    }

    /** The back area with its default click: back to the screen before. */
    public final void showBackButton() {
        showBack();
        bindDefaultBackClick();
    }

    public final void initBackButton() {
        showBackButton();
    }

    /** Home is the screen before, as for back. */
    public final void showHomeButton() {
        showBackButton();
    }

    public final void initTitleView() {
        titleText.setVisibility(View.VISIBLE);
    }

    /** The search button with its default click: the game search. */
    public final void showSearchButton() {
        showSearch();
        bindSearchClick();
    }

    public final void initSearchButton() {
        showSearchButton();
    }

    public final void hideSearchButton() {
        searchButton.setVisibility(View.GONE);
    }

    /** The header has no menu or download button of its own: the right side stays empty. */
    public final void initMenuButton() {
        commitText.setVisibility(View.GONE);
    }

    public final void hideMenuButton() {
        commitText.setVisibility(View.GONE);
    }

    public final void hideDownloadButton() {
        commitText.setVisibility(View.GONE);
    }

    /** The top screen of a tab: no back, the title stands alone. */
    public final void showLogo() {
        hideBack();
    }

    public final void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    public final void hideShadow() {
        rightDivider.setVisibility(View.GONE);
    }
}
