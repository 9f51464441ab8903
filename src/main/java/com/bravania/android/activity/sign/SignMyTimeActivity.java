/*
 * Shows the current user's attendance schedule. The schedule is fetched once on creation, and
 * again on a refresh tap or a retry tap. getMyKqTime calls the attendance API, and its callback
 * picks one of three displays from the response meta: a WebView for a redirect URL, a weekday list
 * for the "company_week" type, or the fixed time and date fields for "auto_day_range". The weekday
 * list is backed by kqTimeModels and SignMyTimeDataAdapter. The header load view shows progress
 * while loading and offers a retry after a failed response.
 */
package com.bravania.android.activity.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.KqTimeModel;
import com.bravania.android.model.Meta;
import com.bravania.android.model.WkGroupModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.HeaderLoadView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class SignMyTimeActivity extends BaseActivity {

    HeaderLoadView headerLoadView;
    ListView lvDatas;
    View rlWebViewData;
    WebView wvDatas;
    LinearLayout lyCusTimeData;
    TextView tvClassTimeBegin;
    TextView tvClassTimeEnd;
    TextView tvStartDate;
    TextView tvEndDate;
    ProgressBar progressBar;
    SignMyTimeDataAdapter adapter;
    /**
     * Shared between the request callback and the adapter: the callback clears and refills this
     * same list in place, and the adapter reads it directly, so the list object must never be
     * replaced.
     */
    List<KqTimeModel> kqTimeModels = new ArrayList<KqTimeModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sign_mytime);
        // initViews must run first, because getMyKqTime calls headerLoadView.startLoad and the
        // callback writes into the views looked up there.
        initViews();
        getMyKqTime();
    }

    /**
     * Screen descriptions: find the controllers and initialize the controller
     * events
     */
    private void initViews() {
        setImgBtnLeftListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setImgBtnRightResAndListenr(R.drawable.btn_refresh, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header is only shown when the network is up, but getMyKqTime still runs
                // either way, so an offline tap still produces the network toast.
                if (isNetworkAvailable()) {
                    headerLoadView.setVisibility(View.VISIBLE);
                    headerLoadView.startLoad();
                }
                getMyKqTime();
            }
        });
        setTitle("我的考勤时间");

        headerLoadView = (HeaderLoadView) findViewById(R.id.headerLoadView);
        // Stays disabled until a failed response enables it in getMyKqTime, which is when its
        // retry tap is meant to be used.
        headerLoadView.setEnabled(false);

        lvDatas = (ListView) findViewById(R.id.lvDatas);
        lyCusTimeData = (LinearLayout) findViewById(R.id.lyCusTimeData);
        tvClassTimeBegin = (TextView) findViewById(R.id.tvClassTimeBegin);
        tvClassTimeEnd = (TextView) findViewById(R.id.tvClassTimeEnd);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);

        rlWebViewData = findViewById(R.id.rlWebViewData);
        wvDatas = (WebView) findViewById(R.id.wvDatas);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        wvDatas.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load of the redirect page go to the network rather than to the
        // WebView cache, and SINGLE_COLUMN fits the page content to the screen width.
        wvDatas.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvDatas.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvDatas.refreshDrawableState();// 刷新
        wvDatas.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        adapter = new SignMyTimeDataAdapter();
        lvDatas.setAdapter(adapter);

        // A retry tap reissues exactly the same request as the initial load.
        headerLoadView.setLoadClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMyKqTime();
            }
        });

    }

    /**
     * Loads the attendance schedule. When offline it only shows a toast and leaves the current
     * screen untouched. Otherwise it starts the header animation and sends the request with the
     * stored token, uid and gid.
     */
    private void getMyKqTime() {
        if (!isNetworkAvailable()) {
            ToastUtil.showMessage(this, R.string.network_isavailable);
        } else {
            headerLoadView.startLoad();
            AttendanceApi.getMyKqTimeV2(getToken(), getUid(), getGid(), "1", "20", new ApiCallBack() {

                @Override
                public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                    LogUtil.d("jife", "response" + response.toString());
                    // Hidden on every response before the status check; the failure branch below
                    // makes it visible again with its failed state.
                    headerLoadView.setVisibility(View.GONE);

                    if (ErrorCodeUtil.checkStatusCode(statusCode, SignMyTimeActivity.this, response)) {
                        BaseData<KqTimeModel> baseData = JSONHelper.getObjectBase(response, KqTimeModel.class);
                        final Meta meta = baseData.getMeta();
                        // A non-empty redirect URL takes precedence over the types field, and the
                        // native list and custom-time views are hidden in favour of the WebView.
                        if (!TextUtils.isEmpty(meta.getRedirect_url())) {
                            // 如果返回URL,则加载URL
                            rlWebViewData.setVisibility(View.VISIBLE);
                            wvDatas.setVisibility(View.VISIBLE);
                            lvDatas.setVisibility(View.GONE);
                            lyCusTimeData.setVisibility(View.GONE);
                            String url = meta.getRedirect_url();
                            // Any URL containing "http" anywhere is used as given; otherwise it is
                            // treated as relative, so "/kq/page" becomes GlobalConfig.BASE_URL
                            // followed by "/kq/page".
                            if (!url.contains("http")) {
                                url = new StringBuffer(GlobalConfig.BASE_URL).append(url).toString();
                            }
                            wvDatas.loadUrl(url);
                            wvDatas.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                                    view.loadUrl(url);
                                    // Loading the URL in the same view and returning true keeps
                                    // link navigation inside this WebView instead of handing it to
                                    // an external browser.
                                    return true;
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    // The progress bar is hidden when a page finishes or fails,
                                    // and nothing in this class shows it again.
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                    super.onReceivedError(view, errorCode, description, failingUrl);
                                    progressBar.setVisibility(View.GONE);
                                }

                            });

                        } else {
                            // Types other than the two handled here change no visibility, so the
                            // screen keeps whatever it showed before.
                            if (meta.getTypes().equals("company_week")) {
                                // 如果是集团考勤，则根据星期显示考勤时间
                                kqTimeModels.clear();
                                List<KqTimeModel> results = new ArrayList<KqTimeModel>();
                                if (baseData != null && baseData.getList() != null) {
                                    results = baseData.getList();
                                }
                                for (KqTimeModel kqTimeModel : results) {
                                    if (kqTimeModel.getIs_valid() == 1) {
                                        kqTimeModels.add(kqTimeModel);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                lvDatas.setVisibility(View.VISIBLE);
                                lyCusTimeData.setVisibility(View.GONE);
                            } else if (meta.getTypes().equals("auto_day_range")) {
                                // 如果类型是7天无休模式
                                BaseData<WkGroupModel> baseData2 = JSONHelper.getObjectBase(response, WkGroupModel.class);
                                lvDatas.setVisibility(View.GONE);
                                lyCusTimeData.setVisibility(View.VISIBLE);
                                List<WkGroupModel> results = baseData2.getList();
                                if (results != null && results.size() > 0) {
                                    WkGroupModel wkGroupModel = results.get(0);
                                    if (wkGroupModel != null) {
                                        setWkGroupData(wkGroupModel);
                                    }
                                }
                            }
                        }

                    } else {
                        // Re-enabling the header lets its load click listener retry the request.
                        headerLoadView.setEnabled(true);
                        headerLoadView.setVisibility(View.VISIBLE);
                        headerLoadView.loadFailed();
                    }

                }
            });
        }
    }

    /**
     * 设置7天无休数据
     */
    private void setWkGroupData(WkGroupModel wkGroupModel) {
        // Copies the four strings from the model into the fields as they are, with no formatting,
        // unlike the HMS formatting used in the weekday list.
        tvClassTimeBegin.setText(wkGroupModel.getStart_time());
        tvClassTimeEnd.setText(wkGroupModel.getEnd_time());
        tvStartDate.setText(wkGroupModel.getStart_date());
        tvEndDate.setText(wkGroupModel.getEnd_date());
    }

    /**
     * Renders kqTimeModels by position. getItem and getItemId return fixed values, so rows are
     * identified only by their position.
     */
    class SignMyTimeDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return kqTimeModels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and caches its child views in a
            // ViewHolder tag so that recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(SignMyTimeActivity.this).inflate(R.layout.sign_mytime_listitem,
                        null);
                holder = new ViewHolder();
                holder.lyRoonBeginTime = (LinearLayout) convertView.findViewById(R.id.lyRoonBeginTime);
                holder.lyRoonEndTime = (LinearLayout) convertView.findViewById(R.id.lyRoonEndTime);
                holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
                holder.tvNorClassBeginLable = (TextView) convertView.findViewById(R.id.tvNorClassBeginLable);
                holder.tvNorClassEndLable = (TextView) convertView.findViewById(R.id.tvNorClassEndLable);
                holder.tvNorClassBeginTime = (TextView) convertView.findViewById(R.id.tvNorClassBeginTime);
                holder.tvNorClassEndTime = (TextView) convertView.findViewById(R.id.tvNorClassEndTime);
                holder.tvRoonBeginTime = (TextView) convertView.findViewById(R.id.tvRoonBeginTime);
                holder.tvRoonEndTime = (TextView) convertView.findViewById(R.id.tvRoonEndTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            KqTimeModel kqTimeModel = kqTimeModels.get(position);
            // An empty am_end_time marks a day with one continuous span: the midday rows are
            // hidden and the labels become plain start and end. Otherwise all four times are
            // shown, with morning-start and afternoon-end labels.
            if (kqTimeModel != null && TextUtils.isEmpty(kqTimeModel.getAm_end_time())) {
                holder.lyRoonBeginTime.setVisibility(View.GONE);
                holder.lyRoonEndTime.setVisibility(View.GONE);
                holder.tvNorClassBeginLable.setText("开始时间");
                holder.tvNorClassEndLable.setText("结束时间");
            } else {
                holder.lyRoonBeginTime.setVisibility(View.VISIBLE);
                holder.lyRoonEndTime.setVisibility(View.VISIBLE);
                holder.tvNorClassBeginLable.setText("上午上班时间");
                holder.tvNorClassEndLable.setText("下午下班时间");
            }

            // All four texts are set even when the midday rows are hidden, so a recycled row never
            // keeps the previous day's midday times.
            holder.tvNorClassBeginTime.setText(CommonUtil.formartHMS(kqTimeModel.getAm_start_time()));
            holder.tvNorClassEndTime.setText(CommonUtil.formartHMS(kqTimeModel.getPm_end_time()));
            holder.tvRoonBeginTime.setText(CommonUtil.formartHMS(kqTimeModel.getAm_end_time()));
            holder.tvRoonEndTime.setText(CommonUtil.formartHMS(kqTimeModel.getPm_start_time()));
            holder.tvWeek.setText(getWeekNameByInt(kqTimeModel.getWeek()));

            return convertView;
        }

        /**
         * 根据星期数获取星期的中文名称
         */
        private String getWeekNameByInt(int week) {
            // Maps 0 to Monday through 6 to Sunday, so week 4 gives "周五" (Friday). Any value
            // outside 0 to 6 returns the empty string and leaves the weekday label blank.
            String weekName = "";
            if (0 == week) {
                weekName = "周一";
            } else if (1 == week) {
                weekName = "周二";
            } else if (2 == week) {
                weekName = "周三";
            } else if (3 == week) {
                weekName = "周四";
            } else if (4 == week) {
                weekName = "周五";
            } else if (5 == week) {
                weekName = "周六";
            } else if (6 == week) {
                weekName = "周日";
            }
            return weekName;
        }

        /**
         * Holds the child views of one inflated row, and is stored as that row's tag.
         */
        class ViewHolder {
            LinearLayout lyRoonBeginTime;
            LinearLayout lyRoonEndTime;
            TextView tvWeek;
            TextView tvNorClassBeginLable;
            TextView tvNorClassEndLable;
            TextView tvNorClassBeginTime;
            TextView tvNorClassEndTime;
            TextView tvRoonBeginTime;
            TextView tvRoonEndTime;
        }
    }

}
