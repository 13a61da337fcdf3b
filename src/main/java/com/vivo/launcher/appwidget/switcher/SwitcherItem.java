/*
 * Shared base for the wifi, bluetooth and mobile-data toggles: subclasses report a raw state code
 * and perform the switch, while this class turns that code into a request on tap and into icon and
 * indicator images on redraw. lastDesiredState links the two, so a toggle caught mid-change is
 * drawn and toggled by what was last asked.
 */
package com.vivo.launcher.appwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

/**
 * Each toggle knows how to update the icons to be consistent with the actual
 * settings value. And each toggles knows how to map taps to a requested
 * settings value.
 */
abstract class SwitcherItem {

	public abstract int getImageViewId();

	public abstract int getActualState(Context ctx);

	public abstract int getIconRes(boolean enabled);

	protected abstract void requestStateChange(Context ctx, boolean desiredState);

	public abstract void onActualStateChange(Intent intent);

	public abstract int getIndicatorViewId();

	/**
	 * Column of the indicator drawable in SwitcherWidgetView's three indicator arrays; 1 here, and
	 * WifiToggle overrides it with 0.
	 */
	public int getIndicatorIndex() {
		return 1;
	}

	private Boolean lastDesiredState;

	public final void toggle(Context ctx) {
		int actualStateIndex = getActualStateIndex(ctx);
		boolean desiredState = false;
		// Index 1 (on) leaves desiredState false. For index 5 it is true only after a request for
		// off; for example, a tap while wifi is still enabling after a request for on asks for
		// off.
		switch (actualStateIndex) {
			case 0: {
				desiredState = true;
				break;
			}
			case 5:
				if ((lastDesiredState != null) && !lastDesiredState) {
					desiredState = true;
				}
				break;
		}
		lastDesiredState = desiredState;
		requestStateChange(ctx, desiredState);
	}

	public final void updateIcons(Context ctx) {
		int stateImgId = getImageViewId();
		int indicatorImgId = getIndicatorViewId();
		int leftCenterRight = getIndicatorIndex();
		ImageView imgView = (ImageView) owner.findViewById(stateImgId);
		ImageView indView = (ImageView) owner.findViewById(indicatorImgId);
		switch (getActualStateIndex(ctx)) {
			case 0: {
				imgView.setImageResource(getIconRes(false));
				indView.setImageResource(SwitcherWidgetView.indicatorOffIds[leftCenterRight]);
				break;
			}
			case 1: {
				imgView.setImageResource(getIconRes(true));
				indView.setImageResource(SwitcherWidgetView.indicatorOnIds[leftCenterRight]);
				break;
			}
			case 5: {
				// A null lastDesiredState, as before any tap, draws the in-between state as off.
				boolean lastChoiceBool = (lastDesiredState != null) && lastDesiredState;
				if (lastChoiceBool) {
					imgView.setImageResource(getIconRes(true));
					indView.setImageResource(SwitcherWidgetView.indicatorMidIds[leftCenterRight]);
				} else {
					imgView.setImageResource(getIconRes(false));
					indView.setImageResource(SwitcherWidgetView.indicatorOffIds[leftCenterRight]);
				}
				break;
			}
		}
	}

	private int getActualStateIndex(Context ctx) {
		int actualState = getActualState(ctx);
		int actualStateIndex;
		// Folds every code except 0 and 1, such as 2, 3, 4 or -1, into 5.
		switch (actualState) {
			case 0:
				actualStateIndex = 0;
				break;
			case 1:
				actualStateIndex = 1;
				break;
			default:
				actualStateIndex = 5;
				break;
		}
		return actualStateIndex;
	}

	final SwitcherWidgetView owner;

	SwitcherItem(SwitcherWidgetView view) {
		this.owner = view;
		this.lastDesiredState = null;
	}

}
