/*
 * Shows one pager of four tabs whose fragments are either ApplyFragment or ApprFragment instances,
 * chosen by the int extra under TYPE. The fragments list is built once and handed to
 * HomeFragmentPagerAdapter, so a list index is also the pager position. gotoApprActivity starts
 * the comment screen with request code 152, and a successful result for that code calls
 * startDoPull on the fragment at the current page.
 */
package com.bravania.android.activity.handler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.HomeFragmentPagerAdapter;
import com.bravania.android.util.NavigationUtil;

import java.util.ArrayList;

public class HandlerTabMainActivity extends BaseActivity {
	ViewPager pager;
	TabPageIndicator indicator;
	private String[] mTabItems ;

	/**
	 * Holds APPLY_TYPE until initViews overwrites it from the intent; setFragmentData must run
	 * after that read.
	 */
	int type = APPLY_TYPE;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	public static final int APPLY_TYPE=1;//我申请的.
	public static final int APPR_TYPE=2;//待审批.
	
	public static final String TYPE="TYPE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.common_tab_main);

		initViews();
		setFragmentData();
	}

	private void initViews() {
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		type=getIntentIntByKey(TYPE);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	private void setFragmentData() {
		mTabItems = new String[]{"请假","报销","自定义","考勤异常"};		
		
		// Only APPLY_TYPE picks the apply fragments; any other value, APPR_TYPE or not, takes the
		// approval branch.
		if(type==APPLY_TYPE){
			setTitle("我申请的");
			
			// The constructor argument is tab position plus one, so fragment at index 0 pairs with
			// the first title in mTabItems, index 3 with the fourth.
			fragments.add(new ApplyFragment(1));
			fragments.add(new ApplyFragment(2));
			fragments.add(new ApplyFragment(3));
			fragments.add(new ApplyFragment(4));
		}else{
			setTitle("待审批");
			fragments.add(new ApprFragment(1));
			fragments.add(new ApprFragment(2));
			fragments.add(new ApprFragment(3));
			fragments.add(new ApprFragment(4));
		}
		
		// ViewPager raises a limit below 1 to its default of 1, so neighbouring pages are still
		// created.
		pager.setOffscreenPageLimit(0);

		pager.setAdapter(new HomeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, mTabItems));
		indicator.setViewPager(pager, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode==152&&resultCode==RESULT_OK){
			// getCurrentItem indexes fragments directly because the adapter was built from this
			// same list in the same order.
			Fragment f= fragments.get(pager.getCurrentItem());
			if(f instanceof  ApplyFragment){
				ApplyFragment applyFragment=(ApplyFragment)f;
				applyFragment.startDoPull();
			}else if(f instanceof  ApprFragment){
				ApprFragment apprFragment=(ApprFragment)f;
				apprFragment.startDoPull();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 跳转审批页
	 * @param type
	 * @param id
	 * @param result
	 * @param flowId
	 */
	public void gotoApprActivity(int type, String id, String result,int flowId) {
		// Request code 152 must match the value checked in onActivityResult, or the current page
		// is not refreshed after the comment screen returns.
		NavigationUtil.gotoCommonAddCommentActivity(this, id, result, type, flowId,152);
	}
}
