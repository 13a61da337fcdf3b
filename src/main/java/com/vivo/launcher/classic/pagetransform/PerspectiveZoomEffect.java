/*
 * A page transform that shrinks and fades pages on the positive side as if they recede in depth,
 * while pages on the negative side keep full size and opacity. Each call sets the camera depth, a
 * centre pivot, scale, alpha and translation in the inherited state. The constructor creates the
 * camera and matrix only when the state has none.
 */
package com.vivo.launcher.classic.pagetransform;

import android.animation.TimeInterpolator;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.vivo.launcher.classic.transition.SoftDecelerateInterpolator;
import com.vivo.launcher.classic.pagetransform.TransformState;
import com.vivo.launcher.classic.transition.ViewTransforms;

/** 
 * 该变体类实现了透视效果
 */
public final class PerspectiveZoomEffect extends PageTransform {

	private TimeInterpolator zoomInterpolator;
	private TimeInterpolator panInterpolator;

	public PerspectiveZoomEffect() {
		transformType = "3D";
		panInterpolator = new SoftDecelerateInterpolator();
		zoomInterpolator = new AccelerateInterpolator(0.9F);

		if (state.camera == null) {
			state.camera = new Camera();
			state.cameraMatrix = new Matrix();
		}
	}

	@Override
	public final boolean isTransformed() {
		return true;
	}

	@Override
	public final boolean transformPage(int pageIndex,
			boolean overscrollLeft, boolean overscrollRight, float left,
			View view, float scrollRatio) {
		// The default depth grows with page height, and customDepth replaces it when enabled. A
		// value of −8 leaves the camera location unchanged. Worked: height 1000, density 3 and 480
		// dpi give −2670 × 3 / 480 ≈ −16.7.
		float degrees = -2.67F * (float) view.getMeasuredHeight();
		if (customDepthEnabled)
			degrees = customDepth;

		if (degrees != -8.0F) {
			float effectiveDepth = degrees
					* view.getResources().getDisplayMetrics().density;
			float densityDpi = view.getResources().getDisplayMetrics().densityDpi;
			state.camera.setLocation(0.0F, 0.0F, effectiveDepth
					/ densityDpi);
		}

		float right1 = Math.abs(Math.max(left, 0.0F));
		float r = panInterpolator.getInterpolation(right1);
		float left1 = left;
		float alpha = 1.0F;

		float px = (float)view.getMeasuredWidth() / 2.0F;
		float py = (float)view.getMeasuredHeight() / 2.0F;
		// r of 0 keeps scale 1, and r of 1 gives 0.74.
		float scale = (r * 0.74F) + (1.0F - r);

		if (left1 > 0.0F) {
		    alpha = zoomInterpolator.getInterpolation(1.0F - Math.abs(left1));
		}

		state.pivotX = ViewTransforms.pivotScaledX(view, px);
		state.pivotY = ViewTransforms.pivotScaledY(view, py);
		// Pages on the negative side are not moved. A page at left 0.5 moves by half its scaled
		// width plus currentPage.
		state.translateX = Math.max(0.0F, left1) * ((float) view.getMeasuredWidth() * view.getScaleX() + currentPage);
		state.scaleX = scale;
		state.scaleY = scale;
		state.useMatrix = true;
		state.alpha = alpha;
		state.alphaSet = true;

		// From left 0.9 on during overscroll, these values replace the ones above: scale returns
		// to 1 and scrollRatio drives both alpha and the offset.
		if (overscroll && left >= 0.9F) {
			float move = ((float) view.getMeasuredWidth() - ((float) view.getMeasuredWidth()) * view.getScaleX() - ((float) (currentPage * 2))) / 2.0f;
			state.translateX = (scrollRatio - 1.0f) * move;
			state.scaleX = state.scaleY = 1.0f;
			state.alpha = scrollRatio;
		}

		return true;
	}
}
