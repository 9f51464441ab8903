/*
 * Hosts the app's home screen: four stacked panels switched by a bottom tab bar, plus a left
 * drawer menu fragment. onCreate builds the views, handles any notification extras in the launch
 * intent, then starts server requests whose callbacks fill the panels, the drawer and the tab
 * badge. Pending-item counters live in this activity's int fields; they are overwritten by
 * getTodoCount, shifted by command broadcasts, and summed by changeTabTotalNum into the home
 * badge. A broadcast receiver registered in onCreate is unregistered in onDestroy, and request
 * code 10035 links gotoFunSetActivity to onActivityResult.
 */
package com.bravania.android.activity.mainui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.AnalysisApi;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;
import cn.jpush.android.api.UserApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.ILocationReceiver;
import com.bravania.android.IUserDataChanged;
import com.bravania.android.R;
import com.bravania.android.activity.apply.bx.ApplyBXMainActivity;
import com.bravania.android.activity.apply.cus.ApplyCusMainActivity;
import com.bravania.android.activity.apply.qj.ApplyQJMainActivity;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.notice.NoticeMainActivity;
import com.bravania.android.activity.notice.NoticeMyPublishActivity;
import com.bravania.android.activity.plan.PlanMainActivity2;
import com.bravania.android.activity.report.v2.ReportMainActivity;
import com.bravania.android.activity.sign.SignAddActivity;
import com.bravania.android.activity.sign.exapply.SignExMainActivity;
import com.bravania.android.activity.task.TaskMainActivity;
import com.bravania.android.model.CompanyModel;
import com.bravania.android.model.Dep;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.TabBar;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements
		TabBar.OnTabBarButtonClickListener, View.OnClickListener {

	/**
	 * Always this activity; set first in onCreate so the callbacks and gotoCommonMainActivity can
	 * cast it to BaseActivity.
	 */
	Context context;

	TabBar tabBar;
	TodayMainView todayMainView;
	CustomerMainView customerMainView;
	WorkMainView workMainView;
	SettingMainView settingMainView;
	UserDataChangedReceiver userDataChangedReceiver;
	IUserDataChanged iUserDataChanged;
    /**
     * Shared by every instance because it is static; it holds the library's single ImageLoader
     * instance.
     */
    static ImageLoader imageLoader = ImageLoader.getInstance();
    View imgTodayGuide;
    /**
     * Looked up near the end of onCreate, after the network requests start, so every callback
     * null-checks it before use.
     */
    MenuLeftFragment menuLeftFragment;
	private DrawerLayout mDrawerLayout;
	  public DrawerLayout getmDrawerLayout() {
		return mDrawerLayout;
	}

	int vac_count;
	int vac_rmk_count;
	int rmbs_count;
	int rmbs_rmk_count;
	int aply_count;
	int aply_rmk_count;
	int ex_atdc_count;
	int ex_atdc_rmk_count;
	int task_count;
	int task_rmk_count;
	int schdle_count;
	int schdle_rmk_count;
	int love_count;
	int notice;
	int reply_count;
	int reviews_count;
	int applys;
	int appr_ereport;
	int approvals;
	int copy_ereport_remark;
	int scrip;
	int notice_work;
	int todo_work;
	/**
	 * Set by the user-detail callback; setFunLayout pushes the stored name and mobile to the
	 * settings panel only once this is non-null.
	 */
	User myUser;
	
	/**
	 * Ensures weather is requested only for the first location fix that arrives while
	 * todayMainView exists.
	 */
	boolean isLoadWeatherInfo=false;
	 
	@Override
	protected void onCreate(Bundle arg0) {
		LogUtil.d("jife", "====MainActivity====onCreate====");
		super.onCreate(arg0);
		context = this;
		showStarAppDialog();
		setCanTouchBack(false);
		// 不要重启长链接服务
		setNeedRestartHubService(false);

		hideTitleView();
		setContentLayout(R.layout.actvitiy_main2);
		initViews();
		initDrawerLayoutEvents();

		setListener();
		// 如果有传过来的值，则做一些提示
		if (getIntent() != null) {
			getIntentData(getIntent());
		}

		getMyUserInfoDetail();// 获取详细的人员信息
		getTodoCount();
		getFunMenuNo();
		getCurMotnAnalysisData();
		getLastVersion(false);
		regReceiver();
		setThisUserDataChanged();

		// Location arrives asynchronously after startLocation below; lat and lng are passed to the
		// weather call as strings, e.g. 31.2 becomes "31.2".
		setiLocationReceiver(new ILocationReceiver() {
			
			@Override
			public void locationReceiver(double lat, double lng, String strAddress,
					String province, String city, String district) {
				//加载天气，只加载一次
				if (todayMainView!=null&&!isLoadWeatherInfo) {
					isLoadWeatherInfo=true;
					todayMainView.getWeatherInfo(String.valueOf(lat), String.valueOf(lng), city);
				}
				
			}
		});
		BaseApplication.getInstance().startLocation();
		
		// The fragment is declared in the layout, so it can be found here without a transaction.
		menuLeftFragment = (MenuLeftFragment) getSupportFragmentManager().findFragmentById(R.id.leftMenuFragmet);

		showOrHideCRMTab();
	}

	@Override
    protected void onNewIntent(Intent intent) {
        // Notification extras are handled here only when the relaunch intent carries
        // FLAG_ACTIVITY_CLEAR_TOP; other new intents are ignored.
        super.onNewIntent(intent);
        LogUtil.e("jife", "==MainActivity =onNewIntent===");
        if((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
            if(intent!=null){
            	getIntentData(intent);
            }
        }
    }
	
	 /**
	  * Records the drawer's open state; on close it locks the drawer shut, so after the first
	  * close a swipe no longer opens it and only openLeftMenu can, since that unlocks it again.
	  */
	 private void initDrawerLayoutEvents(){
		 mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				LogUtil.d("jife", "==onDrawerOpened=====");
				isOpenDrawer = true;
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				LogUtil.d("jife", "==onDrawerOpened=====");
				isOpenDrawer = false;
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
			}
		});
	 }
	 
	 /**
	  * Kept in step by both the drawer listener and openLeftMenu or closeleftMenu, so other
	  * screens can ask whether the drawer is showing.
	  */
	 boolean isOpenDrawer=false;
     
	 public boolean isOpenDrawer() {
		return isOpenDrawer;
	}
	 
	/**
	  * 打开左侧菜单
	  */
     public void openLeftMenu(){
    	 isOpenDrawer=true;
    	 mDrawerLayout.openDrawer(Gravity.LEFT);
    	 // Unlocking after opening undoes the lock that onDrawerClosed applied.
    	 mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
     }
     
     /**
	  * 关闭左侧菜单
	  */
     public void closeleftMenu(){
    	 isOpenDrawer=false;
    	 mDrawerLayout.closeDrawer(Gravity.LEFT);
     }
	    
	@Override
	protected void onResume() {
		super.onResume();

		// The preference defaults to true, so the first resume reads true and then writes false;
		// later resumes read and write false.
		boolean isV4_0FIRST = SharePreferenceUtil.getBooleanDataByKey(this,
				"V4_0FIRST", true);
		if (isV4_0FIRST) {
			imgTodayGuide.setVisibility(View.VISIBLE);
			isV4_0FIRST=false;
		} else {
			imgTodayGuide.setVisibility(View.GONE);
		}
		
		//这个引导图不要了
		imgTodayGuide.setVisibility(View.GONE);
		SharePreferenceUtil.saveBooleanDataToSharePreference(this,
				"V4_0FIRST", isV4_0FIRST);
		
		// Re-applied on every resume so panels reflect any function settings changed on other
		// screens.
		setFunLayout();
	}
	
	@Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
	/**
	 * 设置功能展示,设置移动应用后，回回到此处
	 */
	public void setFunLayout() {
		
		// Each panel is null-checked because this also runs from the function-list callback.
		if (todayMainView!=null) {
			todayMainView.setFunLayout();
		}
		//设置移动应用功能
		if (workMainView != null) {
			workMainView.setFunLayout();
		}
		if (settingMainView != null) {
			settingMainView.setFunLayout();
		}
		if (settingMainView != null && myUser != null) {
			// Uses the name and mobile previously saved through setMyUserInfoData, not the fields
			// of myUser.
			settingMainView
					.setData(getMyRealname(), getMyMobileno());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userDataChangedReceiver!=null) {
			unregisterReceiver(userDataChangedReceiver);
		}
	}

	private void initViews() {

		setNeedShowBackTip(false);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		// Starts unlocked so the drawer can be swiped open until its first close locks it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT); 

		tabBar = (TabBar) findViewById(R.id.tab_bar);
		// Tab focus 1 matches the home panel, which is the default visible panel.
		tabBar.setFocus(1);
		
		imgTodayGuide=findViewById(R.id.imgTodayGuide);
		imgTodayGuide.setOnClickListener(this);
		
		todayMainView = (TodayMainView) findViewById(R.id.todayMainView);
		workMainView = (WorkMainView) findViewById(R.id.workMainView);
		
		customerMainView = (CustomerMainView) findViewById(R.id.customerMainView);

		settingMainView = (SettingMainView) findViewById(R.id.settingMainView);
	}

	private void getIntentData(Intent dataIntent) {
		// A missing key yields whatever IntentUtil returns as default; a value matching no case
		// opens nothing but still reaches the notification cancel at the end.
		int notifyType = IntentUtil.getIntentIntByKey(dataIntent, "notify_type");
		IntentUtil.getIntentIntByKey(dataIntent, "isHasNextAppr");
		int target = IntentUtil.getIntentIntByKey(dataIntent, "target");
		LogUtil.d("jife","=mainacitivy=getIntentData===notifyType="+notifyType);
		// Maps a notification type to a screen and load type; for example 32 calls
		// gotoCommonMainActivity(6, 1), opening ReportMainActivity with LOADDATA_TYPE 1, and then
		// notification id 32 is cancelled.
		switch (notifyType) {
		case 1:
			// 公告
			gotoCommonMainActivity(15, 2);
			break;
		case 2:
		case 31:
			// 提交汇报
			gotoCommonMainActivity(6, 2);
			break;
		case 3:
		case 32:
			// 评论汇报
			gotoCommonMainActivity(6, 1);
			break;
		case 4:
		case 51:
			// 提交申请
			gotoCommonMainActivity(7, 2);
			break;
		case 5:
			// 评论申请
			gotoCommonMainActivity(7, 1);
			break;
		case 6:
		case 71:
			// 提交报销
			gotoCommonMainActivity(8, 2);
			break;
		case 7:
			// 评论报销
			gotoCommonMainActivity(8, 1);
			break;
		case 8:
		case 91:
			// 提交销假
			gotoCommonMainActivity(9, 2);
			break;
		case 9:
			// 评论销假
			gotoCommonMainActivity(9, 1);
			break;
		case 11:
		case 121:
			// 提交外出，外勤
			gotoCommonMainActivity(10, 2);
			break;
		case 12:
			// 评论外出，外勤
			gotoCommonMainActivity(10, 1);
			break;
		case 21:
			// 待办
			gotoCommonMainActivity(6, 3);
			break;
		case 1081:
			// 签到
			NavigationUtil.startActivity(this, SignAddActivity.class);
			break;
		case 1500:
		case 1501:
			// 指派的日程 提醒日程
			gotoCommonMainActivity(4, 1);
			break;
		case 1502:
		case 1503:
		case 1504:
		case 1505:
			// 总结日程,赞日程
			gotoCommonMainActivity(4, 2);
			break;
			
		case 1111:
			// 1111 公告回复 通知发布人
			Intent intent = new Intent(this,NoticeMyPublishActivity.class);
			startActivity(intent);
			break;
			
		case 1400://"任务分派"
		case 1401://"任务反馈"
		case 1402://"任务完成"
		case 1403://"任务回复"
			// The task screen takes its filter under the key LOADDATATYPE, without an underscore,
			// unlike gotoCommonMainActivity; a target other than 1, 2 or 3 adds no such extra.
			Intent task = new Intent(context, TaskMainActivity.class);
			if(target==1){
				task.putExtra("LOADDATATYPE", 1);
			}else if(target==2){
				task.putExtra("LOADDATATYPE", 2);
				
			}else if(target==3){
				task.putExtra("LOADDATATYPE", 3);
			} 
			// The task list is opened for the current user, shown with the label "我".
			task.putExtra("TUID", BaseApplication.getInstance().getUid());
			task.putExtra("TUNAME","我");
			startActivity(task);
			break;
		}
		
		// 取消指定的通知栏
		NotificationUtil.cancelId(this, notifyType);
	}

	private void setListener() {
		// This activity is the tab bar's listener, so the click callbacks below drive panel
		// switching.
		tabBar.setOnTabBarButtonClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgTodayGuide:
			// Dismissing the guide also stores false so the preference read in onResume stays
			// false.
			imgTodayGuide.setVisibility(View.GONE);
			SharePreferenceUtil.saveBooleanDataToSharePreference(this,
					"V4_0FIRST", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void homeClick() {
		tabBar.setFocus(1);
		switchView(0);
	}

	@Override
	public void contactClick() {
		tabBar.setFocus(3);
		switchView(1);

	}

	@Override
	public void customerClick() {
		// 客户
		switchView(2);
		tabBar.setFocus(5);
	}
	
	 /**
	  * One list reused by every phone dialog; it is cleared before each fill so items never pile
	  * up.
	  */
	 List<ListFunItem> funItems = new ArrayList<ListFunItem>();
     
     /**
      * Tag 1 dials the number and tag 2 opens an SMS to it; the dialog is dismissed after either
      * choice.
      */
     public void showPhoneOrSmsDialog(final String phoneNum){
    	 funItems.clear();
    	 funItems.add(new ListFunItem(1, 0, getString(R.string.action_callphone)));				
    	 funItems.add(new ListFunItem(2, 0, getString(R.string.action_sms)));
    	 CusDialogTools.createListStyleCustomDialog(this, funItems, R.style.CustomDialogOld, new ListItemOnItemClickListener() {
				
				@Override
				public void listViewOnItemOnclicListener(ListFunItem funItem,
						Dialog dialog) {
					if (funItem.getTag()==1) {
						//打电话
						IntentUtil.callPhone(MainActivity.this, phoneNum);	
					}else if (funItem.getTag()==2) {
						//发送短信
						IntentUtil.sms(MainActivity.this, phoneNum);
					}
					
					if (dialog!=null) {
						dialog.dismiss();
					}
				}
			});     
     	
     }
   

	@Override
	public void fastClick() {
		// 弹出快速添加页面
		Intent intent = new Intent(context, FastAddDialogActivity.class);
		String curActivityName = AppManager
				.getCurrentActivityShortName(context);// 当前所处的页面
		LogUtil.d("jife", "curActivityName" + curActivityName);
		if (curActivityName.equals("MainActivity")) {
			intent.putExtra("isNeedShowHomeBack", false);// false：
			// 弹框不显示到主页按钮
		} else {
			intent.putExtra("isNeedShowHomeBack", true);// true：
			// 弹框显示到主页按钮
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void moreClick() {
		// 显示更多
		switchView(3);
		tabBar.setFocus(4);
	}

	/**
	 * Exactly one panel is visible after each call with index 0 to 3; any other index leaves
	 * visibility unchanged.
	 */
	private void switchView(int index) {
		if (index == 0) {
			todayMainView.setVisibility(View.VISIBLE);
			workMainView.setVisibility(View.GONE);
			customerMainView.setVisibility(View.GONE);
			settingMainView.setVisibility(View.GONE);
		} else if (index == 1) {
			todayMainView.setVisibility(View.GONE);
			customerMainView.setVisibility(View.GONE);
			workMainView.setVisibility(View.VISIBLE);
			settingMainView.setVisibility(View.GONE);
		} else if (index == 2) {
			todayMainView.setVisibility(View.GONE);
			customerMainView.setVisibility(View.VISIBLE);
			workMainView.setVisibility(View.GONE);
			settingMainView.setVisibility(View.GONE);

		} else if (index == 3) {
			todayMainView.setVisibility(View.GONE);
			customerMainView.setVisibility(View.GONE);
			workMainView.setVisibility(View.GONE);
			settingMainView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 跳转到指定的页面
	 * 
	 * @param tag
	 *            4：日程 6：汇报 7：申请 8：报销 9：销假 10：外出/外勤 15：公告
	 * @param loadType
	 *            1：对我 2：我提交的 3：待办
	 */
	private void gotoCommonMainActivity(int tag, int loadType) {
		Intent intent = null;
		switch (tag) {
		case 4:
			// 日程
			intent = new Intent(context, PlanMainActivity2.class);
			intent.putExtra("LOADDATA_TYPE", loadType);
			intent.putExtra("tuid", getUid());
			intent.putExtra("tname", "我");
			break;
		case 6:
			// 汇报
			intent = new Intent(context, ReportMainActivity.class);
			intent.putExtra("LOADDATA_TYPE", loadType);
			break;
		case 7:
			// 申请
			intent = new Intent(context, ApplyQJMainActivity.class);
			intent.putExtra("LOADDATA_TYPE", loadType);
			break;
		case 8:
			// 报销
			intent = new Intent(context, ApplyBXMainActivity.class);
			intent.putExtra("LOADDATA_TYPE", loadType);
			break;
		case 9:
			// 销假
			intent = new Intent(context, ApplyCusMainActivity.class);
			intent.putExtra("LOADDATA_TYPE", loadType);
			break;
		case 10:
			// 外出/外勤
			intent = new Intent(context, SignExMainActivity.class);
			intent.putExtra("LOADDATA_TYPE", loadType);
			break;
		case 15:
			// 公告
			intent = new Intent(context, NoticeMainActivity.class);
			intent.putExtra("LOADDATA_TYPE", loadType);
			break;
		default:
			break;
		}

		context.startActivity(intent);
		((BaseActivity) context).gotoInAnim();
	}

	/** 获取待办事项的数据 */
	private void getTodoCount() {
		if (isNetworkAvailable()) {
			SystemApi.getTotoCout(getToken(), getUid(), getGid(), "1", "1000",
					new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									getApplicationContext(), response)) {
								JSONObject jsonObject = response
										.optJSONObject("objects");
								if (jsonObject != null) {
									aply_count = jsonObject
											.optInt("aply_count");
									aply_rmk_count = jsonObject
											.optInt("aply_rmk_count");
									applys = jsonObject
											.optInt("applys");
									appr_ereport = jsonObject
											.optInt("appr_ereport");
									approvals = jsonObject
											.optInt("approvals");
									copy_ereport_remark = jsonObject
											.optInt("copy_ereport_remark");
									ex_atdc_count = jsonObject
											.optInt("ex_atdc_count");
									ex_atdc_rmk_count = jsonObject
											.optInt("ex_atdc_rmk_count");
									
									love_count = jsonObject.optInt("love_count");
									notice = jsonObject.optInt("notice");
									reply_count = jsonObject
											.optInt("reply_count");
									reviews_count = jsonObject
											.optInt("reviews_count");
									rmbs_count = jsonObject.optInt("rmbs_count");
									rmbs_rmk_count = jsonObject
											.optInt("rmbs_rmk_count");
									schdle_count = jsonObject
											.optInt("schdle_count");
									schdle_rmk_count = jsonObject
											.optInt("schdle_rmk_count");
									scrip = jsonObject.optInt("scrip");
									
									task_count = jsonObject.optInt("task_count");
									task_rmk_count = jsonObject.optInt("task_rmk_count");
									
									vac_count = jsonObject.optInt("vac_count");
									vac_rmk_count = jsonObject
											.optInt("vac_rmk_count");
									notice = jsonObject.optInt("notice");
									notice_work = jsonObject
											.optInt("notice_work");
									scrip = jsonObject.optInt("scrip");
									todo_work = jsonObject.optInt("todo_work");
									LogUtil.d("jife","notice_work:"
													+ notice_work
													+ "todo_work:"
													+ todo_work);
									// Called inside the null check, so a reply without "objects"
									// leaves the badge as it was.
									changeTabTotalNum();
								}

								
							}
						}
					});
		}

	}

	/**
	 * 把数量保存到sharepreference
	 */
	private void saveCountToSharePref() {
		
		SharePreferenceUtil.saveIntDataToSharePreference(this, "aply_count",
				aply_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this, "aply_rmk_count",
				aply_rmk_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this, "ex_atdc_count",
				ex_atdc_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this,
				"ex_atdc_rmk_count", ex_atdc_rmk_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this, "rmbs_count",
				rmbs_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this, "rmbs_rmk_count",
				rmbs_rmk_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this, "vac_count",
				vac_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this, "vac_rmk_count",
				vac_rmk_count);
		
	}

	/**
	 * 改变tabbar上总的图标数量
	 */
    private void changeTabTotalNum(){
     //保存数量到SharePre
     saveCountToSharePref();
    int totalHandMsgNum = 0;
     if (GlobalConfig.hasSetThisFun(context, "NOTICE_CODE")) {
    	 totalHandMsgNum += notice; //公告数量
	}
     totalHandMsgNum += todo_work;
     totalHandMsgNum += notice_work;
     totalHandMsgNum += scrip;
     LogUtil.e("jife", "==changeTabTotalNum==totalHandMsgNum:"+totalHandMsgNum);
     //设置tab上的数字
     tabBar.setHomeMsgTotalNum(totalHandMsgNum);
     //Today刷新待办事项的数量
     if (todayMainView != null) {
    	 todayMainView.setTodoCount(notice, notice_work, scrip, todo_work);		
	}  
     
     if (menuLeftFragment!=null) {
    	 // The drawer shows scrip on its own, apart from the badge total.
    	 menuLeftFragment.setScripCount(scrip);
	}
    }

	/** 获取用户移动应用 */
	private void getFunMenuNo() {
		if (isNetworkAvailable()) {
			SystemApi.getUFunc(getToken(), getUid(), getGid(), "", "1", "1000",
					new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									context, response)) {
								JSONArray jsonArray = response
										.optJSONArray("objects");
								if (jsonArray != null) {
									GlobalConfig.saveMenuNo(context, jsonArray
											.toString());
									LogUtil.d("jife", "=====getUFunc=====" + jsonArray.toString());
									if (menuLeftFragment!=null) {
										menuLeftFragment.changeFunCode();
									}
								}

								// 设置显示 显示移动应用
								setFunLayout();
							}
						}
					});
		}
	}
	

	/** 获取自己的人员信息 */
	private void getMyUserInfoDetail() {

		UserApi.getUserDetailInfo(getToken(), getUid(), getGid(), "",
				new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							User user = JSONHelper.getObject(
									response.toString(), User.class);
							LogUtil.d("jife", "====detail==user"
									+ user.toString());
							// Assigned before setMyUserInfoData so setFunLayout can later treat
							// the stored profile as present.
							myUser = user;
							setMyUserInfoData(user);

							if (settingMainView != null) {
								settingMainView.setData(user.getNickname(), user
										.getMobile_no());
							}
						}
					}
				});
	}

	/** 获取当月的数据分析 */
	private void getCurMotnAnalysisData() {
		AnalysisApi.getCurMonthWork(getToken(), getUid(), getGid(), "month",
				"1", "20", new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								getApplicationContext(), response)) {
							if (response != null) {
								JSONObject jsonObject = response
										.optJSONObject("objects");
								if (jsonObject != null) {
									// These locals shadow the counter fields of the same names, so
									// the fields are not changed here.
									String erpt_count = jsonObject
											.optString("erpt_count");// 已提交的
									String vac_count = jsonObject
											.optString("vac_count");// 请假次数
									// optDouble returns NaN for a missing key, giving "NaN"; a
									// value of 3 becomes "3.0", not "3".
									String rmbs_count = String
											.valueOf(jsonObject
													.optDouble("rmbs_count"));// 报销
									String rmbs_amount = jsonObject
											.optString("rmbs_amount");
									String aply_count = jsonObject
											.optString("aply_count");// 申请次数
									String aply_amount = jsonObject
											.optString("aply_amount");// 申请总额
									String ex_atdc_count = jsonObject
											.optString("ex_atdc_count");// 外出/外勤次数
									String schle_count = jsonObject
											.optString("schle_count");// 日程数

									if (workMainView != null) {
										workMainView.setAnalysisData(erpt_count,
												vac_count, rmbs_count,
												rmbs_amount, aply_count,
												aply_amount, ex_atdc_count,
												schle_count);
									}

								}
							}
						}
					}
				});
	}

	/** 设置自己的用户信息数据 */
	private void setMyUserInfoData(User user) {
		// 保存手机号
		saveMyMobileno(user.getMobile_no());

		// 保存昵称
		String nickName = user.getNickname();
		if (!TextUtils.isEmpty(nickName)) {
			saveMyRealName(nickName);
			if (menuLeftFragment!=null) {
				menuLeftFragment.setUserName(nickName);
			}
		}

		// 保存email
		String myEmail = user.getEmail();
		if (!TextUtils.isEmpty(myEmail)) {
			saveMyEmail(myEmail);
		}

		// 签名
		String signature = user.getSignature();
		if (!TextUtils.isEmpty(signature)) {
			saveMySignature(signature);
		}

		// 保存性别
		if (!TextUtils.isEmpty(user.getGender())) {
			// Gender must be numeric text; a non-numeric value makes Integer.parseInt throw
			// NumberFormatException.
			saveMyGender(Integer.parseInt(user.getGender()));
		}

		LogUtil.d("jife", "===getNickname=" + user.getNickname());

		// 我的头像
		if (user.getHeadimg() != null) {
			if (!TextUtils.isEmpty(user.getHeadimg().getThumbs())) {
				// The stored avatar URL is BASE_URL followed by the thumbnail path.
				String imageUrl = GlobalConfig.BASE_URL
						+ user.getHeadimg().getThumbs();
				LogUtil.e("jife", "===header  imageUrl====" + imageUrl);
				saveMyHeaderThums(imageUrl);
			}

		}

		if (user.getComps() != null) {
			// Saves the name of the company whose gid matches the selected one; if several match,
			// the last one wins.
			for (CompanyModel item : user.getComps()) {
				if (!TextUtils.isEmpty(item.getGid())) {
					// 当选择的gid等于自己选择的 保存公司名
					if (item.getGid().equals(
							BaseApplication.getInstance().getSelectedGid())) {
						BaseApplication.getInstance().saveMyCommpanyname(
								item.getName());
					}
				}
			}
		}

		if (user.getDepts() != null) {
			StringBuffer sb = new StringBuffer();
			for (Dep item : user.getDepts()) {
				// Names are joined with a trailing space, for example two departments "A" and "B"
				// become "A B ".
				sb.append(item.getName()).append(" ");
			}

			if (menuLeftFragment!=null) {
				menuLeftFragment.setDepName(sb.toString());
			}
		}
	}

	/** 设置用户数据改变了 */
	private void setThisUserDataChanged() {
		// The listener only logs which source the change names; it reloads nothing.
		setiUserDataChanged(new IUserDataChanged() {
			@Override
			public void dataChanged(boolean isNeedLoadDataFromNetServer) {
				if (isNeedLoadDataFromNetServer) {
					LogUtil.d("jife", "====用户数据改变了===去服务器加载一下=");
				} else {
					// 本地加载的
					LogUtil.d("jife", "====用户数据改变了===去本地加载的=");
				}
			}
		});
	}

	public void setiUserDataChanged(IUserDataChanged iUserDataChanged) {
		this.iUserDataChanged = iUserDataChanged;
	}

	/**
	 * 注册用户数据改变广播和命令处理
	 */
	private void regReceiver() {
		// Registered here and unregistered in onDestroy; the null check there covers a destroy
		// before this ran.
		userDataChangedReceiver = new UserDataChangedReceiver();
		IntentFilter userDataChangedFilter = new IntentFilter(
				"com.bravania.android.userdatachanged");
		// 加入action
		registerReceiver(userDataChangedReceiver, userDataChangedFilter);

		setActionCmdHandler(new IActionCmdHandler() {

			@Override
			public void onReceiveCmd(int cmd, Intent dataIntent) {
				// CRM refresh reloads the customer panel's sales count; reload simply refetches
				// the counts from the server.
				if (cmd == ActionCMDConstant.CMD_REFRESH_CHANCE_DATA) {
					// 刷新CRM数据
					if (customerMainView != null) {
						customerMainView.getCurMonthSalseCount();
					}
				} else if (cmd == ActionCMDConstant.CMD_RELOAD_TODOCOUNT) {
					// 刷新待办数量
					getTodoCount();
				} else if (cmd == ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB) {
					// 待办数量增减
					if (dataIntent != null) {
						LogUtil.e("jife",
								"=mainActivity regReceiver==CMD_TODOCOUNT_ADDORSUB====");
						// Each counter gets a signed delta from the intent, parsed by
						// CommonUtil.parseInteger, and is clamped at 0; for example aply_count 1
						// with delta "-3" gives -2, stored as 0.
						aply_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "aply_count"));
						if (aply_count < 0) {
							aply_count = 0;
						}
						aply_rmk_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "aply_rmk_count"));
						if (aply_rmk_count < 0) {
							aply_rmk_count = 0;
						}
						applys += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "applys"));
						if (applys < 0) {
							applys = 0;
						}
						appr_ereport += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "appr_ereport"));
						if (appr_ereport < 0) {
							appr_ereport = 0;
						}
						approvals += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "approvals"));
						if (approvals < 0) {
							approvals = 0;
						}
						copy_ereport_remark += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "copy_ereport_remark"));
						if (copy_ereport_remark < 0) {
							copy_ereport_remark = 0;
						}
						ex_atdc_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "ex_atdc_count"));
						if (ex_atdc_count < 0) {
							ex_atdc_count = 0;
						}
						ex_atdc_rmk_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "ex_atdc_rmk_count"));
						if (ex_atdc_rmk_count < 0) {
							ex_atdc_rmk_count = 0;
						}
						love_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "love_count"));
						if (love_count < 0) {
							love_count = 0;
						}
						notice += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "notice"));
						if (notice < 0) {
							notice = 0;
						}
						reply_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "reply_count"));
						if (reply_count < 0) {
							reply_count = 0;
						}
						reviews_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "reviews_count"));
						if (reviews_count < 0) {
							reviews_count = 0;
						}
						rmbs_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "rmbs_count"));
						if (rmbs_count < 0) {
							rmbs_count = 0;
						}
						rmbs_rmk_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "rmbs_rmk_count"));
						if (rmbs_rmk_count < 0) {
							rmbs_rmk_count = 0;
						}
						schdle_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "schdle_count"));
						if (schdle_count < 0) {
							schdle_count = 0;
						}
						schdle_rmk_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "schdle_rmk_count"));
						if (schdle_rmk_count < 0) {
							schdle_rmk_count = 0;
						}
						scrip += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "scrip"));
						if (scrip < 0) {
							scrip = 0;
						}
						task_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "task_count"));
						if (task_count < 0) {
							task_count = 0;
						}
						task_rmk_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "task_rmk_count"));
						if (task_rmk_count < 0) {
							task_rmk_count = 0;
						}
						vac_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "vac_count"));
						if (vac_count < 0) {
							vac_count = 0;
						}
						vac_rmk_count += CommonUtil
								.parseInteger(IntentUtil.getIntentStringByKey(
										dataIntent, "vac_rmk_count"));
						if (vac_rmk_count < 0) {
							vac_rmk_count = 0;
						}

					}
					
				
					// The request is asynchronous, so the next line first shows the locally
					// adjusted total and the server reply later overwrites it.
					getTodoCount();//再联网刷新一个更准确的。
					changeTabTotalNum();
					
				}
			
			}
		});
	}

	/**
	 * 接收用户数据改变的广播
	 */
	public class UserDataChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Reads the flag from the intent and hands it to the listener set by
			// setThisUserDataChanged; without a listener the broadcast is ignored.
			if (intent.getAction().equals("com.bravania.android.userdatachanged")) {
				if (iUserDataChanged != null) {
					boolean isNeedLoadDataFromNetServer = IntentUtil
							.getIntentBooleanByKey(intent,
									"isNeedLoadDataFromNetServer");
					iUserDataChanged.dataChanged(isNeedLoadDataFromNetServer);
				}
			}
		}
	}

	/**
	 * 返回键弹出退出确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.d("jife", "onKeyDown  back");

			showExitDialog();

			// Returning true consumes back, so the activity is not finished by default; exit
			// happens only through the dialog.
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	public void showLogoutDialog() {
		CommonDialog.showDialog(this, getString(R.string.sys_notifytip),
				getString(R.string.sys_logoutmsg),
				new CommonDialog.ICommonDialogListener() {

					@Override
					public void clickOk() {
						// The demo flag is cleared before logout so later launches do not start in
						// demo mode.
						SharePreferenceUtil.saveBooleanDataToSharePreference(
								MainActivity.this, "ISDEMO", false);
						logout();
					}

					@Override
					public void clickCancel() {

					}
				});
	}

	public void showExitDialog() {
		CommonDialog.showDialog(this, getString(R.string.sys_notifytip),
				getString(R.string.sys_exitmsg),
				new CommonDialog.ICommonDialogListener() {

					@Override
					public void clickOk() {
						// Confirming exit hands shutdown to AppManager rather than just finishing
						// this activity.
						AppManager.getAppManager().exitApp(MainActivity.this);
					}

					@Override
					public void clickCancel() {

					}
				});
	}

	private void logout() {
		AppManager.getAppManager().logout(this);
	}

	// begin 设置移动应用
	/**
	 * 跳转到设置常用移动应用的界面
	 */
	public void gotoFunSetActivity() {
		// 10035 must match the request code checked in onActivityResult.
		startActivityForResult(new Intent(context, FunSetActivity.class), 10035);
		gotoRollInAnim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the function-setting screen returns OK, the badge, the work and customer function
		// items, and the home panel are refreshed from the updated settings.
		if (resultCode == RESULT_OK && requestCode == 10035) {
			changeTabTotalNum();
			if (workMainView != null) {
				workMainView.changeFunItems();
			}
			if (customerMainView != null) {
				customerMainView.changeFunItems();
				showOrHideCRMTab();
			}
			if (todayMainView != null) {
				todayMainView.setSegmentation();
				todayMainView.notifyMsgHandlerItem();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// end 设置移动应用

	/**
	 * 检查CRM相关功能是否设置:
	 * CRM_ALLRECORD_CODE、CRM_CUS_CODE、CRM_CONTACT_CODE、CRM_CHANCE_CODE
	 * CRM_CONTRACT_CODE、CRM_TASK_CODE、CRM_DOCUMENT_CODE
	 */
	private void showOrHideCRMTab() {
		if (!GlobalConfig.hasSetThisFun(context, "CRM_ALLRECORD_CODE")
				&& !GlobalConfig.hasSetThisFun(context, "CRM_CUS_CODE")// 客户
				&& !GlobalConfig.hasSetThisFun(context, "CRM_CONTACT_CODE")// 联系人
				&& !GlobalConfig.hasSetThisFun(context, "CRM_CHANCE_CODE")// 商机
				&& !GlobalConfig.hasSetThisFun(context, "CRM_CONTRACT_CODE")// 合同
				&& !GlobalConfig.hasSetThisFun(context, "CRM_TASK_CODE")) {// 任务
			GlobalConfig.hasSetThisFun(context, "CRM_DOCUMENT_CODE");// 文档
		}
	}
	
}
