/*
 * Shows a fixed list of work and CRM functions as a checklist, lets the user toggle which ones are
 * flagged, and writes the choices to shared preferences. initViews builds the list once, taking
 * each item's starting flag from GlobalConfig.hasSetThisFun under a string key. The item-click
 * listener flips a flag in memory and redraws the list. The right title button runs
 * saveSharepreFlag, which maps each item's numeric tag back to a key, then returns RESULT_OK and
 * finishes. funItemModels is the one list read by the adapter, the click handler and the save
 * step, so each tag must stay paired with the key it was read from.
 */
package com.bravania.android.activity.mainui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FunSetActivity extends BaseActivity {
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	/**
	 * Backing data for DataAdapter; row position equals list index, so both getView and the click
	 * handler index it directly by position.
	 */
	List<FunItemModel> funItemModels = new ArrayList<FunItemModel>();
	DataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		// Must run after initViews, because listView is only assigned there and would still be
		// null before it.
		setListener();

	}

	private void initViews() {
		setTitle("应用中心");
		// The left button only plays the exit animation; it does not call saveSharepreFlag, so
		// toggles made on this screen are not written from here.
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitRolloutAnim();
			}
		});
		// Saving runs first, then RESULT_OK is set, then the screen finishes, so the preferences
		// are written by the time the caller receives the result.
		setImgBtnRightistenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSharepreFlag();
				setResult(Activity.RESULT_OK);
				finish();
				exitRolloutAnim();
			}
		});
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		listView = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, listView, false,
				false, true, true);
		listView.setDividerHeight(0);
		// The adapter is attached while the list is still empty; rows appear anyway because
		// getCount and getView read funItemModels live when the list lays out.
		adapter = new DataAdapter();
		listView.setAdapter(adapter);

		/*
		 * 构建数据
		 */
		funItemModels.add(new FunItemModel(2,
				R.drawable.ic_work_kqrank, "工作", "排行榜", "榜单上论英雄", "",
				0, GlobalConfig.hasSetThisFun(
						FunSetActivity.this, "KQ_RANK_CODE")));
		// The first argument is the tag that saveSharepreFlag switches on, and the hasSetThisFun
		// key should match the key saved for that tag; for example, tag 3 is read from and saved
		// to KQ_MY_CODE.
		funItemModels.add(new FunItemModel(3,
				R.drawable.ic_work_kq, "工作", "考勤", "上班打卡和打卡记录", "",
				0, GlobalConfig.hasSetThisFun(
						FunSetActivity.this, "KQ_MY_CODE")));
		funItemModels.add(new FunItemModel(4,
				R.drawable.ic_work_plan, "工作", "日程", "日程执行与新建",
				"",

				0, GlobalConfig.hasSetThisFun(
						FunSetActivity.this, "PLAN_CODE")));
		funItemModels.add(new FunItemModel(6,
				R.drawable.ic_work_report, "工作", "上报", "工作上报与点评", "",
				0, GlobalConfig.hasSetThisFun(
						FunSetActivity.this, "REPORT_CODE")));

		funItemModels
				.add(new FunItemModel(11,
						R.drawable.ic_work_applycus, "工作",

						"申请", "我的申请", "", 0,
						GlobalConfig.hasSetThisFun(FunSetActivity.this,
								"APPLY_CODE")));
		funItemModels.add(new FunItemModel(12,
				R.drawable.ic_work_qj, "工作", "审批", "我审批的", "",
				0, GlobalConfig.hasSetThisFun(
						FunSetActivity.this, "APPR_CODE")));
		// Tag 14 reads only LOCATION_CODE here, but saving writes its flag to both LOCQUERY_CODE
		// and LOCATION_CODE.
		funItemModels.add(new FunItemModel(14,
				R.drawable.ic_work_signquery, "工作", "位置签到", "位置签到",
				"", 0,
				GlobalConfig.hasSetThisFun(FunSetActivity.this,
						"LOCATION_CODE")));
		funItemModels.add(new FunItemModel(15,
				R.drawable.ic_work_notice, "工作", "公告", "发起和查阅公告，支持签阅",
				"", 0, GlobalConfig.hasSetThisFun(
						FunSetActivity.this, "NOTICE_CODE")));

		// CRM
		funItemModels.add(new FunItemModel(20,
				R.drawable.ic_customer_record, "CRM", "销售动态",
				GlobalConfig.hasSetThisFun(FunSetActivity.this,
						"CRM_ALLRECORD_CODE")));
		// The CRM items use the shorter constructor, which passes no description strings.
		funItemModels.add(new FunItemModel(21,
				R.drawable.ic_customer_cus, "CRM", "客户",
				GlobalConfig.hasSetThisFun(FunSetActivity.this,
						"CRM_CUS_CODE")));
		funItemModels.add(new FunItemModel(22,
				R.drawable.ic_customer_contact, "CRM", "联系人",
				GlobalConfig.hasSetThisFun(FunSetActivity.this,
						"CRM_CONTACT_CODE")));

		funItemModels.add(new FunItemModel(23,
				R.drawable.ic_customer_chance, "CRM", "签约机会",
				GlobalConfig.hasSetThisFun(FunSetActivity.this,
						"CRM_CHANCE_CODE")));
		funItemModels.add(new FunItemModel(24,
				R.drawable.ic_customer_contract, "CRM", "合同",
				GlobalConfig.hasSetThisFun(FunSetActivity.this,
						"CRM_CONTRACT_CODE")));
		// Row order follows the order of add calls, not the tag value, so tag 5 shows among the
		// CRM rows.
		funItemModels.add(new FunItemModel(5,
				R.drawable.ic_customer_task, "CRM", "任务",
				GlobalConfig.hasSetThisFun(FunSetActivity.this,
						"CRM_TASK_CODE")));

		funItemModels.add(new FunItemModel(26,
				R.drawable.ic_customer_doc, "CRM", "文档",
				GlobalConfig.hasSetThisFun(FunSetActivity.this,
						"CRM_DOCUMENT_CODE")));

	}

	/**
	 * Writes the current flag of every item, changed or not, under the key its tag selects; an
	 * item whose tag has no case is skipped without error.
	 */
	private void saveSharepreFlag() {
		for (FunItemModel m : funItemModels) {
			boolean flag = m.isHasSetShowToMain();
			// Logs each tag with its flag so the values being saved can be traced.
			LogUtil.d("jife", "tag:" + m.getTag() + "flag:" + flag);
			switch (m.getTag()) {
			case 2:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"KQ_RANK_CODE", flag);
				break;
			case 3:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"KQ_MY_CODE", flag);
				break;
			case 10:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"KQEX_CODE", flag);
				break;
			case 13:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"KQQUERY_CODE", flag);
				break;
			case 4:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"PLAN_CODE", flag);
				break;
			case 6:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"REPORT_CODE", flag);
				break;
			case 11:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"APPLY_CODE", flag);
				break;
			case 12:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"APPR_CODE", flag);
				break;
			// One flag is saved under two keys, so both stay equal after a save.
			case 14:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"LOCQUERY_CODE", flag);
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"LOCATION_CODE", flag);
				break;
			case 15:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"NOTICE_CODE", flag);
				break;
			case 5:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"CRM_TASK_CODE", flag);
				break;
			case 20:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"CRM_ALLRECORD_CODE", flag);
				break;
			case 21:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"CRM_CUS_CODE", flag);
				break;
			case 22:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"CRM_CONTACT_CODE", flag);
				break;
			case 23:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"CRM_CHANCE_CODE", flag);
				break;
			case 24:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"CRM_CONTRACT_CODE", flag);
				break;
			case 26:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"CRM_DOCUMENT_CODE", flag);
				break;
			case 8:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"BX_CODE", flag);
				break;
			case 9:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"CUSAPPLY_CODE", flag);
				break;
			case 7:
				SharePreferenceUtil.saveBooleanDataToSharePreference(this,
						"QJ_CODE", flag);
				break;
			default:
				break;
			}
		}

	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the click position as a list index, which relies on each row mapping
				// one-to-one onto funItemModels.
				FunItemModel funItemModel = funItemModels.get(position);
				if (funItemModel.isHasSetShowToMain()) {
					funItemModel.setHasSetShowToMain(false);
				} else {
					funItemModel.setHasSetShowToMain(true);
				}
				// The toggle changes only the model; notifyDataSetChanged makes getView redraw the
				// radio icon from the new flag.
				adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Draws each function row with an icon, a title, a radio icon for the flag, and a group header
	 * shown only at the first row of each group.
	 */
	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return funItemModels.size();
		}

		@Override
		public Object getItem(int position) {
			return funItemModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The ViewHolder is attached to a newly inflated row so recycled rows can skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(FunSetActivity.this).inflate(
						R.layout.funset_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.imgFun = (ImageView) convertView
						.findViewById(R.id.imgFun);
				holder.chkIsValid = (ImageView) convertView
						.findViewById(R.id.chkIsValid);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.tvFunTitle = (TextView) convertView
						.findViewById(R.id.tvFunTitle);
			} else {
				// A recycled row already carries its holder in its tag.
				holder = (ViewHolder) convertView.getTag();
			}
			/*
			 * 显值
			 */
			FunItemModel funItemModel = funItemModels.get(position);
			holder.imgFun.setImageResource(funItemModel.getImgResId());
			holder.tvFunTitle.setText(funItemModel.getFunItemTitle());
			// Every field is set on every call, including hiding the header, because a recycled
			// row may still show values from an earlier position.
			if (funItemModel.isHasSetShowToMain()) {
				holder.chkIsValid.setImageResource(R.drawable.ic_radio_checked);
			} else {
				holder.chkIsValid
						.setImageResource(R.drawable.ic_radio_uncheck);
			}
			if (isNeedShowCategory(position, funItemModel)) {
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(funItemModel.getGroupTitle());
			} else {
				holder.tvCatalog.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgFun;
			ImageView chkIsValid;
			TextView tvFunTitle;
			TextView tvCatalog;

		}

		/**
		 * 判断是否显示模块名称
		 * 
		 * @param position
		 * @param funItemModel
		 * @return
		 */
		private boolean isNeedShowCategory(int position,
				FunItemModel funItemModel) {
			// Position 0 always gets a header; any later row gets one only when its group title
			// differs from the previous row's, and a null title on either row hides it. For
			// example, if rows 6 and 7 share a title, row 7 has no header; if row 8's title
			// differs from row 7's, row 8 shows one.
			boolean isNeed = true;
			if (position == 0) {
				isNeed = true;
			} else if (position < 0) {
				isNeed = false;
			} else {
				FunItemModel funItemModelT = (FunItemModel) FunSetActivity.this.adapter
						.getItem(position);
				FunItemModel funItemModelFrontT = (FunItemModel) FunSetActivity.this.adapter
						.getItem(position - 1);
				if (funItemModelT == null || funItemModelFrontT == null) {
					isNeed = false;
				} else {
					String category = funItemModelT.getGroupTitle();
					String frontCategory = funItemModelFrontT.getGroupTitle();
					if (frontCategory == null || category == null) {
						isNeed = false;
					} else if (category.equals(frontCategory)) {
						isNeed = false;
					} else {
						isNeed = true;
					}
				}
			}
			return isNeed;
		}

	}
}
