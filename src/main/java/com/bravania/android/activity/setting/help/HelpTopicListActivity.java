/*
 * Lists help topics fetched from the server and opens the chosen one in HelpTopicDetailActivity.
 * onCreate builds the views, attaches listeners and then starts a pull-down refresh, whose
 * listener calls getHelpList. Its callback replaces helpModels and has HelpAdapter redraw.
 * helpModels is the shared state: the adapter reads its size and titles, and the item click reads
 * the title and URL at the tapped position. Tapping the phone row or the call button dials the
 * help number.
 */
package com.bravania.android.activity.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.HelpModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class HelpTopicListActivity extends BaseActivity implements
		View.OnClickListener {
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	LinearLayout lyHepPhone;
	ImageButton imgBtnCall;
	/**
	 * Only getHelpList's callback changes this list, and it replaces it wholesale, so adapter rows
	 * and click positions index the same entries.
	 */
	List<HelpModel> helpModels = new ArrayList<HelpModel>();
	HelpAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.help_list);
		initViews();
		setListener();
		// Starts the first load through the same pull-down path a user would trigger by hand; it
		// comes after setListener so that the refresh listener is already attached.
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void initViews() {
		setTitle(R.string.help_title);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				false, false, false);
		lvDatas.setDividerHeight(0);
		lyHepPhone = (LinearLayout) findViewById(R.id.lyHepPhone);
		lyHepPhone.setOnClickListener(this);
		imgBtnCall = (ImageButton) findViewById(R.id.imgBtnCall);
		imgBtnCall.setOnClickListener(this);
		hideImgBtnRight();
		// The activity itself handles the left button, and onClick sends imgBtnLeft to
		// onBackPressed.
		setImgBtnLeftListenr(this);
		adapter = new HelpAdapter();
		lvDatas.setAdapter(adapter);

	}

	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getHelpList();
					}

					// Pull-up does nothing, because getHelpList asks for every topic in one
					// request (page "1", limit "1000"), so there is no further page to load.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes helpModels, and that topic's title and URL travel
				// as extras under the keys HelpTopicDetailActivity reads.
				Intent intent = new Intent(HelpTopicListActivity.this,
						HelpTopicDetailActivity.class);
				intent.putExtra(HelpTopicDetailActivity.TITLE,
						helpModels.get(arg2).getTitle());
				intent.putExtra(HelpTopicDetailActivity.TARGETURL,
						helpModels.get(arg2).getUrl());
				startActivity(intent);
				gotoInAnim();
			}
		});
	}

	private void getHelpList() {
		// Fetches page "1" with a limit of "1000". The callback stops the refresh indicator before
		// the status check, so it ends on failure too. On success it clears the list before adding
		// the new items, so repeated refreshes do not duplicate rows.
		SystemApi.getHelpList(getToken(), getUid(), "1000", "1", new ApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						notifyPullRefreshComplete(pullToRefreshListView);
						if(ErrorCodeUtil.checkStatusCode(statusCode,HelpTopicListActivity.this, response)){
							helpModels.clear();
							helpModels.addAll(JSONHelper.getObjectBase(response, HelpModel.class).getList());
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnCall:
		// Both ids fall through to the same dial action with the helpPhone string.
		case R.id.lyHepPhone:
			//拨打电话
			IntentUtil.callPhone(HelpTopicListActivity.this, getString(R.string.helpPhone));
			break;
		default:
			break;
		}
	}

	class HelpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows helpModels, so notifyDataSetChanged after a refill is enough
			// to show new topics.
			return helpModels.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are recycled. A row is inflated and its TextView cached in a ViewHolder tag
			// only when convertView is null. A reused row takes the holder from its tag and skips
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(HelpTopicListActivity.this)
						.inflate(R.layout.help_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				// 初始化

				holder.tvHelpTopic = (TextView) convertView
						.findViewById(R.id.tvHelpTopic);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 绑定数据
			holder.tvHelpTopic.setText(helpModels.get(position).getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView tvHelpTopic;
		}

	}

}
