/*
 * Builds the query parameters for thirteen ranking requests and hands each one to HttpUtil.get
 * with the caller's ApiCallBack. No method returns data, so the callback is the only way a result
 * reaches the caller. Every method follows one pattern. It always puts token, uid and gid into a
 * fresh HashMap. It then adds start_date, end_date, order_by, current_page and limit only when
 * TextUtils.isEmpty reports them non-empty. Finally, one GlobalConfig.RANK_URL constant picks the
 * endpoint. The methods are static and keep no fields, so calls share no state and may be made in
 * any order.
 */
package cn.jpush.android.api;

import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 排行榜模块
 */
public class RankApi {

    /**
     * 考勤排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getAtdcRank(String token, String uid, String gid, String start_date, String end_date,
                                   String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // A new map per call keeps one request's parameters out of the next; nothing is cached
        // between calls.
        Map<String, String> mapParams = new HashMap<String, String>();
        // token, uid and gid are stored unconditionally, so a null or empty value still becomes a
        // key; HashMap accepts null values, and what is sent for them then depends on HttpUtil.
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one drops
        // the key entirely instead of sending an empty value; a single space is not empty and is
        // sent as is.
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        // Paging values are forwarded as text with no numeric check; for example current_page "2"
        // with limit "20" and nothing else optional gives a map of five entries, the three
        // required keys plus these two.
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // Only this constant makes the request an attendance ranking; the parameter building above
        // is the same in every method of this class.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKATDC_URL, mapParams, apiCallBack);
    }

    /**
     * 日报周报排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getReportRank(String token, String uid, String gid, String start_date, String end_date,
                                     String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // Each method builds its own map instead of calling a shared helper, so a change to the
        // parameter rules here does not reach the other twelve methods.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        // The two date bounds are checked independently: start_date set with end_date null gives a
        // map with start_date and no end_date, and nothing here checks that start comes before
        // end.
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKERPT_URL selects this report ranking; apiCallBack is passed through unchanged and is
        // not null-checked here.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKERPT_URL, mapParams, apiCallBack);
    }

    /**
     * 任务排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getTaskRank(String token, String uid, String gid, String start_date, String end_date,
                                   String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // Worked sizes: with all eight arguments non-empty the map holds eight keys; with every
        // optional argument null or "" it holds only the three required ones.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        // order_by is forwarded verbatim and is not compared against any fixed set of sort values
        // in this method.
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKTASK_URL is the only difference between this call and the neighbouring ranking
        // calls.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKTASK_URL, mapParams, apiCallBack);
    }
    /**
     * 日程排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getPlanRank(String token, String uid, String gid, String start_date, String end_date,
                                   String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // HashMap keeps no insertion order, so the order of the put calls below carries no meaning
        // for the request.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        // current_page and limit are tested separately, so a page number can be sent without a
        // page size or the reverse.
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKPLAN_URL picks this ranking; the method has no return value and ends right after
        // handing off the request.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKPLAN_URL, mapParams, apiCallBack);
    }

    /**
     * 添加客户数排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getCusAddRank(String token, String uid, String gid, String start_date, String end_date,
                                     String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // Adding a new optional filter means repeating the same isEmpty check and put in this and
        // each of the other twelve methods to keep them uniform.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        // An order_by of "" is treated like null and omitted, so callers can pass an empty string
        // to mean no explicit sort.
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCUSADD_URL selects the customers-added ranking for the given token, uid and gid.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCUSADD_URL, mapParams, apiCallBack);
    }

    /**
     * 跟进客户排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getCusVisitRank(String token, String uid, String gid, String start_date, String end_date,
                                       String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // Parameter keys are literal strings repeated per method; renaming one here changes only
        // what this endpoint receives.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCUSVISIT_URL selects the customer follow-up ranking.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCUSVISIT_URL, mapParams, apiCallBack);
    }

    /**
     * 添加机会数排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getChanceAddRank(String token, String uid, String gid, String start_date, String end_date,
                                        String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // A limit of "0" is not empty, so it is put and sent like any other value; only null or ""
        // omit it.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCHANCEADD_URL selects the opportunities-added ranking.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCHANCEADD_URL, mapParams, apiCallBack);
    }

    /**
     * 跟进机会排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getChanceVisitRank(String token, String uid, String gid, String start_date, String end_date,
                                          String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // Nothing in this method ties uid to gid or checks the token; the three values are copied
        // into the map as given.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            // When both paging arguments are omitted, the request carries no current_page or limit
            // key at all.
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCHANCEVISIT_URL selects the opportunity follow-up ranking.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCHANCEVISIT_URL, mapParams, apiCallBack);
    }

    /**
     * 添加联系人数排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getContactAddRank(String token, String uid, String gid, String start_date, String end_date,
                                         String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // Parameters are assembled in the same fixed sequence as above: the required keys first,
        // then the optional ones guarded by isEmpty.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        // Dropping an empty order_by keeps the request free of a blank sort key; for example
        // passing "" here and "1" as current_page yields four keys.
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCONTACTADD_URL selects the contacts-added ranking.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCONTACTADD_URL, mapParams, apiCallBack);
    }

    /**
     * 跟进联系人排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getContactVisitRank(String token, String uid, String gid, String start_date, String end_date,
                                           String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // Each call creates and discards its map, so concurrent calls from different threads do
        // not share a parameter map.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        // current_page is not checked to be positive or within any range before it is added.
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCONTACTVISIT_URL selects the contact follow-up ranking.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCONTACTVISIT_URL, mapParams, apiCallBack);
    }

    /**
     * 添加合同数排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getContractAddRank(String token, String uid, String gid, String start_date, String end_date,
                                          String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // The argument list matches the other ranking methods, so callers can switch endpoints by
        // changing only the method name.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        // The order_by check protects only against null or "" and leaves the value itself
        // unvalidated.
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCONTRACTADD_URL selects the contracts-added ranking.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCONTRACTADD_URL, mapParams, apiCallBack);
    }

    /**
     * 跟进合同排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getContractVisitRank(String token, String uid, String gid, String start_date, String end_date,
                                            String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // Required keys are set before any optional key, though with a HashMap this sequence has
        // no effect on the result.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        // Both paging keys use the same names as the other methods, so they behave consistently
        // across endpoints.
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCONTRACTVISIT_URL selects the contract follow-up ranking.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCONTRACTVISIT_URL, mapParams, apiCallBack);
    }

    /**
     * 合同金额排行
     *
     * @param token      用户的token
     * @param uid        用户的user id
     * @param gid        公司的group id
     * @param start_date 日期范围查询开始时间
     * @param end_date   日期范围查询结束时间
     * @param order_by   排序
     * @param apiCallBack
     */
    public static void getContractAmountRank(String token, String uid, String gid, String start_date, String end_date,
                                             String order_by, String current_page, String limit, ApiCallBack apiCallBack) {
        // This ranking takes no amount-specific parameter; it uses the same eight inputs as the
        // count-based rankings.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        // Any sort field, such as one by amount, has to come in through order_by, since no other
        // sort parameter exists here.
        if (!TextUtils.isEmpty(order_by)) {
            mapParams.put("order_by", order_by);
        }
        if (!TextUtils.isEmpty(current_page)) {
            mapParams.put("current_page", current_page);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // RANKCONTRACTAMOUNT_URL selects the contract amount ranking, the last endpoint this class
        // reaches.
        HttpUtil.get(GlobalConfig.RANK_URL.RANKCONTRACTAMOUNT_URL, mapParams, apiCallBack);
    }

}
