/*
 * Shows the app's about screen with three actions besides back: dialling the help number, opening
 * GlobalConfig.BASE_URL in a browser through IntentUtil, and opening UserAgreeActivity. onCreate
 * runs initViews before setListener because setListener uses the views that initViews looks up.
 */
package com.bravania.android.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.UserAgreeActivity;
import com.bravania.android.util.NavigationUtil;
import com.oblatro.util.IntentUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	TextView tvOfficeWeb;
	TextView tvUserAgree;
	ImageView imgPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.about);
		initViews();
		setListener();
	}

	private void initViews() {
		setNeedShowBackTip(false);
		setTitle(R.string.about_title);
		hideImgBtnRight();
		imgPhone = ((ImageView) findViewById(R.id.imgPhone));
		setImgBtnRightResAndListenr(R.drawable.btn_phone_green, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callHelpPhone();
			}
		});
		tvOfficeWeb = (TextView) findViewById(R.id.tvOfficeWeb);
		tvUserAgree = (TextView) findViewById(R.id.tvUserAgree);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		tvOfficeWeb.setOnClickListener(this);
		tvUserAgree.setOnClickListener(this);
		imgPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callHelpPhone();
			}
		});
	}

	/**
	 * Dials the number held in the helpPhone string resource; both the right title-bar button and
	 * the imgPhone image lead here.
	 */
	private void callHelpPhone() {
		IntentUtil.callPhone(this, getString(R.string.helpPhone));
	}

	@Override
	public void onClick(View v) {
		// setListener registers this activity on the left title button too, so the imgBtnLeft case
		// is what makes that button go back.
		switch (v.getId()) {
		case R.id.tvOfficeWeb:
			IntentUtil.gotoWebUrl(this, GlobalConfig.BASE_URL);
			break;
		case R.id.tvUserAgree:
			NavigationUtil.startActivity(this, UserAgreeActivity.class);
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		}

	}
}
