/*
 * Turns caller-supplied strings into request parameters for a set of server endpoints and passes
 * each request to HttpUtil along with the caller's ApiCallBack. Every method builds its own fresh
 * HashMap and puts the always-sent keys in unconditionally. It adds optional keys only when
 * TextUtils.isEmpty reports them as neither null nor empty, then makes exactly one HttpUtil call.
 * Endpoints come from GlobalConfig.SYSTEM_URL constants, except in getRankDetail, which builds its
 * address from GlobalConfig.BASE_URL. Calls share no state and return nothing, so a response
 * reaches the caller only through the callback.
 */
package cn.jpush.android.api;

import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so each call stands alone and needs no setup or
 * particular call order.
 */
public class SystemApi {

    /**
     * Only token is always sent. Platform and version are each dropped when null or empty, so
     * passing "" for both queries LASTAPK_VERSION_URL with just the token.
     */
    public static void getLastApkVersion(String token, String version, String platform, ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        if (!TextUtils.isEmpty(platform)) {
            mapParams.put("platform", platform);
        }
        if (!TextUtils.isEmpty(version)) {
            mapParams.put("version", version);
        }
        HttpUtil.get(GlobalConfig.SYSTEM_URL.LASTAPK_VERSION_URL, mapParams, apiCallBack);
    }

    /**
     * Sends tuid under its own key "tuid", not under "uid" as most later methods do, and always
     * adds the fixed option value "v2remark_detail". All six keys are put without an emptiness
     * check, so a null argument is stored as a null map value rather than left out.
     */
    public static void getTotoCout(String token, String tuid, String gid, String currentPage, String limit, ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("tuid", tuid);
        mapParams.put("gid", gid);
        mapParams.put("option", "v2remark_detail");
        mapParams.put("current_page", currentPage);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.SYSTEM_URL.GETTODOCOUNT_URL, mapParams, apiCallBack);
    }

    /**
     * Builds the same key set as getTotoCout, but with the caller's code in place of the fixed
     * option value. No key here is optional.
     */
    public static void getUFunc(String token, String tuid, String gid, String code, String currentPage, String limit, ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("tuid", tuid);
        mapParams.put("gid", gid);
        mapParams.put("code", code);
        mapParams.put("current_page", currentPage);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.SYSTEM_URL.GETUFUN_URL, mapParams, apiCallBack);
    }

    /**
     * The signature order differs from the map order: currentPage and limit come before gid, and
     * from is an int selector rather than a parameter sent to the server.
     */
    public static void getWkflow(String token, String tuid, String currentPage, String limit, String gid, int from, ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("tuid", tuid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", currentPage);
        mapParams.put("limit", limit);
        // Only from == 1 selects MYWKFLOW_URL. Any other value, such as 0, 2 or -1, falls through
        // to TARGETWKFLOW_URL with exactly the same parameters.
        if (from == 1) {
            HttpUtil.get(GlobalConfig.SYSTEM_URL.MYWKFLOW_URL, mapParams, apiCallBack);
        } else {
            HttpUtil.get(GlobalConfig.SYSTEM_URL.TARGETWKFLOW_URL, mapParams, apiCallBack);
        }
    }

    /**
     * In the signature limit comes before currentPage, the reverse of most methods here. Swapping
     * the two at a call site would send the page number as "limit" and the page size as
     * "current_page".
     */
    public static void getHelpList(String token, String uid, String limit, String currentPage, ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("current_page", currentPage);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.SYSTEM_URL.HELPLIST_URL, mapParams, apiCallBack);
    }

    /**
     * The text fields go into the map, while file is passed separately to
     * HttpUtil.changeComInfoAndLogo, which receives both. telePhone is sent under the lowercase
     * key "telephone".
     */
    public static void changeCommpanyInfo(
            String token,
            String uid,
            String gid,
            String name,
            String address,
            String telePhone,
            File file,
            ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", gid);
        mapParams.put("name", name);
        mapParams.put("address", address);
        mapParams.put("telephone", telePhone);
        HttpUtil.changeComInfoAndLogo(GlobalConfig.SYSTEM_URL.COMMPANY_INFO_CHANGEURL, mapParams, file, apiCallBack);
    }

    /**
     * Looks up by company id alone: token and gid make up the whole request.
     */
    public static void getCommpanyInfo(String token, String gid, ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("gid", gid);
        HttpUtil.get(GlobalConfig.SYSTEM_URL.COMMPANY_INFO_DETAILURL, mapParams, apiCallBack);
    }



    /**
     * companyNo is sent under the key "gid", the company id key used elsewhere in this class.
     * option is the only optional key, while current_page and limit are put even when null or
     * empty.
     */
    public static void getMySysNotifyList(String token, String uid,
                                          String companyNo,
                                          String option,
                                          String currentPage,
                                          String limit, ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", companyNo);
        if (!TextUtils.isEmpty(option)) {
            mapParams.put("option", option);
        }
        mapParams.put("current_page", currentPage);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.SYSTEM_URL.MY_SYS_NOTIFYLIST, mapParams, apiCallBack);
    }

    /**
     * Uses HttpUtil.post rather than get. data is passed through as one string without inspection,
     * and companyNo again travels as "gid".
     */
    public static void readSysNotify(String token, String uid,
                                     String companyNo,
                                     String data,
                                     ApiCallBack apiCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", uid);
        mapParams.put("gid", companyNo);
        mapParams.put("data", data);
        HttpUtil.post(GlobalConfig.SYSTEM_URL.READ_SYS_NOTIFYLIST, mapParams, apiCallBack);
    }

    /**
     * 获取我的下属
     *
     * @param token       token
     * @param tuid        tuid
     * @param gid         gid
     * @param currentPage currentPage
     * @param limit       limit
     * @param apiCallBack apiCallBack
     */
    public static void getMySubUserList(String token, String tuid, String gid, String menu_no, String currentPage, String limit, ApiCallBack apiCallBack) {
        // The tuid argument is sent under "uid". menu_no is added only when non-empty, so an empty
        // value sends no menu_no key at all rather than an empty one.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(menu_no)) {
            mapParams.put("menu_no", menu_no);
        }
        mapParams.put("current_page", currentPage);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.SYSTEM_URL.MYSUBUSER_LISTURL, mapParams, apiCallBack);
    }

    /**
     * 获取我收到的申请
     *
     * @param token       token
     * @param tuid        tuid
     * @param gid         gid
     * @param currentPage currentPage
     * @param limit       limit
     * @param apiCallBack apiCallBack
     */
    public static void getIReceiveApplyList(String token, String tuid, String gid, String currentPage, String limit, ApiCallBack apiCallBack) {
        // Has the same request shape as getIReceiveLoveList below and differs only in its endpoint
        // constant. tuid is again sent as "uid".
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", currentPage);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.SYSTEM_URL.IRECEIVER_APPLYLIST, mapParams, apiCallBack);
    }

    /**
     * 获取我收到的赞
     *
     * @param token       token
     * @param tuid        tuid
     * @param gid         gid
     * @param currentPage currentPage
     * @param limit       limit
     * @param apiCallBack apiCallBack
     */
    public static void getIReceiveLoveList(String token, String tuid, String gid, String currentPage, String limit, ApiCallBack apiCallBack) {
        // Differs from getIReceiveApplyList only in using IRECEIVER_LOVELIST. current_page and
        // limit are put even when null or empty, unlike in getWorkTodo further down.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        mapParams.put("current_page", currentPage);
        mapParams.put("limit", limit);
        HttpUtil.get(GlobalConfig.SYSTEM_URL.IRECEIVER_LOVELIST, mapParams, apiCallBack);
    }

    /**
     * 取消推荐
     *
     * @param token
     * @param tuid
     * @param gid
     * @param app_label
     * @param model
     * @param types
     * @param pk
     * @param pkList
     * @param force
     * @param apiCallBack
     */
    public static void removeMark(String token, String tuid, String gid, String app_label, String model, String types, String pk, String pkList, String force, ApiCallBack apiCallBack) {
        // The first six keys are always sent. pk, pk_list and force are each added only when
        // non-empty, and both pk and pk_list are sent when both are given. For example, pk "5"
        // with pkList "" sends pk alone.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        mapParams.put("app_label", app_label);
        mapParams.put("model", model);
        mapParams.put("types", types);
        if (!TextUtils.isEmpty(pk)) {
            mapParams.put("pk", pk);
        }
        if (!TextUtils.isEmpty(pkList)) {
            mapParams.put("pk_list", pkList);
        }
        if (!TextUtils.isEmpty(force)) {
            mapParams.put("force", force);
        }
        // Goes out through HttpUtil.post, like readSysNotify, rather than through get.
        HttpUtil.post(GlobalConfig.SYSTEM_URL.REMOVER_REMARKURL, mapParams, apiCallBack);
    }

    /**
     * 我的待办
     *
     * @param token
     * @param tuid
     * @param gid
     * @param app_label
     * @param model
     * @param types
     * @param startDate
     * @param endDate
     * @param currentPage
     * @param limit
     * @param apiCallBack
     */
    public static void getWorkTodo(String token, String tuid, String gid, String app_label, String model, String types, String startDate, String endDate, String currentPage, String limit, ApiCallBack apiCallBack) {
        // Unlike the paging methods above, every key except token, uid and gid is optional here,
        // including current_page and limit. Passing "" for currentPage omits the key instead of
        // sending an empty value.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(app_label)) {
            mapParams.put("app_label", app_label);
        }
        if (!TextUtils.isEmpty(model)) {
            mapParams.put("model", model);
        }
        if (!TextUtils.isEmpty(types)) {
            mapParams.put("types", types);
        }
        if (!TextUtils.isEmpty(startDate)) {
            mapParams.put("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            mapParams.put("end_date", endDate);
        }
        if (!TextUtils.isEmpty(currentPage)) {
            mapParams.put("current_page", currentPage);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        HttpUtil.get(GlobalConfig.SYSTEM_URL.WORK_TODOURL, mapParams, apiCallBack);
    }

    /**
     * 消息提醒
     *
     * @param token
     * @param tuid
     * @param gid
     * @param app_label
     * @param model
     * @param types
     * @param is_read
     * @param startDate
     * @param endDate
     * @param currentPage
     * @param limit
     * @param apiCallBack
     */
    public static void getWorkNotice(String token, String tuid, String gid, String app_label, String model, String types, String is_read, String startDate, String endDate, String currentPage, String limit, ApiCallBack apiCallBack) {
        // Follows the same pattern as getWorkTodo, plus an optional is_read key. Each filter is
        // checked on its own, so a non-empty startDate with an empty endDate sends start_date
        // only.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(app_label)) {
            mapParams.put("app_label", app_label);
        }
        if (!TextUtils.isEmpty(model)) {
            mapParams.put("model", model);
        }
        if (!TextUtils.isEmpty(types)) {
            mapParams.put("types", types);
        }
        if (!TextUtils.isEmpty(is_read)) {
            mapParams.put("is_read", is_read);
        }
        if (!TextUtils.isEmpty(startDate)) {
            mapParams.put("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            mapParams.put("end_date", endDate);
        }
        if (!TextUtils.isEmpty(currentPage)) {
            mapParams.put("current_page", currentPage);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        HttpUtil.get(GlobalConfig.SYSTEM_URL.WORK_NOTICEURL, mapParams, apiCallBack);
    }

    /**
     * 我的成绩
     *
     * @param token
     * @param tuid
     * @param gid
     * @param lastCount
     * @param lastRank
     * @param startDate
     * @param endDate
     * @param currentPage
     * @param limit
     * @param apiCallBack
     */
    public static void getRankMine(String token, String tuid, String gid, String lastCount, String lastRank, String startDate, String endDate, String currentPage, String limit, ApiCallBack apiCallBack) {
        // last_count and last_rank are optional, like the date and paging keys. Only token, uid
        // and gid are sent on every call.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(lastCount)) {
            mapParams.put("last_count", lastCount);
        }
        if (!TextUtils.isEmpty(lastRank)) {
            mapParams.put("last_rank", lastRank);
        }
        if (!TextUtils.isEmpty(startDate)) {
            mapParams.put("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            mapParams.put("end_date", endDate);
        }
        if (!TextUtils.isEmpty(currentPage)) {
            mapParams.put("current_page", currentPage);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        HttpUtil.get(GlobalConfig.SYSTEM_URL.RANK_MINEURL, mapParams, apiCallBack);
    }


    /**
     * 排名详情，请求地址由 BASE_URL 与 url 拼接而成
     *
     * @param url
     * @param token
     * @param tuid
     * @param gid
     * @param lastCount
     * @param lastRank
     * @param startDate
     * @param endDate
     * @param currentPage
     * @param limit
     * @param apiCallBack
     */
    public static void getRankDetail(String url, String token, String tuid, String gid, String lastCount, String lastRank, String startDate, String endDate, String currentPage, String limit, ApiCallBack apiCallBack) {
        // Builds exactly the same parameters as getRankMine. Only the endpoint differs, and the
        // caller supplies it through url.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(lastCount)) {
            mapParams.put("last_count", lastCount);
        }
        if (!TextUtils.isEmpty(lastRank)) {
            mapParams.put("last_rank", lastRank);
        }
        if (!TextUtils.isEmpty(startDate)) {
            mapParams.put("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            mapParams.put("end_date", endDate);
        }
        if (!TextUtils.isEmpty(currentPage)) {
            mapParams.put("current_page", currentPage);
        }
        if (!TextUtils.isEmpty(limit)) {
            mapParams.put("limit", limit);
        }
        // The address is GlobalConfig.BASE_URL followed by url, with every space character then
        // removed and the ends trimmed. For a url of " rank/ top/ ", the spaces vanish to give
        // BASE_URL + "rank/top/". Spaces inside BASE_URL are stripped too, and trim afterwards
        // removes only other leading or trailing whitespace such as tabs or newlines.
        HttpUtil.get((GlobalConfig.BASE_URL + url).replace(" ", "").trim(), mapParams, apiCallBack);
    }

    /**
     * 我的公司
     *
     * @param token
     * @param tuid
     * @param gid
     * @param startDate
     * @param endDate
     * @param apiCallBack
     */
    public static void getRankComp(String token, String tuid, String gid, String startDate, String endDate, ApiCallBack apiCallBack) {
        // Only the two dates are optional. With both empty, the request carries just token, uid
        // and gid.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(startDate)) {
            mapParams.put("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            mapParams.put("end_date", endDate);
        }
        HttpUtil.get(GlobalConfig.SYSTEM_URL.RANK_COMPURL, mapParams, apiCallBack);
    }

    /**
     * 我的荣耀
     *
     * @param token
     * @param tuid
     * @param gid
     * @param startDate
     * @param endDate
     * @param apiCallBack
     */
    public static void getRankHonor(String token, String tuid, String gid, String startDate, String endDate, ApiCallBack apiCallBack) {
        // Handles parameters exactly like getRankComp and differs only in using the RANK_HONORURL
        // endpoint.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("uid", tuid);
        mapParams.put("gid", gid);
        if (!TextUtils.isEmpty(startDate)) {
            mapParams.put("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            mapParams.put("end_date", endDate);
        }
        HttpUtil.get(GlobalConfig.SYSTEM_URL.RANK_HONORURL, mapParams, apiCallBack);
    }

}
