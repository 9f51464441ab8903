/*
 * Shows a three-tab picker for Word, Excel and PPT files and returns the user's picks to the
 * calling activity. onCreate sets the layout and then builds the views. The pager gets the three
 * fragments in the same order as the tab titles. When the right title button is pressed, it
 * gathers the selected DocModel items from each fragment, splits them into two parallel lists
 * (paths and type codes) and puts them in the result Intent under the two key constants. It then
 * finishes the activity.
 */
package com.bravania.android.activity.common.select.doc;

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
import java.util.List;

public class DocTabMainActivity extends BaseActivity {
	public static final String SEL_DOCMODEL_NAMEPATHS="SEL_DOCMODEL_NAMEPATHS";//文档路径集合
	/**
	 * Callers must read the type list with this constant; its string value is not the same as its
	 * field name.
	 */
	public static final String SEL_DOCMODEL_TYPE="SEL_DOCMODEL_NAMES";//文档类型集合
	
	
	ViewPager pager;
	TabPageIndicator indicator;
	MyFragmentAdapter fragmentAdapter;
	WordFragment wordFragment;
	ExcelFragment excelFragment;
	PPTFragment pptFragment;
	/**
	 * Reused buffer for the confirmed selection; it is cleared at the start of each confirm press.
	 */
	List<DocModel> docModels=new ArrayList<DocModel>();
	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Tab titles match the fragments by index, so this order must stay the same as the adds below.
	 */
	private String[] mTabItems = new String[]{"Word", "Excel", "PPT"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_tab_main);
		initViews();
	}
	
	private void initViews(){
		setTitle("选择文档");		
		setImgBtnLeftListenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				onBackPressed();
			}
		});
		setImgBtnRightistenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				// Clearing first stops a second press from appending the same picks again.
				docModels.clear();
				// A fragment whose view was never built has no adapter, so its getSelectDocModels
				// returns an empty list rather than failing.
				if (wordFragment!=null) {
					docModels.addAll(wordFragment.getSelectDocModels());
				}
				if (excelFragment!=null) {
					docModels.addAll(excelFragment.getSelectDocModels());
				}
				if (pptFragment!=null) {
					docModels.addAll(pptFragment.getSelectDocModels());
				}
				// Both lists are filled in one loop, so index i in each refers to the same
				// document; the name is the full file path stored by the fragments.
				ArrayList<String> namePaths=new ArrayList<String>();
				ArrayList<Integer> types=new ArrayList<Integer>();
				for (DocModel item : docModels) {					
					namePaths.add(item.getName());
					types.add(item.getType());
					LogUtil.d("jife", "===type:==="+item.getType());
				}
				Intent intent=new Intent();
				intent.putStringArrayListExtra(SEL_DOCMODEL_NAMEPATHS, namePaths);
				intent.putIntegerArrayListExtra(SEL_DOCMODEL_TYPE, types);
				// Setting the result before finish lets the caller receive it in onActivityResult
				// with RESULT_OK.
				setResult(RESULT_OK,intent);
				DocTabMainActivity.this.finish();
				exitAnim();
			}
		});
		pager=(ViewPager)findViewById(R.id.pager);
		indicator=(TabPageIndicator)findViewById(R.id.indicator);
		
		wordFragment=new WordFragment();
		excelFragment=new ExcelFragment();
		pptFragment=new PPTFragment();
		
		fragments.add(wordFragment);
		fragments.add(excelFragment);
		fragments.add(pptFragment);		
		pager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTabItems));
		// ViewPager raises a limit below 1 up to 1, so neighbouring pages are still kept alive.
		pager.setOffscreenPageLimit(0);
		indicator.setViewPager(pager);	
		
	
	}
}
