/*
 * A custom RelativeLayout for a "today" screen. Once inflated, it binds its child views, builds a
 * ViewPager of up to three fragments (message handler, plan, task), and writes today's date. It
 * then trims the tabs and pages according to which feature codes GlobalConfig reports. Tab taps
 * and page swipes both go through swtichPlanTaskOnclick, which moves the pager and restyles the
 * three tab headers. getWeatherInfo shows weather cached in shared preferences and decides whether
 * to request fresh data; the request callback parses the reply and writes back the same preference
 * keys the cached path reads.
 */
package com.bravania.android.activity.mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.zalravio.android.WeatherInfoConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.http.HttpUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.weather.WeatherData;
import com.bravania.android.model.weather.WeatherModel;
import com.bravania.android.model.weather.WeatherResult;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class TodayMainView extends RelativeLayout implements View.OnClickListener {

	View imgBtnHandler;
	TextView tvHandlerNum;
	View imgBtnContact;
	View lyMsgHandler;
	View tvTodayPlanSplit, tvTodayTaskSplit;

	TextView tvMsgHandler, tvTodayPlan, tvTodayTask, tvToDayTips, tvMore;

	ViewPager pager;
	/**
	 * The list handed to the adapter. setSegmentation clears and refills it in place, so index 0
	 * is always the message page, index 1 is the plan or task page, and index 2 (when present) is
	 * the task page.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	TodayMsgHandlerFragment msgHandlerFragment;
	TodayPlanFragment todayPlanFragment;
	TodayTaskFragment todayTaskFragment;

	TextView tvDateWeek;// 月日周几

	TextView tvLocCity;// 当前的地点
	TextView tvWeatherInfo;// 天气信息
	ImageView imgWeather;// 天气的图片
	View lyWeather;

	public TodayMainView(Context context) {
		super(context);
		this.context = context;
	}

	public TodayMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * The order matters. initViews fills every field that setDateInfo and setSegmentation use, and
	 * it creates the adapter before setSegmentation prunes the list and notifies it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		setDateInfo();
		setSegmentation();

	}

	/**
	 * The constructor's context. It is used for preference reads and writes and feature checks,
	 * and it is cast to FragmentActivity, MainActivity, BaseActivity or Activity where those types
	 * are needed.
	 */
	Context context;

	private void initViews() {
		imgBtnHandler = findViewById(R.id.imgBtnHandler);
		imgBtnContact = findViewById(R.id.imgBtnContact);
		tvHandlerNum = (TextView) findViewById(R.id.tvHandlerNum);

		lyMsgHandler = findViewById(R.id.lyMsgHandler);
		tvTodayPlanSplit = findViewById(R.id.tvTodayPlanSplit);
		tvTodayTaskSplit = findViewById(R.id.tvTodayTaskSplit);

		tvMsgHandler = (TextView) findViewById(R.id.tvMsgHandler);
		tvTodayPlan = (TextView) findViewById(R.id.tvTodayPlan);
		tvTodayTask = (TextView) findViewById(R.id.tvTodayTask);
		tvToDayTips = (TextView) findViewById(R.id.tvToDayTips);
		tvMore = (TextView) findViewById(R.id.tvMore);
		// Hidden on the message page and shown by setPlanStr and setTaskStr, so "more" is only
		// offered on the plan or task page.
		tvMore.setVisibility(View.GONE);

		imgBtnHandler.setOnClickListener(this);
		imgBtnContact.setOnClickListener(this);

		tvMsgHandler.setOnClickListener(this);
		tvTodayPlan.setOnClickListener(this);
		tvTodayTask.setOnClickListener(this);
		tvMore.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);

		msgHandlerFragment = new TodayMsgHandlerFragment();
		todayPlanFragment = new TodayPlanFragment();
		todayTaskFragment = new TodayTaskFragment();

		// Clearing first keeps the list at exactly these three fragments before setSegmentation
		// trims it.
		fragments.clear();

		fragments.add(msgHandlerFragment);
		fragments.add(todayPlanFragment);
		fragments.add(todayTaskFragment);

		setFragmentDataAdapter();

		// Swipes use the same handler as tab taps, so the header styling follows whichever page
		// becomes visible.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				swtichPlanTaskOnclick(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		tvDateWeek = (TextView) findViewById(R.id.tvDateWeek);

		tvLocCity = (TextView) findViewById(R.id.tvLocCity);
		tvWeatherInfo = (TextView) findViewById(R.id.tvWeatherInfo);
		imgWeather = (ImageView) findViewById(R.id.imgWeather);
		lyWeather = findViewById(R.id.lyWeather);
	}

	MyFragmentAdapter fragmentAdapter;

	/**
	 * The adapter is built only when the context is a FragmentActivity. Otherwise fragmentAdapter
	 * stays null and the pager gets no adapter, which is why setSegmentation checks
	 * fragmentAdapter for null before notifying.
	 */
	private void setFragmentDataAdapter() {
		if (context instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) context;
			fragmentAdapter = new MyFragmentAdapter(
					activity.getSupportFragmentManager(), fragments);
			pager.setAdapter(fragmentAdapter);
		}
	}

	/**
	 * 月日周几
	 */
	private void setDateInfo() {
		// The pattern gives the month and day without zero padding, then the full weekday name in
		// the device's default locale.
		Date date = new Date();
		tvDateWeek.setText(DateTimeUtil.formatDateTimeByDate(
				new SimpleDateFormat("M月d日 EEEE"), date));
	}

	/**
	 * 获取天气情况
	 */
	public void getWeatherInfo(String lat, String lng, String city) {
		// The city label is set at once; the weather text and icon come either from the cache or
		// later from the request callback.
		tvLocCity.setText(city);
		String weatherDesc = SharePreferenceUtil.getStringDataByKey(context,
				"weather_desc", "");
		String weatherTemp = SharePreferenceUtil.getStringDataByKey(context,
				"weather_temp", "");
		// Cached text is shown up front only when both the description and the temperature were
		// stored by an earlier setWeatherInfo.
		if (!TextUtils.isEmpty(weatherDesc) && !TextUtils.isEmpty(weatherTemp)) {
			tvWeatherInfo.setText(new StringBuffer().append(weatherDesc)
					.append(" ").append(weatherTemp).toString());
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		boolean isNeedGetWeather = false;
		String lastLocCity = SharePreferenceUtil.getStringDataByKey(context,
				"last_loc_city", "");
		String lastGetTime = SharePreferenceUtil.getStringDataByKey(context,
				"last_getweather_time", "");
		Date lastDate = new Date();
		Date dateNow = new Date();
		// If the stored time cannot be parsed, lastDate stays at the current time and only the
		// other conditions decide.
		if (!TextUtils.isEmpty(lastGetTime)) {
			try {
				lastDate = sdf.parse(lastGetTime);
			} catch (Exception e) {
			}
		}

		// A refresh happens when the city differs, no time is stored, the hour-of-day difference
		// exceeds 6, or the day of month differs. For example, a last fetch at 08:30 and now 15:10
		// gives 15 - 8 = 7 > 6, so it refetches; 09:00 and 15:00 on the same day gives 6, so the
		// cache is used.
		if (!lastLocCity.equals(city) // 当前所在位置已经改变
				|| TextUtils.isEmpty(lastGetTime)
				|| dateNow.getHours() - lastDate.getHours() > 6 // 天气超过6小时
				|| dateNow.getDate() != lastDate.getDate() // 天数
		) {
			isNeedGetWeather = true;
		}

		if (isNeedGetWeather) {
			// City and time are saved before the request is sent, so any call inside the window
			// takes the cached branch whatever the request's outcome.
			SharePreferenceUtil.saveStringDataToSharePreference(context,
					"last_loc_city", city);
			SharePreferenceUtil.saveStringDataToSharePreference(context,
					"last_getweather_time", sdf.format(dateNow));
			// The first key; the callback tries a second key once if this one yields no usable
			// result.
			getWeatherInfoByLatLngAndAk(lat, lng, "YOUR_BAIDU_AK");
		} else {
			LogUtil.e("jife", "====设置默认天气值====");
			tvWeatherInfo.setText(new StringBuffer().append(weatherDesc)
					.append(" ").append(weatherTemp).toString());
			String dayPicUrl = SharePreferenceUtil.getStringDataByKey(context,
					"weather_iconurl", "");
			if (!TextUtils.isEmpty(dayPicUrl)) {
				// The icon name is the text between the last '/' and the last '.', e.g.
				// "a/b/sunny.png" gives "sunny". It is mapped to a bundled drawable, and -1 means
				// no mapping, so the URL is loaded with ImageLoader. With no '/' or no '.' after
				// it, the icon is left unchanged.
				int index1 = dayPicUrl.lastIndexOf("/");
				int index2 = dayPicUrl.lastIndexOf(".");
				if (index1 != -1 && index2 > index1) {
					String weatherIconName = dayPicUrl.substring(index1 + 1,
							index2);
					int imgResId = WeatherInfoConfig
							.getImgResuorIdByKey(weatherIconName);
					if (imgResId != -1) {
						imgWeather.setImageResource(imgResId);
					} else {
						ImageLoader.getInstance().displayImage(dayPicUrl,
								imgWeather,
								BaseApplication.getDefaultDisplayOptions());
					}
				}
			}
		}
	}

	/**
	 * 通过百度的接口获取天气
	 */
	private void getWeatherInfoByLatLngAndAk(final String lat, final String lng,
			final String ak) {
		// Location is sent as "lng,lat" in the bd09ll (Baidu) coordinate system, with JSON output
		// requested.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("output", "json");
		mapParams.put("ak", ak);
		mapParams.put("coord_type", "bd09ll");
		mapParams.put("location", lng + "," + lat);
		HttpUtil.get(GlobalConfig.WEATHER_URL,
				mapParams, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						LogUtil.e("jife", "response:" + response.toString());
						WeatherModel weatherModel = JSONHelper.getObject(
								response, WeatherModel.class);
						// A null model or a non-zero error code triggers a single retry with the
						// second key. The flag is set before retrying, so a second failure stops
						// there.
						if (weatherModel == null || weatherModel.getError() != 0) {
							if (!isGetWeatherAgin) {
								isGetWeatherAgin = true;
								// 使用申请的另外的一个密钥
								getWeatherInfoByLatLngAndAk(lat, lng,
										"YOUR_BAIDU_AK_SPARE");
							}
						} else {
							setWeatherInfo(weatherModel);
						}
					}
				});
	}

	/**
	 * Only ever set to true in this class, so each view instance retries with the second key at
	 * most once.
	 */
	boolean isGetWeatherAgin = false;

	/**
	 * Uses only the first entry of the first result. It shows its text and icon the same way as
	 * the cached branch, then stores the values that the cached branch of getWeatherInfo reads
	 * next time.
	 */
	private void setWeatherInfo(WeatherModel weatherModel) {
		lyWeather.setVisibility(View.VISIBLE);
		if (weatherModel.getResults() != null
				&& weatherModel.getResults().size() > 0) {
			WeatherResult weatherResult = (WeatherResult) weatherModel.getResults().get(0);
			List<WeatherData> weatherDatas = weatherResult.getWeather_data();
			if (weatherDatas != null && weatherDatas.size() > 0) {
				WeatherData curWeatherData = weatherDatas.get(0);

				// 设置当前的天气
				tvWeatherInfo.setText(new StringBuffer()
						.append(curWeatherData.getWeather()).append(" ")
						.append(curWeatherData.getTemperature()).toString());
				String dayPicUrl = curWeatherData.getDayPictureUrl();
				if (!TextUtils.isEmpty(dayPicUrl)) {
					int index1 = dayPicUrl.lastIndexOf("/");
					int index2 = dayPicUrl.lastIndexOf(".");
					if (index1 != -1 && index2 > index1) {
						String weatherIconName = dayPicUrl.substring(
								index1 + 1, index2);
						int imgResId = WeatherInfoConfig
								.getImgResuorIdByKey(weatherIconName);
						if (imgResId != -1) {
							imgWeather.setImageResource(imgResId);
						} else {
							ImageLoader.getInstance().displayImage(dayPicUrl,
									imgWeather,
									BaseApplication.getDefaultDisplayOptions());
						}
					}
				}
				SharePreferenceUtil
						.saveStringDataToSharePreference(
								context,
								"weather_desc",
								new StringBuffer().append(
										curWeatherData.getWeather()).toString());
				// weather_info (weather plus wind) is written here but not read anywhere in this
				// class.
				SharePreferenceUtil.saveStringDataToSharePreference(context,
						"weather_info",
						new StringBuffer().append(curWeatherData.getWeather())
								.append(" ").append(curWeatherData.getWind())
								.toString());
				SharePreferenceUtil.saveStringDataToSharePreference(context,
						"weather_iconurl", dayPicUrl);
				SharePreferenceUtil.saveStringDataToSharePreference(context,
						"weather_temp", curWeatherData.getTemperature());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The three tab ids map to pages 0, 1 and 2. After pruning, page 1 holds the task fragment
		// when only the task feature is enabled; swtichPlanTaskOnclick accounts for this.
		switch (v.getId()) {
		// The drawer toggle only works when hosted by MainActivity; for other hosts the tap does
		// nothing.
		case R.id.imgBtnHandler:
			if (context instanceof MainActivity) {
				MainActivity ma = (MainActivity) context;
				if (ma.isOpenDrawer()) {
					ma.closeleftMenu();
				} else {
					ma.openLeftMenu();
				}
			}
			break;
		case R.id.imgBtnContact: {
			Intent intent = new Intent(context, ContactPeoMainActivity.class);
			context.startActivity(intent);
			((BaseActivity) context).gotoInAnim();
		}
			break;
		case R.id.tvMsgHandler:
			swtichPlanTaskOnclick(0);

			break;
		case R.id.tvTodayPlan:
			swtichPlanTaskOnclick(1);
			break;
		case R.id.tvTodayTask:
			swtichPlanTaskOnclick(2);
			break;
		// On page 1 with the plan feature it opens the plan list; otherwise pages 1 and 2 open the
		// task list. Page 0 does nothing here, and tvMore is hidden there anyway.
		case R.id.tvMore:
			// 查看更多（日程或则任务列表）
			if (pager.getCurrentItem() == 1
					&& GlobalConfig.hasSetThisFun(context, "PLAN_CODE")) {
				// 去日程列表
				NavigationUtil.gotoPlanMainActivity((Activity) context, 1,
						BaseApplication.getInstance().getUid(), "我");
			} else if (pager.getCurrentItem() == 1 || pager.getCurrentItem() == 2) {
				// 去任务列表
				NavigationUtil.gotoTaskMainActivity(context, BaseApplication
						.getInstance().getUid(), "我", 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 切换
	 * 
	 * @param position
	 *            0 表示切换到待办， 1 表示切换到日程
	 */
	private void swtichPlanTaskOnclick(int position) {
		// Position 1 means plan only when PLAN_CODE is set. Without it, setSegmentation has put
		// the task fragment at index 1, so the task styling is applied instead.
		switch (position) {
		case 0:
			pager.setCurrentItem(0);
			tvToDayTips.setText("待办");
			tvMore.setVisibility(View.GONE);
			tvMsgHandler
					.setBackgroundResource(R.drawable.ic_group_header_lefttab_selected);
			tvMsgHandler.setTextColor(getResources().getColor(R.color.white));
			// With plan but no task feature, the plan tab is the rightmost visible tab and takes
			// the right-edge background; otherwise it sits in the middle.
			if (GlobalConfig.hasSetThisFun(context, "PLAN_CODE")
					&& !GlobalConfig.hasSetThisFun(context, "CRM_TASK_CODE")) {
				tvTodayPlan
						.setBackgroundResource(R.drawable.ic_group_header_righttab_normal);
			} else {
				tvTodayPlan
						.setBackgroundResource(R.drawable.ic_group_header_midtab_normal);
			}
			tvTodayPlan.setTextColor(getResources()
					.getColor(R.color.greenColor));
			tvTodayTask
					.setBackgroundResource(R.drawable.ic_group_header_righttab_normal);
			tvTodayTask.setTextColor(getResources()
					.getColor(R.color.greenColor));
			break;
		case 1:
			pager.setCurrentItem(1);
			if (GlobalConfig.hasSetThisFun(context, "PLAN_CODE")) {
				setPlanStr();
			} else {
				setTaskStr();
			}

			break;
		case 2:
			pager.setCurrentItem(2);
			setTaskStr();
			break;
		default:
			break;
		}
	}

	private void setPlanStr() {
		tvToDayTips.setText("今天的日程");
		tvMore.setVisibility(View.VISIBLE);
		tvMsgHandler
				.setBackgroundResource(R.drawable.ic_group_header_lefttab_normal);
		tvMsgHandler.setTextColor(getResources().getColor(R.color.greenColor));
		// The same edge-or-middle choice as in swtichPlanTaskOnclick, here using the selected
		// backgrounds.
		if (GlobalConfig.hasSetThisFun(context, "PLAN_CODE")
				&& !GlobalConfig.hasSetThisFun(context, "CRM_TASK_CODE")) {
			tvTodayPlan
					.setBackgroundResource(R.drawable.ic_group_header_righttab_selected);
		} else {
			tvTodayPlan
					.setBackgroundResource(R.drawable.ic_group_header_midtab_selected);
		}
		tvTodayPlan.setTextColor(getResources().getColor(R.color.white));
		tvTodayTask
				.setBackgroundResource(R.drawable.ic_group_header_righttab_normal);
		tvTodayTask.setTextColor(getResources().getColor(R.color.greenColor));
	}

	private void setTaskStr() {
		tvToDayTips.setText("未完成的任务");
		tvMore.setVisibility(View.VISIBLE);
		tvMsgHandler
				.setBackgroundResource(R.drawable.ic_group_header_lefttab_normal);
		tvMsgHandler.setTextColor(getResources().getColor(R.color.greenColor));
		// The middle background is used unconditionally here; when only tasks are enabled the plan
		// tab is hidden anyway.
		tvTodayPlan
				.setBackgroundResource(R.drawable.ic_group_header_midtab_normal);
		tvTodayPlan.setTextColor(getResources().getColor(R.color.greenColor));
		tvTodayTask
				.setBackgroundResource(R.drawable.ic_group_header_righttab_selected);
		tvTodayTask.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 刷新功能项
	 */
	public void setFunLayout() {
		// Forwards a refresh flag to the message fragment, which is created in initViews, so the
		// check only matters before inflation finishes.
		if (msgHandlerFragment != null) {
			msgHandlerFragment.setHandlerItemNotify(true);
		}
	}

	public void setTodoCount(int notice, int notice_work, int scrip,
			int todo_work) {
		if (msgHandlerFragment != null) {
			msgHandlerFragment
					.setTodoCount(notice, notice_work, scrip, todo_work);
		}
		// Only scrip drives the header badge; the other three counts go only to the fragment.
		if (scrip > 0 && tvHandlerNum != null) {
			tvHandlerNum.setVisibility(View.VISIBLE);
			tvHandlerNum.setText(String.valueOf(scrip));
		} else {
			tvHandlerNum.setVisibility(View.GONE);
		}
	}

	/***
	 * 权限分割控制
	 * 
	 */
	public void setSegmentation() {
		// Resets the header and pager to page 0 before pages are removed, so the current item is
		// never a page about to disappear.
		swtichPlanTaskOnclick(0);
		// There are four cases from the two feature codes: neither hides the tab row and keeps
		// only the message page; plan only keeps message and plan; task only keeps message and
		// task; both keep all three.
		if (!GlobalConfig.hasSetThisFun(context, "PLAN_CODE")
				&& !GlobalConfig.hasSetThisFun(context, "CRM_TASK_CODE")) {
			lyMsgHandler.setVisibility(View.GONE);
			pager.setEnabled(false);
			fragments.clear();
			fragments.add(msgHandlerFragment);

			if (fragmentAdapter != null) {
				fragmentAdapter.notifyDataSetChanged();
			}

		} else if (GlobalConfig.hasSetThisFun(context, "PLAN_CODE")
				&& !GlobalConfig.hasSetThisFun(context, "CRM_TASK_CODE")) {
			lyMsgHandler.setVisibility(View.VISIBLE);
			pager.setEnabled(true);
			tvTodayTask.setVisibility(View.GONE);
			tvTodayTaskSplit.setVisibility(View.GONE);

			tvTodayPlan.setVisibility(View.VISIBLE);
			tvTodayPlanSplit.setVisibility(View.VISIBLE);
			// In the plan-only case the plan tab becomes the right edge of the visible tab row.
			tvTodayPlan
					.setBackgroundResource(R.drawable.ic_group_header_righttab_normal);

			fragments.clear();

			fragments.add(msgHandlerFragment);
			fragments.add(todayPlanFragment);

			if (fragmentAdapter != null) {
				fragmentAdapter.notifyDataSetChanged();
			}
		} else if (!GlobalConfig.hasSetThisFun(context, "PLAN_CODE")
				&& GlobalConfig.hasSetThisFun(context, "CRM_TASK_CODE")) {
			lyMsgHandler.setVisibility(View.VISIBLE);
			pager.setEnabled(true);
			tvTodayPlan.setVisibility(View.GONE);
			tvTodayPlanSplit.setVisibility(View.GONE);

			tvTodayTask.setVisibility(View.VISIBLE);
			tvTodayTaskSplit.setVisibility(View.VISIBLE);

			fragments.clear();

			fragments.add(msgHandlerFragment);
			fragments.add(todayTaskFragment);

			if (fragmentAdapter != null) {
				fragmentAdapter.notifyDataSetChanged();
			}
		} else {
			lyMsgHandler.setVisibility(View.VISIBLE);
			pager.setEnabled(true);
			tvTodayPlan.setVisibility(View.VISIBLE);
			tvTodayPlanSplit.setVisibility(View.VISIBLE);

			tvTodayTask.setVisibility(View.VISIBLE);
			tvTodayTaskSplit.setVisibility(View.VISIBLE);

			// With all three tabs visible, plan returns to the middle background.
			tvTodayPlan
					.setBackgroundResource(R.drawable.ic_group_header_midtab_normal);

			fragments.clear();

			fragments.add(msgHandlerFragment);
			fragments.add(todayPlanFragment);
			fragments.add(todayTaskFragment);

			if (fragmentAdapter != null) {
				fragmentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 刷新任务项
	 */
	public void notifyMsgHandlerItem() {
		// Unlike setFunLayout, this also asks the fragment to recompute its to-do count after
		// flagging it for refresh.
		if (msgHandlerFragment != null) {
			msgHandlerFragment.setHandlerItemNotify(true);
			msgHandlerFragment.changeTodoCount();
		}
	}

}
