/*
 * Lists the cities of the province whose id arrives as PID, showing PNAME as the title, and
 * returns the tapped city to the caller. The list is looked up in City.getCityMap() by that id.
 * The inner adapter keeps a position-to-selected map that decides which row shows its check image.
 * Picking a row marks it, puts CID and CNAME into a RESULT_OK intent and closes the screen at
 * once, so no confirm step is used.
 */
package com.bravania.android.activity.customer.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.common.City;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListActivity extends BaseActivity implements View.OnClickListener {

	public static final String PID = "PID";
	public static final String PNAME = "PNAME";
	public static final String CID = "CID";
	public static final String CNAME = "CNAME";

	SelectedDataAdapter adapter;
	BottomSubmitView bottomSubmit;
	ListView lvDatas;

	String pid = ""; // 外界传递的父ID (省ID)
	String pname = "";// 外界传递的父的名
	List<City> cities = new ArrayList<City>();

	/**
	 * Written on each tap.
	 */
	int selPosition = 0;// 默认选中的Item

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_selectedlist);
		initViews();
		setLisetner();
		getIntentData();
	}

	private void initViews() {
		lvDatas = (ListView) findViewById(R.id.lvDatas);
		lvDatas.setDividerHeight(0);
		bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
		// Hidden because a tap already returns the result and closes the screen.
		bottomSubmit.setVisibility(View.GONE);
	}

	private void setLisetner() {
		setImgBtnLeftListenr(this);
		bottomSubmit.setTextAndListener(R.string.btnOK, this);
		setImgBtnRightistenr(this);
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selPosition = arg2;
				// Clearing every flag before setting the tapped one keeps at most one row marked.
				adapter.initSelectedMapfalse();
				adapter.putPosSelected(arg2, true);
				Intent intent = new Intent();
				intent.putExtra(CID, cities.get(arg2).getCityId());
				intent.putExtra(CNAME, cities.get(arg2).getCityName());
				setResult(RESULT_OK, intent);
				finish();
				exitAnim();

			}
		});
	}

	private void getIntentData() {
		pid = getIntentStringByKey(PID);
		pname = getIntentStringByKey(PNAME);
		setTitle(pname);
		// With an empty PID the list stays empty, and the adapter shows no rows.
		if (!TextUtils.isEmpty(pid)) {
			cities = City.getCityMap().get(pid);
		}

		// The adapter must be created after cities is assigned, because its constructor copies
		// each city's isSelected flag by index.
		adapter = new SelectedDataAdapter();
		lvDatas.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	class SelectedDataAdapter extends BaseAdapter {
		HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

		public HashMap<Integer, Boolean> getSelectedMap() {
			return selectedMap;
		}

		public SelectedDataAdapter() {
			initSelectedMap();
		}

		/**
		 * Copies the model's selected flags into the map, so a city already flagged shows its
		 * check image when the list first appears.
		 */
		public void initSelectedMap() {
			selectedMap.clear();
			for (int i = 0; i < cities.size(); i++) {
				selectedMap.put(i, cities.get(i).isSelected());
			}
		}

		/**
		 * Resets the map to false for every current city index.
		 */
		public void initSelectedMapfalse() {
			selectedMap.clear();
			for (int i = 0; i < cities.size(); i++) {
				selectedMap.put(i, false);
			}
		}

		public void putPosSelected(int postion, boolean isSeleted) {
			selectedMap.put(postion, isSeleted);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cities.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CityListActivity.this).inflate(
						R.layout.common_selectedlist_item, null);
				convertView.setTag(holder);

				holder.tvSelectItemName = (TextView) convertView
						.findViewById(R.id.tvSelectItemName);
				holder.imgSelected = (ImageView) convertView
						.findViewById(R.id.imgSelected);
			} else {
				LogUtil.d("jife", "===convertView.getTag()=====");
				holder = (ViewHolder) convertView.getTag();
			}

			City item = cities.get(position);
			holder.tvSelectItemName.setText(item.getCityName());

			// Rows without an entry in the map keep whatever check image state the recycled view
			// already had.
			if (selectedMap.get(position) != null) {
				if (selectedMap.get(position)) {
					holder.imgSelected.setVisibility(View.VISIBLE);
				} else {
					holder.imgSelected.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvSelectItemName;
			ImageView imgSelected;
		}

	}

}
