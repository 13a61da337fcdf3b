/*
 * Shared state for RoundRectDrawable holding the base and current colours and the config flags.
 * The copy constructor copies only the colours, and each newDrawable gives a drawable its own
 * copy.
 */
package com.vivo.launcher.classic.colorwheel;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

final class RoundRectState extends Drawable.ConstantState {
    int baseColor;
    int changingConfigs;
    int currentColor;
    
	RoundRectState(RoundRectState other) {
		if (other != null) {
		    baseColor = other.baseColor;
		    currentColor = other.currentColor;
		}
	}
	
    @Override
    public final int getChangingConfigurations() {
        return changingConfigs;
    }
    
    @Override
    public final Drawable newDrawable() {
    	return new RoundRectDrawable(this);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
    	return new RoundRectDrawable(this);
    }
}
