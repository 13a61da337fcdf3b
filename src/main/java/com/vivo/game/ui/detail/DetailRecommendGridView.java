/*
 * Frame wrapper that, after inflation, finds a child GridView with id grid_view, gives it
 * numColumns columns and binds a RecommendAdapter to it. setAdapter swaps the AdapterObserver on
 * the adapter. The window attach and detach callbacks register and unregister that observer, and
 * observerRegistered stops a second register or unregister.
 */
package com.vivo.game.ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.vivo.launcher.R;

public class DetailRecommendGridView extends FrameLayout {
   public GridView gridView = null;
   /**
    * Read only in onFinishInflate; changing it later does not reach the grid.
    */
   public int numColumns = 4;
   protected RecommendAdapter adapter = null;
   private AdapterObserver observer = null;
   private boolean observerRegistered = false;

   public DetailRecommendGridView(Context context) {
      this(context, null, 0);
   }

   public DetailRecommendGridView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public DetailRecommendGridView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   /**
    * The old observer is removed first. A new observer is created only when the grid already
    * exists; an adapter set before inflation is bound later by onFinishInflate, but without an
    * observer.
    */
   public final void setAdapter(RecommendAdapter adapter) {
      if (this.adapter != null && this.observerRegistered) {
         this.adapter.unregisterDataSetObserver(this.observer);
      }
      this.observer = null;
      this.observerRegistered = false;
      this.adapter = adapter;
      if (this.gridView != null) {
         this.gridView.setAdapter(adapter);
         this.observer = new AdapterObserver(this);
         this.adapter.registerDataSetObserver(this.observer);
         this.observerRegistered = true;
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Re-registers only an observer created earlier by setAdapter and removed on detach.
      if (this.adapter != null && this.observer != null && !this.observerRegistered) {
         this.adapter.registerDataSetObserver(this.observer);
         this.observerRegistered = true;
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      if (this.adapter != null && this.observerRegistered) {
         this.adapter.unregisterDataSetObserver(this.observer);
         this.observerRegistered = false;
      }
      super.onDetachedFromWindow();
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      try {
         this.gridView = (GridView) this.findViewById(R.id.grid_view);
         this.gridView.setNumColumns(this.numColumns);
         if (this.adapter != null) {
            this.gridView.setAdapter(this.adapter);
         }
      } catch (Resources.NotFoundException e) {
         Log.e("VivoLauncherGame.DetailRecommendGridView", "Can't find necessary layout elements for DetailRecommendGridView");
      }
   }
}
