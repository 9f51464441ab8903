/*
 * Shows a draggable floating button over other apps while the service runs. onCreate adds the
 * button as a system-alert window at the position saved in shared preferences. onTouch moves the
 * window while the finger drags and saves the new position when a drag ends. A tap stops the
 * service, whose onDestroy removes the button, then opens the quick-add dialog. startService must
 * be called from a BaseActivity before the service is created, because it fills the static context
 * that the preference reads and writes use.
 */
package com.bravania.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.mainui.FastAddDialogActivity;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyHomeCircleBtn;

public class YikeOAHUDService extends Service implements View.OnTouchListener,
		View.OnClickListener {
	// 窗口管理器  
	private WindowManager windowManager;  
	// 悬浮按钮  
	MyHomeCircleBtn overlayedButton;  
	// 触摸点在屏幕上的x坐标  
	private  float x;  
	// 触摸点在屏幕上的y坐标  
	private  float y;  
	// 手指点击位置的x坐标  
	private float mTouchStartX;  
	// 手指点击位置的y坐标  
	private  float mTouchStartY;  
	private  boolean moving; 
	 
	/**
	 * Application context shared by the static helpers and the instance; it stays null until
	 * startService runs.
	 */
	static Context context;
	static boolean isNeedShowHomeBack;
	String TAG="coder";
	
	public static void startService(Context c){
		context=((BaseActivity)c).getApplicationContext();
		Intent iService=new Intent(c,YikeOAHUDService.class);
		context.startService(iService);
	}
	
	public static void stopservice(Context c){
		if (c!=null) {
			Intent iService=new Intent(c,YikeOAHUDService.class);
			c.stopService(iService);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e(TAG, "==YikeOAHUDService==onStartCommand===");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override  
	public void onCreate() {  
		super.onCreate();  
		 LogUtil.e(TAG, "==YikeOAHUDService==onCreate===");
		// 获取窗口管理器  
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		// 创建一个我们要添加的图片对象  
		overlayedButton = new MyHomeCircleBtn(this);  
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		overlayedButton.setLayoutParams(layoutParams);
		overlayedButton.setBackgroundDrawable(null);
		overlayedButton.setImageResource(R.drawable.ic_tab_fastadd_open);
		// 触摸事件  
		overlayedButton.setOnTouchListener(this);
		overlayedButton.setOnClickListener(this);
		// Not focusable and not touch-modal, so the rest of the screen keeps keyboard focus and
		// receives touches that fall outside the button.
		ballWmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		ballWmParams.gravity = Gravity.LEFT | Gravity.TOP;		
		
		ballWmParams.x =SharePreferenceUtil.getIntDataByKey(context,"hub_x",0);
		ballWmParams.y =SharePreferenceUtil.getIntDataByKey(context,"hub_y",0);
	
		windowManager.addView(overlayedButton, ballWmParams);
	}

	/**
	 * Created in onCreate and reused by updateViewPosition, which changes only its x and y.
	 */
	WindowManager.LayoutParams ballWmParams = null;

	@Override  
	public void onDestroy() {
		LogUtil.e(TAG, "==YikeOAHUDService==onDestroy===");
		super.onDestroy();  
		if (overlayedButton != null) {  
			// 移除悬浮窗口  
			windowManager.removeView(overlayedButton);  
			overlayedButton = null;  
		}  
	}  
	float x1,x2,y1,y2;
	@Override  
	public boolean onTouch(View v, MotionEvent event) {  
		boolean isStop =false;
		// 获取相对屏幕的坐标，即以屏幕左上角为原点  
		x = event.getRawX();  
		y = event.getRawY() ;  
		if (event.getAction() == MotionEvent.ACTION_DOWN) {  
			moving = false;  
			// 获取相对View的坐标，即以此View左上角为原点  
			mTouchStartX = (int) event.getX();  
			mTouchStartY = (int) event.getY();  
			x1=event.getRawX();
			y1=event.getRawY() ;  
		}  else if (event.getAction() == MotionEvent.ACTION_MOVE) {  
			moving = true;  
			updateViewPosition();  
		}  else if (event.getAction() == MotionEvent.ACTION_UP) {  
			x2=event.getRawX();
			y2=event.getRawY() ;  
			// Straight-line distance from press to release. For example, moving 12 pixels across
			// and 16 down gives 20, which is not below 20 and so counts as a drag.
			double distance=Math.sqrt( Math.abs(x1 - x2) *Math.abs(x1 - x2)+ Math.abs(y1 - y2)  * Math.abs(y1 - y2));
			LogUtil.d(TAG,"x1 - x2>>>>>>"+distance);
			if (distance<20) {
				moving = false;  
				 isStop=false;
			}else{
				moving = true; 
				isStop=true;
				// Stores the window's top-left corner, computed the same way as in
				// updateViewPosition, so onCreate restores it next time.
				SharePreferenceUtil.saveIntDataToSharePreference(context,"hub_x",(int) (x - mTouchStartX));
				SharePreferenceUtil.saveIntDataToSharePreference(context,"hub_y",(int) (y - mTouchStartY));
			}
			mTouchStartY = mTouchStartX = 0;  
			
			  
		}  
		// Returning true after a drag consumes the release so the view fires no click; false lets
		// a short tap reach onClick.
		return isStop; 
	}  
	/** 
	 * 移动窗口位置 
	 */  
	private void updateViewPosition() {  
		// 更新浮动窗口位置参数
		 ballWmParams.x =(int) (x - mTouchStartX);  
		 ballWmParams.y =(int) (y - mTouchStartY);  
		if (overlayedButton != null) {
			windowManager.updateViewLayout(overlayedButton, ballWmParams);  
			}  
	}


	@Override
	public void onClick(View v) {
		// Stopping the service leads to onDestroy, which removes the overlay button.
		stopservice(context);
		LogUtil.d(TAG,"====BravaNiaHubService ==onClick==");
		if (context!=null) {
			Intent intent=new Intent(context,FastAddDialogActivity.class);
			String curActivityName=AppManager.getCurrentActivityShortName(context);	
			LogUtil.d(TAG,"curActivityName"+curActivityName);
				// The isNeedShowHomeBack extra is false only when the current activity's short
				// name is MainActivity.
				if(curActivityName.equals("MainActivity")){
					intent.putExtra("isNeedShowHomeBack",false);
				}else{
					intent.putExtra("isNeedShowHomeBack",true);
				}
			// Required because startActivity is called from a service, not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);			
		}
	}
}
