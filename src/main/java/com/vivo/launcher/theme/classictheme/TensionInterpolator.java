/*
 * Overshoot curve: with t = input - 1 it returns t*t*((tension + 1)*t + tension) + 1. It rises
 * from 0 past 1 and settles at 1, for example 1.0375 at input 0.5 with tension 1.3.
 */
package com.vivo.launcher.theme.classictheme;

import android.view.animation.Interpolator;

/**
 * 定义一个计算插值系数的工具类
 *
 */
final class TensionInterpolator implements Interpolator {
    private float tension = 1.3f;

    /**
     * 构造器
     */
    public TensionInterpolator() {
    	
    }

    /**
     * 将插值系数置为0
     */
    public final void reset() {
        // With tension 0 the curve becomes t*t*t + 1, which reaches 1 without overshoot.
        this.tension = 0.0f;
    }

    /**
     * 根据当前的time设置插值系数
     * @param time 用于计算插值系数的值
     */
    public final void setTension(int time) {
        // Divides the default by time, so 2 gives 0.65 and a smaller overshoot; zero or negative
        // time keeps 1.3.
        this.tension = (time > 0) ? 1.3f / time : 1.3f;
    }

    /**
     * 根据当前input值计算系数
     * @param input 时间点的输入作为动画中的百分比，0.0表示开始，1.0表示结束。
     * @return interpolator 插值效果
     */
    @Override
    public final float getInterpolation(float input) {
        float tension = this.tension;
        return (input - 1.0f) * (input - 1.0f)
                * (((1.0f + tension) * (input - 1.0f)) + tension) + 1.0f;
    }
}
