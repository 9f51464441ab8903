package com.oblatro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Intent 跳转传递数据获取
 * <p/>
 */
public class IntentUtil {

    /**
     * 从本地应用市场进入某个应用的详情页面
     */
    public static void gotoMarketAppDetail(Context context, String appId){
        // Any failure, such as no app handling market: links, is turned into a toast instead of
        // reaching the caller.
        try{
            //id为应用包名
            String marketUrl = "market://details?id=" + appId;

            Uri uri = Uri.parse(marketUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }catch(Exception e){
            Toast.makeText(context,"手机上可能没有安装应用市场，无法跳转到相应的应用详情页面。",1000).show();
        }
    }

    /**
     * 打开指定的URL链接
     * @param context
     * @param webUrl
     */
    public static void gotoWebUrl(Context context, String webUrl){
        // There is no catch here, so a failure to start the activity reaches the caller.
        Uri uri = Uri.parse(webUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * 直接拨打电话
     *
     * @param context           上下文引用
     * @param targetPhoneNumber 目标电话号码
     */
    public static void callPhone(Context context, String targetPhoneNumber) {
        try {
            Uri uri = Uri.parse("tel:" + targetPhoneNumber);
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission. A
            // resulting exception is swallowed with no feedback.
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * 启动系统默认短信应用
     *
     * @param context           上下文引用
     * @param targetPhoneNumber 目标电话号码
     */
    public static void sms(Context context, String targetPhoneNumber) {
        try {
            // This opens a compose screen addressed to the number. Any failure is swallowed
            // silently.
            Uri uri = Uri.parse("smsto:" + targetPhoneNumber);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            context.startActivity(it);
        } catch (Exception e) {

        }
    }

    /**
     * 启动系统默认短信应用， 携带短信内容
     *
     * @param context           上下文引用
     * @param targetPhoneNumber 目标电话号码
     * @param content 携带的短信内容
     */
    public static void sms(Context context, String targetPhoneNumber, String content) {
        // Unlike the two-argument sms, this has no catch, so startActivity failures reach the
        // caller.
        Uri uri = Uri.parse("smsto:" + targetPhoneNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);

        //short message content
        it.putExtra("sms_body", content);

        context.startActivity(it);
    }

    /**
     * 获取int类型intent
     *
     * @param intent
     * @param key
     * @return 目标key 对应的值
     */
    public static int getIntentIntByKey(Intent intent, String key) {
        return getIntentIntByKey(intent, key, 0);
    }

    /**
     * 获取int类型intent
     *
     * @param intent
     * @param key
     * @param defaultInt 默认Int值
     * @return 目标key对应的值 或者 默认Int值
     */
    public static int getIntentIntByKey(Intent intent, String key, int defaultInt) {
        int result = defaultInt;
        // A null intent or a missing key returns defaultInt.
        if (intent != null && intent.hasExtra(key)) {
            result = intent.getIntExtra(key, defaultInt);
        }
        return result;
    }

    /**
     * 获取Boolean类型intent
     *
     * @param intent
     * @param key
     * @return 目标Key 对应的值
     */
    public static boolean getIntentBooleanByKey(Intent intent, String key) {
        return getIntentBooleanByKey(intent, key, false);
    }

    /**
     * 获取Boolean类型intent
     *
     * @param intent
     * @param key
     * @param defaultValue
     * @return 目标Key 对应的值
     */
    public static boolean getIntentBooleanByKey(Intent intent, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (intent != null && intent.hasExtra(key)) {
            result = intent.getBooleanExtra(key, defaultValue);
        }
        return result;
    }

    /**
     * 获取String类型intent
     *
     * @param intent
     * @param key
     * @return 目标Key 对应的值
     */
    public static String getIntentStringByKey(Intent intent, String key) {
        String result = "";
        if (intent != null && intent.hasExtra(key)) {
            // The result is "" only when the key is absent. A present key holding null or a
            // non-string value returns null.
            result = intent.getStringExtra(key);
        }
        return result;
    }

    /**
     * 获取Double类型intent
     *
     * @param intent
     * @param key
     * @return 目标Key 对应的值
     */
    public static double getIntentDoubleByKey(Intent intent, String key) {
        double result = 0;
        if (intent != null && intent.hasExtra(key)) {
            // A null intent or a missing key gives 0.
            result = intent.getDoubleExtra(key, 0);
        }
        return result;
    }

    /**
     * 获取自定义对象类型intent
     *
     * @param intent
     * @param key
     * @return 目标Key 对应的值
     */
    public static Serializable getIntentObjectByKey(Intent intent, String key) {
        Serializable result = null;
        if (intent != null && intent.hasExtra(key)) {
            result = intent.getSerializableExtra(key);
        }
        return result;
    }

    /**
     * 获取String数组类型intent
     *
     * @param intent
     * @param key
     * @return 目标 Key 对应值
     */
    public static ArrayList<String> getIntentStringArrayList(Intent intent, String key) {
        ArrayList<String> result = new ArrayList<String>();

        if (intent != null && intent.hasExtra(key)) {
            // A present key holding null replaces the empty list with null.
            result = intent.getStringArrayListExtra(key);
        }
        return result;
    }

    /**
     * 获取IntegerArrayList类型intent
     *
     * @param intent
     * @param key
     * @return 目标 Key 对应值
     */
    public static ArrayList<Integer> getIntentIntegerArrayList(Intent intent, String key) {
        ArrayList<Integer> result = new ArrayList<>();

        if (intent != null && intent.hasExtra(key)) {
            // A present key holding null replaces the empty list with null.
            result = intent.getIntegerArrayListExtra(key);
        }
        return result;
    }

    /**
     * 获取BooleanArrays类型intent
     *
     * @param intent
     * @param key
     * @return 目标 Key 对应值
     */
    public static boolean[] getIntentBooleanArrays(Intent intent, String key){
        if (intent != null && intent.hasExtra(key)) {
            return intent.getBooleanArrayExtra(key);
        } else {
            // A missing key gives an empty array. A present key can still give null.
            return new boolean[0];
        }
    }

    /**
     * 获得Parcelable对象
     *
     * @param intent
     * @param key
     * @return
     */
    public static Object getParcelableExtra(Intent intent, String key) {
        Object result = null;
        if (intent != null && intent.hasExtra(key)) {
            result = intent.getParcelableExtra(key);
        }
        return result;
    }

    /**
     * 获得Parcelable对象列表
     *
     * @param intent
     * @param key
     * @return
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String key) {
        // Unlike the String and Integer list getters, a missing key returns null rather than an
        // empty list.
        ArrayList<T> result = null;
        if (intent != null && intent.hasExtra(key)) {
            result = intent.getParcelableArrayListExtra(key);
        }
        return result;
    }
}
