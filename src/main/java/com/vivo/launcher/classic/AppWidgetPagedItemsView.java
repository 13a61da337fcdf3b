/*
 * Places a widget from the menu's paged widget list onto the launcher workspace, either at a
 * target cell after a short delay or by starting a drag from its tile. The adding flag is the
 * shared guard between these paths. addWidgetAt and a drag started by this view set it, and drag
 * end or the post-drop runnable clear it, so a second add or drag is refused while one is in
 * progress. As a drop target the view only reacts to failed drops, with a no-space toast. attach
 * must run first, since launcher is used without a null check.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.DragController;
import com.vivo.launcher.DragEventListener;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.ItemDropCallback;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.menu.MenuPagedItemsView;
import com.vivo.launcher.classic.menu.MenuWidgetFragment;
import com.vivo.launcher.spirit.CustomWidgetInfo;

public class AppWidgetPagedItemsView extends MenuPagedItemsView
		implements ItemDropCallback, DropTarget, DragEventListener {

	private static final String LTAG = "vivoLauncher.AppWidgetPagedItemsView";
	private static final int WIDGET_ANIMATE_DURATION = 550;

	/**
	 * True while a placement or a drag started from this view is in progress; addWidgetAt and
	 * startWidgetDrag refuse to run while it is set.
	 */
	boolean adding;
	ClassicLauncherFragment launcher;
	private MenuWidgetFragment menuController;

	/**
	 * Runs after the placement delay: turns workspace scrolling back on and clears the adding flag
	 * of the view it was built with.
	 */
	final class PostDropRunnable implements Runnable {
		private final AppWidgetPagedItemsView tile;
		private final Workspace wksp;
		private final CustomWidgetInfo widget;

		PostDropRunnable(AppWidgetPagedItemsView paramView, Workspace workspace,
				CustomWidgetInfo widget) {
			this.tile = paramView;
			this.wksp = workspace;
			this.widget = widget;
		}

		@Override
		public final void run() {
			this.wksp.setScrollingEnabled(true);

			tile.adding = false;
		}
	}

	public AppWidgetPagedItemsView(Context context) {
		this(context, null);
	}

	public AppWidgetPagedItemsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppWidgetPagedItemsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void handleMove(MotionEvent event) {
	}

	/**
	 * Refuses while adding or while the launcher holds its widget-add lock, and shows a no-space
	 * toast when canPlaceWidget rejects info; otherwise it snaps to the target screen if needed
	 * and schedules the post-drop runnable.
	 */
	public final void addWidgetAt(View dragView, Bitmap b,
			CustomWidgetInfo info) {
		if (this.adding)
			Log.w(LTAG, "is add or dragging");
		else if (this.launcher.isWidgetAddLocked()) {
			Log.w(LTAG, "widget add lock");
		} else {
			if (this.launcher.canPlaceWidget(info, true)) {
				int width = b.getWidth();
				int height = b.getHeight();
				Workspace workspace = this.launcher.getWorkspace();
				CellLayout cellLayout = workspace.getScreenLayout(info.screen);
				int currentScreenIndex = workspace.indexOfScreen(info.screen);
				int currentScrollX = workspace.getScreenLeft(currentScreenIndex)
						- workspace.getScreenOffset(currentScreenIndex)
						- workspace.getScrollX();
				// Starts from the span's pixel position inside its page, shifted by the page's
				// drag-layer location and back by half the bitmap size.
				int[] initialDragViewPos = new int[2];
				cellLayout.cellToPixel(info.cellX, info.cellY,
						info.spanX, info.spanY, initialDragViewPos);
				// The cell's point in the drag layer, at the page's own scale.
				int[] pageLocation = new int[2];
				this.launcher.getDragLayer().getDescendantLocation(cellLayout, pageLocation);
				initialDragViewPos[0] += pageLocation[0];
				initialDragViewPos[1] += pageLocation[1];
				float scale = cellLayout.getScaleX();
				initialDragViewPos[0] -= width / 2;
				initialDragViewPos[1] -= height / 2;
				// Span size at the page's scale, e.g. a 200 by 100 span on a page at scale 0.8
				// becomes 160 by 80.
				int[] temp = cellLayout.cellSpansToSize(info.spanX, info.spanY);
				temp[0] = (int) (scale * temp[0]);
				temp[1] = (int) (scale * temp[1]);
				// Fits the bitmap into that span: a 200-wide bitmap in a 160-wide span gives
				// scaleX 0.8, and if its height of 120 times 0.8 exceeds the span height of 80,
				// scaleX becomes scaleY, 80 / 120, about 0.67.
				float scaleX = 1.0f;
				if (width > temp[0])
					scaleX = (float) temp[0] / width;
				float scaleY = (float) temp[1] / height;
				if (height * scaleX > temp[1])
					scaleX = scaleY;

				float targetScale = 0.3F;

				com.vivo.launcher.classic.PostDropRunnable postDropRunnable = new com.vivo.launcher.classic.PostDropRunnable(this,
						workspace, info);
				// 350 ms when the target screen is already current; 550 ms, the same as the snap
				// duration, when the workspace must first scroll to it.
				int animationDuration = 350;
				workspace.setScrollingEnabled(true);
				if (workspace.getCurrentScreen() != currentScreenIndex) {
					animationDuration = 550;
					workspace.snapToScreen(currentScreenIndex,
							WIDGET_ANIMATE_DURATION);
				}
				this.adding = true;
				// The widget is placed once the page has come into view.
				workspace.postDelayed(postDropRunnable, animationDuration);
			} else {
				Toast.makeText(this.launcher.getLauncherContext(),
						R.string.workspace_no_space, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public final void getLocationInDragLayer(int[] loc) {
		this.launcher.getDragLayer().getLocationInDragLayer(this, loc);
	}

	@Override
	public final boolean isDropEnabled2() {
		return false;
	}

	@Override
	public final void onDrop(DragObject dragObject) {
	}

	@Override
	public final void onDragEnter(DragObject dragObject) {
	}

	@Override
	public final void onDragOver(DragObject object) {
	}

	@Override
	public final void onDragExit(DragObject dragObject) {
	}

	/**
	 * A successful drop needs nothing; a failed one onto the workspace or dock bar is reported as
	 * lack of space, and failures elsewhere stay silent.
	 */
	@Override
	public final void onItemDropped(View selectedTile, DragObject dragObject,
			boolean success) {
		if (success)
			return;

		if ((selectedTile == this.launcher.getWorkspace())
				|| (selectedTile == this.launcher.getDockBar())) {
			this.launcher.showToast(R.string.no_space_add_widget);
			return;
		}
	}

	@Override
	public final DropTarget getDropDelegate(DragObject dragObject) {
		return null;
	}

	@Override
	public final boolean acceptsDrag(DragObject dragObject) {
		return false;
	}

	@Override
	public final boolean acceptsDrop(DragObject dragObject) {
		return true;
	}

	@Override
	public final boolean isHitBy(DragObject dragObject) {
		return false;
	}

	@Override
	public final void onDragStart(ItemDropCallback dragSource, Object info) {
		if (dragSource == this)
			this.adding = true;
	}

	@Override
	public final void onDragEnd(ItemDropCallback dragSource) {
		if (dragSource == this)
			this.adding = false;
	}

	public final void attach(ClassicLauncherFragment launcher, MenuWidgetFragment menuController) {
		this.launcher = launcher;
		this.menuController = menuController;
	}

	/**
	 * Returns false with no side effects while adding or while another drag is active; otherwise
	 * records info as the workspace's pending widget and starts a drag from the tile with this
	 * view as source.
	 */
	public final boolean startWidgetDrag(View tile, Bitmap b,
			CustomWidgetInfo info) {
		if (this.adding) {
			Log.w(LTAG, "is add or dragging");
			return false;
		}
		if (this.launcher.getDragController().isDragActive())
			return false;

		this.launcher.getWorkspace().setPendingWidget(info);
		this.launcher.getDragController().startDragFromView(tile, b, this, info,
				DragController.MODE_KEEP_SOURCE);

		return true;
	}
}
