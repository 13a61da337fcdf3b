/*
 * Draws a rating distribution as a bitmap with five rows, one per label, each showing the label, a
 * bar scaled against the largest count, and the count itself. createRateDrawable sizes the rows
 * from the parent's measured height, measuring the grandparent first when the parent has no height
 * yet. It keeps the counts from its first call.
 */
package com.evmerel.appstore.ui.details;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 *	统计星级分布的视图
 */
public class ViewStarsAmount extends View {
	private Context context = null;
	/**
	 * 各星级文本宽度
	 */
	private int textWidth = 0;
	/**
	 * 各星级文本高度
	 */
	private int textHeight = 0;
	private int parentHeight = 0;
	private int screenWidth = 0;
	/**
	 * 每一级别评分的高度
	 */
	private int rowHeight = 0;
	/**
	 *	水平边距
	 */
	private int paddingRight = 0;
	/**
	 * 垂直边距
	 */
	private int paddingBottom = 0;
	/**
	 * 评分显示的长度，排除显示评分值的宽度
	 */
	private int rateTextLength = 0;
	private Paint paint = new Paint();
	/**
	 * 定义一个每个星级的标签
	 */
	private String[] labels = new String[] { "5星", "4星", "3星",
			"2星", "1星" };
	/**
	 * 评星星级的值 跟数组Labels对应值  
	 */
	private ArrayList values;
	
	public ViewStarsAmount(Context context) {
		this(context,null);
		this.context = context;
		values = new ArrayList();
	}

	public ViewStarsAmount(Context context, AttributeSet attrs) {
		this(context,attrs,0);
		this.context = context;
		this.values = new ArrayList();
	}

	public ViewStarsAmount(Context context, AttributeSet attrs, int style){
		super(context,attrs,style);
		this.context = context;
		this.values = new ArrayList();
	}

	/**
	 * 生成显示各星级评分数分布的图片
	 * @param starsAmount 各星级的评分数
	 */
	public final BitmapDrawable createRateDrawable(
			ArrayList starsAmount) {
		Resources resources = context.getResources();
		/**
		 * 字体的大小
		 */
		int textSize = resources.getDimensionPixelSize(R.dimen.star_text_fontsize);
		paddingRight = resources.getDimensionPixelSize(R.dimen.star_padding_right);
		paddingBottom = resources.getDimensionPixelSize(R.dimen.star_padding_bottom);
		rateTextLength = resources.getDimensionPixelSize(R.dimen.star_rate_length);
		View parent = (View)getParent();
		// An unmeasured parent would give zero-height rows, so the grandparent is measured at its
		// current size to lay the parent out.
		if (parent.getMeasuredHeight() <= 0){
			int widthMeasure = MeasureSpec.makeMeasureSpec(((View)parent.getParent()).getMeasuredWidth(),MeasureSpec.EXACTLY);
			int heightMeasure = MeasureSpec.makeMeasureSpec(((View)parent.getParent()).getMeasuredHeight(),MeasureSpec.EXACTLY);
			((View)parent.getParent()).measure(widthMeasure, heightMeasure);
		}
		// Each row gets a fifth of this height by integer division: 503 pixels give 100-pixel
		// rows, leaving 3 spare.
		parentHeight = parent.getMeasuredHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		screenWidth = (int) getResources().getDisplayMetrics().widthPixels;
		// 将各级评星按父视图的高度等分
		rowHeight = parentHeight/5;
		paint.setColor(getResources().getColor(R.color.comment_star_rate));
		paint.setTextSize(textSize);
		// 计算文本的宽度和高度
		Rect textBounds = new Rect();
		// The first label is measured once, and its size is used for every row.
		paint.getTextBounds(labels[0], 0, labels[0].length(), textBounds);
		textWidth = textBounds.width();
		textHeight = textBounds.height();
		float scale = 0;
		// 首次调用时复制各星级值并倒序
		if (values != null){
			// Counts are copied only while the cache is empty, so later calls ignore their
			// argument. Reversing pairs the argument's last entry with the first label; for
			// example, [1,2,3,4,5] becomes [5,4,3,2,1].
			if (values.size() <= 0){
				for (int i=0;i<5;i++){
					values.add(starsAmount.get(i));
				}
				Collections.reverse(values);
			}
		}
		// The largest count sets the full bar length.
		int max = ((Integer)Collections.max(values)).intValue();
		// The bitmap spans 70 percent of the screen width, for example 756 pixels on a 1080-pixel
		// screen, and the parent's full height.
		Bitmap bitmap = Bitmap.createBitmap((int)(screenWidth*0.7),parentHeight,Bitmap.Config.ARGB_8888);
		Canvas drawCanvas = new Canvas();
		drawCanvas.setBitmap(bitmap);
		// 绘制评分星级
		for (int i = 0; i < 5; i++) {
			// When every count is zero, scale stays 0 and no bars are drawn, which avoids dividing
			// by zero; only the labels and zeros appear.
			if (max > 0)
				scale = (float)((Integer) values.get(i)).intValue() / max;
			else
				scale = 0;
			float rectLeft = textWidth + paddingRight;
			float rectTop = i * rowHeight;
			// This is the bar's width, not its right edge: a count of 3 against a max of 6 with a
			// length of 200 gives a 100-pixel bar starting after the label.
			float rectRight = scale * rateTextLength;
			// Bars run from the row top down to the text height, so they line up with the label
			// whose baseline sits at the same y.
			float rectBottom = (i * rowHeight) + textHeight;
			// 绘制星级
			drawCanvas.drawText(labels[i], 0, (i * rowHeight) + textHeight,
					paint);
			// 绘制星级柱状统计图
			if (max > 0){
				drawCanvas.drawRect(rectLeft, rectTop, rectLeft + rectRight, rectBottom,
						paint);
			}
			
			// 绘制星级值
			drawCanvas.drawText(((Integer) values.get(i)).toString(),
					rectLeft + rateTextLength + paddingRight, (i * rowHeight) + textHeight,
					paint);
		}
		return new BitmapDrawable(getResources(),bitmap);
	}
}
