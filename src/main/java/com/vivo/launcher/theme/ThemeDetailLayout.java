/*
 * Builds, in code, a detail card the size of a theme thumbnail. A white image view fills it, a
 * title band covers its top 32 percent, and four right-aligned labels with their value fields sit
 * in two half-width columns from the vertical midpoint down. Views are linked by RelativeLayout
 * rules on fixed ids, so each label row hangs below the one before. Callers fill the author, size,
 * counts and time values through the getters, and onMeasure pins the card to the thumbnail size
 * whatever the parent offers.
 */
package com.vivo.launcher.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.ScreenMetrics;
import com.vivo.launcher.theme.classictheme.ThemeImageCache;

public final class ThemeDetailLayout extends RelativeLayout {
    private TextView detailText;
    private ImageView previewImage;

    private TextView authorLabel;
    private TextView authorValue;
    private TextView sizeLabel;
    private TextView sizeValue;
    private TextView countsLabel;
    private TextView countsValue;
    private TextView timeLabel;
    private TextView timeValue;

    /**
     * Thumbnail dimensions from ThemeImageCache, used as pixel sizes for the children and for the
     * card itself.
     */
    private int width;
    private int height;
    /**
     * Height of the title band, 32 percent of the card height truncated: a height of 400 gives
     * 128.
     */
    private int valueHeight;
    private Context context;
    
    /**
     * Text sizes passed to TextView.setTextSize(float), which reads them as scaled pixels.
     */
    private int titleSize = 24;
    private int textSize = 16;

    public ThemeDetailLayout(Context context) {
        super(context);
        this.context = context;
        // The size is read once at construction, so later changes to the thumbnail size do not
        // resize this card.
        final ScreenMetrics screen = ThemeImageCache.getThumbnailSize(context);
        width = screen.getWidth();
        height = screen.getHeight();
        
        valueHeight = (int)(height*0.32);
        RelativeLayout.LayoutParams params = 
            new RelativeLayout.LayoutParams(width, height);

        previewImage = new ImageView(this.context);
        // Fixed ids let the rules below refer to views; each id must stay unique among this
        // layout's children.
        previewImage.setId(10010);
        previewImage.setBackgroundColor(Color.WHITE);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(previewImage, params);

        params = new RelativeLayout.LayoutParams(width, valueHeight);
        // Aligning the title to the preview's top, and adding it after the preview, draws the band
        // over the upper part of the image.
        params.addRule(RelativeLayout.ALIGN_TOP, previewImage.getId());
        detailText = new TextView(this.context);

        detailText.setId(10011);
        detailText.setBackgroundColor(Color.WHITE);
        detailText.setGravity(Gravity.CENTER);
        detailText.setText(R.string.detail);
        detailText.setTextSize(titleSize);
        detailText.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(detailText, params);

        params = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the first row gets a top margin; a height of 400 starts the author row at 200, and
        // the rows below follow through BELOW rules.
        params.topMargin = height/2;
        authorLabel = new TextView(this.context);
        authorLabel.setId(10012);
        authorLabel.setBackgroundColor(Color.WHITE);
        // Right gravity pushes each label's text against the column divide at width / 2, next to
        // its value.
        authorLabel.setGravity(Gravity.RIGHT);
        authorLabel.setText(R.string.label_author);
        authorLabel.setTextSize(textSize);
        authorLabel.setSingleLine();
        authorLabel.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(authorLabel, params);

        params = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, authorLabel.getId());
        // Each value shares its label's top and sits in the right half-width column; with a width
        // of 300 both columns are 150 wide.
        params.addRule(RelativeLayout.RIGHT_OF, authorLabel.getId());
        authorValue = new TextView(this.context);
        authorValue.setId(10013);
        authorValue.setBackgroundColor(Color.WHITE);
        authorValue.setTextSize(textSize);
        authorValue.setSingleLine();
        authorValue.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(authorValue, params);

        params = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, authorLabel.getId());
        // ALIGN_RIGHT on the label above keeps each lower label in the left column.
        params.addRule(RelativeLayout.ALIGN_RIGHT, authorLabel.getId());
        sizeLabel = new TextView(this.context);
        sizeLabel.setId(10014);
        sizeLabel.setBackgroundColor(Color.WHITE);
        sizeLabel.setGravity(Gravity.RIGHT);
        sizeLabel.setText(R.string.label_size);
        sizeLabel.setTextSize(textSize);
        sizeLabel.setSingleLine();
        sizeLabel.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(sizeLabel, params);

        params = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, sizeLabel.getId());
        params.addRule(RelativeLayout.RIGHT_OF, sizeLabel.getId());
        sizeValue = new TextView(this.context);
        sizeValue.setId(10015);
        sizeValue.setBackgroundColor(Color.WHITE);
        sizeValue.setTextSize(textSize);
        sizeValue.setSingleLine();
        sizeValue.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(sizeValue, params);

        params = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, sizeLabel.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, sizeLabel.getId());
        countsLabel = new TextView(this.context);
        countsLabel.setId(10016);
        countsLabel.setBackgroundColor(Color.WHITE);
        countsLabel.setGravity(Gravity.RIGHT);
        countsLabel.setText(R.string.label_counts);
        countsLabel.setTextSize(textSize);
        countsLabel.setSingleLine();
        countsLabel.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(countsLabel, params);

        params = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, countsLabel.getId());
        params.addRule(RelativeLayout.RIGHT_OF, countsLabel.getId());
        countsValue = new TextView(this.context);
        countsValue.setId(10017);
        countsValue.setBackgroundColor(Color.WHITE);
        countsValue.setTextSize(textSize);
        countsValue.setSingleLine();
        countsValue.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(countsValue, params);

        params = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, countsLabel.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, countsLabel.getId());
        timeLabel = new TextView(this.context);
        timeLabel.setId(10018);
        timeLabel.setBackgroundColor(Color.WHITE);
        timeLabel.setGravity(Gravity.RIGHT);
        timeLabel.setText(R.string.label_time);
        timeLabel.setTextSize(textSize);
        timeLabel.setSingleLine();
        timeLabel.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(timeLabel, params);

        params = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, timeLabel.getId());
        params.addRule(RelativeLayout.RIGHT_OF, timeLabel.getId());
        // timeValue gets no id because no rule refers to it.
        timeValue = new TextView(this.context);
        timeValue.setBackgroundColor(Color.WHITE);
        timeValue.setTextSize(textSize);
        timeValue.setSingleLine();
        timeValue.setTextColor(this.context.getResources().getColor(R.color.theme_normal_text_color));
        addView(timeValue, params);
    }

    /**
     * The value views are returned so callers can set their text; their labels are fixed strings
     * set in the constructor.
     */
    public final TextView getAuthorView() {
        return authorValue;
    }

    public final TextView getSizeView() {
        return sizeValue;
    }

    public final TextView getCountsView() {
        return countsValue;
    }

    public final TextView getTimeView() {
        return timeValue;
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The parent call still measures the children, and the dimension set afterwards replaces
        // the card's own size with the thumbnail size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
