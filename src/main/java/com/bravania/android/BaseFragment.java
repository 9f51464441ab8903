/*
 * Gives every fragment the same helpers: the current token, uid and gid read from BaseApplication,
 * and a network check with its toast. It also covers set-up and completion of pull-to-refresh
 * lists and grids, argument readers with defaults, and a demo-account guard that offers to log
 * out. Nothing is stored in the fragment itself; each call reads the shared application or
 * preference state again.
 */
package com.bravania.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.util.NetUtil;
import com.oblatro.view.pullrefresh.PullToRefreshGridView;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment 基类: the Fragment-side counterpart of BaseActivity's user, network and
 * pull-to-refresh helpers.
 */
public class BaseFragment extends Fragment {

	protected String getToken() {
		return BaseApplication.getInstance().getToken();
	}
	protected String getUid() {
		return BaseApplication.getInstance().getUid();
	}
	protected String getGid() {
		return BaseApplication.getInstance().getGid();
	}
	protected boolean isNetworkAvailable() {
		return NetUtil.isNetworkAvailable(getActivity());
	}
	protected void showNotHasNetWorkTip() {
		ToastUtil.showMessage(getActivity(), R.string.network_isavailable);
	}
	public void initPullToRefreshListViewParam(PullToRefreshListView pullToRefreshListView,
			ListView listView,boolean pullRefreshEnabled,boolean isAutoLoadMore) {
		// Both extra options default to false, so the divider stays and the selector is left
		// unchanged.
		initPullToRefreshListViewParam(pullToRefreshListView, listView, pullRefreshEnabled, isAutoLoadMore, false, false);
	}
	public void initPullToRefreshListViewParam(PullToRefreshListView pullToRefreshListView,
			ListView listView,boolean pullRefreshEnabled,boolean isAutoLoadMore,boolean isNotHasDivider) {
		initPullToRefreshListViewParam(pullToRefreshListView, listView, pullRefreshEnabled, isAutoLoadMore, isNotHasDivider, false);
	}
	public void initPullToRefreshListViewParam(PullToRefreshListView pullToRefreshListView,
			ListView listView,boolean pullRefreshEnabled,boolean isAutoLoadMore,boolean isNotHasDivider,boolean isSelectedTrans) {
		pullToRefreshListView.setPullRefreshEnabled(pullRefreshEnabled);
		// isAutoLoadMore turns on both pull-up loading and loading on scroll to the end.
		pullToRefreshListView.setPullLoadEnabled(isAutoLoadMore);
		pullToRefreshListView.setScrollLoadEnabled(isAutoLoadMore);
		// A null listView still gets the pull settings above; only the ListView styling is
		// skipped.
		if(listView!=null){
			if (isSelectedTrans) {
				listView.setSelector(getResources().getDrawable(R.drawable.transparent));
			}
			// A hint of 0 is fully transparent, so the list background shows through while
			// scrolling.
			listView.setCacheColorHint(0);
			if (isNotHasDivider) {
				// The height is set to 0 as well as the divider being removed, so no gap is left
				// between rows.
				listView.setDividerHeight(0);
				listView.setDivider(null);
			}
			listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}
	public void initPullToRefreshListViewParamHeight20(PullToRefreshListView pullToRefreshListView,
			ListView listView,boolean pullRefreshEnabled,boolean isAutoLoadMore) {
		pullToRefreshListView.setPullRefreshEnabled(pullRefreshEnabled);
		// Pull-up loading is always off here; isAutoLoadMore only turns on loading on scroll.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(isAutoLoadMore);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		// After setDivider(null), this height leaves an empty 20-pixel gap between rows instead of
		// a line.
		listView.setDividerHeight(20);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	protected void startDoPullRefreshing(PullToRefreshListView pullToRefreshListView) {
		// The label shows the month, day and 24-hour time of the moment refreshing starts.
		pullToRefreshListView.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		pullToRefreshListView.doPullRefreshing(true, 100L);
	}
	protected void startDoPullRefreshing(PullToRefreshGridView pullToRefreshGridView) {
		pullToRefreshGridView.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		pullToRefreshGridView.doPullRefreshing(true, 100L);
	}
	protected void notifyPullRefreshComplete(PullToRefreshListView pullToRefreshListView) {
		// Both directions are ended, so callers need not track whether the refresh was pull-down
		// or pull-up.
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
	}
	protected void notifyPullRefreshComplete(PullToRefreshGridView pullToRefreshGridView) {
		pullToRefreshGridView.onPullDownRefreshComplete();
		pullToRefreshGridView.onPullUpRefreshComplete();
	}
	protected void showEmptyView(View emptyView) {
		emptyView.setVisibility(View.VISIBLE);
	}
	protected void hideEmptyView(View emptyView) {
		emptyView.setVisibility(View.GONE);
	}
	protected int getBundleIntDataByKey(String key, int defaultInt) {
		Bundle bundle = getArguments();
		// A missing key and a missing argument bundle both return defaultInt.
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getInt(key, defaultInt);
		}
		return defaultInt;
	}
	protected String getBundleStringDataByKey(String key) {
		Bundle bundle = getArguments();
		// Returns "" when the key is absent, but a key stored with a null value still returns
		// null.
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return "";
	}
	protected boolean getIsDemo() {
		// False when the key was never saved, so an account with no flag is treated as a normal
		// account.
		return SharePreferenceUtil.getBooleanDataByKey(getActivity(), "ISDEMO", false);
	}
	protected void showDemoTipDialog() {
		CommonDialog.showDialog(getActivity(), "友情提示","您当前使用的是体验账户，不能完成此操作。如您需要进一步操作，需要注册，是否现在注册？", new CommonDialog.ICommonDialogListener() {
			@Override
			public void clickOk() {
				// OK goes through AppManager.logout, which clears the stored login, opens the
				// login page and finishes every tracked activity; Cancel does nothing.
				AppManager.getAppManager().logout(getActivity());
			}
			@Override
			public void clickCancel() {
			}
		},true);
	}
}
