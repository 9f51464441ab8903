/*
 * A people picker with three tabs (all users, departments, roles) in a ViewPager. Each tab
 * fragment reports its checked items through the public addDataTo...SelUserModels methods, which
 * rebuild the combined list shown in the horizontal strip and a uid-keyed user map. The intent's
 * selType picks the title and what OK does: either the chosen names and uids go back to the caller
 * as an activity result, or a forwarding or task-change request is sent using dataId, remark and
 * result from the intent. With isSignSel set, checking in one tab clears the other tabs and the
 * user map keeps only the last user put.
 */
package com.bravania.android.activity.common.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskApi;

import com.viewpagerindicator.TabPageIndicator;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.HomeFragmentPagerAdapter;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.SelCheckModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.horizontallistView.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 选择人主界面
 */
public class CommonSelectTabActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Extra keys: SEL_TYPE holds the int read into selType, while SEL_NAME and SEL_UID carry the
     * comma-joined names and uids returned on OK.
     */
    public final static String SEL_UID = "uid";
    public final static String SEL_NAME = "name";
    public final static String SEL_TYPE = "type";// 传的是type

    /**
     * In each pair such as 10/11, both codes share a title; the first returns the selection to the
     * caller, and the "next" code sends a forwarding request from this screen.
     */
    public final static int SELECT_QJ_APPR = 10;// 请假回报人
    public final static int SELECT_NEXTQJ_APPR = 11;// 后续转给我

    public final static int SELECT_BX_APPR = 20;// 报销审批人
    public final static int SELECT_NEXTBX_APPR = 21;// 后续转给我

    public final static int SELECT_REPORT_APPR = 30;// 汇报回报人
    public final static int SELECT_NEXTREPORT_APPR = 31;// 汇报后续转给我

    public final static int SELECT_APPLYCUSTOM_APPR = 40;// 客户申请审批人
    public final static int SELECT_NEXTAPPLYCUSTOM_APPR = 41;// 客户申请后续传递人

    public final static int SELECT_SIGNEXAPPLY_APPR = 50; // 申请签约审批人
    public final static int SELECT_NEXTSIGNEXAPPLY_APPR = 51; // 后续传递

    /**
     * Same value as the selType field's initial value, which getIntentData overwrites.
     */
    public final static int SELECT_APPR = 100;// 审批人
    public final static int SELECT_NOTICE_ACCPTER = 60;// 指定公告可看可评论人
    public final static int SELECT_WKGROUP_ACCPTER = 61;// 指定审批/执行人
    public final static int SELECT_CUSVISABLE_ACCPTER = 70;// 团队成员

    public final static int SELECT_TASK_CHARGER = 80;// 新建任务负责人
    public final static int SELECT_TASK_JOINER = 81;// 新建任务参与人
    /**
     * The CHANCE_ codes send the change through TaskApi and finish with RESULT_OK and no data.
     */
    public final static int CHANCE_TASK_CHARGER = 82;// 任务变更负责人
    public final static int CHANCE_TASK_JOINER = 83;// 任务变更参与人

    public final static int SELECT_PLAN_EXTUREER = 90;// 执行人

    public final static int SELECT_DOCUMENT_ACCPTER = 300;// 文档共享

    public final static int SELECT_CC = 200;// 抄送人

    public final static int SELECT_CONTRACT_CHARGER = 401;// 合同负责人
    public final static int SELECT_CONTRACT_SIGNER = 402;// 合同我方签约人


    /**
     * When true, selection is limited to one tab's list at a time, and putSelectUserMap keeps a
     * single user.
     */
    public final static String ISSIGNSEL = "isSignSel";// 签约相关
    /**
     * RESULT_KEY, REMARK_KEY and DATAID_KEY are passed unchanged to the forwarding and task-change
     * calls; the return-to-caller types do not use them.
     */
    public final static String RESULT_KEY = "result";// RESULT_KEY 审批同意状态
    public final static String REMARK_KEY = "remark";// REMARK_KEY 审批备注
    public final static String DATAID_KEY = "dataId";// dataID 关联的数据ID
    String dataId = "";
    String remark = "";
    String result = "";

    View btnOK;
    HorizontalListView horizontalListView;
    /**
     * Keyed by uid, so a user reached through several tabs or groups is counted once; it is
     * cleared and refilled on every addDataToSelectList.
     */
    Map<String, User> selectUserMap = new HashMap<String, User>();// 这个是已选择用户的实体
    /**
     * This is the same list instance given to CommonSelCheckAdapter, so it is cleared and refilled
     * but never reassigned.
     */
    ArrayList<SelCheckModel> selCheckModels = new ArrayList<SelCheckModel>();
    CommonSelCheckAdapter selCheckAdapter;
    /**
     * The latest checked list from each tab; each tab's callback replaces only its own list.
     */
    List<SelCheckModel> allPeopleSelCheckModels = new ArrayList<SelCheckModel>();
    List<SelCheckModel> roleSelCheckModels = new ArrayList<SelCheckModel>();
    List<SelCheckModel> depSelCheckModels = new ArrayList<SelCheckModel>();

    ViewPager pager;
    MyFragmentAdapter fragmentAdapter;
    TabPageIndicator indicator;
    private String[] mTabItems;
    boolean isSignSel = false;// 是否是签约相关的选择人判断
    View lySelectEnter;
    boolean isshow_rightbtn;
    /**
     * Kept so that sign mode can uncheck every item in the other tabs.
     */
    CommomSelectAllUserFragment selectAllUserFragment;
    CommonSelectDepFragment selectDepFragment;
    CommonSelectRoleFragment selectRoleFragment;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    int selType = 100;// 类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must exist before getIntentData disables btnOK, and the tab
        // titles must be loaded before setFragmentData builds the pager adapter.
        setContentLayout(R.layout.common_select_tab);
        initViews();
        getIntentData();
        setThisTitle();
        setThisTabTitleArrays();
        setFragmentData();
        setListener();
        setCanTouchBack(true);
    }

    private void initViews() {
        hideImgBtnRight();
        btnOK = findViewById(R.id.btnOK);
        horizontalListView = (HorizontalListView) findViewById(R.id.hlvDatas);
        // The adapter holds selCheckModels by reference and sees later in-place changes after
        // notifyDataSetChanged.
        selCheckAdapter = new CommonSelCheckAdapter(this, selCheckModels);
        horizontalListView.setAdapter(selCheckAdapter);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        lySelectEnter = findViewById(R.id.lySelectEnter);
    }

    private void getIntentData() {
        selType = getIntentIntByKey(SEL_TYPE);
        isSignSel = getIntentBooleanByKey(ISSIGNSEL);
        // OK stays disabled until addDataToSelectList finds a non-empty selection.
        btnOK.setEnabled(false);
        dataId = getIntentStringByKey(DATAID_KEY);
        remark = getIntentStringByKey(REMARK_KEY);
        result = getIntentStringByKey(RESULT_KEY);


    }

    private void setThisTitle() {
        // Types not listed keep the title set by the layout or base class.
        switch (selType) {
            case SELECT_NOTICE_ACCPTER: // 指定可看可评论人
                setTitle(R.string.selaccepter_title);
                break;
            case SELECT_WKGROUP_ACCPTER: // 指定执行人
                setTitle(R.string.selexcute_title);
                break;
            case SELECT_APPR:
                setTitle(R.string.selappr_title);
                break;
            case SELECT_QJ_APPR:
            case SELECT_NEXTQJ_APPR:
                setTitle(R.string.selqjappr_title);
                break;
            case SELECT_BX_APPR:
            case SELECT_NEXTBX_APPR:
                setTitle(R.string.selbxappr_title);
                break;
            case SELECT_REPORT_APPR:
            case SELECT_NEXTREPORT_APPR:
                setTitle(R.string.selreader_title);
                break;
            // Codes 40, 41, 50 and 51 reuse the SELECT_APPR approver title.
            case SELECT_APPLYCUSTOM_APPR:// 申请客户审批人
            case SELECT_NEXTAPPLYCUSTOM_APPR:
            case SELECT_SIGNEXAPPLY_APPR:// 申请签约、
            case SELECT_NEXTSIGNEXAPPLY_APPR:// 后续传递
                setTitle(R.string.selappr_title);
                break;
            case SELECT_TASK_CHARGER:// 新建任务负责人
                setTitle("任务负责人");
                break;
            case SELECT_TASK_JOINER:// 任务参与人
                setTitle("任务参与人");
                break;
            case CHANCE_TASK_CHARGER:// 变更任务负责人
                setTitle("重新指派负责人");
                break;
            case CHANCE_TASK_JOINER:// 变更任务参与人
                setTitle("重新指派参与人");
                break;
            case SELECT_CUSVISABLE_ACCPTER:// 团队成员
                setTitle("团队成员");
                break;
            case SELECT_PLAN_EXTUREER:// 执行人
                setTitle("执行人");
                break;

            case SELECT_CC:// 抄送
                setTitle("抄送");
                break;
            case SELECT_DOCUMENT_ACCPTER:// 文档共享
                setTitle("共享给");
                break;
            case SELECT_CONTRACT_CHARGER:// 合同负责人
                setTitle("选择负责人");
                break;
            case SELECT_CONTRACT_SIGNER:// 签约人
                setTitle("选择我方签约人");
                break;
            default:
                break;
        }
    }

    private void setThisTabTitleArrays() {
        // The order of the titles must match the fragment order added in setFragmentData: all
        // users, departments, roles.
        mTabItems = getResources().getStringArray(R.array.selPeopleTabTitleArrays);
    }

    private void setFragmentData() {
        // Each tab receives the isSignSel flag.
        selectAllUserFragment = new CommomSelectAllUserFragment(isSignSel);
        selectDepFragment = new CommonSelectDepFragment(isSignSel);
        selectRoleFragment = new CommonSelectRoleFragment(isSignSel);
        fragments.add(selectAllUserFragment);
        fragments.add(selectDepFragment);
        fragments.add(selectRoleFragment);
        // mTabItems must already be filled by setThisTabTitleArrays.
        pager.setAdapter(new HomeFragmentPagerAdapter(
                getSupportFragmentManager(), fragments, mTabItems));
        // ViewPager treats limits below 1 as 1, so one page on each side is still kept.
        pager.setOffscreenPageLimit(0);
        indicator.setViewPager(pager);
    }

    private void setListener() {
        setImgBtnLeftListenr(this);
        btnOK.setOnClickListener(this);
        lySelectEnter.setOnClickListener(this);

        // Bound to the pager in setFragmentData, the indicator relays its page changes.
        indicator.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                selectedPos = arg0;
                // Touch-back is on only for the first (all users) tab, which matches the
                // setCanTouchBack(true) at the end of onCreate.
                if (selectedPos == 0) {
                    setCanTouchBack(true);// 可以触屏返回 或者退出
                } else {
                    setCanTouchBack(false);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The index of the current tab; only the page listener changes it.
     */
    int selectedPos = 0;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnOK:
                okSel();
                break;
            case R.id.lySelectEnter:
                // Started with startActivity, so no result comes back here.
                intent = new Intent(this, CommonSelectEnterActivity.class);
                startActivity(intent);
                gotoInAnim();
                break;
            case R.id.imgBtnLeft:
                // The left title button behaves like the system back key.
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void okSel() {
        // Both are checked because names are read from selCheckModels and uids from selectUserMap;
        // addDataToSelectList rebuilds both from the tabs' lists and both must be non-empty.
        if (selCheckModels.size() == 0 || selectUserMap.size() == 0) {
            ToastUtil.showMessage(this, R.string.noselpeople_tip);
            return;
        }
        // The network is checked even for the types that only return a local result.
        if (!isNetworkAvailable()) {
            ToastUtil.showMessage(this, R.string.network_isavailable);
            return;
        }
        // These types finish at once with the selection as the activity result; no request is
        // sent.
        if (selType == SELECT_APPR || selType == SELECT_NOTICE_ACCPTER
                || selType == SELECT_WKGROUP_ACCPTER
                || selType == SELECT_REPORT_APPR
                || selType == SELECT_BX_APPR || selType == SELECT_QJ_APPR
                || selType == SELECT_APPLYCUSTOM_APPR
                || selType == SELECT_SIGNEXAPPLY_APPR
                || selType == SELECT_CC
                || (selType == SELECT_CUSVISABLE_ACCPTER)
                || selType == SELECT_TASK_CHARGER
                || selType == SELECT_TASK_JOINER
                || (selType == SELECT_PLAN_EXTUREER)
                || (selType == SELECT_DOCUMENT_ACCPTER)
                || (selType == SELECT_CONTRACT_CHARGER)
                || (selType == SELECT_CONTRACT_SIGNER)) {
            getSelEnterUsersAndSetResultOK();
            return;
        }
        // These checks are separate ifs, but a given selType matches at most one of them.
        if (selType == SELECT_NEXTBX_APPR) { // 转报销
            apprReimbursement(dataId, getSelectUids(), remark, result);
        }

        if (selType == SELECT_NEXTQJ_APPR) {
            // 转请假
            apprLeaveNext(dataId, getSelectUids(), remark, result);
        }

        if (selType == SELECT_NEXTREPORT_APPR) { // 后续汇报回执
            readReport(dataId, getSelectUids(), remark, result);
        }

        if (selType == SELECT_NEXTAPPLYCUSTOM_APPR) {// 后续客户申请审批
            apprApplyCustom(dataId, getSelectUids(), remark, result);
        }

        if (selType == SELECT_NEXTSIGNEXAPPLY_APPR) {// 后续申请签约审批
            apprSignExApply(dataId, getSelectUids(), remark, result);
        }

        if (selType == CHANCE_TASK_CHARGER) {// 变更任务负责人
            modifyTaskCharger(getSelectUids(), dataId);
        }

        if (selType == CHANCE_TASK_JOINER) {// 变更任务参与人
            // The joiner ids go through CommonUtil.getSubmitFortUserIdsStr first, whereas the
            // charger call gets the raw comma list.
            modifyTaskJoiner(CommonUtil.getSubmitFortUserIdsStr(getSelectUids()), dataId);
        }

    }

    /**
     * Joins the uids in the map with commas and drops the trailing comma: users a and b give
     * "a,b," and then "a,b". The order follows HashMap iteration, not the order of selection, and
     * an empty map gives "".
     */
    private String getSelectUids() {
        StringBuffer selUidsBuffer = new StringBuffer();
        Set<String> keySet = selectUserMap.keySet();
        for (String key : keySet) {
            LogUtil.d("devlog", "child select name:" + selectUserMap.get(key).getNickname());
            selUidsBuffer.append(selectUserMap.get(key).getUid()).append(",");
        }
        String selUids = "";
        if (selUidsBuffer.toString().length() > 0) {
            selUids = selUidsBuffer.toString().substring(0, selUidsBuffer.length() - 1);
        }
        LogUtil.d("devlog", "==selUids==" + selUids);
        return selUids;
    }

    /**
     * A type-1 item is a group and adds one name, its group name; other items add the user's
     * nickname. So a group of three users yields one name in SEL_NAME but three uids in SEL_UID.
     */
    private String getSelectUserNames() {
        StringBuffer selUserNamesBuffer = new StringBuffer();
        for (SelCheckModel item : selCheckModels) {
            if (item.getType() == 1) {
                selUserNamesBuffer.append(item.getGroupModel().getGroupName());
            } else {
                selUserNamesBuffer.append(item.getUser().getNickname());
            }
            selUserNamesBuffer.append(",");
        }

        String selNames = "";
        if (selUserNamesBuffer.toString().length() > 0) {
            selNames = selUserNamesBuffer.toString().substring(0, selUserNamesBuffer.length() - 1);
        }
        LogUtil.d("devlog", "==selNames==" + selNames);
        return selNames;
    }

    /**
     * 拿到选择的用户们
     */
    private void getSelEnterUsersAndSetResultOK() {
        Intent data = new Intent();
        data.putExtra(SEL_NAME, getSelectUserNames());
        data.putExtra(SEL_UID, getSelectUids());
        // setResult must come before finish for the caller to receive the data.
        setResult(Activity.RESULT_OK, data);
        finish();
        exitAnim();
    }

    /**
     * 请假相关 转后续审批
     */
    private void apprLeaveNext(String vid, String next_id, String remark, String result) {
        // Unlike the others, the leave, reimbursement and report calls show a progress dialog
        // before calling CommonAppr.
        showProgressDialog(R.string.submiting);
        CommonAppr.apprQj(this, getToken(), getUid(), getGid(), vid, next_id, remark,
                result);

    }

    /**
     * 报销相关 转后续
     */

    private void apprReimbursement(final String rid, final String next_id, final String remark,
            final String result) {
        showProgressDialog(R.string.submiting);
        CommonAppr.apprBx(this, getToken(), getUid(), getGid(), rid, next_id, remark,
                result);

    }

    /**
     * 汇报回执相关 转后续
     */
    private void readReport(final String rid, final String next_id, final String remark,
            final String result) {
        showProgressDialog(R.string.submiting);
        // This call alone adds the fixed argument "approval".
        CommonAppr.readReport(this, getToken(), getUid(), getGid(), rid, next_id, remark,
                result, "approval");

    }

    /**
     * 申请客户相关 转后续审批
     */
    private void apprApplyCustom(final String aid, final String next_id,
            final String remark, final String result) {
        // Passes gid, which the sign-expansion call below does not.
        CommonAppr.apprApplyCustom(this, getToken(), getUid(), getGid(), aid, next_id, remark,
                result);
    }

    /**
     * 申请签约相关 转后续审批
     */
    private void apprSignExApply(String eid, String next_id, String remark,
            String result) {
        CommonAppr.apprSignExApply(this, getToken(), getUid(), eid, next_id, remark, result);
    }

    /**
     * 变更任务负责人
     */
    private void modifyTaskCharger(String tuid, String tid) {
        showProgressDialog(R.string.changing);
        // Note the order swap: this method takes (tuid, tid), but TaskApi receives tid before
        // tuid.
        TaskApi.modifyTaskCharger(getToken(), getUid(), getGid(), tid, tuid, new ApiCallBack() {
            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                closeProgressDialog();
                // On success the screen finishes with RESULT_OK and no data; on failure the dialog
                // is closed and the screen stays open.
                if (ErrorCodeUtil.checkStatusCode(statusCode, CommonSelectTabActivity.this, response)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }


    /**
     * 变更任务参与人
     */
    private void modifyTaskJoiner(String join_ids, String tid) {
        showProgressDialog(R.string.changing);
        // The arguments are swapped the same way here: join_ids is passed after tid.
        TaskApi.modifyTaskJonier(getToken(), getUid(), getGid(), tid, join_ids, new ApiCallBack() {
            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                closeProgressDialog();
                if (ErrorCodeUtil.checkStatusCode(statusCode, CommonSelectTabActivity.this, response)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }


    /**
     * In sign mode each put first empties the map, so after a group is expanded only its last
     * child is left.
     */
    public void putSelectUserMap(User user) {
        if (isSignSel) { // 如果是签约选人，则这里需要改为只能选择一个人，
            selectUserMap.clear();
        }
        selectUserMap.put(user.getUid(), user);
    }

    /**
     * Callback from the all-users tab; the list it gets replaces this tab's previous selection.
     */
    public void addDataToAllPeoSelUserModels(List<SelCheckModel> list) {
        LogUtil.d("devlog", "==addDataToAllPeoSelUserModels===" + list.size());
        // Sign mode keeps only this tab's selection by clearing the other two lists and unchecking
        // their fragments; the null checks cover calls made before setFragmentData.
        if (isSignSel) {//如果是签约选人，则这里需要改为只能选择一个人
            roleSelCheckModels.clear();
            depSelCheckModels.clear();
            if (selectDepFragment != null) {
                selectDepFragment.initAllDataSelectUnChecked();
            }
            if (selectRoleFragment != null) {
                selectRoleFragment.initAllDataSelectUnChecked();
            }
        }
        // Elements are copied into this activity's own list, not kept as the caller's list.
        allPeopleSelCheckModels.clear();
        allPeopleSelCheckModels.addAll(list);
        addDataToSelectList();
    }

    /**
     * Callback from the department tab, with the same sign-mode rules applied to the all-users and
     * role tabs.
     */
    public void addDataToDepSelUserModels(List<SelCheckModel> list) {
        if (isSignSel) {//如果是签约选人，则这里需要改为只能选择一个人
            allPeopleSelCheckModels.clear();
            roleSelCheckModels.clear();
            if (selectRoleFragment != null) {
                selectRoleFragment.initAllDataSelectUnChecked();
            }
            if (selectAllUserFragment != null) {
                selectAllUserFragment.initAllDataSelectUnChecked();
            }
        }
        depSelCheckModels.clear();
        depSelCheckModels.addAll(list);
        addDataToSelectList();
    }

    /**
     * Callback from the role tab, with the same sign-mode rules applied to the all-users and
     * department tabs.
     */
    public void addDataToRoleSelUserModels(List<SelCheckModel> list) {
        if (isSignSel) {//如果是签约选人，则这里需要改为只能选择一个人
            allPeopleSelCheckModels.clear();
            depSelCheckModels.clear();
            if (selectDepFragment != null) {
                selectDepFragment.initAllDataSelectUnChecked();
            }
            if (selectAllUserFragment != null) {
                selectAllUserFragment.initAllDataSelectUnChecked();
            }
        }
        roleSelCheckModels.clear();
        roleSelCheckModels.addAll(list);
        addDataToSelectList();
    }

    /**
     * Merges the three tab lists, removes duplicates for display, and rebuilds the uid map. For
     * example, user u1 checked both in all users and in a role gives two merged entries, one
     * displayed entry and one map key.
     */
    public void addDataToSelectList() {
        selCheckModels.clear();
        List<SelCheckModel> tempSelUserModels = new ArrayList<SelCheckModel>();
        tempSelUserModels.addAll(allPeopleSelCheckModels);
        tempSelUserModels.addAll(depSelCheckModels);
        tempSelUserModels.addAll(roleSelCheckModels);
        Log.e("devlog", "==addDataToSelectList==" + "tempSelUserModels.size==" + tempSelUserModels.size());
        selCheckModels.addAll(removeDuplicate(tempSelUserModels));
        // The uid map is rebuilt with the selection; a picked group gives all its users.
        selectUserMap.clear();
        // Runs over the merged list before duplicates are removed; repeated users still become a
        // single key because the map is keyed by uid.
        for (SelCheckModel item : tempSelUserModels) {
            if (item.getType() == 1) {
                for (User child : item.getGroupModel().getChildDatas()) {
                    putSelectUserMap(child);
                }
            } else {
                putSelectUserMap(item.getUser());
            }
        }
        Log.e("devlog", "=addDataToSelectList" + " =去重之后的" + "==selUserModels.size==" + selCheckModels.size());
        // OK is enabled exactly when the strip shows at least one entry.
        if (selCheckModels.size() == 0) {
            btnOK.setEnabled(false);
        } else {
            btnOK.setEnabled(true);
        }
        // Needed because selCheckModels was changed in place.
        selCheckAdapter.notifyDataSetChanged();
    }

    /**
     * 去除List中的重复数据
     */
    public List<SelCheckModel> removeDuplicate(List<SelCheckModel> list) {
        // Type-2 items are keyed by uid, so the last copy wins and is replaced with a fresh
        // SelCheckModel(2, user). All other items, groups included, are kept as they are without
        // removing duplicates. For example, [user A, group G, user A] becomes [G, A].
        HashMap<String, SelCheckModel> hashMap = new HashMap<String, SelCheckModel>();
        List<SelCheckModel> groupSelUserModel = new ArrayList<SelCheckModel>();
        for (SelCheckModel item : list) {
            if (item.getType() == 2) {
                hashMap.put(item.getUser().getUid(), new SelCheckModel(2, item.getUser()));
            } else {
                groupSelUserModel.add(item);
            }
        }
        List<SelCheckModel> tempSelUserModel = new ArrayList<SelCheckModel>();
        Set<String> keySet = hashMap.keySet();
        for (String key : keySet) {
            tempSelUserModel.add(hashMap.get(key));
        }
        List<SelCheckModel> resultSelUserModels = new ArrayList<SelCheckModel>();
        // Groups come first, then users in HashMap order rather than the order they were checked.
        resultSelUserModels.addAll(groupSelUserModel);
        resultSelUserModels.addAll(tempSelUserModel);
        LogUtil.d("devlog", "==HashSet  list===" + list);
        return resultSelUserModels;
    }


}
