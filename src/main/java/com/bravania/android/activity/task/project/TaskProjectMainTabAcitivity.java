/*
 * Hosts the project picker: a ViewPager holding a single ProjectListFragment, whose row taps store
 * a related-object string and a project name here. The right title button returns both to the
 * caller as RESULT_OK extras. The fragment's add button starts ProjectAddActivity with request
 * code 151, and a RESULT_OK for that code makes the fragment reload.
 */
package com.bravania.android.activity.task.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.HomeFragmentPagerAdapter;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.util.log.LogUtil;

import java.util.ArrayList;

/**
 * 项目分类
 */
public class TaskProjectMainTabAcitivity extends BaseActivity implements
		View.OnClickListener {
	ViewPager pager;
	TabPageIndicator indicator;
	MyFragmentAdapter fragmentAdapter;

	/**
	 * 从此处返回关联的对象
	 */
	ProjectListFragment projectListFragment;

	/**
	 * Both default to the empty string, which is what the caller receives if no row was tapped
	 * before confirming.
	 */
	String related_objs = "";
	String relatedProName = "";

	public static final String RELATED_OBJS = "RELATED_OBJS";
	public static final String RELATED_PRONAME = "RELATED_PRONAME";

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Four titles are given to the pager adapter, but only one fragment is added, and the
	 * indicator is hidden so no tabs show.
	 */
	private String[] mTabItems = { "项目", "客户", "签约机会", "联系人" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_tab_main);
		initViews();
		setFragmentData();
	}

	private void initViews() {
		setTitle("选择项目");
		setImgBtnLeftListenr(this);
		setImgBtnRightistenr(this);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	private void setFragmentData() {

		projectListFragment = new ProjectListFragment();
		fragments.add(projectListFragment);
		
		indicator.setVisibility(View.GONE);

		pager.setAdapter(new HomeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, mTabItems));
		// ViewPager页缓存数量
		pager.setOffscreenPageLimit(0);
		indicator.setViewPager(pager);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			// 151 matches the request code used in gotoProAddAcitivity; any other result is only
			// passed on to the superclass.
			if(requestCode == 151){
				if(projectListFragment != null){
					projectListFragment.startPull();
				}
			}
		}
		LogUtil.d("jife", "==taskPro Main  onactivity result===");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void gotoProAddAcitivity(){
		startActivityForResult(new Intent(TaskProjectMainTabAcitivity.this, ProjectAddActivity.class), 151);
		gotoInAnim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			
			setResultFinish();
			break;
		}
	}

	
	public void setRelated_objs(String related_objs) {
		this.related_objs = related_objs;
	}
	
	public void setRelatedProName(String relatedProName) {
		this.relatedProName = relatedProName;
	}

	/**
	 * Packs the current selection under RELATED_OBJS and RELATED_PRONAME and always reports
	 * RESULT_OK, even when nothing was chosen.
	 */
	public void setResultFinish(){
		LogUtil.d("jife", "==related_objs===="+related_objs +" ==relatedProName= "+relatedProName);
		Intent intent = new Intent();
		intent.putExtra(RELATED_OBJS, related_objs);
		intent.putExtra(RELATED_PRONAME, relatedProName);
		setResult(Activity.RESULT_OK, intent);
		finish();
		exitAnim();
	}
	
}
