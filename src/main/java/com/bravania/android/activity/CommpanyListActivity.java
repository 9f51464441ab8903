/*
 * Shows the companies passed in as JSON through the launching Intent and lets the user pick one,
 * or register again when the screen was not opened from login. onCreate runs initViews to find the
 * views and wire the list and bottom button. getIntentData then reads the extras, fills
 * companyModels and attaches the adapter, which renders that same list. Picking a row stores its
 * gid in BaseApplication, wiping cached data when the gid differs from the last one, then logs in
 * through CommonApi.login with stored credentials. The bottom button re-sends the registration
 * fields through UserApi.register and, on success, saves the returned login info and opens the
 * invite screen.
 */
package com.bravania.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonApi;
import com.bravania.android.activity.invite.InviteMainActivity;
import com.bravania.android.model.CompanyModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;
import com.oblatro.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class CommpanyListActivity extends BaseActivity {

    /**
     * @功能描述 公司列表
     */
    ListView lvDatas;

    /**
     * Visible only when FROM is not FROM_LOGIN; its click runs registerAngain.
     */
    BottomSubmitView bottomSubmit;

    CompanyListDataAdapter commpanyListData;

    /**
     * @功能描述 上下文
     */
    Context context;

    /**
     * @使用场景 来自登录或者注册
     */
    int from;

    /**
     * Each upper-case constant names an Intent extra, and the field after it is filled from that
     * extra in getIntentData only when FROM is not FROM_LOGIN; otherwise it keeps its empty
     * default.
     */
    public static final String TEAMNAME = "TEAMNAME";
    String teamName = "";

    public static final String MOBILE = "MOBILE";
    String mobile = "";

    public static final String NICKNAME = "nickName";
    String nickName = "";

    public static final String PWD = "PWD";
    String pwd = "";

    public static final String VALIDATECODE = "VALIDATECODE";
    String validateCode = "";

    public static final String INDUSTRY = "INDUSTRY";
    String industry = "";

    public static final String EMAIL = "EMAIL";
    String email = "";

    /**
     * The FROM value that hides the register-again button; every other value shows it.
     */
    public static final int FROM_LOGIN = 1;

    public static final int FROM_REG = 2;

    public static final String FROM = "FROM";

    /**
     * JSON array text of the companies, parsed into companyModels whatever the FROM value.
     */
    public static final String JSONARRAY_STR = "JSONARRAY_STR";
    String jsonArrayStr = "";


    /**
     * Filled once in getIntentData before the adapter is attached; list positions index straight
     * into it, both in getView and in the row click handler.
     */
    List<CompanyModel> companyModels = new ArrayList<CompanyModel>();

    /*
     * (non-Javadoc)
     *
     * @see com.bravania.android.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.companylist);
        setNeedRestartHubService(false);
        context = this;
        initViews();
        // Must follow initViews, because getIntentData uses bottomSubmit and lvDatas, which
        // initViews looks up.
        getIntentData();
    }

    /**
     * @功能描述 初始化布局
     */
    private void initViews() {
        // 不显示返回提示
        setNeedShowBackTip(false);
        setTitle(R.string.companylist_title);
        hideImgBtnRight();
        setImgBtnLeftListenr(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lvDatas = (ListView) findViewById(R.id.lvDatas);
        bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
        // listview item事件监听
        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into companyModels, matching
                // the order the adapter draws rows.
                CompanyModel selCompany = companyModels.get(position);
                final String gid = selCompany.getGid();
                String lastgid = BaseApplication.getInstance().getLastGid();
                // Choosing a company other than the last one used wipes the local database, the
                // last-load timestamps and the cached user info, so data kept for the other
                // company is dropped; a null last gid also leads here.
                if (!gid.equals(lastgid)) {
                    CommonUtil.clearnDBData(context);
                    CommonUtil.clearnLastLoadDateTime();
                    CommonUtil.clearnMyInfo(context);
                }
                LogUtil.d("jife", "====selected gid===" + gid);
                // The same gid is stored as selected, current and last gid, so clicking this
                // company again later skips the wipe above.
                BaseApplication.getInstance().setSelectedGid(gid);
                BaseApplication.getInstance().setGid(gid);
                BaseApplication.getInstance().setLastGid(gid);
                // Saves the company's two flow settings as ints under fixed preference keys before
                // the login starts.
                SharePreferenceUtil.saveIntDataToSharePreference(context, "flow_reimburse", selCompany.getFlow_reimburse());
                SharePreferenceUtil.saveIntDataToSharePreference(context, "flow_vacation", selCompany.getFlow_vacation());
                // 登录
                loginAngin(gid);
            }
        });

        bottomSubmit.setTextAndListener(R.string.createcom_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAngain();
            }
        });
    }

    /**
     * @param selectGid
     * @功能描述 登录
     * @使用场景 选择公司后登录
     */
    private void loginAngin(final String selectGid) {
        // The offline check comes before the progress dialog is shown, so no dialog is left open
        // when the network is down.
        if (!isNetworkAvailable()) {
            ToastUtil.showMessage(CommpanyListActivity.this, R.string.network_isavailable);
            return;
        }
        showProgressDialog(R.string.logining);
        // Credentials are read from the user_phone and user_pwd preferences with spaces removed; a
        // missing key gives an empty string.
        String phoneNum = SharePreferenceUtil.getStringDataByKey(CommpanyListActivity.this, "user_phone", "").replace(" ", "").trim();
        String userPwd = SharePreferenceUtil.getStringDataByKey(CommpanyListActivity.this, "user_pwd", "").replace(" ", "").trim();
        // Sends the chosen gid with a device id and the push registration id; no callback is
        // passed, so the response is handled inside CommonApi.login.
        CommonApi.login(this, phoneNum, userPwd, selectGid, SysUtil.getUniqueId(CommpanyListActivity.this), JPushInterface.getRegistrationID(this));
    }

    /**
     * @功能描述 注册
     */
    private void registerAngain() {
        if (!isNetworkAvailable()) {
            ToastUtil.showMessage(CommpanyListActivity.this, R.string.network_isavailable);
            return;
        }
        showProgressDialog(R.string.registering);
        // Sends the registration fields received through the Intent plus device id, push
        // registration id and phone model; the response arrives in the callback below.
        UserApi.register(teamName, mobile, nickName, pwd, validateCode, industry, getImei(), "sure", email, JPushInterface.getRegistrationID(this), SysUtil.getPhoneModel(), new ApiCallBack() {

            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject json) {
                LogUtil.d("jife", "==onGetResult===statusCode:" + statusCode);
                // The dialog is closed before the status check, so it is dismissed on failure as
                // well as on success.
                closeProgressDialog();
                // When checkStatusCode returns false nothing more happens here; otherwise the
                // token, uid and gid from the response are saved and the new gid becomes the
                // selected one before moving on.
                if (ErrorCodeUtil.checkStatusCode(statusCode, CommpanyListActivity.this, json)) {
                    String token = json.optString("token");
                    String uid = json.optString("uid");
                    String gid = json.optString("gid");
                    LogUtil.d("jife", "uid:" + uid + "==gid:" + gid);
                    CommonUtil.saveLoginInfo(token, uid, gid);
                    BaseApplication.getInstance().setSelectedGid(gid);
                    gotoInvaiteAcitivty();
                }
            }
        });
    }

    /**
     * @使用场景 跳转到邀请同事界面
     */
    private void gotoInvaiteAcitivty() {
        Intent intent = new Intent(this, InviteMainActivity.class);
        intent.putExtra(FROM, FROM_LOGIN);
        startActivity(intent);
        this.gotoInAnim();
    }

    /**
     * @功能描述 获取intent 数据
     */
    private void getIntentData() {
        // Only FROM_LOGIN hides the register-again button; any other value shows it and loads the
        // registration fields that registerAngain sends.
        from = this.getIntentIntByKey(FROM);
        if (from == FROM_LOGIN) {
            bottomSubmit.setVisibility(View.GONE);
        } else {
            bottomSubmit.setVisibility(View.VISIBLE);
            teamName = this.getIntentStringByKey(TEAMNAME);
            mobile = this.getIntentStringByKey(MOBILE);
            pwd = this.getIntentStringByKey(PWD);
            validateCode = this.getIntentStringByKey(VALIDATECODE);
            industry = this.getIntentStringByKey(INDUSTRY);
            nickName = this.getIntentStringByKey(NICKNAME);
            email = this.getIntentStringByKey(EMAIL);
        }
        jsonArrayStr = this.getIntentStringByKey(JSONARRAY_STR);
        // JSONHelper.getList turns the JSON array text into CompanyModel objects appended to
        // companyModels; the adapter is attached afterwards, so its first layout already sees the
        // full list.
        companyModels.addAll(JSONHelper.getList(jsonArrayStr, CompanyModel.class));
        lvDatas.setAdapter(new CompanyListDataAdapter());
    }

    /**
     * adpter
     */
    class CompanyListDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companyModels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row recycling: a new row inflates the item layout and keeps its two TextViews in a
            // ViewHolder stored as the view tag, while a reused row takes the holder back from its
            // tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.commpany_list_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tvCompanyName);
                holder.tvCreated = (TextView) convertView.findViewById(R.id.tvCreated);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CompanyModel companyModel = companyModels.get(position);
            holder.tvCompanyName.setText(companyModel.getName());
            holder.tvCreated.setText(companyModel.getCreated());
            return convertView;
        }

        class ViewHolder {
            TextView tvCompanyName;
            TextView tvCreated;
        }

    }
}
