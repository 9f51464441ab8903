/*
 * Collects the fields of a new task and submits them through TaskApi.addTask. Title and remark can
 * be prefilled from the launching intent. The charger, participants, tags and one related CRM
 * object are picked in other activities and come back through onActivityResult, which stores their
 * ids in string fields and shows their names. The end date comes from a bottom date dialog that
 * calls back okClickListener. On confirm, addTask reads the photos from the grid adapter, runs
 * validate, checks the network, posts everything and finishes with RESULT_OK on success.
 */
package com.bravania.android.activity.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerPermsSelActivity;
import com.bravania.android.activity.customer.chance.ChancePermsSelActivity;
import com.bravania.android.activity.customer.contact.ContactPermsSelActivity;
import com.bravania.android.activity.customer.contract.ContractPermsSelActivity;
import com.bravania.android.activity.task.tag.TaskTagListActivity;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.wheelview.DateTimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 新增任务
 * 
 */
public class TaskAddActivity extends BaseActivity implements View.OnClickListener,
		IDateTimeDialogClickListener {

	EditText etTitle;
	EditText etRemark;
	View lyCharger;
	View lyJoiner;
	View lyEndTime;
	TextView tvCharger;
	TextView tvJoiner;
	TextView tvEndTime;

	Button btnOK;
	DateTimePickerView dateTimePickerView;
	View imgBtnTitle;
	MyGridView gvPhotos;

	/**
	 * Replaced by the adapter's own list at the start of addTask, so whatever the grid holds at
	 * submit time is what gets uploaded.
	 */
	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();

	GridPhotoModelAdapter adapter;

	/**
	 * Holds the picked date as yyyy-MM-dd; stays empty until a date is picked, and validate
	 * rejects the empty value.
	 */
	String taskEndTime = "";

	/**
	 * Uid of the single charger from the selector result; validate requires it to be non-empty and
	 * absent from joinIds.
	 */
	String chargeUid = "";

	/**
	 * Participant uids as returned by the selector; validate treats them as a comma-separated list
	 * and allows it to stay empty.
	 */
	String joinIds = "";

	MyListView lvDocs;

	View viewSpeartor;

	View lyTag;

	TextView tvTags;

	/**
	 * Sent as the related-object argument of addTask; each new choice of customer, contact, chance
	 * or contract overwrites the previous one, so at most one object is related.
	 */
	String related_objs = "";

	TextView tvProject;

	View lyProject;

	/**
	 * Comma-separated tag ids built from the tag picker's result.
	 */
	String tag_ids = "";

	/**
	 * 参看，抄送人，默认是false
	 */
	boolean isGotoSelCCAccepters;

	int releationType = 1;

	/**
	 * Intent extra keys read by getIntentData to prefill the title and remark.
	 */
	public static final String TASK_NAME = "TASK_NAME";

	public static final String TASK_DESC = "TASK_DESC";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.task_add);
		initViews();
		setListener();
		// Runs after initViews so the EditTexts it fills already exist.
		getIntentData();
	}

	private void initViews() {
		setTitle("新增任务");
		setImgBtnLeftListenr(this);
		hideImgBtnRight();

		etTitle = (EditText) findViewById(R.id.etTitle);
		etRemark = (EditText) findViewById(R.id.etRemark);
		imgBtnTitle = findViewById(R.id.imgBtnTitle);
		CommonViewUtil.addEditTextWatch(etTitle, imgBtnTitle);
		tvCharger = (TextView) findViewById(R.id.tvCharger);
		tvJoiner = (TextView) findViewById(R.id.tvJoiner);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvProject = (TextView) findViewById(R.id.tvProject);
		tvTags = (TextView) findViewById(R.id.tvTags);
		lyCharger = findViewById(R.id.lyCharger);
		lyJoiner = findViewById(R.id.lyJoiner);
		lyEndTime = findViewById(R.id.lyEndTime);
		lyProject = findViewById(R.id.lyProject);
		lyTag = findViewById(R.id.lyTag);

		gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);
		viewSpeartor = findViewById(R.id.viewSpeartor);
		lvDocs = (MyListView) findViewById(R.id.lvDocs);
		adapter = new GridPhotoModelAdapter(this, photoModels, false, lvDocs,
				viewSpeartor);

		adapter.setNeedDoc(true);
		gvPhotos.setAdapter(adapter);

		btnOK = (Button) findViewById(R.id.btnOK);
	}

	private void setListener() {
		btnOK.setOnClickListener(this);
		lyCharger.setOnClickListener(this);
		lyJoiner.setOnClickListener(this);
		lyEndTime.setOnClickListener(this);
		lyProject.setOnClickListener(this);
		lyTag.setOnClickListener(this);
	}

	private void getIntentData() {
		String name = getIntentStringByKey(TASK_NAME);
		// A missing or empty extra leaves the field as the layout set it.
		if (name != null && !TextUtils.isEmpty(name)) {
			etTitle.setText(name);
		}

		String desc = getIntentStringByKey(TASK_DESC);
		if (desc != null && !TextUtils.isEmpty(desc)) {
			etRemark.setText(desc);
		}
	}

	private void showDateTimePicker() {
		// The dialog always opens on the current date, not on a date picked earlier.
		Calendar defaultCalendar = Calendar.getInstance();

		CommonPickerDialog.showDateDialogFromBottom(this, defaultCalendar, this);
	}

	@Override
	public void okClickListener(Calendar selCalendar) {
		// Only the date part is kept, so a pick at any hour gives the same yyyy-MM-dd string that
		// validate checks and addTask sends.
		taskEndTime = DateTimeUtil.formatDateTimeByCalendar(
				new SimpleDateFormat("yyyy-MM-dd"), selCalendar);
		// Opaque black text replaces the row's earlier look once a value is set; the other result
		// branches do the same for their rows.
		tvEndTime.setTextColor(0xff000000);
		tvEndTime.setText(taskEndTime);
	}

	@Override
	public void cancelClickListener() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers change nothing; each branch overwrites only its own id field and
		// label.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择联系人
			case 41:
				if (data != null) {
					// Both people pickers come back here, so the flag set in onClick before
					// launching decides whether the uids go to participants or to the charger.
					if (isGotoSelCCAccepters) {
						String selNames = IntentUtil.getIntentStringByKey(data,
								"name");
						String selUids = IntentUtil.getIntentStringByKey(data,
								"uid");
						joinIds = selUids;
						tvJoiner.setTextColor(0xff000000);
						tvJoiner.setText(selNames);// 显示
					} else {
						String selName = IntentUtil.getIntentStringByKey(data,
								"name");
						chargeUid = IntentUtil.getIntentStringByKey(data,
								"uid");

						tvCharger.setTextColor(0xff000000);
						tvCharger.setText(selName);// 显示
					}
				}
				break;
			case 132:
				related_objs = IntentUtil.getIntentStringByKey(data,
						"RELATED_OBJS");
				tvProject.setTextColor(0xff000000);
				tvProject.setText("" + IntentUtil.getIntentStringByKey(data,
						"RELATED_PRONAME"));
				break;
			case 131:
				ArrayList<String> selTagIds = IntentUtil
						.getIntentStringArrayList(data,
								"SEL_TAG_IDS");
				ArrayList<String> selTagNames = IntentUtil
						.getIntentStringArrayList(data,
								"SEL_TAG_NAMES");

				StringBuffer sbIds = new StringBuffer();
				StringBuffer sbNames = new StringBuffer();
				// Ids and names are joined in parallel with a comma between items but not after
				// the last, e.g. ids ["3","7"] and names ["Work","Home"] give "3,7" and
				// "Work,Home"; one tag gives no comma.
				for (int i = 0; i < selTagIds.size(); i++) {
					sbIds.append(selTagIds.get(i));
					sbNames.append(selTagNames.get(i));
					if (i != selTagIds.size() - 1) {
						sbIds.append(",");
						sbNames.append(",");
					}
				}

				tag_ids = sbIds.toString();
				tvTags.setTextColor(0xff000000);
				tvTags.setText(sbNames);// 显示
				break;
			case 136:
				String cid = IntentUtil.getIntentStringByKey(data,
						"cid");
				String cname = IntentUtil.getIntentStringByKey(data,
						"cname");
				// Wraps a one-element JSON array in single quotes, e.g. cid 42 gives
				// '[{"app_label":"crm","model": "customer","pk":"42"}]'.
				StringBuffer sb = new StringBuffer();
				sb.append("'[");
				sb.append("{\"app_label\":\"crm\",\"model\": \"customer\",\"pk\":");
				sb.append("\"").append(cid).append("\"}");
				sb.append("]'");
				LogUtil.d("jife", "sb:" + sb.toString());
				related_objs = sb.toString();
				tvProject.setTextColor(0xff000000);
				tvProject.setText(cname);
				break;
			case 137:
				String id = IntentUtil.getIntentStringByKey(data,
						"CONTACT_ID");
				String name = IntentUtil.getIntentStringByKey(data,
						"CONTACT_NAME");
				// Same shape as the customer branch, with model contact and the contact id as pk.
				sb = new StringBuffer();
				sb.append("'[");
				sb.append("{\"app_label\":\"crm\",\"model\": \"contact\",\"pk\":");
				sb.append("\"").append(id).append("\"}");
				sb.append("]'");
				LogUtil.d("jife", "sb:" + sb.toString());
				related_objs = sb.toString();
				tvProject.setTextColor(0xff000000);
				tvProject.setText(name);
				break;
			case 138:
				String id2 = IntentUtil.getIntentStringByKey(data,
						"CHANCE_ID");
				String name2 = IntentUtil.getIntentStringByKey(data,
						"CHANCE_NAME");
				// Same shape again, with model saleschance.
				sb = new StringBuffer();
				sb.append("'[");
				sb.append("{\"app_label\":\"crm\",\"model\": \"saleschance\",\"pk\":");
				sb.append("\"").append(id2).append("\"}");
				sb.append("]'");
				LogUtil.d("jife", "sb:" + sb.toString());
				related_objs = sb.toString();
				tvProject.setTextColor(0xff000000);
				tvProject.setText(name2);
				break;
			case 139:
				String id3 = IntentUtil.getIntentStringByKey(data,
						"_ID");
				String name3 = IntentUtil.getIntentStringByKey(data,
						"_NAME");
				// Same shape again, with model contract, using the _ID and _NAME extras.
				sb = new StringBuffer();
				sb.append("'[");
				sb.append("{\"app_label\":\"crm\",\"model\": \"contract\",\"pk\":");
				sb.append("\"").append(id3).append("\"}");
				sb.append("]'");
				LogUtil.d("jife", "sb:" + sb.toString());
				related_objs = sb.toString();
				tvProject.setTextColor(0xff000000);
				tvProject.setText(name3);
				break;
			default:
				break;
			}
		}
		// Reached for every result, including cancelled ones, so the base activity still receives
		// it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			addTask();
			break;
		case R.id.lyEndTime:
			showDateTimePicker();
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.lyCharger:
			// The flag must be set before the selector starts, because onActivityResult reads it
			// to route the returned uids.
			isGotoSelCCAccepters = false;
			gotoSelectPeoCommonTabActivity(true,
					80);
			break;
		case R.id.lyProject:
			showSelTypeDialog();
			gotoInAnim();
			break;
		case R.id.lyJoiner:
			isGotoSelCCAccepters = true;
			gotoSelectPeoCommonTabActivity(false,
					81);
			break;
		case R.id.lyTag:
			// The tag list returns under request code 131, handled in onActivityResult.
			Intent intent = new Intent(this, TaskTagListActivity.class);
			startActivityForResult(intent, 131);
			gotoInAnim();
			break;
		default:
			break;
		}
	}

	private void showSelTypeDialog() {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// The first constructor argument is the tag that the item listener switches on to choose
		// the picker and its request code, 136 to 139.
		funItems.add(new ListFunItem(0, 0, "关联客户"));
		funItems.add(new ListFunItem(1, 0, "关联联系人"));
		funItems.add(new ListFunItem(2, 0, "关联签约机会"));
		funItems.add(new ListFunItem(3, 0, "关联合同"));
		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(
							ListFunItem funItem, Dialog dialog) {
						// The list dialog is closed before the picker activity starts.
						if (dialog != null) {
							dialog.dismiss();
						}
						Intent intent;
						switch (funItem.getTag()) {
						case 0:// 关联客户
							// Set only in the customer branch; the other branches leave the
							// previous value.
							releationType = 1;
							intent = new Intent(TaskAddActivity.this,
									CustomerPermsSelActivity.class);
							startActivityForResult(intent,
									136);
							gotoInAnim();
							break;
						case 1:// 关联联系人
							intent = new Intent(TaskAddActivity.this,
									ContactPermsSelActivity.class);
							startActivityForResult(intent,
									137);
							gotoInAnim();
							break;
						case 2: // 关联签约机会
							intent = new Intent(TaskAddActivity.this,
									ChancePermsSelActivity.class);
							startActivityForResult(intent,
									138);
							gotoInAnim();
							break;
						case 3:// 关联合同
							intent = new Intent(TaskAddActivity.this,
									ContractPermsSelActivity.class);
							startActivityForResult(intent,
									139);
							gotoInAnim();
							break;
						}
					}
				});
	}

	/**
	 * 判断是否输入不能为空
	 * 
	 */
	private boolean validate() {
		boolean isOk = false;
		// Checks run in this order and stop at the first failure, showing one toast. The participant
		// check matches whole comma-separated ids, so charger 5 is not found in participants "15".
		if (TextUtils.isEmpty(etTitle.getText().toString())) {
			ToastUtil.showMessage(this, "请输入任务名称");
		} else if (TextUtils.isEmpty(chargeUid)) {
			ToastUtil.showMessage(this, "请选择任务负责人");
		} else if (TextUtils.isEmpty(taskEndTime)) {
			ToastUtil.showMessage(this, "请选择任务结束时间");
		} else if (("," + joinIds + ",").contains("," + chargeUid + ",")) {
			ToastUtil.showMessage(this, "参与者不能包含负责人");
		} else {
			isOk = true;
		}

		return isOk;
	}

	private void addTask() {
		// Read before validate so the photo list reflects any adds or removals made in the grid.
		photoModels = adapter.getPhotoModels();
		if (validate()) {
			// 判断网络是否可用，如果不可用直接终止请求
			if (!isNetworkAvailable()) {
				showNotHasNetWorkTip();
				return;
			}

			// Shown only after the network check, so the early return leaves no progress dialog
			// open.
			showProgressDialog(R.string.submiting);
			TaskApi.addTask(this, getToken(), getUid(), getGid(), chargeUid,
					etTitle.getText().toString(), etRemark.getText().toString(),
					taskEndTime, CommonUtil.getSubmitFortUserIdsStr(joinIds),
					related_objs,
					CommonUtil.getSubmitFortUserIdsStr(tag_ids),
					photoModels, new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							// Closed first so the dialog disappears whether the submit failed or
							// succeeded.
							closeProgressDialog();
							if (!ErrorCodeUtil.checkStatusCode(statusCode,
									TaskAddActivity.this, response)) {
								// 提交失败
							} else {
								// 提交成功
								UmengEventUtil.uploadFunEvent(
										TaskAddActivity.this, "任务");
								ToastUtil.showSucessToastView(
										TaskAddActivity.this,
										R.string.submit_suc);
								// RESULT_OK tells the launching screen that a task was created.
								setResult(RESULT_OK);
								finish();
							}
						}
					});
		}
	}

}
