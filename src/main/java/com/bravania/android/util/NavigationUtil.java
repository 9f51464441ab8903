/*
 * Static helpers that open the app's screens: each builds an explicit Intent for one target
 * Activity, puts its arguments in as named extras, and launches it from the caller's context. Most
 * helpers then cast that context to BaseActivity to play the entry animation, so in practice they
 * must be called from a BaseActivity. Some launch for a result with a request code the caller
 * supplies, and others use fixed codes (71, 72, 81, 100, 151) that the caller's onActivityResult
 * has to match. Shorter overloads delegate to fuller ones and fill in defaults. The class keeps no
 * state of its own; gotoFastAddActivity maps a menu item's tag to one of several add screens.
 */
package com.bravania.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.activity.LoginActivity;
import com.bravania.android.activity.apply.bx.ApplyBXAddActivity;
import com.bravania.android.activity.apply.cus.ApplyCusAddActivity;
import com.bravania.android.activity.apply.qj.ApplyQJAddActivity;
import com.bravania.android.activity.common.CommonAddCommentActivity;
import com.bravania.android.activity.common.CommonAddressLocationDetailActivity;
import com.bravania.android.activity.common.CommonDetailActivity;
import com.bravania.android.activity.common.select.CommonSelectedListActivity;
import com.bravania.android.activity.customer.CustomerAddActivity;
import com.bravania.android.activity.customer.CustomerSelectActivity;
import com.bravania.android.activity.customer.chance.ChanceAddActivity;
import com.bravania.android.activity.customer.chance.ChanceDetailTabActivity;
import com.bravania.android.activity.customer.common.CommonAddFieldActivity;
import com.bravania.android.activity.customer.common.CommonCusSelectListActivity;
import com.bravania.android.activity.customer.common.CommonSelLocationActivity;
import com.bravania.android.activity.customer.contact.ContactAddActivity;
import com.bravania.android.activity.customer.contact.ContactDetailTabActivity;
import com.bravania.android.activity.customer.contact.ContactSelectActivity;
import com.bravania.android.activity.customer.contract.ContractAddActivity;
import com.bravania.android.activity.customer.log.CustomerLogActivity;
import com.bravania.android.activity.customer.record.RecordAddActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.activity.member.MemberWorkDetailActivity;
import com.bravania.android.activity.myinfo.MyInfoModifyActivity;
import com.bravania.android.activity.notice.NoticeAddActivity;
import com.bravania.android.activity.notice.NoticeDetailActivity;
import com.bravania.android.activity.plan.PlanMainActivity2;
import com.bravania.android.activity.plan.eventitem.PlanEventItemAddActivity;
import com.bravania.android.activity.report.v2.ReportAddActivity;
import com.bravania.android.activity.report.v2.ReportCommentStarAddActivity;
import com.bravania.android.activity.report.v2.ReportDetailActivity;
import com.bravania.android.activity.setting.dep.DepNoSetActivity;
import com.bravania.android.activity.sign.MySignCalendarActivity;
import com.bravania.android.activity.sign.SignAddActivity;
import com.bravania.android.activity.sign.SignDetailActivity;
import com.bravania.android.activity.sign.SignTimeSetActivity;
import com.bravania.android.activity.task.TaskAddActivity;
import com.bravania.android.activity.task.TaskMainActivity;
import com.bravania.android.activity.task.v2.TaskDetailTabActivity;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.model.customer.Customer_Chance;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.model.task.TaskModel;

import java.util.ArrayList;

/**
 * 界面快速跳转
 */
public class NavigationUtil {

    /**
     * 签到详情
     */
    public static void gotoSignDetailActivity(Context context, String kqId, String uid) {
        // KQ_ID and UID carry the two ids as given, so null arguments become null extras. The
        // screen is started without asking for a result. The BaseActivity cast for the animation
        // comes after startActivity, so a context of another type throws ClassCastException only
        // after the screen has already been launched.
        Intent intent = new Intent(context, SignDetailActivity.class);
        intent.putExtra("KQ_ID", kqId);
        intent.putExtra("UID", uid);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 设置不考勤人员(部门)
     *
     * @param context
     * @param dep_id
     * @param dep_name
     * @param requestCode
     */
    public static void gotoDepNoSetActivity(Context context, String dep_id, String dep_name, int requestCode) {
        // dep_id and dep_name go in under lowercase keys, and the key strings must match the names
        // the target reads.
        Intent intent = new Intent(context, DepNoSetActivity.class);
        intent.putExtra("dep_id", dep_id);
        intent.putExtra("dep_name", dep_name);

        // A requestCode of 0 means no result is wanted. For example, calling with 0 takes the
        // plain startActivity path, while calling with 5 launches for a result and the caller's
        // onActivityResult later receives requestCode 5. The non-zero branch casts to Activity
        // because startActivityForResult is not available on Context.
        if (requestCode != 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // The zero path needs no Activity cast for the launch, but the animation call after
            // the if/else still casts to BaseActivity.
            context.startActivity(intent);
        }

        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * login，并关闭当前的Activity
     *
     * @param context
     * @param isShowRight
     */
    public static void gotoLogintActivity(Context context, boolean isShowRight) {
        // ISSHOWRIGHT carries isShowRight as passed. After the launch the
        // calling Activity is finished, so the context must be an Activity.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("ISSHOWRIGHT", isShowRight);
        // Unlike most helpers here, there is no entry animation. The login screen is started
        // before the caller is finished.
        context.startActivity(intent);

        ((Activity) context).finish();

    }

    /**
     * Starts the main screen with no extras, flags or animation. This method casts nothing, so its
     * own code does not require the context to be an Activity subclass.
     */
    public static void gotoMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 考勤设置
     *
     * @param context
     * @param from
     */
    public static void gotoKqSettingTabActivity(Context context, int from) {
        // The from value is stored under FROM. This helper applies no animation and does no cast.
        Intent intent = new Intent(context, SignTimeSetActivity.class);
        intent.putExtra("FROM", from);
        context.startActivity(intent);

    }

    /**
     * This helper writes a static field on the target class instead of sending an extra. The field
     * is shared by every MemberWorkDetailActivity instance and is reset to false before
     * startActivity queues the launch, so the new screen is created after the reset.
     */
    public static void gotoMemberWorkDetailActivity(Context context, String tuid, String tuname,
                                                    int from) {
        MemberWorkDetailActivity.isChangeTabFragmentActivityStyle = false;
        Intent intent = new Intent(context, MemberWorkDetailActivity.class);
        intent.putExtra("tuid", tuid);
        intent.putExtra("tuname", tuname);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入工作日详情
     *
     * @param context
     * @param rid        日志ID
     * @param isNeedAppr 是否允许审批
     * @param isCanDel   是否允许删除
     */
    public static void gotoReportDetailActivity(Context context,
                                                String rid,
                                                boolean isNeedAppr, boolean isCanDel, int reqCode) {
        // The report id goes under REPORT_ID and the two permissions under ISAPPR and ISCANDEL.
        // The screen is launched for a result through a BaseActivity cast, so the caller's
        // onActivityResult sees reqCode.
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("REPORT_ID", rid);
        intent.putExtra("ISAPPR", isNeedAppr);
        intent.putExtra("ISCANDEL", isCanDel);
        ((BaseActivity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();

    }


    /**
     * Only SELECTED_TYPE is written to the intent. The launch casts to Activity and the animation
     * casts to BaseActivity, so the caller must be a BaseActivity.
     */
    public static void gotoCommonSelectedListActivity(Context context, int selectedType,
                                                      int defalutSel, int reqCode) {

        Intent intent = new Intent(context, CommonSelectedListActivity.class);
        intent.putExtra("SELECTED_TYPE", selectedType);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入通知详情
     *
     * @param context
     * @param nid           通知ID
     * @param isNeedComment 是否需要评价
     * @param isCanDel      是否可删除
     */
    public static void gotoNoticeDetailActivity(Context context, String nid, boolean isNeedComment, boolean isCanDel, int reqCode) {
        // The notice id goes under NOTICE_ID and the two flags under ISNEED_ADDCOMMENT and
        // ISCANDEL. The result comes back to the caller with reqCode.
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("NOTICE_ID", nid);
        intent.putExtra("ISNEED_ADDCOMMENT", isNeedComment);
        intent.putExtra("ISCANDEL", isCanDel);
        ((BaseActivity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * A generic launcher for screens that take no extras. clazz must be an Activity class declared
     * in the manifest, or Android throws ActivityNotFoundException when it is started.
     */
    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入个人信息修改页
     */
    public static void gotoMyInfoModifyActivity(Context context, int myinfoModifyOptionType, int reqCode) {
        // The option type is stored under the lowercase key "from", so the target has to read it
        // by that name.
        Intent intent = new Intent(context, MyInfoModifyActivity.class);
        intent.putExtra("from", myinfoModifyOptionType);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();

    }

    /**
     * 通用评价
     *
     * @param context
     * @param clickId
     * @param result
     * @param from
     */
    public static void gotoCommonAddCommentActivity(Context context, String clickId,
                                                    String result, int from, int flow_branch_id, int reqCode) {
        // Delegates with types set to "", so the "types" extra is always present and is empty when
        // this overload is used.
        gotoCommonAddCommentActivity(context, clickId, result, "", from,
                flow_branch_id, reqCode);
    }

    /**
     * @param clickId 被评价数据的ID
     * @param result
     * @param types   自定义值
     * @param from
     */
    public static void gotoCommonAddCommentActivity(Context context, String clickId,
                                                    String result, String types, int from,
                                                    int flow_branch_id, int reqCode) {
        // Five extras are sent: ID holds clickId, and result, types, from and flow_branch_id keep
        // their parameter names. The screen is launched for a result with reqCode.
        Intent intent = new Intent(context, CommonAddCommentActivity.class);
        intent.putExtra("ID", clickId);
        intent.putExtra("result", result);
        intent.putExtra("types", types);
        intent.putExtra("from", from);
        intent.putExtra("flow_branch_id", flow_branch_id);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入通用详情
     *
     * @param context
     * @param dataid
     * @param detailType
     * @param isNeedAppr
     * @param isCanDel
     */
    public static void gotoCommonDetailActivity(Context context, String dataid,
                                                int detailType, boolean isNeedAppr,
                                                boolean isCanDel) {
        // This is the plain-start variant. No result is delivered to the caller, and
        // IS_RROM_NOTIFY is not set, so a reader of that extra gets its own default. Extra keys
        // are case-sensitive: isNEEDAPPR here differs from the ISAPPR key used by the report
        // detail helper.
        Intent intent = new Intent(context, CommonDetailActivity.class);
        intent.putExtra("DATAID", dataid);
        intent.putExtra("DETAIL_TYPE", detailType);
        intent.putExtra("isNEEDAPPR", isNeedAppr);
        intent.putExtra("ISCANDEL", isCanDel);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * Sends the same four extras as the plain variant, plus IS_RROM_NOTIFY, and launches for a
     * result with reqCode.
     */
    public static void gotoCommonDetailActivity(Context context, String dataid,
                                                int detailType, boolean isNeedAppr,
                                                boolean isCanDel, boolean isFromNotify, int reqCode) {
        Intent intent = new Intent(context, CommonDetailActivity.class);
        intent.putExtra("DATAID", dataid);
        intent.putExtra("DETAIL_TYPE", detailType);
        intent.putExtra("isNEEDAPPR", isNeedAppr);
        intent.putExtra("ISCANDEL", isCanDel);
        intent.putExtra("IS_RROM_NOTIFY", isFromNotify);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入通用选择列表 ==转到父客户==
     *
     * @param context
     * @param selType
     */
    public static void gotoCommonCusSelectListActivityChangeCusStatus(Context context,
                                                                      String parentId, int selType,
                                                                      int defalutSelPos,
                                                                      int reqCode) {
        // Opens the same selection screen as gotoCommonCusSelectListActivity but also sends
        // parentId under CID. This is the only difference between the two entry points.
        Intent intent = new Intent(context, CommonCusSelectListActivity.class);
        intent.putExtra("CID", parentId);
        intent.putExtra("SELTYPE", selType);
        intent.putExtra("DEFALUT_SELPOS", defalutSelPos);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入通用选择列表
     *
     * @param context
     * @param selType
     */
    public static void gotoCommonCusSelectListActivity(Context context, int selType,
                                                       int defalutSelPos, int reqCode) {
        // This overload leaves out IS_CLICKRETUNR, so the target falls back to its own default for
        // that flag.
        Intent intent = new Intent(context, CommonCusSelectListActivity.class);
        intent.putExtra("SELTYPE", selType);
        intent.putExtra("DEFALUT_SELPOS", defalutSelPos);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入通用选择列表
     *
     * @param context
     * @param selType
     */
    public static void gotoCommonCusSelectListActivity(Context context, int selType,
                                                       int defalutSelPos, boolean isNeedClickReturn,
                                                       int reqCode) {
        // The same extras as the overload above, plus IS_CLICKRETUNR set from isNeedClickReturn.
        Intent intent = new Intent(context, CommonCusSelectListActivity.class);
        intent.putExtra("SELTYPE", selType);
        intent.putExtra("DEFALUT_SELPOS", defalutSelPos);
        intent.putExtra("IS_CLICKRETUNR", isNeedClickReturn);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 跳转到客户选择列表
     *
     * @param context
     */
    public static void gotoCustomerSelActivity(Context context) {
        // Takes no arguments and uses the fixed request code 71, so the caller's onActivityResult
        // must check for 71 to pick up the selection.
        Intent intent = new Intent(context, CustomerSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 71);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 跳转到选择联系人列表
     *
     * @param context
     * @param cid
     * @param from
     */
    public static void gotoContactSelectActivity(Context context, String cid, String chanceIds,
                                                 int from) {
        // The chanceIds string is sent under CHANCE_ID and from under lowercase "from". The fixed
        // request code 72 comes back to the caller.
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra("CID", cid);
        intent.putExtra("CHANCE_ID", chanceIds);
        intent.putExtra("from", from);
        ((Activity) context).startActivityForResult(intent, 72);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 跳转到商机详情tab页
     *
     * @param context
     * @param cid
     */
    public static void gotoChanceDetailTabAcitivty(Context context, String cid, Customer_Chance chance, String cname, boolean isCanDel) {
        // The cid parameter is sent under CHANCE_ID, not CID. The Customer_Chance object goes
        // through one of Intent.putExtra's object overloads, so its type must be Parcelable or
        // Serializable for this line to compile. The screen is started without asking for a
        // result.
        Intent intent = new Intent(context, ChanceDetailTabActivity.class);
        intent.putExtra("CHANCE_ID", cid);
        intent.putExtra("CHANCE_DATA", chance);
        intent.putExtra("CUS_NAME", cname);
        intent.putExtra("ISCANDEL", isCanDel);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 跳转到联系人详情
     *
     * @param context
     * @param cusName
     * @param model
     */
    public static void gotoContactDetailTabAcitivty(Context context, String cusName,
                                                    Customer_ContactModel model, boolean isCanDel) {
        // The contact model is sent as an object extra under CONTACT_DATA, together with the
        // customer name and the delete flag. The screen is started without asking for a result.
        Intent intent = new Intent(context, ContactDetailTabActivity.class);
        intent.putExtra("CONTACT_DATA", model);
        intent.putExtra("CUSTOMER_NAME", cusName);
        intent.putExtra("ISCANDEL", isCanDel);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 跳转到定位页面
     *
     * @param context
     * @param cid
     * @param cusName
     * @param recordType
     * @param recordValue
     */
    public static void gotoCommonSelLocationActivity(Context context,
                                                     String cid, String cusName, String recordType, String recordValue) {
        // The fixed request code 81 is shared with both gotoCustomerRecordAddActivty overloads. A
        // caller that uses both screens receives 81 from either of them.
        Intent intent = new Intent(context, CommonSelLocationActivity.class);
        intent.putExtra("DATA_ID", cid);
        intent.putExtra("MODEL_NAME", cusName);
        intent.putExtra("RECORD_TYPE", recordType);
        intent.putExtra("RECORD_VALUE", recordValue);
        ((Activity) context).startActivityForResult(intent, 81);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * Passes empty strings for lat, lng, building and address, so those four extras are present
     * but empty rather than missing.
     */
    public static void gotoCustomerRecordAddActivty(Context context,
                                                    String cid, String cusName, String recordType,
                                                    String recordValue, String recordImgPath) {
        gotoCustomerRecordAddActivty(context, cid, "", "", "", "",
                cusName, recordType, recordValue, recordImgPath);
    }

    /**
     * 新增客户记录
     *
     * @param cid               -->>cid
     * @param cusName           -->>客户名称或联系人名称
     * @param recordType        -->>跟进方式
     * @param recordValue       -->>记录内容
     * @param recordImgPath     -->>图片文件路径
     */
    public static void gotoCustomerRecordAddActivty(Context context,
                                                    String cid, String latStr, String lngStr,
                                                    String building, String address,
                                                    String cusName, String recordType,
                                                    String recordValue, String recordImgPath) {
        // DATA_ID, MODEL_NAME, RECORD_TYPE and RECORD_VALUE use the same keys as the location
        // screen, and the address is stored under addressStr. This helper also launches with
        // request code 81.
        Intent intent = new Intent(context, RecordAddActivity.class);
        intent.putExtra("DATA_ID", cid);
        intent.putExtra("MODEL_NAME", cusName);
        intent.putExtra("RECORD_TYPE", recordType);
        intent.putExtra("RECORD_VALUE", recordValue);
        intent.putExtra("IMGFILEPATH", recordImgPath);
        intent.putExtra("latStr", latStr);
        intent.putExtra("lngStr", lngStr);
        intent.putExtra("building", building);
        intent.putExtra("addressStr", address);

        ((Activity) context).startActivityForResult(intent, 81);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 查看地址地图详情
     *
     * @param context
     * @param lat
     * @param lng
     * @param address
     */
    public static void gotoCommonAddressLocationDetailActivity(Context context,
                                                               String lat, String lng, String address) {
        // Latitude and longitude are passed as strings under LAT and LNG, not as numbers. The
        // screen is started without asking for a result.
        Intent intent = new Intent(context, CommonAddressLocationDetailActivity.class);
        intent.putExtra("LAT", lat);
        intent.putExtra("LNG", lng);
        intent.putExtra("ADDRESS", address);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * @param addType
     * @param selmodels
     */
    public static void gotoCommonAddFieldActivity(Context context,
                                                  int addType,
                                                  ArrayList<String> selmodels) {
        // ArrayList<String> matches Intent.putExtra(String, Serializable) because ArrayList is
        // Serializable. The fixed request code is 100.
        Intent intent = new Intent(context, CommonAddFieldActivity.class);
        intent.putExtra("ADD_TYPE", addType);
        intent.putExtra("SEL_MODELS", selmodels);
        ((Activity) context).startActivityForResult(intent, 100);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 新增或修改联系人
     *
     * @param context
     * @param cid
     * @param cname
     * @param optionType
     * @param model
     * @param reqCode
     */
    public static void gotoContactAddActivity(Context context, String cid, String cname, String scids,
                                              int optionType, Customer_ContactModel model, int reqCode) {
        // The scids string goes under the lowercase key "scid", while the other keys are upper
        // case. The model is sent under CONTACT_DATA, the same key the contact detail helper uses.
        Intent intent = new Intent(context, ContactAddActivity.class);
        intent.putExtra("CID", cid);
        intent.putExtra("CNAME", cname);
        intent.putExtra("scid", scids);
        intent.putExtra("OPTION_TYPE", optionType);
        intent.putExtra("CONTACT_DATA", model);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 新增商机
     *
     * @param context
     * @param cid
     * @param cname
     * @param optionType
     * @param reqCode
     */
    public static void gotoChanceAddActivity(Context context, String cid, String cname,
                                             String contactIds, int optionType,
                                             Customer_Chance chance, int reqCode) {
        // Sends the contact ids under CONTACTIDS and the chance object under CHANCE_DATA, the same
        // key the chance detail helper uses. The result returns with the caller's reqCode.
        Intent intent = new Intent(context, ChanceAddActivity.class);
        intent.putExtra("CID", cid);
        intent.putExtra("CNAME", cname);
        intent.putExtra("CONTACTIDS", contactIds);
        intent.putExtra("CHANCE_DATA", chance);
        intent.putExtra("OPTION_TYPE", optionType);
        ((Activity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 详情
     *
     * @param context
     * @param cid
     * @param dataSourceType
     */
    public static void gotoCustomerLogActivity(Context context, String cid, int dataSourceType) {
        // dataSourceType is sent under LOG_TYPE and the id under DATA_ID. The screen is started
        // without asking for a result.
        Intent intent = new Intent(context, CustomerLogActivity.class);
        intent.putExtra("DATA_ID", cid);
        intent.putExtra("LOG_TYPE", dataSourceType);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }


    /**
     * 新增客户或重要客户
     *
     * @param context
     * @param addType
     * @param cusModel
     */
    public static void gotoCustomerAddActivity(Context context, int addType, CustomerModel cusModel) {
        // The fixed request code 151 is also used by both gotoPlanEventItemAddActivity overloads,
        // so a caller that uses both screens receives 151 from either.
        Intent intent = new Intent(context, CustomerAddActivity.class);
        intent.putExtra("OPTION_TYPE", addType);
        intent.putExtra("CUS_DATA", cusModel);
        ((Activity) context).startActivityForResult(intent, 151);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入任务详情页面
     *
     * @param context
     * @param taskModel
     * @param taskId
     * @param isCanDel
     * @param isCanRem
     */
    public static void gotoTaskDetailActivity(Context context, TaskModel taskModel,
                                              String taskId, boolean isCanDel,
                                              boolean isCanRem, boolean isCanEnd, boolean isfromAlarm) {
        // TASK_DATA and TASK_ID are only added when they carry a value. For example, a null
        // taskModel with taskId "" produces an intent with neither extra, so the target has to
        // handle both being absent.
        Intent intent = new Intent(context, TaskDetailTabActivity.class);
        if (taskModel != null) {
            intent.putExtra("TASK_DATA", taskModel);
        }
        if (!TextUtils.isEmpty(taskId)) {
            intent.putExtra("TASK_ID", taskId);
        }
        intent.putExtra("ISCANDEL", isCanDel);
        intent.putExtra("ISCANREM", isCanRem);
        intent.putExtra("ISCANEND", isCanEnd);
        // isfromAlarm is sent under IS_RROM_NOTIFY, the same key gotoCommonDetailActivity uses.
        // The launch that follows is a plain start through an Activity cast.
        intent.putExtra("IS_RROM_NOTIFY", isfromAlarm);
        ((Activity) context).startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }


    /**
     * 新增评价或关系
     *
     * @param context
     * @param addType
     * @param report_id
     */
    public static void gotoReportCommentStarAddActivity(Context context, int addType,
                                                        String report_id, int reqCode) {
        // The report id goes under RID and the add type under TYPE. This helper plays
        // gotoRollInAnim instead of the gotoInAnim used everywhere else.
        Intent intent = new Intent(context, ReportCommentStarAddActivity.class);
        intent.putExtra("TYPE", addType);
        intent.putExtra("RID", report_id);
        ((BaseActivity) context).startActivityForResult(intent, reqCode);
        ((BaseActivity) context).gotoRollInAnim();
    }

    /**
     * 新增任务
     *
     * @param context
     * @param addType
     */
    public static void gotoPlanEventItemAddActivity(Activity context, int addType) {
        // Because the parameter is an Activity, startActivityForResult needs no cast. The
        // animation call still casts to BaseActivity.
        Intent intent = new Intent(context, PlanEventItemAddActivity.class);
        intent.putExtra("ADD_TYPE", addType);
        // For ADD_MYSELF, TUID is the current user's uid read from the BaseApplication singleton.
        // Every other addType gets "", so the TUID extra is always present.
        if (addType == PlanEventItemAddActivity.ADD_MYSELF) {
            intent.putExtra("TUID", BaseApplication.getInstance().getUid());
        } else {
            intent.putExtra("TUID", "");
        }
        // Uses the fixed request code 151.
        context.startActivityForResult(intent, 151);
        ((BaseActivity) context).gotoInAnim();

    }

    /**
     * 新增任务
     *
     * @param context
     * @param addType
     */
    public static void gotoPlanEventItemAddActivity(Activity context, int addType, String uname) {
        // The same TUID rule as the overload above; this version also sends uname under TUNAME.
        Intent intent = new Intent(context, PlanEventItemAddActivity.class);
        intent.putExtra("ADD_TYPE", addType);
        if (addType == PlanEventItemAddActivity.ADD_MYSELF) {
            intent.putExtra("TUID", BaseApplication.getInstance().getUid());
        } else {
            intent.putExtra("TUID", "");
        }
        intent.putExtra("TUNAME", uname);
        context.startActivityForResult(intent, 151);
        ((BaseActivity) context).gotoInAnim();

    }

    /**
     * 进入我的或下属计划
     *
     * @param context
     * @param loadType
     * @param tuid
     */
    public static void gotoPlanMainActivity(Activity context, int loadType, String tuid, String tname) {
        // Sends loadType under LOADDATA_TYPE and the user id and name under lowercase tuid and
        // tname. The screen is started without asking for a result.
        Intent intent = new Intent(context, PlanMainActivity2.class);
        intent.putExtra("LOADDATA_TYPE", loadType);
        intent.putExtra("tuid", tuid);
        intent.putExtra("tname", tname);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }


    /**
     * 下级的任务
     *
     * @param tuid
     * @param tuname
     * @param loadDataType
     */
    public static void gotoTaskMainActivity(Context context, String tuid, String tuname,
                                            int loadDataType) {
        // tuid and tuname go under upper-case TUID and TUNAME, unlike the lowercase keys in
        // gotoPlanMainActivity.
        Intent intent = new Intent(context, TaskMainActivity.class);
        intent.putExtra("TUID", tuid);
        intent.putExtra("TUNAME", tuname);
        intent.putExtra("LOADDATATYPE", loadDataType);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * Delegates with isNeedShowQueryMenu set to false.
     */
    public static void gotoSignCalendarActivity(Context context,
                                                String tuid, String tname) {
        gotoSignCalendarActivity(context, tuid, tname, false);
    }

    /**
     * 进入签到日历
     *
     * @param context
     * @param tuid
     * @param tname
     */
    public static void gotoSignCalendarActivity(Context context,
                                                String tuid, String tname, boolean isNeedShowQueryMenu) {
        // The ISNEEDSHOWQUERYMENU flag is always written, so the target sees false when the short
        // overload is used.
        Intent intent = new Intent(context, MySignCalendarActivity.class);
        intent.putExtra("TUID", tuid);
        intent.putExtra("TNAME", tname);
        intent.putExtra("ISNEEDSHOWQUERYMENU", isNeedShowQueryMenu);
        context.startActivity(intent);
        ((BaseActivity) context).gotoInAnim();
    }

    /**
     * 进入快速新增
     *
     * @param context
     * @param funItemModel
     * @param isNeedFinish 是否需要关闭当前界面
     */
    public static void gotoFastAddActivity(Context context, FunItemModel funItemModel, boolean isNeedFinish) {
        // The intent starts out with no target. The switch below picks the class, and any extras,
        // from the item's tag.
        Intent intent = new Intent();
        switch (funItemModel.getTag()) {
            // Tag 30 goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP. If a MainActivity is
            // already in the task, the activities above it, including the caller, are cleared.
            case 30:
                //随手记
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This overrides the caller's argument. Because CLEAR_TOP already removes screens
                // above MainActivity, the caller is not finished a second time.
                isNeedFinish = false;
                break;
            case 31:
                //外勤打卡
                intent.setClass(context, SignAddActivity.class);
                // Tags 31 and 32 open the same SignAddActivity and differ only in ISADDLOC, which
                // is true here and false for tag 32.
                intent.putExtra("ISADDLOC", true);
                break;
            case 32:
                //考勤打卡
                intent.setClass(context, SignAddActivity.class);
                intent.putExtra("ISADDLOC", false);
                break;
            case 33:
                //新增日志
                intent.setClass(context, ReportAddActivity.class);
                break;
            case 34:
                //新增日程
                intent.setClass(context, PlanEventItemAddActivity.class);
                // This branch sends ADD_TOOTHER without a TUID extra, unlike
                // gotoPlanEventItemAddActivity, which always sets TUID.
                intent.putExtra("ADD_TYPE", PlanEventItemAddActivity.ADD_TOOTHER);
                break;
            case 35:
                //新增任务
                intent.setClass(context, TaskAddActivity.class);
                break;
            case 36:
                //新增公告
                intent.setClass(context, NoticeAddActivity.class);
                break;
            case 37:
                //请假申请
                intent.setClass(context, ApplyQJAddActivity.class);
                break;
            case 38:
                //报销申请
                intent.setClass(context, ApplyBXAddActivity.class);
                break;
            case 39:
                //出差申请
                intent.setClass(context, ApplyCusAddActivity.class);
                break;
            case 40:
                //新增客户
                intent.setClass(context, CustomerAddActivity.class);
                // Tags 40 to 43 each send OPTION_TYPE 11 to their own add screen.
                intent.putExtra("OPTION_TYPE", 11);
                break;
            case 41:
                //新增联系人
                intent.setClass(context, ContactAddActivity.class);
                intent.putExtra("OPTION_TYPE", 11);
                break;
            case 42:
                //新增商机
                intent.setClass(context, ChanceAddActivity.class);
                intent.putExtra("OPTION_TYPE", 11);
                break;
            case 43:
                //新增合同
                intent.setClass(context, ContractAddActivity.class);
                intent.putExtra("OPTION_TYPE", 11);
                break;
            default:
                break;
        }
        // Every branch is launched with a plain start, so no quick-add screen returns a result to
        // the caller.
        context.startActivity(intent);
        // The caller is finished after the new screen has been started. This cast requires an
        // Activity whenever isNeedFinish is still true.
        if (isNeedFinish)
            ((Activity) context).finish();

        // Unlike the other helpers, this one checks the type first, so a context that is not a
        // BaseActivity skips the animation instead of throwing.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).gotoInAnim();
        }

    }


}
