/*
 * Lets a user choose which weekdays are workdays and set start, end and optional break times for
 * them, then sends the whole week as a JSON array to AttendanceApi.setAttendanceTime. Each time is
 * kept twice: as an HH:mm:ss string that goes into the request, and as a Calendar that validate
 * uses to check ordering. Tapping a time label records a mode in currentSetMode and opens a
 * picker, and okClickListener later reads that mode to decide which fields the chosen time fills.
 * When opened with FROMNORMAL_ADD, the screen first loads the saved schedule through
 * getSettingedKqTime; if the server answers with a redirect URL, a WebView replaces the form. On a
 * successful save it either returns RESULT_OK to the caller or moves on to the main screen,
 * depending on the FROM extra.
 */
package com.bravania.android.activity.sign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.KqTimeModel;
import com.bravania.android.model.Meta;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;
import com.bravania.android.view.HeaderLoadView;
import com.bravania.android.view.RegisterStepView;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignTimeSetActivity extends BaseActivity implements View.OnClickListener, IDateTimeDialogClickListener {
    /**
     * Picker targets: onClick stores one of these eight values in currentSetMode before opening
     * the time dialog, and okClickListener switches on it to route the chosen time to the matching
     * string and Calendar fields.
     */
    static final int NORMAL_CLASSBENGIN_TIMEMODE = 1;
    static final int NORMAL_CLASSEND_TIMEMODE = 2;
    static final int NORMAL_ROONBEGIN_TIMEMODE = 3;
    static final int NORMAL_ROONBEND_TIMEMODE = 4;

    static final int SAT_CLASSBENGIN_TIMEMODE = 5;
    static final int SAT_CLASSEND_TIMEMODE = 6;
    static final int SUN_CLASSBENGIN_TIMEMODE = 7;
    static final int SUN_CLASSEND_TIMEMODE = 8;
    /**
     * Intent extra key read in getIntentData; its value is compared against FROMREG_ADD and
     * FROMNORMAL_ADD.
     */
    public static final String FROM = "FROM";

    /**
     * FROMREG_ADD shows the step view and a next-step menu that goes straight to the main screen.
     * FROMNORMAL_ADD loads the saved schedule first and, after saving, finishes with RESULT_OK.
     */
    public static final int FROMREG_ADD = 1;
    public static final int FROMNORMAL_ADD = 2;

    Context context;
    /**
     * Overwritten in getIntentData, so the default only matters until then. Also read in
     * gotoMainActivity and in the save callback to choose the exit path.
     */
    int from = FROMNORMAL_ADD;
    View lyNormalData, lyWorkDaySet, lyRoonTimeFlag, lyRoonTimeSet, lySatWorkTimeSet,
            lySunWorkTimeSet, rlWebViewData, lyRoonCheckFlag, lyRegStep;
    RegisterStepView regStepTip;
    TextView tvWorkDays, tvClassTimeBegin, tvClassTimeEnd, tvRoonTimeBegin, tvRoonTimeEnd,
            tvSatTimeBegin, tvSatTimeEnd, tvSunTimeBegin, tvSunTimeEnd, tvMoreMode;

    BottomSubmitView bottomSubmit;
    CheckBox chkRoon, chkRoonCheck;
    HeaderLoadView headerLoadView;
    ProgressBar progressBar;
    WebView wvDatas;
    /**
     * Follows chkRoon. While true, validate also requires am_end_time and pm_start_time.
     */
    boolean isHasMidRoon = false;
    /**
     * 1 while chkRoonCheck is ticked, otherwise 0. getKqItemJSONObject copies this one value into
     * every day's entry.
     */
    int check_flag = 0;
    /**
     * Times as HH:mm:ss strings, where empty means not set. For the weekday pair, am_end_time is
     * the break start and pm_start_time the break end, as the validate messages show.
     */
    String am_start_time = "", am_end_time = "", pm_start_time = "",
            pm_end_time = "", sat_am_start_time = "", sat_am_end_time = "",
            sat_pm_start_time = "", sat_pm_end_time = "", sun_am_start_time = "",
            sun_am_end_time = "", sun_pm_start_time = "", sun_pm_end_time = "";
    /**
     * Working copy of the seven day flags, used only while the repeat dialog is open. Its values
     * reach the sel flags only through the dialog's positive button.
     */
    boolean[] checks;

    /**
     * Calendar copies of the chosen times, used only for ordering checks in validate. Null means
     * not set, and any check with a null side is skipped.
     */
    Calendar norAmStartCal, norPmEndCal, roonBeginCal, roonEndCal,
            satAmStartCal, satPmEndCal, sunAmStartCal, sunPmEndCal;

    /**
     * 用户保存周一-周日的选择数据
     */
    List<Boolean> isSelectList = new ArrayList<Boolean>();

    /**
     * Workday flags in Monday-to-Sunday order, defaulting to Monday through Friday. isSelectList
     * is rebuilt from these booleans whenever it is needed, so they hold the real selection.
     */
    boolean monSel = true, tusSel = true, wenSel = true, thusSel = true,
            friSel = true, satSel = false, sunSel = false;

    /**
     * Set by onClick just before a picker opens so that okClickListener knows which field the
     * result belongs to. A stale value would send the time to the last field picked.
     */
    int currentSetMode = NORMAL_CLASSBENGIN_TIMEMODE;

    /**
     * Short day labels indexed like isSelectList (0 is Monday), used to build the workday summary
     * text.
     */
    final String[] weekDays2 = {"周一", "周二", "周三", "周四",
            "周五", "周六", "周日"};

    /**
     * initViews must run first because getIntentData and setListener use the views it looks up.
     * getIntentData may already start the network load of the saved schedule.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sign_time_set);
        setNeedRestartHubService(false);
        initViews();
        getIntentData();
        setListener();
    }

    /**
     * Only the two known FROM values change the layout. FROMREG_ADD adds the next-step menu, and
     * any value other than FROMNORMAL_ADD shows the step indicator and hides the loading header.
     */
    private void getIntentData() {
        from = getIntentIntByKey(FROM);
        if (from == FROMREG_ADD) {
            showRightTvMenuAndListener(R.string.next_setting, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoMainActivity();
                }
            });
        }

        // Only the normal flow fetches the saved schedule; the header stays visible until the
        // fetch callback hides it.
        if (from == FROMNORMAL_ADD) {
            headerLoadView.setVisibility(View.VISIBLE);
            getSettingedKqTime();
            lyRegStep.setVisibility(View.GONE);
        } else {
            headerLoadView.setVisibility(View.GONE);
            lyRegStep.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view and puts the layout into its empty state. The break row, the break-check
     * row and both weekend sections stay hidden until a checkbox or the day dialog reveals them.
     */
    private void initViews() {
        context = this;
        setTitle("考勤时间设置");
        hideImgBtnRight();
        lyRegStep = findViewById(R.id.lyRegStep);
        regStepTip = (RegisterStepView) findViewById(R.id.regStepTip);
        regStepTip.setStep3();
        headerLoadView = (HeaderLoadView) findViewById(R.id.headerLoadView);
        bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
        rlWebViewData = findViewById(R.id.rlWebViewData);
        wvDatas = (WebView) findViewById(R.id.wvDatas);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        wvDatas.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        // The WebView is used only for the redirect page from getSettingedKqTime, and
        // LOAD_NO_CACHE makes it fetch that page from the network each time.
        wvDatas.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvDatas.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wvDatas.refreshDrawableState();
        wvDatas.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        lyNormalData = findViewById(R.id.lyNormalData);
        lyWorkDaySet = findViewById(R.id.lyWorkDaySet);
        lyRoonTimeFlag = findViewById(R.id.lyRoonTimeFlag);
        lyRoonCheckFlag = findViewById(R.id.lyRoonCheckFlag);

        lyRoonTimeSet = findViewById(R.id.lyRoonTimeSet);
        lySatWorkTimeSet = findViewById(R.id.lySatWorkTimeSet);
        lySunWorkTimeSet = findViewById(R.id.lySunWorkTimeSet);

        // Hidden by default to match isHasMidRoon being false and the default satSel and sunSel
        // values.
        lyRoonTimeSet.setVisibility(View.GONE);
        lyRoonCheckFlag.setVisibility(View.GONE);
        lySatWorkTimeSet.setVisibility(View.GONE);
        lySunWorkTimeSet.setVisibility(View.GONE);

        chkRoon = (CheckBox) findViewById(R.id.chkRoon);
        chkRoonCheck = (CheckBox) findViewById(R.id.chkRoonCheck);

        tvWorkDays = (TextView) findViewById(R.id.tvWorkDays);
        //设置时间区间
        // 工作日正常上下班时间
        tvClassTimeBegin = (TextView) findViewById(R.id.tvClassTimeBegin);
        tvClassTimeEnd = (TextView) findViewById(R.id.tvClassTimeEnd);
        // 午休时间
        tvRoonTimeBegin = (TextView) findViewById(R.id.tvRoonTimeBegin);
        tvRoonTimeEnd = (TextView) findViewById(R.id.tvRoonTimeEnd);
        // 周6周日
        tvSatTimeBegin = (TextView) findViewById(R.id.tvSatTimeBegin);
        tvSatTimeEnd = (TextView) findViewById(R.id.tvSatTimeEnd);
        tvSunTimeBegin = (TextView) findViewById(R.id.tvSunTimeBegin);
        tvSunTimeEnd = (TextView) findViewById(R.id.tvSunTimeEnd);

        tvMoreMode = (TextView) findViewById(R.id.tvMoreMode);

    }

    /**
     * Wires rows, time labels and checkboxes to this activity's onClick or to small handlers. The
     * submit button checks the network, then validate, and only then builds and sends the data.
     */
    private void setListener() {
        setImgBtnLeftListenr(this);
        lyWorkDaySet.setOnClickListener(this);
        lyRoonTimeFlag.setOnClickListener(this);
        lyRoonCheckFlag.setOnClickListener(this);

        tvClassTimeBegin.setOnClickListener(this);
        tvClassTimeEnd.setOnClickListener(this);
        tvRoonTimeBegin.setOnClickListener(this);
        tvRoonTimeEnd.setOnClickListener(this);
        tvSatTimeBegin.setOnClickListener(this);
        tvSatTimeEnd.setOnClickListener(this);
        tvSunTimeBegin.setOnClickListener(this);
        tvSunTimeEnd.setOnClickListener(this);

        tvMoreMode.setOnClickListener(this);
        // Fires both for taps on the box and for programmatic setChecked calls, such as the one in
        // the fetch callback, so the break section always follows the checkbox.
        chkRoon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hanlderRoonTimeCheckFlag(isChecked);
            }
        });
        chkRoonCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hanlderRoonSignAddCheckFlag(isChecked);
            }
        });

        bottomSubmit.setTextAndListener(R.string.btnOK, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isNetworkAvailable()) {
                    ToastUtil.showMessage(context, R.string.network_isavailable);
                } else if (validate()) {
                    LogUtil.d("jife", "kqData:" + getKqData());
                    setKqTime(getKqData());
                }
            }

        });
    }

    /**
     * Shows or hides the break rows. Unchecking also clears the break strings and Calendars so
     * that validate and getKqData no longer see a break the user turned off; checking again does
     * not restore them.
     */
    private void hanlderRoonTimeCheckFlag(boolean isChecked) {
        isHasMidRoon = isChecked;
        if (isChecked) {
            lyRoonCheckFlag.setVisibility(View.VISIBLE);
            lyRoonTimeSet.setVisibility(View.VISIBLE);
        } else {
            lyRoonTimeSet.setVisibility(View.GONE);
            lyRoonCheckFlag.setVisibility(View.GONE);
            am_end_time = "";
            pm_start_time = "";
            roonBeginCal = null;
            roonEndCal = null;
        }
    }

    /**
     * Only records the flag; getKqData later sends it with every day entry.
     */
    private void hanlderRoonSignAddCheckFlag(boolean isChecked) {
        if (isChecked) {
            check_flag = 1;
        } else {
            check_flag = 0;
        }
    }


    /**
     * Opens the main screen and, in the registration flow only, finishes this activity so that
     * back does not return here.
     */
    private void gotoMainActivity() {
        NavigationUtil.gotoMainActivity(this);
        if (from == FROMREG_ADD) {
            finish();
        }
        gotoInAnim();
    }

    /**
     * Time labels set currentSetMode before showing the picker, and the picker later calls
     * okClickListener. The starting time offered always comes from the fixed-default helper
     * methods below, not from a value already chosen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnLeft:
                onBackPressed();
                break;
            case R.id.tvClassTimeBegin:
                // 选择上班时间
                currentSetMode = NORMAL_CLASSBENGIN_TIMEMODE;
                CommonPickerDialog.showTimeDialogFromBottom(context, getClassBeginTimeCalendar(),
                        this);
                break;
            case R.id.tvClassTimeEnd:
                // 选择下班时间
                currentSetMode = NORMAL_CLASSEND_TIMEMODE;
                CommonPickerDialog.showTimeDialogFromBottom(context, getClassEndTimeCalendar(),
                        this);
                break;
            // Toggles the checkbox; its listener then updates check_flag.
            case R.id.lyRoonCheckFlag:
                chkRoonCheck.setChecked(!chkRoonCheck.isChecked());
                break;
            case R.id.tvRoonTimeBegin:
                // 选择午休开始时间
                currentSetMode = NORMAL_ROONBEGIN_TIMEMODE;
                CommonPickerDialog.showTimeDialogFromBottom(context, getRoonBeginTimeCalendar(),
                        this);
                break;
            case R.id.tvRoonTimeEnd:
                // 选择午休结束时间
                currentSetMode = NORMAL_ROONBEND_TIMEMODE;
                CommonPickerDialog.showTimeDialogFromBottom(context, getRoonEndTimeCalendar(),
                        this);
                break;
            // 选择重复
            case R.id.lyWorkDaySet:
                showRepertDialog();
                break;
            // Tapping the row flips the checkbox. The flip fires the checkbox listener, and the
            // explicit call after it applies the same state again.
            case R.id.lyRoonTimeFlag:
                if (chkRoon.isChecked()) {
                    chkRoon.setChecked(false);
                } else {
                    chkRoon.setChecked(true);
                }
                hanlderRoonTimeCheckFlag(chkRoon.isChecked());
                break;
            case R.id.tvSatTimeBegin:
                // 周六上班时间
                currentSetMode = SAT_CLASSBENGIN_TIMEMODE;
                // The Saturday and Sunday start pickers reuse the 08:00 default; their end pickers
                // use the 12:00 default from getStClassEndTimeCalendar.
                CommonPickerDialog.showTimeDialogFromBottom(context, getClassBeginTimeCalendar(),
                        this);
                break;
            case R.id.tvSatTimeEnd:
                currentSetMode = SAT_CLASSEND_TIMEMODE;
                CommonPickerDialog.showTimeDialogFromBottom(context, getStClassEndTimeCalendar(),
                        this);
                break;
            case R.id.tvSunTimeBegin:
                // 周日上班时间
                currentSetMode = SUN_CLASSBENGIN_TIMEMODE;
                CommonPickerDialog.showTimeDialogFromBottom(context, getClassBeginTimeCalendar(),
                        this);
                break;
            case R.id.tvSunTimeEnd:
                currentSetMode = SUN_CLASSEND_TIMEMODE;
                CommonPickerDialog.showTimeDialogFromBottom(context, getStClassEndTimeCalendar(),
                        this);
                break;
            // Informational only: both dialog callbacks are empty, so closing the dialog changes
            // nothing.
            case R.id.tvMoreMode:
                CommonDialog.showDialog(this, "更多考勤规则",
                        "目前我们系统支持的考勤规则有：星期工作制、标准工作制、弹性工作制、倒班排班制。"
                                + "更多的复杂设置请登录我们后台（http://www.oa-portal.example）进入\"考勤管理\"-->\"考勤设置\""
                        , new CommonDialog.ICommonDialogListener() {


                            @Override
                            public void clickOk() {
                            }

                            @Override
                            public void clickCancel() {
                            }
                        }, false);
            default:
                break;
        }
    }

    /**
     * Opens a multi-choice dialog seeded from the seven sel flags. Ticks change only the checks
     * copy; the positive button writes them back, rebuilds isSelectList, shows or hides the
     * weekend time sections and refreshes the summary text.
     */
    private void showRepertDialog() {
        final String[] weekDays = {"星期一", "星期二", "星期三", "星期四",
                "星期五", "星期六", "星期日"};
        // A new array is made each time, so ticks from a cancelled dialog do not carry over to the
        // next one.
        checks = new boolean[weekDays.length];
        checks[0] = monSel;
        checks[1] = tusSel;
        checks[2] = wenSel;
        checks[3] = thusSel;
        checks[4] = friSel;
        checks[5] = satSel;
        checks[6] = sunSel;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("重复");
        builder.setMultiChoiceItems(weekDays, checks,
                new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        Log.d("jife", "setMultiChoiceItems==onclick=isChecked==:" + isChecked);
                        // which is the list position, from 0 for Monday to 6 for Sunday.
                        checks[which] = isChecked;
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copies each position into its flag, from index 0 into monSel through index 6
                // into sunSel.
                for (int i = 0; i < checks.length; i++) {
                    if (i == 0) {
                        if (checks[i]) {
                            monSel = true;
                        } else {
                            monSel = false;
                        }
                    } else if (i == 1) {
                        if (checks[i]) {
                            tusSel = true;
                        } else {
                            tusSel = false;
                        }

                    } else if (i == 2) {
                        if (checks[i]) {
                            wenSel = true;
                        } else {
                            wenSel = false;
                        }

                    } else if (i == 3) {
                        if (checks[i]) {
                            thusSel = true;
                        } else {
                            thusSel = false;
                        }

                    } else if (i == 4) {
                        if (checks[i]) {
                            friSel = true;
                        } else {
                            friSel = false;
                        }
                    } else if (i == 5) {
                        if (checks[i]) {
                            satSel = true;
                        } else {
                            satSel = false;
                        }
                    } else if (i == 6) {
                        if (checks[i]) {
                            sunSel = true;
                        } else {
                            sunSel = false;
                        }
                    }
                }
                // Rebuilt in the same Monday-first order that setTvWorkDayStr and getKqData index
                // by.
                isSelectList.clear();
                isSelectList.add(monSel);
                isSelectList.add(tusSel);
                isSelectList.add(wenSel);
                isSelectList.add(thusSel);
                isSelectList.add(friSel);
                isSelectList.add(satSel);
                isSelectList.add(sunSel);

                // A weekend time section is shown only while that day is selected. Hiding it does
                // not clear the times already stored for that day.
                if (satSel) {
                    lySatWorkTimeSet.setVisibility(View.VISIBLE);
                } else {
                    lySatWorkTimeSet.setVisibility(View.GONE);
                }
                if (sunSel) {
                    lySunWorkTimeSet.setVisibility(View.VISIBLE);
                } else {
                    lySunWorkTimeSet.setVisibility(View.GONE);
                }
                setTvWorkDayStr();
            }
        });
        // A null listener just dismisses the dialog, so the sel flags stay as they were.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Joins the short labels of the selected days with single spaces and drops the trailing one;
     * with Monday to Friday selected it gives 周一 周二 周三 周四 周五. It reads isSelectList, so it shows
     * nothing new until that list has been filled.
     */
    private void setTvWorkDayStr() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < isSelectList.size(); i++) {
            if (isSelectList.get(i)) {
                sb.append(weekDays2[i]).append(" ");
            }
        }
        LogUtil.d("jife", "sb:" + sb.toString());
        // With no day selected, the previous text stays on screen.
        if (sb.length() > 0) {
            String dayOfWeekAlaisName = sb.toString()
                    .substring(0, sb.length() - 1).toString();
            tvWorkDays.setText(dayOfWeekAlaisName);
        }
    }

    /**
     * 获取开始上班时间8:00
     */
    private Calendar getClassBeginTimeCalendar() {
        // Calendar.getInstance keeps today's date and the current seconds; only hour and minute
        // are replaced. The picker uses this Calendar as its starting value.
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.set(Calendar.HOUR_OF_DAY, 8);
        defaultCalendar.set(Calendar.MINUTE, 0);
        return defaultCalendar;
    }

    /**
     * 获取下班时间18:00
     */
    private Calendar getClassEndTimeCalendar() {
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.set(Calendar.HOUR_OF_DAY, 18);
        defaultCalendar.set(Calendar.MINUTE, 0);
        return defaultCalendar;
    }

    /**
     * 12:00, offered as the starting end time for both Saturday and Sunday.
     */
    private Calendar getStClassEndTimeCalendar() {
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.set(Calendar.HOUR_OF_DAY, 12);
        defaultCalendar.set(Calendar.MINUTE, 0);
        return defaultCalendar;
    }

    /**
     * 12:00 here and 13:30 below are the starting values for the break begin and end pickers.
     */
    private Calendar getRoonBeginTimeCalendar() {
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.set(Calendar.HOUR_OF_DAY, 12);
        defaultCalendar.set(Calendar.MINUTE, 0);
        return defaultCalendar;
    }

    private Calendar getRoonEndTimeCalendar() {
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.set(Calendar.HOUR_OF_DAY, 13);
        defaultCalendar.set(Calendar.MINUTE, 30);
        return defaultCalendar;
    }

    /**
     * Checks in two layers and stops at the first problem, showing one toast and returning false.
     * First, every required string must be set: weekday start and end, the break pair when the
     * break is on, and each selected weekend day's start and end. Then the Calendars must be in
     * order, and each ordering check is skipped if either of its Calendars is null. Returns true
     * only after every check passes.
     */
    private boolean validate() {
        boolean isValidate = false;
        if (TextUtils.isEmpty(am_start_time)) {
            ToastUtil.showMessage(context, "请设置上班时间");
        } else if (TextUtils.isEmpty(pm_end_time)) {
            ToastUtil.showMessage(context, "请设置下班时间");
        }else {
            // The break pair is required only while the break checkbox is on.
            if(isHasMidRoon) {
                 if(TextUtils.isEmpty(am_end_time)) {
                    ToastUtil.showMessage(context, "请设置午休开始时间");
                    return isValidate;
                }else if(TextUtils.isEmpty(pm_start_time)) {
                    ToastUtil.showMessage(context, "请设置午休结束时间");
                    return isValidate;
                }

            }

            //设置一周工作日
            if(satSel) {
                if(TextUtils.isEmpty(sat_am_start_time)) {
                    ToastUtil.showMessage(context, "请设置周六上班时间");
                    return isValidate;
                }else if(TextUtils.isEmpty(sat_pm_end_time)) {
                    ToastUtil.showMessage(context, "请设置周六下班时间");
                    return isValidate;
                }

            }
            if (sunSel) {
                if(TextUtils.isEmpty(sun_am_start_time)) {
                    ToastUtil.showMessage(context, "请设置周日上班时间");
                    return isValidate;
                }
                if(TextUtils.isEmpty(sun_pm_end_time)) {
                    ToastUtil.showMessage(context, "请设置周日下班时间");
                    return isValidate;
                }
            }

            //以上校验时间是否为空，这是逻辑层次判断第一层-不为空
            //第二层为正确设置，依次判断如下：
            //先判断上下班时间是否不为空
            if(norAmStartCal!=null && norPmEndCal != null && norAmStartCal.after(norPmEndCal)) {
                ToastUtil.showMessage(context, "上班时间应早于下班时间");
                return isValidate;
            }
            //判断午休时间
            if(roonBeginCal!=null && roonEndCal != null) {
                //判断上下班时间与午休时间
                if(roonBeginCal.after(roonEndCal)) {
                    // The break rules run only while both break Calendars exist. This first rule
                    // rejects a break that starts after it ends.
                    ToastUtil.showMessage(context, "午休开始时间应早于午休结束时间");
                    return isValidate;
                }
                if(norPmEndCal!=null) {
                    LogUtil.d("jife","午休开始时间:"+DateTimeUtil.formatDateTimeByCalendar(new SimpleDateFormat("yyyy/MM/dd HH:mm"),norPmEndCal));
                    LogUtil.d("jife","午休开始时间:"+DateTimeUtil.formatDateTimeByCalendar(new SimpleDateFormat("yyyy/MM/dd HH:mm") , norPmEndCal));
                    // The break must end no later than the weekday end time.
                    if(roonEndCal.after(norPmEndCal)){
                        ToastUtil.showMessage(context, "午休结束时间应早于下午下班时间");
                        return isValidate;
                    }
                }
                // The weekday start must not be after the break start. For example, 08:00–18:00
                // with a 12:00–13:30 break passes every break rule.
                if(norAmStartCal!=null &&norAmStartCal.after(roonBeginCal)) {
                    ToastUtil.showMessage(context, "午休开始时间应晚于上午上班时间");
                    return isValidate;
                }

            }
            // Weekend ordering is checked only for selected days, using the Saturday and Sunday
            // Calendars set by the picker or by the fetch.
            if(satSel) {
                if(satAmStartCal!=null && satPmEndCal != null&& satAmStartCal.after(satPmEndCal)) {
                    ToastUtil.showMessage(context, "周六上班时间应早于周六下班时间");
                    return isValidate;
                }
            }
            if(sunSel) {
                if(sunAmStartCal!=null && sunPmEndCal != null && sunAmStartCal.after(sunPmEndCal)) {
                    ToastUtil.showMessage(context,"周日上班时间应早于周六下班时间");
                    return isValidate;
                }
            }
            // Reached only when no earlier check has returned.
            isValidate = true;
        }

        return isValidate;
    }

    /**
     * Builds one day entry for the request. week is the 0-based index from getKqData, and
     * check_flag comes from the field rather than a parameter. A JSON error is caught, and the
     * partly filled object is still returned.
     */
    private JSONObject getKqItemJSONObject(
            int week, int is_valid, String am_start_time,
            String am_end_time, String pm_start_time,
            String pm_end_time,String remark) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("week", week);
            jsonObject.put("is_valid", is_valid);
            jsonObject.put("am_start_time", am_start_time);
            jsonObject.put("am_end_time", am_end_time);
            jsonObject.put("pm_start_time", pm_start_time);
            jsonObject.put("pm_end_time", pm_end_time);
            jsonObject.put("remark", remark);
            jsonObject.put("check_flag", check_flag);
        } catch (Exception e) {

        }
        return jsonObject;
    }

    /**
     * 获取所有考勤数据
     */
    private String getKqData() {
        // Builds the request body: a JSON array of seven entries in Monday-to-Sunday order, one
        // for every day whether selected or not. Selected weekdays carry the shared weekday times,
        // unselected weekdays carry empty times, and the last two entries are built from the
        // weekend fields.
        StringBuffer sb = new StringBuffer();
        int is_valid = 0;
        // Rebuilt from the flags so the output is the same whether or not the day dialog or the
        // fetch ran first.
        isSelectList.clear();
        isSelectList.add(monSel);
        isSelectList.add(tusSel);
        isSelectList.add(wenSel);
        isSelectList.add(thusSel);
        isSelectList.add(friSel);
        isSelectList.add(satSel);
        isSelectList.add(sunSel);
        JSONArray jsonArray = new JSONArray();
        // 如果有午休时间
        if (chkRoon.isChecked()) {
            // With the break on, the weekday break times are copied into the Saturday break fields
            // that the Saturday entry reads.
            sat_am_end_time = am_end_time;
            sat_pm_start_time = pm_start_time;
        }
        // The Saturday start and end are cleared only when neither weekend day is selected.
        if(!satSel&& !sunSel) {
            sat_am_start_time = "";
            sat_pm_end_time = "";
        }
        // is_valid is 1 for a selected day and 0 otherwise. i is also the week number sent, so 0
        // is Monday and 6 is Sunday.
        for (int i = 0; i < isSelectList.size(); i++) {
            if (isSelectList.get(i)) {
                is_valid = 1;
            } else {
                is_valid = 0;
            }
            // The Saturday entry always carries the Saturday time fields; only is_valid and the
            // remark change with the selection.
            if (i == 5) {
                if (is_valid == 1) {
                    jsonArray
                            .put(getKqItemJSONObject(i, is_valid,
                                    sat_am_start_time, sat_am_end_time,
                                    sat_pm_start_time, sat_pm_end_time,"周六按正常上班"));
                } else {
                    jsonArray
                            .put(getKqItemJSONObject(i, is_valid,
                                    sat_am_start_time, sat_am_end_time,
                                    sat_pm_start_time, sat_pm_end_time,"周六不上班"));
                }
            } else if (i == 6) {
                if (is_valid == 1) {
                    jsonArray.put(getKqItemJSONObject(i, is_valid,
                            sun_am_start_time, sat_am_end_time,
                            sat_pm_start_time, sun_pm_end_time,"周日要上班"));
                } else {
                    jsonArray.put(getKqItemJSONObject(i, is_valid, "", "", "",
                            "","周日不上班"));
                }
            } else {
                // Monday to Friday share one set of times.
                if (is_valid == 1) {
                    jsonArray.put(getKqItemJSONObject(i, is_valid, am_start_time,
                            am_end_time, pm_start_time, pm_end_time,"备注"));
                } else {

                    jsonArray.put(getKqItemJSONObject(i, is_valid, "", "", "",
                            "","备注"));
                }

            }
        }
        // The array is wrapped in single quotes; two days would give '[{...},{...}]', and the real
        // result has seven objects inside the quotes.
        sb.append("'").append(jsonArray.toString()).append("'");
        return sb.toString();
    }

    /**
     * In demo mode nothing is sent and a tip dialog appears instead. Otherwise the progress dialog
     * stays up until the callback, which closes it on every result and acts only when
     * ErrorCodeUtil accepts the status.
     */
    public void setKqTime(final String data) {
        if (getIsDemo()) {
            showDemoTipDialog();
        } else {
            if (isNetworkAvailable()) {
                showProgressDialog(R.string.submiting);
                AttendanceApi.setAttendanceTime(getToken(), getUid(), getGid(),
                        data, new ApiCallBack() {

                            @Override
                            public void onGetResult(String requestUrl, int statusCode,
                                                    JSONObject response) {
                                closeProgressDialog();
                                if (ErrorCodeUtil.checkStatusCode(statusCode, SignTimeSetActivity.this, response)) {
                                    ToastUtil.showSucessToastView(SignTimeSetActivity.this, R.string.setting_suc);
                                    // The normal flow hands RESULT_OK back to the opener; any
                                    // other FROM value continues to the main screen.
                                    if (from == FROMNORMAL_ADD) {
                                        setResult(RESULT_OK);
                                        finish();
                                        exitAnim();
                                    } else {
                                        gotoMainActivity();
                                    }
                                }
                            }
                        }
                );
            } else {
                ToastUtil.showMessage(this, R.string.network_isavailable);
            }
        }
    }

    /**
     * 获取自己已经设置好的时间
     */
    private void getSettingedKqTime() {
        // Loads the saved schedule and fills the form from it. The list is read by position, so
        // entry i is taken as day i, with 0 as Monday. A response whose meta carries a redirect
        // URL replaces the form with a WebView showing that URL. If the status check fails or
        // JSONHelper returns null, the callback only hides the header.
        AttendanceApi.getComKqTimeV2(getToken(), getGid(), "1", "1000", new ApiCallBack() {

            @Override
            public void onGetResult(String requestUrl, int statusCode,
                                    JSONObject response) {
                headerLoadView.setVisibility(View.GONE);
                if (ErrorCodeUtil.checkStatusCode(statusCode, context, response)) {
                    BaseData<KqTimeModel> baseData = JSONHelper.getObjectBase(response, KqTimeModel.class);
                    if (baseData != null) {
                        Meta meta = baseData.getMeta();
                        // A missing meta or an empty redirect_url means the data is shown in the
                        // native form.
                        if (meta == null || TextUtils.isEmpty(meta.getRedirect_url())) {
                            List<KqTimeModel> results = new ArrayList<KqTimeModel>();
                            if (baseData != null && baseData.getList() != null) {
                                results.addAll(baseData.getList());
                            }
                            LogUtil.d("jife", "results.size():" + results.size());
                            // For each valid entry among indexes other than 5 and 6,
                            // getNormBeginAndEndTime overwrites the shared weekday times, so when
                            // several weekdays are valid the last one's times are kept.
                            for (int i = 0; i < results.size(); i++) {
                                KqTimeModel tmpKqModel = results.get(i);
                                if (tmpKqModel.getIs_valid() == 1) {
                                    if (i != 5 && i != 6) {
                                        getNormBeginAndEndTime(tmpKqModel);
                                    }

                                }
                                // Sets each day's flag from is_valid; the Saturday and Sunday
                                // entries also supply their own start and end times. Entries past
                                // index 6 set no flag.
                                switch (i) {
                                    case 0:
                                        if (tmpKqModel.getIs_valid() == 1) {
                                            monSel = true;
                                        } else {
                                            monSel = false;
                                        }
                                        break;
                                    case 1:
                                        if (tmpKqModel.getIs_valid() == 1) {
                                            tusSel = true;
                                        } else {
                                            tusSel = false;
                                        }
                                        break;
                                    case 2:
                                        if (tmpKqModel.getIs_valid() == 1) {
                                            wenSel = true;
                                        } else {
                                            wenSel = false;
                                        }
                                        break;
                                    case 3:
                                        if (tmpKqModel.getIs_valid() == 1) {
                                            thusSel = true;
                                        } else {
                                            thusSel = false;
                                        }
                                        break;
                                    case 4:
                                        if (tmpKqModel.getIs_valid() == 1) {
                                            friSel = true;
                                        } else {
                                            friSel = false;
                                        }
                                        break;
                                    case 5:
                                        if (tmpKqModel.getIs_valid() == 1) {
                                            if (!TextUtils.isEmpty(tmpKqModel
                                                    .getAm_start_time())) {
                                                sat_am_start_time = tmpKqModel
                                                        .getAm_start_time();
                                            } else {
                                                sat_am_start_time = "";
                                            }
                                            if (!TextUtils.isEmpty(tmpKqModel
                                                    .getPm_end_time())) {
                                                sat_pm_end_time = tmpKqModel
                                                        .getPm_end_time();
                                            } else {
                                                sat_pm_end_time = "";
                                            }
                                            satSel = true;
                                        } else {
                                            satSel = false;
                                        }
                                        break;
                                    case 6:
                                        if (tmpKqModel.getIs_valid() == 1) {
                                            sunSel = true;
                                            if (!TextUtils.isEmpty(tmpKqModel
                                                    .getAm_start_time())) {
                                                sun_am_start_time = tmpKqModel
                                                        .getAm_start_time();
                                            } else {
                                                sun_am_start_time = "";
                                            }
                                            if (!TextUtils.isEmpty(tmpKqModel
                                                    .getPm_end_time())) {
                                                sun_pm_end_time = tmpKqModel
                                                        .getPm_end_time();
                                            } else {
                                                sun_pm_end_time = "";
                                            }
                                        } else {
                                            sunSel = false;

                                        }
                                        break;
                                }
                            }

                            isSelectList.clear();
                            isSelectList.add(monSel);
                            isSelectList.add(tusSel);
                            isSelectList.add(wenSel);
                            isSelectList.add(thusSel);
                            isSelectList.add(friSel);
                            isSelectList.add(satSel);
                            isSelectList.add(sunSel);

                            setTvWorkDayStr();

                            // Weekend Calendars are parsed from the loaded strings so that
                            // validate can compare them later; an empty string gives a null
                            // Calendar.
                            if (satSel) {
                                lySatWorkTimeSet.setVisibility(View.VISIBLE);
                                satAmStartCal = parseHMSToCal(sat_am_start_time);
                                satPmEndCal = parseHMSToCal(sat_pm_end_time);
                                tvSatTimeBegin.setText("上班:"
                                        + CommonUtil.formartHMS(sat_am_start_time));
                                tvSatTimeEnd.setText("下班:"
                                        + CommonUtil.formartHMS(sat_pm_end_time));
                            } else {
                                lySatWorkTimeSet.setVisibility(View.GONE);
                            }
                            if (sunSel) {
                                lySunWorkTimeSet.setVisibility(View.VISIBLE);
                                sunAmStartCal = parseHMSToCal(sun_am_start_time);
                                sunPmEndCal = parseHMSToCal(sun_pm_end_time);
                                tvSunTimeBegin.setText("上班:"
                                        + CommonUtil.formartHMS(sun_am_start_time));
                                tvSunTimeEnd.setText("下班:"
                                        + CommonUtil.formartHMS(sun_pm_end_time));
                            } else {
                                lySunWorkTimeSet.setVisibility(View.GONE);
                            }

                            // Checking chkRoon fires its listener, which shows the break rows and
                            // sets isHasMidRoon. This happens only when both break times were
                            // loaded.
                            if (!TextUtils.isEmpty(am_end_time)
                                    && !TextUtils.isEmpty(pm_start_time)) {
                                tvRoonTimeBegin.setText("开始:" + CommonUtil.formartHMS(am_end_time));
                                chkRoon.setChecked(true);
                            }
                            if (!TextUtils.isEmpty(pm_start_time)) {
                                tvRoonTimeEnd.setText("结束:"
                                        + CommonUtil.formartHMS(pm_start_time));
                            }

                            // The weekday Calendars are filled only for non-empty strings, so a
                            // missing time leaves its Calendar null and validate skips that
                            // ordering check.
                            if (!TextUtils.isEmpty(am_start_time)) {
                                norAmStartCal = parseHMSToCal(am_start_time);
                                tvClassTimeBegin.setText("上班:"
                                        + CommonUtil.formartHMS(am_start_time));
                            }
                            if (!TextUtils.isEmpty(pm_end_time)) {
                                norPmEndCal = parseHMSToCal(pm_end_time);
                                tvClassTimeEnd.setText("下班:"
                                        + CommonUtil.formartHMS(pm_end_time));
                            }

                            LogUtil.d("jife",
                                    "=am_start_time="
                                            + am_start_time + "=pm_end_time="
                                            + pm_end_time);
                            LogUtil.d(
                                    "jife",
                                    "=pm_start_time="
                                            + pm_start_time + "=am_end_time="
                                            + am_end_time);
                            LogUtil.d("jife",
                                    "=sat_am_start_time="
                                            + sat_am_start_time
                                            + "=st_pm_end_time="
                                            + sat_pm_end_time);
                            LogUtil.d("jife",
                                    "=sun_am_start_time="
                                            + sun_am_start_time
                                            + "=st_pm_end_time="
                                            + sun_pm_end_time);
                        } else {
                            // Redirect case: the form and the submit button are hidden, so nothing
                            // can be saved from this screen.
                            rlWebViewData.setVisibility(View.VISIBLE);
                            wvDatas.setVisibility(View.VISIBLE);
                            lyNormalData.setVisibility(View.GONE);
                            bottomSubmit.setVisibility(View.GONE);
                            // 跳转到web页面
                            String redirect_url = meta.getRedirect_url();
                            // Any URL without http in it is treated as a path and prefixed with
                            // GlobalConfig.BASE_URL; for example, /kq/set becomes BASE_URL
                            // followed by /kq/set.
                            if (!redirect_url.contains("http")) {
                                redirect_url = new StringBuffer(GlobalConfig.BASE_URL)
                                        .append(redirect_url).toString();
                            }
                                wvDatas.loadUrl(redirect_url);
                                // The client is set right after loadUrl, and it hides the progress
                                // bar when a page finishes or fails.
                                wvDatas.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view,
                                                               String url) {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onReceivedError(WebView view,
                                                                int errorCode, String description,
                                                                String failingUrl) {
                                        super.onReceivedError(view, errorCode,
                                                description, failingUrl);
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public boolean shouldOverrideUrlLoading(
                                            WebView view, String url) {
                                        // Loads every followed link in this same WebView and
                                        // returns true, so navigation stays inside the app instead
                                        // of opening a browser.
                                        view.loadUrl(url);
                                        return true;
                                    }
                                });
                        }
                    }
                }

            }
        });
    }

    /**
     * Copies one weekday entry into the shared weekday strings. Start and end are taken as given,
     * even when empty. The break Calendars are set only for non-empty break strings and are
     * otherwise left as they were.
     */
    private void getNormBeginAndEndTime(KqTimeModel tmpKqModel) {
        am_start_time = tmpKqModel.getAm_start_time();
        pm_end_time = tmpKqModel.getPm_end_time();
        if (!TextUtils.isEmpty(tmpKqModel.getAm_end_time())) {
            am_end_time = tmpKqModel.getAm_end_time();
            roonBeginCal = parseHMSToCal(am_end_time);
        } else {
            am_end_time = "";
        }
        if (!TextUtils.isEmpty(tmpKqModel.getPm_start_time())) {
            pm_start_time = tmpKqModel.getPm_start_time();
            roonEndCal = parseHMSToCal(pm_start_time);
        } else {
            pm_start_time = "";
        }
    }

    /**
     * Parses an HH:mm:ss string and moves a Calendar for today to that hour, minute and second, so
     * 08:30:00 gives today at 08:30:00. An empty input returns null, which validate treats as not
     * set.
     */
    private Calendar parseHMSToCal(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(dateTime)) {
            calendar = null;
        } else {
            try {
                Date date = sdf.parse(dateTime);
                calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                calendar.set(Calendar.MINUTE, date.getMinutes());
                calendar.set(Calendar.SECOND, date.getSeconds());
            } catch (Exception e) {

            }
        }
        return calendar;
    }

    /**
     * Adds seconds so that picker text such as 08:30 becomes 08:30:00, the HH:mm:ss form that
     * parseHMSToCal reads and the request carries.
     */
    private String append00(String hourAndMinute) {
        return new StringBuffer().append(hourAndMinute).append(":00").toString();
    }

    /**
     * Picker callback: stores the chosen Calendar, and its hour-minute text with seconds added, in
     * the pair named by currentSetMode, then shows the hour-minute text on the matching label.
     */
    @Override
    public void okClickListener(Calendar selCalendar) {
        switch (currentSetMode) {
            case NORMAL_CLASSBENGIN_TIMEMODE:
                am_start_time = append00(DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                LogUtil.d("jife", "am_start_time:"
                        + am_start_time);
                tvClassTimeBegin.setText("上班: "
                        + DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                norAmStartCal = selCalendar;
                break;
            case NORMAL_CLASSEND_TIMEMODE:
                norPmEndCal = selCalendar;
                pm_end_time = append00(DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                tvClassTimeEnd.setText("下班: "
                        + DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                LogUtil.d("jife", "pm_end_time:" + pm_end_time);
                break;
            case NORMAL_ROONBEGIN_TIMEMODE:
                roonBeginCal = selCalendar;
                am_end_time = append00(DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                tvRoonTimeBegin.setText("开始: "
                        + DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                LogUtil.d("jife", "pm_start_tim:"
                        + pm_start_time);
                break;
            case NORMAL_ROONBEND_TIMEMODE:
                roonEndCal = selCalendar;
                pm_start_time = append00(DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                tvRoonTimeEnd.setText("结束: "
                        + DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                break;
            case SAT_CLASSBENGIN_TIMEMODE:
                satAmStartCal = selCalendar;
                sat_am_start_time = append00(DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                tvSatTimeBegin.setText("上班: "
                        + DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                break;
            case SAT_CLASSEND_TIMEMODE:
                satPmEndCal = selCalendar;
                sat_pm_end_time = append00(DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                tvSatTimeEnd.setText("下班: "
                        + DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                break;
            case SUN_CLASSBENGIN_TIMEMODE:
                sunAmStartCal = selCalendar;
                sun_am_start_time = append00(DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                tvSunTimeBegin.setText("上班: "
                        + DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                break;
            case SUN_CLASSEND_TIMEMODE:
                sunPmEndCal = selCalendar;
                sun_pm_end_time = append00(DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                tvSunTimeEnd.setText("下班: "
                        + DateTimeUtil.getHMFormatDateTimeString(selCalendar));
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling the picker changes no field.
     */
    @Override
    public void cancelClickListener() {

    }
}
