/*
 * Lets the user create a department from a typed name and an optional parent chosen in
 * DepSelActivity, sending both to the server through DeptApi.addDep. On success it stores the new
 * department in the local content provider. It then opens a dialog that offers to assign members
 * through the screen started with request code 51. If that screen returns RESULT_OK, or the user
 * declines in the dialog, the activity finishes and returns the new id and name. parentId stays
 * empty unless a parent selection result sets it, so without one an empty parent is sent.
 */
package com.bravania.android.activity.setting.dep;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DeptApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.Dep;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.util.SysUtil;

import org.json.JSONObject;

public class DepAddActivity extends BaseActivity implements View.OnClickListener {
	View lyParent;
	TextView tvParentName;
	EditText etDepName;
	View imgBtnDelName;
	Button btnOK;
	
	/**
	 * Request code for picking the parent department; onActivityResult matches it to read the
	 * chosen id and name.
	 */
	public static final int SEL_DEP_REQUESTCODE = 8001;
	
	
	/**
	 * Set only after the server accepts the new department; setResultOk returns these two fields
	 * to the caller, so they stay empty until then.
	 */
	String depSucId="";
	String depSucName="";
	String parentId="";
	/**
	 * Filled by validate() from the text field; onClick passes it to addDep only after validate()
	 * returns true.
	 */
	String inputDepName="";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dep_add);
		initViews();
	}
	
	private void initViews(){
		setTitle(R.string.depadd_title);
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		showRightTvMenuAndListener("组织架构",this);
		
		lyParent = findViewById(R.id.lyParent);
		tvParentName = (TextView)findViewById(R.id.tvParentName);
		etDepName = (EditText) findViewById(R.id.etDepName);
		imgBtnDelName = findViewById(R.id.imgBtnDelName);
		CommonViewUtil.addEditTextWatch(etDepName, imgBtnDelName);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		lyParent.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: demo accounts only see a tip, then the name must pass validate(),
		// and then the network must be up before any request is sent.
		case R.id.btnOK:
			if(getIsDemo()){
				showDemoTipDialog();	
			}else{
				if(validate()){
					if(isNetworkAvailable()){
						addDep(inputDepName);
					}else {
						ToastUtil.showMessage(this, R.string.network_isavailable);
					}
				}
			}
			
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.tvRightMenu:
			startActivity(new Intent(this, DepGroupActivity.class));
			gotoInAnim();
			break;
		case R.id.lyParent:
			Intent intent=new Intent(DepAddActivity.this, DepSelActivity.class);
			startActivityForResult(intent, SEL_DEP_REQUESTCODE);
			gotoInAnim();
			break;
		default:
			break;
		}
	}
	
	private void addDep(final String depName){
		showProgressDialog(R.string.adddeping);
		// Sends the literal "add" and the current parentId along with the name. The callback runs
		// later and closes the progress dialog shown just before, whatever the status.
		DeptApi.addDep(this.getToken(), this.getGid(), depName, "add", parentId, new ApiCallBack() {
			
			@Override
			public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
				closeProgressDialog();
				
				// On a failed status nothing below runs, so no local row is inserted and the
				// activity stays open for another try.
				if(ErrorCodeUtil.checkStatusCode(statusCode, DepAddActivity.this, response)){
					SysUtil.hideInput(DepAddActivity.this);
					// The server-assigned id is read as "did"; optString yields an empty string if
					// the key is absent.
					String did=response.optString("did");
					depSucId=did;
					depSucName=depName;
					
					// Inserting locally keeps the content provider in step with the server before
					// sendUserDataChangedReceiver is called.
					ContentValues cval = Dep.getContentValues(did, depName);
					Uri inserUri = getContentResolver().insert(Dep.Content_URI, cval);
					LogUtil.d("jife", "inserUri:"+inserUri);
					sendUserDataChangedReceiver(false);
					showAddSucDailog(did, depName);//弹出选择框，供选择是添加成员或者暂时不设置
				}
			}
		});
	}
	
	
	
	/**
	 * Returns true only for a non-empty name that is not entirely whitespace; each failure shows
	 * its own toast and leaves valid false.
	 */
	private boolean validate(){
		boolean valid=false;
		inputDepName = etDepName.getText().toString();
		if(TextUtils.isEmpty(inputDepName)){
			ToastUtil.showMessage(this, R.string.input_depname_tip);
		}else if(StringUtil.isWhiteSpace(inputDepName)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
		}else{
			valid=true;
		}
		return valid;
	}
	
	private void showAddSucDailog(final String did,final String depName){
		CommonDialog.showDialog(this, getString(R.string.freind_notifytip), CommonUtil.formatStrByResId(this, R.string.addmemtoDepTip, depName), new CommonDialog.ICommonDialogListener() {
			@Override
			public void clickOk() {
				// This request code 51 is the one onActivityResult treats as the member screen
				// finishing.
				NavigationUtil.gotoDepNoSetActivity(DepAddActivity.this, did, depName, 51);
			}
			@Override
			public void clickCancel() {
				setResultOk();
			}
		});
	}
	
	/**
	 * Hands back the new department as the extras "did" and "depName", which DepListActivity reads
	 * for its request 43, then closes with the exit animation.
	 */
	private void setResultOk(){
		Intent intent=new Intent();
		intent.putExtra("did", depSucId);
		intent.putExtra("depName", depSucName);
		setResult(RESULT_OK, intent);
		finish();
		exitAnim();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Results other than RESULT_OK are ignored, so cancelling the parent picker keeps the
		// previous parentId and label.
		if(resultCode == RESULT_OK){
			if(requestCode == 51){
				setResultOk();
			}else if(requestCode == SEL_DEP_REQUESTCODE){
					String selDepName = IntentUtil.getIntentStringByKey(data, "SELDEPNAME");
					parentId = IntentUtil.getIntentStringByKey(data, "SELDEPID");
					tvParentName.setText(selDepName);
					CommonViewUtil.setTextTextColorBlack(tvParentName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
