/*
 * Backs a popup menu list where each SelectDialogItem shows its type text, in green when selected
 * and black otherwise. Selection is stored on the items themselves, so the caller's list and the
 * adapter share it; initFirstSeleted and initAllFalse reset it, and the caller must call
 * notifyDataSetChanged to redraw.
 */
package com.bravania.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.SelectDialogItem;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuListAdapter extends BaseAdapter {

	Context context;
	List<SelectDialogItem> selItems = new ArrayList<SelectDialogItem>();
	int selectedTextColor;

	/**
	 * Clears every item and then marks index 0, so it needs a non-empty list; on an empty list
	 * get(0) throws IndexOutOfBoundsException.
	 */
	public void initFirstSeleted() {
		for (SelectDialogItem selItem : selItems) {
			selItem.setSelected(false);
		}
		selItems.get(0).setSelected(true);

	}

	public void initAllFalse() {
		for (SelectDialogItem item : selItems) {
			item.setSelected(false);
		}
	}

	public PopupMenuListAdapter(Context context, List<SelectDialogItem> selItems) {
		this.context = context;
		this.selItems = selItems;
		// The selected color is read once here from the greenColor resource and reused for every
		// row.
		selectedTextColor = context.getResources().getColor(R.color.greenColor);
	}

	@Override
	public int getCount() {

		return selItems.size();
	}

	@Override
	public SelectDialogItem getItem(int position) {
		return selItems.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popupmenu_layout_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectDialogItem item = selItems.get(position);
		holder.tvName.setText(item.getTypeStr());

		// Both branches set the color so a recycled row never keeps the previous row's selected
		// color.
		if (item.isSelected()) {
			holder.tvName.setTextColor(selectedTextColor);
		} else {
			holder.tvName.setTextColor(android.graphics.Color.BLACK);
		}
		return convertView;

	}

	class ViewHolder {
		TextView tvName;

	}

}
