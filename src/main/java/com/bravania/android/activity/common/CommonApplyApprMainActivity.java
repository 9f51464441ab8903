/*
 * Shows a four-entry menu of request lists: leave, reimbursement, custom and attendance exception.
 * The TYPE intent extra chooses the user's own requests or those awaiting the user's approval.
 * Tapping an entry opens that kind's list activity with LOADDATA_TYPE 1 or 2. Pending counters are
 * loaded from shared preferences, adjusted by CMD_TODOCOUNT_ADDORSUB commands, saved back and
 * drawn as badges, but only approval mode copies them onto the entries. In apply mode a right-hand
 * button opens a dialog for starting a new request.
 */
package com.bravania.android.activity.common;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.apply.bx.ApplyBXAddActivity;
import com.bravania.android.activity.apply.bx.ApplyBXMainActivity;
import com.bravania.android.activity.apply.cus.ApplyCusAddActivity;
import com.bravania.android.activity.apply.cus.ApplyCusMainActivity;
import com.bravania.android.activity.apply.qj.ApplyQJAddActivity;
import com.bravania.android.activity.apply.qj.ApplyQJMainActivity;
import com.bravania.android.activity.sign.exapply.SignExMainActivity;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/***
 * function:通用的申请审批主页面
 */
public class CommonApplyApprMainActivity extends BaseActivity {

	/**
	 * Values of the TYPE extra. Any value other than TYPE_APPLY builds the approval menu in
	 * onCreate, but clicks and badges test for TYPE_APPR exactly. So a value of 3 shows approval
	 * titles while passing LOADDATA_TYPE 1 and showing no badges.
	 */
	public static final int TYPE_APPLY = 1;
	public static final int TYPE_APPR = 2;
	public static final String TYPE = "TYPE";
	

	Context context;
	ListView lvDatas;
	PullToRefreshListView pullToRefreshListView;
	FunItemAdapter adapter;

	/**
	 * Mode read from the TYPE extra, with TYPE_APPLY given as the default.
	 */
	int type;
	/**
	 * Menu entries in display order. A list position indexes straight into this list, and each
	 * entry's tag (7 to 10) selects both the target activity and the counter.
	 */
	List<FunItemModel> funItemModels = new ArrayList<FunItemModel>();

	// 提醒
	int aply_count; // 申请自定义
	/**
	 * Each field name doubles as its shared-preference key and as the extra key in count-change
	 * commands.
	 */
	int aply_rmk_count; // 申请自定义
	int ex_atdc_count; // 考勤异常
	int ex_atdc_rmk_count; // 考勤异常
	int rmbs_count; // 预算报销
	int rmbs_rmk_count; // 预算报销
	int vac_count; // 请假申请
	int vac_rmk_count; // 请假申请

	/**
	 * Order matters here: entries are added and the adapter is attached before the counters load.
	 * That lets the final notifyCountChanged call, which uses adapter in approval mode, find it
	 * already set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		context = this;
		type = IntentUtil.getIntentIntByKey(getIntent(), TYPE,
				TYPE_APPLY);

		if (type == TYPE_APPLY) {
			setTitle("我的申请");

			funItemModels.add(new FunItemModel(7,
					R.drawable.ic_work_qj, "我的请假申请"));
			funItemModels.add(new FunItemModel(8,
					R.drawable.ic_work_bx, "我的报销申请"));
			funItemModels.add(new FunItemModel(9,
					R.drawable.ic_work_applycus, "我的自定义申请"));
			funItemModels.add(new FunItemModel(10,
					R.drawable.ic_work_kqex, "我的考勤异常申请"));
			// The add button exists only in apply mode; the approval branch hides it.
			setImgBtnRightResAndListenr(R.drawable.btn_add,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showApplyTypeDialog();
						}
					});

		} else {
			hideImgBtnRight();
			setTitle("我审批的");
			funItemModels.add(new FunItemModel(7,
					R.drawable.ic_work_qj, "请假审批"));
			funItemModels.add(new FunItemModel(8,
					R.drawable.ic_work_bx, "报销审批"));
			funItemModels
					.add(new FunItemModel(9,
							R.drawable.ic_work_applycus, "自定义审批"));
			funItemModels.add(new FunItemModel(10,
					R.drawable.ic_work_kqex, "考勤异常审批"));
		}

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

		// Both pull gestures are off, so the pull-to-refresh view serves only as a container for
		// the plain list.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(false);

		lvDatas = pullToRefreshListView.getRefreshableView();
		lvDatas.setDividerHeight(0);
		adapter = new FunItemAdapter();
		lvDatas.setAdapter(adapter);

		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps directly to funItemModels because the adapter shows that list in
				// order and getItem is not used.
				FunItemModel model = funItemModels.get(position);
				switch (model.getTag()) {
					case 7:
						/***
						 * 请假申请列表
						 */
						Intent intent = new Intent(context,
								ApplyQJMainActivity.class);
						// LOADDATA_TYPE is 2 when type is TYPE_APPR and 1 otherwise; every case
						// below repeats this rule.
						if (type == TYPE_APPR) {
							intent.putExtra(
									"LOADDATA_TYPE",
									2);
						} else {
							intent.putExtra(
									"LOADDATA_TYPE",
									1);
						}
						context.startActivity(intent);
						((BaseActivity)context).gotoInAnim();
						break;
					case 8:
						/**
						 * 报销申请列表
						 */
						intent = new Intent(context,
								ApplyBXMainActivity.class);
						if (type == TYPE_APPR) {
							intent.putExtra(
									"LOADDATA_TYPE",
									2);
						} else {
							intent.putExtra(
									"LOADDATA_TYPE",
									1);
						}
						context.startActivity(intent);
						((BaseActivity)context).gotoInAnim();
						break;
					case 9:
						/**
						 * 自定义申请列表
						 */
						intent = new Intent(context,
								ApplyCusMainActivity.class);
						if (type == TYPE_APPR) {
							intent.putExtra(
									"LOADDATA_TYPE",
									2);
						} else {
							intent.putExtra(
									"LOADDATA_TYPE",
									1);
						}
						context.startActivity(intent);
						((BaseActivity)context).gotoInAnim();
						break;
					case 10:
						/**
						 * 考勤异常申请列表
						 */
						Intent intent2 = new Intent(context,
								SignExMainActivity.class);
						if (type == TYPE_APPR) {
							intent2.putExtra("LOADDATA_TYPE", 2);
						} else {
							intent2.putExtra(
									"LOADDATA_TYPE",
									1);
						}
						context.startActivity(intent2);
						((BaseActivity)context).gotoInAnim();
						break;

					default:
						break;
				}
			}
		});

		setActionCmdHandler(new IActionCmdHandler() {

			@Override
			public void onReceiveCmd(int cmd, Intent intent) {
				// Extras carry string deltas, not totals. Each one is parsed and added to its
				// counter, and the counter is then clamped at zero. For example, aply_count 3 with
				// an extra of "-5" gives -2, which is stored as 0.
				if (cmd == ActionCMDConstant.CMD_TODOCOUNT_ADDORSUB) {
					if (intent != null) {
						LogUtil.e("jife",
								"=mainActivity regReceiver==CMD_TODOCOUNT_ADDORSUB====");
						aply_count += CommonUtil.parseInteger(IntentUtil
								.getIntentStringByKey(intent,
										"aply_count"));
						if (aply_count < 0) {
							aply_count = 0;
						}
						aply_rmk_count += CommonUtil.parseInteger(IntentUtil
								.getIntentStringByKey(intent,
										"aply_rmk_count"));
						if (aply_rmk_count < 0) {
							aply_rmk_count = 0;
						}
						ex_atdc_count += CommonUtil
								.parseInteger(IntentUtil
										.getIntentStringByKey(intent,
												"ex_atdc_count"));
						if (ex_atdc_count < 0) {
							ex_atdc_count = 0;
						}
						ex_atdc_rmk_count += CommonUtil.parseInteger(IntentUtil
								.getIntentStringByKey(intent,
										"ex_atdc_rmk_count"));
						if (ex_atdc_rmk_count < 0) {
							ex_atdc_rmk_count = 0;
						}
						rmbs_count += CommonUtil.parseInteger(IntentUtil
								.getIntentStringByKey(intent, "rmbs_count"));
						if (rmbs_count < 0) {
							rmbs_count = 0;
						}
						rmbs_rmk_count += CommonUtil.parseInteger(IntentUtil
								.getIntentStringByKey(intent, "rmbs_rmk_count"));
						if (rmbs_rmk_count < 0) {
							rmbs_rmk_count = 0;
						}
						vac_count += CommonUtil.parseInteger(IntentUtil
								.getIntentStringByKey(intent, "vac_count"));
						if (vac_count < 0) {
							vac_count = 0;
						}
						vac_rmk_count += CommonUtil.parseInteger(IntentUtil
								.getIntentStringByKey(intent, "vac_rmk_count"));
						if (vac_rmk_count < 0) {
							vac_rmk_count = 0;
						}
						// Saving before redrawing keeps the stored totals equal to the in-memory
						// ones, so a later onCreate restores what was last shown.
						saveCountToSharePref();
						notifyCountChanged();
					}
				}

			}
		});

		// Counters start from the last saved totals, or 0 for keys never written.
		aply_count = SharePreferenceUtil.getIntDataByKey(this,
				"aply_count", 0);
		aply_rmk_count = SharePreferenceUtil.getIntDataByKey(this,
				"aply_rmk_count", 0);
		ex_atdc_count = SharePreferenceUtil.getIntDataByKey(this,
				"ex_atdc_count", 0);
		ex_atdc_rmk_count = SharePreferenceUtil.getIntDataByKey(this,
				"ex_atdc_rmk_count", 0);
		rmbs_count = SharePreferenceUtil.getIntDataByKey(this, "rmbs_count",
				0);
		rmbs_rmk_count = SharePreferenceUtil
				.getIntDataByKey(this, "rmbs_rmk_count", 0);
		vac_count = SharePreferenceUtil.getIntDataByKey(this, "vac_count",
				0);
		vac_rmk_count = SharePreferenceUtil.getIntDataByKey(this,
				"vac_rmk_count", 0);
		notifyCountChanged();
	}

	/**
	 * 通知未处理的数量改变,主要是审批的才有
	 */
	private void notifyCountChanged() {
		// Only approval mode sets badges; in apply mode the entries keep their num and the adapter
		// is not refreshed. Inside this branch the TYPE_APPLY tests are false, so tags 7, 8, 9 and
		// 10 take vac_count, rmbs_count, aply_count and ex_atdc_count.
		if (type == TYPE_APPR) {
			for (FunItemModel model : funItemModels) {
				switch (model.getTag()) {
					case 7:
						/***
						 * 请假申请列表
						 */
						if (type == TYPE_APPLY) {
							model.setNum(vac_rmk_count);
						} else {
							model.setNum(vac_count);
						}
						break;
					case 8:
						/**
						 * 报销申请列表
						 */
						if (type == TYPE_APPLY) {
							model.setNum(rmbs_rmk_count);
						} else {
							model.setNum(rmbs_count);
						}
						break;
					case 9:
						/**
						 * 自定义申请列表
						 */
						if (type == TYPE_APPLY) {
							model.setNum(aply_rmk_count);
						} else {
							model.setNum(aply_count);
						}
						break;
					case 10:
						/**
						 * 考勤异常申请列表
						 */
						if (type == TYPE_APPLY) {
							model.setNum(ex_atdc_rmk_count);
						} else {
							model.setNum(ex_atdc_count);
						}
						break;
				}
			}
			// Redrawing makes getView read each entry's new num and show or hide its badge.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存当前的总数到sharePreference
	 */
	private void saveCountToSharePref() {
		// These keys must match the ones read in onCreate, or saved totals would not be restored.
		SharePreferenceUtil.saveIntDataToSharePreference(this,
				"aply_count", aply_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this,
				"aply_rmk_count", aply_rmk_count);
		SharePreferenceUtil.saveIntDataToSharePreference(this,
				"ex_atdc_count", ex_atdc_count);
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
	 * Offers three kinds of new request; attendance exception has no entry here. Dialog tags 0 to
	 * 2 are separate from the menu tags 7 to 10.
	 */
	private void showApplyTypeDialog() {
		List<ListFunItem> items = new ArrayList<ListFunItem>();
		items.add(new ListFunItem(0, 0,
				"请假申请"));
		items.add(new ListFunItem(1, 0,
				"报销申请"));
		items.add(new ListFunItem(2, 0,
				"自定义申请"));
		CusDialogTools.createListStyleCustomDialog(context, items,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem item,
							Dialog dialog) {
						// The dialog is dismissed first so it does not remain open behind the new
						// screen.
						if (dialog != null) {
							dialog.dismiss();
						}
						switch (item.getTag()) {
							case 0:
								Intent qj_intent = new Intent(
										CommonApplyApprMainActivity.this,
										ApplyQJAddActivity.class);
								// All three forms share request code 151, so a returning result
								// cannot be told apart by its code alone.
								CommonApplyApprMainActivity.this
										.startActivityForResult(qj_intent, 151);
								CommonApplyApprMainActivity.this.gotoInAnim();
								break;
							case 1:
								Intent bx_intent = new Intent(
										CommonApplyApprMainActivity.this,
										ApplyBXAddActivity.class);
								CommonApplyApprMainActivity.this
										.startActivityForResult(bx_intent, 151);
								CommonApplyApprMainActivity.this.gotoInAnim();
								break;
							case 2:
								Intent cus_intent = new Intent(
										CommonApplyApprMainActivity.this,
										ApplyCusAddActivity.class);
								CommonApplyApprMainActivity.this
										.startActivityForResult(cus_intent, 151);
								CommonApplyApprMainActivity.this.gotoInAnim();
								break;
						}
					}
				});
	}

	/**
	 * Reads funItemModels directly. getItem returns null and getItemId returns 0, so callers index
	 * the list themselves, as the click listener does.
	 */
	class FunItemAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only new rows are inflated and given a ViewHolder tag. Recycled rows reuse their
			// holder, so every view is set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						CommonApplyApprMainActivity.this).inflate(
						R.layout.common_applyappr_listitem, null);
				holder = new ViewHolder();
				holder.imgFun = (ImageView) convertView
						.findViewById(R.id.imgFun);
				holder.tvFunTitle = (TextView) convertView
						.findViewById(R.id.tvFunTitle);
				holder.tvHandlerNum = (TextView) convertView
						.findViewById(R.id.tvHandlerNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FunItemModel model = funItemModels.get(position);
			holder.imgFun.setImageResource(model.getImgResId());
			holder.tvFunTitle.setText(model.getFunItemTitle());

			// The badge shows only for a positive count. Setting GONE otherwise matters because a
			// recycled row may still carry an earlier badge.
			if (model.getNum() > 0) {
				holder.tvHandlerNum.setVisibility(View.VISIBLE);
				holder.tvHandlerNum.setText(String.valueOf(model.getNum()));
			} else {
				holder.tvHandlerNum.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView imgFun;
			TextView tvFunTitle;
			TextView tvHandlerNum;
		}

	}
}
