/*
 * Activity screen that collects a report and submits it through ReportApi.addReport. The user
 * picks a report type, a reviewer (the reader), optional CC recipients, a remark, photos or
 * documents, and a location that the location receiver fills in. Picking a type sets the type key,
 * its index and a generated title, and later taps on the title row open a picker based on those
 * values. Results from the people selector come back under request code 41 and are routed by a
 * flag set just before the selector is launched. The OK button runs validate, then an optional
 * confirmation dialog, then addReport, which closes the screen with a success extra once the
 * server accepts the report.
 */
package com.bravania.android.activity.report.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReportApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.ILocationReceiver;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;
import com.oblatro.view.wheelview.ArrayWheelAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ReportAddActivity extends BaseActivity implements View.OnClickListener,
        CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener {

    EditText etReportTitle;
    View lyType;
    TextView tvType;
    TextView tvReader;
    TextView tvCC;
    TextView tvAddress;
    EditText etRemark;
    View lyAppr;
    View lyCC;
    Button btnOK;
    View lyReportTitle;
    ImageView imgReportTitle;
    ImageButton imgArrowTitle;
    GridPhotoModelAdapter adapter;
    MyGridView gvPhotos;
    /**
     * This list is passed to the adapter at creation, but the OK button reads
     * adapter.getPhotoModels() instead.
     */
    List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
    List<SelectDialogItem> items = new ArrayList<SelectDialogItem>();


    /**
     * Set just before the people selector is opened, so onActivityResult can tell whether a
     * request-41 result is for the CC list or for the reader.
     */
    boolean isGotoSelCCAccepters = false;
    /**
     * The location strings stay empty until a fix arrives or after the remove button clears them,
     * and they are sent as they are.
     */
    String latStr = "";
    String lngStr = "";
    String addressStr = "";
    ImageButton imgBtnRemoveLoc;
    String reportTitle = "";
    String desc = "";
    /**
     * Key of the chosen report type; validate rejects an empty value, and the key "rday" selects
     * the day picker when the title is tapped.
     */
    String types = "";
    /**
     * Reader uid, restored in initViews from the saved "last_readpeo" value and replaced by each
     * reader selection.
     */
    String selUid = "";
    MyListView lvDocs;
    View viewSpeartor;
    /**
     * validate treats this as a comma-separated uid list; it is converted by CommonUtil before
     * submission.
     */
    String ccids = "";
    /**
     * Index of the chosen type: 0, 1 and 2 give generated day, week and month titles, and any
     * index above 2 makes validate take the title from the edit text.
     */
    int defaultSelItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.report_add);
        initViews();
        setListener();
        // The receiver is installed before startLocation is called, and after initViews, because
        // its callback writes to tvAddress.
        setILocationRecevier();
        BaseApplication.getInstance().startLocation();
    }

    private void initViews() {

        // The type dialog shows this list, and OnItemSelectedListener uses its own index into it
        // to read the label and key.
        items = TypesUtil.getReportSelectItems();
        setTitle(R.string.fun_report);
        setImgBtnLeftListenr(this);
        hideImgBtnRight();
        lyType = findViewById(R.id.lyType);
        tvType = (TextView) findViewById(R.id.tvType);
        tvReader = (TextView) findViewById(R.id.tvReader);
        tvCC = (TextView) findViewById(R.id.tvCC);
        tvAddress = (TextView) findViewById(R.id.tvAddress);

        etReportTitle = (EditText) findViewById(R.id.etReportTitle);
        etRemark = (EditText) findViewById(R.id.etRemark);
        lyAppr = findViewById(R.id.lyAppr);
        lyCC = findViewById(R.id.lyCC);

        lyReportTitle = findViewById(R.id.lyReportTitle);
        imgReportTitle = (ImageView) findViewById(R.id.imgReportTitle);
        imgArrowTitle = (ImageButton) findViewById(R.id.imgArrowTitle);

        gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);

        viewSpeartor = findViewById(R.id.viewSpeartor);
        lvDocs = (MyListView) findViewById(R.id.lvDocs);
        imgBtnRemoveLoc = (ImageButton) findViewById(R.id.imgBtnRemoveLoc);
        // photoModels实质是在 GridPhotoModelAdapter
        adapter = new GridPhotoModelAdapter(this, photoModels, false, lvDocs, viewSpeartor);
        // The adapter also lists documents in lvDocs and shows or hides viewSpeartor for them.
        adapter.setNeedDoc(true);
        gvPhotos.setAdapter(adapter);
        btnOK = (Button) findViewById(R.id.btnOK);
        // The stored value has the form "uid,name". For example, "7,Sales" sets selUid to "7" and
        // shows "Sales"; a value without a comma is ignored.
        String defaultReadPeo = SharePreferenceUtil.getStringDataByKey(this, "last_readpeo", "");

        if (!TextUtils.isEmpty(defaultReadPeo)) {
            String[] strs = defaultReadPeo.split(",");
            if (strs.length > 1) {
                selUid = strs[0];
                tvReader.setText(strs[1]);
                tvReader.setTextColor(Color.BLACK);
            }
        }
    }

    private void setListener() {
        lyType.setOnClickListener(this);
        lyAppr.setOnClickListener(this);
        lyCC.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        imgReportTitle.setOnClickListener(this);
        imgArrowTitle.setOnClickListener(this);
        lyReportTitle.setOnClickListener(this);
        imgBtnRemoveLoc.setOnClickListener(this);
        // Tapping a grid cell other than the last one removes that photo at once, with no
        // confirmation.
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != adapter.getCount() - 1) // 点击的不是加的图片，是需要删除的
                    adapter.removePostion(position);

            }
        });
    }

    private void setILocationRecevier() {
        setiLocationReceiver(new ILocationReceiver() {
            @Override
            public void locationReceiver(double lat, double lon, String strAddress, String province, String city, String district) {
                // Each fix overwrites the fields, so a fix that arrives after the remove button is
                // pressed fills them again.
                latStr = String.valueOf(lat);
                lngStr = String.valueOf(lon);
                addressStr = strAddress;
                tvAddress.setText(strAddress);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the adapter is in delete mode the back press is swallowed; otherwise RESULT_OK is
        // returned without the ADD_DATA_SUCCESS extra.
        if (!adapter.getDelMode()) {
            setResult(Activity.RESULT_OK);
            finish();
            exitAnim();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with request code 41 and non-null data are used; anything else reaches
        // only the super call.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 41) {
                if (data != null) {
                    if (isGotoSelCCAccepters) {
                        String selNames = IntentUtil.getIntentStringByKey(data, "name");
                        String selUids = IntentUtil.getIntentStringByKey(data, "uid");
                        ccids = selUids;
                        tvCC.setTextColor(Color.BLACK);
                        tvCC.setText(selNames);
                    } else {
                        String selName = IntentUtil.getIntentStringByKey(data, "name");
                        selUid = IntentUtil.getIntentStringByKey(data, "uid");
                        // Only the reader is saved, as "uid,name", so initViews can preselect it
                        // next time; CC recipients are not kept.
                        SharePreferenceUtil.saveStringDataToSharePreference(this, "last_readpeo", selUid + "," + selName);
                        tvReader.setTextColor(Color.BLACK);
                        tvReader.setText(selName);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyType:
                // The dialog is opened with the current index preselected, and its choice comes
                // back through OnItemSelectedListener.
                CommonTypeSelectDialog.showTypeDialog(this, items,defaultSelItem, getString(R.string.report_types), this);
                break;
            case R.id.btnOK:
                // validate also stores desc, which checkHasNeedAddFile needs on the branch below.
                if (validate()) {
                    List<PhotoModel> photoModels = adapter.getPhotoModels();
                    List<File> files = new ArrayList<File>();
                    for (PhotoModel photoModel : photoModels) {
                        files.add(new File(photoModel.getPhotoPath()));
                    }

                    // When photos exist, the quality check decides the submission. With no photos,
                    // a remark that mentions pictures or attachments first asks the user to
                    // confirm submitting without them.
                    if (files.size() > 0) {
                        checkUploadQuilty(photoModels);
                    } else if (checkHasNeedAddFile(files)) {
                        CommonDialog.showDialog(this, getString(R.string.freind_notifytip), getString(R.string.uploadTip),
                                new CommonDialog.ICommonDialogListener() {
                                    @Override
                                    public void clickOk() {
                                        addReport(photoModels);
                                    }

                                    @Override
                                    public void clickCancel() {
                                    }
                                });
                    } else {
                        addReport(photoModels);
                    }
                }
                break;
            case R.id.lyAppr:
                // The flag must be set before launching, because the result handler reads it only
                // later.
                isGotoSelCCAccepters = false;
                gotoSelectPeoCommonTabActivity(true, 30);
                gotoInAnim();
                break;
            case R.id.lyCC:
                isGotoSelCCAccepters = true;
                gotoSelectPeoCommonTabActivity(false, 200);
                gotoInAnim();
                break;
            case R.id.imgBtnLeft:
                onBackPressed();
                break;

            case R.id.imgReportTitle:
            case R.id.lyReportTitle:
            case R.id.imgArrowTitle:
                // The day type is matched by its key, while week and month are matched by index;
                // for free-title types a tap does nothing.
                if (types.equals("rday")) {
                    showDatePickDialog(1);
                } else if (defaultSelItem == 1) {
                    showPickerDialog();
                } else if (defaultSelItem == 2) {
                    showDatePickDialog(2);
                }

                break;
            case R.id.imgBtnRemoveLoc:
                // Cleared strings are what addReport sends, so the report goes out without a
                // location.
                latStr = "";
                lngStr = "";
                addressStr = "";
                tvAddress.setText(R.string.not_loc);
                break;
            default:
                break;
        }

    }

    @Override
    public void OnItemSelectedListener(DialogInterface dialog, int which, List<SelectDialogItem> items) {
        // Both the index and the key are stored; validate and the title handlers each read one of
        // them.
        defaultSelItem = which;
        tvType.setTextColor(Color.BLACK);
        tvType.setText(this.items.get(which).getTypeStr());
        types = this.items.get(which).getKey();
        if (which == 0) {
            // The default day title includes the weekday ("yyyy-MM-dd E"), while a date picked
            // later uses "yyyy-MM-dd" without it.
            reportTitle = CommonUtil.formatStrByResId(this, R.string.dayRep, new SimpleDateFormat("yyyy-MM-dd E").format(new Date()));
            etReportTitle.setText(reportTitle);
            imgArrowTitle.setVisibility(View.VISIBLE);
            lyReportTitle.setClickable(true);
            imgReportTitle.setClickable(true);
        } else if (which == 1) {
            reportTitle = CommonUtil.formatStrByResId(this, R.string.weekRep, DateTimeUtil.getCurrentWeekMonday(Calendar.getInstance()),
                    DateTimeUtil.getPreviousSunday(Calendar.getInstance()));
            etReportTitle.setText(reportTitle);
            imgArrowTitle.setVisibility(View.VISIBLE);
            lyReportTitle.setClickable(true);
            imgReportTitle.setClickable(true);
        } else if (which == 2) {
            reportTitle = String.format(getResources().getString(R.string.monthRep), DateTimeUtil.getCurrentMonthBeginDate(),
                    DateTimeUtil.getCurrentMonthEndDate());
            etReportTitle.setText(reportTitle);
            imgArrowTitle.setVisibility(View.VISIBLE);
            lyReportTitle.setClickable(true);
            imgReportTitle.setClickable(true);
        } else {
            // The edit text keeps its old text; validate will read it because this index is above
            // 2.
            reportTitle = "";
            imgArrowTitle.setVisibility(View.GONE);
            lyReportTitle.setClickable(false);
            imgReportTitle.setClickable(false);
        }
    }

    /**
     * @param mode 1 day
     *             2 month
     */
    private void showDatePickDialog(int mode) {
        // Mode 1 builds a day title from the picked date. Mode 2 builds a month title; other
        // values do nothing.
        if (mode == 1) {
            CommonPickerDialog.showDateDialogFromBottom(this, Calendar.getInstance(), new IDateTimeDialogClickListener() {

                @Override
                public void okClickListener(Calendar selCalendar) {
                    reportTitle = CommonUtil.formatStrByResId(ReportAddActivity.this, R.string.dayRep,
                            new SimpleDateFormat("yyyy-MM-dd").format(selCalendar.getTime()));
                    etReportTitle.setText(reportTitle);
                }

                @Override
                public void cancelClickListener() {
                }
            });
        } else if (mode == 2) {
            CommonPickerDialog.showDateMonthDialogFromBottom(this, Calendar.getInstance(), new IDateTimeDialogClickListener() {

                @Override
                public void okClickListener(Calendar selCalendar) {
                    int year = selCalendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from zero, so a March pick gives 2 + 1 = 3 for
                    // DateTimeUtil.
                    int month = selCalendar.get(Calendar.MONTH) + 1;
                    reportTitle = CommonUtil.formatStrByResId(ReportAddActivity.this, R.string.monthRep, DateTimeUtil.getCurrentMonthBeginDate(year, month),
                            DateTimeUtil.getCurrentMonthEndDate(year, month));
                    etReportTitle.setText(reportTitle);

                }

                @Override
                public void cancelClickListener() {
                }
            });
        }

    }

    private void showPickerDialog() {
        // The five wheel entries come from days shifted by -14, -7, 0, +7 and +14. Each entry
        // joins DateTimeUtil's two dates for that day, formatted as MM/dd with a dash between
        // them.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so on the 3rd, a day of 3 - 14 = -11 rolls back into the
        // previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 14);
        String weekMS1 = DateTimeUtil.getCurrentWeekMonday(calendar, sdf) + "-" + DateTimeUtil.getPreviousSunday(calendar, sdf);
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        String weekMS2 = DateTimeUtil.getCurrentWeekMonday(calendar, sdf) + "-" + DateTimeUtil.getPreviousSunday(calendar, sdf);

        calendar = Calendar.getInstance();
        String weekMS3 = DateTimeUtil.getCurrentWeekMonday(calendar, sdf) + "-" + DateTimeUtil.getPreviousSunday(calendar, sdf);

        // This reuses the calendar created just above, which still holds today's date.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
        String weekMS4 = DateTimeUtil.getCurrentWeekMonday(calendar, sdf) + "-" + DateTimeUtil.getPreviousSunday(calendar, sdf);

        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 14);
        String weekMS5 = DateTimeUtil.getCurrentWeekMonday(calendar, sdf) + "-" + DateTimeUtil.getPreviousSunday(calendar, sdf);

        // This local array hides the items field. The listener indexes it by wheel position, and
        // position 2 is the week that holds today.
        final String[] items = { weekMS1, weekMS2, weekMS3, weekMS4, weekMS5 };
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(items);
        CommonPickerDialog.showPickerViewFromBottom(this, arrayWheelAdapter, new CommonPickerDialog.IPickerDialogClickListener() {
            @Override
            public void okClickListener(int selItem) {
                LogUtil.d("jife", "selected:" + items[selItem]);
                reportTitle = CommonUtil.formatStrByResId(ReportAddActivity.this, R.string.weekRep2, items[selItem]);
                etReportTitle.setText(reportTitle);
            }

            @Override
            public void cancelClickListener() {

            }
        });
    }

    /**
     * Each check shows a toast for the first failure and returns false. Only when every check
     * passes does it return true.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(types)) {
            ToastUtil.showMessage(this, R.string.input_selrepType);
        } else {
            if (defaultSelItem > 2) {
                // For generated types, reportTitle keeps its generated value, and any edits in the
                // text box are ignored.
                reportTitle = etReportTitle.getText().toString();
            }
            if (TextUtils.isEmpty(reportTitle))
                ToastUtil.showMessage(this, R.string.input_reptitle);
            else if (StringUtil.isWhiteSpace(reportTitle))
                ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
            else if (TextUtils.isEmpty(selUid))
                ToastUtil.showMessage(this, R.string.input_selectedReader);
            else if (("," + ccids + ",").contains("," + selUid + ","))
                ToastUtil.showMessage(this, "抄送的人不能包含点评人");
            else {
                // desc is set only here, after the title and reader checks have passed.
                desc = etRemark.getText().toString();
                if (TextUtils.isEmpty(desc))
                    ToastUtil.showMessage(this, R.string.input_repdesc);
                else if (StringUtil.isWhiteSpace(desc))
                    ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
                else
                    return true;
            }

        }

        return false;

    }

    private boolean checkHasNeedAddFile(List<File> files) {
        // Returns true only for an empty file list and a remark that contains 图片 (picture) or 附件
        // (attachment).
        return (desc.contains("图片") || desc.contains("附件")) && files.size() == 0;
    }

    /**
     * 检查是否能上传原图
     *
     * @param files
     */
    private void checkUploadQuilty(List<PhotoModel> files) {
        // Off Wi-Fi, if the image quality check is true, the user must confirm in a dialog; in
        // every other case the report is submitted at once.
        if (files.size() > 0) {
            if (!isWifiNetWork()) {
                // 有高清的原图, 非wifi下提示用户是否要上传高清原图
                if (imageQuiltyIsHighOrUn_Disposal()) {
                    showImageQuiltyTipDialog(new CommonDialog.ICommonDialogListener() {

                        @Override
                        public void clickOk() {
                            addReport(photoModels);
                        }

                        @Override
                        public void clickCancel() {
                        }
                    });
                } else {
                    addReport(files);
                }
            } else {
                addReport(files);
            }
        } else {
            addReport(files);
        }
    }

    private void addReport(List<PhotoModel> photoModels) {

        // The progress dialog is shown before the network check, so the no-network path has to
        // close it.
        showProgressDialog(R.string.submiting);

        if (!isNetworkAvailable()) {
            showNotHasNetWorkTip();
            closeProgressDialog();
            return;
        } else {
            // CC uids are converted by CommonUtil before sending; the location strings may be
            // empty.
            ReportApi.addReport(this,getToken(),getUid(),getGid(),types,"","",reportTitle,
                    latStr,lngStr,addressStr,desc,selUid, CommonUtil.getSubmitFortUserIdsStr(ccids),photoModels, new ApiCallBack() {
                @Override
                public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                    // The progress dialog is closed and the event is logged for every response,
                    // whether or not it succeeded.
                    closeProgressDialog();
                    UmengEventUtil.uploadFunEvent(ReportAddActivity.this, "上报");
                    // On failure the screen stays open with the form intact. On success the upload
                    // cache is cleared and RESULT_OK is returned with ADD_DATA_SUCCESS set to
                    // true.
                    if (ErrorCodeUtil.checkStatusCode(statusCode, ReportAddActivity.this, response)) {
                        ToastUtil.showSucessToastView(ReportAddActivity.this, R.string.submit_suc);
                        delUploadCache();

                        Intent intent = new Intent();
                        intent.putExtra("ADD_DATA_SUCCESS", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        exitAnim();
                    }
                }
            });
        }
    }
}
