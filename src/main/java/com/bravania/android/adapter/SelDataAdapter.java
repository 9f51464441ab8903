/*
 * Backs a single-choice list. Each row shows an item's getTypeStr() text and a check icon that is
 * visible only when that item's selected flag is set. The flags live on the SelectDialogItem
 * objects of the caller's list, which the constructor keeps by reference, so the init methods
 * change that list directly. None of them calls notifyDataSetChanged, so the view shows the change
 * only after a refresh.
 */
package com.bravania.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.SelectDialogItem;

import java.util.ArrayList;
import java.util.List;

public class SelDataAdapter extends BaseAdapter {
	Context context;
	List<SelectDialogItem> selItems = new ArrayList<SelectDialogItem>();

	public SelDataAdapter(Context context, List<SelectDialogItem> selItems) {
		this.context = context;
		this.selItems = selItems;
	}

	/**
	 * Clears every flag and marks index 0. An empty list throws IndexOutOfBoundsException after
	 * the loop.
	 */
	public void initFirstSeleted() {
		for (SelectDialogItem selItem : selItems) {
			selItem.setSelected(false);
		}
		selItems.get(0).setSelected(true);
	}

	/**
	 * Works like initFirstSeleted for a chosen index; pos must be in 0..size-1.
	 */
	public void initPosSeleted(int pos) {
		for (SelectDialogItem item : selItems) {
			item.setSelected(false);
		}
		selItems.get(pos).setSelected(true);
	}

	/**
	 * 重置选择状态
	 */
	public void initAllFalse() {
		for (SelectDialogItem item : selItems) {
			item.setSelected(false);
		}
	}

	@Override
	public int getCount() {
		return this.selItems.size();
	}

	@Override
	public SelectDialogItem getItem(int position) {
		return selItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	class ViewHolder {
		TextView tvName;
		ImageView imgCheck;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popup_layout_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.imgCheck = (ImageView) convertView
					.findViewById(R.id.imgCheck);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SelectDialogItem item = this.selItems.get(position);
		holder.tvName.setText(item.getTypeStr());
		if (item.isSelected()) {
			holder.imgCheck.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE keeps the icon's space in the layout, while VISIBLE shows the check.
			holder.imgCheck.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
