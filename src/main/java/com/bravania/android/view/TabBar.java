/*
 * Draws a bottom tab bar with home, contact, settings and customer tabs plus a quick-add button.
 * onFinishInflate binds the child views and sends each click to the listener registered through
 * setOnTabBarButtonClickListener. A click does not move the highlight, so the owner must call
 * setFocus itself with one of the TAB_BAR_ constants. setFocus repaints all four tabs so that one
 * looks selected, while showSettingTabNew and setHomeMsgTotalNum toggle the settings marker and
 * the home message badge.
 */
package com.bravania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.util.log.LogUtil;

public class TabBar extends LinearLayout {

	ImageView imgWork, imgContact, imgSetting, imgCustomer;
	ImageView imgFastAdd;

	TextView tvWork, tvContact, tvSetting, tvCustomer, tvHomeTotalMsgNum, tvTotalUnReadNum, tvCRMUnReadNum;
	ImageView imgSettingTabNew;

	View lyWork, lyContact, lySetting, lyCustomer, lyFastAdd;

	/**
	 * These are the focus values setFocus accepts. There is no constant for the quick-add button,
	 * which never takes focus.
	 */
	public static final int TAB_BAR_HOME = 1;
	public static final int TAB_BAR_CONTACT = 3;
	public static final int TAB_BAR_MORE = 4;
	public static final int TAB_BAR_CUSTOMER = 5;

	/**
	 * Starts as home, but nothing is repainted until setFocus runs, so the first look comes from
	 * the layout XML.
	 */
	private int focusIndex = TAB_BAR_HOME;

	public TabBar(Context context) {
		super(context);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the last value passed to setFocus, even one that matched no case. If setFocus was
	 * never called, it returns TAB_BAR_HOME.
	 */
	public int getFocusIndex() {
		return focusIndex;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		lyWork = findViewById(R.id.lyWork);
		lyContact = findViewById(R.id.lyContact);
		lySetting = findViewById(R.id.lySetting);
		lyCustomer = findViewById(R.id.lyCustomer);
		lyFastAdd = findViewById(R.id.lyFastAdd);

		imgWork = (ImageView) findViewById(R.id.imgWork);
		imgContact = (ImageView) findViewById(R.id.imgContact);
		imgSetting = (ImageView) findViewById(R.id.imgSetting);
		imgCustomer = (ImageView) findViewById(R.id.imgCustomer);
		imgFastAdd = (ImageView) findViewById(R.id.imgFastAdd);
		imgSettingTabNew = (ImageView) findViewById(R.id.imgSettingTabNew);

		tvWork = (TextView) findViewById(R.id.tvWork);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvSetting = (TextView) findViewById(R.id.tvSetting);
		tvCustomer = (TextView) findViewById(R.id.tvCustomer);

		tvHomeTotalMsgNum = (TextView) findViewById(R.id.tvHomeTotalMsgNum);//工作圈tab总数
		tvTotalUnReadNum = (TextView) findViewById(R.id.tvTotalUnReadNum);
		tvCRMUnReadNum = (TextView) findViewById(R.id.tvCRMUnReadNum);

		//tab工作圈
		lyWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.homeClick();
				}
			}
		});
		//tab通讯录
		lyContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.contactClick();
				}
			}
		});
		//tab设置
		lySetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.moreClick();
				}
			}
		});
		//tab快速
		lyFastAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.fastClick();
				}
			}
		});
		//tab CRM客户
		lyCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.customerClick();
				}
			}
		});
	}

	public void hide() {
	}

	/**
	 * Stores the value first, then resets every tab: the chosen tab gets the green background, the
	 * selected icon and white text, and the other three lose their background and get the normal
	 * icon and text colour. For example, setFocus(TAB_BAR_CONTACT) makes lyContact green and
	 * clears lyWork, lyCustomer and lySetting. Because each case sets all four tabs, the result
	 * does not depend on the previous focus. An unknown value such as 2 is still stored but leaves
	 * the views unchanged.
	 */
	public void setFocus(int focus) {
		this.focusIndex = focus;

		switch (this.focusIndex) {
		case TAB_BAR_HOME:
			lyWork.setBackgroundColor(getResources().getColor(R.color.tabGreenColor));
			lyContact.setBackgroundDrawable(null);
			lyCustomer.setBackgroundDrawable(null);
			lySetting.setBackgroundDrawable(null);

			imgWork.setImageResource(R.drawable.ic_tab_home_sel);
			imgContact.setImageResource(R.drawable.ic_tab_work_nor);
			imgSetting.setImageResource(R.drawable.ic_tab_setting_nor);
			imgCustomer.setImageResource(R.drawable.ic_tab_customer_nor);

			tvWork.setTextColor(getResources().getColor(R.color.white));
			tvContact.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvSetting.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvCustomer.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			break;

		case TAB_BAR_CONTACT:
			lyContact.setBackgroundColor(getResources().getColor(R.color.tabGreenColor));
			lyWork.setBackgroundDrawable(null);
			lyCustomer.setBackgroundDrawable(null);
			lySetting.setBackgroundDrawable(null);

			imgWork.setImageResource(R.drawable.ic_tab_home_nor);
			imgContact.setImageResource(R.drawable.ic_tab_work_sel);
			imgSetting.setImageResource(R.drawable.ic_tab_setting_nor);
			imgCustomer.setImageResource(R.drawable.ic_tab_customer_nor);

			tvWork.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvContact.setTextColor(getResources().getColor(R.color.white));
			tvSetting.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvCustomer.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			break;

		case TAB_BAR_MORE:
			lySetting.setBackgroundColor(getResources().getColor(R.color.tabGreenColor));
			lyWork.setBackgroundDrawable(null);
			lyCustomer.setBackgroundDrawable(null);
			lyContact.setBackgroundDrawable(null);

			imgWork.setImageResource(R.drawable.ic_tab_home_nor);
			imgContact.setImageResource(R.drawable.ic_tab_work_nor);
			imgSetting.setImageResource(R.drawable.ic_tab_setting_sel);
			imgCustomer.setImageResource(R.drawable.ic_tab_customer_nor);

			tvWork.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvContact.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvSetting.setTextColor(getResources().getColor(R.color.white));
			tvCustomer.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			break;

		case TAB_BAR_CUSTOMER:
			lyCustomer.setBackgroundColor(getResources().getColor(R.color.tabGreenColor));
			lyWork.setBackgroundDrawable(null);
			lySetting.setBackgroundDrawable(null);
			lyContact.setBackgroundDrawable(null);

			imgWork.setImageResource(R.drawable.ic_tab_home_nor);
			imgContact.setImageResource(R.drawable.ic_tab_work_nor);
			imgSetting.setImageResource(R.drawable.ic_tab_setting_nor);
			imgCustomer.setImageResource(R.drawable.ic_tab_customer_sel);

			tvWork.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvContact.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvSetting.setTextColor(getResources().getColor(R.color.tabNorTextColor));
			tvCustomer.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}
	}

	/**
	 * Receives all five button callbacks. Only one listener is held at a time, and each call
	 * replaces the previous one.
	 */
	private OnTabBarButtonClickListener clickListener;

	public void setOnTabBarButtonClickListener(OnTabBarButtonClickListener onTabBarButtonClickListener) {
		this.clickListener = onTabBarButtonClickListener;
	}

	/**
	 * There is one callback per clickable area: contactClick comes from lyContact and moreClick
	 * from lySetting.
	 */
	public interface OnTabBarButtonClickListener {
		public void homeClick();

		public void contactClick();

		public void moreClick();

		public void customerClick();

		public void fastClick();
	}

	/**
	 * true shows the marker on the settings tab. false removes it with GONE, so it takes no space.
	 */
	public void showSettingTabNew(boolean isShow) {
		if (isShow) {
			imgSettingTabNew.setVisibility(View.VISIBLE);
		} else {
			imgSettingTabNew.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the count as text when it is above zero; for example, 3 gives a visible badge reading
	 * 3. Zero or any negative value hides the badge. Each call is also logged at error level.
	 */
	public void setHomeMsgTotalNum(int  handlerMsgNum) {
		LogUtil.e("jife","tabbar settotalnum handlerMsgNum:"+handlerMsgNum);
		if (handlerMsgNum > 0) {
			tvHomeTotalMsgNum.setVisibility(View.VISIBLE);
			tvHomeTotalMsgNum.setText(String.valueOf(handlerMsgNum));
		}else{
			tvHomeTotalMsgNum.setVisibility(View.GONE);
		}
	}
}
