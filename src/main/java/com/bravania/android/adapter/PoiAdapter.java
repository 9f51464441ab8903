/*
 * Lists Baidu map POI results with name and address, marking selected rows with a visible check
 * image. Selection is kept in selectedMap by list position rather than on the PoiInfo objects;
 * initSelectedMap resets every current position to false, and putPosSelected sets one entry and
 * redraws. Selecting a row does not clear the others, so single selection needs initSelectedMap
 * before putPosSelected.
 */
package com.bravania.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bravania.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiAdapter extends BaseAdapter {

	List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	/**
	 * Entries exist only for positions present when initSelectedMap last ran; positions added
	 * later read as null and show unselected.
	 */
	Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

	Context context;

	public PoiAdapter(Context context, List<PoiInfo> poiInfos) {
		this.context = context;
		this.poiInfos = poiInfos;
		initSelectedMap();
	}

	public void initSelectedMap() {
		selectedMap.clear();
		for (int i = 0; i < poiInfos.size(); i++) {
			selectedMap.put(i, false);
		}
	}

	/**
	 * Redraws at once so the check image follows the map, for example putPosSelected(2, true)
	 * shows the mark on the third row.
	 */
	public void putPosSelected(int postion, boolean isSeleted) {
		selectedMap.put(postion, isSeleted);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return poiInfos.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customer_common_poilistitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvAddress = (TextView) convertView
						.findViewById(R.id.tvAddress);
				holder.tvPoiName = (TextView) convertView
						.findViewById(R.id.tvPoiName);
				holder.imgSelected = (ImageView) convertView
						.findViewById(R.id.imgSelected);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PoiInfo poiInfo = poiInfos.get(position);
			holder.tvAddress.setText(poiInfo.address);
			holder.tvPoiName.setText(poiInfo.name);

			// The null check guards unboxing for positions with no entry; INVISIBLE keeps the
			// image's space so the row text does not shift.
			if (selectedMap.get(position) != null && selectedMap.get(position)) {
				holder.imgSelected.setVisibility(View.VISIBLE);
			} else {
				holder.imgSelected.setVisibility(View.INVISIBLE);
			}

		
		return convertView;
	}

	class ViewHolder {
		ImageView imgSelected;
		TextView tvPoiName;
		TextView tvAddress;

	}

}
