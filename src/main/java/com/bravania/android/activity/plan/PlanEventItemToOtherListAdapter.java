/*
 * Binds PlanEventItem records into list rows grouped by their owning user, with a header showing
 * that user's picture and nickname. getView reuses rows through a ViewHolder kept in the view's
 * tag and asks isNeedTitle whether a row's user differs from the row above; only then is the
 * header filled and shown. Each row also gets its title, struck through for any status other than
 * 2, plus the linked object's name, start time and remark icon. A user's items get a single header
 * only when they sit next to each other in the list.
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
import com.bravania.android.util.CommonViewUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PlanEventItemToOtherListAdapter extends BaseAdapter {

	/**
	 * The constructor puts the caller's list here, and every count and lookup reads it.
	 */
	List<PlanEventItem> planOtherEventItems = new ArrayList<PlanEventItem>();
	Context context;

	public PlanEventItemToOtherListAdapter(Context context,
			List<PlanEventItem> planOtherEventItems) {
		super();
		this.context = context;
		this.planOtherEventItems = planOtherEventItems;
	}

	@Override
	public int getCount() {
		return planOtherEventItems.size();
	}

	@Override
	public Object getItem(int position) {
		return planOtherEventItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only for a newly inflated row; recycled rows take them from
		// the tag, so each view below must be set again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.plan_event_toother_item, null);
			viewHolder = new ViewHolder();
			viewHolder.lyCatalog = convertView.findViewById(R.id.lyCatalog);
			viewHolder.imgHeader = (RoundedImageView) convertView
					.findViewById(R.id.imgHeader);
			viewHolder.imgTaskNewMsg = (ImageView) convertView
					.findViewById(R.id.imgTaskNewMsg);
			viewHolder.tvLastName = (TextView) convertView
					.findViewById(R.id.tvLastName);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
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
		PlanEventItem planEventItem = planOtherEventItems.get(position);
		// Header views are written only when the header is shown; a hidden header keeps what an
		// earlier item left in it.
		if (isNeedTitle(position)) {
			viewHolder.lyCatalog.setVisibility(View.VISIBLE);
			CommonViewUtil.handlerUserCircularImage(planEventItem.getUser(),
					viewHolder.imgHeader, viewHolder.tvLastName);
			viewHolder.tvUserName.setText(planEventItem.getUser().getNickname());
		}else{
			viewHolder.lyCatalog.setVisibility(View.GONE);
		}
		
		viewHolder.tvEnventItemTitle.setText(planEventItem.getTitle());
		// setFlags replaces all flags, so strike-through is added or cleared on every bind of a
		// recycled row.
		if (planEventItem.getStatus() == 2) {
			viewHolder.tvEnventItemTitle.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG);
		} else {
			viewHolder.tvEnventItemTitle.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// The name is shown without any prefix, and the line is hidden when the object is missing
		// or its name is empty.
		if (planEventItem.getObj() != null
				&& !TextUtils.isEmpty(planEventItem.getObj().getName())) {
			viewHolder.tvProName.setVisibility(View.VISIBLE);
			viewHolder.tvProName.setText(planEventItem.getObj().getName());
		} else {
			viewHolder.tvProName.setVisibility(View.GONE);
		}
		viewHolder.tvStartTime.setText(DateTimeUtil.parseAndFormatDataStr(
				planEventItem.getStart_time(), new SimpleDateFormat("HH:mm")));
		if (planEventItem.getIs_remark() == 1) {
			viewHolder.imgTaskNewMsg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgTaskNewMsg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Position 0 always starts a group; a later row starts one when its user's nickname differs
	 * from the row above, and a null nickname on either row hides the header. Nicknames A, A, B
	 * put headers on rows 0 and 2.
	 */
	boolean isNeedTitle(int position) {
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
		
		String str = planEntity.getUser().getNickname();
		String strUp = planUpEntity.getUser().getNickname();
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
	 * Holds one row's header and body views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvLastName;
		RoundedImageView imgHeader;
		TextView tvUserName;
		View lyCatalog;
		ImageView imgTaskNewMsg;
		TextView tvEnventItemTitle;
		TextView tvStartTime;
		TextView tvProName;
	}

}
