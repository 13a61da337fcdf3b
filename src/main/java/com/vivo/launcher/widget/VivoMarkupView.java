/*
 * Builds a button bar with a fixed height. The constructor inflates a layout with four buttons and
 * keeps references to them. The show methods make chosen buttons visible and set their side
 * margins: 10 + 5 dp on the bar's outer edges and 4 + 2 dp between buttons, so density 2 gives 20
 * px and 8 px. onMeasure forces the height taken from a dimension resource, whatever the parent
 * asks for.
 */
package com.vivo.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vivo.launcher.R;

public class VivoMarkupView extends LinearLayout {

	private Context context = null;
	
	private View rootView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private Button center1Button = null;
	private Button center2Button = null;
	
	/**
	 * Display density used to scale the margin additions in the show methods.
	 */
	private float density = 1.0F;
	private int markupHeight = 0;
	
	public VivoMarkupView(Context context) {
		this(context, null);
	}
	
	public VivoMarkupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		density = this.context.getResources().getDisplayMetrics().density;
		markupHeight = this.context.getResources().getDimensionPixelSize(R.dimen.vivoMarkupviewHeight);
		
		// The inflated layout is added as the only child, and its buttons are then looked up
		// inside it.
		rootView = LayoutInflater.from(this.context).inflate(R.layout.vivo_markupview, null);
		addView(rootView);
		
		// Each show method checks its buttons for null before use.
		leftButton = (Button) rootView.findViewById(R.id.left_btn);
		rightButton = (Button) rootView.findViewById(R.id.right_btn);
		center1Button = (Button) rootView.findViewById(R.id.center1_btn);
		center2Button = (Button) rootView.findViewById(R.id.center2_btn);
		
		setBackgroundResource(R.drawable.vivo_markupview_bg);
	}
	
	/**
	 * Left and right buttons both get the wide outer margin on each side.
	 */
	public final void showSideButtons() {
		if (leftButton != null) {
			leftButton.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)leftButton.getLayoutParams()).leftMargin = 10 + (int)(5.0F * density);
			((LinearLayout.LayoutParams)leftButton.getLayoutParams()).rightMargin = 10 + (int)(5.0F * density);
		}
		if (rightButton != null) {
			rightButton.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)rightButton.getLayoutParams()).leftMargin = 10 + (int)(5.0F * density);
			((LinearLayout.LayoutParams)rightButton.getLayoutParams()).rightMargin = 10 + (int)(5.0F * density);
		}
	}
	
	/**
	 * Changes only the left button; any other button keeps its state.
	 */
	public final void showLeftButton() {
		if (leftButton != null) {
			leftButton.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)leftButton.getLayoutParams()).leftMargin = 10 + (int)(5.0F * density);
			((LinearLayout.LayoutParams)leftButton.getLayoutParams()).rightMargin = 10 + (int)(5.0F * density);
		}
	}
	
	/**
	 * Left and right buttons keep the wide margin on the bar's outer edge and the narrow one
	 * toward the centre; the centre button has narrow margins on both sides.
	 */
	public final void showThreeButtons() {
		if (leftButton != null) {
			leftButton.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)leftButton.getLayoutParams()).leftMargin = 10 + (int)(5.0F * density);
			((LinearLayout.LayoutParams)leftButton.getLayoutParams()).rightMargin = 4 + (int)(2.0F * density);
		}
		if (center1Button != null) {
			center1Button.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)center1Button.getLayoutParams()).leftMargin = 4 + (int)(2.0F * density);
			((LinearLayout.LayoutParams)center1Button.getLayoutParams()).rightMargin = 4 + (int)(2.0F * density);
		}
		if (rightButton != null) {
			rightButton.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)rightButton.getLayoutParams()).leftMargin = 4 + (int)(2.0F * density);
			((LinearLayout.LayoutParams)rightButton.getLayoutParams()).rightMargin = 10 + (int)(5.0F * density);
		}
	}
	
	
	public final Button getLeftButton() {
		return leftButton;
	}
	
	public final Button getRightButton() {
		return rightButton;
	}
	
	public final Button getCenter1Button() {
		return center1Button;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bar is always markupHeight pixels high; the parent's height spec is not used.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(markupHeight, MeasureSpec.EXACTLY));
	}

}
