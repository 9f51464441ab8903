/*
 * Provides a form for creating a sales chance or editing an existing one, with the mode taken from
 * the OPTION_TYPE intent extra. onCreate binds the views, attaches the listeners, then reads the
 * intent extras; in edit mode it fills the form from a Customer_Chance. The customer, stage, type,
 * source and extra-field picker screens report back through onActivityResult. It stores the chosen
 * keys in fields such as cid, step, chanceTypes and chanceSource, while the TextViews show only
 * the labels. Submission reads those fields together with the three EditTexts. Add mode submits
 * through addChance after validate(), and edit mode saves through a title-bar menu that calls
 * modifyChanceData. A successful call broadcasts CMD_REFRESH_CHANCE_DATA and finishes with
 * RESULT_OK.
 */
package com.bravania.android.activity.customer.chance;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerChanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.customer.Customer_Chance;
import com.bravania.android.model.customer.Customer_Filed;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 添加、编辑机会
 * 
 */
public class ChanceAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the intent extra keys read in getIntentData. OPTION_TYPE carries OPTION_ADD or
     * OPTION_EDIT; any other value leaves the title and the row visibility as the layout defines
     * them.
     */
    public static final String CID = "CID";
    public static final String CNAME = "CNAME";
    public static final String CHANCE_DATA = "CHANCE_DATA";
    public static final String OPTION_TYPE = "OPTION_TYPE";
    public static final String CONTACTIDS = "CONTACTIDS";
    public static final int OPTION_ADD = 11;
    public static final int OPTION_EDIT = 22;

    /**
     * This is the form state that is actually submitted. A picker writes the chosen key into these
     * fields, while the matching TextView only shows the label. "none" is the value sent for type
     * and source when nothing was picked.
     */
    String chanceId = "";
    String cid = "";
    String cname = "";
    String step = "";// 销售阶段
    String signDate = "";
    String chanceTypes = "none";
    String chanceSource = "none";
    String contactIds = "";

    // 自定义字段显示，和是否选择
    ArrayList<String> selStrings = new ArrayList<String>();

    EditText etChanceName;
    EditText etTotal;
    EditText etRemark;

    TextView tvCusName;
    TextView tvStep;
    TextView tvSignDate;
    TextView tvChanceType;
    TextView tvChanceSource;

    TextView tvShareTeams;

    ImageView imgCusNameArrow;

    View imgBtnDelName;
    View imgBtnDelTotal;

    Button btnOK;// 大按钮

    View lyCusName;
    View lyStep;
    View lySignDate;
    View lyChanceType;
    View lyChanceSource;
    View lyAddField;
    View lyBtnOK;// 大按钮那个容器

    int optionType;// 添加、编辑标识
    boolean isEditable = false;

    /**
     * These hold the list position last chosen in each picker. They are passed back to the picker
     * so it reopens on the previous choice, and they are refreshed from SEL_POSITON whenever a
     * picker returns.
     */
    int defaultStepSelPos = 0;
    int defaultTypeSelPos = 0;
    int defaultSourceSelPos = 0;

    /**
     * chanceData is non-null only when CHANCE_DATA was passed in. setModifyResultOK writes into
     * it, so the edit flow depends on that extra being present.
     */
    Customer_Chance chanceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.customer_chance_add);
        // The order matters: views must be bound before getIntentData, because getIntentData
        // writes into them and may call setDetailData.
        initViews();
        setListener();
        getIntentData();
    }

    private void initViews() {
        // Routing the left button to onClick sends it to onBackPressed, so the discard
        // confirmation applies to the title-bar back arrow as well as the hardware back key.
        setImgBtnLeftListenr(this);
        hideImgBtnRight();

        lyCusName = findViewById(R.id.lyCusName);
        lyStep = findViewById(R.id.lyStep);
        lySignDate = findViewById(R.id.lySignDate);
        lyChanceType = findViewById(R.id.lyChanceType);
        lyChanceSource = findViewById(R.id.lyChanceSource);
        lyAddField = findViewById(R.id.lyAddField);
        lyBtnOK = findViewById(R.id.lyBtnOK);

        // Builds one "tag,flag" entry per optional chance field, and every flag starts at 0, which
        // means hidden. For a field tagged CHANCE_TYPE the entry reads CHANCE_TYPE,0. The list is
        // handed to the add-field screen, and the same format is parsed again when request 100
        // returns. clear() makes sure the list starts empty before it is filled.
        selStrings.clear();
        for (Customer_Filed item : TypesUtil.getChanceAddFields()) {
            StringBuffer sb = new StringBuffer();
            sb.append(item.getTag()).append(",");
            sb.append("0");
            selStrings.add(sb.toString());
        }

        etChanceName = (EditText) findViewById(R.id.etChanceName);
        etTotal = (EditText) findViewById(R.id.etTotal);
        etRemark = (EditText) findViewById(R.id.etRemark);
        imgBtnDelName = findViewById(R.id.imgBtnDelName);
        imgBtnDelTotal = findViewById(R.id.imgBtnDelTotal);
        CommonViewUtil.addEditTextWatch(etChanceName, imgBtnDelName);
        CommonViewUtil.addEditTextWatch(etTotal, imgBtnDelTotal);

        tvCusName = (TextView) findViewById(R.id.tvCusName);
        tvStep = (TextView) findViewById(R.id.tvStep);
        tvSignDate = (TextView) findViewById(R.id.tvSignDate);
        tvShareTeams = (TextView) findViewById(R.id.tvShareTeams);
        tvChanceType = (TextView) findViewById(R.id.tvChanceType);
        tvChanceSource = (TextView) findViewById(R.id.tvChanceSource);

        imgCusNameArrow = (ImageView) findViewById(R.id.imgCusNameArrow);
        btnOK = (Button) findViewById(R.id.btnOK);
    }

    private void setListener() {
        lyCusName.setOnClickListener(this);
        lyStep.setOnClickListener(this);
        lySignDate.setOnClickListener(this);
        lyChanceType.setOnClickListener(this);
        lyChanceSource.setOnClickListener(this);
        lyAddField.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    private void getIntentData() {
        optionType = getIntentIntByKey(OPTION_TYPE);
        cid = getIntentStringByKey(CID);
        cname = getIntentStringByKey(CNAME);
        contactIds = getIntentStringByKey(CONTACTIDS);// 参与人id字符串(,
                                                      // 分割)

        LogUtil.d("jife", "getintent data cid:" + cid + "==cname:" + cname);

        // The customer name passed in is shown first. When CHANCE_DATA is present, setDetailData
        // below overwrites cid and cname from the chance's own customer object if it has one.
        if (!TextUtils.isEmpty(cname)) {
            tvCusName.setText(cname);
            CommonViewUtil.setTextTextColorBlack(tvCusName);
        }

        // chanceId is set only from CHANCE_DATA, so modifyChanceData sends an empty id when that
        // extra is absent.
        chanceData = (Customer_Chance) getIntentObjectByKey(CHANCE_DATA);

        if (chanceData != null) {
            chanceId = chanceData.getId();
            setDetailData(chanceData);
        }

        // In add mode the type and source rows start hidden and can be switched on through the
        // add-field screen, and the customer can be chosen. In edit mode those rows are shown, the
        // customer is locked, and saving moves from the big button to a title-bar menu.
        if (optionType == OPTION_ADD) {// 添加机会界面ui处理
            setTitle("创建签约机会");
            lyChanceType.setVisibility(View.GONE);
            lyChanceSource.setVisibility(View.GONE);

            imgCusNameArrow.setVisibility(View.VISIBLE);
            lyCusName.setEnabled(true);

            lyAddField.setVisibility(View.VISIBLE);
            lyBtnOK.setVisibility(View.VISIBLE);
        } else if (optionType == OPTION_EDIT) {// 编辑机会ui处理
            setTitle("编辑机会");
            lyChanceType.setVisibility(View.VISIBLE);
            lyChanceSource.setVisibility(View.VISIBLE);

            imgCusNameArrow.setVisibility(View.GONE);
            lyCusName.setEnabled(false);

            lyAddField.setVisibility(View.GONE);
            lyBtnOK.setVisibility(View.GONE);

            showRightTvMenuAndListener("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyChanceData();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // The discard prompt appears only in edit mode (or when isEditable is true), and only if
        // validateHasInputData finds something entered; in every other case the screen closes at
        // once. Because edit mode fills in the name, amount and remark, the prompt appears
        // whenever the loaded chance has any of them.
        if (isEditable || optionType == OPTION_EDIT) {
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
        } else {
            back();
        }
    }

    /**
     * Calls BaseActivity's onBackPressed directly, skipping this class's override, so the
     * confirmation dialog does not open again.
     */
    private void back() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three SEL_* extras are read for every returned request, but only cases 91 to 93 use
        // them.
        if (resultCode == RESULT_OK) {
            String typeValue = IntentUtil.getIntentStringByKey(data,
                    "SEL_TYPEVALUE");
            String typeKey = IntentUtil.getIntentStringByKey(data,
                    "SEL_TYPEKEY");
            int defaultSelPos = IntentUtil.getIntentIntByKey(data,
                    "SEL_POSITON");
            switch (requestCode) {
            // Request 71 updates cid and the shown customer name independently, each only if its
            // own extra is present.
            case 71:
                if (data.hasExtra("cid")) {
                    cid = data.getStringExtra("cid");
                }

                if (data.hasExtra("cname")) {
                    tvCusName.setText(data
                            .getStringExtra("cname"));
                    CommonViewUtil.setTextTextColorBlack(tvCusName);
                }

                break;
            // Requests 91, 92 and 93 are the codes passed to gotoCommonCusSelectListActivity for
            // stage, type and source. Each case stores the key for submission, the label for
            // display and the position for reopening the picker.
            case 91:
                defaultStepSelPos = defaultSelPos;
                step = typeKey;
                tvStep.setText(typeValue);
                // The stage text takes a colour derived from the stage key instead of the plain
                // black used for the other pickers.
                tvStep.setTextColor(TypesUtil.getStepBgColorByKey(this, step));
                break;
            case 92:
                defaultTypeSelPos = defaultSelPos;
                chanceTypes = typeKey;
                tvChanceType.setText(typeValue);
                CommonViewUtil.setTextTextColorBlack(tvChanceType);
                break;
            case 93:
                defaultSourceSelPos = defaultSelPos;
                chanceSource = typeKey;
                tvChanceSource.setText(typeValue);
                CommonViewUtil.setTextTextColorBlack(tvChanceSource);
                break;

            // Request 100 replaces selStrings with the returned list and shows or hides the type
            // and source rows entry by entry. For example, "CHANCE_SOURCE,1" makes lyChanceSource
            // visible, "CHANCE_SOURCE,0" hides it, and other tags are ignored. Each entry must
            // contain a comma followed by an integer, or split or parseInt throws.
            case 100:
                selStrings = IntentUtil.getIntentStringArrayList(data,
                        "SEL_MODELS");

                for (String s : selStrings) {
                    String[] ss = s.split(",");
                    String tag = ss[0];
                    int intSelFalg = Integer.parseInt(ss[1]);
                    View layout = null;
                    if (tag.equals("CHANCE_TYPE")) {
                        layout = lyChanceType;
                    } else if (tag.equals("CHANCE_SOURCE")) {
                        layout = lyChanceSource;
                    }
                    if (intSelFalg == 1 && layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    } else if (layout != null) {
                        layout.setVisibility(View.GONE);
                    }
                }

                break;
            }

        }
        // super runs after the local handling for every result, including results that are not
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // btnOK and imgBtnRight both create a new chance through addChance. The save menu set up
        // in getIntentData uses its own listener, which calls modifyChanceData.
        case R.id.btnOK:
        case R.id.imgBtnRight:
            addChance();
            break;
        case R.id.lyAddField:
            // Passes the current tag,flag list so the add-field screen opens with the flags
            // already chosen.
            NavigationUtil.gotoCommonAddFieldActivity(this,
                    3, selStrings);
            break;
        case R.id.imgBtnLeft:
            onBackPressed();
            break;
        case R.id.lyCusName:
            NavigationUtil.gotoCustomerSelActivity(this);
            break;
        case R.id.lySignDate:
            // The date picker opens on the current date every time, not on the signDate chosen
            // before. The confirmed date is stored as yyyy-MM-dd text, which is both shown and
            // submitted.
            Calendar defaultCalendar = Calendar.getInstance();
            CommonPickerDialog.showDateDialogFromBottom(this, defaultCalendar,
                    new IDateTimeDialogClickListener() {
                        @Override
                        public void okClickListener(Calendar c) {
                            signDate = DateTimeUtil.formatDateTimeByCalendar(
                                    new SimpleDateFormat("yyyy-MM-dd"), c);
                            tvSignDate.setTextColor(Color.BLACK);
                            tvSignDate.setText(signDate);
                        }

                        @Override
                        public void cancelClickListener() {

                        }
                    });
            break;
        case R.id.lyChanceType:
            // Each picker receives its remembered position and the request code that
            // onActivityResult switches on to decide which field to fill.
            NavigationUtil.gotoCommonCusSelectListActivity(this,
                    4, defaultTypeSelPos,
                    92);
            break;
        case R.id.lyChanceSource:
            NavigationUtil.gotoCommonCusSelectListActivity(this,
                    5, defaultSourceSelPos,
                    93);
            break;
        case R.id.lyStep:
            NavigationUtil.gotoCommonCusSelectListActivity(this,
                    6, defaultStepSelPos,
                    91);
            break;
        default:
            break;
        }
    }

    /**
     * Returns true as soon as any text input, the picked stage or the picked date is non-empty.
     * Customer, type and source choices are not checked, so a form where only a customer was
     * chosen closes without a prompt.
     */
    private boolean validateHasInputData() {
        return editTextHasValue(etChanceName) || editTextHasValue(etTotal)
                || editTextHasValue(etRemark) || !TextUtils.isEmpty(step)
                || !TextUtils.isEmpty(signDate);
    }

    private boolean editTextHasValue(EditText editText) {
        return !TextUtils.isEmpty(editText.getText().toString());
    }

    // 基本信息 必输项目
    private boolean validate() {
        // The checks run in a fixed order, and only the first missing item is reported by a toast:
        // name, customer, amount, sign date, then stage. Type, source and remark are optional.
        boolean result = false;
        if (TextUtils.isEmpty(etChanceName.getText().toString())) {
            ToastUtil.showMessage(this, "请输入机会名称");
        } else if (TextUtils.isEmpty(cid)) {
            ToastUtil.showMessage(this, "请选择客户");
        } else if (TextUtils.isEmpty(etTotal.getText().toString())) {
            ToastUtil.showMessage(this, "请输入签单金额");
        } else if (TextUtils.isEmpty(signDate)) {
            ToastUtil.showMessage(this, "请选择签单日期");
        } else if (TextUtils.isEmpty(step)) {
            ToastUtil.showMessage(this, "请选择销售阶段");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Fills the form from an existing chance. Text is set only where the chance holds a non-empty
     * value, except the amount, which is always set.
     */
    private void setDetailData(Customer_Chance detailData) {
        if (!TextUtils.isEmpty(detailData.getName())) {
            etChanceName.setText(detailData.getName());
        }

        if (detailData.getObj() != null) {
            cid = detailData.getObj().getCid();
            cname = detailData.getObj().getName();
            LogUtil.d("jife", "cname:" + cname);
            if (!TextUtils.isEmpty(cname)) {
                tvCusName.setText(cname);
                CommonViewUtil.setTextTextColorBlack(tvCusName);
            }
        }

        etTotal.setText(detailData.getAmount());

        if (!TextUtils.isEmpty(detailData.getStep())) {
            tvStep.setText(TypesUtil.getStepStrByKey2(detailData.getStep()));
            tvStep.setTextColor(TypesUtil.getStepBgColorByKey(this,
                    detailData.getStep()));
        }

        if (!TextUtils.isEmpty(detailData.getSign_date())) {
            tvSignDate.setText(detailData.getSign_date());
            CommonViewUtil.setTextTextColorBlack(tvSignDate);
        }

        // The type and source keys are copied into the submission fields as they are, even when
        // empty or "none". Only a real key is turned into a label with black text; otherwise the
        // row keeps its placeholder.
        chanceTypes = detailData.getTypes();
        if (!TextUtils.isEmpty(detailData.getTypes())
                && !"none".equals(detailData.getTypes())) {
            tvChanceType.setText(TypesUtil
                    .getCusChanceTypeByKey(detailData.getTypes()));
            CommonViewUtil.setTextTextColorBlack(tvChanceType);
        }

        chanceSource = detailData.getBe_from();
        if (!TextUtils.isEmpty(detailData.getBe_from())
                && !"none".equals(detailData.getBe_from())) {
            tvChanceSource.setText(TypesUtil
                    .getCusChanceSourceByKey(detailData.getBe_from()));
            CommonViewUtil.setTextTextColorBlack(tvChanceSource);
        }

        if (!TextUtils.isEmpty(detailData.getRemark())) {
            etRemark.setText(detailData.getRemark());
        }

    }

    /**
     * 添加机会
     */
    private void addChance() {
        // The network is checked before validation, so without a connection the user sees the
        // network toast even when fields are missing.
        if (!isNetworkAvailable()) {
            ToastUtil.showMessage(this, R.string.network_isavailable);
        } else {
            if (!validate()) {
                return;
            }

            // The progress dialog opens only after validation passes, so a failed check never
            // leaves a dialog showing.
            showProgressDialog(R.string.submiting);

            // 处理特定的参数userIds

            if (!TextUtils.isEmpty(contactIds)) {
                contactIds = CommonUtil.getSubmitFortUserIdsStr(contactIds);
            }

            LogUtil.d("jife", "===contactIds====");

            // Sends the fields set by the pickers and the intent, along with the three EditTexts
            // exactly as typed; the amount goes as raw text.
            CustomerChanceApi.addChance(getToken(), getUid(), getGid(), cid,
                    etChanceName.getText().toString(),
                    etTotal.getText().toString(), step, signDate, chanceTypes,
                    chanceSource, etRemark.getText().toString(), contactIds,
                    new ApiCallBack() {
                        @Override
                        public void onGetResult(String requestUrl,
                                int statusCode, JSONObject response) {
                            // The progress dialog closes before the status check, so it goes away
                            // on failure too. Only when checkStatusCode passes does the screen
                            // broadcast the refresh, record the event, show the toast, set
                            // RESULT_OK and finish.
                            closeProgressDialog();
                            if (ErrorCodeUtil.checkStatusCode(statusCode,
                                    ChanceAddActivity.this, response)) {

                                sendCmdBroadCast(
                                        ActionCMDConstant.CMD_REFRESH_CHANCE_DATA,
                                        null);
                                UmengEventUtil.uploadFunEvent(
                                        ChanceAddActivity.this, "新增签约机会");

                                ToastUtil.showSucessToastView(
                                        ChanceAddActivity.this,
                                        R.string.submit_suc);
                                setResult(RESULT_OK);
                                ChanceAddActivity.this.finish();
                                ChanceAddActivity.this.exitAnim();
                            }
                        }
                    });
        }

    }

    /**
     * Sends the current form values for chanceId with an empty participants string. No network
     * check or validate() runs before the request.
     */
    private void modifyChanceData() {
        showProgressDialog(R.string.changing);
        CustomerChanceApi.modifyChance(getToken(), getUid(), getGid(),
                chanceId, etChanceName.getText().toString(), etTotal.getText()
                .toString(), step, signDate, chanceTypes, chanceSource,
                etRemark.getText().toString(), "", new ApiCallBack() {
                    @Override
                    public void onGetResult(String requestUrl, int statusCode,
                            JSONObject response) {
                        closeProgressDialog();
                        if (ErrorCodeUtil.checkStatusCode(statusCode,
                                ChanceAddActivity.this, response)) {
                            // The refresh broadcast lets other screens listening for
                            // CMD_REFRESH_CHANCE_DATA reload after the change.
                            sendCmdBroadCast(
                                    ActionCMDConstant.CMD_REFRESH_CHANCE_DATA,
                                    null);
                            ToastUtil.showSucessToastView(
                                    ChanceAddActivity.this, R.string.change_suc);
                            setModifyResultOK();
                        }
                    }
                });
    }

    /**
     * Copies each non-empty form value onto the in-memory chanceData, so a field left empty keeps
     * its loaded value. It then finishes with RESULT_OK and runs the exit animation.
     */
    private void setModifyResultOK() {
        Intent data = new Intent();
        if (!TextUtils.isEmpty(etChanceName.getText().toString())) {
            chanceData.setName(etChanceName.getText().toString());
        }

        if (!TextUtils.isEmpty(etTotal.getText().toString())) {
            chanceData.setAmount(etTotal.getText().toString());
        }

        if (!TextUtils.isEmpty(step)) {
            chanceData.setStep(step);
        }

        if (!TextUtils.isEmpty(signDate)) {
            chanceData.setSign_date(signDate);
        }

        if (!TextUtils.isEmpty(chanceTypes)) {
            chanceData.setTypes(chanceTypes);
        }

        if (!TextUtils.isEmpty(chanceSource)) {
            chanceData.setBe_from(chanceSource);
        }

        setResult(RESULT_OK, data);
        ChanceAddActivity.this.finish();
        ChanceAddActivity.this.exitAnim();
    }

}
