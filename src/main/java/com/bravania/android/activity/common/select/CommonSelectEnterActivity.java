/*
 * Screen titled "已选择" that shows a list of selected entries. onCreate sets the shared list layout,
 * then wires a pull-to-refresh list with an adapter, a back button, and a "确定" text menu in place
 * of the right image button. The adapter inflates each row from the item layout and tags it with a
 * ViewHolder for reuse.
 */
package com.bravania.android.activity.common.select;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

/**
 * 
 * 已选择界面
 * 
 *
 */
public class CommonSelectEnterActivity extends BaseActivity {
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since initViews finds its views in it.
		setContentLayout(R.layout.common_list_layout);
		initViews();
		getIntentData();
	}

	private void initViews() {
		setTitle("已选择");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		emptyView = findViewById(R.id.commonListEmptyView);
		// The adapter and divider settings go on the ListView inside the pull-to-refresh wrapper,
		// not on the wrapper.
		lvDatas = pullToRefreshListView.getRefreshableView();

		lvDatas.setDivider(null);
		lvDatas.setDividerHeight(0);

		lvDatas.setAdapter(new SelectEnterListAdapter(this));

		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The right image button is hidden, and the text menu set next takes its place.
		hideImgBtnRight();

		showRightTvMenuAndListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	private void getIntentData() {

	}

	class SelectEnterListAdapter extends BaseAdapter {

		Context context;

		public SelectEnterListAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count is fixed, so the list shows 20 rows whatever data exists.
			return 20;
		}

		@Override
		public Object getItem(int position) {
			// Rows have no item objects; getItemId returns 0 for every row.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are inflated once and tagged with a holder; recycled rows get their holder
			// back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_select_enterlistitem, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		class ViewHolder {
			RoundedImageView imgHeader;
			TextView tvUserName;
			ImageView imgDel;
		}

	}
}
