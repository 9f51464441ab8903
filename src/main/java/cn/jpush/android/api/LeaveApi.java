package cn.jpush.android.api;

import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请假的接口
 */
public class LeaveApi {

    /**
     * 提交申请
     * @param token   令牌
     * @param uid     用户id
     * @param gid     组id
     * @param vac_type    请假类型
     * @param approval_id    审批人id
     * @param start_time    开始时间
     * @param end_time    结束时间
     * @param reason    原因
     * @param cc_ids    抄送人ids
     * @param apiCallBack
     */
    public static void addLeave(String token,String uid,String gid,String vac_type,
                                String approval_id,String start_time,String end_time,
                                String reason,String cc_ids,ApiCallBack apiCallBack){
        // Every field is put unconditionally, so a null or empty argument still occupies its key.
        // Unlike the 2.0 list methods, nothing here is filtered out.
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("vac_type",vac_type);
        mapParams.put("approval_id",approval_id);
        mapParams.put("start_time",start_time);
        mapParams.put("end_time",end_time);
        mapParams.put("reason",reason);
        mapParams.put("cc_ids",cc_ids);
        HttpUtil.post(GlobalConfig.LeaveURL.LEAVE_ADDURL,mapParams,apiCallBack);
    }

    /**
     * 修改申请
     * @param token   令牌
     * @param uid     用户id
     * @param gid     组id
     * @param vid     请假記錄ID
     * @param vac_type    请假类型
     * @param approval_id    审批人id
     * @param start_time    开始时间
     * @param end_time    结束时间
     * @param reason    原因
     * @param cc_ids    抄送人ids
     * @param apiCallBack
     */
    public static void modifyLeave(String token,String uid,String gid,String vid,String vac_type,
                                String approval_id,String start_time,String end_time,
                                String reason,String cc_ids,ApiCallBack apiCallBack){
        // Same fields as addLeave plus vid, which names the record to change. It is posted to the
        // modify URL rather than the add URL.
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("vid",vid);
        mapParams.put("vac_type",vac_type);
        mapParams.put("approval_id",approval_id);
        mapParams.put("start_time",start_time);
        mapParams.put("end_time",end_time);
        mapParams.put("reason",reason);
        mapParams.put("cc_ids",cc_ids);
        HttpUtil.post(GlobalConfig.LeaveURL.LEAVE_MODIFYURL,mapParams,apiCallBack);
    }

    /**
     * 获取审批详情
     * @param token   令牌
     * @param uid     用户id
     * @param gid     组id
     * @param vid     请假ID 也是申请ID
     * @param option    选项
     * @param apiCallBack
     */
    public static void getLeaveDetail(String token,String uid,String gid,String vid,String option,ApiCallBack apiCallBack){
        // Uses GET, unlike add, modify and approve, which POST. vid names the request and option
        // is forwarded as given.
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("vid",vid);
        mapParams.put("option",option);
        HttpUtil.get(GlobalConfig.LeaveURL.LEAVE_DETAILURL,mapParams,apiCallBack);
    }

    /**
     * 审批
     * @param token   令牌
     * @param uid     用户id
     * @param gid     组id
     * @param vid     申请ID 　 或者叫审批记录Id
     * @param next_id   下一个审批人Id
     * @param cc_ids   抄送人ID
     * @param remark   回复内容
     * @param result   审批结果
     * @param apiCallBack
     */
    public static void apprLeave(String token,String uid,String gid,String vid,String next_id,
                                 String cc_ids,String remark,String result,ApiCallBack apiCallBack){
        // All eight fields are always sent, null or not. result and remark carry the decision for
        // the record named by vid, and next_id and cc_ids go in the same request.
        Map<String,String > mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("vid",vid);
        mapParams.put("next_id",next_id);
        mapParams.put("cc_ids",cc_ids);
        mapParams.put("remark",remark);
        mapParams.put("result",result);
        HttpUtil.post(GlobalConfig.LeaveURL.LEAVE_APPRLURL,mapParams,apiCallBack);
    }

    /**
     * 请假列表
     * @param token   令牌
     * @param uid     用户id
     * @param gid     组id
     * @param option   all_read 已阅，all_no_read 未阅，其他值不发请求
     * @param current_page   当前页码
     * @param limit   每页显示数量
     * @param apiCallBack
     */
    public static void getLeaveList(String token,String uid,String gid,String option,String current_page,String limit,ApiCallBack apiCallBack){
        Map<String,String > mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("option",option);
        mapParams.put("current_page",current_page);
        mapParams.put("limit",limit);
        // Only "all_read" and "all_no_read" select an endpoint. Any other option, null included,
        // sends no request and apiCallBack is never called, so callers must not wait on a callback
        // for other values. The option itself is also sent as a parameter.
        if("all_read".equals(option)){ // 已阅
            HttpUtil.get(GlobalConfig.LeaveURL.LEAVE_LISTREADEDURL,mapParams,apiCallBack);
        }else if("all_no_read".equals(option)){ // 未阅
            HttpUtil.get(GlobalConfig.LeaveURL.LEAVE_LISTNOREADURL,mapParams,apiCallBack);
        }
    }

    /**
     * 请假审批列表
     * @param token   令牌
     * @param uid     用户id
     * @param gid     组id
     * @param option   my_read 已阅，my_no_read 未阅，其他值不发请求
     * @param appr_types    审批类型
     * @param current_page   当前页码
     * @param limit   每页显示数量
     * @param apiCallBack
     */
    public static void getApprQJList(String token,String uid,String gid,String option,String appr_types,String current_page,String limit,ApiCallBack apiCallBack){
        Map<String,String > mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("option",option);
        mapParams.put("appr_types",appr_types);
        mapParams.put("current_page",current_page);
        mapParams.put("limit",limit);
        // Only "my_read" and "my_no_read" select an endpoint. Any other option, null included,
        // sends nothing and apiCallBack is never called. appr_types is passed through unchanged in
        // both cases.
        if("my_read".equals(option)){ // 已阅
            HttpUtil.get(GlobalConfig.LeaveURL.LEAVE_APPRED_LISTURL,mapParams,apiCallBack);
        }else if("my_no_read".equals(option)){ // 未阅
            HttpUtil.get(GlobalConfig.LeaveURL.LEAVE_APPRUNREAD_LISTURL,mapParams,apiCallBack);
        }
    }

    /**
     * 获取我的请假列表2.0
     * @param token
     * @param uid
     * @param gid
     * @param tuid
     * @param vac_type
     * @param status
     * @param start_date
     * @param end_date
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getLeaveAppLyList(String token,String uid,String gid,String tuid,String vac_type,String status,String start_date,String end_date,String current_page,String limit,ApiCallBack apiCallBack){
        // current_page and limit are always sent. The filters that follow are optional.
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("current_page",current_page);
        mapParams.put("limit",limit);
        // Each filter below is added only when non-empty. TextUtils.isEmpty treats null as empty,
        // so both null and "" leave the key out entirely. Identity and paging fields above are
        // always sent.
        if(!TextUtils.isEmpty(tuid)){
            mapParams.put("tuid",tuid);
        }
        if(!TextUtils.isEmpty(vac_type)){
            mapParams.put("vac_type",vac_type);
        }
        // This applicant list is the only 2.0 leave list that sends the status filter under
        // "status".
        if(!TextUtils.isEmpty(status)){
            mapParams.put("status",status);
        }
        if(!TextUtils.isEmpty(start_date)){
            mapParams.put("start_date",start_date);
        }
        if(!TextUtils.isEmpty(end_date)){
            mapParams.put("end_date",end_date);
        }
        HttpUtil.get(GlobalConfig.LeaveURL.LEAVE_APPLY_V2_LURL,mapParams,apiCallBack);
    }

    /**
     * 获取2.0 审批请假列表
     * @param token
     * @param uid
     * @param gid
     * @param tuid
     * @param vac_type
     * @param status
     * @param start_date
     * @param end_date
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getLeaveAppRList(String token,String uid,String gid,String tuid,String vac_type,String status,String start_date,String end_date,String current_page,String limit,ApiCallBack apiCallBack){
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("current_page",current_page);
        mapParams.put("limit",limit);
        // Same optional-filter rule as the applicant list: a null or "" argument drops its key,
        // and only paging and identity are mandatory.
        if(!TextUtils.isEmpty(tuid)){
            mapParams.put("tuid",tuid);
        }
        if(!TextUtils.isEmpty(vac_type)){
            mapParams.put("vac_type",vac_type);
        }
        // The approval list sends the status filter under the key "status2", not "status" as
        // getLeaveAppLyList does. Keep each key as it is if these near-identical methods are
        // merged.
        if(!TextUtils.isEmpty(status)){
            mapParams.put("status2",status);
        }
        if(!TextUtils.isEmpty(start_date)){
            mapParams.put("start_date",start_date);
        }
        if(!TextUtils.isEmpty(end_date)){
            mapParams.put("end_date",end_date);
        }
        HttpUtil.get(GlobalConfig.LeaveURL.LEAVE_APPR_V2_LURL,mapParams,apiCallBack);
    }

    /**
     * 抄送请假列表2.0
     * @param token
     * @param uid
     * @param gid
     * @param tuid
     * @param vac_type
     * @param status
     * @param start_date
     * @param end_date
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getLeaveCopyList(String token,String uid,String gid,String tuid,String vac_type,String status,String start_date,String end_date,String current_page,String limit,ApiCallBack apiCallBack){
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("current_page",current_page);
        mapParams.put("limit",limit);
        if(!TextUtils.isEmpty(tuid)){
            mapParams.put("tuid",tuid);
        }
        if(!TextUtils.isEmpty(vac_type)){
            mapParams.put("vac_type",vac_type);
        }
        // As in getLeaveAppRList, the status filter goes out as "status2". Only getLeaveAppLyList
        // uses "status".
        if(!TextUtils.isEmpty(status)){
            mapParams.put("status2",status);
        }
        if(!TextUtils.isEmpty(start_date)){
            mapParams.put("start_date",start_date);
        }
        if(!TextUtils.isEmpty(end_date)){
            mapParams.put("end_date",end_date);
        }
        HttpUtil.get(GlobalConfig.LeaveURL.LEAVE_COPY_V2_LURL,mapParams,apiCallBack);
    }

    /**
     * 删除请假条
     * @param token
     * @param uid
     * @param gid
     * @param vid
     * @param apiCallBack
     */
    public static void deleteLeave(String token,String uid,String gid,String vid,ApiCallBack apiCallBack){
        // Deletion is a POST to the 2.0 delete URL, and vid is the only record key sent.
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("token",token);
        mapParams.put("uid",uid);
        mapParams.put("gid",gid);
        mapParams.put("vid",vid);
        HttpUtil.post(GlobalConfig.LeaveURL.LEAVE_APPR_V2_DELETEURL,mapParams,apiCallBack);
    }
}
