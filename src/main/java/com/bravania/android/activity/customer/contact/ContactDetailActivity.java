/*
 * Loads one contact from the server by the id passed in the CONTACT_ID extra and shows its fields,
 * and lets the user call or text its numbers. Control runs from onCreate through getIntentData to
 * getDetailInfo, whose callback hands the parsed model to setDetailData. setDetailData fills the
 * views and stores phone, mobileNo1 and mobileNo2, which onClick later reads. The Edit menu opens
 * the contact edit screen under request code 151. A successful edit sets isHasChanged, redisplays
 * the contact and reloads it, and back then returns RESULT_OK with an isHasChanged extra so the
 * caller can refresh.
 */
package com.bravania.android.activity.customer.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerContactApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.common.City;
import com.bravania.android.model.common.Province;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 联系人详情
 *
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent extra key under which callers pass the id of the contact to show.
	 */
	public static final  String CONTACT_ID="CONTACT_ID";
 
 	TextView tvConName;
 	TextView tvCusName;
	TextView tvConPosition;
	TextView tvConDept;
	TextView tvGender;
	TextView tvConPhone;
	TextView tvConMobileNo1;
	TextView tvConMobileNo2;
	TextView tvConEmail;
	TextView tvCity;
	TextView tvAddress;
	TextView tvBirth;
 	TextView tvWeibo;
	TextView tvRemark;
	
	RoundedImageView imgHeader;
	


	ImageButton imgBtnPhone;
	ImageButton imgBtnMobile1;
	ImageButton imgBtnMobile2;

	/**
	 * contactId and the three numbers start empty. Only setDetailData fills the numbers, and only
	 * when the model has them, so the call buttons do nothing useful before data arrives.
	 */
	String contactId="";
	String phone="";
	String mobileNo1="";
	String mobileNo2="";
	/**
	 * Last loaded or edited contact, also passed to the edit screen; it is still null if Edit is
	 * tapped before the first load returns.
	 */
	Customer_ContactModel detailData;
	
	/**
	 * Set after a successful edit so that leaving this screen tells the caller to reload.
	 */
	boolean isHasChanged=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_contact_detail);
		initViews();
		// initViews must run first, because the load callback writes into the views it looks up.
		getIntentData();

	}
	
 	@Override
	public void onBackPressed() {
		// After an edit the screen finishes with RESULT_OK and isHasChanged set to true; otherwise
		// the default back handling runs and no result is set.
		if (isHasChanged) {
			  exitAnim();
		 		Intent data=new Intent();
				data.putExtra("isHasChanged", true);
				setResult(RESULT_OK, data);
				finish();
	 			exitAnim();
		  
		}else {
  			super.onBackPressed();
		}
	}
	private void initViews() {
 		setTitle("联系人详情");
		setImgBtnLeftListenr(this);
 		hideImgBtnRight();
 		// The 151 passed here is the request code that onActivityResult checks.
 		showRightTvMenuAndListener("编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 22: contact type, 151: request code for editing the contact
				NavigationUtil.gotoContactAddActivity(ContactDetailActivity.this, "", "", "", 22, detailData, 151);
			}
		});
		
		imgHeader=(RoundedImageView) findViewById(R.id.imgHeader);
		
 		tvConName = (TextView) findViewById(R.id.tvConName);
		tvCusName= (TextView) findViewById(R.id.tvCusName);
		tvConPosition= (TextView) findViewById(R.id.tvConPosition);
		tvConDept= (TextView) findViewById(R.id.tvConDept);
		tvGender= (TextView) findViewById(R.id.tvGender);
		tvConPhone= (TextView) findViewById(R.id.tvConPhone);
		tvConMobileNo1= (TextView) findViewById(R.id.tvConMobileNo1);
		tvConMobileNo2= (TextView) findViewById(R.id.tvConMobileNo2);
		tvConEmail= (TextView) findViewById(R.id.tvConEmail);
		tvCity= (TextView) findViewById(R.id.tvCity);
		tvAddress= (TextView) findViewById(R.id.tvAddress);
		tvBirth= (TextView) findViewById(R.id.tvBirth);
 		tvWeibo= (TextView) findViewById(R.id.tvWeibo);
		tvRemark= (TextView) findViewById(R.id.tvRemark);

		imgBtnPhone = (ImageButton) findViewById(R.id.imgBtnPhone);
		imgBtnMobile1 = (ImageButton) findViewById(R.id.imgBtnMobileNO1);
		imgBtnMobile2 = (ImageButton) findViewById(R.id.imgBtnMobileNO2);
		
		imgBtnPhone.setOnClickListener(this);
		imgBtnMobile1.setOnClickListener(this);
		imgBtnMobile2.setOnClickListener(this);

 	}
	
	private void getIntentData() {
		contactId = getIntentStringByKey(CONTACT_ID);  
		// With no id, no request is made and the views keep their layout defaults.
		if (!TextUtils.isEmpty(contactId)) {
			showProgressDialog(R.string.loading);
			getDetailInfo( );
		}
 	}

 	private void getDetailInfo( ) {
 		// The progress dialog is closed as soon as any response arrives, before the status is
 		// checked, so it also closes on failure.
 		CustomerContactApi.getContactDetail(getToken(), getUid(), getGid(), contactId, new ApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				closeProgressDialog();
  				if (ErrorCodeUtil.checkStatusCode(statusCode, ContactDetailActivity.this, response)) {
  					// The model is only parsed and shown when checkStatusCode accepts the
  					// response; a null parse result leaves the previous views unchanged.
  					detailData = JSONHelper.getObject(response, Customer_ContactModel.class);
					if (detailData != null) {
 	 					setDetailData(detailData);
					}
				}
			}
		});
 		
 	}
	
	/**
	 * Most fields show their value when it is non-empty. An empty value clears the
	 * text, and black text marks a filled-in value. The call buttons are shown
	 * or hidden to match their numbers.
	 */
	private void setDetailData(Customer_ContactModel contactModel) {
		// The thumbnail path is appended to GlobalConfig.BASE_URL to build the image URL; a
		// missing image object or empty path shows the default round header instead.
		if (contactModel.getHeadimg()!=null&&!TextUtils.isEmpty(contactModel.getHeadimg().getThumbs())) {
 			ImageLoader.getInstance().displayImage(GlobalConfig.BASE_URL+contactModel.getHeadimg().getThumbs(), imgHeader, BaseApplication.getUserCircularHeaderDisplayOptions());	
			CommonViewUtil.setRoundImageView(imgHeader);
		}else {
			imgHeader.setImageResource(R.drawable.ic_default_header_circular);
		}
		tvConName.setText(contactModel.getName());
		CommonViewUtil.setTextTextColorBlack(tvConName);
		
		// Without a linked customer object, the customer name view is left as it was.
		if (contactModel.getObj()!=null) {
			tvCusName.setText(contactModel.getObj().getName());
			CommonViewUtil.setTextTextColorBlack(tvCusName);
		}
		
		tvConPosition.setText("");
		if (!TextUtils.isEmpty(contactModel.getPosition())) {
			tvConPosition.setText(contactModel.getPosition());
			CommonViewUtil.setTextTextColorBlack(tvConPosition);
		}
		tvConDept.setText("");
		if (!TextUtils.isEmpty(contactModel.getDept_name())) {
			tvConDept.setText(contactModel.getDept_name());
			CommonViewUtil.setTextTextColorBlack(tvConDept);
		}
		
		String gender = contactModel.getGender();
		// The gender string is parsed as an integer: 0 shows 女, and any other value shows 男.
		if (CommonUtil.parseInteger(gender)==0) {
			tvGender.setText("女");
		}else {
			tvGender.setText("男");
		}
		CommonViewUtil.setTextTextColorBlack(tvGender);
		
		//set phone 
		tvConPhone.setText("");
		// Each number's call button is shown only when that number is present, so the buttons
		// never act on a number that isn't displayed.
		if (!TextUtils.isEmpty(contactModel.getPhone())) {
			tvConPhone.setText(contactModel.getPhone());
			imgBtnPhone.setVisibility(View.VISIBLE);
			phone=contactModel.getPhone();
			CommonViewUtil.setTextTextColorBlack(tvConPhone);
		}else {
			imgBtnPhone.setVisibility(View.GONE);
		}
		//set  mobile 
		tvConMobileNo1.setText("");
		// The mobile numbers open a call or SMS choice dialog, while the landline button in
		// onClick calls directly.
		if (!TextUtils.isEmpty(contactModel.getMobile_1())) {
			tvConMobileNo1.setText(contactModel.getMobile_1());
			imgBtnMobile1.setVisibility(View.VISIBLE);
			mobileNo1=contactModel.getMobile_1();
			CommonViewUtil.setTextTextColorBlack(tvConMobileNo1);
		}else {
			imgBtnMobile1.setVisibility(View.GONE);
		}
		tvConMobileNo2.setText("");
		if (!TextUtils.isEmpty(contactModel.getMobile_2())) {
			tvConMobileNo2.setText(contactModel.getMobile_2());
			imgBtnMobile2.setVisibility(View.VISIBLE);
			mobileNo2=contactModel.getMobile_2();
			CommonViewUtil.setTextTextColorBlack(tvConMobileNo2);
		}else {
			imgBtnMobile2.setVisibility(View.GONE);
		}
		tvConEmail.setText("");
		if (!TextUtils.isEmpty(contactModel.getEmail())) {
			tvConEmail.setText(contactModel.getEmail());
			CommonViewUtil.setTextTextColorBlack(tvConEmail);
		}
		
		tvAddress.setText("");
      	if (!TextUtils.isEmpty(contactModel.getAddress())) {
			tvAddress.setText(contactModel.getAddress());
			CommonViewUtil.setTextTextColorBlack(tvAddress); 
		}

		tvCity.setText("");
		// The city id is looked up locally and shown as the province name, a space and the city
		// name. If the city is not found or has no province id, the field stays empty.
		if (!TextUtils.isEmpty(contactModel.getCity())) {
			City curCity=City.getCityById(contactModel.getCity());
			if (curCity!=null&&!TextUtils.isEmpty(curCity.getPid()) ) {
				String proName=Province.getProvinceNameByPid(curCity.getPid());
				
				tvCity.setText(proName+" "+ curCity.getCityName()) ;
				CommonViewUtil.setTextTextColorBlack(tvCity);
			}
		}

		String birth=contactModel.getBirth();
		tvBirth.setText("");
		if (!TextUtils.isEmpty(birth)) {
 			tvBirth.setText(birth);
			CommonViewUtil.setTextTextColorBlack(tvBirth); 
		}
		
		tvWeibo.setText("");
		if (!TextUtils.isEmpty(contactModel.getWeibo())) {
			tvWeibo.setText(contactModel.getWeibo());
			CommonViewUtil.setTextTextColorBlack(tvWeibo);
		}
 		
		tvRemark.setText("");
		if (!TextUtils.isEmpty(contactModel.getRemark())) {
			tvRemark.setText(contactModel.getRemark());
			CommonViewUtil.setTextTextColorBlack(tvRemark);  
		}
	}
	
	private void showPhoneOrSmsDialog(final String phoneNum) {
		List<ListFunItem>funItems=new ArrayList<ListFunItem>();
		// Tags 1 and 2 are what the click listener uses to tell the call action from the SMS
		// action.
		funItems.add(new ListFunItem(1, 0,  getString(R.string.action_callphone)));
		funItems.add(new ListFunItem(2, 0,  getString(R.string.action_sms)));
		CusDialogTools.createListStyleCustomDialog(this, funItems, R.style.CustomDialogOld, new ListItemOnItemClickListener() {
			@Override
			public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog dialog) {
				if (funItem.getTag()==1) {
					IntentUtil.callPhone(ContactDetailActivity.this, phoneNum);	
				}else if (funItem.getTag()==2) {
					IntentUtil.sms(ContactDetailActivity.this, phoneNum);
				}
				// The dialog is closed after either choice.
				if (dialog!=null) { dialog.dismiss();}
			}
		});
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnPhone:
			if (!TextUtils.isEmpty(phone)) {
				IntentUtil.callPhone( ContactDetailActivity.this, phone);	
 			}else {
				// The button is hidden when there is no number, so this message covers only an
				// empty stored value.
				ToastUtil.showMessage(this,"电话号码为空");
			}
			break;
		case R.id.imgBtnMobileNO1:
			if (!TextUtils.isEmpty(mobileNo1)) {
 				showPhoneOrSmsDialog(mobileNo1);
			}
 			break;
		case R.id.imgBtnMobileNO2:
			if (!TextUtils.isEmpty(mobileNo2)) {
				showPhoneOrSmsDialog(mobileNo2);
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==151
				&&resultCode==RESULT_OK){
			// The edited model from the reply is shown at once, and the server reload started just
			// above replaces it when its response arrives.
			isHasChanged=true;
			getDetailInfo();
			detailData=(Customer_ContactModel) IntentUtil.getIntentObjectByKey(data, "CONTACT_DATA");
			if (detailData!=null) {
				setDetailData(detailData);
			}
  		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
