/*
 * Shows statistics for one kind of request, chosen by the integer passed under ANALYTYPE, as two
 * tabs: the user's own applications and the ones they review. onCreate binds the views, reads the
 * type, builds the pager, and marks "this month" as the starting period. Choosing current month,
 * quarter or a picked month sends a scope string to whichever tab is visible. That tab's fragment
 * fetches its data through startDoPull. The shared title field holds the type's base title, and
 * each period label is put in front of it.
 */
package com.bravania.android.activity.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.HomeFragmentPagerAdapter;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;

import java.util.ArrayList;
import java.util.Calendar;

public class AnalysisTabMainActivity extends BaseActivity implements
		OnClickListener {

	public static final String ANALYTYPE = "AnalyType";

	// 1 上报;2 任务 ;3 请假;4 报销 ;5 自定义;6 异常
	public static final int ANALY_REPORT = 1;
	public static final int ANALY_TASK = 2;
	public static final int ANALY_QJ = 3;
	public static final int ANALY_BX = 4;
	public static final int ANALY_CUS = 5;
	public static final int ANALY_SIGNEX = 6;

	/**
	 * One of the ANALY_* values; it picks the title, the tab labels, and the type handed to both
	 * fragments.
	 */
	int analyType;

	TabPageIndicator indicator;
	ViewPager pager;

	HomeFragmentPagerAdapter fragmentPagerAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	String[] tabItems;

	TextView tvCurMonth, tvQuarter, tvSomeMonth;

	/**
	 * Base title without a period prefix; swithBottomViewSelected and the month picker add their
	 * own prefix to it.
	 */
	String title = "";

	int defaultSelItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.analysis_main_tab);
		initViews();

		// Views must already exist, because setPagerData attaches the adapter to the pager and
		// indicator found in initViews.
		getIntentData();
		setPagerData();
		// Runs after setPagerData so the "this month" prefix goes onto the type's title rather
		// than the empty default.
		swithBottomViewSelected(1);
	}

	private void initViews() {

		setTitle("报销统计");
		hideImgBtnRight();
		setImgBtnLeftListenr(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);

		tvCurMonth = (TextView) findViewById(R.id.tvCurMonth);
		tvQuarter = (TextView) findViewById(R.id.tvQuarter);
		tvSomeMonth = (TextView) findViewById(R.id.tvSomeMonth);

		tvCurMonth.setOnClickListener(this);
		tvQuarter.setOnClickListener(this);
		tvSomeMonth.setOnClickListener(this);
	}

	private void getIntentData() {
		analyType = getIntentIntByKey(ANALYTYPE);
	}

	private void setPagerData() {
		// Any other value leaves title empty and tabItems unset.
		switch (analyType) {
		case ANALY_REPORT:
			title = "上报统计";
			tabItems = new String[] { "我的上报申请", "我点评的上报" };
			break;
		case ANALY_TASK:
			title = "任务统计";
			tabItems = new String[] { "我参与的任务", "我创建的任务" };
			break;
		case ANALY_QJ:
			title = "请假统计";
			tabItems = new String[] { "我的请假申请", "我审批的请假" };
			break;
		case ANALY_BX:
			title = "报销统计";
			tabItems = new String[] { "我的报销申请", "我审批的报销" };
			break;
		case ANALY_CUS:
			title = "自定义统计";
			tabItems = new String[] { "我的自定义申请", "我审批的自定义申请" };
			break;

		case ANALY_SIGNEX:
			title = "异常统计";
			tabItems = new String[] { "我的异常申请", "我审批的异常" };
			break;
		default:
			break;
		}
		setTitle(title);

		// The list order decides the tab index: 0 is the apply fragment and 1 is the review
		// fragment. refreshCurFragmentData depends on this order because it indexes the list by
		// the pager's current item.
		fragments.add(new AnalysisApplyFragment(analyType));
		fragments.add(new AnalysisApprListDataFragment(analyType));

		fragmentPagerAdapter = new HomeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, tabItems);

		pager.setAdapter(fragmentPagerAdapter);
		pager.setOffscreenPageLimit(0);

		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCurMonth:
			refreshCurFragmentData("month");
			swithBottomViewSelected(1);
			break;
		case R.id.tvQuarter:
			refreshCurFragmentData("quarter");
			swithBottomViewSelected(2);
			break;
		case R.id.tvSomeMonth:
			CommonPickerDialog.showDateMonthDialogFromBottom(this,
					Calendar.getInstance(), new IDateTimeDialogClickListener() {

						@Override
						public void okClickListener(Calendar selCalendar) {
							// Calendar months start at 0, so a picked month index of 2 becomes 3
							// and is padded to "03". The scope is then the four-digit year
							// followed by "03".
							int year = selCalendar.get(Calendar.YEAR);
							int month = selCalendar.get(Calendar.MONTH) + 1;

							String monthStr = "";
							if (month < 10) {
								monthStr = "0" + month;
							} else {
								monthStr = String.valueOf(month);
							}

							String scope = year + monthStr;
							setTitle(year + "年" + month + "月" + title);

							LogUtil.d("jife", "==scope===" + scope);
							refreshCurFragmentData(scope);
						}

						@Override
						public void cancelClickListener() {

						}
					});
			// The month tab is highlighted as soon as the picker opens, before any month is
			// confirmed; its title is set only in okClickListener.
			swithBottomViewSelected(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Case 3 changes only colours, because the month title also needs the picked year and month.
	 */
	private void swithBottomViewSelected(int type) {
		switch (type) {
		case 1:
			setTitle("本月" + title);
			tvCurMonth.setTextColor(getResources().getColor(
					R.color.greenColor));
			tvQuarter.setTextColor(Color.BLACK);
			tvSomeMonth.setTextColor(Color.BLACK);
			break;
		case 2:
			setTitle("本季度" + title);
			tvQuarter.setTextColor(getResources().getColor(
					R.color.greenColor));
			tvCurMonth.setTextColor(Color.BLACK);
			tvSomeMonth.setTextColor(Color.BLACK);
			break;
		case 3:
			tvSomeMonth.setTextColor(getResources().getColor(
					R.color.greenColor));
			tvQuarter.setTextColor(Color.BLACK);
			tvCurMonth.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the visible tab is refreshed. Switching tabs does not send the new scope to the other
	 * tab.
	 */
	private void refreshCurFragmentData(String scope) {
		Fragment fragment = fragments.get(pager.getCurrentItem());

		if (fragment instanceof AnalysisApplyFragment) {
			AnalysisApplyFragment applyFragment = (AnalysisApplyFragment) fragment;
			applyFragment.startDoPull(scope);
		} else if (fragment instanceof AnalysisApprListDataFragment) {
			AnalysisApprListDataFragment apprFragment = (AnalysisApprListDataFragment) fragment;
			apprFragment.startDoPull(scope);
		}
	}
}
