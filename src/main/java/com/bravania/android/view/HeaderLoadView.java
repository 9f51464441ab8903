/*
 * Header row that switches between a loading state and a failed state, with taps on the row handed
 * to a caller-supplied listener. The views are looked up after inflation, so the state methods
 * work only once that is done.
 */
package com.bravania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravania.android.R;

public class HeaderLoadView extends RelativeLayout {

	ProgressBar pdHeader;
	TextView tvHeaderLoad;
	LinearLayout lyHeaderView; 
	
	public HeaderLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderLoadView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		pdHeader = (ProgressBar)findViewById(R.id.pdHeader); 
		tvHeaderLoad = (TextView)findViewById(R.id.tvHeaderLoad);
		lyHeaderView = (LinearLayout)findViewById(R.id.lyHeaderView);
				
	}
	
	public void startLoad(){
		pdHeader.setVisibility(View.VISIBLE);
		tvHeaderLoad.setText(R.string.loading);
	}
	
	public void loadFailed(){
		// INVISIBLE rather than GONE keeps the spinner's space, so the text does not shift between
		// the two states.
		pdHeader.setVisibility(View.INVISIBLE);
		tvHeaderLoad.setText("加载失败，点击重新加载");
	}
	

	public void setLoadClickListener(View.OnClickListener l){
		lyHeaderView.setOnClickListener(l);
	} 
	
	
	
}
