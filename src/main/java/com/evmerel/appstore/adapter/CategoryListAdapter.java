/*
 * Binds category rows for a two-column list: each list row holds up to two CategoryItem entries,
 * one in a left half and one in a right half. getView first asks the base adapter for a view and
 * returns it unchanged when one is given. Otherwise it inflates or reuses a row, whose child views
 * are cached in a ListItemViewHolder stored as the row's tag. For each half that has an item it
 * starts three ImageLoadTask jobs through AsyncTaskUtils, sets the title and attaches a click
 * listener; a half with no item is hidden. initialize builds the AdvertisingLoader from the
 * handler, dataSource and requestConfig the base class provides.
 */
package com.evmerel.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AdvertisingLoader;
import com.evmerel.appstore.parser.CategoryItem;
import com.evmerel.appstore.parser.DoubleColumnRow;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.base.DoubleColumnBaseListView;
import com.vivo.launcher.R;

public final class CategoryListAdapter extends DoubleColumnListViewAdapter
{
  /**
   * Public so the hosting list can register it as its recycler listener; it is built with a
   * reference to this adapter.
   */
  public AbsListView.RecyclerListener recyclerListener = new ScrapRecycleCanceller(this);
  /**
   * Package-visible and null until setItemListener is called.
   */
  ResultCallback itemListener = null;
  private String keyword = null;

  public CategoryListAdapter(Context paramContext, LoaderThreadManager paramLoaderThreadManager, HttpConnect paramHttpConnect, DoubleColumnBaseListView paramDoubleColumnBaseListView)
  {
    super(paramContext, paramLoaderThreadManager, paramHttpConnect, paramDoubleColumnBaseListView);
    // Kept for initialize, which casts it to Activity, and for the image tasks started in getView.
    this.context = paramContext;
  }

  @Override
  protected final void initialize()
  {
    // The context must be an Activity, or this cast throws ClassCastException.
    this.loader = new AdvertisingLoader((Activity)this.context, this.handler, this.dataSource, this.requestConfig);
  }

  /**
   * Load-state changes are ignored; nothing in this adapter reacts to them.
   */
  @Override
  public final void onLoadStateChanged(int paramInt, boolean paramBoolean)
  {
  }

  /**
   * Replaces any earlier listener; passing null clears it.
   */
  public final void setItemListener(ResultCallback paramResultCallback)
  {
    this.itemListener = paramResultCallback;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Use the base adapter's view when it supplies one
    View localView = super.getView(position, convertView, parent);
    // When the base class returns a view, that view is returned as is and none of the category
    // binding below runs.
    if (localView != null)
    {
      convertView = localView;
    }
    else
    {
      // Rows that reach this point must be DoubleColumnRow objects whose entries are CategoryItem,
      // or the casts here and below throw ClassCastException.
      DoubleColumnRow localDoubleColumnRow = (DoubleColumnRow)getItem(position);
      ListItemViewHolder viewHolder;
      // A new row looks up every child view once and caches it in the holder, so recycled rows
      // skip findViewById. Both halves use the same child ids, which is why each lookup is scoped
      // to the leftItem or rightItem container.
      if (convertView == null)
      {
        convertView = this.inflater.inflate(R.layout.category_base_list_item, parent, false);
        viewHolder = new ListItemViewHolder();
        viewHolder.itemView = ((LinearLayout)convertView.findViewById(R.id.leftItem));
        viewHolder.iconView1 = ((ImageView)viewHolder.itemView.findViewById(R.id.category_icon));
        viewHolder.iconView2 = ((ImageView)viewHolder.itemView.findViewById(R.id.category_icon2));
        viewHolder.iconView3 = ((ImageView)viewHolder.itemView.findViewById(R.id.category_icon3));
        viewHolder.titleView = ((TextView)viewHolder.itemView.findViewById(R.id.category_title));
        // Each half gets its own listener, created once per inflated row and reused every time the
        // row is rebound.
        viewHolder.clickListener1 = new ViewHolderClickListener(this);
        viewHolder.itemView2 = ((LinearLayout)convertView.findViewById(R.id.rightItem));
        viewHolder.imageView1 = ((ImageView)viewHolder.itemView2.findViewById(R.id.category_icon));
        viewHolder.imageView2 = ((ImageView)viewHolder.itemView2.findViewById(R.id.category_icon2));
        viewHolder.imageView3 = ((ImageView)viewHolder.itemView2.findViewById(R.id.category_icon3));
        viewHolder.titleView2 = ((TextView)viewHolder.itemView2.findViewById(R.id.category_title));
        viewHolder.clickListener2 = new ViewHolderClickListener(this);
        convertView.setTag(viewHolder);
      }
      else
      {
        // A recycled row was inflated by the branch above, so its tag is always a
        // ListItemViewHolder.
        viewHolder = (ListItemViewHolder)convertView.getTag();
      }

      // Rebinding replaces the holder's task and loader references with new ones for the current
      // item.
      if (localDoubleColumnRow.getFirst() != null)
      {
        viewHolder.itemView.setVisibility(View.VISIBLE);
        CategoryItem leftItem = (CategoryItem)localDoubleColumnRow.getFirst();
        viewHolder.iconTask1 = new ImageLoadTask(leftItem.getPictureUrl(), viewHolder.iconView1, this.context, 6);
        viewHolder.iconLoader1 = new AsyncTaskUtils();
        if (!viewHolder.iconTask1.isCancelled())
        {
          // A failure to start one task is logged and swallowed, so the remaining icons and the
          // title are still bound.
          try
          {
            viewHolder.iconLoader1.executeTask(viewHolder.iconTask1);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        viewHolder.iconTask2 = new ImageLoadTask(leftItem.getUrl(), viewHolder.iconView2, this.context, 6);
        viewHolder.iconLoader2 = new AsyncTaskUtils();
        if (!viewHolder.iconTask2.isCancelled())
        {
          try
          {
            viewHolder.iconLoader2.executeTask(viewHolder.iconTask2);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        viewHolder.iconTask3 = new ImageLoadTask(leftItem.getTitle(), viewHolder.iconView3, this.context, 6);
        viewHolder.iconLoader3 = new AsyncTaskUtils();
        if (!viewHolder.iconTask3.isCancelled())
        {
          try
          {
            viewHolder.iconLoader3.executeTask(viewHolder.iconTask3);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        viewHolder.titleView.setText(leftItem.getDisplayName());
        // The half's tag is set to its CategoryItem, so the click listener, which receives this
        // view, can reach the item.
        viewHolder.itemView.setTag(leftItem);
        viewHolder.itemView.setOnClickListener(viewHolder.clickListener1);
      }
      else
      {
        // INVISIBLE rather than GONE keeps the empty half's space, so the other half stays in its
        // own column.
        viewHolder.itemView.setVisibility(View.INVISIBLE);
      }

      if (localDoubleColumnRow.getSecond() != null)
      {
        // Mirrors the left half, using the second set of holder fields: imageView1 to imageView3
        // and iconTask4 to iconTask6.
        viewHolder.itemView2.setVisibility(View.VISIBLE);
        CategoryItem rightItem = (CategoryItem)localDoubleColumnRow.getSecond();
        viewHolder.iconTask4 = new ImageLoadTask(rightItem.getPictureUrl(), viewHolder.imageView1, this.context, 6);
        viewHolder.iconLoader4 = new AsyncTaskUtils();
        if (!viewHolder.iconTask4.isCancelled())
        {
          try
          {
            viewHolder.iconLoader4.executeTask(viewHolder.iconTask4);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        viewHolder.iconTask5 = new ImageLoadTask(rightItem.getUrl(), viewHolder.imageView2, this.context, 6);
        viewHolder.iconLoader5 = new AsyncTaskUtils();
        if (!viewHolder.iconTask5.isCancelled())
        {
          try
          {
            viewHolder.iconLoader5.executeTask(viewHolder.iconTask5);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        viewHolder.iconTask6 = new ImageLoadTask(rightItem.getTitle(), viewHolder.imageView3, this.context, 6);
        viewHolder.iconLoader6 = new AsyncTaskUtils();
        if (!viewHolder.iconTask6.isCancelled())
        {
          try
          {
            viewHolder.iconLoader6.executeTask(viewHolder.iconTask6);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        viewHolder.titleView2.setText(rightItem.getDisplayName());
        viewHolder.itemView2.setTag(rightItem);
        viewHolder.itemView2.setOnClickListener(viewHolder.clickListener2);
      }
      else
      {
        viewHolder.itemView2.setVisibility(View.INVISIBLE);
      }
      // The row itself is made non-focusable; only the two halves carry click listeners.
      convertView.setFocusable(false);
    }
    return convertView;
  }
}
