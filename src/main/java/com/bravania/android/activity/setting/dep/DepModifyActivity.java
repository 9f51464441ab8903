/*
 * Edits one department's name and parent and saves the change to the server. The department and
 * its current parent arrive as intent extras. Choosing a new parent goes through DepSelActivity
 * and comes back in onActivityResult, which replaces parentId. Pressing OK checks demo mode,
 * validates the name, checks the network and then calls modifyDep. On success modifyDep updates
 * the local department record, broadcasts a change and returns the new name to the caller.
 */
package com.bravania.android.activity.setting.dep;

import android.content.ContentValues;
import android.content.Intent;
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
import com.bravania.android.model.Dep;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;

import org.json.JSONObject;

public class DepModifyActivity extends BaseActivity implements View.OnClickListener {
    public static final String DEP_NAME = "DEP_NAME";
    public static final String DEP_ID = "DEP_ID";
    public static final String PARENT_NAME = "PARENT_NAME";
    public static final String PARENT_ID = "PARENT_ID";
    /**
     * depId and parentId are the values modifyDep sends; parentId starts from the intent and is
     * overwritten when a parent is picked in DepSelActivity.
     */
    String depName = "";
	String depId = "";
    String parentName = "";
	String parentId = "";
	EditText etDepName;
    TextView tvParentName;
	View imgBtnDelName;
	Button btnOK;
    View lyParent;
    /**
     * Filled by validate and sent by onClick, so validate must run right before modifyDep for the
     * request to carry the current text.
     */
    String inputDepName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dep_modfiy);
		initViews();
		// getIntentData writes into views that initViews looks up, so initViews has to run first.
		getIntentData();
	}

	private void initViews() {
		setTitle(R.string.depchangename_title);
		setImgBtnLeftListenr(this);
        hideImgBtnRight();
        showRightTvMenuAndListener("组织架构", this);

        lyParent = findViewById(R.id.lyParent);
        tvParentName = (TextView)findViewById(R.id.tvParentName);
        etDepName = (EditText) findViewById(R.id.etDepName);
		imgBtnDelName = findViewById(R.id.imgBtnDelName);
		CommonViewUtil.addEditTextWatch(etDepName, imgBtnDelName);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);

        lyParent.setOnClickListener(this);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra(DEP_ID)) {
			depId = intent.getStringExtra(DEP_ID);
		}
		if (intent.hasExtra(DEP_NAME)) {
			depName = intent.getStringExtra(DEP_NAME);
			etDepName.setText(depName);
		}
        parentId = getIntentStringByKey(PARENT_ID);
        parentName = getIntentStringByKey(PARENT_NAME);

        // An empty parent name shows the placeholder in the default color; a real name is drawn in
        // black.
        if(!TextUtils.isEmpty(parentName)){
            tvParentName.setText(parentName);
            CommonViewUtil.setTextTextColorBlack(tvParentName);
        }else{
            tvParentName.setText("未设置");
        }
	}

	/**
	 * Rejects an empty name and a name made only of whitespace, each with its own toast; it
	 * returns true only when neither applies.
	 */
	boolean validate() {
		boolean isValid = false;
		inputDepName = etDepName.getText().toString();
		if (TextUtils.isEmpty(inputDepName)) {
			ToastUtil.showMessage(this, R.string.input_depname_tip);
		} else if (StringUtil.isWhiteSpace(inputDepName)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
		} else {
			isValid = true;
		}
		return isValid;
	}

	private void modifyDep(final String did, final String depName) {
        showProgressDialog(R.string.changing);
        // Sends the operation "update" with the current parentId, so a parent chosen on this
        // screen is saved along with the name.
        DeptApi.modifyDep(getToken(), getGid(), did, depName, "update", parentId, new ApiCallBack() {
            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                closeProgressDialog();
                if (ErrorCodeUtil.checkStatusCode(statusCode, DepModifyActivity.this, response)) {
                    ToastUtil.showSucessToastView(DepModifyActivity.this, R.string.change_suc);
                    // 保存部门
                    ContentValues contentValues = Dep.getContentValues(did, depName);
                    CursorUtil.saveOrUpdateDept(getContentResolver(), contentValues, did);
                    sendUserDataChangedReceiver(false);

                    Intent intent = new Intent();
                    // The result extra is read again from the field, and the caller gets it under
                    // the key "depName" with RESULT_OK; on failure the screen stays open.
                    intent.putExtra("depName", etDepName.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    exitAnim();
                }
            }
        });
	}

    public static final int SEL_DEP_REQUESTCODE = 8001;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			// Demo accounts stop here, before any validation or request.
			if (getIsDemo()) {
				showDemoTipDialog();
				return;
			}
			if (validate()) {
				if (isNetworkAvailable()) {
					modifyDep(depId, inputDepName);
				} else {
					ToastUtil.showMessage(this,R.string.network_isavailable);
				}
			}
			break;
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.tvRightMenu:
			Intent intent = new Intent(this, DepGroupActivity.class);
			startActivity(intent);
			gotoInAnim();
			break;
        case R.id.lyParent:
            Intent intentParentDep = new Intent(this, DepSelActivity.class);
            startActivityForResult(intentParentDep, SEL_DEP_REQUESTCODE);
            gotoInAnim();
            break;
		default:
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Ignored unless the parent picker returned RESULT_OK, so cancelling keeps the previous
        // parent; the picker's name and id come back under SELDEPNAME and SELDEPID.
        if(resultCode == RESULT_OK && requestCode == SEL_DEP_REQUESTCODE){
            String selDepName = IntentUtil.getIntentStringByKey(data, "SELDEPNAME");
            parentId = IntentUtil.getIntentStringByKey(data, "SELDEPID");
            tvParentName.setText(selDepName);
            CommonViewUtil.setTextTextColorBlack(tvParentName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
