/*
 * Collects a new plan event item from a form and submits it through PlanApi.addPlanEventItemV2,
 * with this activity receiving the reply. Taps route through onClick to pickers, dialogs and
 * selection activities, and each choice lands in a String field: type, level, startTime, tuid, and
 * app_label/model/pk for a linked record. The list index eventTypeDefaultSel decides whether the
 * project row is shown and whether validate demands a linked customer or contact. onGetResult
 * closes the progress dialog and, on success, offers either to reset the form for another item or
 * to finish with RESULT_OK.
 */
package com.bravania.android.activity.plan.eventitem;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.PlanApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.activity.customer.CustomerPermsSelActivity;
import com.bravania.android.activity.customer.contact.ContactPermsSelActivity;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PlanEventItemAddActivity extends BaseActivity implements
        ApiCallBack, View.OnClickListener {

    public static final String TUID = "TUID";
    public static final String TUNAME = "TUNAME";
    public static final String ADD_TYPE = "ADD_TYPE";

    /**
     * Compared with the ADD_TYPE extra in getIntentData. Only ADD_TOOTHER makes the approver row
     * visible.
     */
    public static int ADD_MYSELF = 1;
    public static int ADD_TOOTHER = 2;

    int addType = ADD_MYSELF;

    /**
     * Set only in onGetResult after a successful submit. It makes the left button return RESULT_OK
     * instead of taking the default back path.
     */
    boolean isAddSuccess = false;

    View lyType, lyBeginTime, lyAppr, lyProject, lyLevel;
    TextView tvType, tvBenginTime, tvAppr, tvProject, tvLevel;
    EditText etTitle, etRemark;
    View imgBtnTitle;

    Calendar startCalendar;

    MyGridView gvPhotos;
    MyListView lvDocs;
    View viewSpeartor;
    GridPhotoModelAdapter adapter;

    Button btnOK;

    /**
     * Filled from the TUID extra or from the picker result with request code 41. If it is still
     * empty at submit, addPlanEventItem replaces it with getUid().
     */
    String tuid = "";
    String tuname = "";

    List<PhotoModel> photoModels = new ArrayList<PhotoModel>();

    /**
     * An empty string means "not chosen". validate requires type and startTime, but level may stay
     * empty and is then sent as "".
     */
    String type = "";
    String startTime = "";
    String level = "";

    /**
     * Describe the linked record and are filled by the request-135 result. For example, type index
     * 1 gives "crm", "customer" and the returned "cid". Any type change clears them again.
     */
    String app_label = "";
    String model = "";
    String pk = "";

    String cusconName = "";

    /**
     * Keys are one above the list index: index 0 has key "1". Index 1 (key "2") needs a linked
     * customer and index 2 (key "3") a linked contact.
     */
    List<SelectDialogItem> eventTypeItems = new ArrayList<SelectDialogItem>();
    List<SelectDialogItem> levelTypeItems = new ArrayList<SelectDialogItem>();

    /**
     * These list indexes preselect the choice when the dialogs open. Starting at 0 does not fill
     * type or level until the user actually picks.
     */
    int eventTypeDefaultSel = 0;
    int levelDefaultSel = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.plan_event_add);

        // initViews must run before getIntentData, because getIntentData writes to tvAppr and
        // lyAppr, which are only found here.
        initViews();
        getIntentData();
        setListener();

    }

    private void initViews() {

        eventTypeItems.add(new SelectDialogItem("1", "日常任务"));
        eventTypeItems.add(new SelectDialogItem("2", "拜访客户"));
        eventTypeItems.add(new SelectDialogItem("3", "拜访联系人"));

        levelTypeItems.add(new SelectDialogItem("1", "紧急任务"));
        levelTypeItems.add(new SelectDialogItem("2", "重要任务"));
        levelTypeItems.add(new SelectDialogItem("3", "普通任务"));
        levelTypeItems.add(new SelectDialogItem("4", "临时任务"));

        setTitle("添加事项");

        lyType = findViewById(R.id.lyType);
        lyBeginTime = findViewById(R.id.lyBeginTime);
        lyAppr = findViewById(R.id.lyAppr);
        lyProject = findViewById(R.id.lyProject);
        lyLevel = findViewById(R.id.lyLevel);
        // The project row stays hidden until the event type index becomes 1 or 2.
        lyProject.setVisibility(View.GONE);

        tvType = (TextView) findViewById(R.id.tvType);
        tvBenginTime = (TextView) findViewById(R.id.tvBenginTime);
        tvAppr = (TextView) findViewById(R.id.tvAppr);
        tvProject = (TextView) findViewById(R.id.tvProject);
        tvLevel = (TextView) findViewById(R.id.tvLevel);

        etTitle = (EditText) findViewById(R.id.etTitle);
        etRemark = (EditText) findViewById(R.id.etRemark);

        imgBtnTitle = findViewById(R.id.imgBtnTitle);

        CommonViewUtil.addEditTextWatch(etTitle, imgBtnTitle);

        gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);

        viewSpeartor = findViewById(R.id.viewSpeartor);
        lvDocs = (MyListView) findViewById(R.id.lvDocs);

        // The adapter is given the same photoModels list that clickOk later clears alongside
        // adapter.clearAllDatas().
        adapter = new GridPhotoModelAdapter(this, photoModels, false, lvDocs,
                viewSpeartor);
        adapter.setNeedDoc(true);
        gvPhotos.setAdapter(adapter);

        btnOK = (Button) findViewById(R.id.btnOK);
    }

    private void getIntentData() {
        tuid = getIntentStringByKey(TUID);
        tuname = getIntentStringByKey(TUNAME);
        if (!TextUtils.isEmpty(tuname)) {
            tvAppr.setText(tuname);
            CommonViewUtil.setTextTextColorBlack(tvAppr);
        }

        // The approver row is shown only when the extra equals ADD_TOOTHER; any other value hides
        // it.
        addType = getIntentIntByKey(ADD_TYPE);
        if (addType == ADD_TOOTHER) {
            lyAppr.setVisibility(View.VISIBLE);
        } else {
            lyAppr.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        lyType.setOnClickListener(this);
        lyBeginTime.setOnClickListener(this);
        lyAppr.setOnClickListener(this);
        lyProject.setOnClickListener(this);
        lyLevel.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        setImgBtnLeftListenr(this);
        hideImgBtnRight();

        // Tapping any item except the last one removes it
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {

                // With 3 cells, taps at positions 0 and 1 remove a photo, while a tap at position
                // 2 (getCount() - 1) does nothing here.
                if (arg2 != adapter.getCount() - 1) {
                    adapter.removePostion(arg2);
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.lyType:
            showPlanEventItemTypeDialog();
            break;
        // Both buttons share one path, so nothing is sent until validate passes.
        case R.id.btnOK:
        case R.id.imgBtnRight:
            if (validate()) {
                addPlanEventItem();
            }
            break;
        case R.id.lyAppr:

            gotoSelectPeoCommonTabActivity(true, 90);
            gotoInAnim();
            break;
        case R.id.lyBeginTime:
            showTimeDialog();
            break;
        case R.id.imgBtnLeft:
            // After a successful add, leaving reports RESULT_OK to the caller; otherwise default
            // back handling applies.
            if (isAddSuccess) {
                setResult(RESULT_OK);
                finish();
            } else {
                onBackPressed();
            }
            break;

        case R.id.lyProject:
            Intent intent = new Intent();
            // lyProject is visible only for index 1 or 2, so one of these classes is set. Request
            // code 135 matches the branch in onActivityResult.
            if (eventTypeDefaultSel == 1) {
                intent.setClass(this, CustomerPermsSelActivity.class);
            } else if (eventTypeDefaultSel == 2) {
                intent.setClass(this, ContactPermsSelActivity.class);
            }
            startActivityForResult(intent, 135);
            gotoInAnim();
            break;

        case R.id.lyLevel:
            showPlanEventLevelTypeDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {

        // The people picker returns "name" for display and "uid", which replaces tuid for the
        // submit.
        if (RESULT_OK == resultCode && requestCode == 41) {
            if (data != null) {

                String selName = IntentUtil.getIntentStringByKey(data,
                        "name");

                tuid = IntentUtil.getIntentStringByKey(data,
                        "uid");

                tvAppr.setTextColor(Color.BLACK);
                tvAppr.setText(selName);

            }
        } else if (resultCode == RESULT_OK && requestCode == 135) {
            // The extras read depend on the type index at return time. Index 1 reads
            // "cid"/"cname", and index 2 reads "CONTACT_ID"/"CONTACT_NAME". pk is what validate
            // checks.
            if (eventTypeDefaultSel == 1) {
                app_label = "crm";
                model = "customer";
                pk = IntentUtil.getIntentStringByKey(data, "cid");
                cusconName = IntentUtil.getIntentStringByKey(data, "cname");
            } else if (eventTypeDefaultSel == 2) {
                app_label = "crm";
                model = "contact";
                pk = IntentUtil.getIntentStringByKey(data, "CONTACT_ID");
                cusconName = IntentUtil.getIntentStringByKey(data,
                        "CONTACT_NAME");
            }

            tvProject.setText(cusconName);
            tvProject.setTextColor(Color.BLACK);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The checks run in a fixed order and toast only the first missing field. The remark, level
     * and photos are optional.
     */
    boolean validate() {

        boolean isOk = false;

        if (TextUtils.isEmpty(type)) {
            ToastUtil.showMessage(this, "请选择事项类型");
        } else if (TextUtils.isEmpty(etTitle.getText().toString())) {
            ToastUtil.showMessage(this, "请输入标题");
        } else if (TextUtils.isEmpty(startTime)) {
            ToastUtil.showMessage(this, "请选择开始时间");
        } else if (eventTypeDefaultSel == 1 && TextUtils.isEmpty(pk)) {
            ToastUtil.showMessage(this, "请选择关联的客户");
        } else if (eventTypeDefaultSel == 2 && TextUtils.isEmpty(pk)) {
            ToastUtil.showMessage(this, "请选择关联的联系人");
        } else {
            isOk = true;
        }
        return isOk;

    }

    private void addPlanEventItem() {

        // The fallback is written back into the field, and clickOk does not reset tuid, so later
        // items added in the same screen reuse it.
        if (TextUtils.isEmpty(tuid)) {
            tuid = getUid();
        }
        showProgressDialog(R.string.submiting);
        // This local list shadows the field and takes whatever photos the adapter currently holds.
        List<PhotoModel> photoModels = adapter.getPhotoModels();

        // Passing this activity as the callback routes the reply to onGetResult.
        PlanApi.addPlanEventItemV2(this, getToken(), getUid(), getGid(), tuid,
                type, level, etTitle.getText().toString(), startTime, "",
                etRemark.getText().toString(), app_label, model, pk,
                photoModels, PlanEventItemAddActivity.this);
    }

    @Override
    public void onGetResult(String requestUrl, int statusCode,
            JSONObject response) {

        // The dialog is closed before the status check, so it also disappears when the request
        // fails.
        closeProgressDialog();

        // Only when checkStatusCode returns true is the item treated as added, which switches the
        // left button to return RESULT_OK.
        if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
            isAddSuccess = true;
            showAddDialog();
        }
    }

    private void showAddDialog() {

        // "OK" resets the form for another entry, while "稍后添加" finishes with RESULT_OK.
        CommonDialog.showDialog(this, "友情提示",
                "已成功添加一条事项，是否接着添加事项", "稍后添加",
                new CommonDialog.ICommonDialogListener() {

                    @Override
                    public void clickOk() {
                        // This resets the fields and their values so another item can be
                        // entered in the same screen.
                        etTitle.setText("");
                        etRemark.setText("");
                        tvType.setText("未选择");
                        tvType.setTextColor(getResources().getColor(
                                R.color.darker_gray));
                        type = "";
                        tvBenginTime.setText("未选择");
                        tvBenginTime.setTextColor(getResources().getColor(
                                R.color.darker_gray));
                        startTime = "";
                        tvProject.setText("未选择");
                        tvProject.setTextColor(getResources().getColor(
                                R.color.darker_gray));
                        lyProject.setVisibility(View.GONE);
                        app_label = "";
                        model = "";
                        pk = "";
                        cusconName = "";
                        tvLevel.setText("未选择");
                        tvLevel.setTextColor(getResources().getColor(
                                R.color.darker_gray));
                        level = "";
                        // Both the field list and the adapter data are cleared.
                        // eventTypeDefaultSel, levelDefaultSel and tuid are not reset, so the
                        // dialogs reopen at the last choice.
                        photoModels.clear();
                        adapter.clearAllDatas();

                    }

                    @Override
                    public void clickCancel() {
                        // A cancel still returns RESULT_OK, because an item was already added.
                        setResult(RESULT_OK);
                        PlanEventItemAddActivity.this.finish();

                    }
                }, true);
    }

    private void showTimeDialog() {

        // The picker opens on today at 08:00, with seconds left at the current value. Opened at
        // 15:42:17, it starts at 08:00:17.
        Calendar defaultCalendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        if (date != null) {
            defaultCalendar.setTime(date);
        }

        defaultCalendar.set(Calendar.HOUR_OF_DAY, 8);
        defaultCalendar.set(Calendar.MINUTE, 0);

        int mode = 1;
        String title = this.getString(R.string.dialog_begintime);

        CommonPickerDialog.showDateTimePickerDialog(this, title, mode,
                defaultCalendar, new IDateTimeDialogClickListener() {

                    @Override
                    public void okClickListener(Calendar calendar) {
                        // The picked Calendar is kept. The label shows a month-day display string,
                        // while startTime holds the full year-to-second string that is sent to the
                        // API.
                        startCalendar = calendar;
                        tvBenginTime.setText(DateTimeUtil
                                .getMDHMEFormatDateTimeString(startCalendar));
                        tvBenginTime.setTextColor(Color.BLACK);
                        startTime = DateTimeUtil
                                .getYMDHMSSpetetorFormatDateTimeString(startCalendar);

                    }

                    // Cancelling keeps any earlier start time.
                    @Override
                    public void cancelClickListener() {

                    }
                });

    }

    private void showPlanEventItemTypeDialog() {

        CommonTypeSelectDialog.showTypeDialog(this, eventTypeItems,
                eventTypeDefaultSel, "事项类型",
                new CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener() {

                    @Override
                    public void OnItemSelectedListener(DialogInterface dialog,
                            int which, List<SelectDialogItem> dialgItems) {

                        // which is a list index. Any change of type clears the linked record so an
                        // earlier pick is not sent with a type it does not belong to.
                        if (which != eventTypeDefaultSel) {
                            app_label = "";
                            model = "";
                            pk = "";
                            cusconName = "";
                            tvProject.setText("未选择");
                            tvProject.setTextColor(getResources().getColor(
                                    R.color.darker_gray));
                        }
                        // The index is stored after the comparison above so that the comparison
                        // still sees the previous choice. Going from index 1 to 0 clears pk and
                        // hides the row, so validate stops asking for a link.
                        eventTypeDefaultSel = which;
                        if (eventTypeDefaultSel == 1
                                || eventTypeDefaultSel == 2) {

                            lyProject.setVisibility(View.VISIBLE);
                        } else {
                            app_label = "";
                            model = "";
                            pk = "";
                            cusconName = "";
                            lyProject.setVisibility(View.GONE);
                        }
                        tvType.setTextColor(Color.BLACK);
                        tvType.setText(eventTypeItems.get(which).getTypeStr());
                        // type stores the key, not the index: picking index 0 gives "1".
                        type = eventTypeItems.get(which).getKey();
                        LogUtil.d("jife", "===type===" + type);
                    }
                });

    }

    private void showPlanEventLevelTypeDialog() {
        CommonTypeSelectDialog.showTypeDialog(this, levelTypeItems,
                levelDefaultSel, "紧急级别",
                new CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener() {

                    @Override
                    public void OnItemSelectedListener(DialogInterface dialog,
                            int which, List<SelectDialogItem> dialgItems) {

                        // As with type, the key is stored, so picking index 3 sets level to "4".
                        levelDefaultSel = which;
                        tvLevel.setTextColor(Color.BLACK);
                        tvLevel.setText(levelTypeItems.get(which).getTypeStr());
                        level = levelTypeItems.get(which).getKey();

                    }
                });
    }

}
