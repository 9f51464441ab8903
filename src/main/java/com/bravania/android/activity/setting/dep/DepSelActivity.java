/*
 * Shows the company's departments in a pull-to-refresh list and returns the tapped one to the
 * caller as the parent department. Each pull-down fetches the whole list with getDepListV2 and
 * replaces deps, while pull-up does nothing. Tapping a row finishes with RESULT_OK and an Intent
 * carrying the department's id under SELDEPID and its name under SELDEPNAME.
 */
package com.bravania.android.activity.setting.dep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.DeptApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Dep;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

//用于选择上级部门
public class DepSelActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Result extra keys the caller reads from the returned Intent.
	 */
	public static final String SELDEPID = "SELDEPID";
	public static final String SELDEPNAME = "SELDEPNAME";
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	DepListAdapter adapter;
	List<Dep> deps = new ArrayList<Dep>();
	View emptyView;
	TextView tvEmptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		emptyView = findViewById(R.id.commonListEmptyView);
		tvEmptyTip = (TextView) emptyView.findViewById(R.id.tvEmptyTip);
		setTitle("选择上级部门");
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		// Hidden until a successful load returns no departments.
		emptyView.setVisibility(View.GONE);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, false);
		lvDatas.setDividerHeight(0);
		// The adapter is given the same deps list, so clearing and refilling it and then calling
		// notifyDataSetChanged updates the rows.
		adapter = new DepListAdapter(this, deps);
		lvDatas.setAdapter(adapter);
	}

	private void setListener() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getDepList();
			}

			// The list is not paged, so pull-up loads nothing.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Dep dep = deps.get(position);
				// The result carries only the department's id and name, not the Dep object.
				Intent data = new Intent();
				data.putExtra(SELDEPID, dep.getId());
				data.putExtra(SELDEPNAME, dep.getName());
				setResult(RESULT_OK, data);
				finish();
				exitAnim();
			}
		});
	}

	private void getDepList() {
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			notifyPullRefreshComplete(pullToRefreshListView);
		} else {
			DeptApi.getDepListV2(getToken(), getGid(), new ApiCallBack() {
				@Override
				public void onGetResult(String requestUrl, int statusCode,
						JSONObject response) {
					closeProgressDialog();
					if (ErrorCodeUtil.checkStatusCode(statusCode,
							DepSelActivity.this, response)) {
						BaseData<Dep> baseData = JSONHelper.getObjectBase(
								response, Dep.class);
						// The list is cleared only after a successful response, so a failed
						// refresh keeps the departments already shown.
						deps.clear();
						if (baseData != null && baseData.getList() != null) {
							deps.addAll(baseData.getList());
						}
						// An empty result shows the empty view with a tip that the company has no
						// department structure yet; any non-empty result hides it again.
						if (deps.size() == 0) {
							tvEmptyTip.setText("该公司还没有设置部门组织架构");
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						notifyPullRefreshComplete(pullToRefreshListView);
					} else {
						notifyPullRefreshComplete(pullToRefreshListView);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
