package com.bravania.android.activity.handler;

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

public class HandlerMenuListAdapter extends BaseAdapter {
	List<ZDOAHandlerMenuItem> handlerMenuItems = new ArrayList<ZDOAHandlerMenuItem>();
	Context context;
	public HandlerMenuListAdapter(Context context,List<ZDOAHandlerMenuItem> handlerMenuItems){
		this.context = context;
		this.handlerMenuItems= handlerMenuItems;
	}
	@Override
	public int getCount() {
		return handlerMenuItems.size();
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
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.zdoahandler_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imgHandler = (ImageView) convertView.findViewById(R.id.imgHandler);
			holder.tvHandlerItemStr = (TextView) convertView.findViewById(R.id.tvHandlerItemStr);
			holder.tvHandlerNum = (TextView) convertView.findViewById(R.id.tvHandlerNum);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ZDOAHandlerMenuItem menuItem = handlerMenuItems.get(position);

		holder.tvHandlerItemStr.setText(menuItem.getMenuStr());
		if(menuItem.getHandlerNum() == 0){
			holder.tvHandlerNum.setVisibility(View.GONE);
		}else{
			holder.tvHandlerNum.setText(String.valueOf(menuItem.getHandlerNum()));
			holder.tvHandlerNum.setVisibility(View.VISIBLE);
		}
		if(menuItem.getImgRes() == 0){
			holder.imgHandler.setVisibility(View.GONE);
		}else{
			holder.imgHandler.setVisibility(View.VISIBLE);
			holder.imgHandler.setImageResource(menuItem.getImgRes());
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView imgHandler;
		TextView tvHandlerItemStr;
		TextView tvHandlerNum;
	}
}
