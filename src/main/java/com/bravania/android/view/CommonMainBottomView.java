/*
 * Bottom bar with three tap areas (back, analysis, add) that forwards each tap to a single
 * BottomOptionClickListener. Child views are looked up once inflation finishes, and the getters
 * expose them so callers can hide or restyle parts of the bar.
 */
package com.bravania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bravania.android.R;

/**
 * 通用主页面底部导航条
 */
public class CommonMainBottomView extends LinearLayout {
	View lyBottomOption;
	View lyBack; 
	View lyAnalysis;
	View lyAdd;
	View splitView2;
	 
 	/**
 	 * May be null or replaced at any time, because each click handler reads it only when the click
 	 * happens.
 	 */
 	private BottomOptionClickListener clickListener;
	
	public void setClickListener(BottomOptionClickListener clickListener) {
 		this.clickListener = clickListener;
	}   
	
	public View getLyBack() {
		return lyBack;
	}

	public View getLyAnalysis() {
		return lyAnalysis;
	}

	public View getLyAdd() {
		return lyAdd;
	}

	public View getSplitView2() {
		return splitView2;
	}

	public CommonMainBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonMainBottomView(Context context) {
		super(context);
	}
  
	@Override
	protected void onFinishInflate() { 
		super.onFinishInflate();
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The results are used without null checks, so the inflated layout must contain lyBack,
		// lyAnalysis and lyAdd.
		lyBottomOption = findViewById(R.id.lyBottomOption); 
		lyBack = findViewById(R.id.lyBack);
		lyAnalysis = findViewById(R.id.lyAnalysis);
		lyAdd = findViewById(R.id.lyAdd);
		splitView2 = findViewById(R.id.splitView2); 
		
		lyBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) { 
				if(clickListener != null){
					clickListener.backClick();
				}
			}
		});
		
		lyAnalysis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) { 
				if(clickListener != null){
					clickListener.analysis();
				}
			}
		});
		
		lyAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) { 
				if(clickListener != null){
					clickListener.addClick();
				}
			}
		});	
		 
	}     
	
	/**
	 * Taps are dropped while no listener is set.
	 */
	public interface BottomOptionClickListener{
		void backClick();
		void addClick();
		void analysis();
	} 
   
}
