/*
 * Title bar holding a back area, a title and a commit area; the child views are looked up in
 * onFinishInflate, so every method here needs inflation to have finished. Callers set the title
 * from a resource or a string, attach the back and commit click handlers, and show or hide the
 * commit area.
 */
package com.evmerel.appstore.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.util.Locale;

public class HeaderView extends RelativeLayout {
    private ImageView divider = null;
    private TextView backText;
    private TextView commitButton;
    Context context;
    private View backView = null;
    private View commitView = null;
    private ImageView rightDivider = null;
    private TextView titleView;

    public HeaderView(Context context) {
        super(context);
        this.context = context;
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HeaderView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.context = context;
    }

    public final void showBackView() {
        backView.setVisibility(View.VISIBLE);
    }

    public final void setTitle(int i) {
        titleView.setText(i);
    }

    public final void setCommitClickListener(android.view.View.OnClickListener onclicklistener) {
        // The listener goes on the commit text view, not on the commit area that the show and hide
        // methods toggle.
        commitButton.setOnClickListener(onclicklistener);
    }

    public final void setTitle(String s) {
        titleView.setText(s);
    }

    public final void setBackClickListener() {
        // Back clicks always go to a HeaderBackClickListener bound to this header; callers cannot
        // pass their own.
        backView.setOnClickListener(new HeaderBackClickListener(this, (byte) 0));
    }

    public final void hideCommitView() {
        // INVISIBLE, so the commit area keeps its space in the layout.
        commitView.setVisibility(View.INVISIBLE);
    }

    public final void showCommitView() {
        // Checked on each show: an English default locale sets the commit text to 12sp
        // (setTextSize's default unit), and nothing here restores the size for other locales.
        if (Locale.getDefault().getLanguage().equals("en")) {
            commitButton.setTextSize(12F);
        }
        commitView.setVisibility(View.VISIBLE);
    }

    public final View getCommitButton() {
        return commitButton;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        backText = (TextView) findViewById(R.id.back);
        commitButton = (TextView) findViewById(R.id.commit);
        titleView = (TextView) findViewById(R.id.title);
        divider = (ImageView) findViewById(R.id.divider);
        backView = findViewById(R.id.back_view);
        commitView = findViewById(R.id.commit_view);
        rightDivider = (ImageView) findViewById(R.id.right_divider);
    }
}
