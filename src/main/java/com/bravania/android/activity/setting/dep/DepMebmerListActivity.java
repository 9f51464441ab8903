/*
 * Shows the members of one department as a paged, pull-to-refresh list and lets the user remove a
 * member from it. The department id and name arrive as intent extras. The refresh listener loads
 * pages of 20 through DeptApi, merges each page into depMems and re-sorts it. The inner adapter
 * draws depMems with an avatar or initial and an optional catalog header. Removing a member asks
 * for confirmation, calls the server, then updates the local content store, broadcasts a data
 * change and drops the row from depMems. currentPage and totalPageCount are shared between the
 * refresh listener and the load callback, and they drive paging.
 */
package com.bravania.android.activity.setting.dep;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DeptApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.DepMem;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.comparator.DemMemPinyinComparator;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class DepMebmerListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that callers use to pass the department name shown in the title and the id
     * sent with every load and removal request.
     */
    public static final String DEP_NAME = "DEP_NAME";
    public static final String DEP_ID = "DEP_ID";

    String depName = "";
    String depId = "";
    /**
     * Holds the rows from every loaded page; the adapter reads this list directly, so any change
     * must be followed by notifyDataSetChanged.
     */
    List<DepMem> depMems = new ArrayList<DepMem>();
    PullToRefreshListView pullToRefreshListView;
    ListView lvDatas;
    DepMemberListDataAdpater adpater;
    /**
     * Next page to request, starting at 1; it goes up after each successful load and is reset to 1
     * by a pull-down. totalPageCount is the page count from the last response's meta and stays 0
     * until a response arrives.
     */
    int currentPage = 1;
    int totalPageCount = 0;
    /**
     * These are set by the adapter's constructor rather than here, so they are ready only once
     * initViews has created the adapter.
     */
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.common_list_layout);
        // initViews must run first, because getIntentData starts the refresh on the list view and
        // sets the title, and both need the views that initViews creates.
        initViews();
        getIntentData();
        setListener();
    }

    private void initViews() {
        setImgBtnLeftListenr(this);
        hideImgBtnRight();

        emptyView = findViewById(R.id.commonListEmptyView);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        lvDatas = pullToRefreshListView.getRefreshableView();
        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
                true, true, false);
        lvDatas.setDividerHeight(0);

        adpater = new DepMemberListDataAdpater();
        lvDatas.setAdapter(adpater);
    }

    private void getIntentData() {
        depId = getIntentStringByKey(DEP_ID);
        // depId is read before the refresh starts because every load request sends it; the name is
        // only needed for the title.
        startDoPullRefreshing(pullToRefreshListView);
        depName = getIntentStringByKey(DEP_NAME);
        setTitle(CommonUtil.formatStrByResId(this, R.string.depmemTitleformat, depName));
    }

    private void setListener() {
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        currentPage = 1;
                        getUsersByDid(depId);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Example: with totalPageCount 3, after pages 1, 2 and 3 have loaded
                        // currentPage is 4, so a further pull-up only marks the list as exhausted
                        // and sends no request.
                        if (currentPage > totalPageCount) {
                            pullToRefreshListView.setHasMoreData(false);
                        } else {
                            getUsersByDid(depId);
                        }
                    }
                });
    }

    private void getUsersByDid(String depId) {
        // Without a network the pull indicator is still completed, so the list does not stay stuck
        // in its refreshing state.
        if (!isNetworkAvailable()) {
            showNotHasNetWorkTip();
            notifyPullRefreshComplete(pullToRefreshListView);
            return;
        }

        // Requests page currentPage with a page size of 20; the callback makes every update to
        // depMems and the paging counters.
        DeptApi.getUsersByDid(getToken(), getGid(), depId, currentPage + "", "20", new ApiCallBack() {
            @Override
            public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                if (ErrorCodeUtil.checkStatusCode(statusCode, DepMebmerListActivity.this, response)) {
                    BaseData<DepMem> baseData = JSONHelper.getObjectBase(response, DepMem.class);
                    if (baseData.getMeta() != null) {
                        totalPageCount = baseData.getMeta().getPage_count();
                    }
                    // Falls back to an empty list, so a response with no list still clears page 1
                    // and updates the empty view.
                    List<DepMem> results = new ArrayList<DepMem>();
                    if (baseData != null && baseData.getList() != null) {
                        results = baseData.getList();
                    }
                    // A first-page load replaces the rows, so a pull-down refresh does not
                    // duplicate members; later pages append.
                    if (currentPage == 1) {
                        depMems.clear();
                    }
                    // The whole list is sorted after appending, not just the new page, so members
                    // from different pages end up in one order.
                    depMems.addAll(results);
                    // 根据a-z进行排序源数据
                    Collections.sort(depMems, new DemMemPinyinComparator());

                    adpater.notifyDataSetChanged();

                    notifyPullRefreshComplete(pullToRefreshListView);
                    // Only a single-page result turns off loading more here; for larger results
                    // the end is found by the pull-up check against totalPageCount.
                    if (totalPageCount == 1) {
                        pullToRefreshListView.setHasMoreData(false);
                    } else {
                        pullToRefreshListView.setHasMoreData(true);
                    }

                    if(depMems.size() == 0){
                    	emptyView.setVisibility(View.VISIBLE);
                    }else{
                    	emptyView.setVisibility(View.GONE);
                    }
                    // Advanced only on success, so a failed request leaves the same page to be
                    // tried again on the next pull.
                    currentPage++;
                } else {
                    // On failure the rows and counters stay as they were; only the pull indicator
                    // is completed.
                    notifyPullRefreshComplete(pullToRefreshListView);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled here; each row's delete button gets its own
        // listener in the adapter.
        switch (v.getId()) {
            case R.id.imgBtnLeft:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over depMems; its constructor also fills the activity's imageLoader and
     * displayImageOptions fields that getView uses.
     */
    class DepMemberListDataAdpater extends BaseAdapter {

        public DepMemberListDataAdpater() {
            imageLoader = ImageLoader.getInstance();
            displayImageOptions = BaseApplication.getDefaultDisplayOptions();
        }

        @Override
        public int getCount() {
            return depMems.size();
        }

        @Override
        public User getItem(int position) {
            // Returns the member's User rather than the DepMem, and this may be null when a member
            // has no user.
            return depMems.get(position).getUser();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when none is recycled, and stores its child views in a
            // ViewHolder tag so reused rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DepMebmerListActivity.this)
                        .inflate(R.layout.dep_memberlist_item, null);
                convertView.setTag(holder);

                holder.imgHeader = (RoundedImageView) convertView.findViewById(R.id.imgHeader);
                holder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
                holder.imgBtnDel = (ImageButton) convertView.findViewById(R.id.imgBtnDel);
                holder.lyCatalog = (LinearLayout)convertView.findViewById(R.id.lyCatalog);
                holder.tvCatalog = (TextView)convertView.findViewById(R.id.tvCatalog);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DepMem depMem = depMems.get(position);
            User user = depMem.getUser();
            if (user != null) {
                String nickName = user.getNickname();
                holder.tvName.setText(user.getNickname());
                // The initial is the last non-space character of the nickname, in upper case: for
                // example "Li Ming" becomes "LiMing" and shows "G"; a nickname made only of spaces
                // leaves it blank.
                nickName = nickName.replace(" ", "");
                holder.tvLastName.setText("");
                if (nickName.length() > 0) {
                    holder.tvLastName.setText(nickName.substring(nickName
                            .length() - 1).toUpperCase());
                }
                holder.tvPhone.setText(user.getMobile_no());
            }
            // Captured per row, so the delete click later removes the member shown when the row
            // was bound, even if the list has been refreshed since.
            final String uid = user != null ? user.getUid() : null;
            if(depMem.getUser() != null && depMem.getUser().getHeadimg() != null){
                CommonViewUtil.setRoundImageView(holder.imgHeader);
                String imgUrl = depMem.getUser().getHeadimg().getThumbs();
                // A non-empty thumbnail replaces the initial with a loaded image; a path without
                // GlobalConfig.BASE_URL gets it added in front, while a URL that already contains
                // it is used as is.
                if(!TextUtils.isEmpty(imgUrl)){
                    if(!imgUrl.contains(GlobalConfig.BASE_URL)){
                        imgUrl = new StringBuffer().append(GlobalConfig.BASE_URL).append(imgUrl).toString();
                    }
                    imageLoader.displayImage(imgUrl, holder.imgHeader, displayImageOptions);
                    holder.tvLastName.setVisibility(View.GONE);
                }else{
                    // Every branch resets the header image and the initial's visibility, so a
                    // recycled row never keeps a previous member's picture or a hidden initial.
                    CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
                    holder.tvLastName.setVisibility(View.VISIBLE);
                    holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
                }
            }else{
                CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
                holder.tvLastName.setVisibility(View.VISIBLE);
                holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
            }
            holder.imgBtnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelDialg(position, uid);
                }
            });

            // Rows without a user never show a header; otherwise CommonUtil decides from the
            // position, and the header text is the nickname's first letter.
            if(user != null && CommonUtil.isNeedShowCategory(position, user, this)){
                holder.lyCatalog.setVisibility(View.VISIBLE);
                String pinyin = CommonUtil.getNameFirstLeter(user.getNickname());
                holder.tvCatalog.setText(pinyin);
            }else{
                holder.lyCatalog.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            RoundedImageView imgHeader;
            TextView tvLastName;
            TextView tvName;
            TextView tvPhone;
            ImageButton imgBtnDel;
            LinearLayout lyCatalog;
            TextView tvCatalog;
        }

        /**
         * Asks for confirmation before removing; only clickOk sends a request, and cancelling
         * changes nothing.
         */
        private void showDelDialg(final int position, final String uid) {
            CommonDialog.showDialog(DepMebmerListActivity.this, "友情提示", "您确定要将该同事移出该部门", new CommonDialog.ICommonDialogListener() {

                @Override
                public void clickOk() {
                    // Builds the user-id parameter that the removal API expects from the single
                    // captured uid.
                    String users = CommonUtil.getSubmitFortUserIdsStr(uid);

                    showProgressDialog("正在删除...");
                    DeptApi.removeUsersToDep(getToken(), getGid(), depId, users, new ApiCallBack() {
                        @Override
                        public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                            closeProgressDialog();
                            if (ErrorCodeUtil.checkStatusCode(statusCode, DepMebmerListActivity.this, response)) {
                                ToastUtil.showSucessToastView(DepMebmerListActivity.this, "成功移除!");
                                // After the server confirms, the member is also removed from the
                                // locally stored department data, and a user-data change broadcast
                                // is sent.
                                CursorUtil.removeUserOutThisDep(getContentResolver(), uid, depId);
                                sendUserDataChangedReceiver(false);
                                // The row is removed by the uid captured when the dialog
                                // opened.
                                for (int i = 0; i < depMems.size(); i++) {
                                    User u = depMems.get(i).getUser();
                                    if (u != null && uid != null && uid.equals(u.getUid())) {
                                        depMems.remove(i);
                                        // Only the first matching row is removed; if the member is
                                        // no longer in the list, depMems is left unchanged.
                                        break;
                                    }
                                }
                                adpater.notifyDataSetChanged();
                            }
                        }
                    });

                }

                @Override
                public void clickCancel() {

                }
            });
        }
    }
}
