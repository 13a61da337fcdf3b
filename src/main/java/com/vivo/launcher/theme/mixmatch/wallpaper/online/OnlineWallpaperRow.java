/*
 * Builds a horizontal row of three equal square cells for entries rowIndex*3 to rowIndex*3+2 of a
 * WallpaperLink list. Each cell is a RelativeLayout holding a full-size ImageView and a title
 * label along its bottom. Cell size comes from the shorter screen side, and the gap, image inset
 * and text size depend on screen density. loadThumbnails fills the images from the shared
 * PaperCache using each title as key. A tap opens WallpaperOnlineThumb with the tapped entry's
 * index and the whole list.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.cache.PaperCache;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.util.ArrayList;

/** One list row showing three online wallpapers side by side. */
public final class OnlineWallpaperRow extends LinearLayout implements View.OnClickListener {
    private Context context = null;
    private int type = 1;
    private int rowIndex = 0;
    private RelativeLayout cellOne = null;
    private RelativeLayout cellTwo = null;
    private RelativeLayout cellThree = null;
    private ImageView imageOne = null;
    private ImageView imageTwo = null;
    private ImageView imageThree = null;
    private TextView labelOne = null;
    private TextView labelTwo = null;
    private TextView labelThree = null;
    /**
     * Cell view ids; setId and onClick use the same literal values to map a tapped cell back to
     * offset 0, 1 or 2 in the row.
     */
    private final int idCellOne = 1000000;
    private final int idCellTwo = 1000001;
    private final int idCellThree = 1000002;
    /**
     * The whole shared list; this row reads only its own three entries.
     */
    public ArrayList items = new ArrayList();
    private PaperCache imageCache = null;
    private int cellSize = 0;
    private int cellHeight = 0;
    /**
     * The defaults 14, 10 and 20 stay in force when the density matches none of the values below.
     */
    private int gap = 14;
    private int margin = 10;
    private int textSize = 20;

    public OnlineWallpaperRow(Context ctx, int type, ArrayList items, int rowIndex) {
        super(ctx);
        LinearLayout.LayoutParams cellParams;
        LinearLayout.LayoutParams cellParams2;
        this.context = ctx;
        this.type = type;
        this.items = items;
        this.rowIndex = rowIndex;
        this.imageCache = PaperCache.getInstance();
        Resources res = this.context.getResources();
        int width = res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;
        // Using the shorter side keeps the cells the same size in portrait and landscape.
        int px = width > height ? height : width;
        int dpi = res.getDisplayMetrics().densityDpi;
        // 540px wide screens are treated like a 270 dpi display
        int dpi2 = px == 540 ? 270 : dpi;
        // 160, 240 and 270 dpi share the same values; any other density keeps the field defaults.
        if (dpi2 == 160) {
            this.gap = 10;
            this.margin = 3;
            this.textSize = 16;
        } else if (dpi2 == 240) {
            this.gap = 10;
            this.margin = 3;
            this.textSize = 16;
        } else if (dpi2 == 270) {
            this.gap = 10;
            this.margin = 3;
            this.textSize = 16;
        } else if (dpi2 == 320) {
            this.gap = 16;
            this.margin = 3;
            this.textSize = 16;
        } else if (dpi2 == 480) {
            this.gap = 20;
            this.margin = 4;
            this.textSize = 15;
        } else if (dpi2 == 640) {
            this.gap = 20;
            this.margin = 2;
            this.textSize = 16;
        }
        // The gap is subtracted twice and is not placed between cells, so the centred gravity
        // leaves about one gap at each end. Example: 1080 px at 480 dpi gives gap 20 and (1080 -
        // 40) / 3 = 346 px; 540 px gives gap 10 and (540 - 20) / 3 = 173 px.
        this.cellSize = (px - (this.gap * 2)) / 3;
        // Cells are square.
        this.cellHeight = this.cellSize;
        setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams cellParams4 = new LinearLayout.LayoutParams(this.cellSize, this.cellHeight);
        this.cellOne = new RelativeLayout(this.context);
        this.cellOne.setBackgroundResource(R.drawable.grid_selector_background);
        // Same value as idCellOne, which onClick relies on.
        this.cellOne.setId(1000000);
        addView(this.cellOne, cellParams4);
        // The margin insets the image, so the cell's selector background shows around it.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageParams.topMargin = this.margin;
        imageParams.leftMargin = this.margin;
        imageParams.bottomMargin = this.margin;
        imageParams.rightMargin = this.margin;
        this.imageOne = new ImageView(this.context);
        this.imageOne.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder stays until loadThumbnails finds a cached bitmap for this entry.
        this.imageOne.setImageResource(R.drawable.wallpaper_no_preview_default);
        this.cellOne.addView(this.imageOne, imageParams);
        // The label band is a quarter of the cell height, e.g. 86 px for a 346 px cell.
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.cellHeight / 4);
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The label has no top margin and is pinned to the bottom, so it overlays the lower
        // quarter of the inset image with the same side and bottom insets.
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        labelParams.leftMargin = this.margin;
        labelParams.bottomMargin = this.margin;
        labelParams.rightMargin = this.margin;
        this.labelOne = new TextView(this.context);
        this.labelOne.setGravity(Gravity.CENTER);
        this.labelOne.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled pixels, so 16 here is 16 sp.
        this.labelOne.setTextSize(this.textSize);
        this.labelOne.setBackgroundResource(R.drawable.wallpaper_top_text_bg);
        this.cellOne.addView(this.labelOne, labelParams);
        // The second and third cells repeat the first cell's construction exactly, differing only
        // in id and fields.
        cellParams = new LinearLayout.LayoutParams(this.cellSize, this.cellHeight);
        this.cellTwo = new RelativeLayout(this.context);
        this.cellTwo.setBackgroundResource(R.drawable.grid_selector_background);
        this.cellTwo.setId(1000001);
        addView(this.cellTwo, cellParams);
        RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageParams2.topMargin = this.margin;
        imageParams2.leftMargin = this.margin;
        imageParams2.bottomMargin = this.margin;
        imageParams2.rightMargin = this.margin;
        this.imageTwo = new ImageView(this.context);
        this.imageTwo.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageTwo.setImageResource(R.drawable.wallpaper_no_preview_default);
        this.cellTwo.addView(this.imageTwo, imageParams2);
        RelativeLayout.LayoutParams labelParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.cellHeight / 4);
        labelParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        labelParams2.leftMargin = this.margin;
        labelParams2.bottomMargin = this.margin;
        labelParams2.rightMargin = this.margin;
        this.labelTwo = new TextView(this.context);
        this.labelTwo.setGravity(Gravity.CENTER);
        this.labelTwo.setTextColor(Color.WHITE);
        this.labelTwo.setTextSize(this.textSize);
        this.labelTwo.setBackgroundResource(R.drawable.wallpaper_top_text_bg);
        this.cellTwo.addView(this.labelTwo, labelParams2);
        cellParams2 = new LinearLayout.LayoutParams(this.cellSize, this.cellHeight);
        this.cellThree = new RelativeLayout(this.context);
        this.cellThree.setBackgroundResource(R.drawable.grid_selector_background);
        this.cellThree.setId(1000002);
        addView(this.cellThree, cellParams2);
        RelativeLayout.LayoutParams imageParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageParams3.topMargin = this.margin;
        imageParams3.leftMargin = this.margin;
        imageParams3.bottomMargin = this.margin;
        imageParams3.rightMargin = this.margin;
        this.imageThree = new ImageView(this.context);
        this.imageThree.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageThree.setImageResource(R.drawable.wallpaper_no_preview_default);
        this.cellThree.addView(this.imageThree, imageParams3);
        RelativeLayout.LayoutParams labelParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.cellHeight / 4);
        labelParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        labelParams3.leftMargin = this.margin;
        labelParams3.bottomMargin = this.margin;
        labelParams3.rightMargin = this.margin;
        this.labelThree = new TextView(this.context);
        this.labelThree.setGravity(Gravity.CENTER);
        this.labelThree.setTextColor(Color.WHITE);
        this.labelThree.setTextSize(this.textSize);
        this.labelThree.setBackgroundResource(R.drawable.wallpaper_top_text_bg);
        this.cellThree.addView(this.labelThree, labelParams3);
        this.cellOne.setOnClickListener(this);
        this.cellTwo.setOnClickListener(this);
        this.cellThree.setOnClickListener(this);
        // The list must hold at least rowIndex*3+3 entries, or get throws; for example, row 2
        // reads entries 6, 7 and 8.
        this.labelOne.setText(((WallpaperLink) this.items.get(this.rowIndex * 3)).getTitle());
        this.labelTwo.setText(((WallpaperLink) this.items.get((this.rowIndex * 3) + 1)).getTitle());
        this.labelThree.setText(((WallpaperLink) this.items.get((this.rowIndex * 3) + 2)).getTitle());
    }

    /**
     * The position is passed separately from rowIndex; OnlineWallpaperRowAdapter passes the same
     * value. A cache miss leaves the placeholder in place.
     */
    public final void loadThumbnails(int position) {
        Bitmap image = this.imageCache.getBitmap(((WallpaperLink) this.items.get(position * 3)).getTitle());
        if (image != null) {
            this.imageOne.setImageBitmap(image);
        }
        Bitmap image2 = this.imageCache.getBitmap(((WallpaperLink) this.items.get((position * 3) + 1)).getTitle());
        if (image2 != null) {
            this.imageTwo.setImageBitmap(image2);
        }
        Bitmap image3 = this.imageCache.getBitmap(((WallpaperLink) this.items.get((position * 3) + 2)).getTitle());
        if (image3 != null) {
            this.imageThree.setImageBitmap(image3);
        }
    }

    @Override
    public final void onClick(View v) {
        // Without a lock theme, a network-error toast is shown and nothing opens.
        if (!WallpaperUtils.hasLockTheme(this.context)) {
            WallpaperUtils.showToast(this.context, R.string.wallpaper_network_err);
            return;
        }
        // An id outside the three cells falls back to entry 0.
        int position = 0;
        int id = v.getId();
        if (id == 1000000) {
            position = this.rowIndex * 3;
        } else if (id == 1000001) {
            position = (this.rowIndex * 3) + 1;
        } else if (id == 1000002) {
            position = (this.rowIndex * 3) + 2;
        }
        Intent mainView = new Intent(this.context, WallpaperOnlineThumb.class);
        mainView.putExtra("type", this.type);
        mainView.putExtra("index", position);
        // The list goes into the Intent as a Serializable extra, which works because ArrayList and
        // WallpaperLink are both Serializable.
        mainView.putExtra("data", this.items);
        this.context.startActivity(mainView);
    }
}
