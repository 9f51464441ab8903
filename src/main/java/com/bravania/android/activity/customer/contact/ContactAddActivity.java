/*
 * Shows the form for adding or editing a contact that belongs to a customer. onCreate binds the
 * views, registers the click and photo-crop handlers, then reads the intent extras. The
 * OPTION_TYPE extra picks the mode: add submits through the OK button to addContact, and edit
 * submits through the right-hand "保存" menu to modifyChanceData. Picker screens report back through
 * onActivityResult, which fills shared fields such as cusId, gender, city, birth and
 * headerFilePath that both submit methods send. After a successful edit, the updated model goes
 * back in the result intent; after a successful add, only RESULT_OK is set.
 */
package com.bravania.android.activity.customer.contact;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerContactApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.customer.common.ProvinceListActivity;
import com.bravania.android.model.common.City;
import com.bravania.android.model.common.Province;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.model.customer.Customer_Filed;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * <br>
 * 类描述:客户>联系人>新增</br>
 */
public class ContactAddActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key for the screen mode; its expected values are OPTION_ADD (0x0B, 11) or
	 * OPTION_EDIT (0x16, 22).
	 */
	public static final String OPTION_TYPE="OPTION_TYPE";
	public static final int OPTION_ADD=0X0B;
	public static final int OPTION_EDIT=0X16;
	public static final String CONTACT_DATA="CONTACT_DATA";
	public static final String CID="CID";
	public static final String CNAME="CNAME";
	public static final String SCID="scid";
	/**
	 * Only set from the model passed in CONTACT_DATA, and only used by modifyChanceData to name
	 * the contact being changed.
	 */
	String contactId="";
	String scid="";
	String cusId="";
	String cusName="";
	/**
	 * Defaults to "1", which the display branches treat as male; a value that parses to 0 is shown
	 * as female.
	 */
	String gender="1";
	/**
	 * Holds a "yyyy-MM-dd" string from the date picker or the passed model; it stays empty until
	 * one of those sets it.
	 */
	String birth="";
	/**
	 * Holds the city id, not its name; the name is only shown in tvCity.
	 */
	String city="";
	int optionType;
	
	RoundedImageView imgHeader;
	/**
	 * Raw path of the cropped header photo; stays empty unless a photo is picked in this session,
	 * so no file is uploaded otherwise.
	 */
	String headerFilePath="";
	EditText etConName,etConPosition,etConDept,etConPhone,
	         etConMobileNo1,etConMobileNo2,etConEmail,etRemark,etAddress,etWeibo;
	TextView tvCusName,tvGender,tvBirth,tvCity;
	Button btnOK;
	View lySelLocContact,lyHeader,lyCusName,lyGender,lyDept,lyMobile2,
	     lyEmail,lyAddress,lyWeibo,lyCity,lyBirth,lyAddField,lyBtnOK;
	
	View imgBtnDelName,imgBtnDelPos,imgBtnDelDept,imgBtnDelPhone,imgBtnDelMobileNo1,imgBtnDelMobileNo2,
		    imgBtnDelEmail,imgBtnDelAddress,imgBtnDelWeibo;
	ImageView imgCusNameArrow;
	
	//字段标识及是否选中,格式为"tag,0"
	ArrayList<String> selStrings=new ArrayList<String>();

    Customer_ContactModel contactModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before setListener and getIntentData, because both of those use the
		// views it looks up.
		setContentLayout(R.layout.customer_contact_add);
		initViews();
		setListener();
		getIntentData();
	}

	private void initViews() {
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		
		lySelLocContact=findViewById(R.id.lySelLocContact);
		lyHeader=findViewById(R.id.lyHeader);
		lyCusName=findViewById(R.id.lyCusName);
		lyGender=findViewById(R.id.lyGender);
		lyDept=findViewById(R.id.lyDept);
		lyMobile2=findViewById(R.id.lyMobile2);
		lyEmail=findViewById(R.id.lyEmail);
		lyAddress=findViewById(R.id.lyAddress);
		lyWeibo=findViewById(R.id.lyWeibo);
		lyCity=findViewById(R.id.lyCity);
		lyBirth=findViewById(R.id.lyBirth);
		lyAddField=findViewById(R.id.lyAddField);
		lyBtnOK=findViewById(R.id.lyBtnOK);
		imgCusNameArrow=(ImageView)findViewById(R.id.imgCusNameArrow);
		
		// Starts with every optional field unselected, one entry per field from
		// TypesUtil.getContactAddFields; for example, a field tagged CONTACT_DEPT gives
		// "CONTACT_DEPT,0".
		selStrings.clear();
		for (Customer_Filed item :TypesUtil.getContactAddFields()) {
			StringBuffer sb=new StringBuffer();
			sb.append(item.getTag()).append(",");
			sb.append("0");
			selStrings.add(sb.toString());
		}
		
		imgHeader=(RoundedImageView)findViewById(R.id.imgHeader);
		
		etConName=(EditText)findViewById(R.id.etConName);
		etConPosition=(EditText)findViewById(R.id.etConPosition);
		etConDept=(EditText)findViewById(R.id.etConDept);
		etConPhone=(EditText)findViewById(R.id.etConPhone);
		etConMobileNo1=(EditText)findViewById(R.id.etConMobileNo1);
		etConMobileNo2=(EditText)findViewById(R.id.etConMobileNo2);
		etConEmail=(EditText)findViewById(R.id.etConEmail);
		etRemark=(EditText)findViewById(R.id.etRemark);
		etAddress=(EditText)findViewById(R.id.etAddress);
		etWeibo=(EditText)findViewById(R.id.etWeibo);
		
		imgBtnDelName=findViewById(R.id.imgBtnDelName);
		imgBtnDelPos=findViewById(R.id.imgBtnDelPos);
		imgBtnDelDept=findViewById(R.id.imgBtnDelDept);
		imgBtnDelPhone=findViewById(R.id.imgBtnDelPhone);
		imgBtnDelMobileNo1=findViewById(R.id.imgBtnDelMobileNo1);
		imgBtnDelMobileNo2=findViewById(R.id.imgBtnDelMobileNo2);
		imgBtnDelEmail=findViewById(R.id.imgBtnDelEmail);
		imgBtnDelAddress=findViewById(R.id.imgBtnDelAddress);
		imgBtnDelWeibo=findViewById(R.id.imgBtnDelWeibo);
		
		// Each call pairs an EditText with its delete button; etRemark has no such pair.
		CommonViewUtil.addEditTextWatch(etConName, imgBtnDelName);
		CommonViewUtil.addEditTextWatch(etConPosition, imgBtnDelPos);
		CommonViewUtil.addEditTextWatch(etConDept, imgBtnDelDept);
		CommonViewUtil.addEditTextWatch(etConPhone, imgBtnDelPhone);
		CommonViewUtil.addEditTextWatch(etConMobileNo1, imgBtnDelMobileNo1);
		CommonViewUtil.addEditTextWatch(etConMobileNo2, imgBtnDelMobileNo2);
		CommonViewUtil.addEditTextWatch(etConEmail, imgBtnDelEmail);
		CommonViewUtil.addEditTextWatch(etAddress, imgBtnDelAddress);
		CommonViewUtil.addEditTextWatch(etWeibo, imgBtnDelWeibo);

		tvCity=(TextView)findViewById(R.id.tvCity);
		tvBirth=(TextView)findViewById(R.id.tvBirth);
		
		tvCusName=(TextView)findViewById(R.id.tvCusName);
		tvGender=(TextView)findViewById(R.id.tvGender);
		
		btnOK=(Button)findViewById(R.id.btnOK);
	}

	private void setListener() {
		lySelLocContact.setOnClickListener(this);
		lyHeader.setOnClickListener(this);
		lyCusName.setOnClickListener(this);
		lyGender.setOnClickListener(this);
		lyAddField.setOnClickListener(this);
		lyBirth.setOnClickListener(this);
		lyCity.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		
		//剪切图片
		setCropPhoto(true);
		setCropPhotoHandler(new BaseActivity.ICropPhotoHandler() {
			
			@Override
			public void cropPhoto(String photoPath) {
				String imageUri=photoPath;
				if(!imageUri.contains("file://")){
					imageUri=new StringBuffer().append("file://").append(imageUri).toString();
				}
				imgHeader.setTag(imageUri);

				LogUtil.d("jife", "adapter  imageUri:"+imageUri);
				ImageLoader.getInstance().displayImage(imageUri,imgHeader,BaseApplication.getUserCircularHeaderDisplayOptions());
				CommonViewUtil.setRoundImageView(imgHeader);
				headerFilePath=photoPath;
				LogUtil.d("jife", "==photoPath=="+photoPath);
			}
		
		});
	}
	
	private void getIntentData(){
		cusId=this.getIntentStringByKey(CID);
		cusName=this.getIntentStringByKey(CNAME);
		contactModel=(Customer_ContactModel) this.getIntentObjectByKey(CONTACT_DATA);
		
		// When a model is passed, setDetailData may replace the cusId read from CID with the
		// model's customer id. A non-empty CNAME then overwrites the customer label set there.
		if(contactModel!=null)
		{
			contactId=contactModel.getId();
			setDetailData(contactModel);
		}
		
		if(!TextUtils.isEmpty(cusName))
		{
			tvCusName.setText(cusName);
			CommonViewUtil.setTextTextColorBlack(tvCusName);
		}
		scid=this.getIntentStringByKey(SCID);
		// If OPTION_TYPE matches neither constant, neither branch runs and the layout's own
		// visibility is kept.
		optionType=this.getIntentIntByKey(OPTION_TYPE);
		if(optionType==OPTION_ADD)
		{
			setTitle("新增联系人");
			lySelLocContact.setVisibility(View.VISIBLE);
			
			// In add mode the optional rows start hidden; the user shows them through lyAddField
			// and the request 100 result.
			lyGender.setVisibility(View.GONE);
			lyDept.setVisibility(View.GONE);
			lyMobile2.setVisibility(View.GONE);
			lyEmail.setVisibility(View.GONE);
			lyAddress.setVisibility(View.GONE);
			lyWeibo.setVisibility(View.GONE);
			lyCity.setVisibility(View.GONE);
			lyBirth.setVisibility(View.GONE);
			
			lyAddField.setVisibility(View.VISIBLE);
			lyBtnOK.setVisibility(View.VISIBLE);
            lyCusName.setEnabled(true);
            imgCusNameArrow.setVisibility(View.VISIBLE);
		}else if(optionType==OPTION_EDIT)
		{
			// In edit mode the customer cannot be changed, and the city and birth rows keep the
			// visibility the layout gives them.
			lySelLocContact.setVisibility(View.GONE);
			lyCusName.setEnabled(false);
			imgCusNameArrow.setVisibility(View.GONE);
			
			setTitle("编辑联系人");
			lyGender.setVisibility(View.VISIBLE);
			lyDept.setVisibility(View.VISIBLE);
			lyMobile2.setVisibility(View.VISIBLE);
			lyEmail.setVisibility(View.VISIBLE);
			lyAddress.setVisibility(View.VISIBLE);
			lyWeibo.setVisibility(View.VISIBLE);
			lyAddField.setVisibility(View.GONE);
			lyBtnOK.setVisibility(View.GONE);
		
			showRightTvMenuAndListener("保存",new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					modifyChanceData();
				}
			});
		}
	}
	
	boolean isEditable=false;
	@Override
	public void onBackPressed() {
		// Asks for confirmation only when the screen is editable or in add mode, and only if
		// validateHasInputData finds something entered.
		if(isEditable||optionType==OPTION_ADD)
		{
			if(validateHasInputData())
			{
				CommonDialog.showDialog(this, getString(R.string.freind_notifytip), "是否放弃当前数据的提交?", new CommonDialog.ICommonDialogListener() {
					
					@Override
					public void clickOk() {
						back();
					}
					
					// Cancel does nothing, so the user stays on the form with the data kept.
					@Override
					public void clickCancel() {
						
					}
				});
			}else{
				back();
			}
		}else{
			back();
		}
	}
	
	/**
	 * Calls the superclass directly, so leaving the screen does not run the confirmation check in
	 * the override again.
	 */
	private void back(){
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, but the superclass call below always runs.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// This result carries the chosen customer's id in "cid" and name in "cname"; each
			// extra is applied only if present.
			case 71:
				//取所选择的客户ID、名称
				if(data.hasExtra("cid")){
					cusId=data.getStringExtra("cid");
				}
				if(data.hasExtra("cname")){
					tvCusName.setTextColor(Color.BLACK);
					tvCusName.setText(data.getStringExtra("cname"));
				}
				break;
			case 0x9A:
			{
				//选择联系人(手机自带通信录)
				ContentResolver resolver=getContentResolver();
				Uri contactData=data.getData();
				// Reads the picked contact's display name, then uses its "_id" column to query
				// that contact's phone rows.
				Cursor cursor=managedQuery(contactData, null, null, null, null);
				if(cursor!=null){
					cursor.moveToFirst();
					String name=CursorUtil.getLocContactDisplayNameByCursor(cursor);
					etConName.setText(name);
					String localContactId=cursor.getString(cursor.getColumnIndex("_id"));
					Cursor phoneCursor=resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, "contact_id = ?", new String[]{localContactId}, null);
					if(phoneCursor!=null){
						// Each phone row overwrites etConMobileNo1, so the last number wins; a
						// contact with two numbers ends up showing the second.
						while(phoneCursor.moveToNext()){
							etConMobileNo1.setText(CursorUtil.getLocContactPhoneNumByCursor(phoneCursor));
						}
						phoneCursor.close();
					}
				}
				break;
			}
			case 121://列表单项选择
				// The selected list position becomes the gender code; position 0 shows female and
				// any other position shows male.
				gender=String.valueOf(IntentUtil.getIntentIntByKey(data, "SELECTED_POS"));
				CommonViewUtil.setTextTextColorBlack(tvGender);
				if(CommonUtil.parseInteger(gender)==0){
					tvGender.setText(R.string.female);
				}else{
					tvGender.setText(R.string.male);
				}
				break;
			case 110://所在城市
				// The label reads "province city", for example "PNAME CNAME" joined by a space,
				// while city stores only the CID extra.
				tvCity.setText(IntentUtil.getIntentStringByKey(data, "PNAME")+" "+IntentUtil.getIntentStringByKey(data, "CNAME"));
				CommonViewUtil.setTextTextColorBlack(tvCity);
				city=IntentUtil.getIntentStringByKey(data, "CID");
				break;
			case 100:
				//自定义字段选择
				selStrings=IntentUtil.getIntentStringArrayList(data, "SEL_MODELS");
				for (String item : selStrings) {
					// Splits "tag,flag"; val[1] is parsed as an int, so an entry without a comma
					// or with a non-numeric flag throws here.
					String[] val=item.split(",");
					String tag=val[0];
					int intSelFalg=Integer.parseInt(val[1]);
					View curView=null;
					if(tag.equals("CONTACT_GENDAR")){
						curView=lyGender;
					}else if(tag.equals("CONTACT_DEPT")){
						curView=lyDept;
					}else if(tag.equals("CONTACT_MOBILE2")){
						curView=lyMobile2;
					}else if(tag.equals("CONTACT_EMIAL")){
						curView=lyEmail;
					}else if(tag.equals("CONTACT_ADDRESS")){
						curView=lyAddress;
					}else if(tag.equals("CONTACT_WEIBO")){
						curView=lyWeibo;
					}else if(tag.equals("CONTACT_BIRTH")){
						curView=lyBirth;
					}else if(tag.equals("CONTACT_CITY")){
						curView=lyCity;
					}
					
					// A flag of 1 shows the row and any other value hides it; for example,
					// "CONTACT_EMIAL,0" hides lyEmail.
					if(intSelFalg==1&&curView!=null){//选中，就直接显示
						curView.setVisibility(View.VISIBLE);
					}else if(curView!=null){//不选中，就不显示
						curView.setVisibility(View.GONE);
					}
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
		Intent mIntent=null;
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.lyCusName://选择客户
			NavigationUtil.gotoCustomerSelActivity(this);
			break;
		case R.id.lySelLocContact://选择本地通信录联系人
			 // Opens the system contact picker; its result comes back under request 0x9A.
			 mIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			 startActivityForResult(mIntent, 0x9A);
			break;
		case R.id.lyHeader:
			showSelPhotoDialog();
			break;
		case R.id.lyGender:
			// Request code 121 matches the gender case in onActivityResult.
			NavigationUtil.gotoCommonSelectedListActivity(this, 12, 0, 121);
			break;
		case R.id.lyCity://所在城市
			Intent intent=new Intent(this, ProvinceListActivity.class);
			// Request code 110 matches the city case, which reads the PNAME, CNAME and CID extras.
			startActivityForResult(intent, 110);
			gotoInAnim();
			break;
		case R.id.lyAddField:
			// Passes the current "tag,flag" list, so the selection screen can show which optional
			// fields are already on.
			NavigationUtil.gotoCommonAddFieldActivity(this, 2, selStrings);
			break;
		case R.id.btnOK://提交
			addContact();
			break;
		case R.id.lyBirth://生日
			// The picker opens on today's date; confirming stores the chosen day as "yyyy-MM-dd"
			// in birth and shows it.
			Calendar defaultCalendar = Calendar.getInstance();
			CommonPickerDialog.showDateDialogFromBottom(this, defaultCalendar, new IDateTimeDialogClickListener() {
			
				@Override
				public void okClickListener(Calendar selCalendar) {
					//获取时间
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					birth=DateTimeUtil.formatDateTimeByCalendar(format, selCalendar);
					tvBirth.setTextColor(Color.BLACK);
					tvBirth.setText(birth);
				}
				
				@Override
				public void cancelClickListener() {
					
				}
			});
			break;
		default:
			break;
		}
	}
	

	/**
	 * 显示选择图片的对话框
	 */
	private void showSelPhotoDialog() {
		List<ListFunItem> funItems=new ArrayList<ListFunItem>();
		// The tags 19944 and 19933 are the only values the click handler checks, to tell camera
		// from gallery.
		funItems.add(new ListFunItem(19944, 0, getString(R.string.sel_camera)));
		funItems.add(new ListFunItem(19933, 0, getString(R.string.sel_locpoto)));
		CusDialogTools.createListStyleCustomDialog(ContactAddActivity.this, funItems, R.style.CustomDialogOld, new ListItemOnItemClickListener() {
			
			@Override
			public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog dialog) {
				if(funItem.getTag()==19944){
					takePhoto();//拍照
				}else if(funItem.getTag()==19933){
					startSelPhoto();//选择照片
				}
				// The dialog is dismissed after either choice.
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
	}

	
	/**
	 * 验证是否已存在数据输入
	 */
	private boolean validateHasInputData(){
		// Any non-empty text field or selected value counts as input. Because cusName comes from
		// the CNAME extra, opening with a customer name always makes this true.
		return editTextHasValue(etConName)||editTextHasValue(etConPosition)||
			   editTextHasValue(etConDept)||editTextHasValue(etConPhone)||
			   editTextHasValue(etConMobileNo1)||editTextHasValue(etConMobileNo2)||
			   editTextHasValue(etConEmail)||editTextHasValue(etRemark)||editTextHasValue(etAddress)||editTextHasValue(etWeibo)||
			   !TextUtils.isEmpty(headerFilePath)||!TextUtils.isEmpty(cusId)||
			   !TextUtils.isEmpty(cusName)||!TextUtils.isEmpty(birth)||!TextUtils.isEmpty(city);
	}
	
	/**
	 * 判断EditText是否有输入
	 */
	private boolean editTextHasValue(EditText editText){
		if(!TextUtils.isEmpty(editText.getText().toString())){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 验证数据输入的有效性
	 */
	private boolean validate(){
		// An empty name is checked before a name made only of whitespace. A customer id is
		// required, whether it came from the intent, the model or the customer picker.
		if(TextUtils.isEmpty(etConName.getText().toString())){
			ToastUtil.showMessage(this, "请输入联系人姓名");
			return false;
		}
		if(StringUtil.isWhiteSpace(etConName.getText().toString())){
			ToastUtil.showMessage(this, "联系人姓名不能为空格");
			return false;
		}
		if(TextUtils.isEmpty(cusId)){
			ToastUtil.showMessage(this, "请选择关联的客户");
			return false;
		}
		return true;
	}
	
	
	/**
	 * 设置详细数据在视图上
	 */
	private void setDetailData(Customer_ContactModel model){
		// Uses the thumbnail URL under GlobalConfig.BASE_URL when there is one; otherwise it shows
		// the default round header image.
		if(model.getHeadimg()!=null&&!TextUtils.isEmpty(model.getHeadimg().getThumbs()))
		{
			ImageLoader.getInstance().displayImage(GlobalConfig.BASE_URL+model.getHeadimg().getThumbs(),imgHeader,BaseApplication.getUserCircularHeaderDisplayOptions());
			CommonViewUtil.setRoundImageView(imgHeader);
		}else{
		   imgHeader.setImageResource(R.drawable.ic_default_header_circular);
		}
		etConName.setText(model.getName());
		if(model.getObj()!=null){
			// The customer id and label come from the model's associated object, and are only set
			// when that object is present.
			cusId = model.getObj().getCid();
			tvCusName.setText(model.getObj().getName());
			CommonViewUtil.setTextTextColorBlack(tvCusName);
		}
		if(!TextUtils.isEmpty(model.getPosition())){
			etConPosition.setText(model.getPosition());
		}
		if(!TextUtils.isEmpty(model.getDept_name())){
			etConDept.setText(model.getDept_name());
		}
		// Gender is copied as given; a value that parses to 0 shows "女", and anything else shows
		// "男".
		gender=model.getGender();
		if(CommonUtil.parseInteger(gender)==0){
			tvGender.setText("女");
		}else{
			tvGender.setText("男");
		}
		CommonViewUtil.setTextTextColorBlack(tvGender);
		if(!TextUtils.isEmpty(model.getPhone()))
			etConPhone.setText(model.getPhone());
		if(!TextUtils.isEmpty(model.getMobile_1()))
		etConMobileNo1.setText(model.getMobile_1());
		if(!TextUtils.isEmpty(model.getMobile_2()))
			etConMobileNo2.setText(model.getMobile_2());
		if(!TextUtils.isEmpty(model.getEmail()))
		etConEmail.setText(model.getEmail());
		if(!TextUtils.isEmpty(model.getAddress()))
		etAddress.setText(model.getAddress());
		
		// The city label is only set when the id resolves to a city with a province id. The city
		// field itself is filled with the model's city id.
		if(!TextUtils.isEmpty(model.getCity())){
			city=model.getCity();
			City curCity=City.getCityById(model.getCity());
			if(curCity!=null&&!TextUtils.isEmpty(curCity.getPid())){
				String proName=Province.getProvinceNameByPid(curCity.getPid());
				tvCity.setText(proName+" "+curCity.getCityName());
				CommonViewUtil.setTextTextColorBlack(tvCity);
			}
		}
		// birth takes the model's value even when it is empty, but the label changes only for a
		// non-empty value.
		birth=model.getBirth();
		if(!TextUtils.isEmpty(birth)){
			tvBirth.setText(birth);
			CommonViewUtil.setTextTextColorBlack(tvBirth);
		}
		if(!TextUtils.isEmpty(model.getWeibo()))
		etWeibo.setText(model.getWeibo());
		if(!TextUtils.isEmpty(model.getRemark()))
			etRemark.setText(model.getRemark());
	}
	
	/**
	 * 新增联系人
	 */
	private void addContact(){
		// Checks the network first, then validate; the progress dialog opened here is closed in
		// the callback whatever the status is.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(ContactAddActivity.this, R.string.network_isavailable);
		} else {
			if(validate()){
				showProgressDialog(R.string.submiting);
				File file = null;
				// A header file is sent only when a photo was picked in this session.
				if(!TextUtils.isEmpty(headerFilePath)){
					file=new File(headerFilePath);
				}
				// scid is sent only when adding; the edit call does not take it.
				CustomerContactApi.addCustomerContact(this, getToken(),getUid(),
						getGid(),cusId,etConName.getText().toString(),
						etConPosition.getText().toString(), etConDept.getText().toString(),
						etConPhone.getText().toString(), etConMobileNo1.getText().toString(),
						etConMobileNo2.getText().toString(), gender, etConEmail.getText().toString(),
						etRemark.getText().toString(),birth,etWeibo.getText().toString()
						,etAddress.getText().toString(),city,scid,
						file,new ApiCallBack() {
							
					@Override
					public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
						closeProgressDialog();
						// On success the screen finishes with RESULT_OK and no data; on failure it
						// stays open with its input.
						if(ErrorCodeUtil.checkStatusCode(statusCode, ContactAddActivity.this, response)){
							UmengEventUtil.uploadFunEvent(ContactAddActivity.this, "新增联系人");
							ToastUtil.showSucessToastView(ContactAddActivity.this, R.string.submit_suc);
							setResult(RESULT_OK);
							finish();
							exitAnim();
						}
					}
				});
				
			}
		}
	}
	
	/**
	 * 编辑修改联系人
	 */
	private void modifyChanceData(){
		// Runs the same network and validation checks as addContact, returning early if either
		// fails.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(ContactAddActivity.this, R.string.network_isavailable);
			return;
		}
		if(!validate()){
			return;
		}
		showProgressDialog(R.string.changing);
		File headerFile=null;
		
		if(!TextUtils.isEmpty(headerFilePath)){
			headerFile=new File(headerFilePath);
		}
		// Sends the current field values, including the shared gender, birth and city, for the
		// contact identified by contactId.
		CustomerContactApi.modifyCustomerContact(this, getToken(), getUid(),
				getGid(), contactId, 
				etConName.getText().toString(), 
				etConPosition.getText().toString(), 
				etConDept.getText().toString(),
				etConPhone.getText().toString(), 
				etConMobileNo1.getText().toString(),
				etConMobileNo2.getText().toString(), 
				gender, etConEmail.getText().toString(), 
				etRemark.getText().toString(),birth,
				etWeibo.getText().toString(),
				etAddress.getText().toString(),city,headerFile, 
				new ApiCallBack() {
					
			@Override
			public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
				closeProgressDialog();
				if(ErrorCodeUtil.checkStatusCode(statusCode, ContactAddActivity.this, response)){
					// On success, broadcasts a refresh command before returning the updated model
					// to the caller.
					sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CONTACT_DATA, null);
					ToastUtil.showSucessToastView(ContactAddActivity.this, R.string.change_suc);
					setModifyResultOK();
				}
			}
		});
	}
	
	/**
	 * 将修改后的内容设置到原来对象上
	 */
	private void setModifyResultOK(){
		// Copies only non-empty values onto the passed model, so a cleared field keeps its old
		// value. For example, erasing the email still returns the previous email in the result.
		Intent data=new Intent();
		
		if(!TextUtils.isEmpty(etConName.getText().toString()))
		contactModel.setName(etConName.getText().toString());
		if(!TextUtils.isEmpty(etConPosition.getText().toString()))
		contactModel.setPosition(etConPosition.getText().toString());
		if(!TextUtils.isEmpty(etConDept.getText().toString()))
		contactModel.setDept_name(etConDept.getText().toString());
		if(!TextUtils.isEmpty(gender))
			contactModel.setGender(gender);
		if(!TextUtils.isEmpty(etConPhone.getText().toString()))
			contactModel.setPhone(etConPhone.getText().toString());
		if(!TextUtils.isEmpty(etConMobileNo1.getText().toString()))
			contactModel.setMobile_1(etConMobileNo1.getText().toString());
		if(!TextUtils.isEmpty(etConMobileNo2.getText().toString()))
			contactModel.setMobile_2(etConMobileNo2.getText().toString());
		if(!TextUtils.isEmpty(etConEmail.getText().toString()))
			contactModel.setEmail(etConEmail.getText().toString());
		if(!TextUtils.isEmpty(city))
		 contactModel.setCity(city);
		if(!TextUtils.isEmpty(etAddress.getText().toString()))
			contactModel.setAddress(etAddress.getText().toString());
		if(!TextUtils.isEmpty(birth))
			contactModel.setBirth(birth);
		if(!TextUtils.isEmpty(etWeibo.getText().toString()))
			contactModel.setWeibo(etWeibo.getText().toString());
		if(!TextUtils.isEmpty(etRemark.getText().toString()))
			contactModel.setRemark(etRemark.getText().toString());
		
		// The updated model is returned under the same CONTACT_DATA key it arrived with.
		data.putExtra(ContactAddActivity.CONTACT_DATA, contactModel);
		setResult(RESULT_OK,data);
		finish();
		exitAnim();
	}

}
