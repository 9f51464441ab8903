/*
 * Shows one sales chance: a header with its name, amount, sign date, customer name, follow state
 * and counts, above a ViewPager of four tab fragments for records, contacts, contracts and tasks.
 * onCreate runs initViews, setListener, getIntentData and setFragmentData in that order. The
 * header is filled first from the chance object passed in the intent, then refreshed from the
 * server. The chance field is the shared local copy: after a successful server call, counts, step
 * and follow state are changed locally instead of being fetched again. Screens opened from here
 * report back through onActivityResult by request code, which bumps a count, reloads one fragment
 * and switches page.
 */
package com.bravania.android.activity.customer.chance;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;
import cn.jpush.android.api.customer.CustomerChanceApi;
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.customer.common.CommonCusSelectListActivity;
import com.bravania.android.activity.customer.contact.ContactFragment;
import com.bravania.android.activity.customer.contract.ContractAddActivity;
import com.bravania.android.activity.customer.contract.ContractFragment;
import com.bravania.android.activity.customer.record.RecordFragment;
import com.bravania.android.activity.task.TaskFragment;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.customer.Customer_Chance;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class ChanceDetailTabActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for ChanceDetailActivity; when it returns, the detail is fetched again only if
	 * the result carries isHasChanged set to true.
	 */
	private static final int GOTO_DETAIL_RESULTOK = 2001;// 跳转机会详情页

	ViewPager pager;

	/**
	 * The indicator views under each tab row; switchView keeps exactly one of them visible.
	 */
	View lyChacnDetailInfo, viewRecord, viewContact, viewContract,
			viewTask;
	LinearLayout lyRecord, lyContact, lyContract, lyTask;
	TextView tvCusName, tvChanceName, tvChanceTotal, tvSignDate;
	TextView tvVisNum, tvConNum, tvContractNum, tvTaskNum;
	ImageButton btnFollow;
	EditText etContent;
	Button btnSend, btnAdd;
	RecordFragment recordFragment;
	ContactFragment contactFragment;
	ContractFragment contractFragment;
	TaskFragment taskFragment;
	
	/**
	 * Read from the ISCANDEL extra; only when true does the more-operations dialog offer the
	 * delete entry.
	 */
	boolean isCanDel;
	
	/**
	 * Both start empty, so if no id arrives getChanceDetailData's isEmpty check skips the network
	 * request.
	 */
	String chanceId = "", cusName = "";
	/**
	 * 1 means followed; setBtnFollowRes and addOrDelFollow treat every other value as not
	 * followed.
	 */
	int isCare;

	/**
	 * The order items are added fixes the page indices used throughout: 0 records, 1 contacts, 2
	 * contracts, 3 tasks, as in setCurrentItem and switchView.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	MyFragmentAdapter fragmentAdapter;

	// 跳转详情
	public final static String CHANCE_ID = "CHANCE_ID";
	/**
	 * Extra keys read by getIntentData; CHANCE_ID is also the key gotoDetailActivity uses when it
	 * passes the id on.
	 */
	public final static String CHANCE_DATA = "CHANCE_DATA";
	public final static String CUS_NAME = "CUS_NAME";
	public final static String ISCANDEL = "ISCANDEL";

	/**
	 * Null when the intent carried no chance object and until a detail request succeeds; a
	 * successful response replaces it whole.
	 */
	Customer_Chance chance;

	public boolean isCanDel() {
		return isCanDel;
	}

	public TextView getTvVisNum() {
		return tvVisNum;
	}

	public TextView getTvContractNum() {
		return tvContractNum;
	}

	/** Keeps chance's step in line with a change made on the record page's step bar. */
	public void setChanceStep(String chanceStep) {
		// The null check is needed because chance may not be loaded yet.
		if (chance != null)
			chance.setStep(chanceStep);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_chance_detail_tab);
		// initViews must run before setListener, which attaches listeners to the views it looks
		// up; getIntentData must run before setFragmentData, which builds the fragments from
		// chanceId and the chance's step.
		initViews();
		setListener();
		getIntentData();
		setFragmentData();
	}

	/**
	 * Fills the header at once from the passed object, then starts a server request that refills
	 * it when the response arrives.
	 */
	private void getIntentData() {
		chanceId = getIntentStringByKey(CHANCE_ID);
		chance = (Customer_Chance) getIntentObjectByKey(CHANCE_DATA);
		cusName = getIntentStringByKey(CUS_NAME);
		isCanDel = getIntentBooleanByKey(ISCANDEL);
		LogUtil.d("jife", "==chanceId:==" + chanceId);
		// recordFragment is still null at this point, so the step is not pushed to it here;
		// setFragmentData passes it when it creates the fragment.
		setChanceDetailData();
		getChanceDetailData();
	}

	private void initViews() {
		setTitle("签约机会详情");
		setImgBtnLeftListenr(this);
		// The right button opens the more-operations dialog through the imgBtnRight case in
		// onClick.
		setImgBtnRightResAndListenr(R.drawable.btn_more, this);
		pager = (ViewPager) findViewById(R.id.pager);
		lyChacnDetailInfo = findViewById(R.id.lyChacnDetailInfo);
		lyRecord = (LinearLayout) findViewById(R.id.lyRecord);
		lyContact = (LinearLayout) findViewById(R.id.lyContact);
		lyContract = (LinearLayout) findViewById(R.id.lyContract);
		lyTask = (LinearLayout) findViewById(R.id.lyTask);

		btnFollow = (ImageButton) findViewById(R.id.btnFollow);

		viewRecord = findViewById(R.id.viewRecord);
		viewContact = findViewById(R.id.viewContact);
		viewContract = findViewById(R.id.viewContract);
		viewTask = findViewById(R.id.viewTask);

		tvCusName = (TextView) findViewById(R.id.tvCusName);
		tvChanceName = (TextView) findViewById(R.id.tvChanceName);
		tvChanceTotal = (TextView) findViewById(R.id.tvChanceTotal);
		tvSignDate = (TextView) findViewById(R.id.tvSignDate);

		tvVisNum = (TextView) findViewById(R.id.tvVisNum);
		tvConNum = (TextView) findViewById(R.id.tvConNum);
		tvContractNum = (TextView) findViewById(R.id.tvContractNum);
		tvTaskNum = (TextView) findViewById(R.id.tvTaskNum);

		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
	}

	private void setFragmentData() {
		// Each fragment gets chanceId together with the value 2; TaskFragment takes the two in the
		// reverse order.
		recordFragment = new RecordFragment(2, chanceId);
		if(chance!=null){
			recordFragment.setChanceStep(chance.getStep());
		}
		fragments.add(recordFragment);
		contactFragment = new ContactFragment(2, chanceId);
		fragments.add(contactFragment);
		contractFragment = new ContractFragment(2, chanceId);
		fragments.add(contractFragment);
		taskFragment = new TaskFragment(chanceId, 2);
		fragments.add(taskFragment);
		fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(),
				fragments);

		pager.setAdapter(fragmentAdapter);
		// ViewPager raises limits below 1 to 1, so the page next to the current one is still kept
		// alive.
		pager.setOffscreenPageLimit(0);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		btnFollow.setOnClickListener(this);
		lyChacnDetailInfo.setOnClickListener(this);

		lyRecord.setOnClickListener(this);
		lyContact.setOnClickListener(this);
		lyContract.setOnClickListener(this);
		lyTask.setOnClickListener(this);

		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// Swiping calls switchView through onPageSelected, so the indicator follows the page
		// without a tab being tapped.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switchView(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("jife", "====ChanceDetailTab===onActivityResult==");
		if (resultCode == RESULT_OK) {
			switch (requestCode) {// 新建联系人成功
			// 82 is the request code passed when item 2002 opens the add-contact screen: add one
			// to the contact count, reload the contact list and show page 1.
			case 82:
				changeConCount();
				if(contactFragment!=null){
					contactFragment.startPull();
				}
				pager.setCurrentItem(1);
				break;
			// Add one to the visit count, reload the record list and show page 0.
			case 81:
				changeVisitCount();
				if(recordFragment!=null){
					recordFragment.startPull();
				}
				pager.setCurrentItem(0);
				break;
			// Handled the same way as 82.
			case 72:
				changeConCount();
				if(contactFragment!=null){
					contactFragment.startPull();
				}
				pager.setCurrentItem(1);
				break;
			// 84 comes back from ContractAddActivity, opened by dialog item 2004.
			case 84:
				changeContractCount();
				if(contractFragment!=null){
					contractFragment.startDoPull();
				}
				pager.setCurrentItem(2);
				break;
			// Refetch the whole detail and have the adapter redraw its pages.
			case 83:
				getChanceDetailData();
				fragmentAdapter.notifyDataSetChanged();
				break;
			case GOTO_DETAIL_RESULTOK:
				if (IntentUtil.getIntentBooleanByKey(data, "isHasChanged")) {
					getChanceDetailData();
				}
				break;
			// The step key comes from CommonCusSelectListActivity, opened by item 2015 with
			// SELTYPE 6. The server is updated first; only on success does the code broadcast a
			// refresh, post a record of the change and update the local step.
			case 91:// 更改阶段
				String chanceStep = IntentUtil.getIntentStringByKey(data,
						"SEL_TYPEKEY");
				showProgressDialog(R.string.changing);
				CustomerChanceApi.updateStep(getToken(), getUid(), getGid(),
						chanceId, chanceStep, new ApiCallBack() {
							@Override
							public void onGetResult(
									String requestUrl, int statusCode, JSONObject response) {
								closeProgressDialog();
								if (ErrorCodeUtil.checkStatusCode(statusCode,
										ChanceDetailTabActivity.this, response)) {
									ToastUtil.showSucessToastView(ChanceDetailTabActivity.this, R.string.change_suc);
									sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CHANCE_DATA,
											null);
									if (data.hasExtra("SEL_TYPEVALUE")) {
										String typeValue = data
												.getStringExtra("SEL_TYPEVALUE");
										// The old step is read here, before chance.setStep below,
										// so the record text reads from the old step to the new
										// one; moving setStep above this would put the new step on
										// both sides.
										String oriChanceStep = "";
										if (chance != null) {
											oriChanceStep = chance.getStep();
										}
										String orgiStepValue = TypesUtil
												.getStepStrByKey2(oriChanceStep);
										String content = "销售阶段由\""
												+ orgiStepValue + "\"变为\""
												+ typeValue + "\"";
										// The change is logged as a record only when the picker
										// also returned SEL_TYPEVALUE; when that post succeeds,
										// the record list is reloaded to show it.
										CustomerVisitApi.addVisit(
												ChanceDetailTabActivity.this,
												getToken(),
												getUid(),
												getGid(),
												chanceId,
												modelName,
												"record",
												"",
												content,
												null,
												new ApiCallBack() {
													@Override
													public void onGetResult(
															String requestUrl,
															int statusCode, JSONObject response) {
														if (ErrorCodeUtil
																.checkStatusCode(
																		statusCode,
																		ChanceDetailTabActivity.this,
																		response)) {
															if (recordFragment != null) {
																recordFragment
																		.startPull();
															}
														}
													}
												});
									}
									// The local step is updated whether or not SEL_TYPEVALUE was
									// present, so later step choices preselect the new value.
									if(recordFragment!=null){
										recordFragment.setChanceStep(chanceStep);
									}
									if(chance!=null){
										chance.setStep(chanceStep);
									}
								}
							}
						});
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passes only the id; that screen's result arrives under GOTO_DETAIL_RESULTOK.
	 */
	private void gotoDetailActivity() {
		Intent intent = new Intent(this, ChanceDetailActivity.class);
		intent.putExtra(CHANCE_ID, chanceId);
		startActivityForResult(intent, GOTO_DETAIL_RESULTOK);
		gotoInAnim();
	}

	@Override
	public void onClick(View v) {
		// Tab rows call switchView directly as well as setCurrentItem, because onPageSelected does
		// not fire when the tapped tab is already the current page.
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			showMoreOpDialog();
			break;
		case R.id.btnFollow:
			addOrDelFollow();
			break;
		case R.id.lyRecord:
			pager.setCurrentItem(0);
			switchView(0);
			break;
		case R.id.lyTask:
			pager.setCurrentItem(3);
			switchView(3);
			break;
		case R.id.lyChacnDetailInfo:
			gotoDetailActivity();
			break;
		case R.id.lyContact:
			pager.setCurrentItem(1);
			switchView(1);
			break;
		case R.id.lyContract:
			pager.setCurrentItem(2);
			switchView(2);
			break;
		case R.id.btnAdd:
			// Hide the keyboard before the record-type dialog opens over the input field.
			SysUtil.hideInput(this);
			showVisitypeDialog();
			break;
		case R.id.btnSend:
			addRecord();
			break;

		default:
			break;
		}
	}

	/**
	 * Adds one to the visit count locally instead of refetching. A null chance or an empty count
	 * counts as 0, so the result is 1; "4" becomes 5. The new value is stored back on chance as a
	 * string and shown in tvVisNum.
	 */
	private void changeVisitCount() {
		int visitCount = 0;
		if (chance == null || TextUtils.isEmpty(chance.getVisit_count())) {
			visitCount = 1;
		} else {
			visitCount = CommonUtil.parseInteger(chance.getVisit_count()) + 1;
		}
		if (chance != null) {
			chance.setVisit_count(visitCount + "");
		}
		tvVisNum.setText(visitCount + "");
	}

	/**
	 * Same rule as changeVisitCount for the contact count: empty or missing gives 1, otherwise the
	 * parsed value plus one.
	 */
	private void changeConCount() {
		int contactCout = 0;
		if (chance == null || TextUtils.isEmpty(chance.getContact_count())) {
			contactCout = 1;
		} else {
			contactCout = CommonUtil.parseInteger(chance.getContact_count()) + 1;
		}
		if (chance != null) {
			chance.setContact_count(contactCout + "");
		}
		tvConNum.setText(contactCout + "");
	}

	/**
	 * Same rule again for the contract count, written to both chance and tvContractNum.
	 */
	private void changeContractCount() {
		int contractCount = 0;
		if (chance == null || TextUtils.isEmpty(chance.getContract_count())) {
			contractCount = 1;
		} else {
			contractCount = CommonUtil.parseInteger(chance.getContract_count()) + 1;
		}
		if (chance != null) {
			chance.setContract_count(contractCount + "");
		}
		tvContractNum.setText(contractCount + "");
	}

	/**
	 * Uses INVISIBLE rather than GONE so the hidden indicators keep their space and the tab row
	 * does not shift; indices outside 0 to 3 change nothing.
	 */
	private void switchView(int i) {
		switch (i) {
		case 0:
			viewRecord.setVisibility(View.VISIBLE);
			viewContact.setVisibility(View.INVISIBLE);
			viewContract.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			break;
		case 1:
			viewRecord.setVisibility(View.INVISIBLE);
			viewContact.setVisibility(View.VISIBLE);
			viewContract.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			break;
		case 2:
			viewRecord.setVisibility(View.INVISIBLE);
			viewContact.setVisibility(View.INVISIBLE);
			viewContract.setVisibility(View.VISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			break;
		case 3:
			viewRecord.setVisibility(View.INVISIBLE);
			viewContact.setVisibility(View.INVISIBLE);
			viewContract.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Each item's tag picks its action in the switch below; the delete item, tag 2005, is added
	 * last and only when isCanDel is set.
	 */
	private void showMoreOpDialog() {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		funItems.add(new ListFunItem(2000, 0, "机会详情"));
		funItems.add(new ListFunItem(2002, 0, "新建联系人"));
		funItems.add(new ListFunItem(2003, 0, "选择现有联系人"));
		funItems.add(new ListFunItem(2004, 0, "新建合同"));
		funItems.add(new ListFunItem(2015, 0, "更改销售阶段"));
		funItems.add(new ListFunItem(2013, 0, "查看修改日志"));
		if (isCanDel) {
			funItems.add(new ListFunItem(2005, 2,
					"删除该签约机会"));
		}

		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {
					@Override
					public void listViewOnItemOnclicListener(
							ListFunItem funItem, Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}

						switch (funItem.getTag()) {
						case 2000:
							gotoDetailActivity();
							break;
						case 2002:// 添加新联系人
							// Customer id and name come from the chance's nested object when it is
							// loaded; otherwise the id is empty and the name falls back to
							// cusName. The result returns under request code 82.
							String newCid = "", newCname = cusName;
							if (chance != null && chance.getObj() != null) {
								newCid = chance.getObj().getCid();
								newCname = chance.getObj().getName();
							}
							NavigationUtil.gotoContactAddActivity(
									ChanceDetailTabActivity.this, newCid,
									newCname, chanceId,
									11, null,
									82);
							break;
						case 2003:// 选择现有联系人
							String cid="";
							if(chance!=null&&chance.getObj()!=null){
								cid=chance.getObj().getCid();
							}
							// Uses the loaded chance's own id when chance is not null, otherwise
							// the id from the intent.
							NavigationUtil.gotoContactSelectActivity(
									ChanceDetailTabActivity.this,
									cid, chance != null ? chance.getId() : chanceId,
									2);
							break;
						case 2004:
							Intent intent = new Intent(
									ChanceDetailTabActivity.this,
									ContractAddActivity.class);
							intent.putExtra("OPTION_TYPE",
									11);
							// cid is added only when present, while cname is always cusName, which
							// getChanceDetailData refreshes from the server.
							if(chance!=null&&chance.getObj()!=null&&chance.getObj().getCid()!=null){
								intent.putExtra("cid", chance.getObj().getCid());
							}
							intent.putExtra("cname", cusName);
							intent.putExtra("CHANCEID", chanceId);
							if (chance != null) {
								intent.putExtra("CHANCENAME", chance.getName());
							}
							startActivityForResult(intent,
									84);
							gotoInAnim();
							break;
						case 2015:
							Intent intent2 = new Intent(
									ChanceDetailTabActivity.this,
									CommonCusSelectListActivity.class);
							intent2.putExtra("SELTYPE",
									6);
							// Preselects the position of the current step; with no chance loaded,
							// the picker opens with no preselection.
							if (chance != null) {
								intent2.putExtra(
										"DEFALUT_SELPOS",
										TypesUtil.getStepIntByKey(chance
												.getStep()));
							}
							startActivityForResult(intent2, 91);
							gotoInAnim();
							break;
						case 2013:
							NavigationUtil.gotoCustomerLogActivity(ChanceDetailTabActivity.this, chanceId, 2);
							break;
						case 2005:
							// Asks for confirmation first; delChance runs only from clickOk.
							CommonDialog.showDialog(
									ChanceDetailTabActivity.this,
								    getString(R.string.freind_notifytip),
									"您确定要删除该签约机会吗",
									new CommonDialog.ICommonDialogListener() {

										@Override
										public void clickOk() {
											delChance();
										}

										@Override
										public void clickCancel() {

										}
									},true);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * On success it broadcasts a chance-data refresh, returns RESULT_OK and closes the screen. On
	 * failure checkStatusCode handles the response and the screen stays open.
	 */
	private void delChance() {
		CustomerChanceApi.delChance(getToken(), getUid(), getGid(), chanceId,
				new ApiCallBack() {
					@Override
					public void onGetResult(
							String requestUrl, int statusCode, JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								ChanceDetailTabActivity.this, response)) {
							sendCmdBroadCast(
									ActionCMDConstant.CMD_REFRESH_CHANCE_DATA, null);
							ToastUtil
									.showSucessToastView(ChanceDetailTabActivity.this, R.string.del_suc);
							setResult(RESULT_OK);
							finish();
							exitAnim();
						}
					}
				});
	}

	/**
	 * The chosen item's key and title are kept in recordType and recordValue. Tag 2 opens the
	 * location picker; every other tag opens the record-add screen with an empty final argument.
	 */
	private void showVisitypeDialog() {
		CusDialogTools.createListImageStyleCustomDialog(this,
				TypesUtil.getVisiTypeFunItems(), R.style.CustomDialogOld,
				new ListItemOnItemClickListener() {
					@Override
					public void listViewOnItemOnclicListener(
							ListFunItem funItem, Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
						
						int tag=funItem.getTag();
						recordType=funItem.getKey();
						recordValue=funItem.getItemTitle();
						if(tag==2){//签到
							NavigationUtil.gotoCommonSelLocationActivity(ChanceDetailTabActivity.this, chanceId, modelName, recordType, recordValue);
						}else{
							NavigationUtil.gotoCustomerRecordAddActivty(ChanceDetailTabActivity.this, chanceId, modelName, recordType, recordValue,"");
						}
					}
				});
	}
	
	/**
	 * Filled by showVisitypeDialog; modelName is passed as the model name to the visit and follow
	 * APIs in this class.
	 */
	String recordType = "", recordValue = "";
	String modelName="saleschance";
	
	/**
	 * Requires a network connection and non-empty text. On success it hides the keyboard, reloads
	 * records, clears the input, shows page 0 and adds one to the visit count. On failure the text
	 * is left in place so it can be sent again.
	 */
	private void addRecord() {
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(ChanceDetailTabActivity.this,
					R.string.network_isavailable);
		} else if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(ChanceDetailTabActivity.this, "请输入内容");
		} else {
			showProgressDialog(R.string.submiting);
			CustomerVisitApi.addVisit(
					this,
					getToken(),
					getUid(),
					getGid(),
					chanceId,
					modelName,
					"record",
					"",
					etContent.getText().toString(),
					null,
					new ApiCallBack() {
						@Override
						public void onGetResult(
								String requestUrl, int statusCode, JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									ChanceDetailTabActivity.this, response)) {
								SysUtil.hideInput(ChanceDetailTabActivity.this);
								if (recordFragment != null) {
									recordFragment.startPull();
								}
								etContent.setText("");
								pager.setCurrentItem(0);
								changeVisitCount();
							}
						}
					});
		}
	}

	/**
	 * 获取机会详情(来自网络)
	 */
	private void getChanceDetailData() {
		// Offline or without an id it returns quietly, and the header keeps whatever the intent
		// object supplied.
		if (!isNetworkAvailable() || TextUtils.isEmpty(chanceId)) {
			return;
		}
		CustomerChanceApi.getChanceDetail(getToken(), getUid(), getGid(),
				chanceId, new ApiCallBack() {
					@Override
					public void onGetResult(
							String requestUrl, int statusCode,
							JSONObject response) {
						// 403 is checked before checkStatusCode so that a denied view gets its own
						// dialog, which on OK closes the screen with RESULT_OK.
						if(statusCode==403){
							CommonDialog.showDialog(ChanceDetailTabActivity.this, "友情提示 ", "你没有权限查看该机会详情", new CommonDialog.ICommonDialogListener() {
								
								@Override
								public void clickOk() {
									setResult(RESULT_OK);
									finish();
									exitAnim();
								}
								
								@Override
								public void clickCancel() {

								}
							}, false);
						}else  if (ErrorCodeUtil.checkStatusCode(statusCode,
								ChanceDetailTabActivity.this, response)) {
							// Replaces the local chance with the server copy; cusName is taken
							// from its nested object when that is present.
							chance = JSONHelper.getObject(response,
									Customer_Chance.class);
							if(chance!=null){
								if (chance.getObj() != null) {
									cusName=chance.getObj().getName();
								}
								setChanceDetailData();
								isCare = chance.getIs_care();
								setBtnFollowRes();
								// The counts shown come straight from the server, overwriting any
								// local increments made earlier.
								tvVisNum.setText(chance.getVisit_count());
								tvConNum.setText(chance.getContact_count());
								tvContractNum.setText(String.valueOf(chance.getContract_count()));
								tvTaskNum.setText(String.valueOf(chance.getSchedule_count()));
								if(chance!=null){
									recordFragment.setChanceStep(chance.getStep());
								}
							}
						}

					}
				});
	}

	/**
	 * With a null chance only the customer-name row is updated. The amount is prefixed with ￥, and
	 * the name row is hidden when cusName is empty.
	 */
	private void setChanceDetailData() {
		if (chance != null) {
			tvChanceName.setText(chance.getName());
			tvChanceTotal.setText("￥" + chance.getAmount());
			tvSignDate.setText("结单日期:" + chance.getSign_date());
			if(recordFragment!=null){
				recordFragment.setChanceStep(chance.getStep());
			}
		}
		if (!TextUtils.isEmpty(cusName)) {
			tvCusName.setVisibility(View.VISIBLE);
			tvCusName.setText(cusName);
		} else {
			tvCusName.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the selected icon only when isCare is exactly 1.
	 */
	private void setBtnFollowRes() {
		if (isCare == 1) {
			btnFollow.setImageResource(R.drawable.ic_follow_sel);
		} else {
			btnFollow.setImageResource(R.drawable.ic_follow_unsel);
		}
	}

	/**
	 * Toggles following: when isCare is 1 it calls delFollow, otherwise addFollow. isCare and the
	 * icon change only on success, so a failed call leaves the shown state as it was.
	 */
	private void addOrDelFollow() {
		if (isCare == 1) {
			showProgressDialog(R.string.submiting);
			CustomerApi.delFollow(getToken(), getUid(), getGid(), chanceId,
					"crm", modelName,
					new ApiCallBack() {
						@Override
						public void onGetResult(
								String requestUrl, int statusCode, JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									ChanceDetailTabActivity.this, response)) {
								isCare = 0;
								ToastUtil.showSucessToastView(ChanceDetailTabActivity.this,
										"取消成功");
								setBtnFollowRes();
							}
						}
					});
		} else {
			showProgressDialog(R.string.submiting);
			CustomerApi.addFollow(getToken(), getUid(), getGid(), chanceId,
					"crm", modelName,
					new ApiCallBack() {
						@Override
						public void onGetResult(
								String requestUrl, int statusCode, JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									ChanceDetailTabActivity.this, response)) {
								isCare = 1;
								ToastUtil.showSucessToastView(ChanceDetailTabActivity.this,
										"关注成功");
								setBtnFollowRes();
							}
						}
					});
		}
	}

}
