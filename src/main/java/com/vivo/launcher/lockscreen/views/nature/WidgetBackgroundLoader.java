/*
 * Sets the icon indicator background whenever the screen changes. An index within indicatorIcons
 * uses the skin bitmap under the type 1 key for that index, falling back to the packaged drawable
 * when there is no skin, no bitmap or an exception. Any other index gets the same treatment using
 * index 0.
 */
package com.vivo.launcher.lockscreen.views.nature;

import android.graphics.drawable.BitmapDrawable;

import com.vivo.launcher.lockscreen.BackgroundHelper;
import com.vivo.launcher.lockscreen.views.ScreenChangeListener;

final class WidgetBackgroundLoader implements ScreenChangeListener {

    final LockScreenDefaultWidget widget;

    /**
     * Instantiates a new widget background loader.
     * @param widget the widget
     */
    WidgetBackgroundLoader(LockScreenDefaultWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onScreenChanged(int index) {
        // The key is computed before the range check; for an out-of-range index it is null and
        // goes unused.
        final String key = NatureKeys.getResourceKey(1, index);
        // indicatorIcons has two entries, so only 0 and 1 pass; -1 or 2 take the index 0 path.
        if ((index >= 0) && index < NatureResources.indicatorIcons.length) {
            try {
                // getBitmap is called twice, once to test for a bitmap and once to build the
                // drawable.
                if ((widget.skin == null) || (widget.skin.getBitmap(key) == null)) {
                    widget.iconIndicator.setBackgroundResource(NatureResources.indicatorIcons[index]);
                } else {
                    BackgroundHelper.setBackground(widget.iconIndicator, new BitmapDrawable(
                            widget.context.getResources(), widget.skin.getBitmap(key)));
                }
            } catch (Exception e) {
                // Any exception while building the skin drawable falls back to the packaged
                // resource for the same index.
                widget.iconIndicator.setBackgroundResource(NatureResources.indicatorIcons[index]);
            }
        } else {
            try {
                if ((widget.skin == null) || (widget.skin.getBitmap(NatureKeys.getResourceKey(1, 0)) == null)) {
                    widget.iconIndicator.setBackgroundResource(NatureResources.indicatorIcons[0]);
                } else {
                    final String thisKey =
                            NatureKeys.getResourceKey(1, 0);
                    BackgroundHelper.setBackground(widget.iconIndicator, new BitmapDrawable(
                            widget.context.getResources(), widget.skin.getBitmap(thisKey)));
                }
            } catch (Exception e) {
                widget.iconIndicator.setBackgroundResource(NatureResources.indicatorIcons[0]);
            }
        }
    }
}
