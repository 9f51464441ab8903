/*
 * Renders a caller-supplied list of LeftMenuItem entries as rows with an icon, a title and an
 * unread-count badge. The constructor keeps the caller's list reference rather than copying it, so
 * the caller can change items in place and call notifyDataSetChanged to refresh the rows.
 */
package com.bravania.android.activity.mainui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.R;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {
	Context context;
	List<LeftMenuItem> leftMenuItems = new ArrayList<LeftMenuItem>();

	public LeftMenuAdapter(Context context, List<LeftMenuItem> leftMenuItems) {
		this.context = context;
		this.leftMenuItems = leftMenuItems;

	}

	@Override
	public int getCount() {
		return leftMenuItems.size();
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
		ViewHolder holder = null;
		// A new row is inflated and its views are cached in a ViewHolder stored as the row's tag;
		// a recycled row reuses that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_left_listitem, null);
			holder = new ViewHolder();
			holder.imgRes = (ImageView) convertView.findViewById(R.id.imgRes);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvUnReadNum = (TextView) convertView
					.findViewById(R.id.tvUnReadNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/*
		 * 赋值
		 */
		LeftMenuItem leftMenuItem = leftMenuItems.get(position);
		holder.imgRes.setImageResource(leftMenuItem.getImgResId());
		holder.tvTitle.setText(leftMenuItem.getMenuTitle());
		// A count of 0 hides the badge; any other value is shown as text, so 3 shows "3". The
		// visibility is set in both branches because a recycled row may still be showing an old
		// badge.
		if (leftMenuItem.getNotifyNum() == 0) {
			holder.tvUnReadNum.setVisibility(View.GONE);
		} else {
			holder.tvUnReadNum.setVisibility(View.VISIBLE);
			holder.tvUnReadNum.setText(String.valueOf(leftMenuItem
					.getNotifyNum()));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgRes;
		TextView tvTitle;
		TextView tvUnReadNum;
	}

}
