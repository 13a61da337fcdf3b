/*
 * Keeps the items stored in container -111 and shows one scaled icon for each. The cellX values of
 * items form a rank order, nextOrder is the next free rank, and ranks are written to LauncherModel
 * as they are assigned or shifted. Icons are built only while attached: changes made while
 * detached set needsRelayout, and attachTo then rebuilds every icon sorted by rank. Adding and
 * removing can slide the other icons from their old x to their new place, and each change tells
 * the VisibilityListener whether the view is now empty.
 */
package com.vivo.launcher.classic;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.menu.MenuPagedItemsView;
import com.vivo.launcher.classic.menu.OnItemClickListener;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class HideAppsContainer extends MenuPagedItemsView
		implements OnItemClickListener {
	private static final Comparator SORT_COMPARATOR = new ItemRankComparator();
	private Launcher launcher;
	public VisibilityListener listener;
	private ArrayList items;
	private boolean attached;
	/**
	 * One more than the highest rank seen or assigned; used as cellX for newly stored items.
	 */
	private int nextOrder;
	private float scaleFactor;
	private boolean needsRelayout;

	public HideAppsContainer(Context context) {
		this(context, null);
	}

	public HideAppsContainer(Context context, AttributeSet set) {
		this(context, set, 0);
	}

	public HideAppsContainer(Context context, AttributeSet set, int style) {
		super(context, set, style);
		this.items = new ArrayList();
		this.nextOrder = 0;
		this.scaleFactor = 1.0F;

		setItemClickListener(this);
		// Icons shrink by a configured percentage, e.g. 80 gives 0.8.
		this.scaleFactor = (context.getResources().getInteger(
				R.integer.config_workspaceSpringLoadShrinkPercentage) / 100.0F);
	}

	/**
	 * Inflates the layout for the item's type through the current ClassicLauncherFragment; items
	 * must be a DownloadInfo, ShortcutInfo or UserFolderInfo, since any other type leaves iconView
	 * null before it is scaled.
	 */
	private View createIconView(ItemInfo paramItemInfo) {
		ClassicLauncherFragment launcher = (ClassicLauncherFragment)this.launcher.getCurrentFragment();

        View iconView = null;
		if (paramItemInfo instanceof DownloadInfo) {
			iconView = launcher.inflateIcon(R.layout.download_icon, this, (ShortcutInfo)paramItemInfo);
            DownloadInfo info = (DownloadInfo) paramItemInfo;
            ((DownloadAppIcon)iconView).updateStatus(info.status);
		} else if (paramItemInfo instanceof ShortcutInfo) {
            iconView = launcher.inflateIcon(R.layout.shortcut_icon, this, (ShortcutInfo)paramItemInfo);
		} else if (paramItemInfo instanceof UserFolderInfo) {
            iconView = launcher.inflateIcon(R.layout.userfolder_icon, this, (UserFolderInfo)paramItemInfo);
		}
		iconView.setScaleX(this.scaleFactor);
		iconView.setScaleY(this.scaleFactor);
		return iconView;
	}

	/**
	 * Returns null with no change unless both infos are given, newInfo already sits in container
	 * -111 with cellX above zero, and oldInfo is held. The new entry keeps the old list position;
	 * if no child carries oldInfo, the icons are marked for rebuilding instead.
	 */
	final View replaceItem(ItemInfo oldInfo, ItemInfo newInfo) {
		if ((oldInfo == null) || (newInfo == null)
				|| (newInfo.container != -111L) || (newInfo.cellX <= 0)) {
			return null;
		}
		int indexOfItem = this.items.indexOf(oldInfo);
		if (indexOfItem == -1) {
			return null;
		}
		this.items.remove(oldInfo);
		this.items.add(indexOfItem, newInfo);

		View iconView = null;
		int indexOfChild = -1;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			iconView = getChildAt(i);
			if (iconView.getTag() == oldInfo) {
				indexOfChild = i;
				break;
			}
		}

		if (indexOfChild == -1) {
			this.needsRelayout = true;
			return null;
		}

		// The new icon takes the old icon's child index so the visible order stays the same.
		removeViewAt(indexOfChild);
		iconView = createIconView(newInfo);
		addView(iconView, indexOfChild);
		return iconView;
	}

	/**
	 * Returns null for an item already held, or when detached, in which case the item is still
	 * stored and its icon appears on the rebuild at attach.
	 */
	final View addItem(ItemInfo itemInfo, boolean animate) {
		View iconView = null;
		int childCount = this.items.contains(itemInfo) ? -1 : 0;
		if (childCount != 0) {
			return null;
		}
		// Items from another container, or stored here without a rank, get the next rank; an item
		// with a rank keeps it and nextOrder moves past it, e.g. cellX 5 with nextOrder 3 gives
		// nextOrder 6.
		if (((itemInfo.container != -111L)
				|| ((itemInfo.container == -111L) && (itemInfo.cellX < 0)))) {
			itemInfo.cellX = this.nextOrder;
			this.nextOrder += 1;
			LauncherModel.addOrMoveItem(this.launcher, itemInfo, -111L, 0L,
					itemInfo.cellX, 0);
		} else if (itemInfo.cellX >= this.nextOrder) {
			this.nextOrder = (itemInfo.cellX + 1);
		}

		this.items.add(itemInfo);
		// Every added item is persisted with its rank here, including those that kept their own
		// cellX.
		LauncherModel.addOrMoveItem(this.launcher, itemInfo, -111L, 0L,
				itemInfo.cellX, 0);
		if (!this.attached) {
			this.needsRelayout = true;
			return null;
		}
		iconView = createIconView(itemInfo);
		if (animate) {
			childCount = getChildCount();
			float[] x = new float[childCount];

			for (int i = 0; i < childCount; ++i) {
				x[i] = getChildAt(i).getX();
			}

			addView(iconView, 0);
			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();
			// 1073741824 is MeasureSpec.EXACTLY; heightMeasure carries the measured width and is
			// passed first, so the view is measured and laid out again at its current size at
			// once, giving the icons their new positions.
			int heightMeasure = MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824);
			int widthMeasure = MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824);
			requestLayout();
			measure(heightMeasure, widthMeasure);
			int left = getLeft();
			int top = getTop();
			int right = getRight();
			int bottom = getBottom();
			layout(left, top, right, bottom);
			AnimatorSet animatorSet = new AnimatorSet();
			childCount += 1;

			// After the insert at index 0, child i was child i - 1, so its old x is x[i - 1]. setX
			// puts it back there through translationX, and a 350 ms animator brings that to 0,
			// e.g. an icon moved from x 0 to x 100 starts at translation -100.
			for (int i = 0; i < childCount; ++i) {
				View tempIconView = getChildAt(i);
				if (tempIconView != iconView) {
					int index = i;
					if (index > 0) {
						index -= 1;
					}
					tempIconView.animate().cancel();
					tempIconView.setX(x[index]);
					if (tempIconView.getTranslationX() != 0.0F) {
						ViewTranslateAnimator viewTranslateAnimator = new ViewTranslateAnimator(tempIconView);
						viewTranslateAnimator.translateTo(0.0F).setDuration(350L);
						animatorSet.play(viewTranslateAnimator);
					}
				}
			}
			animatorSet.start();
			this.animating = true;
			invalidate();
		} else {
			addView(iconView, 0);
		}
		if (this.listener != null) {
			this.listener.onVisibilityChanged(false);
		}
		return iconView;
	}

	public final ShortcutIcon findShortcutIcon(ShortcutInfo paramShortcutInfo) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View v = getChildAt(i);
			if (v.getTag() == paramShortcutInfo) {
				return (ShortcutIcon) v;
			}
		}
		return null;
	}

	public final void detach() {
		this.attached = false;
	}

	@Override
	public final void onItemClick(View view, int position) {
		ClassicLauncherFragment launcher = (ClassicLauncherFragment)this.launcher.getCurrentFragment();
		ItemInfo itemInfo = (ItemInfo) view.getTag();
		launcher.handleItemClick(view, (ItemInfo)itemInfo);
	}

	/**
	 * Moves this view into container, removing it from any current parent first. Pending changes
	 * trigger a full rebuild, which reports emptiness itself; otherwise only the emptiness is
	 * reported.
	 */
	public final void attachTo(ViewGroup container) {
		ViewGroup parent = (ViewGroup)getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		container.addView(this);
		if (this.needsRelayout) {
			rebuildIcons();
		} else if (this.listener != null) {
			boolean isListEmpty = getChildCount() <= 0;
			this.listener.onVisibilityChanged(isListEmpty);
		}
		this.attached = true;
	}

	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	public final void setListener(VisibilityListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing unless info is held. With needRemove false the later ranks close the gap: ranks
	 * 0, 1, 2, 3 with 1 removed become 0, 1, 2 and nextOrder drops by one; with needRemove true
	 * the ranks stay as they are.
	 */
	public final void removeItem(ItemInfo info, boolean needAnim, boolean needRemove) {
		if (this.items.remove(info))
		{
			if (!needRemove)
			{
				ArrayList infos = this.items;
				Iterator iterator = infos.iterator();
				while (iterator.hasNext())
				{
					ItemInfo itemInfo = (ItemInfo)iterator.next();
					if (itemInfo.cellX > info.cellX)
					{
						itemInfo.cellX -= 1;
						LauncherModel.moveItemInWorkspace(this.launcher, itemInfo, itemInfo.container, 0L, itemInfo.cellX, 0);
					}
				}
				this.nextOrder -= 1;
			}

			int indexOfChild = -1;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; ++i) {
				View childAt = getChildAt(i);
				if (childAt.getTag() == info) {
					indexOfChild = i;
					break;
				}
			}
			if (indexOfChild == -1) {
				return;
			}

			if (needAnim) {
				childCount = getChildCount();
				float[] x = new float[childCount];
				for (int i = 0; i < childCount; ++i) {
					x[i] = getChildAt(i).getX();
				}

				removeViewAt(indexOfChild);
				int heightMeasure = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 1073741824);
				int widthMeasure = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 1073741824);
				requestLayout();
				measure(heightMeasure, widthMeasure);
				int left = getLeft();
				int top = getTop();
				int right = getRight();
				int bottom = getBottom();
				layout(left, top, right, bottom);
				AnimatorSet animatorSet = new AnimatorSet();
				childCount -= 1;
				for (int i = 0; i < childCount; ++i) {
					View tempIconView = getChildAt(i);
					tempIconView.animate().cancel();
					// Children at or past the removed index were one place further along before,
					// so their old x is x[i + 1].
					tempIconView.setX(x[(i >= indexOfChild ? i + 1 : i)]);
					if (tempIconView.getTranslationX() != 0.0F) {
						ViewTranslateAnimator viewTranslateAnimator = new ViewTranslateAnimator(tempIconView);
						viewTranslateAnimator.translateTo(0.0F).setDuration(350L);
						animatorSet.play(viewTranslateAnimator);
					}
				}
				animatorSet.start();
				this.animating = true;
				invalidate();
			} else {
				removeViewAt(indexOfChild);
			}
			if (this.listener != null) {
				this.listener.onVisibilityChanged(getChildCount() <= 0);
			}
			return;
		}
	}

	final boolean containsItem(ItemInfo paramItemInfo) {
		return ((this.items != null) && (this.items
				.contains(paramItemInfo)));
	}

	/**
	 * Recreates every icon from items in rank order and clears needsRelayout.
	 */
	final void rebuildIcons() {
		removeAllViews();
		Collections.sort(this.items, SORT_COMPARATOR);
		View localView = null;
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			ItemInfo localItemInfo = (ItemInfo) iterator.next();
			localView = createIconView(localItemInfo);
			addView(localView);
		}
		this.needsRelayout = false;
		if (this.listener != null) {
			boolean b = getChildCount() <= 0;
			this.listener.onVisibilityChanged(b);
		}
	}

	final void clearItems() {
		removeAllViews();
		this.items.clear();
		scrollTo(0, 0);
		if (this.listener != null) {
			this.listener.onVisibilityChanged(true);
		}
	}
}
