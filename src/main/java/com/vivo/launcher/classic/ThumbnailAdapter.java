/*
 * Exposes the thumbnail page's items list as grid views, with the list position as the item id.
 * Each getView call sets the item's grid coordinates from its position in three columns and links
 * it back to the page. It then reuses or inflates the item view, binds it, hides selected items
 * and replays any pending animation. The animation listeners that change items call
 * notifyDataSetChanged, which leads back here.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vivo.launcher.R;

final class ThumbnailAdapter extends BaseAdapter {
  final ThumbnailPage page;
  protected final LayoutInflater inflater;
  
  public ThumbnailAdapter(ThumbnailPage paramThumbnailPage, Context paramContext) {
    this.page = paramThumbnailPage;
    this.inflater = LayoutInflater.from(paramContext);
  }
  
  public final int getCount() {
    return this.page.items.size();
  }
  
  public final Object getItem(int paramInt) {
    return this.page.items.get(paramInt);
  }
  
  public final long getItemId(int paramInt) {
    return paramInt;
  }
  
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    ThumbnailData localThumbnailData = (ThumbnailData)getItem(paramInt);
    // Each time the view of an animating item is built, that item is recorded on the page.
    if (localThumbnailData.isAnimating) {
      this.page.animatingItem = localThumbnailData;
    }
    for (;;) {
      Log.d("vivoLauncher.ThumbnailPage", "getView -------------------------- position is " + paramInt);
      // Column and row come from a three-column layout, e.g. position 7 gives column 1, row 2.
      localThumbnailData.pivotX = (paramInt % 3);
      localThumbnailData.pivotY = (paramInt / 3);
      localThumbnailData.pageView = this.page;
      // Recycled views skip inflation and listener setup, which were already done for them.
      if (paramView == null) {
        paramView = this.inflater.inflate(R.layout.thumbnail_item, paramViewGroup, false);
        paramView.setLongClickable(true);
        paramView.setClickable(true);
        paramView.setOnClickListener(this.page);
      }
      ((ThumbnailItem)paramView).bind(localThumbnailData, this.page.host);
      // Visibility is reset before the selected check, so a recycled view hidden for a selected
      // item reappears for an unselected one.
      paramView.setVisibility(View.VISIBLE);
      if (localThumbnailData.selected) {
        paramView.setVisibility(View.INVISIBLE);
      }
      // Any animation left on a recycled view is stopped before the item's own animation, if it
      // has one, starts.
      paramView.clearAnimation();
      if (localThumbnailData.animation != null) {
        paramView.startAnimation(localThumbnailData.animation);
      }
      return paramView;
    }
  }
}
