/*
 * Renders each department in the activity's deps list as a row showing its name, reusing inflated
 * rows through a ViewHolder kept in the view's tag. It keeps the caller's list rather than a copy,
 * so the count and the contents follow whatever the activity puts in it.
 */
package com.bravania.android.activity.setting.dep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.Dep;

import java.util.ArrayList;
import java.util.List;

public class DepListAdapter extends BaseAdapter {

	List<Dep> deps=new ArrayList<Dep>();
	Context context;
	public DepListAdapter(Context context,List<Dep> deps) {
		this.context=context;
		// Replaces the empty list from the field initializer with the caller's list, so later
		// changes by the activity show here after notifyDataSetChanged.
		this.deps=deps;
	}

	@Override
	public int getCount() {
		return deps.size();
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
		// A new row is inflated only when no recycled view is offered; otherwise the cached holder
		// avoids repeated findViewById lookups.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dep_listitem, null);
			holder.lyItemRoot=convertView.findViewById(R.id.tvDepName);
			holder.tvDepName=(TextView)convertView.findViewById(R.id.tvDepName);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Dep dep = deps.get(position);
		holder.tvDepName.setText(dep.getName());
		return convertView;
	}

	class ViewHolder{
		View lyItemRoot;
		TextView tvDepName;
	}
}
