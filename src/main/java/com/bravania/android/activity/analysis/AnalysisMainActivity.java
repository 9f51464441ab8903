/*
 * An activity that hosts two statistics tabs, AnalysisICreateFragment and AnalysisIJoinFragment,
 * in a ViewPager driven by a TabPageIndicator. Three bottom buttons choose a scope: "month",
 * "quarter", or a month picked in a dialog and encoded as year plus a two-digit month. Each choice
 * goes through refreshCurFragmentData, which calls startDoPull on the visible tab only.
 * swithBottomViewSelected highlights the chosen button and sets the title prefix.
 */
package com.bravania.android.activity.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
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

/**报销统计*/
public class AnalysisMainActivity extends BaseActivity implements View.OnClickListener {

    TabPageIndicator indicator;
    ViewPager pager;
    String[] tabItems;
    HomeFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Kept in the same order as tabItems, because refreshCurFragmentData maps
     * pager.getCurrentItem() straight into this list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();//Fragment列表
    
	TextView tvCurMonth,tvQuarter,tvSomeMonth;
	/**
	 * Never reassigned, so titles consist of the prefix alone.
	 */
	String title="";//标题后缀
	int defaultSelItem=0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setPagerData and swithBottomViewSelected, since both use the
        // views it looks up.
        setContentLayout(R.layout.analysis_main_tab);
        initViews();
        setPagerData();
    	// Marks "this month" as selected to match the fragments' initial scope of "month".
    	swithBottomViewSelected(1);
    }
    
    /**初始化控件*/
    private void initViews() {
    	setTitle("报销统计");
        hideImgBtnRight();
        setImgBtnLeftListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });
        
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        
        tvCurMonth=(TextView)findViewById(R.id.tvCurMonth);//本月
        tvQuarter=(TextView)findViewById(R.id.tvQuarter);//本季度
        tvSomeMonth=(TextView)findViewById(R.id.tvSomeMonth);//某月
        tvCurMonth.setOnClickListener(this);
        tvQuarter.setOnClickListener(this);
        tvSomeMonth.setOnClickListener(this);
    }
    
    /**设置Pager的数据*/
    private void setPagerData() {
    	tabItems = new String[] { "我发起的","我参与的" };
    	// This empty title is immediately overwritten by swithBottomViewSelected(1) in onCreate.
    	setTitle(title);
    	fragments.add(new AnalysisICreateFragment());
    	fragments.add(new AnalysisIJoinFragment());
        fragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabItems);
        pager.setAdapter(fragmentPagerAdapter);
        // ViewPager raises limits below 1 to 1, so the neighbouring tab is still created and can
        // run its first load.
        pager.setOffscreenPageLimit(0);
        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvCurMonth://本月
				refreshCurFragmentData("month");
				swithBottomViewSelected(1);
				break;
			case R.id.tvQuarter://本季度
				refreshCurFragmentData("quarter");
				swithBottomViewSelected(2);
				break;
			case R.id.tvSomeMonth://某月
				// The button is highlighted before a month is picked. Cancelling keeps that
				// highlight while the data and title stay on the previous scope.
				showMonthSelDialog();
				swithBottomViewSelected(3);
				break;
		}
	}
	
	/**切换底部菜单选中*/
	private void swithBottomViewSelected(int type){
		switch (type) {
			case 1://本月
				setTitle("本月"+title);
				tvCurMonth.setTextColor(getResources().getColor(R.color.greenColor));
				tvQuarter.setTextColor(Color.BLACK);
				tvSomeMonth.setTextColor(Color.BLACK);
				break;
			case 2://本季度
				setTitle("本季度"+title);
				tvQuarter.setTextColor(getResources().getColor(R.color.greenColor));
				tvCurMonth.setTextColor(Color.BLACK);
				tvSomeMonth.setTextColor(Color.BLACK);
				break;
			// No title is set here; the dialog's OK handler sets it once a month is known.
			case 3://某月
				tvSomeMonth.setTextColor(getResources().getColor(R.color.greenColor));
				tvQuarter.setTextColor(Color.BLACK);
				tvCurMonth.setTextColor(Color.BLACK);
				break;
		}
	}
	
	/**弹出月份选择框*/
	private void showMonthSelDialog(){
		CommonPickerDialog.showDateMonthDialogFromBottom(AnalysisMainActivity.this, Calendar.getInstance(),new IDateTimeDialogClickListener(){

			@Override
			public void okClickListener(Calendar selCalendar) {
				int year=selCalendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so index 2 (March) becomes 3, is padded to "03"
				// and appended to the year; the title uses the unpadded 3.
				int month=selCalendar.get(Calendar.MONTH)+1;
				String monthStr="";
				if(month<10){
					monthStr="0"+month;
				}else{
					monthStr=String.valueOf(month);
				}
				final String scope=year+monthStr;
				
				setTitle(year+"年"+month+"月"+title);
				
				LogUtil.d("jife", "=="+"scope==="+scope);
				refreshCurFragmentData(scope);
			}

			@Override
			public void cancelClickListener() {
				
			}
			
		});
	}
	
	/**刷新当前显示的Fragment对应的数据*/
	private void refreshCurFragmentData(final String scope){
		LogUtil.d("jife", "====refreshCurFragmentData="+"=");
		// Only the visible tab receives the new scope. The other tab keeps its earlier scope and
		// data until it is refreshed itself.
		Fragment fragment=fragments.get(pager.getCurrentItem());
		if(fragment instanceof AnalysisICreateFragment){
			final AnalysisICreateFragment createFragment=(AnalysisICreateFragment)fragment;
			createFragment.startDoPull(scope);
		}else if(fragment instanceof AnalysisIJoinFragment){
			final AnalysisIJoinFragment joinFragment=(AnalysisIJoinFragment)fragment;
			joinFragment.startDoPull(scope);
		}
	}
}
