/*
 * Shows the work-brief screen: three swipeable report pages (my report, company, honor wall), a
 * tab strip above them, and a bottom row of date-range buttons. getIntentData picks dateTag and
 * the start/end dates, either from a notification launch or as today. initViews then builds the
 * fragments with that tag, so it must run after getIntentData. swithBottomViewSelected must run
 * after initViews because it touches the bottom TextViews and the honor fragment. Each bottom
 * button recomputes start_date/end_date, recolors the bar and calls startDoPull, which pushes the
 * range into all three fragments and refreshes them. Tab taps and swipes both recolor the tab
 * underline through switchView.
 */
package com.bravania.android.activity.briefreport;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BriefReportMainActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	View lyMySelf;
	View viewMySelf;
	View lyCompany;
	View viewCompany;
	View lyHonor;
	View viewHonor;
	
	//底部的日期按钮
	TextView tvToday;
	TextView tvWeek;
	TextView tvMonth;
	TextView tvSelTime;
	
	//定义TAB后的三个页面
	ViewPager pager;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	MyFragmentAdapter adapter;
	BriefReportMySelfFragment briefReportMySelfFragment;
	BriefReportCompanyFragment briefReportCompanyFragment;
	BriefReportHonorFragment briefReportHonorFragment;
	/**
	 * Intent extra key for a boolean that marks a launch from a brief-report notification.
	 */
	public static final String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";
	/**
	 * Intent extra key whose value is read as a string and parsed to dateTag.
	 */
	public static final String DATE_TAG = "dateTag";
	/**
	 * Range kind: 1 today, 2 this week, 3 this month; any other value is handled like today in the
	 * date switches. It is only set from the intent; the custom range (bottom type 4) never writes
	 * it.
	 */
	int dateTag;
	
	/**
	 * Set by the first picker dialog and compared with endCalendar when the second dialog is
	 * confirmed.
	 */
	Calendar startCalendar;
	Calendar endCalendar;
	
	boolean isFromNotify = false;//是否来自推送,默认不是
	/**
	 * yyyy-MM-dd strings that startDoPull hands to every fragment.
	 */
	String start_date = "";
	String end_date = "";
	/** 动态设置标题    今天-本周-本月-时间段  用的是这个标题  **/
	String dateTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.briefreport_main);
		getIntentData();
		initViews();
		swithBottomViewSelected(dateTag);
	}

	private void initViews() {
		setTitle("工作简报");
		setImgBtnLeftListenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		hideImgBtnRight();
		
		lyMySelf   = findViewById(R.id.lyMySelf);
		viewMySelf = findViewById(R.id.viewMySelf);
		lyCompany  = findViewById(R.id.lyCompany);
		viewCompany= findViewById(R.id.viewCompany);
		lyHonor    = findViewById(R.id.lyHonor);
		viewHonor  = findViewById(R.id.viewHonor);
		lyMySelf.setOnClickListener(this);
		lyCompany.setOnClickListener(this);
		lyHonor.setOnClickListener(this);
		
		tvToday = (TextView)findViewById(R.id.tvToday);
		tvWeek  = (TextView)findViewById(R.id.tvWeek);
		tvMonth = (TextView)findViewById(R.id.tvMonth);
		tvSelTime= (TextView)findViewById(R.id.tvSelTime);
		
		pager = (ViewPager)findViewById(R.id.pager);
		// Each fragment gets dateTag and computes its own initial range with the same mapping as
		// getIntentData. The activity's start_date/end_date only reach the fragments later,
		// through startDoPull.
		briefReportMySelfFragment = new BriefReportMySelfFragment(dateTag);
		briefReportCompanyFragment = new BriefReportCompanyFragment(dateTag);
		briefReportHonorFragment = new BriefReportHonorFragment(dateTag);
		fragments.add(briefReportMySelfFragment);
		fragments.add(briefReportCompanyFragment);
		fragments.add(briefReportHonorFragment);
		// The list order sets the page indexes 0, 1, 2 that switchView and the tab click cases
		// depend on.
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// Keeps the tab underline in step when the user swipes instead of tapping a tab.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switchView(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		tvToday.setOnClickListener(this);
		tvWeek.setOnClickListener(this);
		tvMonth.setOnClickListener(this);
		tvSelTime.setOnClickListener(this);
	}
	
	private void getIntentData() {
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		LogUtil.e("jife", "isFromNotify:" + isFromNotify );
		if(isFromNotify){//来自简报提醒--按传入的日期类型进入,默认今天
			// The date kind arrives as a string. For example, "3" selects this month; an empty
			// value or one that fails to parse (e.g. "abc") leaves the default of 1, because the
			// exception is swallowed.
			String dataId = IntentUtil.getIntentStringByKey(getIntent(),DATE_TAG);
			dateTag = 1;//默认
			if(!TextUtils.isEmpty(dataId)){
				try {
					dateTag = Integer.parseInt(dataId);
				} catch (Exception e) {
					
				}
			}
			//取消对应的通知id
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(),"notify_type");//通知类型
			// Cancels the notification whose id equals the int extra "notify_type", so the
			// notification that opened this screen goes away.
			NotificationUtil.cancelId(this, notifyType);
			
			LogUtil.e("jife", "=notifyType=" + notifyType);
			LogUtil.e("jife", "=dateTag=" + dateTag);
		}else{//普通进入--进入今天
			dateTag = 1;
		}
		// Same date mapping as the bottom buttons use: day 1 gives today to today, 2 the
		// DateTimeUtil week bounds, 3 the month bounds, and anything else falls back to today.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		switch(dateTag){
		case 1:
			start_date = dateFormat.format(new Date());
			end_date   = dateFormat.format(new Date());
			break;
		case 2:
			start_date = DateTimeUtil.getCurrentWeekMonday(Calendar.getInstance(),dateFormat);
			end_date   = DateTimeUtil.getPreviousSunday(Calendar.getInstance(),dateFormat);
			break;
		case 3:
			start_date = DateTimeUtil.getCurrentMonthBeginDate(Calendar.getInstance(), dateFormat);
			end_date   = DateTimeUtil.getCurrentMonthEndDate(Calendar.getInstance(), dateFormat);
			break;
		default:
			start_date = dateFormat.format(new Date());
			end_date   = dateFormat.format(new Date());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tab cases only change the visible page. Date cases recolor the bar, recompute the range
		// and reload all fragments. The custom range defers its reload until both picker dialogs
		// are confirmed.
		switch (v.getId()) {
		case R.id.tvToday://今天的简报
			swithBottomViewSelected(1);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			start_date = dateFormat.format(new Date());
			end_date = dateFormat.format(new Date());
			
			startDoPull();
			break;
		case R.id.lyMySelf://我的工作简报
			pager.setCurrentItem(0);
			// switchView is also called directly, since tapping the tab of the page already shown
			// does not change the page and so does not trigger onPageSelected.
			switchView(0);
			break;
		case R.id.lyCompany://公司简报
			pager.setCurrentItem(1);
			switchView(1);
			break;
		case R.id.lyHonor://荣誉墙
			pager.setCurrentItem(2);
			switchView(2);
			break;
		case R.id.tvWeek://本周简报
			swithBottomViewSelected(2);
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
			start_date = DateTimeUtil.getCurrentWeekMonday(Calendar.getInstance(),dateFormat2);
			end_date   = DateTimeUtil.getPreviousSunday(Calendar.getInstance(),dateFormat2);
			
			startDoPull();
			break;
		case R.id.tvMonth://本月简报
			swithBottomViewSelected(3);
			SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
			start_date = DateTimeUtil.getCurrentMonthBeginDate(Calendar.getInstance(), dateFormat3);
			end_date   = DateTimeUtil.getCurrentMonthEndDate(Calendar.getInstance(), dateFormat3);
			
			startDoPull();
			break;
		case R.id.tvSelTime://时间段
			swithBottomViewSelected(4);
			// Opens the start-date dialog; its OK handler chains to the end-date dialog.
			// Cancelling either dialog does nothing, so the title and loaded data stay from the
			// previous range.
			showStartEndDatePickDialog(1);
			break;

		default:
			break;
		}
	}
	
	/**
	 * type 1 asks for the start date; any other value asks for the end date. Both dialogs open at
	 * the current time.
	 */
	private void showStartEndDatePickDialog(int type){
		String title = "开始时间";
		if(type != 1){
			title = "结束时间";
		}
		CommonPickerDialog.showDateTimePickerDialog(this, title, 2, Calendar.getInstance(), new IDateTimeDialogClickListener() {
			@Override
			public void okClickListener(Calendar selCalendar) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				if(type == 1){//弹出第二个时间
					// start_date is updated here, before the end date is chosen. It takes effect
					// only once a later startDoPull pushes it to the fragments.
					startCalendar = selCalendar;
					dateTitle = new SimpleDateFormat("MM/dd").format(startCalendar.getTime());
					start_date = dateFormat.format(startCalendar.getTime());
					showStartEndDatePickDialog(2);
				}else{
					// Only an end strictly before the start is rejected, so start equal to end is
					// accepted. On rejection a toast is shown, end_date keeps its old value and
					// nothing reloads.
					endCalendar = selCalendar;
					//判断 结束时间必须晚于开始时间  
					if(startCalendar.after(endCalendar)){
						ToastUtil.showMessage(BriefReportMainActivity.this, "结束时间不能早于开始时间");
					}else{
						// Appends the end date to the start date already stored, e.g. start 03/05
						// and end 03/12 give "03/05-03/12", used in both the screen title and the
						// honor title.
						dateTitle = new StringBuffer(dateTitle).append("-").append(new SimpleDateFormat("MM/dd").format(selCalendar.getTime())).toString();
						setTitle("工作简报【" +  dateTitle+"】");
						end_date = dateFormat.format(selCalendar.getTime());
						
						//设置荣誉墙标题
						if(briefReportHonorFragment != null){
							briefReportHonorFragment.setHonorTitle(dateTitle + "荣誉墙");
						}
						
						startDoPull();
					}
				}
			}
			@Override
			public void cancelClickListener() {}
		});
	}
	
	/**
	 * All three fragments get the same range and are refreshed, not only the visible page, so
	 * switching tabs afterwards shows matching data. Each fragment's startDoPull returns early if
	 * its view has not been created yet.
	 */
	private void startDoPull(){
		Fragment fragment = fragments.get(pager.getCurrentItem());
		if (briefReportMySelfFragment != null) {
			briefReportMySelfFragment.setStartDateAndDate(start_date, end_date);
			briefReportMySelfFragment.startDoPull();
		}
		if (briefReportCompanyFragment != null) {
			briefReportCompanyFragment.setStartDateAndDate(start_date, end_date);
			briefReportCompanyFragment.startDoPull();
		}
		if (briefReportHonorFragment != null) {
			briefReportHonorFragment.setStartDateAndDate(start_date, end_date);
			briefReportHonorFragment.startDoPull();
		}
	}
	
	/** 底部选中今天 -本周 -本月- 时间段 **/
	private void swithBottomViewSelected(int type){
		// Cases 1-3 set both the screen title and the honor-wall title. Case 4 only recolors the
		// bar. Values outside 1-4 change nothing.
		switch(type){
		case 1://今天选中
			setTitle("工作简报【今天】");
			//设置他的 标题
			if(briefReportHonorFragment != null){
				briefReportHonorFragment.setHonorTitle("今天荣誉墙");
			}
			
			tvToday.setTextColor(getResources().getColor(R.color.greenColor));
			tvWeek.setTextColor(Color.BLACK);
			tvMonth.setTextColor(Color.BLACK);
			tvSelTime.setTextColor(Color.BLACK);
			break;
		case 2://本周选中
			setTitle("工作简报【本周】");
			if(briefReportHonorFragment != null){
				briefReportHonorFragment.setHonorTitle("本周荣誉墙");
			}
			tvToday.setTextColor(Color.BLACK);
			tvWeek.setTextColor(getResources().getColor(R.color.greenColor));
			tvMonth.setTextColor(Color.BLACK);
			tvSelTime.setTextColor(Color.BLACK);
			break;
		case 3://本月选中
			setTitle("工作简报【本月】");
			if(briefReportHonorFragment != null){
				briefReportHonorFragment.setHonorTitle("本月荣誉墙");
			}
			tvToday.setTextColor(Color.BLACK);
			tvWeek.setTextColor(Color.BLACK);
			tvMonth.setTextColor(getResources().getColor(R.color.greenColor));
			tvSelTime.setTextColor(Color.BLACK);
			break;	
		case 4://时间段选中,标题在选择时间后设置
			tvToday.setTextColor(Color.BLACK);
			tvWeek.setTextColor(Color.BLACK);
			tvMonth.setTextColor(Color.BLACK);
			tvSelTime.setTextColor(getResources().getColor(R.color.greenColor));
			break;
			
		}
	}
	
	/** 设置上方按钮的状态 **/
	private void switchView(int pos){
		// pos must match the fragment order built in initViews; other values are ignored.
		switch(pos){
		case 0://选中我的简报
			viewMySelf.setBackgroundColor(getResources().getColor(R.color.greenColor));
			viewCompany.setBackgroundColor(getResources().getColor(R.color.tabSpetorColor));
			viewHonor.setBackgroundColor(getResources().getColor(R.color.tabSpetorColor));
			break;
		case 1://选中公司简报
			viewMySelf.setBackgroundColor(getResources().getColor(R.color.tabSpetorColor));
			viewCompany.setBackgroundColor(getResources().getColor(R.color.greenColor));
			viewHonor.setBackgroundColor(getResources().getColor(R.color.tabSpetorColor));
			break;
		case 2://选中荣誉墙
			viewMySelf.setBackgroundColor(getResources().getColor(R.color.tabSpetorColor));
			viewCompany.setBackgroundColor(getResources().getColor(R.color.tabSpetorColor));
			viewHonor.setBackgroundColor(getResources().getColor(R.color.greenColor));
			break;
		}
	}

}
