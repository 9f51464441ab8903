/*
 * Provides a screen that either creates a new customer record or edits an existing one. The mode
 * comes from the int extra under OPTION_TYPE, and an optional CustomerModel may arrive under
 * CUS_DATA. onCreate binds the views and listeners and then reads the intent. When a model is
 * present, setDetailData copies its values into the views and into the string fields (cusLevel,
 * cusStatus, cusIndustry, share_ids, cityId) that are later submitted. Pickers opened from onClick
 * report back through onActivityResult and update those same fields. Adding calls
 * CustomerApi.addCustomer after validate; editing calls modifyCusInfo, whose success path writes
 * the values back into the model and returns it to the caller.
 */
package com.bravania.android.activity.customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.customer.common.ProvinceListActivity;
import com.bravania.android.model.User;
import com.bravania.android.model.common.City;
import com.bravania.android.model.common.Province;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.model.customer.Customer_Filed;
import com.bravania.android.model.customer.Customer_Shares;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新增客户
 * 
 */
public class CustomerAddActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Values expected under OPTION_TYPE. getIntentData configures the rows only for these two, so
	 * any other value leaves the visibility as the layout file sets it.
	 */
	public static final int OPTION_ADD = 11;
	public static final int OPTION_EDIT = 22;
	public static final String OPTION_TYPE = "OPTION_TYPE";
	/**
	 * The same key is used for the model received from the caller and for the edited model that
	 * setModifyResultOk returns.
	 */
	public static final String CUS_DATA = "CUS_DATA";
	View lyHeader;
	View lyVisTeams;
	View lyCusLevel;
	View lyCusStatu;
	View lyIndustry;
	
	TextView tvCusCity;
	
	EditText etCusAddress;// 客户地址
	EditText etCusMobileNo;// 电话号码
	EditText etRemark; // 备注信息
	EditText etCusFax;// 传真
	EditText etCusWebSite;// 网址

	TextView tvCreateUserName;// 创建者
	View lyCusCity;

	View lyConFax;// 传真
	View lyConWebSite;// 网址

	View lyCreate;
	View lyAddField;

	RoundedImageView imgHeader;
	EditText etCusName;// 客户名称
	TextView tvShareTeams;
	TextView tvCusLevel;
	TextView tvCusStatu;// 客户状态
	TextView tvIndustry;// 客户行业
	View lyBtnOK;
	View imgTeamsArrow;
	Button btnOK;

	
	View imgBtnDelName;
	View imgBtnDelAddress;
	View imgBtnDelPhone;
	View imgBtnDelFax;
	View imgBtnDelWebSite;

	int optionType;
	
	/**
	 * Stays empty unless a model arrives in the intent; modifyCusInfo sends it as the customer id.
	 */
	String cusId="";
	CustomerModel customerModel;
	/**
	 * Filled from the saved team and rebuilt from the team picker result. It is copied onto the
	 * model after an edit only when share_ids is also non-empty.
	 */
	List<Customer_Shares> shareUsers = new ArrayList<Customer_Shares>();

	/**
	 * Starts non-empty, so validateHasInputData returns true while this still holds its initial
	 * value, and a back press then prompts before leaving.
	 */
	String cusLevel = "0";// 等级
	String cusStatus = "";// 客户状态
	/**
	 * Holds the display text chosen in the industry picker, not a key, while cusStatus and
	 * cusLevel hold keys.
	 */
	String cusIndustry = "";// 客户所属行业
	/**
	 * Comma-separated user ids, built in setDetailData or taken from the team picker result. It
	 * passes through CommonUtil.getSubmitFortUserIdsStr before submission.
	 */
	String share_ids = "";// 团队成员id
	String cityId = "";
	/**
	 * Raw path of the cropped header photo; addCustomer and modifyCusInfo turn it into a File only
	 * when it is non-empty.
	 */
	String headerFilePath = "";

	/**
	 * Each entry has the form "TAG,flag", where flag 1 shows the matching optional row and any
	 * other number hides it; initViews seeds every entry with 0.
	 */
	ArrayList<String> selStrings = new ArrayList<String>();// 字段列表
	/**
	 * Read only by onBackPressed; while it is false, back in edit mode exits without a prompt.
	 */
	boolean isEditable = false;

	/**
	 * These three positions are handed to the list pickers so they reopen on the previous choice;
	 * onActivityResult updates them from SEL_POSITON.
	 */
	int defaultStatusPos = 0;
	int cusLeaveDefaultSelItem = 0;// 等级默认选择项
	int cusIndustyDefaultPos = 0;// 默认所属行业的选择项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be bound before listeners are attached, and the intent is
		// read last because setDetailData writes into those views.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_add);
		initViews();
		setListener();

		getIntentData();
	}

	private void initViews() {
		// Only a placeholder; getIntentData replaces the title for each mode.
		setTitle("新增客户");
		setImgBtnLeftListenr(this);
		hideImgBtnRight();

		lyHeader = findViewById(R.id.lyHeader);
		lyVisTeams = findViewById(R.id.lyVisTeams);
		lyCusLevel = findViewById(R.id.lyCusLevel);
		lyCusStatu = findViewById(R.id.lyCusStatu);
		lyIndustry = findViewById(R.id.lyIndustry);
		lyCusCity = findViewById(R.id.lyCusCity);
		lyConFax = findViewById(R.id.lyConFax);
		lyConWebSite = findViewById(R.id.lyConWebSite);
		lyCreate = findViewById(R.id.lyCreate);
		lyAddField = findViewById(R.id.lyAddField);
		lyBtnOK = findViewById(R.id.lyBtnOK);

		imgTeamsArrow = findViewById(R.id.imgTeamsArrow);
		imgHeader = (RoundedImageView) findViewById(R.id.imgHeader);

		etCusName = (EditText) findViewById(R.id.etCusName);
		etCusAddress = (EditText) findViewById(R.id.etCusAddress);
		etCusMobileNo = (EditText) findViewById(R.id.etCusMobileNo);
		etCusFax = (EditText) findViewById(R.id.etCusFax);
		etCusWebSite = (EditText) findViewById(R.id.etCusWebSite);
		etRemark = (EditText) findViewById(R.id.etRemark);

		// 点击删除键
		imgBtnDelName = findViewById(R.id.imgBtnDelName);
		imgBtnDelAddress = findViewById(R.id.imgBtnDelAddress);
		imgBtnDelPhone = findViewById(R.id.imgBtnDelPhone);
		imgBtnDelFax = findViewById(R.id.imgBtnDelFax);
		imgBtnDelWebSite = findViewById(R.id.imgBtnDelWebSite);

		CommonViewUtil.addEditTextWatch(etCusName, imgBtnDelName);
		CommonViewUtil.addEditTextWatch(etCusAddress, imgBtnDelAddress);
		CommonViewUtil.addEditTextWatch(etCusMobileNo, imgBtnDelPhone);
		CommonViewUtil.addEditTextWatch(etCusFax, imgBtnDelFax);
		CommonViewUtil.addEditTextWatch(etCusWebSite, imgBtnDelWebSite);

		tvShareTeams = (TextView) findViewById(R.id.tvShareTeams);
		tvCusLevel = (TextView) findViewById(R.id.tvCusLevel);
		tvCusStatu = (TextView) findViewById(R.id.tvCusStatu);
		tvIndustry = (TextView) findViewById(R.id.tvIndustry);
		
		tvCusCity = (TextView) findViewById(R.id.tvCusCity);
		tvCreateUserName = (TextView) findViewById(R.id.tvCreateUserName);
		btnOK = (Button) findViewById(R.id.btnOK);

		// Cleared first so the list holds exactly one entry per field. For example, a field whose
		// tag is CONTACT_FAX becomes "CONTACT_FAX,0", meaning hidden.
		selStrings.clear();

		for (Customer_Filed item : TypesUtil.getCustomerAddFields()) {
			StringBuffer sb = new StringBuffer();
			sb.append(item.getTag()).append(",");
			sb.append("0");
			selStrings.add(sb.toString());
		}

	}

	private void setListener() {
		lyHeader.setOnClickListener(this);
		lyVisTeams.setOnClickListener(this);
		lyCusStatu.setOnClickListener(this);// 客户状态
		lyCusLevel.setOnClickListener(this);
		lyIndustry.setOnClickListener(this);// 所属行业
		
		lyCusCity.setOnClickListener(this);
		lyAddField.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		// Photo cropping is enabled, and the handler below receives the cropped file path.
		setCropPhoto(true);
		setCropPhotoHandler(new BaseActivity.ICropPhotoHandler() {

			@Override
			public void cropPhoto(String photoPath) {
				String imageUri = photoPath;
				if (!imageUri.contains("file://"))
					imageUri = new StringBuffer().append("file://")
							.append(imageUri).toString();
				imgHeader.setTag(imageUri);
				LogUtil.d("jife", "adapter  imageUri:" + imageUri);

				ImageLoader.getInstance().displayImage(imageUri, imgHeader,
						BaseApplication.getUserCircularHeaderDisplayOptions());
				CommonViewUtil.setRoundImageView(imgHeader);

				// The unprefixed path is kept for upload, because a File is built from it. A
				// non-empty value also makes validateHasInputData true.
				headerFilePath = photoPath;
				LogUtil.d("jife", "==" + "photoPath==" + photoPath);
			}
		});
	}

	private void getIntentData() {
		optionType = getIntentIntByKey(OPTION_TYPE);
		customerModel = (CustomerModel) getIntentObjectByKey(CUS_DATA);
		// The model is applied before the mode branch, so in add mode the default status below
		// overwrites any status the model carried.
		if (customerModel != null) {
			cusId = customerModel.getCid();
			setDetailData();
		}

		if (optionType == OPTION_ADD) {
			setTitle("新增客户");
			// The default status key lets validate pass its status check without the user opening
			// the status picker, which is hidden in add mode.
			cusStatus = "cbgt";// 默认客户状态
			tvCusStatu.setText(TypesUtil.getCusStatusByKey(cusStatus));

			// In add mode these rows start hidden; the field picker result (case 100 in
			// onActivityResult) can show them again.
			lyCusLevel.setVisibility(View.GONE);// 客户等级
			lyCusStatu.setVisibility(View.GONE);// 客户状态
			lyIndustry.setVisibility(View.GONE);// 所属行业
			lyCreate.setVisibility(View.GONE);// 创建者
			lyCusCity.setVisibility(View.GONE);// 所属城市
			lyConFax.setVisibility(View.GONE);// 传真
			lyConWebSite.setVisibility(View.GONE);// 网址
			lyAddField.setVisibility(View.VISIBLE);
			lyBtnOK.setVisibility(View.VISIBLE);// 新增按钮

			lyVisTeams.setEnabled(true);
			imgTeamsArrow.setVisibility(View.VISIBLE);
		} else if (optionType == OPTION_EDIT) {
			setTitle("编辑客户");
			lyVisTeams.setEnabled(true);
			
			imgTeamsArrow.setVisibility(View.VISIBLE);
			
			lyCusLevel.setVisibility(View.VISIBLE);// 客户等级
			lyCusStatu.setVisibility(View.VISIBLE);// 客户状态
			lyCreate.setVisibility(View.VISIBLE);// 创建者
			lyIndustry.setVisibility(View.VISIBLE);// 所属行业
			lyCusCity.setVisibility(View.VISIBLE);// 所属城市
			lyConFax.setVisibility(View.VISIBLE);// 传真
			lyConWebSite.setVisibility(View.VISIBLE);// 网址

			// Edit mode hides the add button and the field picker, so saving goes only through the
			// right menu item, which calls modifyCusInfo.
			lyAddField.setVisibility(View.GONE);
			lyBtnOK.setVisibility(View.GONE);
			showRightTvMenuAndListener("保存", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					modifyCusInfo();
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		// Edit mode with isEditable false leaves at once; otherwise the user is asked to confirm
		// only when validateHasInputData finds something entered.
		if (!isEditable && optionType != OPTION_ADD) {
			back();
		} else {
			if (validateHasInputData()) {
				CommonDialog.showDialog(this,
						getString(R.string.freind_notifytip), "是否放弃当前数据的提交?",
						new CommonDialog.ICommonDialogListener() {

							@Override
							public void clickOk() {
								back();
							}

							@Override
							public void clickCancel() {

							}
						});
			} else {
				back();
			}
		}
	}

	/**
	 * Calls the superclass directly so the confirmation logic in the override is not run again.
	 */
	private void back() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK change nothing here, but super.onActivityResult is still
		// called below.
		if (resultCode == RESULT_OK) {
			String typeValue = IntentUtil.getIntentStringByKey(data,
					"SEL_TYPEVALUE");// 通用列表选择的value
			String typeKey = IntentUtil.getIntentStringByKey(data,
					"SEL_TYPEKEY");// 通用列表选择的key

			int defaultSelPos = IntentUtil.getIntentIntByKey(data,
					"SEL_POSITON");
			LogUtil.d("jife", "=onActivityResult＝typeKey:=" + typeKey
					+ "=typeValue=" + typeValue);
			// Codes 114, 112, 113 and 110 match the request codes passed in onClick for industry,
			// status, level and city.
			switch (requestCode) {
			// 所属行业
			case 114:
				cusIndustyDefaultPos = defaultSelPos;
				cusIndustry = typeValue;
				tvIndustry.setText(typeValue);// 行业
				CommonViewUtil.setTextTextColorBlack(tvIndustry);
				break;
			// 选择客户状态
			case 112:
				defaultStatusPos = defaultSelPos;
				cusStatus = typeKey;
				tvCusStatu.setText(typeValue);// 状态
				CommonViewUtil.setTextTextColorBlack(tvCusStatu);
				break;
			// 选择客户等级
			case 113:
				cusLeaveDefaultSelItem = defaultSelPos;
				cusLevel = typeKey;
				LogUtil.d("jife", "========");
				tvCusLevel.setText(typeValue);// 等级
				CommonViewUtil.setTextTextColorBlack(tvCusLevel);
				break;

			// 选择所属城市
			case 110:
				tvCusCity
						.setText(IntentUtil.getIntentStringByKey(data, "PNAME")
								+ " "
								+ IntentUtil.getIntentStringByKey(data, "CNAME"));
				CommonViewUtil.setTextTextColorBlack(tvCusCity);
				cityId = IntentUtil.getIntentStringByKey(data, "CID");
				break;
			// 选择团队成员
			case 41:
				if (data != null) {
					String selNames = IntentUtil.getIntentStringByKey(data,
							"name");
					String selUids = IntentUtil.getIntentStringByKey(data,
							"uid");

					// share_ids is replaced even when names are empty, but the label and
					// shareUsers are rebuilt only when both strings are non-empty.
					share_ids = selUids;

					if (!TextUtils.isEmpty(share_ids)
							&& !TextUtils.isEmpty(selNames)) {
						tvShareTeams.setText(selNames);// 团队成员
						CommonViewUtil.setTextTextColorBlack(tvShareTeams);
						// 组装选择的人员对象
						shareUsers.clear();
						// Ids and names are paired by index. For uid "a,b,c" and names "x,y",
						// three users are built and the third gets no nickname.
						String[] uidArray = share_ids.split(",");
						String[] names = selNames.split(",");
						for (int i = 0; i < uidArray.length; i++) {
							User user = new User();
							user.setUid(uidArray[i]);
							if (i < names.length)
								user.setNickname(names[i]);
							Customer_Shares us = new Customer_Shares();
							us.setUser(user);
							shareUsers.add(us);

						}

					}

				}
				break;
			// 添加新字段
			case 100:
				// The returned list replaces selStrings, so the next field picker opens with these
				// flags. Every item must contain a comma followed by an integer; otherwise split
				// indexing or parseInt throws.
				selStrings = IntentUtil.getIntentStringArrayList(data,
						"SEL_MODELS");
				for (String item : selStrings) {
					String[] itemArrays = item.split(",");
					String tag = itemArrays[0];
					int intSelFalg = Integer.parseInt(itemArrays[1]);
					View layout = null;
					if (tag.equals("CUSTOMER_LEVEL")) {
						layout = lyCusLevel;// 客户等级
					} else if (tag.equals("CUSTOMER_STATUS")) {
						layout = lyCusStatu;// 客户状态
					} else if (tag.equals("CUSTOMER_INDUSTRY")) {
						layout = lyIndustry;// 所属行业
					} else if (tag.equals("CONTACT_CITY")) {
						layout = lyCusCity;// 所属城市
					} else if (tag.equals("CONTACT_FAX")) {
						layout = lyConFax;// 传真
					} else if (tag.equals("CONTACT_WEBSITE")) {
						layout = lyConWebSite;// 网址
					}
					// A tag not matched above leaves layout null and is skipped. Only flag 1 shows
					// a row; any other value hides it.
					if (intSelFalg == 1 && layout != null) {// 显示
						layout.setVisibility(View.VISIBLE);
					} else {
						if (layout != null) {
							layout.setVisibility(View.GONE);
						}
					}
				}
				break;

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		// 选择客户等级
		case R.id.lyCusLevel:
			// The int picks the picker's list (1 here, 3 for status, 2 for industry). The stored
			// position preselects the last choice, and the result returns under 113.
			NavigationUtil.gotoCommonCusSelectListActivity(this,
					1,
					cusLeaveDefaultSelItem,
					113);
			break;
		// 选择团队成员
		case R.id.lyVisTeams:
			gotoSelectPeoCommonTabActivity(false,
					70);
			break;
		// 选择客户状态
		case R.id.lyCusStatu:
			NavigationUtil.gotoCommonCusSelectListActivity(this,
					3,
					defaultStatusPos,
					112);
			break;

		// 选择所属行业
		case R.id.lyIndustry:
			NavigationUtil
					.gotoCommonCusSelectListActivity(
							this,
							2,
							cusIndustyDefaultPos,
							114);
			break;
		// 选择所属城市
		case R.id.lyCusCity:
			// The province/city picker returns PNAME, CNAME and CID, which case 110 reads.
			startActivityForResult(new Intent(this, ProvinceListActivity.class),
					110);
			gotoInAnim();
			break;
		// 添加字段
		case R.id.lyAddField:
			// The current selStrings is passed so the field picker starts from the flags now in
			// effect.
			NavigationUtil
					.gotoCommonAddFieldActivity(
							this,
							1,
							selStrings);
			break;
		case R.id.lyHeader:
			showSelPhotoDialog();
			break;
		// 添加客户
		case R.id.btnOK:
			addCustomer();
			break;
		}
	}

	private void showSelPhotoDialog() {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// 19944: 拍照, 19933: 本地相册
		funItems.add(new ListFunItem(19944, 0,
				getString(R.string.sel_camera)));
		funItems.add(new ListFunItem(19933, 0,
				getString(R.string.sel_locpoto)));
		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {

					@Override
					public void listViewOnItemOnclicListener(
							ListFunItem funItem, Dialog dialog) {
						// Any tag other than these two only closes the dialog.
						if (funItem.getTag() == 19944) {
							takePhoto();
						} else if (funItem.getTag() == 19933) {
							startSelPhoto();
						}
						if (dialog != null)
							dialog.dismiss();
					}

				});
	}

	/**
	 * Fills the views from customerModel, and the saved level, status, industry, city and team that
	 * modifyCusInfo sends. getShares() must not return null, because the loop reads its size.
	 */
	private void setDetailData() {
		// The server thumbnail path is relative, so GlobalConfig.BASE_URL is prefixed. Without a
		// thumbnail, the default round header is shown.
		if (customerModel.getHeadimg() != null
				&& !TextUtils.isEmpty(customerModel.getHeadimg().getThumbs())) {
			ImageLoader.getInstance().displayImage(
					GlobalConfig.BASE_URL + customerModel.getHeadimg().getThumbs(),
					imgHeader,
					BaseApplication.getUserCircularHeaderDisplayOptions());
			CommonViewUtil.setRoundImageView(imgHeader);
		} else {
			imgHeader.setImageResource(R.drawable.ic_default_header_circular);
		}

		etCusName.setText(customerModel.getName());// 客户名字
		List<Customer_Shares> users = customerModel.getShares();// 团队成员
		StringBuffer sbNames = new StringBuffer();
		StringBuffer ids = new StringBuffer();
		// The separator is added whenever i is not the last index, so a skipped entry with no user
		// at the end leaves a trailing comma. For example, shares [A, B, no user] give "A,B,".
		for (int i = 0; i < users.size(); i++) {
			Customer_Shares item = users.get(i);
			if (item.getUser() != null) {
				sbNames.append(item.getUser().getNickname());
				ids.append(item.getUser().getUid());
				// shareUsers is not cleared here; this relies on setDetailData running once, from
				// getIntentData.
				shareUsers.add(item);
				if (i != users.size() - 1) {
					sbNames.append(",");
					ids.append(",");
				}
			}
		}
		share_ids = ids.toString();
		if (sbNames.toString().length() > 0) {
			tvShareTeams.setText(sbNames.toString());
			CommonViewUtil.setTextTextColorBlack(tvShareTeams);
		}

		LogUtil.d("jife", "customerModel.getLevel():"
				+ customerModel.getLevel());
		// 客户等级
		if (!TextUtils.isEmpty(customerModel.getLevel())) {
			// The level key is kept even when TypesUtil has no label for it, in which case the
			// label view keeps its layout text.
			cusLevel = customerModel.getLevel();
			if (!TextUtils.isEmpty(TypesUtil.getCusLevelByKey(customerModel
					.getLevel()))) {
				tvCusLevel
						.setText(TypesUtil.getCusLevelByKey(customerModel
								.getLevel()));
				CommonViewUtil.setTextTextColorBlack(tvCusLevel);
			}
		}

		LogUtil.d("jife", "customerModel.getStatus():"
				+ customerModel.getStatus());
		// 客户状态
		if (!TextUtils.isEmpty(customerModel.getStatus())) {
			cusStatus = customerModel.getStatus();
			tvCusStatu.setText(TypesUtil.getCusStatusByKey(customerModel
					.getStatus()));
			CommonViewUtil.setTextTextColorBlack(tvCusStatu);
		}

		// 所属行业
		if (!TextUtils.isEmpty(customerModel.getIndustry())) {
			cusIndustry = customerModel.getIndustry();
			tvIndustry.setText(customerModel.getIndustry());// 客户所属的行业
			CommonViewUtil.setTextTextColorBlack(tvIndustry);
		}
		// Copied without a check, so an empty or null city from the model is what gets submitted
		// unless the city picker replaces it.
		cityId = customerModel.getCity();// 所属城市
		// 创建者
		if (customerModel.getUser() != null) {
			tvCreateUserName.setText(customerModel.getUser().getNickname());
			CommonViewUtil.setTextTextColorBlack(tvCreateUserName);
		}
		// 归属区域
		if (!TextUtils.isEmpty(customerModel.getArea())) {
			// The model's area is shown in the address field, and both submit calls send this
			// field's text as the area.
			etCusAddress.setText(customerModel.getArea());// 归属区域
		}

		LogUtil.d("jife", "customerModel.getCity():"
				+ customerModel.getCity());
		// 所属城市
		if (!TextUtils.isEmpty(customerModel.getCity())) {
			// The city label is set only when the id resolves to a City that has a province id;
			// otherwise cityId is still kept.
			City curCity = City.getCityById(customerModel.getCity());
			if (curCity != null) {
				if (!TextUtils.isEmpty(curCity.getPid())) {
					String proName = Province.getProvinceNameByPid(curCity
							.getPid());
					tvCusCity.setText(proName + " " + curCity.getCityName());// 所属城市
					CommonViewUtil.setTextTextColorBlack(tvCusCity);
				}
			}
		}

		// 电话
		if (!TextUtils.isEmpty(customerModel.getPhone())) {
			etCusMobileNo.setText(customerModel.getPhone());
		}
		// 传真
		if (!TextUtils.isEmpty(customerModel.getFax())) {
			etCusFax.setText(customerModel.getFax());
		}

		// 网址
		if (!TextUtils.isEmpty(customerModel.getWeb_site())) {
			etCusWebSite.setText(customerModel.getWeb_site());
		}

		// 备注
		if (!TextUtils.isEmpty(customerModel.getRemark())) {
			etRemark.setText(customerModel.getRemark());
		}

	}

	/**
	 * True as soon as any text field has text, a photo was cropped, or industry, status or level
	 * is non-empty; the || chain stops at the first hit.
	 */
	private boolean validateHasInputData() {
		return editTextHasValue(etCusName) || editTextHasValue(etCusAddress)
				|| editTextHasValue(etCusMobileNo)
				|| editTextHasValue(etCusFax)
				|| editTextHasValue(etCusWebSite)
				|| editTextHasValue(etRemark)
				|| !TextUtils.isEmpty(headerFilePath)
				|| !TextUtils.isEmpty(cusIndustry)
				|| !TextUtils.isEmpty(cusStatus)
				|| !TextUtils.isEmpty(cusLevel);
	}

	private boolean editTextHasValue(EditText editText) {
		return !TextUtils.isEmpty(editText.getText().toString());
	}

	private boolean validate() {
		boolean result = false;
		// Checks run in order: empty name, whitespace-only name, then empty status. The first
		// failure shows its toast and returns false.
		if (TextUtils.isEmpty(etCusName.getText().toString())) {
			ToastUtil.showMessage(this, "请输入客户名称");
		} else if (StringUtil.isWhiteSpace(etCusName.getText().toString())) {
			ToastUtil.showMessage(this, "客户名称不能全为空格");
		} else if (TextUtils.isEmpty(cusStatus)) {// 客户状态
			ToastUtil.showMessage(this, "请选择客户状态");
		} else {
			result = true;
		}
		return result;
	}

	// 新增
	private void addCustomer() {
		// Network is checked before validation, so with no connection the validation toasts never
		// appear.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		} else {
			File headerFile = null;
			if (!TextUtils.isEmpty(headerFilePath)) {
				headerFile = new File(headerFilePath);
			}
			if (validate()) {
				showProgressDialog(R.string.submiting);
				// The field order must match CustomerApi.addCustomer's parameters. The share ids
				// are converted by CommonUtil before they are sent.
				CustomerApi
						.addCustomer(
								this,
								getToken(),
								getUid(),
								getGid(),
								etCusName.getText().toString(),
								cusIndustry,
								etCusAddress.getText().toString(),
								etCusFax.getText().toString(),
								etCusWebSite.getText().toString(),
								etCusMobileNo.getText().toString(),
								cityId,
								etRemark.getText().toString(),
								cusLevel,
								CommonUtil
										.getSubmitFortUserIdsStr(share_ids),
								cusStatus, headerFile, new ApiCallBack() {

									@Override
									public void onGetResult(String requestUrl,
											int statusCode,
											JSONObject response) {
										closeProgressDialog();
										// On failure the dialog is already closed and the screen
										// stays open with the input intact. Success returns
										// RESULT_OK with no data.
										if (ErrorCodeUtil.checkStatusCode(
												statusCode, CustomerAddActivity.this,
												response)) {
											UmengEventUtil.uploadFunEvent(
													CustomerAddActivity.this, "新增客户");
											ToastUtil.showSucessToastView(
													CustomerAddActivity.this,
													R.string.submit_suc);
											setResult(RESULT_OK);
											finish();
											exitAnim();
										}
									}
								});
			}
		}
	}
	
	//修改客户信息
	private void modifyCusInfo(){
		// The progress dialog is opened before the request and closed first thing in the callback,
		// whatever the status.
		showProgressDialog(R.string.changing);
		File headerFile = null;
		if (!TextUtils.isEmpty(headerFilePath)) {
			headerFile = new File(headerFilePath);
		}
		//修改客户信息
		CustomerApi.modifyCustomerInfo(this, getToken(), getUid(), getGid(),
				cusId,
				etCusName.getText().toString(),
				cusIndustry,
				etCusAddress.getText().toString(),// 归属区域
				etCusFax.getText().toString(),//传真
				etCusWebSite.getText().toString(),//网址
				etCusMobileNo.getText().toString(),// 手机
				cityId,// 客户所在城市
				etRemark.getText().toString(),// 备注
				cusLevel,// 客户等级
				CommonUtil.getSubmitFortUserIdsStr(share_ids),// 团队成员
				cusStatus, headerFile, new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						closeProgressDialog();
						if (ErrorCodeUtil.checkStatusCode(statusCode,
								CustomerAddActivity.this, response)) {
							//发送刷新广播
							sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CUSTOMER_DATA, null);
							ToastUtil.showSucessToastView(
									CustomerAddActivity.this,
									R.string.change_suc);
							setModifyResultOk();
						}
					}
				});
	}
	private  void setModifyResultOk() {
		 
		// Only non-empty values overwrite the model, so a field cleared by the user keeps its old
		// value in the returned model. customerModel must be non-null here.
		if(!TextUtils.isEmpty(etCusName.getText().toString()))
			customerModel.setName(etCusName.getText().toString());
		
		if(!TextUtils.isEmpty(cusLevel))
			customerModel.setLevel(cusLevel);
		
		if(!TextUtils.isEmpty(cusStatus))
			customerModel.setStatus(cusStatus);
		
		// The picked team replaces the model's shares only when both the id string and the built
		// list are non-empty.
		if(!TextUtils.isEmpty(share_ids)&&shareUsers.size()>0)
			customerModel.setShares(shareUsers);
		
		if(!TextUtils.isEmpty(cusIndustry))
			customerModel.setIndustry(cusIndustry);
		
		if(!TextUtils.isEmpty(cityId))
			customerModel.setCity(cityId);
		
		if(!TextUtils.isEmpty(etCusAddress.getText().toString()))
			customerModel.setArea(etCusAddress.getText().toString());
		
		if(!TextUtils.isEmpty(etCusMobileNo.getText().toString()))
			customerModel.setPhone(etCusMobileNo.getText().toString());
		
		if(!TextUtils.isEmpty(etCusFax.getText().toString()))
			customerModel.setFax(etCusFax.getText().toString());
		
		if(!TextUtils.isEmpty(etCusWebSite.getText().toString()))
			customerModel.setWeb_site(etCusWebSite.getText().toString());
		
		if(!TextUtils.isEmpty(etRemark.getText().toString()))
			customerModel.setRemark(etRemark.getText().toString());

		Intent intent = new Intent();
		// The caller receives the updated model under the same key it used to pass it in.
		intent.putExtra(CUS_DATA, customerModel);
		setResult(RESULT_OK, intent);
		finish();
		exitAnim();
	}

}
