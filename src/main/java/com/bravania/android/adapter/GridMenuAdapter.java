/*
 * Shows each FunItemModel as a grid cell with its icon resource and title, inflating
 * work_fastadd_dialog_item once per cell and recycling it through a ViewHolder tag.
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
import com.bravania.android.model.FunItemModel;

import java.util.ArrayList;
import java.util.List;

public class GridMenuAdapter extends BaseAdapter {
	Context context;
	List<FunItemModel> funItemModels = new ArrayList<FunItemModel>();

	public GridMenuAdapter(Context context, List<FunItemModel> funItemModels) {
		super();
		this.context = context;
		this.funItemModels = funItemModels;
	}

	@Override
	public int getCount() {
		// One cell per model; the list is held by reference, so changes to the caller's list show
		// up after notifyDataSetChanged.
		return funItemModels.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed, so a position maps to a model only through funItemModels.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		ImageView imgFun;
		TextView tvFunTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.work_fastadd_dialog_item, null);
			holder = new ViewHolder();
			holder.imgFun = (ImageView) convertView.findViewById(R.id.imgFun);
			holder.tvFunTitle = (TextView) convertView
					.findViewById(R.id.tvFunTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The model is looked up by position on every bind, so a recycled cell always shows the
		// model at its current position.
		FunItemModel funItemModel = funItemModels.get(position);
		holder.imgFun.setImageResource(funItemModel.getImgResId());
		holder.tvFunTitle.setText(funItemModel.getFunItemTitle());
		return convertView;
	}

}
