/*
 * Shows one customer contact's header details and three paged tabs (records, chances, tasks), and
 * lets the user follow the contact, log visits, create chances and delete the contact. onCreate
 * binds views first, then reads the intent to resolve contactId and requests the detail, then
 * builds the tab fragments with that id, then attaches listeners. The contactId and contactModel
 * fields are shared by every request, dialog and navigation call. Server replies come back through
 * ApiCallBack callbacks, which update contactModel, the counters and the follow button. Results
 * from launched screens are routed through onActivityResult to refresh either the whole detail or
 * a single tab and its counter.
 */
package com.bravania.android.activity.customer.contact;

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

import cn.zalravio.android.ActionCMDConstant;
import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;
import cn.jpush.android.api.customer.CustomerContactApi;
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.customer.chance.ChanceFragment;
import com.bravania.android.activity.customer.record.RecordFragment;
import com.bravania.android.activity.task.TaskFragment;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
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
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class ContactDetailTabActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code for opening ContactDetailActivity; onActivityResult refetches the detail for it
     * only when the returned intent carries isHasChanged=true.
     */
    private static final int GOTO_DETAIL_RESULTOK = 2001;
    public static final String ISCANDEL= "ISCANDEL";//是否可以删除
	/**
	 * Starts as the object passed in the intent. A successful getContactDetailData call replaces
	 * it with the parsed server response, so later reads see server values.
	 */
	Customer_ContactModel contactModel;
	
	LinearLayout lyContactDetailInfo;
	
	TextView tvCusName,tvLastName,tvConName,tvConDeptPos,tvVisNum,
	tvChanceNum,tvTaskNum;
	ImageButton btnFollow;
	int isCare;//是否关注0否 1是
	
	EditText etContent;
	Button btnSend,btnAdd;
	
	
	ViewPager pager;
	LinearLayout lyTask, lyChance, lyRecord;
	View viewContact,viewRecord,viewTask;
	
	MyFragmentAdapter fragmentAdapter;
	
	RecordFragment recordFragment;
	TaskFragment taskFragment;//任务
	ChanceFragment chanceFragment;//机会	
	String customerName = "";
	
	RoundedImageView imgConHeader;
	
	public static final String CUSTOMER_NAME= "CUSTOMER_NAME";
	public static final String CONTACT_DATA= "CONTACT_DATA";
	
	/**
	 * Stays "" when the intent has no contact model; every API call and navigation in this class
	 * sends this value.
	 */
	String contactId = ""; //contact的id
	
	boolean isCanDel;//是否可以删除
	
	public boolean isCanDel() {
		return isCanDel;
	}

	/**
	 * The call order matters: views must exist before getIntentData writes tvCusName, and
	 * contactId must be resolved before setFragmentData passes it to each fragment.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_contact_detail_tab);
		initViews();
		getIntentData();
		setFragmentData();
		setListener();
	}

	private void getIntentData() {
		
		// Only this flag decides whether the delete entry appears in the more-options dialog.
		isCanDel = this.getIntentBooleanByKey(ISCANDEL);
		
		contactModel = (Customer_ContactModel) getIntentObjectByKey(CONTACT_DATA);

		// Prefers getId() and falls back to getCtid() when getId() is empty, so a model carrying
		// only ctid still gets an id.
		if (contactModel != null) {
			if (!TextUtils.isEmpty(contactModel.getId()))
				contactId = contactModel.getId();
			else
				contactId = contactModel.getCtid();
		}
		LogUtil.d("jife", "＝＝getIntentData＝＝＝contactId:" + contactId);
    	getContactDetailData(contactId);
    	// 客户名称
		customerName = getIntentStringByKey(CUSTOMER_NAME);
		if (!TextUtils.isEmpty(customerName))
			tvCusName.setText(customerName);
	}

	private void initViews() {
    	setTitle("联系人详情");
    	setImgBtnLeftListenr(this);
    	// The right button opens showMoreOpDialog through onClick.
    	setImgBtnRightResAndListenr(R.drawable.btn_more, this);
    	
    	pager = (ViewPager)findViewById(R.id.pager);
	
		lyContactDetailInfo = (LinearLayout) findViewById(R.id.lyContactDetailInfo);
		lyRecord = (LinearLayout) findViewById(R.id.lyRecord);
		lyChance = (LinearLayout) findViewById(R.id.lyChance);
		lyTask = (LinearLayout) findViewById(R.id.lyTask);
		btnFollow = (ImageButton) findViewById(R.id.btnFollow);
		viewRecord = findViewById(R.id.viewRecord);
		viewContact = findViewById(R.id.viewContact);
		viewTask = findViewById(R.id.viewTask);
		
		tvCusName = (TextView) findViewById(R.id.tvCusName);
		tvLastName = (TextView) findViewById(R.id.tvLastName);
		tvConName = (TextView) findViewById(R.id.tvConName);
		tvConDeptPos = (TextView) findViewById(R.id.tvConDeptPos);
		tvVisNum = (TextView) findViewById(R.id.tvVisNum);
		tvChanceNum = (TextView) findViewById(R.id.tvChanceNum);
		tvTaskNum  = (TextView) findViewById(R.id.tvTaskNum);
		etContent = (EditText) findViewById(R.id.etContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		imgConHeader = (RoundedImageView)findViewById(R.id.imgConHeader);
	}
	
	private void setListener() {
		btnSend.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		this.setImgBtnLeftListenr(this);
		lyContactDetailInfo.setOnClickListener(this);
		lyRecord.setOnClickListener(this);
		lyChance.setOnClickListener(this);
		lyTask.setOnClickListener(this);
		imgConHeader.setOnClickListener(this);
		
		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
    	
    	// Keeps the tab indicators in sync when the user swipes instead of tapping a tab header.
    	pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switchView(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
 
	/**
	 * Page order is fixed by insertion: 0 records, 1 chances, 2 tasks. setCurrentItem calls in
	 * onClick, onActivityResult and addRecord rely on these indices.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private void setFragmentData() {
	
	// The integer arguments are passed through to each fragment's constructor unchanged.
	recordFragment = new RecordFragment(3,contactId);
	fragments.add(recordFragment);
		
	chanceFragment = new ChanceFragment(2, this.contactId);
	fragments.add(chanceFragment);
	

	taskFragment = new TaskFragment(this.contactId, 3);
	fragments. add(taskFragment);
	

     pager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments));
     pager.setOffscreenPageLimit(0);
		
	}

	/**
	 * Fills the header from contactModel. Only getContactDetailData calls it, after a successful
	 * parse, so contactModel is non-null when it runs.
	 */
	private void setDetailData() {
		String name = "";
		if (contactModel != null) {
			name = contactModel.getName();
		}
		
		if(contactModel.getObj() != null){
			tvCusName.setText(contactModel.getObj().getName());
		}
		
		// The initial shows the last character of the name in upper case; for example "Anna" gives
		// substring(3) "a", which is shown as "A". An empty name leaves the previous text.
		if (name.length() > 0)
			tvLastName.setText(name.substring(name.length() - 1).toUpperCase());
		
		tvConName.setText(name);
		
		// Department and position are joined with a space when both exist; when only one exists it
		// is shown alone, and the view is hidden when neither is set.
		StringBuffer depPosSb = new StringBuffer();
		if (!TextUtils.isEmpty(contactModel.getDept_name())) {
			depPosSb.append(contactModel.getDept_name()).append(" ");
		} 
		
		if (!TextUtils.isEmpty(contactModel.getPosition())) {
			depPosSb.append(contactModel.getPosition());
		} 
		
		if (depPosSb.length() > 0) {
			tvConDeptPos.setVisibility(View.VISIBLE);
			tvConDeptPos.setText(depPosSb.toString());
		} else {
			tvConDeptPos.setVisibility(View.GONE);
		}
		
		//显示联系人图片
		if (contactModel.getHeadimg()!=null && !TextUtils.isEmpty(contactModel.getHeadimg().getThumbs())) {
			ImageLoader.getInstance().displayImage(GlobalConfig.BASE_URL + contactModel.getHeadimg().getThumbs(), imgConHeader,
	                BaseApplication.getUserCircularHeaderDisplayOptions());
			CommonViewUtil.setRoundImageView(imgConHeader);	
			tvLastName.setVisibility(View.GONE);
		}else{
			tvLastName.setVisibility(View.VISIBLE);
			imgConHeader.setImageResource(R.drawable.ic_header_circular_mask);
		}
		
		// The server value becomes the local follow state that addOrDelFollow toggles.
		isCare = contactModel.getIs_care();
		setBtnFollowRes();
	}

	private void setBtnFollowRes() {
		// Any value other than 1 is drawn as not followed.
		if (isCare == 1) {
			btnFollow.setImageResource(R.drawable.ic_follow_sel);
		} else {
			btnFollow.setImageResource(R.drawable.ic_follow_unsel);
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("jife", "====contactDetailTab===onActivityResult==");
		// Non-OK results are ignored, and each branch below needs a successful child screen.
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			// Refetches the whole detail from the server.
			case 82:
				getContactDetailData(contactId);
				break;
			// 83 is the request code passed to gotoChanceAddActivity from the options dialog. The
			// chance counter is bumped locally, and the chance tab (page 1) is reloaded and shown.
			case 83:
				changeChanceCount();
				if (chanceFragment != null) {
					chanceFragment.startPull();					
				}
				pager.setCurrentItem(1);
				break;
			// Bumps the visit counter locally, then reloads and shows the record tab (page 0).
			case 81:
				changeVisitCount();
				if (recordFragment != null) {
					recordFragment.startPull();
				}
				pager.setCurrentItem(0);
				break;
			case GOTO_DETAIL_RESULTOK:
            	boolean isHasChanged = IntentUtil.getIntentBooleanByKey(data, "isHasChanged");
            	if (isHasChanged) {
            		//数据已经发生改变，重新刷新
            		this.getContactDetailData(contactId);
            	}
            	break;
			default:
				break;
			}
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	};
	
	
	private void gotoDetailActivity() {
		Intent intent = new Intent(this, ContactDetailActivity.class);
		// The detail screen receives only the id, not the model, under the key "CONTACT_ID".
		intent.putExtra("CONTACT_ID", contactId);
		 this.startActivityForResult(intent, GOTO_DETAIL_RESULTOK);
		 this.gotoInAnim();
	}
    
	@Override
	public void onClick(View v) {
        int viewId = v.getId();
    	switch (viewId) {
		case R.id.imgBtnLeft:
			this.onBackPressed();
			break;
		case R.id.imgBtnRight:
			this.showMoreOpDialog();
			break;
		case R.id.btnFollow:
			addOrDelFollow();
			break;
		case R.id.lyRecord:
		{
			// Tapping a tab header moves the pager and updates the indicator directly, without
			// waiting for onPageSelected.
			pager.setCurrentItem(0);
			switchView(0);
		}
		break;
		case R.id.lyTask:
		{
			pager.setCurrentItem(2);
			switchView(2);
		}
		break;	
		case R.id.btnAdd:
			// The keyboard is hidden before the visit type dialog opens so it does not cover the
			// list.
			SysUtil.hideInput(this);
			showVisitypeDialog();
			break;
		case R.id.btnSend:
			addRecord();
			break;
		// The info block and the avatar both open the same detail screen.
		case R.id.lyContactDetailInfo:
        case R.id.imgConHeader:
        	 this.gotoDetailActivity();
			
			break;	
		case R.id.lyChance:
			pager.setCurrentItem(1);
			switchView(1);
			break;	
			
		default:
			break;
		}
	}

	/**
	 * Shows exactly one indicator for pages 0–2; any other position leaves the indicators
	 * unchanged. Page 1 (chances) shows the view named viewContact.
	 */
	private void switchView(int position) {
		switch (position) {
		case 0:		//记录轨迹
			viewRecord.setVisibility(View.VISIBLE);
			viewContact.setVisibility(View.INVISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			break;
		case 1:		//生意机会
			viewRecord.setVisibility(View.INVISIBLE);
			viewContact.setVisibility(View.VISIBLE);
			viewTask.setVisibility(View.INVISIBLE);
			break;
		case 2:		//任务
			viewRecord.setVisibility(View.INVISIBLE);
			viewContact.setVisibility(View.INVISIBLE);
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
	 * Updates the visit count locally instead of refetching. For example "4" becomes 5, and an
	 * empty or missing count becomes 1. The new value is written back into contactModel so the
	 * next increment builds on it.
	 */
	private void changeVisitCount() {
    	int visCount = 1;
    	if (contactModel != null && !TextUtils.isEmpty(contactModel.getVisit_count())) {    		
    		visCount =  CommonUtil.parseInteger(contactModel.getVisit_count()) + 1;
    	}
    	if (contactModel != null)
    		contactModel.setVisit_count(String.valueOf(visCount));//计数加一
    	tvVisNum.setText("" + visCount);
	}

	/**
	 * Works the same way as changeVisitCount for the chance counter: "2" becomes 3, and empty
	 * becomes 1.
	 */
	private void changeChanceCount() {
    	int chanceCount = 1;
    	if (contactModel != null && !TextUtils.isEmpty(contactModel.getSchance_count())) {    		
    		chanceCount =  CommonUtil.parseInteger(contactModel.getSchance_count()) + 1;
    	}
    	if (contactModel != null)
    		contactModel.setSchance_count(String.valueOf(chanceCount));//计数加一
    	tvChanceNum.setText("" + chanceCount);
	}	
	
	private void showMoreOpDialog() {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// The integer tags identify each entry in the click handler below; the second argument to
		// the delete entry is 2, while the others pass 0.
		funItems.add(new ListFunItem(2000,
				0,
				"联系人详情"));
		funItems.add(new ListFunItem(2001,
				0,
				"新建签约机会"));
		funItems.add(new ListFunItem(2013,
				0,
				"查看修改日志"));
		
		
		// The delete entry is added only when the caller passed ISCANDEL=true.
		if(this.isCanDel){
		
		funItems.add(new ListFunItem(2005,
				2,
				"删除该联系人"));
		}
		
		CusDialogTools.createListStyleCustomDialog(
				ContactDetailTabActivity.this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {
					
					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem,
							Dialog dialog) {
						// The dialog is closed before any navigation or confirmation dialog is
						// opened.
						if (dialog != null) {
							dialog.dismiss();
						}
						
						switch (funItem.getTag()) {
						case 2000: //联系人详情
						{
						    gotoDetailActivity();
						    
						}
							break;

						case 2005:
						{
							// Deletion runs only after the user confirms in a second dialog;
							// cancel does nothing.
							CommonDialog.showDialog(ContactDetailTabActivity.this, 
									getString(R.string.freind_notifytip), 
									"您确定要删除该联系人吗", new CommonDialog.ICommonDialogListener() {
										
										@Override
										public void clickOk() {
											delContact();
										}
										
										@Override
										public void clickCancel() {
											
										}
									}, true);
						}
							break;
						case 2001: //新建签约机会
							// A chance can only be created when the contact's customer obj is
							// known, because its cid and name are passed along. Request code 83
							// returns to the chance branch of onActivityResult.
							if (contactModel != null && contactModel.getObj() != null) {
								NavigationUtil.gotoChanceAddActivity(ContactDetailTabActivity.this, contactModel.getObj().getCid(), contactModel.getObj().getName(), contactId, 11, null,83);
							}

							break;
						case 2013: // 查看修改日志
							NavigationUtil.gotoCustomerLogActivity(ContactDetailTabActivity.this, contactId, 3);
							break;
							
						default:
							break;
						}
					}
				});
	} 

	/**
	 * Set by the last visit-type selection and passed unchanged to the next screen.
	 */
	String recordType = "";
	String recordValue = "";
	String modelName = "contact";
	private void showVisitypeDialog() {
			CusDialogTools.createListImageStyleCustomDialog(ContactDetailTabActivity.this,
					TypesUtil.getVisiTypeFunItems(),
					R.style.CustomDialogOld, new ListItemOnItemClickListener() {

				@Override
				public void listViewOnItemOnclicListener(ListFunItem funItem,
						Dialog dialog) {
					if (dialog != null) {
						dialog.dismiss();
					}

					// Tag 2 opens location selection before recording. Every other type opens the
					// record-add screen directly, with an empty last argument.
					int type = funItem.getTag();
					recordType = funItem.getKey();
					recordValue = funItem.getItemTitle();

					switch (type) {
					case 2: // GPS定位
					{
						NavigationUtil.gotoCommonSelLocationActivity(ContactDetailTabActivity.this, contactId, modelName, recordType, recordValue);			
					}
						break;
					default:
					{
						NavigationUtil.gotoCustomerRecordAddActivty(ContactDetailTabActivity.this, contactId, modelName, recordType, recordValue, "");
					}
						break;
					}

				}
			});

		}
	
	private void addOrDelFollow() {
		
		// The request depends on the current state: followed (1) sends delFollow and anything else
		// sends addFollow. isCare and the button icon change only when checkStatusCode accepts the
		// response. The progress dialog closes either way.
		if (isCare == 1) {
			showProgressDialog(R.string.submiting);
			CustomerApi.delFollow(getToken(), getUid(), getGid(), contactId, "crm", "contact", new ApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					if (ErrorCodeUtil.checkStatusCode(statusCode, ContactDetailTabActivity.this, response)) {
						isCare = 0;
						ToastUtil.showSucessToastView(ContactDetailTabActivity.this, "取消成功");
						setBtnFollowRes();
					} 
				}
			});						
		} else {
			showProgressDialog(R.string.submiting);
			CustomerApi.addFollow(getToken(), getUid(), getGid(), contactId, "crm", "contact", new ApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					if (ErrorCodeUtil.checkStatusCode(statusCode, ContactDetailTabActivity.this, response)) {
						isCare = 1;
						ToastUtil.showSucessToastView(ContactDetailTabActivity.this, "关注成功");
						setBtnFollowRes();
					} 
				}
			});
		}
	}
	
	/**
	 * 添加记录
	 */
	private void addRecord(){
		// Checks run in order: network first, then non-empty text; only when both pass is a
		// request sent.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this,R.string.network_isavailable);
		} else if(TextUtils.isEmpty(etContent.getText().toString())) {
			ToastUtil.showMessage(this,"请输入内容");
		} else {
	    	showProgressDialog(R.string.submiting);
	    	// Posts the typed text as a visit of kind "record" for this contact, using modelName
	    	// "contact".
	    	CustomerVisitApi.addVisit(this, getToken(), getUid(), getGid(), contactId, modelName, "record", "", etContent.getText().toString(),
					null,
	    			new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl, int statusCode,
								JSONObject response) {
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode, ContactDetailTabActivity.this, response)) {

								// On success the keyboard is hidden, the record tab reloads and is
								// shown, the input is cleared, and the visit counter is bumped
								// locally.
								SysUtil.hideInput(ContactDetailTabActivity.this);
			                     if(recordFragment != null){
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
	 * 删除联系人
	 */
	private void delContact(){
		 // No progress dialog is shown here. On success it broadcasts CMD_REFRESH_CONTACT_DATA
		 // with a null payload so other screens can reload, then finishes with RESULT_OK.
		 CustomerContactApi.delCustomerContact(getToken(), getUid(), getGid(), contactId, new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				if (ErrorCodeUtil.checkStatusCode(statusCode, ContactDetailTabActivity.this, response)) {
					ContactDetailTabActivity.this.sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CONTACT_DATA, null);
					ToastUtil.showSucessToastView(ContactDetailTabActivity.this, R.string.del_suc);
					ContactDetailTabActivity.this.setResult(RESULT_OK);
					ContactDetailTabActivity.this.finish();
					ContactDetailTabActivity.this.exitAnim();
				}
			}
		});
	}
	
	/**
	 * 获得联系人详情
	 */
	private void getContactDetailData(String contactId){
		LogUtil.d("jife", "==getContactDetailData==contactId===" + contactId);
		 // Both 403 and success are handled in the callback. Other failures go only through
		 // checkStatusCode and leave the current screen contents as they are.
		 CustomerContactApi.getContactDetail(getToken(), getUid(), getGid(), contactId, new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				// A 403 reply opens a dialog whose OK closes this screen with RESULT_OK; cancel
				// leaves the screen open.
				if (statusCode == 403) {
					//权限不足，显示弹窗
					CommonDialog.showDialog(
							ContactDetailTabActivity.this, "友情提示 ",
							"你没有权限查看该联系人详情", new CommonDialog.ICommonDialogListener() {

								@Override
								public void clickOk() {
									 ContactDetailTabActivity.this.setResult(RESULT_OK);
									 ContactDetailTabActivity.this.finish();
									 ContactDetailTabActivity.this.exitAnim();
								}

								@Override
								public void clickCancel() {

								}
							}, false);
				} else {
					
					if (ErrorCodeUtil.checkStatusCode(statusCode, ContactDetailTabActivity.this, response)) {
						// The parsed model replaces the intent's copy, so later counters, follow
						// state and the deletion id source all come from the server reply.
						contactModel = JSONHelper.getObject(response, Customer_ContactModel.class);
						if (contactModel != null) {
							tvChanceNum.setText(contactModel.getSchance_count());
							tvVisNum.setText(contactModel.getVisit_count());	
							// getSchedule_count() is wrapped in String.valueOf, while the other
							// two counts are set as strings directly.
							tvTaskNum.setText(String.valueOf(contactModel.getSchedule_count()));
							setDetailData();
							contactModel.getObj();
						}
					}
			  }
			}
		});
	}
}
