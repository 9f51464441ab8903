/*
 * Binds a list of PlanEventItem records into list rows, reusing each row's views through a
 * ViewHolder kept in the view's tag. When category display is on, getView asks isNeedTitleDate or
 * isNeedTitleType whether a row starts a new group by comparing it with the row just above. The
 * isShowAllUnFinish flag can be set after construction; it chooses between grouping by start day
 * and grouping by status, and it also turns off strike-through on titles. Groups are found only
 * between neighbours, so a group gets a single header only when the list is already ordered by
 * that key.
 */
package com.bravania.android.activity.plan;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.plan.PlanEventItem;
import com.oblatro.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PlanEventItemListAdapter extends BaseAdapter {

	/**
	 * The constructor puts the caller's list here, so getCount and getView read that same list.
	 */
	List<PlanEventItem> planEventItems = new ArrayList<PlanEventItem>();
	Context context;
	/**
	 * When false, no group header is shown, whatever isShowAllUnFinish holds.
	 */
	boolean isNeedShowCategory;
	/**
	 * When true, headers group rows by start day and titles are never struck through; when false,
	 * headers group rows by status.
	 */
	boolean isShowAllUnFinish;

	public PlanEventItemListAdapter(Context context,
			List<PlanEventItem> planEventItems, boolean isNeedShowCategory) {
		super();
		this.context = context;
		this.planEventItems = planEventItems;
		this.isNeedShowCategory = isNeedShowCategory;
	}

	public boolean isShowAllUnFinish() {
		return isShowAllUnFinish;
	}

	/**
	 * Rows already on screen keep their old look until the adapter is asked to rebind them, for
	 * example through notifyDataSetChanged.
	 */
	public void setShowAllUnFinish(boolean isShowAllUnFinish) {
		this.isShowAllUnFinish = isShowAllUnFinish;
	}

	@Override
	public int getCount() {
		return planEventItems.size();
	}

	@Override
	public Object getItem(int position) {
		return planEventItems.get(position);
	}

	/**
	 * The position serves as the id, so ids follow list order and change when items move.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a newly inflated row looks up its child views; a recycled row gets them back from
		// its tag, so every view below must be set on each call or values from an earlier item
		// stay visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.plan_event_item, null);
			viewHolder.lyCatalog = convertView.findViewById(R.id.lyCatalog);
			viewHolder.tvCatalog = (TextView) convertView
					.findViewById(R.id.tvCatalog);
			viewHolder.imgTaskNewMsg = (ImageView) convertView
					.findViewById(R.id.imgTaskNewMsg);
			viewHolder.tvEnventItemTitle = (TextView) convertView
					.findViewById(R.id.tvEnventItemTitle);
			viewHolder.tvProName = (TextView) convertView
					.findViewById(R.id.tvProName);
			viewHolder.tvStartTime = (TextView) convertView
					.findViewById(R.id.tvStartTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PlanEventItem planEventItem = planEventItems.get(position);
		if (isNeedShowCategory) {
			// Day grouping: the header shows the start date as yyyy-MM-dd, always in the doing
			// colour.
			if (isShowAllUnFinish) {
				if (isNeedTitleDate(position)) {
					viewHolder.lyCatalog.setVisibility(View.VISIBLE);
					viewHolder.tvCatalog
							.setText(DateTimeUtil.parseAndFormatDataStr(
									planEventItem.getStart_time(),
									new SimpleDateFormat("yyyy-MM-dd")));
					viewHolder.tvCatalog.setTextColor(context.getResources()
							.getColor(R.color.doingTextColor));
				} else {
					viewHolder.lyCatalog.setVisibility(View.GONE);
				}
			} else {
				// Status grouping: status 2 gets its own label in the doing colour, and every
				// other status shares the second label in the done colour.
				if (isNeedTitleType(position)) {
					viewHolder.lyCatalog.setVisibility(View.VISIBLE);
					if (planEventItem.getStatus() == 2) {
						viewHolder.tvCatalog.setText("未完成");
						viewHolder.tvCatalog.setTextColor(context
								.getResources()
								.getColor(R.color.doingTextColor));
					} else {
						viewHolder.tvCatalog.setText("已完成");
						viewHolder.tvCatalog.setTextColor(context
								.getResources().getColor(R.color.doneTextColor));
					}
				} else {
					viewHolder.lyCatalog.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.lyCatalog.setVisibility(View.GONE);
		}

		viewHolder.tvEnventItemTitle.setText(planEventItem.getTitle());
		// setFlags replaces the whole flag set, so each branch writes anti-aliasing explicitly,
		// and strike-through is cleared again when a recycled row moves to a status-2 item.
		if (isShowAllUnFinish) {
			viewHolder.tvEnventItemTitle.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG);
		} else {
			if (planEventItem.getStatus() == 2) {
				viewHolder.tvEnventItemTitle.getPaint().setFlags(
						Paint.ANTI_ALIAS_FLAG);
			} else {
				viewHolder.tvEnventItemTitle.getPaint().setFlags(
						Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}

		// A missing linked object or an empty name hides this line; otherwise the name is shown
		// after a prefix.
		if (planEventItem.getObj() != null
				&& !TextUtils.isEmpty(planEventItem.getObj().getName())) {
			viewHolder.tvProName.setVisibility(View.VISIBLE);
			viewHolder.tvProName.setText("关联: "+planEventItem.getObj().getName());
		} else {
			viewHolder.tvProName.setVisibility(View.GONE);
		}
		viewHolder.tvStartTime.setText(DateTimeUtil.parseAndFormatDataStr(
				planEventItem.getStart_time(), new SimpleDateFormat("HH:mm")));
		// The new-message icon shows only when is_remark equals 1.
		if (planEventItem.getIs_remark() == 1) {
			viewHolder.imgTaskNewMsg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgTaskNewMsg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Position 0 always starts a group, and a later row starts one when its status label differs
	 * from the row above. Statuses 2, 2, 5 at positions 0 to 2 put headers on rows 0 and 2,
	 * because every status other than 2 maps to the same label.
	 */
	boolean isNeedTitleType(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		PlanEventItem planEntity = (PlanEventItem) this.getItem(position);
		PlanEventItem planUpEntity = (PlanEventItem) this
				.getItem(position - 1);
		if (planEntity == null || planUpEntity == null) {
			return false;
		}
		String str = null;
		if (planEntity.getStatus() == 2) {
			str = "未完成";
		} else {
			str = "已完成";
		}

		String strUp = null;
		if (planUpEntity.getStatus() == 2) {
			strUp = "未完成";
		} else {
			strUp = "已完成";
		}
		if (strUp == null || str == null) {
			return false;
		}
		if (str == strUp) {
			return false;
		}
		if (str.equals(strUp)) {
			return false;
		}
		return true;
	}

	/**
	 * Both start times are formatted as yyyy-MM-dd and compared as text, so items at different
	 * hours of one day share a header. If either time formats to null, no header is shown.
	 */
	boolean isNeedTitleDate(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		PlanEventItem planEntity = (PlanEventItem) this.getItem(position);
		PlanEventItem planUpEntity = (PlanEventItem) this
				.getItem(position - 1);
		if (planEntity == null || planUpEntity == null) {
			return false;
		}
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		String str = DateTimeUtil.parseAndFormatDataStr(
				planEntity.getStart_time(), sdfDate);
		String strUp = DateTimeUtil.parseAndFormatDataStr(
				planUpEntity.getStart_time(), sdfDate);
		if (strUp == null || str == null) {
			return false;
		}
		if (str == strUp) {
			return false;
		}
		if (str.equals(strUp)) {
			return false;
		}
		return true;
	}

	/**
	 * Holds one row's child views so that binding skips repeated findViewById lookups.
	 */
	static class ViewHolder {
		View lyCatalog;
		TextView tvCatalog;
		ImageView imgTaskNewMsg;
		TextView tvEnventItemTitle;
		TextView tvStartTime;
		TextView tvProName;
	}

}
