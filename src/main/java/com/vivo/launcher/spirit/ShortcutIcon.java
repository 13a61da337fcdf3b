/*
 * Shortcut item icon: it fills the base views from a ShortcutInfo, tints its icon and badge while
 * pressed, and acts as a drop target over a folder overlay view. During a drag, onDragEnter posts
 * dragStarter after 30 ms, while acceptsDrag and onDragOver remove that callback; onDragOver also
 * fades the overlay out, and onDrop goes through onDragOver. acceptsDrop decides by item type,
 * view state and a narrowed hit area, and isHitBy hands the drag to the launcher while the overlay
 * shows. A value animator drives a pulse that setNotificationNum cancels once the count falls to
 * zero.
 */
package com.vivo.launcher.spirit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.DragView;

public class ShortcutIcon extends ItemIcon
		implements View.OnClickListener, DropTarget {

	private ColorFilter pressedFilter = null;

	private ShortcutIconRunnable dragStarter = null;

	private Rect tmpRect = new Rect();

	private int[] tmpLocation = new int[2];

	ImageView folderIconView = null;

	/**
	 * True from onDragEnter until acceptsDrag or onDragOver removes the pending dragStarter.
	 */
	boolean dragPending = false;

	private DragView dragSource = null;

	AnimationSet showAnimation = null;

	private AnimationSet hideAnimation = null;

	private ValueAnimator pulseAnimator;
	/**
	 * The same object as the base itemInfo after bindShortcut, kept with its shortcut type.
	 */
	private ShortcutInfo itemInfo2;
	boolean pulsing;
	
	public ShortcutIcon(Context context, AttributeSet attr) {
		super(context, attr);
		pressedFilter = new PorterDuffColorFilter(0x6F000000,
				PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Inflates without attaching, so the caller adds the view to parent; the layout's root must be
	 * a ShortcutIcon for the cast.
	 */
	public static ShortcutIcon inflate2(int resId, Launcher launcher,
			ViewGroup parent, ShortcutInfo shortcutInfo) {
		LayoutInflater inflater = LayoutInflater.from(launcher);
		ShortcutIcon icon = (ShortcutIcon) inflater.inflate(resId, parent, false);
		icon.bindShortcut(launcher, shortcutInfo);
		return icon;
	}

	public static ShortcutIcon inflateWithHandler(int resId, Launcher launcher,
			ViewGroup parent, ShortcutInfo shortcutInfo,
			IconBindListener iconBindListener) {
		LayoutInflater inflater = LayoutInflater.from(launcher);
		ShortcutIcon icon = (ShortcutIcon) inflater.inflate(resId, parent, false);
		icon.bindShortcut(launcher, shortcutInfo);
		// The handler is static, so it is replaced for every icon; drawableStateChanged calls it
		// when any shortcut icon is pressed while unlocked.
		ItemIcon.sPressHandler = iconBindListener;
		return icon;
	}

	// Fades and scales the folder overlay in if it is not shown yet.
	static void showFolderIcon(ShortcutIcon icon) {
		// Does nothing while the overlay already shows; the 300 ms fade and centred scale are
		// built once and replayed.
		if (icon.folderIconView.getVisibility() != View.VISIBLE) {
			icon.folderIconView.setVisibility(View.VISIBLE);
			if (icon.showAnimation == null) {
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
				set.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
				set.setDuration(300L);
				icon.showAnimation = set;
			}
			icon.folderIconView.startAnimation(icon.showAnimation);
		}
	}

	/**
	 * setTitle runs before bind, so it reads lastPosition from the previously bound item, or from
	 * none on first bind, leaving only titleWidth as the limit; the hide flag is applied after the
	 * count, so it wins.
	 */
	public void bindShortcut(Launcher launcher, ShortcutInfo shortcutInfo) {
		itemInfo2 = shortcutInfo;
		setIconBitmap(itemInfo2.getIconBitmap());
		setTitle(itemInfo2.title);
		if (itemInfo2.getIconDrawable() != null) {
			setIconBackground(itemInfo2.getIconDrawable());
		}
		setNotificationNum(itemInfo2.notificationNum);
		updateNotificationVisibility(itemInfo2.hideNotification);
		setTag(itemInfo2);
		bind(launcher, shortcutInfo);
	}

	public final void updateNotificationVisibility(boolean hidden) {
		// When not hidden, the badge is shown only for a positive count; a zero count keeps the
		// GONE state set by setNotificationNum.
		if (hidden)
			notificationView.setVisibility(View.GONE);
		else if (itemInfo2.notificationNum > 0)
			notificationView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void getLocationInDragLayer(int[] locate) {
		// Needs bind to have set launcher first.
		launcher.getDragLayer().getLocationInDragLayer(this, locate);
	}

	@Override
	public final boolean isDropEnabled2() {
		return false;
	}

	@Override
	public final boolean acceptsDrag(DragObject d) {
		// Every check cancels the pending dragStarter; only shortcuts are accepted, and only while
		// the overlay is visible.
		dragPending = false;
		this.removeCallbacks(dragStarter);
		return d.dragInfo instanceof ShortcutInfo
				&& folderIconView.getVisibility() == View.VISIBLE;
	}

	@Override
	public final void onDragEnter(DragObject d) {
		dragPending = true;
		dragSource = d.dragView;
		if (dragStarter == null) {
			dragStarter = new ShortcutIconRunnable(this);
		}
		// One runnable is made lazily and reused; the 30 ms delay lets acceptsDrag or onDragOver
		// remove it first.
		this.postDelayed(dragStarter, 30L);
	}
	
	@Override
	public final void setNotificationNum(int num) {
		// A count at zero or below ends a running pulse before the badge is hidden.
		if (pulsing && pulseAnimator != null && num <= 0) {
			pulseAnimator.cancel();
		}
		super.setNotificationNum(num);
	}

	@Override
	public final void onDragOver(DragObject d) {
		dragPending = false;
		this.removeCallbacks(dragStarter);

		// Fades and shrinks the overlay over 300 ms; the set and its listener are built once.
		if (folderIconView.getVisibility() == View.VISIBLE) {
			if (hideAnimation == null) {
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
				set.addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
				set.setDuration(300L);
				set.setAnimationListener(new ShortcutIconAnimationListener(this));
				hideAnimation = set;
			}
			folderIconView.startAnimation(hideAnimation);
		}
	}

	@Override
	public final boolean acceptsDrop(DragObject d) {
		boolean acceptable = false;
		getParent().getParent();
		// Rejects non-shortcuts, an invisible or disabled icon, and the icon's own item dropped
		// onto itself.
		if (!(d.dragInfo instanceof ShortcutInfo)) {
			acceptable = false;
		} else if (getVisibility() != View.VISIBLE) {
			acceptable = false;
		} else if (!this.isEnabled()) {
			acceptable = false;
		} else if ((ShortcutInfo) d.dragInfo == itemInfo2) {
			acceptable = false;
		} else {
			Rect tolerance = tmpRect;
			getHitRect(tolerance);
			getLocationInDragLayer(tmpLocation);
			// Moves the hit rect from parent coordinates into drag-layer coordinates, where dragX
			// and dragY are measured.
			tolerance.offset(tmpLocation[0] - getLeft(), tmpLocation[1] - getTop());
			// Limit the zone horizontally to the icon, shrunk by 10px on each side.
			int i = (int) ((getWidth() - iconView.getWidth()) * 0.5f);
			// With a 100-pixel view and a 60-pixel icon, i is 20 and 30 pixels come off each side;
			// the vertical extent is unchanged.
			tolerance.left += i + 10;
			tolerance.right -= i + 10;
			acceptable = tolerance.contains(d.dragX, d.dragY);
		}
		return acceptable;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable icon = iconView.getDrawable();
		Drawable notifyBadge = notificationView.getBackground();
		boolean lockTouch = touchLocked;
		// Pressed and unlocked: icon and badge get the tint and partial alpha, the badge text
		// dims, and the static press handler is told.
		if (isPressed() && !lockTouch) {
			icon.setColorFilter(pressedFilter);
			icon.setAlpha(0xB4);
			notifyBadge.setColorFilter(pressedFilter);
			notifyBadge.setAlpha(0xB4);
			notificationView.setTextColor(0x6FFFFFFF);
			if (sPressHandler != null) {
				sPressHandler.onIconBound(this);
			}
		} else if (!dragFlag || lockTouch) {
			icon.setAlpha(0xFF);
			icon.setColorFilter(null);
			notifyBadge.setAlpha(0xFF);
			notifyBadge.setColorFilter(null);
			notificationView.setTextColor(0xFFFFFFFF);
		}
	}

	@Override
	protected void onRefreshData() {
		// The same steps as bindShortcut minus setTag and bind, so refreshData rereads the current
		// item into the views.
		setIconBitmap(itemInfo2.getIconBitmap());
		setTitle(itemInfo2.title);

		if (itemInfo2.getIconDrawable() != null) {
			setIconBackground(itemInfo2.getIconDrawable());
		}

		setNotificationNum(itemInfo2.notificationNum);
		updateNotificationVisibility(itemInfo2.hideNotification);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		folderIconView = (ImageView) findViewById(R.id.app_folder_icon);

		// The overlay is optional here, but the drag methods and isHitBy use it without a check.
		if (folderIconView != null) {
			folderIconView.setImageDrawable(
					ThemedIconUtilities.getAppFolderIcon(getContext()));
		}
	}

	@Override
	public final void onDragExit(DragObject d) {

	}

	@Override
	public final void onDrop(DragObject d) {
		// A drop reuses the drag-over path, hiding the overlay and removing the pending runnable.
		onDragOver(d);
	}

	@Override
	public final DropTarget getDropDelegate(DragObject dragObject) {
		return null;
	}

	@Override
	public boolean isHitBy(DragObject dragObject) {
		boolean hit = true;

		// Always reports a hit; the launcher is called only while the overlay is visible.
		if (folderIconView.getVisibility() == View.VISIBLE) {
			launcher.forwardIconAction(dragObject, this);
		}
		return hit;
	}

	public final void startPulse() {
		// Starts only when not pulsing; the 800 ms animator and its rotation and flip listeners
		// are created once and reused.
		if (!pulsing) {
			if (pulseAnimator == null) {
				pulseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
				pulseAnimator.setDuration(400 * 2);
				pulseAnimator.addUpdateListener(new ShortcutIconRotationListener(this));
				pulseAnimator.addListener(new ShortcutIconFlipListener(this));
			}
			pulseAnimator.addUpdateListener(new ShortcutIconNoOpListener(this));
			pulseAnimator.start();
		}
	}

	@Override
	public void onClick(View v) {

	}

}
