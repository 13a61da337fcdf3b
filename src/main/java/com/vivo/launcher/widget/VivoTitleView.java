/*
 * Draws a fixed-height title bar from an inflated layout with a title, a left area holding a text
 * button or an arrow button, and a right button. The constructor reads the title from styled
 * attributes, adds the inflated view as its child, looks up its parts and registers itself as
 * their click listener. onClick forwards left and right clicks to a single TitleViewListener,
 * while setLeftText and setRightText decide which side parts are shown.
 */
package com.vivo.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.StyleableAttrIds;

public class VivoTitleView extends RelativeLayout implements View.OnClickListener {
    private Context context = null;
    private View titleContainer = null;
    private RelativeLayout leftLayout = null;
    private RelativeLayout rightLayout  = null;
    private Button leftButton = null;
    private Button leftArrowButton = null;
    private Button rightButton = null;
    private View leftLine = null;
    private View rightLine = null;
    private TextView titleText = null;
    boolean enabledFlag = false;
    boolean visibleFlag = false;
    private String titleString = "";
    private TitleViewListener listener = null;

    public VivoTitleView(Context context) {
        this(context, null);
    }

    public VivoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray a = this.context.obtainStyledAttributes(attrs,
                StyleableAttrIds.titleViewAttrs);
        // getString yields null when the attribute is not set, which the null check before setText
        // covers.
        titleString = a.getString(4);
        // Recycled right after the read, so the TypedArray must not be used afterwards.
        a.recycle();

        // Inflated against this view, the layout's root keeps its own size (the whole bar), so the
        // title centres in the bar beside the left button rather than over it.
        titleContainer = LayoutInflater.from(this.context).inflate(R.layout.vivo_titleview, this, false);
        this.addView(titleContainer);

        titleText = (TextView)titleContainer.findViewById(R.id.title);
        leftLayout = (RelativeLayout)titleContainer.findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout)titleContainer.findViewById(R.id.right_layout);
        leftButton = (Button)titleContainer.findViewById(R.id.left_btn);
        leftArrowButton = (Button)titleContainer.findViewById(R.id.left_arrow_btn);
        rightButton = (Button)titleContainer.findViewById(R.id.right_btn);
        leftLine = titleContainer.findViewById(R.id.left_line);
        rightLine = titleContainer.findViewById(R.id.right_line);

        titleText.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        leftArrowButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        this.setBackgroundResource(R.drawable.vivo_titleview_bg);

        if(titleString != null)
            titleText.setText(titleString);
    }

    public final View getLeftLayout() {
        return leftLayout;
    }

    /**
     * Replaces any earlier listener; with null, clicks still reach onClick but are not forwarded.
     */
    public final void setListener(TitleViewListener titleViewListener) {
        listener = titleViewListener;
    }

    public final void setTitle(CharSequence text) {
        if(titleText != null)
            titleText.setText(text);
    }

    /**
     * Forces the left area visible even when disabling it, and hides the left line; the text and
     * which button shows are left unchanged.
     */
    public final void setLeftEnabled(boolean enabled) {
        if(leftLayout != null) {
            leftLayout.setEnabled(enabled);
            leftLayout.setVisibility(View.VISIBLE);
        }
        if(leftButton != null)
            leftButton.setEnabled(enabled);
        if(leftArrowButton != null)
            leftArrowButton.setEnabled(enabled);
        if(leftLine != null)
            leftLine.setVisibility(View.GONE);
    }

    public final Button getRightButton() {
        return rightButton;
    }

    /**
     * A null text hides the left area and line, and an empty String shows only the arrow button.
     * Any other text shows the text button with that text and hides the arrow. An empty
     * StringBuilder does not equal "", so it takes the text-button branch.
     */
    public final void setLeftText(CharSequence text) {
        if(text != null) {
            if(leftLayout != null)
                leftLayout.setVisibility(View.VISIBLE);
            if(leftLine != null)
                leftLine.setVisibility(View.GONE);
            if(leftLayout != null)
                leftLayout.setVisibility(View.VISIBLE);
            if(text != null && text.equals("")) {
                leftButton.setVisibility(View.GONE);
                leftArrowButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(text);
                leftArrowButton.setVisibility(View.GONE);
            }
        } else {
            if(leftLayout != null)
                leftLayout.setVisibility(View.GONE);
            if(leftLine != null)
                leftLine.setVisibility(View.GONE);
        }
    }

    /**
     * A null text hides the right area and line; otherwise the area is shown and the text set, but
     * rightButton's own visibility is left unchanged.
     */
    public final void setRightText(CharSequence text) {
        if(text != null) {
            if(rightLayout != null)
                rightLayout.setVisibility(View.VISIBLE);
            if(rightLine != null)
                rightLine.setVisibility(View.GONE);
            if(rightLayout != null)
                rightLayout.setVisibility(View.VISIBLE);
            if(rightButton != null)
                rightButton.setText(text);
        } else {
            if(rightLayout != null)
                rightLayout.setVisibility(View.GONE);
            if(rightLine != null)
                rightLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The left area and both left buttons all report onLeftClicked. Only rightButton reports
        // onRightClicked, since the right area has no click listener.
        if(id == leftLayout.getId() || id == leftButton.getId() || id == leftArrowButton.getId()) {
            if(listener != null)
                listener.onLeftClicked();
        } else if(id == rightButton.getId()) {
            if(listener != null)
                listener.onRightClicked();
        } else if(id == titleText.getId() && listener != null) {
            // clicks on the title are not forwarded
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured as the parent asks, but height is always EXACTLY the
        // vivoTitleViewHeight dimension, so if it resolves to 96 px the bar is 96 px tall whatever
        // the layout params say.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                context.getResources().getDimensionPixelSize(R.dimen.vivoTitleViewHeight), MeasureSpec.EXACTLY));
    }
}
