package cn.jpush.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig.PLAN_URL;
import cn.jpush.android.api.http.HttpUtil;

import com.bravania.android.model.PhotoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static wrappers that turn plan, event item, visit and comment calls into form maps for HttpUtil.
 * Write calls (post and postFile) add source=android; read calls (get) never add it. The methods
 * return nothing, and any result reaches the caller only through apiCallBack.
 */
public class PlanApi {

    /**
     * 添加计划
     * @param token
     * @param uid
     * @param tuid
     * @param gid
     * @param title
     * @param start_time
     * @param content
     * @param types
     * @param apiCallBack
     */
    public static void addPlan(String token, String uid, String tuid, String gid, String title, String start_time, String content, String types, ApiCallBack apiCallBack){
        // HashMap keeps no key order, so the order of the put calls has no bearing on how
        // parameters are laid out. Each key appears at most once, and a second put with the same
        // key replaces the first value.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("tuid", tuid);
        mapParams.put("gid", gid);
        mapParams.put("title", title);
        mapParams.put("start_time", start_time);
        mapParams.put("content", content);
        mapParams.put("types", types);
        mapParams.put("source", "android");
        HttpUtil.post(PLAN_URL.PLANADD_URL, mapParams,	apiCallBack);
    }

    /**
     * 更新计划
     * @param token
     * @param uid
     * @param gid
     * @param pid
     * @param title
     * @param start_time
     * @param end_time
     * @param content
     * @param review
     * @param status
     * @param apiCallBack
     */
    public static void updatePlan(String token, String uid, String gid, String pid, String title, String start_time, String end_time, String content, String review, String status, ApiCallBack apiCallBack){
        // All fields, including end_time, review and status, are put without emptiness checks.
        // Callers must pass every value the server should keep, because an empty string is sent as
        // given.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("pid", pid);
        mapParams.put("title", title);
        mapParams.put("start_time", start_time);
        mapParams.put("end_time", end_time);
        mapParams.put("content", content);
        mapParams.put("review", review);
        mapParams.put("status", status);
        mapParams.put("source", "android");
        HttpUtil.post(PLAN_URL.PLANUPDATE_URL, mapParams,	apiCallBack);
    }

    /**
     * 删除计划
     * @param token
     * @param uid
     * @param gid
     * @param pid
     * @param apiCallBack
     */
    public static void delPlan(String token, String uid, String gid, String pid, ApiCallBack apiCallBack){
        // Deletion is keyed by pid. The request carries only identity fields and source.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("pid", pid);
        mapParams.put("source", "android");
        HttpUtil.post(PLAN_URL.PLANDELETE_URL, mapParams,	apiCallBack);
    }

    /**
     * 获取计划详情
     * @param token
     * @param uid
     * @param gid
     * @param pid
     * @param apiCallBack
     */
    public static void getPlanDetail(String token, String uid, String gid, String pid, ApiCallBack apiCallBack){
        // Reads carry no source field. Only the post and postFile calls in this class add one.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("pid", pid);
        HttpUtil.get(PLAN_URL.PLANDETAIL_URL, mapParams,	apiCallBack);
    }

    /**
     * 获取我参与的任务
     * @param token
     * @param uid
     * @param gid
     * @param tuid
     * @param types
     * @param status
     * @param start_date
     * @param end_date
     * @param updated
     * @param apiCallBack
     */
    public static void getMyExcutePlanList(String token, String uid, String gid, String tuid, String types, String status, String start_date, String end_date, String updated, String current_page, String limit, ApiCallBack apiCallBack){
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        // current_page and limit are put unconditionally, unlike the filters below. Null or empty
        // values still reach HttpUtil under these keys.
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        // TextUtils.isEmpty is true for null and for a zero-length string, so such filters are
        // left out of the request entirely. A string of spaces is not empty and is sent as given.
        if(!TextUtils.isEmpty(tuid)){
            mapParams.put("tuid", tuid);
        }
        if(!TextUtils.isEmpty(types)){
            mapParams.put("types", types);
        }
        if(!TextUtils.isEmpty(status)){
            mapParams.put("status", status);
        }
        if(!TextUtils.isEmpty(updated)){
            mapParams.put("updated", updated);
        }
        if(!TextUtils.isEmpty(start_date)){
            mapParams.put("start_date", start_date);
        }
        if(!TextUtils.isEmpty(end_date)){
            mapParams.put("end_date", end_date);
        }
        HttpUtil.get(PLAN_URL.PLANMYEXCUTELIST_URL, mapParams,	apiCallBack);
    }

    /**
     * 计划事项添加
     * @param uid
     * @param gid
     * @param tuid
     * @param pid
     * @param types
     * @param level
     * @param title
     * @param start_time
     * @param weak_time
     * @param content
     * @param app_label
     * @param model
     * @param pk
     * @param photoModels
     * @param apiCallBack
     */
    public static void addPlanEventItem(Context context, String token, String uid, String gid, String tuid, String pid, String types, String level, String title, String start_time, String weak_time, String content, String app_label, String model, String pk, List<PhotoModel> photoModels, ApiCallBack apiCallBack){
        // This version carries pid, so the new item belongs to an existing plan.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("tuid", tuid);
        mapParams.put("pid", pid);
        mapParams.put("types", types);
        // level and weak_time are optional and are omitted when null or empty. Every other field,
        // including app_label, model and pk, is always put here, even when empty.
        if(!TextUtils.isEmpty(level))
            mapParams.put("level", level);
        mapParams.put("title", title);
        mapParams.put("start_time", start_time);
        if(!TextUtils.isEmpty(weak_time))
            mapParams.put("weak_time", weak_time);
        mapParams.put("content", content);
        mapParams.put("app_label", app_label);
        mapParams.put("model", model);
        mapParams.put("pk", pk);
        mapParams.put("source", "android");
        // postFile takes the context and the photo list next to the form map. It is the only
        // upload path in this class and is used by addPlanEventItem, addPlanVisit and
        // addPlanEventItemV2.
        HttpUtil.postFile(context, PLAN_URL.PLANEVENTITEMADD_URL, mapParams, photoModels,	apiCallBack);
    }

    /**
     * 更新计划事项
     * @param token
     * @param uid
     * @param gid
     * @param tid
     * @param types
     * @param level
     * @param title
     * @param start_time
     * @param weak_time
     * @param content
     * @param status
     * @param apiCallBack
     */
    public static void updatePlanEventItem(String token, String uid, String gid, String tid, String types, String level, String title, String start_time, String weak_time, String content, String status, ApiCallBack apiCallBack){
        // The item is picked by tid rather than pid. As in addPlanEventItem, level and weak_time
        // drop out when empty, and status is always sent.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("tid", tid);
        mapParams.put("types", types);
        if(!TextUtils.isEmpty(level))
            mapParams.put("level", level);
        mapParams.put("title", title);
        mapParams.put("start_time", start_time);
        if(!TextUtils.isEmpty(weak_time))
            mapParams.put("weak_time", weak_time);
        mapParams.put("content", content);
        mapParams.put("status", status);
        mapParams.put("source", "android");
        HttpUtil.post(PLAN_URL.PLANEVENTITEMUPDATE_URL, mapParams,	apiCallBack);
    }

    /**
     * 删除计划事项
     * @param token
     * @param uid
     * @param gid
     * @param tid
     * @param apiCallBack
     */
    public static void deletePlanEventItem(String token, String uid, String gid, String tid, ApiCallBack apiCallBack){
        // Deletion is keyed by tid, the same key used by updatePlanEventItem and
        // getPlanEventItemDetail.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("tid", tid);
        mapParams.put("source", "android");
        HttpUtil.post(PLAN_URL.PLANEVENTITEMDELETE_URL, mapParams,	apiCallBack);
    }

    /**
     * 计划事项详情
     * @param token
     * @param uid
     * @param gid
     * @param tid
     * @param apiCallBack
     */
    public static void getPlanEventItemDetail(String token, String uid, String gid, String tid, ApiCallBack apiCallBack){
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("tid", tid);
        HttpUtil.get(PLAN_URL.PLANEVENTITEMDETAIL_URL, mapParams,	apiCallBack);
    }

    /**
     * 计划事项拜访记录添加
     * @param context
     * @param token
     * @param uid
     * @param gid
     * @param tid
     * @param types
     * @param title
     * @param content
     * @param latitude
     * @param longitude
     * @param area
     * @param building
     * @param is_end
     * @param photoModels
     * @param apiCallBack
     */
    public static void addPlanVisit(Context context, String token, String uid, String gid, String tid, String types, String title, String content, String latitude, String longitude, String area, String building, String is_end, List<PhotoModel> photoModels, ApiCallBack apiCallBack){
        // latitude, longitude, area, building and is_end are forwarded as the strings given,
        // without checks or conversion. Whatever format the server expects must already hold for
        // them.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("tid", tid);
        mapParams.put("types", types);
        mapParams.put("title", title);
        mapParams.put("content", content);
        mapParams.put("latitude", latitude);
        mapParams.put("longitude", longitude);
        mapParams.put("area", area);
        mapParams.put("building", building);
        mapParams.put("is_end", is_end);
        mapParams.put("source", "android");
        HttpUtil.postFile(context, PLAN_URL.PLANEVISITADD_URL, mapParams, photoModels,	apiCallBack);
    }

    /**
     * Deletes one visit record picked by vid, and like the other writes it tags the request with
     * source=android.
     */
    public static void delPlanVisit(String token, String uid, String gid, String vid, ApiCallBack apiCallBack){
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("vid", vid);
        mapParams.put("source", "android");
        HttpUtil.post(PLAN_URL.PLANEVISITDEL_URL, mapParams,	apiCallBack);
    }

    /**
     * 计划事项拜访记录列表
     * @param token
     * @param uid
     * @param gid
     * @param tid
     * @param current_page
     * @param apiCallBack
     */
    public static void getPlanEventItemVisitList(String token, String uid, String gid, String tid, String current_page, String limit, ApiCallBack apiCallBack){
        // current_page and limit go out as the strings given. Paging arithmetic, such as page 2
        // with limit 20, is left to the server.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("tid", tid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        HttpUtil.get(PLAN_URL.PLANEVISITLIST_URL, mapParams,	apiCallBack);
    }

    /**
     * 添加意见
     * @param token
     * @param uid
     * @param gid
     * @param pk
     * @param app_label
     * @param model
     * @param types
     * @param reply_id
     * @param is_public
     * @param content
     * @param apiCallBack
     */
    public static void addComment(String token, String uid, String gid, String pk, String app_label, String model, String types, String reply_id, String is_public, String content, ApiCallBack  apiCallBack){
        // reply_id and is_public are always put, so a caller with no reply still sends the key
        // with whatever value it passed.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("pk", pk);
        mapParams.put("app_label", app_label);
        mapParams.put("model", model);
        mapParams.put("types", types);
        mapParams.put("reply_id", reply_id);
        mapParams.put("is_public", is_public);
        mapParams.put("content", content);
        mapParams.put("source", "android");

        HttpUtil.post(PLAN_URL.PLANCOMMENTADD_URL, mapParams, apiCallBack);
    }

    /**
     * 意见列表
     * @param token
     * @param uid
     * @param gid
     * @param pk
     * @param app_label
     * @param model
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getCommentList(String token, String uid, String gid, String pk, String app_label, String model, String current_page, String limit, ApiCallBack  apiCallBack){
        // pk, app_label and model together name the object whose comments are listed. They are the
        // same three keys addComment writes.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("pk", pk);
        mapParams.put("app_label", app_label);
        mapParams.put("model", model);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);

        HttpUtil.get(PLAN_URL.PLANCOMMENTLIST_URL, mapParams,	apiCallBack);
    }

    /**
     * 获取我创建的任务
     * @param token
     * @param uid
     * @param gid
     * @param tuid
     * @param types
     * @param status
     * @param start_date
     * @param end_date
     * @param updated
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getICreatePlanList(String token, String uid, String gid, String tuid, String types, String status, String start_date, String end_date, String updated, String current_page, String limit, ApiCallBack apiCallBack){
        // current_page and limit are always sent. The six filters follow the same
        // empty-means-omitted rule as getMyExcutePlanList.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);

        if(!TextUtils.isEmpty(tuid)){
            mapParams.put("tuid", tuid);
        }
        if(!TextUtils.isEmpty(types)){
            mapParams.put("types", types);
        }
        if(!TextUtils.isEmpty(status)){
            mapParams.put("status", status);
        }
        if(!TextUtils.isEmpty(start_date)){
            mapParams.put("start_date", start_date);
        }
        if(!TextUtils.isEmpty(end_date)){
            mapParams.put("end_date", end_date);
        }
        if(!TextUtils.isEmpty(updated)){
            mapParams.put("updated", updated);
        }

        HttpUtil.get(PLAN_URL.PLANICREATELIST_URL, mapParams,	apiCallBack);
    }

    /**
     * 获取客户最近拜访人员计划列表
     * @param token
     * @param uid
     * @param gid
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getLastPlanUserList(String token, String uid, String gid, String current_page, String limit, ApiCallBack  apiCallBack){
        // No filter keys here, only identity and paging values.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);

        HttpUtil.get(PLAN_URL.PLANLASTUSERPLANS_URL, mapParams,	apiCallBack);
    }

    /**
     * 获取指定用户的计划列表
     * @param token
     * @param uid
     * @param gid
     * @param tuid
     * @param current_page
     * @param limit
     * @param updated
     * @param date
     * @param status
     * @param apiCallBack
     */
    public static void getPlanListByUid(String token, String uid, String gid, String tuid, String current_page, String limit, String updated, String date, String status, ApiCallBack  apiCallBack){
        // tuid is required here: it is put without an emptiness check, unlike the list calls that
        // treat tuid as a filter.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("tuid", tuid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        if(!TextUtils.isEmpty(date))
            mapParams.put("date", date);
        // Unlike date and status, updated is always put. An empty or null updated still fills the
        // key, while only date and status are dropped when empty.
        mapParams.put("updated", updated);
        if(!TextUtils.isEmpty(status))
            mapParams.put("status", status);
        HttpUtil.get(PLAN_URL.PLANTUSER_URL, mapParams,	apiCallBack);
    }

    /**
     * 获取计划周统计
     * @param token
     * @param uid
     * @param gid
     * @param start_date
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getWeekAnalysisData(String token, String uid, String gid, String start_date, String current_page, String limit, ApiCallBack  apiCallBack){
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        // The uid argument goes out under the key "tuid", and no "uid" key is sent. The server
        // therefore gets the week statistics filter only through tuid, so renaming this key
        // changes which user the request is about.
        mapParams.put("tuid", uid);
        mapParams.put("gid", gid);

        mapParams.put("start_date", start_date);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);

        HttpUtil.get(PLAN_URL.PLANWEEKANALYSIS_URL, mapParams,	apiCallBack);
    }

    /**
     * 日程(带分页)
     * @param token
     * @param uid
     * @param tuid
     * @param gid
     * @param start_date
     * @param end_date
     * @param apiCallBack
     */
    public static void getPlanEventItemList(String token, String uid, String tuid, String gid, String updated, String status, String start_date, String end_date, String current_page, String limit, ApiCallBack  apiCallBack){
        // Every filter, tuid included, is optional. The base keys are token, uid and gid, and
        // current_page and limit are always added after the filters.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);

        if(!TextUtils.isEmpty(tuid))
            mapParams.put("tuid", tuid);
        if(!TextUtils.isEmpty(updated))
            mapParams.put("updated", updated);
        if(!TextUtils.isEmpty(status))
            mapParams.put("status", status);
        if(!TextUtils.isEmpty(start_date))
            mapParams.put("start_date", start_date);
        if(!TextUtils.isEmpty(end_date))
            mapParams.put("end_date", end_date);

        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);

        // This goes to the V2 list address, not the one used by getMyExcutePlanList.
        HttpUtil.get(PLAN_URL.PLANEVENTITEM_LISTURLV2, mapParams, apiCallBack);
    }

    /**
     * 日程添加
     * @param context
     * @param photoModels
     * @param token
     * @param uid
     * @param gid
     * @param tuid
     * @param types
     * @param level
     * @param title
     * @param start_time
     * @param weak_time
     * @param content
     * @param app_label
     * @param model
     * @param pk
     * @param apiCallBack
     */
    public static void addPlanEventItemV2(Context context, String token, String uid, String gid, String tuid, String types, String level, String title, String start_time, String weak_time, String content, String app_label, String model, String pk, List<PhotoModel> photoModels, ApiCallBack apiCallBack){
        // Unlike addPlanEventItem, there is no pid here. app_label, model and pk are optional in
        // this version and are left out when null or empty.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("tuid", tuid);
        mapParams.put("types", types);
        if(!TextUtils.isEmpty(level))
            mapParams.put("level", level);
        mapParams.put("title", title);
        mapParams.put("start_time", start_time);
        if(!TextUtils.isEmpty(weak_time))
            mapParams.put("weak_time", weak_time);
        mapParams.put("content", content);
        // With app_label, model and pk all empty, the item is sent with no app_label, model or pk
        // keys at all.
        if(!TextUtils.isEmpty(app_label))
            mapParams.put("app_label", app_label);
        if(!TextUtils.isEmpty(model))
            mapParams.put("model", model);
        if(!TextUtils.isEmpty(pk))
            mapParams.put("pk", pk);
        mapParams.put("source", "android");
        HttpUtil.postFile(context, PLAN_URL.PLANEVENTITEM_ADDURLV2, mapParams, photoModels,	apiCallBack);
    }

    /**
     * 下属日程
     * @param token
     * @param uid
     * @param tuid
     * @param gid
     * @param start_date
     * @param end_date
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getPlanEventItemListToOther(String token, String uid, String tuid, String gid, String start_date, String end_date, String current_page, String limit, ApiCallBack  apiCallBack){
        // tuid, start_date and end_date are each omitted when null or empty. With none of them
        // set, only token, uid, gid, current_page and limit are sent.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);

        if(!TextUtils.isEmpty(tuid))
            mapParams.put("tuid", tuid);
        if(!TextUtils.isEmpty(start_date))
            mapParams.put("start_date", start_date);
        if(!TextUtils.isEmpty(end_date))
            mapParams.put("end_date", end_date);

        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);

        HttpUtil.get(PLAN_URL.PLANEVENTITEM_TOOTHERURLV2, mapParams, apiCallBack);
    }

    /**
     * （周统计）日程
     * @param token
     * @param uid
     * @param gid
     * @param start_date
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getWeekPlanEventItemAnalysisData(String token, String uid, String gid, String start_date, String current_page, String limit, ApiCallBack  apiCallBack){
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        // This is keyed the same way as getWeekAnalysisData: uid is sent as "tuid", and the
        // request has no "uid" entry.
        mapParams.put("tuid", uid);
        mapParams.put("gid", gid);

        mapParams.put("start_date", start_date);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);

        HttpUtil.get(PLAN_URL.PLANEVENTITEM_WEEKANALYSIS_URL, mapParams,	apiCallBack);
    }


    /**
     * 日程签到
     * @param token
     * @param uid
     * @param gid
     * @param pk
     */
    public static void getPlanEventRecordDetail(String token, String uid, String gid, String pk, ApiCallBack  apiCallBack){
        // This issues a read-only get keyed by pk, with no source field, so no record is created
        // by this call.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("pk", pk);

        HttpUtil.get(PLAN_URL.PLANEVENTITEM_RECORDDETAIL_URL, mapParams,	apiCallBack);
    }

    /**
     * 日程类型列表
     * @param token
     * @param uid
     * @param gid
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getPlanEventBadgeList(String token, String uid, String gid, String current_page, String limit, ApiCallBack  apiCallBack){
        // A plain paged read: token, uid and gid plus current_page and limit, all put without
        // checks.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);

        HttpUtil.get(PLAN_URL.PLANEVENTITEM_BADGELIST_URL, mapParams,	apiCallBack);
    }
}
