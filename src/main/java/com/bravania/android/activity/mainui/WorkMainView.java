/*
 * A LinearLayout subclass that builds a work home screen once it is inflated: a grid of function
 * tiles, a row of analysis counters and a quick-add popup dialog. changeFunItems rebuilds the
 * shared funItemModels list from a fixed set of FunItemModel instances, keeping those enabled in
 * GlobalConfig, then sorts it. The inner GridDataApdater draws tiles straight from that list, and
 * changeFunItemNotifyTag updates the tiles' badge counts. Grid clicks are routed by tile tag in
 * gotoCommonTabByTag, and button clicks by view id in onClick. Most routes cast context to
 * BaseActivity for gotoInAnim, so the view has to be hosted in such an activity.
 */
package com.bravania.android.activity.mainui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.analysis.AnalysisMainActivity;
import com.bravania.android.activity.analysis.AnalysisTabMainActivity;
import com.bravania.android.activity.apply.bx.ApplyBXAddActivity;
import com.bravania.android.activity.apply.bx.ApplyBXMainActivity;
import com.bravania.android.activity.apply.cus.ApplyCusMainActivity;
import com.bravania.android.activity.apply.qj.ApplyQJAddActivity;
import com.bravania.android.activity.apply.qj.ApplyQJMainActivity;
import com.bravania.android.activity.common.CommonApplyApprMainActivity;
import com.bravania.android.activity.location.LocationHisActivity;
import com.bravania.android.activity.myinfo.MyInfoActivity;
import com.bravania.android.activity.notice.NoticeMainActivity;
import com.bravania.android.activity.rank.RankMainActivity;
import com.bravania.android.activity.report.v2.ReportAddActivity;
import com.bravania.android.activity.report.v2.ReportMainActivity;
import com.bravania.android.activity.sign.SignAddActivity;
import com.bravania.android.activity.sign.exapply.SignExMainActivity;
import com.bravania.android.activity.sign.query.SignQueryAllMemberActivity;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.comparator.FunItemModelComparator;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.Dip2pxUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkMainView extends LinearLayout implements View.OnClickListener {

	/**
	 * Host context, used for inflation, preferences and starting activities; click handlers cast
	 * it to BaseActivity, Activity or MainActivity.
	 */
	Context context;
	ImageButton imgBtnSlide, imgBtnUserInfo;

	TextView tvReportCount, tvTaskCount, tvQJCount, tvBxCount, tvCusApplyCount,
			tvSignExCount;
	View lyReportData, lyTaskData, lyQjData, lyBxData, lyApplyCusData,
			lySignExData;

	TextView tvAnalysisMain;

	GridView gvDatas;

	Dialog fastAddDialog;
	/**
	 * Backing list for the grid: a grid position is an index into this list, and changeFunItems
	 * clears and refills it on every call.
	 */
	List<FunItemModel> funItemModels = new ArrayList<FunItemModel>();
	FunItemModelComparator comparator = new FunItemModelComparator();
	GridDataApdater gridDataApdater;

	boolean isHasAddSignQueryItem = false;
	boolean isHasAddLocQueryItem = false;

	LinearLayout lyFastAddLoc, lyFastKq, lyFastReport, lyFastQJ, lyFastBX;

	// 考勤，日程，任务，上报，申请，审批，位置签到，公告，设置
	FunItemModel signFunItemModel, planFunItemModel, taskFunItemModel,
			reportFunItemModel, applyFunItemModel, apprFunItemModel,
			locItemModel, noticeFunItemModel, setFunItemModel;

	public WorkMainView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Constructor used by layout inflation; child views cannot be looked up yet, so setup is
	 * deferred to onFinishInflate.
	 */
	public WorkMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Linear scan for the first entry with the given tag, skipping null entries; returns -1 when
	 * the tag is absent or the list is empty.
	 */
	private int getPosByTag(int tag) {
		int pos = -1;
		for (int i = 0; i < funItemModels.size(); i++) {
			FunItemModel itemModel = funItemModels.get(i);
			if (itemModel != null && itemModel.getTag() == tag) {
				pos = i;
				break;
			}
		}
		LogUtil.d("jife", "==getPosByTag=i=" + pos);
		return pos;
	}

	@Override
	protected void onFinishInflate() {
		// Order matters: initViews creates the adapter before changeFunItems notifies it, and
		// setListener attaches to views that initViews has looked up.
		super.onFinishInflate();
		initViews();
		initDialogView();
		setListener();
	}

	private void initViews() {
		imgBtnSlide = (ImageButton) findViewById(R.id.imgBtnSlide);
		imgBtnUserInfo = (ImageButton) findViewById(R.id.imgBtnUserInfo);

		lyReportData = findViewById(R.id.lyReportData);
		lyTaskData = findViewById(R.id.lyTaskData);
		lyQjData = findViewById(R.id.lyQjData);
		lyBxData = findViewById(R.id.lyBxData);
		lyApplyCusData = findViewById(R.id.lyApplyCusData);
		lySignExData = findViewById(R.id.lySignExData);

		gvDatas = (GridView) findViewById(R.id.gvDatas);

		tvAnalysisMain = (TextView) findViewById(R.id.tvAnalysisMain);

		tvReportCount = (TextView) findViewById(R.id.tvReportCount);
		tvTaskCount = (TextView) findViewById(R.id.tvTaskCount);
		tvQJCount = (TextView) findViewById(R.id.tvQJCount);
		tvBxCount = (TextView) findViewById(R.id.tvBxCount);
		tvCusApplyCount = (TextView) findViewById(R.id.tvCusApplyCount);
		tvSignExCount = (TextView) findViewById(R.id.tvSignExCount);

		// 设置部分颜色
		CommonViewUtil.setAddrTextViewUndlineAndColor(tvAnalysisMain, context);
		// The analysis link opens the overall analysis screen, not a tab; the transition runs
		// after startActivity.
		tvAnalysisMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context,
						AnalysisMainActivity.class));
				((BaseActivity) context).gotoInAnim();
			}
		});

		// The models must exist before changeFunItems adds their references, and the adapter must
		// exist before changeFunItems calls notifyDataSetChanged.
		initFunItemList();
		gridDataApdater = new GridDataApdater();
		gvDatas.setAdapter(gridDataApdater);

		changeFunItems();
	}

	private void initFunItemList() {
		// These instances are created once and reused by every rebuild, so a badge count set on
		// one stays with it across calls to changeFunItems.
		setFunItemModel = new FunItemModel(1, R.drawable.ic_work_funset, "添加功能",
				"添加功能", "", 0, 1);

		signFunItemModel = new FunItemModel(3, R.drawable.ic_work_kq, "考勤",
				"上班打卡和打卡记录", "", 0, 3);

		planFunItemModel = new FunItemModel(4, R.drawable.ic_work_plan, "日程",
				"日程执行与创建", "", 0, 4);

		taskFunItemModel = new FunItemModel(5, R.drawable.ic_customer_task,
				"任务", "", "", 0, 5);

		reportFunItemModel = new FunItemModel(6, R.drawable.ic_work_report,
				"上报", "工作上报与点评", "", 0, 6);

		applyFunItemModel = new FunItemModel(11, R.drawable.ic_work_applycus,
				"申请", "我的申请", "", 0, 11);
		apprFunItemModel = new FunItemModel(12, R.drawable.ic_work_qj,
				"审批", "待我审批", "", 0, 12);
		locItemModel = new FunItemModel(14, R.drawable.ic_work_signquery,
				"位置签到", "查看员工签到情况", "", 0, 11);

		noticeFunItemModel = new FunItemModel(15, R.drawable.ic_work_notice,
				"公告", "发起和查阅公告，支持签阅", "", 0, 15);
	}

	/**
	 * Builds the quick-add popup once. Its five entries report to this view's onClick, which
	 * dismisses the dialog after starting each target.
	 */
	private void initDialogView() {
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.workfastadd_popupwindow, null);

		lyFastAddLoc = (LinearLayout) dialogView.findViewById(R.id.lyFastAddLoc);
		lyFastKq = (LinearLayout) dialogView.findViewById(R.id.lyFastKq);
		lyFastReport = (LinearLayout) dialogView.findViewById(R.id.lyFastReport);
		lyFastQJ = (LinearLayout) dialogView.findViewById(R.id.lyFastQJ);
		lyFastBX = (LinearLayout) dialogView.findViewById(R.id.lyFastBX);

		lyFastAddLoc.setOnClickListener(this);
		lyFastKq.setOnClickListener(this);
		lyFastReport.setOnClickListener(this);
		lyFastQJ.setOnClickListener(this);
		lyFastBX.setOnClickListener(this);

		fastAddDialog = new Dialog(context, R.style.popupWindowDialg);
		WindowManager.LayoutParams localLayoutParams = fastAddDialog
				.getWindow().getAttributes();
		localLayoutParams.x = 0;// 设置对话框 的位置.0为中间
		// The window is pinned to the top and offset 51dp down, converted to pixels for the screen
		// density; x of 0 keeps it horizontally centred.
		localLayoutParams.y = Dip2pxUtil.dip2px(context, 51.0F);
		localLayoutParams.gravity = Gravity.TOP;
		// Asks for a minimum width larger than any screen, so the content fills as much width as
		// the dialog window allows.
		dialogView.setMinimumWidth(10000);
		// Pushes the edited attributes back to the dialog window so the position and gravity take
		// effect.
		fastAddDialog.onWindowAttributesChanged(localLayoutParams);

		// Back or a touch outside closes the popup; imgBtnSlide also toggles it.
		fastAddDialog.setCanceledOnTouchOutside(true);
		fastAddDialog.setCancelable(true);
		fastAddDialog.setContentView(dialogView);
	}

	private void setListener() {

		gvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes funItemModels directly, because the adapter's getCount is
				// that list's size; null entries do nothing.
				FunItemModel curFunItemModel = funItemModels.get(position);
				if (curFunItemModel != null) {
					gotoCommonTabByTag(curFunItemModel);
				}
			}
		});

		imgBtnSlide.setOnClickListener(this);
		imgBtnUserInfo.setOnClickListener(this);

		lyReportData.setOnClickListener(this);
		lyTaskData.setOnClickListener(this);
		lyQjData.setOnClickListener(this);
		lyBxData.setOnClickListener(this);
		lyApplyCusData.setOnClickListener(this);
		lySignExData.setOnClickListener(this);
	}

	/**
	 * Dispatches on the tile's tag. For tags 6 to 10 and 15, LOADDATA_TYPE is 2 when the tile has
	 * a positive badge count and 1 otherwise: a report tile with num 3 opens with 2, and with num
	 * 0 it opens with 1.
	 */
	private void gotoCommonTabByTag(FunItemModel curFunItemModel) {
		int tag = curFunItemModel.getTag();
		switch (tag) {
		case 1:
			// The settings tile works only inside MainActivity. The first tap stores
			// HAS_CLICK_FUN_SET and redraws the grid, so getView hides the tile's "new" marker.
			if (context instanceof MainActivity) {
				if(!SharePreferenceUtil.getBooleanDataByKey(context,"HAS_CLICK_FUN_SET",false)){
					SharePreferenceUtil.saveBooleanDataToSharePreference(context, "HAS_CLICK_FUN_SET", true);
					gridDataApdater.notifyDataSetChanged();
				}
				
				MainActivity mainActivity = (MainActivity) context;
				mainActivity.gotoFunSetActivity();

			}
			break;
		case 2:
			UmengEventUtil.uploadFunEvent(context, "排行榜");
			context.startActivity(new Intent(context, RankMainActivity.class));
			((BaseActivity) context).gotoInAnim();
			break;
		case 3:
			NavigationUtil.gotoSignCalendarActivity(context,
					BaseApplication.getInstance().getUid(), "我", true);
			break;
		case 4:
			// This route casts context to Activity rather than BaseActivity, and it starts no
			// transition here.
			NavigationUtil.gotoPlanMainActivity((Activity) context,
					1, BaseApplication.getInstance()
							.getUid(), "我");
			break;
		case 5:
			NavigationUtil.gotoTaskMainActivity(context,
					BaseApplication.getInstance().getUid(), "我", 1);
			break;
		case 6:
			Intent intent = new Intent(context, ReportMainActivity.class);
			if (curFunItemModel.getNum() > 0) {
				intent.putExtra("LOADDATA_TYPE", 2);
			} else {
				intent.putExtra("LOADDATA_TYPE", 1);
			}

			context.startActivity(intent);
			((BaseActivity) context).gotoInAnim();

			break;
		case 7:
			Intent intent1 = new Intent(context, ApplyQJMainActivity.class);
			if (curFunItemModel.getNum() > 0) {
				intent1.putExtra("LOADDATA_TYPE", 2);
			} else {
				intent1.putExtra("LOADDATA_TYPE", 1);
			}

			context.startActivity(intent1);
			((BaseActivity) context).gotoInAnim();
			break;
		case 8:
			Intent intent2 = new Intent(context, ApplyBXMainActivity.class);
			if (curFunItemModel.getNum() > 0) {
				intent2.putExtra("LOADDATA_TYPE", 2);
			} else {
				intent2.putExtra("LOADDATA_TYPE", 1);
			}

			context.startActivity(intent2);
			((BaseActivity) context).gotoInAnim();
			break;
		case 9:
			Intent intent3 = new Intent(context, ApplyCusMainActivity.class);
			if (curFunItemModel.getNum() > 0) {
				intent3.putExtra("LOADDATA_TYPE", 2);
			} else {
				intent3.putExtra("LOADDATA_TYPE", 1);
			}

			context.startActivity(intent3);
			((BaseActivity) context).gotoInAnim();
			break;
		case 10:
			Intent intent4 = new Intent(context, SignExMainActivity.class);
			if (curFunItemModel.getNum() > 0) {
				intent4.putExtra("LOADDATA_TYPE", 2);
			} else {
				intent4.putExtra("LOADDATA_TYPE", 1);
			}

			context.startActivity(intent4);
			((BaseActivity) context).gotoInAnim();
			break;
		case 11:
			// Tags 11 and 12 open the same screen and differ only in the TYPE extra, 1 for the
			// apply tile and 2 for the approval tile.
			Intent intent5 = new Intent(context,
					CommonApplyApprMainActivity.class);
			intent5.putExtra("TYPE", 1);
			context.startActivity(intent5);
			((BaseActivity) context).gotoInAnim();
			break;
		case 12:
			Intent intent6 = new Intent(context,
					CommonApplyApprMainActivity.class);
			intent6.putExtra("TYPE", 2);
			context.startActivity(intent6);
			((BaseActivity) context).gotoInAnim();
			break;
		case 13:
			UmengEventUtil.uploadFunEvent(context, "考勤查询");
			context.startActivity(new Intent(context,
					SignQueryAllMemberActivity.class));
			((BaseActivity) context).gotoInAnim();
			break;
		case 14:
			// Opens the current user's location history labelled "我", with its query menu enabled.
			Intent intent7 = new Intent(context, LocationHisActivity.class);
			intent7.putExtra("user_id", BaseApplication.getInstance().getUid());
			intent7.putExtra("user_name", "我");
			intent7.putExtra("ISNEEDSHOWQUERYMENU", true);
			context.startActivity(intent7);
			((BaseActivity) context).gotoInAnim();
			break;
		case 15:
			Intent intent8 = new Intent(context, NoticeMainActivity.class);
			if (curFunItemModel.getNum() > 0) {
				intent8.putExtra("LOADDATA_TYPE", 2);
			} else {
				intent8.putExtra("LOADDATA_TYPE", 1);
			}

			context.startActivity(intent8);
			((BaseActivity) context).gotoInAnim();
			break;

		default:
			break;
		}
	}

	/**
	 * GONE hides the grid and also removes it from layout, so the space it took is freed.
	 */
	public void changeStyle(boolean isGridStyle) {
		if (isGridStyle) {
			gvDatas.setVisibility(View.VISIBLE);
		} else {
			gvDatas.setVisibility(View.GONE);
		}
	}

	public void setFunLayout() {
		changeFunItems();
	}

	/**
	 * 设置，考勤，日程，任务，上报，申请，审批，位置签到，公告
	 */
	public void changeFunItems() {
		// Rebuilds from scratch. The settings tile is always present, and each other tile is added
		// only if its code is enabled; with only REPORT_CODE enabled the list is settings plus
		// report.
		funItemModels.clear();

		funItemModels.add(setFunItemModel);

		if (GlobalConfig.hasSetThisFun(context,
				"KQ_MY_CODE")) {
			funItemModels.add(signFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"PLAN_CODE")) {
			funItemModels.add(planFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"CRM_TASK_CODE")) {
			funItemModels.add(taskFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"REPORT_CODE")) {
			funItemModels.add(reportFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"APPLY_CODE")) {
			funItemModels.add(applyFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"APPR_CODE")) {
			funItemModels.add(apprFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"LOCQUERY_CODE")) {
			funItemModels.add(locItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"NOTICE_CODE")) {
			funItemModels.add(noticeFunItemModel);
		}

		// The comparator, not the add order above, decides the final tile order.
		Collections.sort(funItemModels, comparator);

		// The adapter must already exist, so this may only run after onFinishInflate.
		gridDataApdater.notifyDataSetChanged();
	}

	/**
	 * 改变某个fun的提醒标识
	 * 
	 * @param tag
	 *            功能标识
	 * @param notifyNum
	 *            数目
	 */
	public void changeFunItemNotifyTag(int tag, int notifyNum,
			boolean isNeedNotifyAdapter) {
		// Only tiles currently in funItemModels can be found; a tag whose tile is hidden is
		// silently ignored, and its count is kept on the cached model.
		FunItemModel funItemModel = getfunItemModelByTag(tag);
		if (funItemModel != null) {
			funItemModel.setNum(notifyNum);
		}
		// Passing false lets a caller set several counts and redraw once at the end; a num of 0
		// makes getView hide the badge.
		if (isNeedNotifyAdapter) {
			gridDataApdater.notifyDataSetChanged();
		}

	}

	/**
	 * 设置分析数据
	 */
	public void setAnalysisData(String erpt_count, String vac_count,
			String rmbs_count, String rmbs_amount, String aply_count,
			String aply_amount, String ex_atdc_count, String schle_count) {
		// Strings are shown as passed, with no formatting; tvTaskCount gets schle_count and
		// tvBxCount gets rmbs_amount.
		tvReportCount.setText(erpt_count);
		tvTaskCount.setText(schle_count);
		tvQJCount.setText(vac_count);
		tvBxCount.setText(rmbs_amount);
		tvCusApplyCount.setText(aply_count);
		tvSignExCount.setText(ex_atdc_count);
	}

	// 通过标志查找功能项
	private FunItemModel getfunItemModelByTag(int tag) {
		// Returns the first matching non-null model, or null when there is none.
		FunItemModel result = null;
		for (FunItemModel itemModel : funItemModels) {
			if (itemModel != null && tag == itemModel.getTag()) {
				result = itemModel;
				break;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Serves the header buttons, the six analysis rows and the five popup rows, each of which
		// registered this view as its listener.
		switch (v.getId()) {
		case R.id.imgBtnSlide:
			if (fastAddDialog.isShowing()) {
				fastAddDialog.dismiss();
			} else {
				fastAddDialog.show();

			}
			break;
		case R.id.imgBtnUserInfo:
			Intent intent = new Intent(context, MyInfoActivity.class);
			// The static flag is set before startActivity, so the value is already in place when
			// the profile screen starts.
			MyInfoActivity.isNeedRollOutAnim = false;
			context.startActivity(intent);
			((BaseActivity) context).gotoInAnim();
			break;
		case R.id.lyReportData:
			// The six analysis rows map in order to AnalyType 1 to 6: report, task, leave,
			// reimbursement, custom apply and attendance exception.
			gotoAnalysisTabMainAcitivity(1);
			break;
		case R.id.lyTaskData:
			gotoAnalysisTabMainAcitivity(2);
			break;
		case R.id.lyQjData:
			gotoAnalysisTabMainAcitivity(3);
			break;
		case R.id.lyBxData:
			gotoAnalysisTabMainAcitivity(4);
			break;
		case R.id.lyApplyCusData:
			gotoAnalysisTabMainAcitivity(5);
			break;
		case R.id.lySignExData:
			gotoAnalysisTabMainAcitivity(6);
			break;

		case R.id.lyFastAddLoc:
			// Location check-in and attendance check-in both open SignAddActivity; ISADDLOC true
			// or false tells them apart.
			Intent intentaddloc = new Intent(context, SignAddActivity.class);
			intentaddloc.putExtra("ISADDLOC", true);
			context.startActivity(intentaddloc);
			((BaseActivity) context).gotoInAnim();
			fastAddDialog.dismiss();
			break;
		case R.id.lyFastKq:
			Intent intent1 = new Intent(context, SignAddActivity.class);
			intent1.putExtra("ISADDLOC", false);
			context.startActivity(intent1);
			((BaseActivity) context).gotoInAnim();
			fastAddDialog.dismiss();
			break;
		case R.id.lyFastReport:
			context.startActivity(new Intent(context, ReportAddActivity.class));
			((BaseActivity) context).gotoInAnim();
			fastAddDialog.dismiss();
			break;
		case R.id.lyFastQJ:
			context.startActivity(new Intent(context, ApplyQJAddActivity.class));
			((BaseActivity) context).gotoInAnim();
			fastAddDialog.dismiss();
			break;
		case R.id.lyFastBX:
			context.startActivity(new Intent(context, ApplyBXAddActivity.class));
			((BaseActivity) context).gotoInAnim();
			fastAddDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the tabbed analysis screen with AnalyType picking the initial content, then runs the
	 * entry transition.
	 */
	private void gotoAnalysisTabMainAcitivity(int type) {
		Intent intent = new Intent(context, AnalysisTabMainActivity.class);
		intent.putExtra("AnalyType", type);
		context.startActivity(intent);
		((BaseActivity) context).gotoInAnim();
	}

	/**
	 * Half the tile count rounded up, which is the number of rows in a two-column layout: 7 tiles
	 * give 4, 6 give 3 and 0 gives 0.
	 */
	private int getFunItemsTwoCount() {
		int count = 0;
		if (funItemModels.size() % 2 == 0) {
			count = funItemModels.size() / 2;
		} else {
			count = funItemModels.size() / 2 + 1;
		}
		return count;
	}

	/**
	 * Reads the outer funItemModels live, with no copy, so each change to that list needs
	 * notifyDataSetChanged. getItem returns null and getItemId returns 0, so click code reads the
	 * list by position instead.
	 */
	class GridDataApdater extends BaseAdapter {

		public GridDataApdater() {
		}

		@Override
		public int getCount() {
			return funItemModels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			ViewHolder holder;
			// Inflates a cell and caches its children in a ViewHolder only when nothing is
			// recycled; a recycled cell reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.work_main_griditem, null);

				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.imgFun = (ImageView) convertView
						.findViewById(R.id.imgFun);
				holder.imgNew = (ImageView) convertView
						.findViewById(R.id.imgNew);
				holder.tvFunTitle = (TextView) convertView
						.findViewById(R.id.tvFunTitle);
				holder.tvUnReadNum = (TextView) convertView
						.findViewById(R.id.tvUnReadNum);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FunItemModel funItemModel = funItemModels.get(position);

			if (funItemModel != null) {
				// The settings tile is drawn icon-only; the else branch restores the title because
				// a recycled cell may come from the settings tile.
				if(funItemModel != null && funItemModel.getTag() == 1){//去掉添加功能的title
					holder.tvFunTitle.setVisibility(View.GONE);
				}else{
					holder.tvFunTitle.setVisibility(View.VISIBLE);
				}

				holder.imgFun.setImageResource(funItemModel.getImgResId());
				holder.tvFunTitle.setText(funItemModel.getFunItemTitle());
				// 最后更新时间
				if (!TextUtils.isEmpty(funItemModel.getLastHandlerDate())) {
					holder.tvUnReadNum.setText(funItemModel.getLastHandlerDate());
					holder.tvUnReadNum.setBackgroundDrawable(null);
				}

				// Each visibility here is set in both branches, so a recycled cell never keeps a
				// badge or marker from the tile it showed before.
				if (funItemModel.getNum() == 0) {
					holder.tvUnReadNum.setVisibility(View.GONE);
				} else {
					holder.tvUnReadNum.setVisibility(View.VISIBLE);
					holder.tvUnReadNum.setText(funItemModel.getNum() + "");
					holder.tvUnReadNum.setBackgroundResource(R.drawable.ic_unread_count_bg);
				}
				
				// The "new" marker shows on the settings tile until HAS_CLICK_FUN_SET has been
				// saved as true by gotoCommonTabByTag.
				if (funItemModel.getTag() == 1) {
					if(!SharePreferenceUtil.getBooleanDataByKey(context,"HAS_CLICK_FUN_SET",false)){
						holder.imgNew.setVisibility(View.VISIBLE);
					}else{
						holder.imgNew.setVisibility(View.GONE);
					}
				}else{
					holder.imgNew.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

		/**
		 * Holds the cell's looked-up children, so getView avoids repeated findViewById calls on
		 * recycled cells.
		 */
		class ViewHolder {
			ImageView imgFun,imgNew;
			TextView tvFunTitle;

			TextView tvUnReadNum;
		}
	}

}
