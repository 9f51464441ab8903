/*
 * Shows a fixed menu of ranking categories as a list with section headers, and opens
 * RankListDataActivity for the tapped entry. onCreate builds the items, binds them through the
 * inner adapter, then reads whether the screen was opened from a notification. That flag and
 * dateTag live in fields that the click handler reads at tap time and passes on as extras. The
 * adapter shows a group header only above the first item of each run of equal group titles. Back
 * navigation always ends on MainActivity and starts it when AppManager does not report it.
 */
package com.bravania.android.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.AppManager;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名 ：RankMainActivity
 */
public class RankMainActivity extends BaseActivity {
	
	ListView lvRankMenu;
	boolean isFromNotify = false;
	public static final String IS_RROM_NOTIFY="IS_RROM_NOTIFY";
	public static final String DATE_TAG = "dateTag";
	
	List<RankMainItem> rankMainItems = new ArrayList<RankMainItem>();
	
	/**
	 * Ends up as 1 unless a notification launch supplies a "dateTag" extra that parses as an
	 * integer. It is forwarded under DATE_TAG.
	 */
	int dateTag; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.rank_main);
		setTitle("排行榜");
				
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lvRankMenu = (ListView) findViewById(R.id.lvRankMenu);
		
		// Each tag is what the detail screen receives as RANK_TAG, and list position only sets
		// display order, so 9 and 10 can sit before 7 and 8. Items that share a group title must
		// stay adjacent, or that header is drawn again further down.
		rankMainItems.add(new RankMainItem(1, "工作", "考勤"));
		rankMainItems.add(new RankMainItem(2, "工作", "上报"));
		rankMainItems.add(new RankMainItem(3, "工作", "任务"));
		rankMainItems.add(new RankMainItem(4, "工作", "日程"));
		rankMainItems.add(new RankMainItem(5, "CRM", "客户新增"));
		rankMainItems.add(new RankMainItem(6, "CRM", "客户跟进"));
		rankMainItems.add(new RankMainItem(9, "CRM", "联系人新增"));
		rankMainItems.add(new RankMainItem(10, "CRM", "联系人跟进"));
		rankMainItems.add(new RankMainItem(7, "CRM", "机会新增"));
		rankMainItems.add(new RankMainItem(8, "CRM", "机会跟进"));
		rankMainItems.add(new RankMainItem(11, "CRM", "合同新增"));
		rankMainItems.add(new RankMainItem(12, "CRM", "合同跟进"));
		rankMainItems.add(new RankMainItem(13, "CRM", "合同回款"));

		adapter = new RankMainListAdapter();
		lvRankMenu.setAdapter(adapter);

		lvRankMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// isFromNotify and dateTag are read when a row is tapped, not when the listener is
				// registered. So the values assigned later in onCreate are the ones sent.
				UmengEventUtil
						.uploadFunEvent(RankMainActivity.this, rankMainItems.get(position).getTitle());
				Intent intent = new Intent(RankMainActivity.this,
						RankListDataActivity.class);
				intent.putExtra("RANK_TAG", rankMainItems.get(position).getTag());
				intent.putExtra("RANK_TITLE", rankMainItems.get(position).getTitle());
				intent.putExtra(IS_RROM_NOTIFY, isFromNotify);
				intent.putExtra(DATE_TAG, dateTag);			
				
				startActivity(intent);

				gotoInAnim();

			}
		});
		
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		LogUtil.e("jife", ("isFromNotify:" +isFromNotify));	
		
		if(isFromNotify){
			String dataId = IntentUtil.getIntentStringByKey(getIntent(), "dateTag");
			// Falls back to 1 when the extra is empty or not an integer, because the parse error
			// is swallowed. For example, "3" gives 3 and "abc" leaves 1.
			dateTag =1;
			if(!TextUtils.isEmpty(dataId)){
				try {
					dateTag = Integer.parseInt(dataId);
				} catch (Exception e) {
					
				}
			}
				
			// The notify_type extra is passed to NotificationUtil.cancelId, so the notification
			// that opened this screen is cancelled by that number.
			int notifyType = IntentUtil.getIntentIntByKey(getIntent(), "notify_type");
			NotificationUtil.cancelId(this, notifyType);	
			LogUtil.e("jife", "=notifyType="+notifyType);
			LogUtil.e("jife", "=dateTag="+dateTag);

		} else {
			dateTag = 1;
		}
	}
	
	@Override
	public void onBackPressed() {
		// If MainActivity is already tracked, finishing is enough to return to it. Otherwise it is
		// started before finishing, so back never leaves the user without the main screen.
		if (AppManager.getAppManager().findActivity(MainActivity.class)) {
			this.finish();
			exitAnim();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			exitAnim();
		}		
	}


	/**
	 * @类名 ：列表实体信息
	 */
	public class RankMainItem {
		int tag;
		String groupTitle;
		String title;

		public RankMainItem(int tag, String groupTitle, String title) {
			this.tag = tag;
			this.groupTitle = groupTitle;
			this.title = title;
		}

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}

		public String getGroupTitle() {
			return groupTitle;
		}

		public void setGroupTitle(String groupTitle) {
			this.groupTitle = groupTitle;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	RankMainListAdapter adapter;

	class RankMainListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rankMainItems.size();
		}

		@Override
		public Object getItem(int position) {
			return rankMainItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The click handler works from position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The holder is stored as the row's tag, so recycled rows skip the findViewById
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(RankMainActivity.this)
						.inflate(R.layout.rank_main_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.tvFunTitle = (TextView) convertView
						.findViewById(R.id.tvFunTitle);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RankMainItem rankMainItem = rankMainItems.get(position);

			holder.tvFunTitle.setText(rankMainItem.getTitle());

			// Visibility is set in both branches because a recycled row may still show the header
			// it had at an earlier position.
			if (isNeedShowCategory(position)) {
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(rankMainItem.getGroupTitle());

			} else {
				holder.tvCatalog.setVisibility(View.GONE);
			}

			return convertView;
		}

		// 分组标题只在每组第一项显示
		private boolean isNeedShowCategory(int position) {
			// Position 0 always shows its header. Otherwise a row hides it when its group title
			// equals the previous row's, or when either item or title is null. For example,
			// position 4 (CRM) follows position 3 (工作), so it shows. Position 5 follows another
			// CRM row, so it hides.
			boolean needShow = true;
			if (position != 0) {
				if (position < 0) {
					needShow = false;
				} else {
					// This reaches the list through the outer adapter field, which is the instance
					// onCreate assigned before binding.
					RankMainItem currentEntity = (RankMainItem) adapter
							.getItem(position);
					RankMainItem preEntity = (RankMainItem) adapter
							.getItem(position - 1);
					if (currentEntity == null || preEntity == null) {
						needShow = false;
					} else {
						String currentCategory = currentEntity.getGroupTitle();
						String preCategory = preEntity.getGroupTitle();
						if (preCategory == null || currentCategory == null) {
							needShow = false;
						} else {
							if (currentCategory.equals(preCategory)) {
								needShow = false;
							}
						}
					}

				}
			}
			return needShow;
		}

		class ViewHolder {
			TextView tvCatalog;
			TextView tvFunTitle;
		}
	}

}
