/*
 * A customer-management home panel, inflated from XML, that shows a grid of feature shortcuts, a
 * four-stage monthly deal summary drawn as counts and a donut chart, and a quick-add dialog. When
 * inflation finishes, onFinishInflate builds the shortcut models and views, builds the dialog,
 * wires the listeners and requests the monthly counts, in that order. The funItemModels list is
 * shared by the grid adapter, the grid click listener and the badge-count update. changeFunItems
 * rebuilds that list from feature switches. Every navigation path casts the hosting context to
 * BaseActivity, so the view must live inside one.
 */
package com.bravania.android.activity.mainui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerChanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerMainActivity;
import com.bravania.android.activity.customer.analysis.CRMAnalysisMainActivity;
import com.bravania.android.activity.customer.chance.ChanceMainActivity;
import com.bravania.android.activity.customer.contact.ContactMainAcitivty2;
import com.bravania.android.activity.customer.contract.ContractAddActivity;
import com.bravania.android.activity.customer.contract.ContractMainActivity;
import com.bravania.android.activity.customer.record.RecordAllActivity;
import com.bravania.android.activity.file.FileMainActivity;
import com.bravania.android.activity.task.TaskAddActivity;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.comparator.FunItemModelComparator;
import com.bravania.android.view.dount.DountView;
import com.oblatro.util.Dip2pxUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * CRM主页View 主要显示一些 固定功能 （带Tag）
 */
public class CustomerMainView extends LinearLayout implements View.OnClickListener {

	// gridview 数据来源
	List<FunItemModel> funItemModels = new ArrayList<FunItemModel>();

	/**
	 * Grid of the shortcuts currently enabled. Its adapter reads funItemModels directly.
	 */
	GridView gvDatas;
	GridDataApdater gridDataApdater;
	DountView dountView;
	ImageButton imgBtnCrmAnalysis, imgBtnAdd;

	// 快速添加 popwindow
	Dialog fastAddDialog;
	/**
	 * Rows inside the quick-add dialog. Each one launches an add screen and then closes the
	 * dialog.
	 */
	LinearLayout lyFastCustomer, lyFastContact, lyFastChance, lyFastContract,
			lyFastTask;

	/**
	 * Count views 1 to 4 are filled in the same order as the four stage labels set in initViews.
	 */
	TextView tvAnalyCount1, tvAnalyCount2, tvAnalyCount3, tvAnalyCount4,
			tvAnalyTip1, tvAnalyTip2, tvAnalyTip3, tvAnalyTip4;

	/**
	 * Built once in initViews and reused on every changeFunItems call, so a badge count set with
	 * setNum survives the list being rebuilt.
	 */
	FunItemModel recordAllFunItemModel, cusFunItemModel, contactFunItemModel,
			chanceFunItemModel, contractFunItemModel, doucumentFunItemModel;

	/**
	 * Used for inflating layouts, starting activities and the BaseActivity cast before gotoInAnim.
	 */
	Context context;

	public CustomerMainView(Context context) {
		super(context);
		this.context = context;
	}

	public CustomerMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * The order matters: initViews creates the adapter that changeFunItems notifies, setListener
	 * needs the buttons and the grid already found, and the count request writes into views found
	 * in initViews.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initDialogView();
		setListener();
		getCurMonthSalseCount();
	}

	private void initViews() {
		// Tags 20 to 26 are the keys that onItemClick switches on and that changeFunItemNotifyTag
		// looks up. All badge counts start at 0, so the badges start hidden.
		recordAllFunItemModel = new FunItemModel(
				20, R.drawable.ic_customer_record,
				"销售动态", "", "", 0);
		cusFunItemModel = new FunItemModel(21,
				R.drawable.ic_customer_cus, "客户", "", "", 0);
		contactFunItemModel = new FunItemModel(22,
				R.drawable.ic_customer_contact, "联系人", "", "", 0);
		chanceFunItemModel = new FunItemModel(23,
				R.drawable.ic_customer_chance, "签约机会", "", "", 0);
		contractFunItemModel = new FunItemModel(24,
				R.drawable.ic_customer_contract, "合同", "", "", 0);
		doucumentFunItemModel = new FunItemModel(
				26, R.drawable.ic_customer_doc, "文档",
				"", "", 0);

		tvAnalyTip1 = (TextView) findViewById(R.id.tvAnalyTip1);
		tvAnalyTip2 = (TextView) findViewById(R.id.tvAnalyTip2);
		tvAnalyTip3 = (TextView) findViewById(R.id.tvAnalyTip3);
		tvAnalyTip4 = (TextView) findViewById(R.id.tvAnalyTip4);

		tvAnalyCount1 = (TextView) findViewById(R.id.tvAnalyCount1);
		tvAnalyCount2 = (TextView) findViewById(R.id.tvAnalyCount2);
		tvAnalyCount3 = (TextView) findViewById(R.id.tvAnalyCount3);
		tvAnalyCount4 = (TextView) findViewById(R.id.tvAnalyCount4);

		tvAnalyTip1.setText("初步接洽:");
		tvAnalyTip2.setText("需求确定:");
		tvAnalyTip3.setText("方案报价:");
		tvAnalyTip4.setText("谈判审核:");

		imgBtnCrmAnalysis = (ImageButton) findViewById(R.id.imgBtnCrmAnalysis);
		imgBtnAdd = (ImageButton) findViewById(R.id.imgBtnAdd);
		gvDatas = (GridView) findViewById(R.id.gvDatas);

		// The adapter must exist before changeFunItems below, which calls notifyDataSetChanged on
		// it.
		gridDataApdater = new GridDataApdater();
		gvDatas.setAdapter(gridDataApdater);

		dountView = (DountView) findViewById(R.id.dountView);

		changeFunItems();
	}

	private void initDialogView() {
		// Inflated with a null parent because the layout becomes the dialog's content, not a child
		// of this view.
		LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.customer_fastadd_popupwindow, null);
		lyFastCustomer = (LinearLayout) rootView
				.findViewById(R.id.lyFastCustomer);
		lyFastContact = (LinearLayout) rootView.findViewById(R.id.lyFastContact);
		lyFastChance = (LinearLayout) rootView.findViewById(R.id.lyFastChance);
		lyFastContract = (LinearLayout) rootView
				.findViewById(R.id.lyFastContract);
		lyFastTask = (LinearLayout) rootView.findViewById(R.id.lyFastTask);
		lyFastCustomer.setOnClickListener(this);
		lyFastContact.setOnClickListener(this);
		lyFastChance.setOnClickListener(this);
		lyFastContract.setOnClickListener(this);
		lyFastTask.setOnClickListener(this);

		fastAddDialog = new Dialog(context, R.style.popupWindowDialg);
		WindowManager.LayoutParams localLayoutParams = fastAddDialog.getWindow()
				.getAttributes();
		localLayoutParams.x = 0;
		// Places the dialog at the top of the window, offset 51dp down, for example 153 px on a
		// 3.0-density screen.
		localLayoutParams.y = Dip2pxUtil.dip2px(context, 51.0F);
		localLayoutParams.gravity = Gravity.TOP;
		// Makes the content request at least 10000 px of width.
		rootView.setMinimumWidth(10000);
		fastAddDialog.onWindowAttributesChanged(localLayoutParams);
		fastAddDialog.setCanceledOnTouchOutside(true);
		fastAddDialog.setCancelable(true);
		fastAddDialog.setContentView(rootView);
	}

	private void setListener() {

		imgBtnAdd.setOnClickListener(this);
		imgBtnCrmAnalysis.setOnClickListener(this);
		gvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the same sorted list the adapter renders, so it maps to the
				// tile the user sees.
				int tag = funItemModels.get(position).getTag();
				switch (tag) {
				case 5:
					NavigationUtil.gotoTaskMainActivity(
							CustomerMainView.this.context, BaseApplication
									.getInstance().getUid(), "我", 1);
					break;
				// Cases 20 to 24 all pass LOADDATATYPE 1, the current user's uid as TUID and "我"
				// as TUNAME. They differ only in the target activity.
				case 20:
					Intent recordIntent = new Intent(CustomerMainView.this.context,
							RecordAllActivity.class);
					recordIntent.putExtra("LOADDATATYPE", 1);
					recordIntent.putExtra("TUID", BaseApplication.getInstance()
							.getUid());
					recordIntent.putExtra("TUNAME", "我");
					CustomerMainView.this.context.startActivity(recordIntent);
					((BaseActivity) CustomerMainView.this.context)
							.gotoInAnim();
					break;
				case 21:
					Intent intent = new Intent(CustomerMainView.this.context,
							CustomerMainActivity.class);
					intent.putExtra("LOADDATATYPE", 1);
					intent.putExtra("TUID",
							BaseApplication.getInstance().getUid());
					intent.putExtra("TUNAME", "我");
					CustomerMainView.this.context.startActivity(intent);
					((BaseActivity) CustomerMainView.this.context)
							.gotoInAnim();
					break;
				case 22:
					Intent contactIntent = new Intent(
							CustomerMainView.this.context,
							ContactMainAcitivty2.class);
					contactIntent.putExtra("LOADDATATYPE", 1);
					contactIntent.putExtra("TUID",
							BaseApplication.getInstance().getUid());
					contactIntent.putExtra("TUNAME", "我");
					CustomerMainView.this.context.startActivity(contactIntent);
					((BaseActivity) CustomerMainView.this.context)
							.gotoInAnim();
					break;
				case 23:
					Intent chanceIntent = new Intent(
							CustomerMainView.this.context,
							ChanceMainActivity.class);
					chanceIntent.putExtra("LOADDATATYPE", 1);
					chanceIntent.putExtra("TUID",
							BaseApplication.getInstance().getUid());
					chanceIntent.putExtra("TUNAME", "我");
					CustomerMainView.this.context.startActivity(chanceIntent);
					((BaseActivity) CustomerMainView.this.context)
							.gotoInAnim();
					break;
				case 24:
					Intent contractIntent = new Intent(
							CustomerMainView.this.context,
							ContractMainActivity.class);
					contractIntent.putExtra("LOADDATATYPE", 1);
					contractIntent.putExtra("TUID",
							BaseApplication.getInstance().getUid());
					contractIntent.putExtra("TUNAME", "我");
					CustomerMainView.this.context.startActivity(contractIntent);
					((BaseActivity) CustomerMainView.this.context)
							.gotoInAnim();
					break;
				// The document shortcut starts its screen with no extras.
				case 26:
					Intent cintent = new Intent(CustomerMainView.this.context,
							FileMainActivity.class);
					CustomerMainView.this.context.startActivity(cintent);
					((BaseActivity) CustomerMainView.this.context)
							.gotoInAnim();
					break;

				default:
					break;
				}

			}

		});
	}

	public void setData() {

	}

	public void onClick(View v) {

		switch (v.getId()) {
		// The add button toggles the dialog: a second tap closes it if it is still open.
		case R.id.imgBtnAdd:
			if (fastAddDialog.isShowing()) {
				fastAddDialog.dismiss();
			} else {
				fastAddDialog.show();
			}

			break;
		case R.id.lyFastCustomer:
			// Each quick-add entry starts its screen first and then dismisses the dialog, so the
			// dialog does not stay open on return.
			NavigationUtil.gotoCustomerAddActivity(context, 11, null);
			fastAddDialog.dismiss();
			break;
		case R.id.lyFastContact:
			NavigationUtil.gotoContactAddActivity(context, "", "", "", 11, null, 151);
			fastAddDialog.dismiss();
			break;
		case R.id.lyFastChance:
			NavigationUtil.gotoChanceAddActivity(context, "", "", "", 11, null,
					151);
			fastAddDialog.dismiss();
			break;
		case R.id.lyFastContract:
			Intent cIntent = new Intent(context, ContractAddActivity.class);
			context.startActivity(cIntent);
			((BaseActivity) context).gotoInAnim();
			fastAddDialog.dismiss();
			break;
		case R.id.lyFastTask:
			Intent tIntent = new Intent(context, TaskAddActivity.class);
			context.startActivity(tIntent);
			((BaseActivity) context).gotoInAnim();
			fastAddDialog.dismiss();
			break;
		// Analysis opens directly and leaves the dialog untouched.
		case R.id.imgBtnCrmAnalysis:
			context.startActivity(new Intent(context,
					CRMAnalysisMainActivity.class));
			((BaseActivity) context).gotoInAnim();
			break;

		default:
			break;
		}
	}

	// 获取本月各阶段销售机会的数量
	public void getCurMonthSalseCount() {
		// Asks for the current month's chance counts with the session's token, uid and gid. The
		// views are updated only from the callback.
		CustomerChanceApi.getCurChanceCount(
				BaseApplication.getInstance().getToken(),
				BaseApplication.getInstance().getUid(),
				BaseApplication.getInstance().getGid(), "month",
				new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						// The counts are applied only when checkStatusCode accepts the response.
						// Otherwise the count views and the donut keep their previous values.
						if (ErrorCodeUtil.checkStatusCode(statusCode, context,
								response)) {
							// optInt yields 0 for a missing key, so an absent stage shows "0"
							// instead of failing.
							int cbjq_count = response.optInt("cbjq_count");
							int fabj_count = response.optInt("fabj_count");
							int tpsh_count = response.optInt("tpsh_count");
							int xqqd_count = response.optInt("xqqd_count");
							tvAnalyCount1.setText(cbjq_count + "");
							tvAnalyCount2.setText(xqqd_count + "");
							tvAnalyCount3.setText(fabj_count + "");
							tvAnalyCount4.setText(tpsh_count + "");
							// The array follows the order of tvAnalyCount1 to 4, so donut segment
							// i matches count view i. For counts 3, 1, 0, 2 the segments get the
							// values {3, 1, 0, 2}.
							float[] arrPer = new float[] { cbjq_count,
									xqqd_count, fabj_count, tpsh_count };
							// The colours are set before the values, so the chart has its palette
							// when the percentages arrive.
							dountView
									.setArrColorRgb(GlobalConfig
											.getDountViewFourColor());
							dountView.setArrPer(arrPer);
						}
					}
				});
	}

	// 改变某个功能点通知的数量 并且根据isNeedNotifyAdapter决定是否刷新adapter
	public void changeFunItemNotifyTag(int tag, int notifyNum,
			boolean isNeedNotifyAdapter) {
		// The lookup covers only the shortcuts currently in the list. A tag for a switched-off
		// feature returns null, and its count is dropped.
		FunItemModel funItemModel = getfunItemModelByTag(tag);
		if (funItemModel != null) {
			funItemModel.setNum(notifyNum);
		}
		// Passing false lets a caller change several counts and then refresh the grid once.
		if (isNeedNotifyAdapter) {
			gridDataApdater.notifyDataSetChanged();
		}
	}

	// 根据TAG拿到 功能的数据Bean
	private FunItemModel getfunItemModelByTag(int tag) {
		// Returns the first item with a matching tag, or null when none matches or the list is
		// empty.
		FunItemModel result = null;
		for (FunItemModel itemModel : funItemModels) {
			if (tag == itemModel.getTag()) {
				result = itemModel;
				break;
			}
		}
		return result;
	}

	// 根据 功能开关 决定是否显示 某一个功能点
	public void changeFunItems() {

		// The list is rebuilt from scratch, so a feature switched off since the last call
		// disappears. Each model is added at most once per call.
		funItemModels.clear();
		if (GlobalConfig.hasSetThisFun(context, "CRM_ALLRECORD_CODE")) {
			funItemModels.add(recordAllFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context, "CRM_CUS_CODE")) {
			funItemModels.add(cusFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"CRM_CONTACT_CODE")) {
			funItemModels.add(contactFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"CRM_CHANCE_CODE")) {
			funItemModels.add(chanceFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"CRM_CONTRACT_CODE")) {
			funItemModels.add(contractFunItemModel);
		}

		if (GlobalConfig.hasSetThisFun(context,
				"CRM_DOCUMENT_CODE")) {
			funItemModels.add(doucumentFunItemModel);
		}

		// The final order comes from the comparator, not from the order of the checks above.
		FunItemModelComparator comparator = new FunItemModelComparator();
		Collections.sort(funItemModels, comparator);
		// Only notifying the adapter is needed, because the grid reads funItemModels directly.
		gridDataApdater.notifyDataSetChanged();
	}

	class GridDataApdater extends BaseAdapter {

		/**
		 * The count tracks the shared list, so any change to funItemModels must be followed by
		 * notifyDataSetChanged before the grid lays out again.
		 */
		public int getCount() {
			return funItemModels.size();
		}

		/**
		 * The grid click listener reads funItemModels by position instead of using getItem, so
		 * this return value is not used here.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag, which skips the findViewById
			// calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.work_main_griditem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.imgFun = (ImageView) convertView.findViewById(R.id.imgFun);
				holder.tvFunTitle = (TextView) convertView
						.findViewById(R.id.tvFunTitle);
				holder.tvUnReadNum = (TextView) convertView
						.findViewById(R.id.tvUnReadNum);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FunItemModel funItemModel = funItemModels.get(position);
			holder.imgFun.setImageResource(funItemModel.getImgResId());
			holder.tvFunTitle.setText(funItemModel.getFunItemTitle());
			// The visibility is set in both branches because a recycled row may still show a badge
			// from its previous item. A count of 0 hides the badge. Any other value, including a
			// negative one, is shown as text.
			if (funItemModel.getNum() == 0) {
				holder.tvUnReadNum.setVisibility(View.GONE);
			} else {
				holder.tvUnReadNum.setVisibility(View.VISIBLE);
				holder.tvUnReadNum.setText("" + funItemModel.getNum());
				holder.tvUnReadNum
						.setBackgroundResource(R.drawable.ic_unread_count_bg);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgFun;
			LinearLayout lyGridItem, lyReportData;
			TextView tvFunTitle, tvUnReadNum;
		}
	}
}
