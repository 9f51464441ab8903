/*
 * Shows a list of provinces and, when one is tapped, marks it and opens CityListActivity with that
 * province's id and name under request code 110. When the city screen comes back with RESULT_OK,
 * this screen returns its own result with the chosen city id and name from that reply and the
 * province at selPosition, then finishes. selPosition ties the tap to the later result and is kept
 * across recreation through the saved instance state. The bottom submit bar is hidden, so a row
 * tap is the only way to choose.
 */
package com.bravania.android.activity.customer.common;

import android.content.Intent;
import android.os.Bundle;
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
import com.bravania.android.model.common.Province;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;
import com.oblatro.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公共默认布局 省份列表
 * 
 */
public class ProvinceListActivity extends BaseActivity implements
		View.OnClickListener {
	ListView lvDatas;
	BottomSubmitView bottomSubmit;

	List<Province> provinces = new ArrayList<Province>();  
 	SelectedDataAdapter adapter;
	 /**
	  * Index into provinces of the last tapped row, read again in onActivityResult to pick the
	  * province to return. It defaults to 0, so the first province is used if no row was tapped in
	  * this instance.
	  */
	 int selPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_selectedlist);
		initViews();
		setLisetner();
		// Only the index is restored; the adapter's check marks are rebuilt from each Province's
		// own isSelected flag in initViews.
		if (savedInstanceState != null) {
			selPosition = savedInstanceState.getInt("selPosition", 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selPosition", selPosition);
	}

	private void initViews() {
     	setTitle("省份");
		lvDatas = (ListView) findViewById(R.id.lvDatas);
		lvDatas.setDividerHeight(0);
		bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
		bottomSubmit.setVisibility(View.GONE);
		// Must run before the adapter is built, because the adapter constructor fills selectedMap
		// from the current provinces list.
		provinces=Province.getProviceList();
 		adapter = new SelectedDataAdapter();
		lvDatas.setAdapter(adapter);

	}

 	private void setLisetner() {
 		setImgBtnLeftListenr(this);
		bottomSubmit.setTextAndListener(R.string.btnOK, this);
		setImgBtnRightistenr(this);

 		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {					 	
				selPosition=position;
				// Clears every mark before setting the tapped one, so only one row shows the
				// check; for example, tapping row 3 after row 1 leaves only row 3 marked.
				// putPosSelected refreshes the list.
				adapter.initSelectedMapfalse();
				adapter.putPosSelected(position, true);
 
				Intent intent = new Intent(ProvinceListActivity.this,CityListActivity.class);
 				intent.putExtra("PID", provinces.get(position).getId());
				intent.putExtra("PNAME", provinces.get(position).getName());
				// 110 must match the request code checked in onActivityResult, or the city choice
				// is never passed back.
				startActivityForResult(intent, 110);
				gotoInAnim();
 
			}
		});
		
	}

	class SelectedDataAdapter extends BaseAdapter{
		/**
		 * 保存每个位置的选中状态
		 */
		HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

  		public SelectedDataAdapter() {
 			initSelectedMap();
		}

		public HashMap<Integer, Boolean> getSelectedMap() {
			return selectedMap;
		}

		public void initSelectedMap() {
			selectedMap.clear();
  			// Keys are positions 0 to size-1, matching getView's position argument; an empty list
  			// leaves the map empty.
  			for (int i = 0; i < provinces.size(); i++) {
				selectedMap.put(i,provinces.get(i).isSelected());
			}
		}

		public void initSelectedMapfalse() {
			selectedMap.clear();
  			for (int i = 0; i < provinces.size(); i++) {
				selectedMap.put(i,false);
			}
		}
		
		public void putPosSelected(int postion,boolean isSeleted) {
			selectedMap.put(postion, isSeleted);
 			notifyDataSetChanged();
		}
 
		@Override
		public int getCount() { 
			return provinces.size();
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
				convertView=LayoutInflater.from(ProvinceListActivity.this).inflate(R.layout.common_selectedlist_item, null);
				convertView.setTag(holder);

				holder.tvSelectItemName=(TextView) convertView.findViewById(R.id.tvSelectItemName);
				holder.imgSelected=(ImageView) convertView.findViewById(R.id.imgSelected);
			}else{
				LogUtil.d("jife", "===convertView.getTag()=====");
				holder=(ViewHolder) convertView.getTag();
			}
			Province item=provinces.get(position);
 			holder.tvSelectItemName.setText(item.getName());
			
    	 // A position with no entry leaves the check image as the recycled row view had it.
    	 if (selectedMap.get(position)!=null) { //选中
				 if (selectedMap.get(position)) {
					 holder.imgSelected.setVisibility(View.VISIBLE);
				 }else{
					 holder.imgSelected.setVisibility(View.INVISIBLE); 
				 }
			}
    	 
			return convertView;
		}

		class ViewHolder{
			TextView tvSelectItemName;
			ImageView imgSelected;
			
		}
		
	}
 	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or other result leaves this screen open so the user can pick again.
		if (resultCode==RESULT_OK && requestCode==110) {
			Intent intent=new Intent();
			intent.putExtra("CID", IntentUtil.getIntentStringByKey(data, "CID"));
			intent.putExtra("CNAME", IntentUtil.getIntentStringByKey(data, "CNAME"));
			// The province comes from the stored selPosition, not from the city screen's reply.
			intent.putExtra("PID", provinces.get(selPosition).getId());
			intent.putExtra("PNAME", provinces.get(selPosition).getName());
	 			setResult(RESULT_OK, intent);
   				finish();
				exitAnim();
   		}
 		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}

}
