/*
 * Shows a five-page guide that the user flips with horizontal flings, with five dot images marking
 * the current page. Tapping the last page stores is_first_start as false in shared preferences,
 * opens LoginActivity and closes this screen. Touches that reach the activity go to the
 * GestureDetector, which calls back into onFling. The field i tracks the shown page and must move
 * in step with the ViewFlipper, because both change only together in onFling.
 */
package com.bravania.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.util.SharePreferenceUtil;

public class WelcomeActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	/** 定义手势检测器实例 */
	private GestureDetector detector;
	ViewFlipper viewFlipper;
	/**
	 * One dot per guide page, so the array length of 5 must match the five pages added in
	 * initViews.
	 */
	ImageView[] dotIamgeViews = new ImageView[5];
	/**
	 * Index of the page now shown, from 0 to 4. It starts at 0 to match the flipper's first child.
	 */
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and full-screen flag are set before setContentView, since Android
		// rejects requestWindowFeature once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.welcome);
		initViews();
		setCanTouchBack(false);
		setNeedRestartHubService(false);
	}

	private void initViews() {
		setNeedShowBackTip(false);
		// The activity is its own listener, so detected flings arrive in onFling below.
		detector = new GestureDetector(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.addView(getImageView(R.drawable.guide_1));
		viewFlipper.addView(getImageView(R.drawable.guide_2));
		viewFlipper.addView(getImageView(R.drawable.guide_3));
		viewFlipper.addView(getImageView(R.drawable.guide_4));
		// The fifth page is kept in a variable because it alone gets the click listener that
		// leaves the guide.
		View imageView =getImageView(R.drawable.guide_5); 
		viewFlipper.addView(imageView);
		
		dotIamgeViews[0] = (ImageView) findViewById(R.id.imgDot1);
		dotIamgeViews[1] = (ImageView) findViewById(R.id.imgDot2);
		dotIamgeViews[2] = (ImageView) findViewById(R.id.imgDot3);
		dotIamgeViews[3] = (ImageView) findViewById(R.id.imgDot4);
		dotIamgeViews[4] = (ImageView) findViewById(R.id.imgDot5);
		// Marks the first dot to match the flipper, which starts on its first child.
		setDotImage(0);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveStartFlag();
				Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
				intent.putExtra("ISSHOWRIGHT", false);
				startActivity(intent);
				gotoInAnim();
				// Finishing removes the guide from the back stack, so pressing back from the login
				// screen does not return here.
				finish();
			}
		});
	}
	private View getImageView(int resId){
		ImageView imgView =new ImageView(this);
		// Each page reuses its drawable id as its view id, so the five pages get distinct ids.
		imgView.setId(resId);
		imgView.setBackgroundResource(resId);
		return imgView;
	}
	private void saveStartFlag() {
		SharePreferenceUtil.saveBooleanDataToSharePreference(this,
				"is_first_start", false);
	}

	/** 重写此方法，交给手势检测器处理 */
	public boolean onTouchEvent(MotionEvent me) {
		return detector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result =true;
		System.out.println("in------------>>>>>>>");
		// The start x minus the end x gives the horizontal travel. For example, from 400 to 250
		// gives 150, above 120, so it counts as a left swipe and goes forward; from 400 to 550
		// gives -150, so it goes back.
		if (e1.getX() - e2.getX() > 120) {    //向左手势
			// ViewFlipper.showNext wraps to the first child, so this bound stops a left fling on
			// page 4 from jumping back to page 0. The same holds for i > 0 with showPrevious.
			if (i < dotIamgeViews.length-1) {
				i++;
				setDotImage(i);
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_left_out));
				viewFlipper.showNext();
				
			}
		} else if (e1.getX() - e2.getX() < -120) {                //向右手势
			if (i > 0) {
				i--;
				setDotImage(i);
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_left_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_right_out));
				viewFlipper.showPrevious();
			
			}
		}else{
			// Only travel of 120 or less either way reports the fling as unhandled. A fling at the
			// first or last page still returns true.
			result =false;
		}

		return result;
		
	}
	/**
	 * The parameter i shadows the field. Exactly one dot, the one at index i, gets the selected
	 * image and all others get the unselected one.
	 */
	private void setDotImage(int i){
		for(int j=0;j<dotIamgeViews.length;j++){
			if(j!=i){
				dotIamgeViews[j].setImageResource(R.drawable.dot_unselected);
			}else{
				dotIamgeViews[j].setImageResource(R.drawable.dot_selected);
			}
		}
	}
}
