/*
 * Displays one zoomable image for a single URL and closes the hosting PhotoViewActivity when the
 * image is tapped. The URL comes in through the one-argument constructor. It is written to saved
 * state and read back, so it survives recreation through the no-argument constructor. The image is
 * loaded in onActivityCreated, after onCreateView has set up the view it draws into.
 */
package com.bravania.android.activity.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.touchimageview.TouchImageView;

@SuppressLint("ValidFragment")
public class PhotoFragment extends BaseFragment {
	TouchImageView gimgView;

	String imageUrl = "";
	/**
	 * Set only by the one-argument constructor and null after recreation, hence the fallback in
	 * onActivityCreated.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;

	/**
	 * This is the form the framework uses when it recreates the fragment. No URL is passed here;
	 * onCreate takes it from the saved state.
	 */
	public PhotoFragment() {
		
	}

	public PhotoFragment(String s) {
		this.imageUrl = s;
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = BaseApplication.getDefaultDisplayOptions();
	}
	
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated fragment has saved state; a fresh one keeps the URL given to the
		// constructor.
		if (savedInstanceState != null) {
			imageUrl = savedInstanceState.getString("imageUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View v = inflater.inflate(R.layout.photofragment, null);
		initViews(v);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageUrl", imageUrl);
	}

	private void initViews(View v) {
		gimgView = (TouchImageView) v.findViewById(R.id.gimgView);
		// Caps zoom at a factor of 4.
		gimgView.setMaxZoom(4f);
		gimgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap closes the screen only when the host is PhotoViewActivity; under any other
				// host it does nothing.
				if (context instanceof com.bravania.android.activity.photoview.PhotoViewActivity) {
					PhotoViewActivity photoViewActivity = ((PhotoViewActivity) context);
					photoViewActivity.onClickBack();
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String orgImageUrl = imageUrl;
		// A relative path gets BASE_URL prefixed, so "a/b.jpg" becomes BASE_URL followed by
		// "a/b.jpg". A URL that already contains BASE_URL is used unchanged.
		if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(GlobalConfig.BASE_URL).append(imageUrl);
			orgImageUrl = stringBuffer.toString();
		}
		LogUtil.d("jife", "orgImageUrl" + orgImageUrl);
		// Covers a recreated fragment, where the constructor that sets these never ran.
		if (imageLoader == null)
			imageLoader = ImageLoader.getInstance();
		if (displayImageOptions == null)
			displayImageOptions = BaseApplication.getDefaultDisplayOptions();
			
		imageLoader.displayImage(orgImageUrl, gimgView, displayImageOptions);
	}
}
