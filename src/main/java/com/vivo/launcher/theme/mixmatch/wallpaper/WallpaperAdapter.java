/*
 * Feeds Wallpaper's two-page ViewPager. Both page views are built once in the constructor and
 * handed out by instantiateItem, while selectPage reloads the local list or gives focus to the
 * online page. The grid's cells come from LocalAdapter, which reads this adapter's items list, and
 * taps on them come back to onItemClick, which opens the gallery through the listener or launches
 * ConfirmWallPaper. release passes on to the online page.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.local.ConfirmWallPaper;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.WallpaperOnlineFragment;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.util.ArrayList;

/**
 * The two pages of Wallpaper: 0 the local grid, 1 the online categories. The local grid starts
 * with the gallery cell and the built-in default, then the pictures of the type's folder; a
 * picture opens ConfirmWallPaper at its page (default 0, file n at n).
 */
public final class WallpaperAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
    private final Wallpaper wallpaper;
    private final int type;
    private final GridView localGrid;
    private final WallpaperOnlineFragment onlinePage;
    /**
     * Starts empty, so the grid shows only its two fixed cells until selectPage(0) loads the
     * folder.
     */
    private ArrayList items = new ArrayList();
    /**
     * Null until setListener is called; until then a tap on the gallery cell does nothing.
     */
    private GalleryListener listener;

    public WallpaperAdapter(Wallpaper wallpaper, int type) {
        this.wallpaper = wallpaper;
        this.type = type;
        localGrid = new GridView(wallpaper);
        // Lock-screen type 1 uses the three-column count and any other type the two-column one,
        // and the cells are sized for 3 or 2 columns to match.
        localGrid.setNumColumns(type == 1 ? WallpaperUtils.threeColumnDivisor : WallpaperUtils.twoColumnDivisor);
        localGrid.setAdapter(new LocalAdapter());
        localGrid.setOnItemClickListener(this);
        onlinePage = new WallpaperOnlineFragment(wallpaper, type);
    }

    public final void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    /** Page 0 rereads the folder; page 1 gets the focus that starts its loads. */
    public final void selectPage(int page) {
        if (page == 0) {
            // The list is replaced, not merged, and notifyDataSetChanged makes the grid redraw
            // with the new count.
            items = WallpaperUtils.loadLocalWallpapers(type);
            ((BaseAdapter) localGrid.getAdapter()).notifyDataSetChanged();
        }
        // This runs on every page change, so the online page is told both when it gains focus on
        // page 1 and when it loses it.
        onlinePage.onFragmentFocus(page == 1);
    }

    public final void release() {
        onlinePage.release();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            if (listener != null) {
                listener.openGallery();
            }
        } else {
            Intent intent = new Intent(wallpaper, ConfirmWallPaper.class);
            intent.putExtra("type", type);
            // pos is the ConfirmWallPaper page. Grid position 1, the default, becomes page 0, and
            // grid position 3, the second file, becomes page 2.
            intent.putExtra("pos", position - 1);
            wallpaper.startActivity(intent);
        }
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // The same two views are returned every time, so destroyItem only detaches them, and they
        // can be added again later.
        View page = position == 0 ? localGrid : onlinePage;
        ((ViewPager) container).addView(page);
        return page;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final void startUpdate(View container) {
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    private final class LocalAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The gallery and default cells come before the files, so an empty folder still gives
            // a count of 2.
            return items.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // The two fixed cells have no item, so positions 0 and 1 return null.
            return position < 2 ? null : items.get(position - 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell still shows its old content, which is why the label and image are
            // set on every call below.
            WallpaperCellView cell = convertView != null ? (WallpaperCellView) convertView
                    : new WallpaperCellView(wallpaper, type, type == 1 ? 3 : 2);
            cell.setLabel(position == 0 ? wallpaper.getString(R.string.wallpaper_gallery) : null);
            if (position == 0) {
                cell.setDefaultImage(R.drawable.wallpaper_gallery);
            } else if (position == 1) {
                cell.setDefaultImage(type == 1 ? R.drawable.wallpaper_lock_default : R.drawable.wallpaper_wall_default);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes a quarter of the width and height, so a 1440x1280 file
                // becomes 360x320.
                options.inSampleSize = 4;
                // The file is decoded on the calling thread each time the cell is bound. A file
                // that cannot be decoded gives a null bitmap and leaves the cell blank.
                Bitmap bitmap = BitmapFactory.decodeFile(((WallpaperItem) items.get(position - 2)).getPath(), options);
                cell.setBitmap(bitmap);
            }
            return cell;
        }
    }
}
