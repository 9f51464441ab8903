/*
 * Shows one contract's details. It receives a ContractModel under DATA, draws it at once, then
 * asks ContractApi for the full record and draws it again. The edit button opens
 * ContractAddActivity for result 151. A successful edit sets isHasChanged and triggers another
 * fetch. On back, a changed contract is returned to the caller with RESULT_OK, and an unchanged
 * one uses the default back behaviour. contractModel is shared across these steps and always holds
 * the latest model drawn.
 */
package com.bravania.android.activity.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.customer.ContractModel;
import com.bravania.android.model.customer.Customer_Shares;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.TypesUtil;

import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 合同详情
 */
public class ContractDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * This key is used three ways: to read the incoming contract, to pass it to the edit screen,
     * and to return it on back. The literal "DATA" in onBackPressed has the same value.
     */
    public static final String DATA = "DATA";
    ContractModel contractModel;
    //合同标题
    TextView tvContractTitle;
    //合同金额
    TextView tvAmount;
    //合同折扣
    TextView tvDiscount;
    //商机
    TextView tvChanceName;
    //客户
    TextView tvCusName;
    //负责人
    TextView tvCharger;
    //合同分享
    TextView tvContractShareIds;
    //我方签约人
    TextView tvSigner;
    //客户签约人
    TextView tvCusSigner;
    //签约时间
    TextView tvSignDate;
    //起始时间
    TextView tvStartDate;
    //结束时间
    TextView tvEndDate;
    //合同编号
    TextView tvContractNO;
    //合同内容
    TextView tvContent;
    //产品与服务
    TextView tvProductInfo;
    //合同类型
    TextView tvContractType;
    //付款类型
    TextView tvPayType;
    //备注
    TextView tvRemark;

    /**
     * Set only after the edit screen returns RESULT_OK. It decides whether back sends a result to
     * the caller.
     */
    boolean isHasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.contract_detail);
        initViews();
    }


    @Override
    public void onBackPressed() {

        // After an edit, the caller gets "isHasChanged" = true and the refreshed contractModel, so
        // it can update without reloading. exitAnim is called both before and after finish.
        if (isHasChanged) {
            exitAnim();
            Intent data = new Intent();
            data.putExtra("isHasChanged", true);
            data.putExtra("DATA", contractModel);
            setResult(RESULT_OK, data);
            finish();
            exitAnim();
        } else {
            // With no edit made, no result is set and the default back handling applies.
            super.onBackPressed();
        }
    }


    private void initViews() {
        // Null if the extra is absent. In that case no field is filled and no request is made.
        contractModel = (ContractModel) getIntentObjectByKey(DATA);
        setTitle("合同详情");
        setImgBtnLeftListenr(this);
        hideImgBtnRight();
        showRightTvMenuAndListener("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ContractDetailActivity.this, ContractAddActivity.class);
                intent.putExtra(DATA, contractModel);
                // Request code 151 must match the check in onActivityResult, or the edit result is
                // ignored. OPTION_TYPE 22 is passed to the edit screen unchanged.
                intent.putExtra("OPTION_TYPE", 22);
                startActivityForResult(intent, 151);
                gotoInAnim();
            }
        });

        tvContractTitle = (TextView) findViewById(R.id.tvContractTitle);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvChanceName = (TextView) findViewById(R.id.tvChanceName);
        tvCusName = (TextView) findViewById(R.id.tvCusName);
        tvCharger = (TextView) findViewById(R.id.tvCharger);
        tvContractShareIds = (TextView) findViewById(R.id.tvContractShareIds);
        tvSigner = (TextView) findViewById(R.id.tvSigner);
        tvCusSigner = (TextView) findViewById(R.id.tvCusSigner);
        tvSignDate = (TextView) findViewById(R.id.tvSignDate);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvContractNO = (TextView) findViewById(R.id.tvContractNO);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvProductInfo = (TextView) findViewById(R.id.tvProductInfo);
        tvContractType = (TextView) findViewById(R.id.tvContractType);
        tvPayType = (TextView) findViewById(R.id.tvPayType);
        tvRemark = (TextView) findViewById(R.id.tvRemark);

        // The passed-in model is drawn first so the screen is not blank. The detail request then
        // replaces it with the server's version.
        if (contractModel != null) {
            setDetailData(contractModel);
            getContractDetail(contractModel.getId());

        }

    }

    /**
     * Fields behind a null or empty check keep their previous text and colour when the value is
     * missing. Because this runs twice (passed-in model, then fetched model), a value from the
     * first pass survives if the second lacks it. Amount, discount, dates, contract type and pay
     * type are always overwritten.
     */
    private void setDetailData(ContractModel contractModel) {
        tvContractTitle.setText(contractModel.getName());
        CommonViewUtil.setTextTextColorBlack(tvContractTitle);

        tvAmount.setText(contractModel.getAmount());
        tvDiscount.setText(contractModel.getDiscount());
        if (contractModel.getChance_obj() != null && !TextUtils.isEmpty(contractModel.getChance_obj().getName())) {
            tvChanceName.setText(contractModel.getChance_obj().getName());
            CommonViewUtil.setTextTextColorBlack(tvChanceName);
        }

        if (contractModel.getCus_obj() != null) {
            tvCusName.setText(contractModel.getCus_obj().getName());
            CommonViewUtil.setTextTextColorBlack(tvCusName);
        }

        if (contractModel.getUser() != null) {
            tvCharger.setText(contractModel.getUser().getNickname());
            CommonViewUtil.setTextTextColorBlack(tvCharger);
        }


        // Shares whose user is null are skipped. hasPrevious puts a comma only between kept
        // entries: shares [A, null, B] give "A,B", with no leading or doubled comma. ids collects
        // the uids in the same order.
        StringBuffer sbNames = new StringBuffer();
        StringBuffer ids = new StringBuffer();

        List<Customer_Shares> users = contractModel.getShares();
        if (users != null && users.size() > 0) {
            boolean hasPrevious = false;
            for (int i = 0; i < users.size(); i++) {
                Customer_Shares item = users.get(i);
                if (item.getUser() != null) {
                    if (hasPrevious) {
                        sbNames.append(",");
                        ids.append(",");
                    }
                    sbNames.append(item.getUser().getNickname());
                    ids.append(item.getUser().getUid());
                    hasPrevious = true;
                }
            }
        }

        // The share field is touched only when at least one share had a user.
        if (sbNames.toString().length() > 0) {
            tvContractShareIds.setText(sbNames.toString());
            CommonViewUtil.setTextTextColorBlack(tvContractShareIds);
        }

        if (contractModel.getSign_user() != null) {
            tvSigner.setText(contractModel.getSign_user().getNickname());
            CommonViewUtil.setTextTextColorBlack(tvSigner);
        }

        if (!TextUtils.isEmpty(contractModel.getSign_name())) {
            tvCusSigner.setText(contractModel.getSign_name());
            CommonViewUtil.setTextTextColorBlack(tvCusSigner);
        }
        // Dates are set and blackened without a check, even when empty.
        tvSignDate.setText(contractModel.getSign_time());
        CommonViewUtil.setTextTextColorBlack(tvSignDate);
        tvStartDate.setText(contractModel.getStart_time());
        CommonViewUtil.setTextTextColorBlack(tvStartDate);
        tvEndDate.setText(contractModel.getEnd_time());
        CommonViewUtil.setTextTextColorBlack(tvEndDate);

        if (!TextUtils.isEmpty(contractModel.getContract_no())) {
            tvContractNO.setText(contractModel.getContract_no());
            CommonViewUtil.setTextTextColorBlack(tvContractNO);
        }

        if (!TextUtils.isEmpty(contractModel.getContent())) {
            tvContent.setText(contractModel.getContent());
            CommonViewUtil.setTextTextColorBlack(tvContent);
        }

        if (!TextUtils.isEmpty(contractModel.getProduct_info())) {
            tvProductInfo.setText(contractModel.getProduct_info());
            CommonViewUtil.setTextTextColorBlack(tvProductInfo);
        }


        // Contract type and pay type are stored as keys; TypesUtil turns them into display labels.
        tvContractType.setText(TypesUtil.getContractTypeStrByKey(contractModel.getContract_type()));
        CommonViewUtil.setTextTextColorBlack(tvContractType);

        tvPayType.setText(TypesUtil.getPayTypeStrByKey(contractModel.getPay_type()));
        CommonViewUtil.setTextTextColorBlack(tvPayType);

        if (!TextUtils.isEmpty(contractModel.getRemark())) {
            tvRemark.setText(contractModel.getRemark());
            CommonViewUtil.setTextTextColorBlack(tvRemark);
        }
    }

    /**
     * The callback closes the progress dialog on every result, matching the one shown in
     * onActivityResult. A failed status or an unparsable body leaves contractModel and the screen
     * unchanged.
     */
    private void getContractDetail(String pk) {
        ContractApi.getContractDetail(getToken(), getGid(), getUid(), pk, new ApiCallBack() {
            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                closeProgressDialog();
                if (ErrorCodeUtil.checkStatusCode(statusCode, ContractDetailActivity.this, response)) {
                    ContractModel model = JSONHelper.getObject(response, ContractModel.class);

                    if (model != null) {
                        contractModel = model;
                        setDetailData(contractModel);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the edit screen reloads the contract and marks it changed.
        // Cancels and other request codes pass straight through.
        if (requestCode == 151 && RESULT_OK == resultCode) {
            isHasChanged = true;
            showProgressDialog(R.string.loading);
            getContractDetail(contractModel.getId());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // The left image button goes through onBackPressed, so it returns the edit result the same
        // way the system back key does.
        switch (v.getId()) {
            case R.id.imgBtnLeft:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
