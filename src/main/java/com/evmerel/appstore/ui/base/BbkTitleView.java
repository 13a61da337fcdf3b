/*
 * Title bar that builds its own children in code: a centered title, a back button with a divider
 * beside it, and a right button pinned to the right edge that starts hidden. The right button's
 * width limits depend on screen density. onMeasure pads the title equally on both sides by the
 * wider button's estimated width, which keeps the text centered between the buttons. Callers set
 * the title text and the back listener, reach the right button through getRightButton, and can
 * collapse both buttons with resetTitleButtons.
 */
package com.evmerel.appstore.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public class BbkTitleView extends RelativeLayout
{
  private TextView titleText;
  private Button backButton;
  private ImageView divider;
  private Button rightButton;
  /**
   * resetTitleButtons reads these flags to decide whether both buttons collapse.
   */
  boolean backVisible = false;
  boolean rightVisible = false;
  private boolean pressed = false;
  private int defaultWidth = -1;
  private int defaultHeight = -1;
  private int leftMargin = -1;
  Context context;
  /**
   * Used only to estimate button text widths in onMeasure; its text size stays 13.
   */
  private Paint paint;
  private float density;
  View contentView;
  
  public BbkTitleView(Context context)
  {
    this(context, null);
  }
  
  public BbkTitleView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    setGravity(Gravity.CENTER_VERTICAL);
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setTextSize(13.0F);
    this.paint.setShadowLayer(1.0F, 0.0F, -1.0F, Color.WHITE);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    setBackgroundResource(R.drawable.activity_title_bar_44);
    // Density scales the measured text widths in onMeasure and also picks the right button's width
    // limits below.
    this.density = context.getResources().getDisplayMetrics().density;
    LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
    this.titleText = new TextView(this.context, null, R.attr.windowTitleStyle);
    addView(this.titleText, titleParams);
    LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    backParams.addRule(RelativeLayout.CENTER_VERTICAL);
    LayoutParams dividerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
    dividerParams.setMargins(this.leftMargin, 0, 0, 0);
    this.backButton = new Button(this.context, null, R.attr.bbkTitleButtonStyle);
    this.backButton.setBackgroundResource(R.drawable.btn_bbk_title_back);
    this.divider = new ImageView(this.context);
    this.divider.setBackgroundResource(R.drawable.title_back_btn_divider);
    addView(this.backButton, backParams);
    addView(this.divider, dividerParams);
    LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    this.rightButton = new Button(this.context, null, R.attr.bbkTitleButtonStyle);
    // Truncation picks the case: 3.0 gives 184 to 190, 2.0 and 2.5 give 120 to 162, and 1.0 or
    // 0.75 fall to the default of 66 to 92.
    int i = (int)this.density;
    
    switch (i)
    {
    case 3: 
      this.rightButton.setMinWidth(184);
      this.rightButton.setMaxWidth(190);
      break;
    case 2: 
      this.rightButton.setMinWidth(120);
      this.rightButton.setMaxWidth(162);
      break;
    default: 
      this.rightButton.setMinWidth(66);
      this.rightButton.setMaxWidth(92);
    }
    // Density 1.5 truncates to 1, so it first takes the default limits; this check runs after the
    // switch and replaces them with 90 to 120.
    if (1.5D == this.density)
    {
      this.rightButton.setMinWidth(90);
      this.rightButton.setMaxWidth(120);
    }
    this.rightButton.setBackgroundResource(R.drawable.btn_bbk_title_normal_appstore);
    addView(this.rightButton, rightParams);
    this.rightButton.setVisibility(View.GONE);
    this.titleText.setOnClickListener(new TitleBarClickListener(this));
  }
  
  public final Button getRightButton()
  {
    return this.rightButton;
  }
  
  public final void setBackClickListener(View.OnClickListener listener)
  {
    // A null listener is ignored, which leaves any earlier listener in place.
    if (listener != null) {
      this.backButton.setOnClickListener(listener);
    }
  }
  
  public final void setTitle(CharSequence title)
  {
    this.titleText.setText(title);
    // The text color is set after the appearance, which would otherwise replace it.
    this.titleText.setTextAppearance(this.context, android.R.style.TextAppearance_Large);
    this.titleText.setGravity(Gravity.CENTER);
    this.titleText.setTextColor(Color.BLACK);
    this.titleText.setSingleLine(true);
    this.titleText.setEllipsize(TextUtils.TruncateAt.END);
  }
  
  /**
   * Ends with the back button hidden and blank. Both buttons become GONE only when rightVisible is
   * also false; otherwise the back button stays INVISIBLE and keeps its space.
   */
  public final void resetTitleButtons()
  {
    if (this.backButton != null)
    {
      this.backButton.setTextColor(Color.WHITE);
      this.backButton.setVisibility(View.VISIBLE);
      this.backButton.setText(null);
      this.backButton.setGravity(Gravity.CENTER);
      this.backButton.setVisibility(View.INVISIBLE);
      this.backVisible = false;
      if ((!this.backVisible) && (!this.rightVisible) && (this.backButton != null) && (this.rightButton != null))
      {
        this.backButton.setVisibility(View.GONE);
        this.rightButton.setVisibility(View.GONE);
      }
    }
  }
  
  // Pads the title on both sides by the wider button so it stays centered
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Text widths are estimated with the 13-unit paint scaled by density, not with the buttons'
    // own text sizes; adding each button's paddings gives backWidth and rightWidth.
    int backTextWidth = (int)(this.paint.measureText(this.backButton.getText().toString()) * this.density);
    int rightTextWidth = (int)(this.paint.measureText(this.rightButton.getText().toString()) * this.density);
    int backPaddingLeft = this.backButton.getPaddingLeft();
    int backPaddingRight = this.backButton.getPaddingRight();
    int rightPaddingLeft = this.rightButton.getPaddingLeft();
    int rightPaddingRight = this.rightButton.getPaddingRight();
    int backWidth = backPaddingLeft + backTextWidth + backPaddingRight;
    int rightWidth = rightTextWidth + rightPaddingLeft + rightPaddingRight;
    int titlePaddingTop = this.titleText.getPaddingTop();
    int titlePaddingBottom = this.titleText.getPaddingBottom();
    // At density 1 the side padding is the wider text plus 16, held to the range 66 to 90: text 60
    // gives 76, text 40 gives 66, and text 70 gives 90. Either button wider than 65 forces 90. Top
    // padding becomes 0 and bottom padding 1.
    if (this.density == 1.0F) {
      if ((backWidth <= 65) && (rightWidth <= 65)) {
        if (backTextWidth > rightTextWidth)
        {
          if ((backTextWidth + 16 > 66) && (backTextWidth + 16 < 84))
          {
            int paddingLeft = backTextWidth + 16;
            int paddingRight = backTextWidth + 16;
            this.titleText.setPadding(paddingLeft, 0, paddingRight, 1);
          }
          else if (backTextWidth + 16 <= 66)
          {
            this.titleText.setPadding(66, 0, 66, 1);
          }
          else
          {
            this.titleText.setPadding(90, 0, 90, 1);
          }
        }
        else if ((rightTextWidth + 16 > 66) && (rightTextWidth + 16 < 84))
        {
          int paddingLeft = rightTextWidth + 16;
          int paddingRight = rightTextWidth + 16;
          this.titleText.setPadding(paddingLeft, 0, paddingRight, 1);
        }
        else if (rightTextWidth + 16 <= 66)
        {
          this.titleText.setPadding(66, 0, 66, 1);
        }
        else
        {
          this.titleText.setPadding(90, 0, 90, 1);
        }
      }
      else
      {
        this.titleText.setPadding(90, 0, 90, 1);
      }
    } else if ((backWidth <= 162) && (rightWidth <= 162)) {
      if (backTextWidth > rightTextWidth)
      {
        if ((backWidth > 110) && (backWidth < 162))
        {
          this.titleText.setPadding(backWidth, titlePaddingTop, backWidth, titlePaddingBottom);
        }
        else if (backWidth <= 110)
        {
          this.titleText.setPadding(110, titlePaddingTop, 110, titlePaddingBottom);
        }
        else
        {
          this.titleText.setPadding(150, titlePaddingTop, 150, titlePaddingBottom);
        }
      }
      else if ((rightWidth > 110) && (rightWidth < 162))
      {
        this.titleText.setPadding(rightWidth, titlePaddingTop, rightWidth, titlePaddingBottom);
      }
      else if (rightWidth <= 110)
      {
        this.titleText.setPadding(110, titlePaddingTop, 110, titlePaddingBottom);
      }
      else
      {
        this.titleText.setPadding(150, titlePaddingTop, 150, titlePaddingBottom);
      }
    } else {
      this.titleText.setPadding(150, titlePaddingTop, 150, titlePaddingBottom);
    }
    // Padding is set before measuring so that the title's measured size already includes it.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
