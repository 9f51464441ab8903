package com.bravania.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravania.android.R;

/**
 * 底部提交按钮
 */
public class BottomSubmitView extends RelativeLayout {
	/**
	 * The three child views are looked up in onFinishInflate, so they stay null until this view
	 * has been inflated from a layout. Until then every setter below does nothing.
	 */
	RelativeLayout rlBottom;
	ImageView imgSubmit;
	TextView tvSubmitText;

	public BottomSubmitView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomSubmitView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		// This runs from onFinishInflate because findViewById only finds the children once
		// inflation has added them.
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		imgSubmit = (ImageView) findViewById(R.id.imgSubmit);
		// The icon starts hidden. Either setImgSubitIcon overload makes it visible again.
		imgSubmit.setVisibility(View.GONE);
		tvSubmitText = (TextView) findViewById(R.id.tvSubmitText);
	}

	/**
	 * 设置文本和监听
	 * @param text
	 * @param onClickListener
	 */
	public void setTextAndListener(String text,OnClickListener onClickListener){
		setSubmitText(text);
		setSubmitOnclickListener(onClickListener);
	} 
	
	/**
	 * 设置文本和监听
	 * @param resId
	 * @param onClickListener
	 */
	public void setTextAndListener(int resId,OnClickListener onClickListener){
		setSubmitText(resId);
		setSubmitOnclickListener(onClickListener); 
	}  
	
	
	/**
	 * 设置图片、文本和监听
	 * @param imgResId
	 * @param textResId
	 * @param onClickListener
	 */ 
	public void setIconAndTextAndListener(int imgResId,int textResId,OnClickListener onClickListener ){ 
		setImgSubitIcon(imgResId);
		setSubmitText(textResId);
		setSubmitOnclickListener(onClickListener);
	}
	
	/**
	 * 设置图片、文本和监听
	 * @param imgResId
	 * @param text
	 * @param onClickListener
	 */
	public void setIconAndTextAndListener(int imgResId,String text,OnClickListener onClickListener ){ 
		setImgSubitIcon(imgResId);
		setSubmitText(text);
		setSubmitOnclickListener(onClickListener);
	}
	
	
	/**
	 * 设置图片、文本和监听
	 * @param imgDrawable
	 * @param text
	 * @param onClickListener
	 */
	public void setIconAndTextAndListener(Drawable imgDrawable,String text,OnClickListener onClickListener ){ 
		setImgSubitIcon(imgDrawable);
		setSubmitText(text);
		setSubmitOnclickListener(onClickListener);
	}
	
	/**
	 * 设置文本内容
	 * 
	 * @param text
	 */
	public void setSubmitText(String text) { 
			if (tvSubmitText != null) {
				tvSubmitText.setText(text); 
			} 
	
	}   
	
	/**
	 * 设置文本内容
	 * 
	 * @param resId 字符资源id
	 */
	public void setSubmitText(int resId) {
		if (tvSubmitText != null) {
			tvSubmitText.setText(resId);
		}
	}
   
	/**
	 * 设置监听
	 * 
	 * @param onClickListener
	 */
	public void setSubmitOnclickListener(
			android.view.View.OnClickListener onClickListener) {
		// The listener goes on rlBottom, not on this view, so only clicks inside that child are
		// caught. Passing null clears it.
		if (rlBottom != null) {
			rlBottom.setOnClickListener(onClickListener);
		}
	}

   
  
	
	/**
	 * 设置图片
	 * @param drawable
	 */
	public void setImgSubitIcon(Drawable drawable){
		// Like the int overload, this makes the icon visible.
		if(imgSubmit != null){
			imgSubmit.setImageDrawable(drawable);
			imgSubmit.setVisibility(android.view.View.VISIBLE);
		} 
	} 
	
	
	/**
	 * 设置图片
	 * @param resId 图片资源ID
	 */
	public void setImgSubitIcon(int resId){
		if(imgSubmit != null){
			imgSubmit.setImageResource(resId);
			imgSubmit.setVisibility(android.view.View.VISIBLE);
		} 
	}
   
}
