/*
 * Shows one customer's detail screen: a header with name, status, avatar, follow toggle and
 * per-category counts, above a five-page ViewPager of follow-up records, chances, contacts,
 * contracts and tasks, all keyed by the customer id. onCreate binds views, wires listeners, reads
 * the id, name, phone and delete permission from the launching intent, requests the customer from
 * the server and then builds the pages. The loaded CustomerModel is shared state. The header is
 * filled from it, and when a child screen returns RESULT_OK the matching counter is bumped locally
 * in both the model and its label, and the matching page is refreshed. A horizontal tab strip
 * follows pager swipes through scrollToChild, and a more-options dialog starts the create, status,
 * log and delete actions.
 */
package com.bravania.android.activity.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.customer.chance.ChanceFragment;
import com.bravania.android.activity.customer.contact.ContactFragment;
import com.bravania.android.activity.customer.contract.ContractAddActivity;
import com.bravania.android.activity.customer.contract.ContractFragment;
import com.bravania.android.activity.customer.record.RecordFragment;
import com.bravania.android.activity.task.TaskFragment;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 客户详情
 */
public class CustomerDetailTabActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys that getIntentData reads. Callers must put the customer id under CID,
	 * because every request and every page uses it.
	 */
	public static final String CID = "CID";
	public static final String CNAME = "CNAME";
	public static final String CPHONE = "CPHONE";
	public static final String ISCANDEL = "ISCANDEL";

	/**
	 * Read by showMoreOpDialog, which offers the delete item only when this is true.
	 */
	public boolean isCanDel() {
		return isCanDel;
	}

	/**
	 * Exposes the contract count label so code outside this class can update it.
	 */
	public TextView getTvContractNum() {
		return tvContractNum;
	}

	ContactFragment contactFragment;
	ChanceFragment chanceFragment;
	RecordFragment recordFragment;
	TaskFragment taskFragment;
	ContractFragment contractFragment;

	HorizontalScrollView hslDetailTab;
	LinearLayout lyScrollView;

	/**
	 * Values copied from the launching intent. cid and cname default to empty strings until
	 * getIntentData runs.
	 */
	boolean isCanDel;
	String cid = "";
	String cname = "";
	String cphone = "";
	/**
	 * Null until the detail request succeeds. The count updaters and the status menu item check
	 * for null before using it.
	 */
	CustomerModel customerModel;
	/**
	 * Drives the follow button image through setBtnFollowRes, and picks whether a click adds or
	 * removes the follow.
	 */
	int isCare;// 1关注

	View lyChance;
	View lyContact;
	View lyRemark;
	View lyTask;
	View lyContract;
	View lyDetailInfo;
	ImageButton btnFollow;
	ViewPager pager;

	TextView tvCusName;// 客户名字
	TextView tvCusLastName;// 客户名字第一个
	TextView tvCusStatu;// 客户状态
	TextView tvVisNum;// 拜访数字
	TextView tvChanceNum;// 机会数字
	TextView tvConNum;// 联系人数字
	TextView tvContractNum;// 合同数字
	TextView tvTaskNum;// 任务数字

	/**
	 * Underline indicators, one per tab. switchView shows exactly one of them for pages 0 to 4.
	 */
	View viewChance;
	View viewContact;
	View viewRemark;
	View viewContract;
	View viewTask;

	EditText etContent;
	Button btnSend;
	Button btnAdd;

	RoundedImageView imgCusHeader;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	MyFragmentAdapter fragmentAdapter;

	/**
	 * Filled from the item picked in the visit-type dialog and passed on to the screen it opens.
	 */
	String recordType = "";
	String recordValue = "";
	/**
	 * Model name sent with the record and visit requests and navigation calls.
	 */
	String modelName = "customer";

	/**
	 * scrollOffset is the number of pixels left of the selected tab that the strip keeps visible.
	 * lastScrollX remembers the last scroll position applied, so unchanged positions are not
	 * scrolled again.
	 */
	private int scrollOffset = 60;
	private int lastScrollX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before listeners are attached, because setListener dereferences them.
		// The intent is read before setFragmentData, because each page is built with cid.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_detail_tab);
		initViews();
		setListener();
		getIntentData();
		setFragmentData();
	}

	/**
	 * Fills the name label from the intent right away, so the header shows a name before the
	 * detail request answers. The request then overwrites it.
	 */
	private void getIntentData() {
		cid = getIntentStringByKey(CID);
		cname = getIntentStringByKey(CNAME);
		cphone = getIntentStringByKey(CPHONE);
		isCanDel = getIntentBooleanByKey(ISCANDEL);
		tvCusName.setText(cname);
		getCusDetailData();
	}

	private void initViews() {
		setTitle("客户详情");
		setImgBtnLeftListenr(this);
		setImgBtnRightResAndListenr(R.drawable.btn_more, this);
		pager = (ViewPager) findViewById(R.id.pager);
		hslDetailTab = (HorizontalScrollView) findViewById(R.id.hslDetailTab);
		lyScrollView = (LinearLayout) findViewById(R.id.lyScrollView);
		lyChance = findViewById(R.id.lyChance);
		lyContact = findViewById(R.id.lyContact);
		lyRemark = findViewById(R.id.lyRemark);
		lyContract = findViewById(R.id.lyContract);
		lyTask = findViewById(R.id.lyTask);
		lyDetailInfo = findViewById(R.id.lyDetailInfo);
		btnFollow = (ImageButton) findViewById(R.id.btnFollow);
		tvCusName = (TextView) findViewById(R.id.tvCusName);
		tvCusLastName = (TextView) findViewById(R.id.tvCusLastName);
		tvCusStatu = (TextView) findViewById(R.id.tvCusStatu);
		tvVisNum = (TextView) findViewById(R.id.tvVisNum);
		tvChanceNum = (TextView) findViewById(R.id.tvChanceNum);
		tvConNum = (TextView) findViewById(R.id.tvConNum);
		tvContractNum = (TextView) findViewById(R.id.tvContractNum);
		tvTaskNum = (TextView) findViewById(R.id.tvTaskNum);

		viewChance = findViewById(R.id.viewChance);
		viewContact = findViewById(R.id.viewContact);
		viewRemark = findViewById(R.id.viewRemark);
		viewContract = findViewById(R.id.viewContract);
		viewTask = findViewById(R.id.viewTask);

		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		imgCusHeader = (RoundedImageView) findViewById(R.id.imgCusHeader);

	}

	/**
	 * Page order fixes the indices used elsewhere: 0 is records, 1 is chances, 2 is contacts, 3 is
	 * contracts and 4 is tasks. onClick, switchView and onActivityResult all rely on these
	 * positions.
	 */
	private void setFragmentData() {
		// 跟进动态Fragment
		recordFragment = new RecordFragment();
		// The record page gets its type and customer id through arguments. The other pages take
		// them through their constructors.
		Bundle bdl = new Bundle();
		bdl.putInt("TYPE", 1);
		bdl.putString("DATAID", cid);
		recordFragment.setArguments(bdl);
		fragments.add(recordFragment);

		// 签约机会Fragment
		chanceFragment = new ChanceFragment(1, cid);
		fragments.add(chanceFragment);

		// 联系人Fragment
		contactFragment = new ContactFragment(1, cid);
		fragments.add(contactFragment);

		// 合同Fragment
		contractFragment = new ContractFragment(1, cid);
		fragments.add(contractFragment);

		// 任务Fragment
		taskFragment = new TaskFragment(cid, 1);
		fragments.add(taskFragment);

		pager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),
				fragments));
		pager.setOffscreenPageLimit(0);
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		btnFollow.setOnClickListener(this);
		lyChance.setOnClickListener(this);
		lyContact.setOnClickListener(this);
		lyRemark.setOnClickListener(this);
		lyContract.setOnClickListener(this);
		lyTask.setOnClickListener(this);
		lyDetailInfo.setOnClickListener(this);
		imgCusHeader.setOnClickListener(this);

		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// Keeps the tab underline and the scroll position of the tab strip in step with pager
		// movement.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				switchView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Page 0 maps to strip child 0, and page n above 0 maps to child n+1, so the strip
				// child at index 1 is skipped. The same mapping is repeated in scrollToChild. For
				// example, page 2 at offset 0.5 over a 200-pixel child passes 100 to
				// scrollToChild.
				View curChildView = lyScrollView.getChildAt(position);
				if (position > 0) {
					curChildView = lyScrollView.getChildAt(position + 1);
				}
				if (curChildView != null) {
					scrollToChild(position,
							(int) (positionOffset * curChildView.getWidth()));
				}
				hslDetailTab.invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * Requests the customer by cid. A 403 shows a notice whose OK button closes this screen with
	 * RESULT_OK. Other statuses go through ErrorCodeUtil, and only a successful, parseable
	 * response replaces customerModel and refills the header.
	 */
	private void getCusDetailData() {
		CustomerApi.getCusomerDetail(getToken(), getUid(), getGid(), cid,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject responseObj) {
						if (statusCode == 403) {
							CommonDialog
									.showDialog(
											CustomerDetailTabActivity.this,
											"友情提示 ",
											"你没有权限查看该客户详情",
											new CommonDialog.ICommonDialogListener() {

												@Override
												public void clickOk() {
													setResult(Activity.RESULT_OK);
													finish();
													exitAnim();
												}

												@Override
												public void clickCancel() {

												}
											}, false);
						} else if (ErrorCodeUtil.checkStatusCode(statusCode,
								CustomerDetailTabActivity.this, responseObj)) {
							customerModel = JSONHelper.getObject(responseObj,
									CustomerModel.class);
							if (customerModel != null) {
								setDetailData(customerModel);
							}
						}

					}
				});
	}

	// 数据初始化
	private void setDetailData(CustomerModel customerModel) {
		// The first character of the name is upper-cased for the letter avatar, which is shown
		// only when there is no head image. An empty name leaves the letter label unchanged.
		String cusName = customerModel.getName();
		tvCusName.setText(cusName);
		if (cusName.length() > 0) {
			tvCusLastName.setText(cusName.substring(0, 1).toUpperCase());
		}
		// An empty status or the key "default" hides the status label. Any other key is shown
		// through its display text from TypesUtil.
		if (TextUtils.isEmpty(customerModel.getStatus())
				|| "default".equals(customerModel.getStatus())) {
			tvCusStatu.setVisibility(View.GONE);
		} else {
			tvCusStatu.setText(TypesUtil.getCusStatusByKey(customerModel
					.getStatus()));
			tvCusStatu.setVisibility(View.VISIBLE);
		}

		// The counts arrive as strings and are shown as they are. The change*Count methods later
		// parse them and increment them.
		tvVisNum.setText(customerModel.getVisit_count());
		tvConNum.setText(customerModel.getContact_count());
		tvChanceNum.setText(customerModel.getSchance_count());
		tvContractNum.setText(customerModel.getContract_count());
		tvTaskNum.setText(customerModel.getSchedule_count());

		// A non-empty thumbnail path is loaded relative to GlobalConfig.BASE_URL and hides the
		// letter avatar. Otherwise a circular mask is shown with the letter on top.
		if (customerModel.getHeadimg() != null
				&& !TextUtils.isEmpty(customerModel.getHeadimg().getThumbs())) {
			ImageLoader.getInstance().displayImage(
					GlobalConfig.BASE_URL + customerModel.getHeadimg()
							.getThumbs(), imgCusHeader,
					BaseApplication.getUserCircularHeaderDisplayOptions());
			CommonViewUtil.setRoundImageView(imgCusHeader);
			tvCusLastName.setVisibility(View.GONE);
		} else {
			CommonViewUtil.setRoundImageViewNoParam(imgCusHeader);
			tvCusLastName.setVisibility(View.VISIBLE);
			imgCusHeader.setImageResource(R.drawable.ic_header_circular_mask);
		}

		isCare = customerModel.getIs_care();
		setBtnFollowRes();

	}

	// 设置关注按钮的图片
	private void setBtnFollowRes() {
		if (isCare == 1) {
			btnFollow.setImageResource(R.drawable.ic_follow_sel);
		} else {
			btnFollow.setImageResource(R.drawable.ic_follow_unsel);
		}
	}

	/**
	 * Only RESULT_OK results are handled. Each request code updates the matching counter or status
	 * locally, refreshes the page it affects and switches the pager to that page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 82:// 新建联系人返回

				changeConCount();
				if (contactFragment != null) {
					contactFragment.startPull();
				}
				pager.setCurrentItem(2);
				break;
			case 83:// 新建机会返回
				changeChanceCount();
				if (chanceFragment != null) {
					chanceFragment.startPull();
				}
				pager.setCurrentItem(1);
				break;
			case 81:// 添加跟进
				changeVisitCount();
				pager.setCurrentItem(0);
				if (recordFragment != null) {
					recordFragment.startPull();
				}
				break;

			case 84:// 新建合同返回
				changeContractCount();
				if (contractFragment != null) {
					contractFragment.startDoPull();
				}
				pager.setCurrentItem(3);
				break;

			// The menu starts request 122 only when customerModel is loaded, so it is non-null
			// here. The visibility rule for the new status matches the one in setDetailData.
			case 122:// 更改客户状态返回
				String typeValue = IntentUtil.getIntentStringByKey(data,
						"SEL_TYPEVALUE");
				String typeKey = IntentUtil.getIntentStringByKey(data,
						"SEL_TYPEKEY");
				customerModel.setStatus(typeKey);
				tvCusStatu.setText(typeValue);
				tvCusStatu.setVisibility(TextUtils.isEmpty(typeKey)
						|| "default".equals(typeKey) ? View.GONE : View.VISIBLE);
				pager.setCurrentItem(0);
				if (recordFragment != null) {
					recordFragment.startPull();
				}
				changeVisitCount();

				break;

			// After an edit, and after the detail screen reports a change, the whole customer is
			// fetched again instead of patched locally.
			case 151:// 客户编辑返回
				getCusDetailData();

				break;

			case 155:// 进入详情返回
				boolean isChanged = IntentUtil.getIntentBooleanByKey(data,
						"isHasChanged");
				if (isChanged) {
					getCusDetailData();
				}
				break;

			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The tab headers call switchView as well as setCurrentItem, so the underline moves at
		// once without relying on the page-change listener.
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			showMoreOpDialog();
			break;
		case R.id.lyDetailInfo:
			gotoDetailActivity();
			break;
		case R.id.imgCusHeader:
			gotoDetailActivity();
			break;
		case R.id.btnFollow:
			addOrDelFollow();
			break;
		case R.id.lyTask:
			pager.setCurrentItem(4);
			switchView(4);
			break;
		case R.id.lyContact:
			pager.setCurrentItem(2);
			switchView(2);
			break;
		case R.id.lyContract:
			pager.setCurrentItem(3);
			switchView(3);
			break;
		// The keyboard is hidden before the visit-type dialog opens.
		case R.id.btnAdd:
			SysUtil.hideInput(this);
			showVisitypeDialog();
			break;
		case R.id.btnSend:
			addRecord();
			break;
		case R.id.lyChance:
			pager.setCurrentItem(1);
			switchView(1);
			break;
		case R.id.lyRemark:
			pager.setCurrentItem(0);
			switchView(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳往详情
	 */
	private void gotoDetailActivity() {
		// Started for result 155. The detail screen can return the isHasChanged flag, which
		// triggers a reload in onActivityResult.
		Intent intent = new Intent(this, CustomerDetailActivity.class);
		intent.putExtra("CUS_ID", cid);
		startActivityForResult(intent, 155);
		gotoInAnim();
	}

	/**
	 * Positions outside 0 to 4 leave all indicators unchanged.
	 */
	private void switchView(int pos) {
		switch (pos) {
		case 0:
			viewRemark.setVisibility(View.VISIBLE);
			viewChance.setVisibility(View.INVISIBLE);
			viewContact.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			viewContract.setVisibility(View.INVISIBLE);
			break;
		case 1:
			viewContact.setVisibility(View.INVISIBLE);
			viewChance.setVisibility(View.VISIBLE);
			viewRemark.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			viewContract.setVisibility(View.INVISIBLE);
			break;
		case 2:
			viewContact.setVisibility(View.VISIBLE);
			viewChance.setVisibility(View.INVISIBLE);
			viewRemark.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			viewContract.setVisibility(View.INVISIBLE);
			break;
		case 3:
			viewContract.setVisibility(View.VISIBLE);
			viewContact.setVisibility(View.INVISIBLE);
			viewChance.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			viewRemark.setVisibility(View.INVISIBLE);
			break;
		case 4:
			viewTask.setVisibility(View.VISIBLE);
			viewContact.setVisibility(View.INVISIBLE);
			viewChance.setVisibility(View.INVISIBLE);
			viewRemark.setVisibility(View.INVISIBLE);
			viewContract.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	// 更改拜访次数
	private void changeVisitCount() {
		int visitNum = 1;
		if (customerModel != null
				&& !TextUtils.isEmpty(customerModel.getVisit_count())) {
			visitNum = CommonUtil.parseInteger(customerModel.getVisit_count()) + 1;
		}
		if (customerModel != null) {
			customerModel.setVisit_count(visitNum + "");
		}
		tvVisNum.setText(visitNum + "");
	}

	// 更改联系人次数
	private void changeConCount() {
		int contactCount = 1;
		if (customerModel != null
				&& !TextUtils.isEmpty(customerModel.getContact_count())) {
			contactCount = CommonUtil.parseInteger(customerModel
					.getContact_count()) + 1;
		}
		if (customerModel != null) {
			customerModel.setContact_count(contactCount + "");
		}
		tvConNum.setText(contactCount + "");
	}

	// 更改机会数
	private void changeChanceCount() {
		int chanceCount = 1;
		if (customerModel != null
				&& !TextUtils.isEmpty(customerModel.getSchance_count())) {
			chanceCount = CommonUtil
					.parseInteger(customerModel.getSchance_count()) + 1;
		}
		if (customerModel != null) {
			customerModel.setSchance_count(chanceCount + "");
		}
		tvChanceNum.setText(chanceCount + "");
	}

	// 更改合同数
	private void changeContractCount() {
		int contractCount = 1;
		if (customerModel != null
				&& !TextUtils.isEmpty(customerModel.getContract_count())) {
			contractCount = CommonUtil.parseInteger(customerModel
					.getContract_count()) + 1;
		}
		if (customerModel != null) {
			customerModel.setContract_count(contractCount + "");
		}
		tvContractNum.setText(contractCount + "");
	}

	// 更多操作dialog
	private void showMoreOpDialog() {
		// Each item tag selects a branch in the click handler below. The delete item gets its own
		// style value and is added only when isCanDel is true.
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		funItems.add(new ListFunItem(2000, 0, "客户详情"));
		funItems.add(new ListFunItem(2001, 0, "新建签约机会"));
		funItems.add(new ListFunItem(2002, 0, "新建联系人"));

		funItems.add(new ListFunItem(2004, 0, "新建合同"));
		funItems.add(new ListFunItem(2014, 0, "更改客户状态"));
		funItems.add(new ListFunItem(2013, 0, "查看修改日志"));
		if (isCanDel) {
			funItems.add(new ListFunItem(2005, 2, "删除该客户"));
		}

		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem,
							Dialog dialog) {
						// The dialog is dismissed before any branch runs, so a branch that opens
						// another screen or dialog does not leave the list open behind it.
						if (dialog != null) {

							dialog.dismiss();
						}
						switch (funItem.getTag()) {
						case 2000: // 跳往客户详情
							gotoDetailActivity();
							break;
						// Request codes 83, 82 and 84 from these branches are the ones
						// onActivityResult handles to bump counts and refresh pages.
						case 2001: // 新建签约机会
							NavigationUtil.gotoChanceAddActivity(
									CustomerDetailTabActivity.this, cid, cname,
									"", 11,
									null, 83);

							break;

						case 2002: // 新建联系人
							NavigationUtil.gotoContactAddActivity(
									CustomerDetailTabActivity.this, cid, cname,
									"", 11,
									null, 82);

							break;
						case 2004: {// 新建合同
							Intent intent = new Intent(
									CustomerDetailTabActivity.this,
									ContractAddActivity.class);
							intent.putExtra("OPTION_TYPE", 11);
							intent.putExtra("cid", cid);
							intent.putExtra("cname", cname);
							startActivityForResult(intent, 84);
							gotoInAnim();
						}
							break;
						// Deletion always needs confirmation in a second dialog before delCustomer
						// is called.
						case 2005: // 删除客户
							CommonDialog
									.showDialog(
											CustomerDetailTabActivity.this,
											getString(R.string.freind_notifytip),
											"您确定要删除该客户吗",
											new CommonDialog.ICommonDialogListener() {

												@Override
												public void clickOk() {
													delCustomer();
												}

												@Override
												public void clickCancel() {

												}
											}, true);
							break;

						// Started without a request code that this class handles, so returning
						// from the log screen changes nothing here.
						case 2013: // 查看修改日志
							NavigationUtil.gotoCustomerLogActivity(
									CustomerDetailTabActivity.this, cid,1);

							break;
						// Skipped until the customer is loaded, because the current status
						// position comes from customerModel and the 122 result handler writes into
						// it.
						case 2014: // 更改客户状态
							if (customerModel == null) {
								break;
							}
							NavigationUtil
									.gotoCommonCusSelectListActivityChangeCusStatus(
											CustomerDetailTabActivity.this,
											cid,
											7,
											TypesUtil.getCusStatusPositionByKey(customerModel
													.getStatus()),
											122);
							break;

						default:
							break;
						}
					}
				});
	}

	// 选择拜访类型
	private void showVisitypeDialog() {
		// Items come from TypesUtil. The picked item's key and title are stored as the record type
		// and value. Tag 2 goes first to location selection, and every other tag opens the
		// record-add screen directly.
		CusDialogTools.createListImageStyleCustomDialog(this,
				TypesUtil.getVisiTypeFunItems(), R.style.CustomDialogOld,
				new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem,
							Dialog dialog) {
						if (dialog != null) {

							dialog.dismiss();
						}
						int tag = funItem.getTag();
						recordType = funItem.getKey();
						recordValue = funItem.getItemTitle();
						if (tag == 2) {
							NavigationUtil.gotoCommonSelLocationActivity(
									CustomerDetailTabActivity.this, cid,
									modelName, recordType, recordValue);
						} else {
							NavigationUtil.gotoCustomerRecordAddActivty(
									CustomerDetailTabActivity.this, cid,
									modelName, recordType, recordValue,
									"");
						}

					}
				});
	}

	// 关注/取消关注
	private void addOrDelFollow() {

		// isCare decides whether a click unfollows or follows. It and the button image change only
		// after the server confirms, so a failed request leaves the old state showing.
		if (isCare == 1) {
			showProgressDialog(R.string.submiting);
			CustomerApi.delFollow(getToken(), getUid(), getGid(), cid, "crm",
					"customer", new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject responseObj) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									CustomerDetailTabActivity.this, responseObj)) {
								isCare = 0;
								ToastUtil.showSucessToastView(
										CustomerDetailTabActivity.this, "取消成功");
								setBtnFollowRes();
							}
						}
					});
		} else {
			showProgressDialog(R.string.submiting);
			CustomerApi.addFollow(getToken(), getUid(), getGid(), cid, "crm",
					"customer", new ApiCallBack() {

						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject responseObj) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									CustomerDetailTabActivity.this, responseObj)) {
								isCare = 1;
								ToastUtil.showSucessToastView(
										CustomerDetailTabActivity.this, "关注成功");
								setBtnFollowRes();
							}
						}
					});
		}
	}

	// 添加跟进
	private void addRecord() {

		// Nothing is sent when the network is unavailable or the input is empty. Each case shows
		// its own toast and returns before the progress dialog appears.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
			return;
		}

		if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(this, "请输入内容");
			return;
		}

		showProgressDialog(R.string.submiting);

		// Posts the typed text as a visit of type "record" for this customer.
		CustomerVisitApi.addVisit(this, getToken(), getUid(), getGid(), cid,
				modelName, "record", "", etContent.getText().toString(), null,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject responseObj) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								CustomerDetailTabActivity.this, responseObj)) {
							// On success the keyboard is hidden, the record page reloads, the
							// input is cleared and the pager returns to page 0. The visit count
							// then goes up by one locally.
							SysUtil.hideInput(CustomerDetailTabActivity.this);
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

	// 删除客户
	private void delCustomer() {
		// On success a refresh command is broadcast for other customer screens, and this screen
		// closes with RESULT_OK. On failure the screen stays open.
		CustomerApi.deleteCustomerInfo(getToken(), getUid(), getGid(), cid,
				new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject responseObj) {
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								CustomerDetailTabActivity.this, responseObj)) {
							sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CUSTOMER_DATA,
									null);
							ToastUtil.showSucessToastView(
									CustomerDetailTabActivity.this,
									R.string.del_suc);
							setResult(Activity.RESULT_OK);
							finish();
							exitAnim();
						}

					}
				});
	}

	/**
	 * Scrolls the tab strip so the tab for the page, plus the swipe offset, sits scrollOffset
	 * pixels from the left edge. For example, a child at left 300 with offset 100 gives 400 - 60 =
	 * 340. Page 0 at rest gets no subtraction and scrolls to 0.
	 */
	private void scrollToChild(int position, int offset) {
		View selectedChild = lyScrollView.getChildAt(position);

		if (position > 0) {
			selectedChild = lyScrollView.getChildAt(position + 1);
		}

		int scrollX = 0;
		int newScrollX = 0;

		// When the child is missing the target starts at 0, and it becomes -60 when position or
		// offset is positive.
		if (selectedChild != null) {
			scrollX = selectedChild.getLeft();
			newScrollX = scrollX + offset;
		}

		if (position > 0 || offset > 0) {
			newScrollX = newScrollX - this.scrollOffset;
		}

		// Calls scrollTo only when the target differs from the last applied value, which avoids
		// repeated scrolls while onPageScrolled fires for each frame.
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;

			hslDetailTab.scrollTo(newScrollX, 0);
		}

	}
}
