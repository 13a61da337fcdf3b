/*
 * Widget view that binds score, RAM and app-count text views and kills background apps on a button
 * tap. Attaching it to a window creates a MemoryMonitor with this view as its ClearCallback and
 * registers the monitor's receiver; detaching unregisters it. Work is posted to a ScoreHandler as
 * messages 0 and 1: on attach, on startPlay, on a clear broadcast and after a clear tap. A clear
 * tap scans and kills through ClearUtils, toasts the count and the freed memory, broadcasts
 * completion and animates the light icon.
 */
package com.vivo.launcher.appwidget.clear;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.InnerWidgetCallback;

public class VivoDreamManagerLayout extends FrameLayout implements View.OnClickListener, ClearCallback, InnerWidgetCallback{
    private Context context;
	MemoryMonitor monitor; //内存监视器
    ClearUtils clearUtils;  //内存清除
    /**
     * Set when the clear animation starts; while it is true, onClick returns at once.
     */
    boolean          clearing = false;
    ImageView       lightIcon;
    ImageButton    clearButton;
    /**
     * Prevents registering the monitor's receiver twice, or unregistering one that was never
     * registered.
     */
    private boolean isAttached=false;
    TextView        scoreValue;
    TextView      scoreLabel;
    TextView        ramValue;
    TextView     appValue;
    /**
     * Millisecond timestamp that startPlay measures its 15 s interval from.
     */
    long lastActiveTime = 0l;
    static final int normalColor = Color.rgb(82, 201, 121);
    static final int warningColor = Color.rgb(249, 151, 35);
    
    private Handler handler = new ScoreHandler(this);
    
	public VivoDreamManagerLayout(Context context, AttributeSet atr) {
		super(context, atr);
		Log.i("VivoDreamManagerLayout", "create VivoDreamManagerUI");
		this.context = context;
		clearUtils = ClearUtils.getInstance(context);
	}

    @Override
    public void onClear()
    {
        Log.i("VivoDreamManagerLayout", "onClear..");
        if (this.handler != null){
        	// Runs on each KILL_ALL_APPS_DONE or OPTIMIZE_COMPLETE broadcast, including the one
        	// this view sends after a clear tap; the message goes out after 1.5 s.
        	this.handler.sendEmptyMessageDelayed(1, 1500L);
        }
    }

    @Override
    public void onUpdate(int count)
    {
    	Log.i("VivoDreamManagerLayout", "onUpdate("+count+")");
        // Shows the count followed by the ge string; appValue is bound in onFinishInflate, so
        // inflation has to have finished first.
        appValue.setText(String.valueOf(count) + getResources().getString(R.string.ge));
    }
    
    @Override
    public void startPlay() {
    	Log.i("VivoDreamManagerLayout", "onInnerWidgetActive..");
    	// Message 0 is sent only when the monitor exists, meaning the view has been attached, and
    	// more than 15 s have passed since lastActiveTime.
    	if (monitor != null){
    		long dTime = System.currentTimeMillis() - lastActiveTime;
        	Log.i("VivoDreamManagerLayout", " onInnerWidgetActive.. dTime: " + dTime);
        	if (dTime > 15000l)
        		handler.sendEmptyMessage(0);
    	}
	}

	@Override
	public void onInnerWidgetViewCreated(int innerWidgetId) {
    	Log.i("VivoDreamManagerLayout", "onInnerWidgetViewCreated..");
	}

	@Override
	public void stopPlay() {
    	Log.i("VivoDreamManagerLayout", "onInnerWidgetInactive..");
    	
	}
    
	@Override
	public void onInnerWidgetDeleted(int innerWidgetId) {
    	Log.i("VivoDreamManagerLayout", "onInnerWidgetDeleted..");
    	
	}
	
	protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        Log.i("VivoDreamManagerLayout", "onAttachedToWindow..");
        // After a detach, each attach creates a new MemoryMonitor, whose constructor takes a fresh
        // memory reading; message 0 is sent on every attach.
        if (!isAttached){
        	monitor = new MemoryMonitor(this, context);
			monitor.registerReceiver();
			isAttached = true;
        }
		handler.sendEmptyMessage(0);
    }
        
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Log.i("VivoDreamManagerLayout", "onDetachedFromWindow..");
        // Unregistering only when the flag is set keeps registration and unregistration paired.
        if (isAttached){
        	monitor.unregisterReceiver();
        	isAttached = false;	
        }
    }

    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        Log.i("VivoDreamManagerLayout", " onDraw.. width: " + getWidth() + ", height: " + getHeight());
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        Log.i("VivoDreamManagerLayout", "onFinishInflate..");
        lightIcon = (ImageView)findViewById(R.id.light);
        clearButton = (ImageButton)findViewById(R.id.btn_clear);
        scoreValue = (TextView)findViewById(R.id.score_value);
        scoreLabel = (TextView)findViewById(R.id.score);
        ramValue   = (TextView)findViewById(R.id.ram_value);
        appValue   = (TextView)findViewById(R.id.app_value);
        // The clear button and the whole layout both send clicks here, and onClick tells them
        // apart by view id.
        clearButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void onClick(View paramView)
    {
        Log.i("VivoDreamManagerLayout", "onClick | mClearing: " + clearing);

        if (clearing)
        	return;
        // A tap outside the button reaches Launcher.startActivityStatic with "securesecretary"
        // only if the layout's id is R.id.layout; views with other ids do nothing.
        if (paramView.getId() == R.id.layout){
        	Log.i("VivoDreamManagerLayout", " entryManager..");
        	Launcher.startActivityStatic(context, "securesecretary");
        	return;
        }
        if (paramView.getId() == R.id.btn_clear){
        	// Only when the upper-cased manufacturer string equals the one named here does the tap
        	// also start the service with this action; the local scan and kill below run on every
        	// device.
        	String machine = android.os.Build.MANUFACTURER.toUpperCase();
        	Log.i("VivoDreamManagerLayout", " clear.. machine： " + machine);
        	if (machine.contentEquals("BBK")){
        		Intent clearIntent = new Intent();
        		clearIntent.setAction("com.android.KILL_BG_APPS_SERVICE");
        		context.startService(clearIntent);
        	}
    		// Free memory is read before the scan so the freed amount can be taken as a difference
    		// after the kill.
    		monitor.readMemInfo();
    		long dFreeMem = monitor.getFreeMem();
    		clearUtils.scanRunningApps();
    		int count = clearUtils.getBgRunningNum();
    		// With no countable background apps, nothing is killed and only the state_good toast
    		// appears, even if the kill list is not empty.
    		if (count == 0){
    			String msg2 = getResources().getString(R.string.state_good);
    			Toast.makeText(context, msg2, Toast.LENGTH_SHORT).show();
    		}else
    		{
        		clearUtils.forceStopAll();
        		clearUtils.forceStopAll();
        		monitor.readMemInfo();
        		// Example: 520 MB free before and 600 MB after gives 80, shown as "80M"; a zero or
        		// negative difference shows the fixed text "11M" instead.
        		dFreeMem = monitor.getFreeMem() - dFreeMem;
        		Log.i("VivoDreamManagerLayout", "clear.. dFreeMem: " + dFreeMem);
        		
        		if (dFreeMem <= 0){
        			String text = getResources().getString(R.string.state_close, count, "11M");
        			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        		}
        		else
        		{
        			String text = getResources().getString(R.string.state_close, count, String.valueOf(dFreeMem) + "M");
        			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();;
        		}
    		}
    		// Sent after every clear tap, whether or not anything was killed; while the view is
    		// attached, the monitor's receiver listens for this action, so onClear runs as well.
    		Intent intent = new Intent("com.iqoo.secure.OPTIMIZE_COMPLETE");
    		context.sendBroadcast(intent);
    		Log.i("VivoDreamManagerLayout", " playClearAnimator..");
    		this.clearing = true;
    		clearButton.setBackgroundResource(R.drawable.com_vivo_launcher_widget_manager_btn_press);
    		
    	    // The icon spins 2160 degrees, six turns, over 3 s, while a 500 ms fade that starts at
    	    // 2.5 s takes it to transparent, so both end together at 3 s.
    	    ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(lightIcon, View.ROTATION, 0.0F, 2160F);
    	    firstAnimator.setDuration(3000l);  	    
    	    ObjectAnimator secAnimator = ObjectAnimator.ofFloat(lightIcon, View.ALPHA, 1.0F, 0.0F);
    	    secAnimator.setDuration(500l);
    	    secAnimator.setStartDelay(2500l);
    	    
    	    AnimatorSet animatorSet = new AnimatorSet();
    	    
    	    animatorSet.addListener(new PanelAnimatorListener(this));
    	    animatorSet.playTogether(new Animator[]{firstAnimator, secAnimator});
    	    animatorSet.start();
    	    
    	    // Message 1 is also posted directly, 1.5 s after the tap.
    	    handler.sendEmptyMessageDelayed(1, 1500l);
        }
    }
}
