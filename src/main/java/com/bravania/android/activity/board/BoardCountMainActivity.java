/*
 * Shows a grid of 19 identical cells, each inflated from the board_workcount_griditem layout; the
 * adapter binds no data to them.
 */
package com.bravania.android.activity.board;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;

public class BoardCountMainActivity extends BaseActivity{
	
	
	
	GridView gvDatas;
	
	BoardGridAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.board_workcount_main);
		
		gvDatas = (GridView) findViewById(R.id.gvDatas);

		adapter = new BoardGridAdapter(this);
		gvDatas.setAdapter(adapter);
	}
	
	
	class BoardGridAdapter extends BaseAdapter{
		
		Context context;
		
		public BoardGridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count is fixed, so the grid size changes only here; no data source backs the
			// cells.
			return 19;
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
			// Inflates only when the grid passes no recycled view; a recycled cell is returned as
			// it is because every cell is the same.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.board_workcount_griditem, null);
				
			}
			
			return convertView;
		}
		
		
	}
	
	

}
