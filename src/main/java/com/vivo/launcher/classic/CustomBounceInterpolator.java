/*
 * Maps animation progress t to 1 minus a decaying amplitude times a sine whose angle grows with t.
 * rate and scale are fields rewritten on every getInterpolation call, so each scale is computed
 * from the rate left by the previous call; initConstants only seeds rate and offset.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class CustomBounceInterpolator implements Interpolator {
 private double rate;
 private double scale;
    private double offset;
    private double baseRate = 0.409061543436171;
    private double decayDivisor =  (Math.sqrt(498.0675223144174)-15.707963267948966)/4;
    private double phase = Math.asin(1.0)+0.13962634015954636; //扭动角度
    private double unusedConstant = 0.1636246173744684;

    public CustomBounceInterpolator(Context context, AttributeSet attrs) {
        initConstants();
    }

    public CustomBounceInterpolator(){
        initConstants();
    }
	
	private void initConstants()
	{
		rate = baseRate;
	    offset = 1 - 2/decayDivisor;
	}

    @Override
    public float getInterpolation(float t) {
        scale = 2/(decayDivisor+t*rate*32) + offset;
        rate = 78.53981633974483d/(48*4+t*4*32);
        return (float) (1 - scale*Math.sin(phase + t*32*rate));
    
    }
}
