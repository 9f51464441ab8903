/*
 * Shows one customer's details. onCreate inflates the layout and binds the views, then reads the
 * customer id from the launching intent and, when the id is non-empty, fetches the record while a
 * progress dialog is shown. The API callback parses the response into customerModel, and
 * setDetailData fills each row, turning its text black only where the record supplied a value. The
 * toolbar edit action passes customerModel to the add/edit screen. A returning OK result sets
 * isHasChanged, refetches and redraws, and isHasChanged later makes back navigation report a
 * change to the caller.
 */
package com.bravania.android.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.common.City;
import com.bravania.android.model.common.Province;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.model.customer.Customer_Shares;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class CustomerDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which the launching screen passes the customer id that getIntentData
     * reads.
     */
    public static final String CUS_ID = "CUS_ID";//客户id
    String cusId = "";
    //    客户头像
    RoundedImageView imgHeader;
    //    客户名称
    TextView tvCusName;
    //    客户共享团队
    TextView tvShareTeams;
    //    客户等级
    TextView tvCusLevel;
    //    客户状态
    TextView tvCusStatu;
    //    所属行业
    TextView tvIndustry;
    //    该客户创造人
    TextView tvCreateUserName;
//       客户地址
    TextView tvCusAddress;
//    客户城市
    TextView tvCusCity;
//    客户手机号
    TextView tvCusMobileNo;
//    客户传真
    TextView tvCusFax;
//    客户网址
    TextView tvCusWebSite;
    TextView tvRemark;
//    客户电话
    String phone = "";
    ImageButton imgBtnCall;
//    cus model
    CustomerModel customerModel;
    /**
     * Set by an OK result from the edit screen and never cleared; it makes onBackPressed finish
     * with RESULT_OK and an isHasChanged extra.
     */
    boolean isHasChanged =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.customer_detail);
        // initViews runs first so every view field is bound before any fetch result can reach
        // setDetailData.
        initViews();
        getIntentData();
    }

    @Override
    public void onBackPressed() {
        // Only after a successful edit does the caller receive RESULT_OK with isHasChanged=true;
        // otherwise back handling is left to the superclass.
        if(isHasChanged){
            exitAnim();
            Intent data =new Intent();
            data.putExtra("isHasChanged",true);
            setResult(RESULT_OK,data);
            finish();
            exitAnim();
        }else{
            super.onBackPressed();
        }
    }

    private void initViews(){
        setTitle("客户详情");
        setImgBtnLeftListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hideImgBtnRight();
        showRightTvMenuAndListener("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the currently loaded model to the add/edit screen with request code 22;
                // customerModel stays null until a fetch succeeds.
                NavigationUtil.gotoCustomerAddActivity(CustomerDetailActivity.this, 22,customerModel);
            }
        });
        imgHeader = (RoundedImageView) findViewById(R.id.imgHeader);
        tvCusName = (TextView) findViewById(R.id.tvCusName);
        tvShareTeams = (TextView) findViewById(R.id.tvShareTeams);
        tvCusLevel = (TextView) findViewById(R.id.tvCusLevel);
        tvCusStatu = (TextView) findViewById(R.id.tvCusStatu);
        tvIndustry = (TextView) findViewById(R.id.tvIndustry);
        tvCreateUserName = (TextView) findViewById(R.id.tvCreateUserName);

        tvCusAddress = (TextView) findViewById(R.id.tvCusAddress);
        tvCusCity = (TextView) findViewById(R.id.tvCusCity);
        tvCusMobileNo = (TextView) findViewById(R.id.tvCusMobileNo);
        tvCusFax = (TextView) findViewById(R.id.tvCusFax);
        tvCusWebSite = (TextView) findViewById(R.id.tvCusWebSite);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        imgBtnCall = (ImageButton) findViewById(R.id.imgBtnCall);
        imgBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showMessage(CustomerDetailActivity.this,"电话号码为空");
                }else{
                    IntentUtil.callPhone(CustomerDetailActivity.this,phone);
                }
            }
        });
    }
    private void getIntentData(){
        cusId = getIntentStringByKey(CUS_ID);
        // With no id, nothing is fetched and every row keeps its layout default.
        if(!TextUtils.isEmpty(cusId)){
            showProgressDialog(R.string.loading);
            getCusDetailData();
        }
    }
    private void getCusDetailData(){
        CustomerApi.getCusomerDetail(getToken(), getUid(), getGid(), cusId, new ApiCallBack() {
            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                // The dialog is closed before the status check, so it also goes away on error
                // responses.
                closeProgressDialog();
                if(ErrorCodeUtil.checkStatusCode(statusCode,CustomerDetailActivity.this,response)){
                      customerModel =JSONHelper.getObject(response,CustomerModel.class);
                      // A response that does not parse into a model leaves the screen as it was.
                      if(customerModel !=null){
                          setDetailData(customerModel);
                      }
                }
            }
        });
    }
    /**
     * Each row is written only when its source value is present; an empty value leaves the view's
     * existing text and color in place.
     */
    private void setDetailData(CustomerModel customerModel){
        // A thumbnail path is appended to BASE_URL and loaded with circular options; without one,
        // the default circular header is shown.
        if(customerModel.getHeadimg() != null && !TextUtils.isEmpty(customerModel.getHeadimg().getThumbs())){
            ImageLoader.getInstance().displayImage(GlobalConfig.BASE_URL + customerModel.getHeadimg().getThumbs(), imgHeader, BaseApplication.getUserCircularHeaderDisplayOptions());
            CommonViewUtil.setRoundImageView(imgHeader);
        }else{
            imgHeader.setImageResource(R.drawable.ic_default_header_circular);
        }
//        客户名称
        tvCusName.setText(customerModel.getName());
        CommonViewUtil.setTextTextColorBlack(tvCusName);
//    客户共享团队
        List<Customer_Shares> users =customerModel.getShares();
        StringBuffer sb =new StringBuffer();
        StringBuffer ids =new StringBuffer();
        // Joins the nicknames of the shares that have a user with commas, e.g. users Ann and Bo
        // give "Ann,Bo"; shares with no user are skipped.
        for(int i =0;i<users.size();i++){
            Customer_Shares item =users.get(i);
            if(item.getUser() !=null){
                sb.append(item.getUser().getNickname());
                ids.append(item.getUser().getUid());
                if(i != users.size()-1){
                    sb.append(",");
                    ids.append(",");
                }
            }
        }
        if(sb.toString().length()>0){
            tvShareTeams.setText(sb.toString());
            CommonViewUtil.setTextTextColorBlack(tvShareTeams);
        }

//    客户等级
        String cusLevel = customerModel.getLevel();
        LogUtil.d("jife","cusLevel:"+cusLevel);
        // The level is shown only when TypesUtil maps the key to a non-empty label, so an unknown
        // key leaves the row untouched.
        if(!TextUtils.isEmpty(cusLevel) && !TextUtils.isEmpty(TypesUtil.getCusLevelByKey(cusLevel))){
            tvCusLevel.setText(TypesUtil.getCusLevelByKey(cusLevel));
            CommonViewUtil.setTextTextColorBlack(tvCusLevel);
        }
//    客户状态
        String cusStatus =customerModel.getStatus();
        LogUtil.d("jife","cusStatus:"+cusStatus);
        // Unlike the level, the status label from TypesUtil is set without checking whether the
        // mapping is empty.
        if(!TextUtils.isEmpty(cusStatus)){
            tvCusStatu.setText(TypesUtil.getCusStatusByKey(cusStatus));
            CommonViewUtil.setTextTextColorBlack(tvCusStatu);
        }
//    所属行业
        if(!TextUtils.isEmpty(customerModel.getIndustry())){
            tvIndustry.setText(customerModel.getIndustry());
            CommonViewUtil.setTextTextColorBlack(tvIndustry);
        }
//    该客户创造人
        if(customerModel.getUser() !=null  ){
            tvCreateUserName.setText(customerModel.getUser().getNickname());
            CommonViewUtil.setTextTextColorBlack(tvCreateUserName);
        }
//    客户地址
        if(!TextUtils.isEmpty(customerModel.getArea())){
            tvCusAddress.setText(customerModel.getArea());
            CommonViewUtil.setTextTextColorBlack(tvCusAddress);
        }
//    客户城市
        String cityId =customerModel.getCity();
        LogUtil.d("jife","cityId:"+cityId);
        // The city row needs a known city with a province id; its text is the province name, a
        // space, then the city name.
        if(!TextUtils.isEmpty(cityId)){
            City curCity =City.getCityById(cityId);
            if(curCity !=null && !TextUtils.isEmpty(curCity.getPid())){
                String proName =Province.getProvinceNameByPid(curCity.getPid());
                tvCusCity.setText(proName+" "+curCity.getCityName());
                CommonViewUtil.setTextTextColorBlack(tvCusCity);
            }
        }
//    客户手机号
        if(!TextUtils.isEmpty(customerModel.getPhone())){
            // Stored so the call button dials the same number that is displayed.
            phone =customerModel.getPhone();
            tvCusMobileNo.setText(customerModel.getPhone());
            CommonViewUtil.setTextTextColorBlack(tvCusMobileNo);
        }
//    客户传真
        if(!TextUtils.isEmpty(customerModel.getFax())){
            tvCusFax.setText(customerModel.getFax());
            CommonViewUtil.setTextTextColorBlack(tvCusFax);
        }
//    客户网址
        if(!TextUtils.isEmpty(customerModel.getWeb_site())){
            tvCusWebSite.setText(customerModel.getWeb_site());
            CommonViewUtil.setTextTextColorBlack(tvCusWebSite);
        }
        if(!TextUtils.isEmpty(customerModel.getRemark())){
            tvRemark.setText(customerModel.getRemark());
            CommonViewUtil.setTextTextColorBlack(tvRemark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 151 with RESULT_OK is handled here; any other result goes straight to
        // the superclass.
        if(resultCode==RESULT_OK && requestCode== 151){
            isHasChanged=true;
            // Both the refetch and the CUS_DATA extra replace customerModel and redraw the screen,
            // so whichever of them writes last is what stays shown.
            getCusDetailData();
            customerModel =(CustomerModel) IntentUtil.getIntentObjectByKey(data,"CUS_DATA");
            if(customerModel !=null){
                    setDetailData(customerModel);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
