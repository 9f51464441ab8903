/*
 * Static helpers for the sales-opportunity endpoints. Each method copies its String arguments into
 * a new HashMap and passes that map, one endpoint constant from GlobalConfig.CUSTOMER_CHANCE_URL
 * and the caller's ApiCallBack straight to HttpUtil. Create, modify and delete calls go through
 * HttpUtil.post and add a fixed "source" of "android". Detail, list and count queries go through
 * HttpUtil.get without it. No method returns a value, so callers only learn the outcome through
 * the callback. The class holds no state, so calls may come in any order.
 */
package cn.jpush.android.api.customer;

import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields and only static methods; each call builds its own parameter map, so separate calls
 * never share a map.
 */
public class CustomerChanceApi {

    //客户商机
    public static void addChance(String token, String uid, String gid, String cid, String name, String amount,
                                 String step, String sign_date, String types, String be_from, String remark, String ct_ids,
                                 ApiCallBack apiCallBack) {
        // Every key except be_from goes in unconditionally, even when its argument is null or
        // empty, so the request always names all eleven of those fields. be_from is left out
        // whenever TextUtils.isEmpty is true, which covers both null and "".
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("cid", cid);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("name", name);
        mapParams.put("amount", amount);
        mapParams.put("step", step);
        mapParams.put("sign_date", sign_date);
        mapParams.put("types", types);
        if (!TextUtils.isEmpty(be_from)) {
            mapParams.put("be_from", be_from);
        }
        mapParams.put("remark", remark);
        mapParams.put("ct_ids", ct_ids);
        // Only the POST methods in this class (add, modify, updateStep, delete) add "source"; none
        // of the GET queries below send it.
        mapParams.put("source", "android");
        // The map and callback are handed over as they are; success or failure reaches the caller
        // only through apiCallBack.
        HttpUtil.post(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_ADDURL, mapParams, apiCallBack);
    }

    public static void modifyChance(String token, String uid, String gid, String scid, String name, String amount,
                                    String step, String sign_date, String types, String be_from, String remark, String ct_ids,
                                    ApiCallBack apiCallBack) {
        // Builds a partial update: token, uid, gid, scid and source are always present, and each
        // other field is sent only when non-empty. Example: name="A" with every other optional
        // argument null gives token, uid, gid, scid, name and source, six keys in all.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("scid", scid);
        // Because empty values are skipped rather than sent, this method cannot put an empty
        // string for name, amount, step, sign_date, types, be_from, remark or ct_ids into the
        // request.
        if (!TextUtils.isEmpty(name)) {
            mapParams.put("name", name);
        }
        if (!TextUtils.isEmpty(amount)) {
            mapParams.put("amount", amount);
        }
        if (!TextUtils.isEmpty(step)) {
            mapParams.put("step", step);
        }
        if (!TextUtils.isEmpty(sign_date)) {
            mapParams.put("sign_date", sign_date);
        }
        if (!TextUtils.isEmpty(types)) {
            mapParams.put("types", types);
        }
        if (!TextUtils.isEmpty(be_from)) {
            mapParams.put("be_from", be_from);
        }
        if (!TextUtils.isEmpty(remark)) {
            mapParams.put("remark", remark);
        }
        if (!TextUtils.isEmpty(ct_ids)) {
            mapParams.put("ct_ids", ct_ids);
        }
        mapParams.put("source", "android");
        HttpUtil.post(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_MODIFYURL, mapParams, apiCallBack);
    }

    public static void updateStep(String token, String uid, String gid, String scid, String step, ApiCallBack apiCallBack) {
        // Posts to the same MODIFYURL as modifyChance, carrying only scid and step besides the
        // identity keys. Unlike modifyChance, step is put even when it is null or empty.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("scid", scid);
        mapParams.put("step", step);
        mapParams.put("source", "android");
        HttpUtil.post(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_MODIFYURL, mapParams, apiCallBack);
    }

    public static void delChance(String token, String uid, String gid, String scid, ApiCallBack apiCallBack) {
        // Sends four keys plus source; scid picks the record for the DELETEYURL endpoint.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("scid", scid);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("source", "android");
        HttpUtil.post(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_DELETEYURL, mapParams, apiCallBack);
    }

    public static void getChanceListV2(String token, String uid, String tuid, String gid, String scope, String step, String types,
                                       String be_from, String start_date, String end_date, String name__icontains, String current_page,
                                       String limit, ApiCallBack apiCallBack) {
        // Note the argument order: tuid comes between uid and gid, and step comes before types.
        // getIJoinChanceList takes tuid after gid and types before step. All of these are Strings,
        // so swapping the two orders still compiles and sends values under the wrong keys.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        if (!TextUtils.isEmpty(tuid)) {
            mapParams.put("tuid", tuid);
        }
        mapParams.put("gid", gid);
        // The paging keys current_page and limit are always put, even if null. Every filter below
        // is optional and dropped when empty, so an empty filter is the same as not filtering by
        // that key.
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        if (!TextUtils.isEmpty(scope)) {
            mapParams.put("scope", scope);
        }
        if (!TextUtils.isEmpty(step)) {
            mapParams.put("step", step);
        }
        if (!TextUtils.isEmpty(types)) {
            mapParams.put("types", types);
        }
        if (!TextUtils.isEmpty(be_from)) {
            mapParams.put("be_from", be_from);
        }
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(name__icontains)) {
            mapParams.put("name__icontains", name__icontains);
        }
        // Sent with HttpUtil.get, and no "source" key is added here, unlike the POST methods
        // above.
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_LISTURL, mapParams, apiCallBack);
    }

    public static void getIJoinChanceList(String token, String uid, String gid, String tuid, String scope, String types, String step,
                                          String be_from, String start_date, String end_date, String name__icontains, String current_page,
                                          String limit, ApiCallBack apiCallBack) {
        // Uses the same filter set and empty-value rule as getChanceListV2 but sends it to the
        // IJOIN list endpoint; only the parameter order differs, as noted there.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        if (!TextUtils.isEmpty(tuid)) {
            mapParams.put("tuid", tuid);
        }
        if (!TextUtils.isEmpty(scope)) {
            mapParams.put("scope", scope);
        }
        if (!TextUtils.isEmpty(types)) {
            mapParams.put("types", types);
        }
        if (!TextUtils.isEmpty(step)) {
            mapParams.put("step", step);
        }
        if (!TextUtils.isEmpty(be_from)) {
            mapParams.put("be_from", be_from);
        }
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(name__icontains)) {
            mapParams.put("name__icontains", name__icontains);
        }
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_IJOIN_LISTURL, mapParams, apiCallBack);
    }

    public static void getChanceDetail(String token, String uid, String gid, String scid, ApiCallBack apiCallBack) {
        // All four keys are put unconditionally, including scid, which picks the single record the
        // DETAILURL query returns.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("scid", scid);
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_DETAILURL, mapParams, apiCallBack);
    }

    public static void getChanceListByCustomer(String token, String uid, String gid, String cid, String current_page, String limit,
                                               ApiCallBack apiCallBack) {
        // Pages the opportunities for one cid. Every key, including the paging pair, is sent as
        // given, with no empty checks.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("cid", cid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_LIST_BYCUSTOMER_URL, mapParams, apiCallBack);
    }

    public static void getChanceListByContact(String token, String uid, String gid, String ctid, String current_page, String limit,
                                              ApiCallBack apiCallBack) {
        // Same shape as getChanceListByCustomer, except that it filters by ctid instead of cid and
        // uses the BYCONTACT endpoint.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("ctid", ctid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_LIST_BYCONTACT_URL, mapParams, apiCallBack);
    }

    //本月商机合同数
    public static void getCurChanceCount(String token, String uid, String gid, String scope, ApiCallBack apiCallBack) {
        // Here scope is put even when null or empty, whereas the list queries omit an empty scope,
        // so this call always names the key.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("scope", scope);
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_CURMONTH_COUT_URL, mapParams, apiCallBack);
    }

    /**
     * @param token
     * @param uid
     * @param gid
     * @param scope       作用范围时合综合使用，取值
     * - "my"(我负责的，默认值)
     * -"my_part"(我参与负责的)
     * -"my_part_create"(我创建的、我参与)
     * - "sub_up" (我下级负责的)
     * -"sub_down"（我的上级负责的）
     * - "all"(全部)
     * -"sub_up_create" (我下级创建/负责)
     * -"sub_down_create" (我上级创建/负责)
     * -"sub_all_create" (我下级创建/负责)
     * -"sub_all" (我下属负责)
     * @param step        当作user类型时，为客户阶段 0:（未开始）1:（初期沟通） 2:（立项） 3:（需求阶段） 4:（谈判阶段） 5:（合同/纸质协议）6:（实施） 7:（赢单） 8:（输单）
     *                    当作group类型时，为商机阶段 0:（潜在商机）1:（确定意向）2:（需求/方案阶段）3:（初次谈判）4:（二次谈判）5:（起草合同）6:（合同审批）7:赢单 8:输单
     * @param types       1:老客户介绍 2:网络营销 3:线下会议 4:线下拜访
     * @param be_from     0:（网络等其它渠道）1:（线下拜访）2:（电话营销）3:（转介绍）4:（展会活动）
     * @param start_date  开始时间 （2016-03-31 24:00:00）
     * @param end_date    结束时间
     * @param name__icontains   按照名称查找
     * @param current_page
     * @param limit
     * @param apiCallBack
     */

    public static void getIFollowChanceList(String token, String uid, String gid, String scope, String step, String types,
                                            String be_from, String start_date, String end_date, String name__icontains, String current_page,
                                            String limit, ApiCallBack apiCallBack) {
        // Builds the same map as getRecentViewChanceList and getMySubUserChanceList: token, uid,
        // gid and paging always, then each of the seven filters only when non-empty. There is no
        // tuid argument. The three methods differ only in the endpoint constant passed to
        // HttpUtil.get.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        if (!TextUtils.isEmpty(scope)) {
            mapParams.put("scope", scope);
        }
        if (!TextUtils.isEmpty(step)) {
            mapParams.put("step", step);
        }
        if (!TextUtils.isEmpty(types)) {
            mapParams.put("types", types);
        }
        if (!TextUtils.isEmpty(be_from)) {
            mapParams.put("be_from", be_from);
        }
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(name__icontains)) {
            mapParams.put("name__icontains", name__icontains);
        }
        // Example: scope="my", step="7" and every other filter empty sends token, uid, gid,
        // current_page, limit, scope and step, seven keys in all.
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_FOLLOW_LISTURL, mapParams, apiCallBack);
    }

    /**
     * @param token
     * @param uid
     * @param gid
     * @param scope        作用范围时合综合使用，取值
     *                     - "my"(我负责的，默认值)
     *                     -"my_part"(我参与负责的)
     *                     -"my_part_create"(我创建的、我参与)
     *                     - "sub_up" (我下级负责的)
     *                     -"sub_down"（我的上级负责的）
     *                     - "all"(全部)
     *                     -"sub_up_create" (我下级创建/负责)
     *                     -"sub_down_create" (我上级创建/负责)
     *                     -"sub_all_create" (我下级创建/负责)
     *                     -"sub_all" (我下属负责)
     * @param step         当作user类型时，为客户阶段 0:（未开始）1:（初期沟通） 2:（立项） 3:（需求阶段） 4:（谈判阶段） 5:（合同/纸质协议）6:（实施） 7:（赢单） 8:（输单）
     *                     当作group类型时，为商机阶段 0:（潜在商机）1:（确定意向）2:（需求/方案阶段）3:（初次谈判）4:（二次谈判）5:（起草合同）6:（合同审批）7:赢单 8:输单
     * @param types        1:老客户介绍 2:网络营销 3:线下会议 4:线下拜访
     * @param be_from      0:（网络等其它渠道）1:（线下拜访）2:（电话营销）3:（转介绍）4:（展会活动）
     * @param start_date   开始时间 （2016-03-31 24:00:00）
     * @param end_date     结束时间
     * @param name__icontains    按照名称查找
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getRecentViewChanceList(String token, String uid, String gid, String scope, String step, String types,
                                               String be_from, String start_date, String end_date, String name__icontains, String current_page,
                                               String limit, ApiCallBack apiCallBack) {
        // Same parameter handling as getIFollowChanceList; only the RECENTVIEW endpoint differs,
        // so a change to the filter rules there should usually be mirrored here.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        if (!TextUtils.isEmpty(scope)) {
            mapParams.put("scope", scope);
        }
        if (!TextUtils.isEmpty(step)) {
            mapParams.put("step", step);
        }
        if (!TextUtils.isEmpty(types)) {
            mapParams.put("types", types);
        }
        if (!TextUtils.isEmpty(be_from)) {
            mapParams.put("be_from", be_from);
        }
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(name__icontains)) {
            mapParams.put("name__icontains", name__icontains);
        }
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_RECENTVIEW_LISTURL, mapParams, apiCallBack);
    }

    public static void getMySubUserChanceList(String token, String uid, String gid, String scope, String step, String types, String be_from, String
            start_date, String end_date, String name__icontains, String current_page, String limit, ApiCallBack apiCallBack) {
        // Same map again, sent to the MYSUBUSER endpoint. The signature keeps the same argument
        // order as the two methods above.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        if (!TextUtils.isEmpty(scope)) {
            mapParams.put("scope", scope);
        }
        if (!TextUtils.isEmpty(step)) {
            mapParams.put("step", step);
        }
        if (!TextUtils.isEmpty(types)) {
            mapParams.put("types", types);
        }
        if (!TextUtils.isEmpty(be_from)) {
            mapParams.put("be_from", be_from);
        }
        if (!TextUtils.isEmpty(start_date)) {
            mapParams.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            mapParams.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(name__icontains)) {
            mapParams.put("name__icontains", name__icontains);
        }
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_MYSUBUSER_LISTURL, mapParams, apiCallBack);
    }

    /**
     * @param token
     * @param uid
     * @param gid
     * @param name_like    按照名称查找
     * @param current_page
     * @param limit
     * @param apiCallBack
     */
    public static void getPermsChanceList(String token, String uid, String gid, String name_like, String current_page,
                                          String limit, ApiCallBack apiCallBack) {
        // The name filter goes under the key name_like rather than the name__icontains used by the
        // other list queries. It is the only optional key, so an empty name_like gives just the
        // five identity and paging keys.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", current_page);
        mapParams.put("limit", limit);
        if (!TextUtils.isEmpty(name_like)) {
            mapParams.put("name_like", name_like);
        }
        // Like the other queries it is a GET with no "source" key; the PERMSURL constant alone
        // sets it apart from the list methods above.
        HttpUtil.get(GlobalConfig.CUSTOMER_CHANCE_URL.CUSTOMER_CHANCE_PERMSURL, mapParams, apiCallBack);
    }
}
