package com.vivo.launcher.classic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.launcher.R;

/**
 * One cell of a screen manager page: the thumbnail of a screen with its delete button, or the
 * "add screen" item (type 2).
 */
public final class ThumbnailItem extends FrameLayout implements View.OnLongClickListener {
    ThumbnailData data;
    private ThumbnailManager manager;
    private ImageView preview;
    private View deleteButton;

    public ThumbnailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preview = (ImageView) findViewById(R.id.thumbnail_preview);
        deleteButton = findViewById(R.id.thumbnail_delete);
        deleteButton.setTag(this);
        setOnLongClickListener(this);
    }

    public final void bind(ThumbnailData data, ThumbnailManager manager) {
        this.data = data;
        this.manager = manager;
        data.itemView = this;
        setTag(data);
        deleteButton.setOnClickListener(manager);
        if (data.pageIndex == 2) {
            preview.setImageResource(R.drawable.thumbnail_add);
            preview.setBackgroundResource(R.drawable.homescreen_preview_bg_nomal);
            deleteButton.setVisibility(View.GONE);
        } else {
            preview.setImageBitmap(data.thumbnail);
            preview.setBackgroundResource(data.isAnimating ? R.drawable.homescreen_preview_bg_currently
                    : R.drawable.homescreen_preview_bg_nomal);
            // A screen with items cannot be deleted here.
            deleteButton.setVisibility(data.cellLayout != null && data.cellLayout.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Where the screen image starts, in the page's coordinates.
     */
    public final int getPreviewX() {
        return getLeft() + preview.getLeft();
    }

    public final int getPreviewY() {
        return getTop() + preview.getTop();
    }

    public final Drawable getPreviewBackground() {
        return preview.getBackground();
    }

    /**
     * A long press starts dragging the thumbnail to another place.
     */
    @Override
    public final boolean onLongClick(View view) {
        if (data == null || data.pageIndex == 2 || manager.isDragInProgress()) {
            return false;
        }
        manager.startDrag(data);
        return true;
    }
}
