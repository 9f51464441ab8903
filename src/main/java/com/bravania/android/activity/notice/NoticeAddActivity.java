/*
 * Form for composing and submitting a notice. A category comes from a selection dialog, and
 * recipients come back through onActivityResult. The title and content are typed in, a checkbox
 * sets receipt confirmation, and photos and documents are kept by the grid adapter. The chosen
 * values sit in fields (category, touid, reciveFlag) that onClick reads when OK is pressed.
 * validate() must run before the request because it is the step that copies the two edit texts
 * into noticeTitle and noticeDesc. When the server accepts the notice, the activity returns
 * RESULT_OK and finishes.
 */
package com.bravania.android.activity.notice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.NoticeApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeAddActivity extends BaseActivity implements View.OnClickListener,CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener{
	
    LinearLayout   lyType,lyAccpter;
	CheckBox       chkReciveFlag;
	TextView       tvType,tvAccpter;
	EditText       etNoticeTitle,etContent;
	View           imgBtnTitle;
	Button         btnOK;
	MyGridView    gvPhotos;
	View           viewSpeartor;
	MyListView     lvDocs;
	
   /**
    * Replaced in initViews by the notice options and reused each time the type dialog opens.
    */
   List<SelectDialogItem> items=new ArrayList<SelectDialogItem>();
   /**
    * Stays empty until a dialog item is picked, and validate() rejects an empty value, so nothing
    * can be submitted without a type.
    */
   String category="";
   String reciveFlag="0";  //收文确认("1":需要收文确认,"0":不需要)
   /**
    * Raw uid string from the selection result, converted by getSelectUserId only at submit time.
    * Nothing checks it, so an empty value is still sent.
    */
   String touid="";
   List<PhotoModel> photoModels=new ArrayList<PhotoModel>();
   GridPhotoModelAdapter adapter;
   /**
    * Index the type dialog opens preselected, updated on every pick so reopening shows the last
    * choice.
    */
   int defaultSelItem=0;
   
   /**
    * Written only by validate(), so these hold stale text until it passes.
    */
   String noticeTitle="",noticeDesc="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.notice_add);
		initViews();
		setListener();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // All three conditions must hold. Any other result leaves touid and the label unchanged,
		  // and super is still called afterwards.
		  if(resultCode==Activity.RESULT_OK  && requestCode==41 && data!=null){
  			 String selNames=	IntentUtil.getIntentStringByKey(data, "name");
  			 String selUids=	IntentUtil.getIntentStringByKey(data, "uid");
  			 touid=selUids;
  			 tvAccpter.setTextColor(Color.BLACK);
  			 tvAccpter.setText(selNames);
		   }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initViews() {
		
		   items=TypesUtil.getNoticeSelDialogItems();
           setTitle("发布公告");
           setImgBtnLeftListenr(this);
           
           lyType=(LinearLayout) findViewById(R.id.lyType);
           lyAccpter=(LinearLayout) findViewById(R.id.lyAccpter);
           chkReciveFlag=(CheckBox) findViewById(R.id.chkReciveFlag);
           tvType=(TextView) findViewById(R.id.tvType);
           tvAccpter=(TextView) findViewById(R.id.tvAccpter);
           etNoticeTitle=(EditText) findViewById(R.id.etNoticeTitle);
           etContent=(EditText) findViewById(R.id.etContent);
           imgBtnTitle=findViewById(R.id.imgBtnTitle);
           CommonViewUtil.addEditTextWatch(etNoticeTitle, imgBtnTitle);
           btnOK=(Button) findViewById(R.id.btnOK);
           btnOK.setOnClickListener(this);
           
           gvPhotos=(MyGridView) findViewById(R.id.gvPhotos);
           viewSpeartor=findViewById(R.id.viewSpeartor);
           lvDocs=(MyListView) findViewById(R.id.lvDocs);
           adapter=new GridPhotoModelAdapter(this, photoModels, false, lvDocs, viewSpeartor);
           adapter.setNeedDoc(true);
           gvPhotos.setAdapter(adapter);
           
           showRightTvMenuAndListener("我发布的", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NoticeAddActivity.this, NoticeMyPublishActivity.class));
				gotoInAnim();
			}
		});
	}

	private void setListener() {
		   lyType.setOnClickListener(this);
		   lyAccpter.setOnClickListener(this);
		   
		   gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 	// Only the last grid cell is exempt from removal. With 3 cells (count 3), tapping
			 	// position 0 or 1 removes that entry, and tapping position 2 does nothing.
			 	if(position!=(adapter.getCount()-1)){
					 adapter.removePostion(position);
				 }
			}
		});
		   
		   chkReciveFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					reciveFlag="1";
				}else{
					reciveFlag="0";
				}
			}
		});
		   
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyType:
			CommonTypeSelectDialog.showTypeDialog(this,  items,defaultSelItem ,getString(R.string.notice_types), this);
			break;
        case R.id.btnOK:
   		      // The network check comes first, so field errors are never shown while offline.
   		      if (!isNetworkAvailable()) {
  				ToastUtil.showMessage(this, R.string.network_isavailable);
  			   }else if(validate()){
  				// This local hides the field of the same name and submits the adapter's current
  				// list, so removals made in the grid are included.
  				List<PhotoModel> photoModels = adapter.getPhotoModels();
  				showProgressDialog(R.string.submiting);
  				NoticeApi.addNotice(this, getToken(), getUid(), getGid(),category, noticeTitle, noticeDesc, "", getSelectUserId(touid), reciveFlag,photoModels, new ApiCallBack() {
  					
  					@Override
  					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
  						// The progress dialog is closed and the usage event is uploaded for every
  						// response, whether or not the status check passes.
  						closeProgressDialog();
  						UmengEventUtil.uploadFunEvent(NoticeAddActivity.this, "公告");
  						// On failure the activity stays open and the form keeps its input, so the
  						// user can resubmit.
  						if(ErrorCodeUtil.checkStatusCode(statusCode, NoticeAddActivity.this, response)){
  							setResult(Activity.RESULT_OK);
  							finish();
  							exitAnim();
  						}
  					}
  				});
  			}
			break;
        case R.id.imgBtnLeft:
        	onBackPressed();
			break;
        case R.id.lyAccpter:
        	 gotoSelectPeoCommonTabActivity(false,60);
            break;
		default:
			break;
		
		}
	}
      
	private String getSelectUserId(String touid) {
		return CommonUtil.getSubmitFortUserIdsStr(touid);
	}

	@Override
	public void OnItemSelectedListener(DialogInterface dialog, int which,List<SelectDialogItem> dialgItems) {
		    // which indexes dialgItems: the label goes to tvType, and the item's key becomes the
		    // category that is sent.
		    defaultSelItem=which;
		    tvType.setText(dialgItems.get(which).getTypeStr());
		    tvType.setTextColor(Color.BLACK);
		    category=dialgItems.get(which).getKey(); 
		
	}
	
	
	/**
	 * Checks run in a fixed order: category, then title, then content. The first failure shows one
	 * toast and returns false. Text made only of white space is rejected like empty text. Content
	 * is read only once the title has passed.
	 */
	private boolean validate() {
		boolean isValid=false;
		if(TextUtils.isEmpty(category)){
  			  ToastUtil.showMessage(this,"请选择类型");
  		}else { 
  			noticeTitle = etNoticeTitle.getText().toString();
  			if (TextUtils.isEmpty(noticeTitle)) {
  				ToastUtil.showMessage(this, R.string.input_title);
			}else if(StringUtil.isWhiteSpace(noticeTitle)){
				ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
			}else{
				noticeDesc = etContent.getText().toString();
				if (TextUtils.isEmpty(noticeDesc)) {
					ToastUtil.showMessage(this, "请输入公告内容");
				}else if(StringUtil.isWhiteSpace(noticeDesc)){
					ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
				}else{
					isValid=true;
				}
			}
  		}
		return isValid;
	}
	
}
