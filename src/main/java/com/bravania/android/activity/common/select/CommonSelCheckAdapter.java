/*
 * List adapter over SelCheckModel items that shows each chosen entry as a label with an avatar
 * area. Type 1 entries show a group name and its last character. Type 2 entries show a user's
 * nickname and leave the avatar and badge to CommonViewUtil. Rows are reused through a ViewHolder
 * kept in the view tag.
 */
package com.bravania.android.activity.common.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.SelCheckModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommonSelCheckAdapter extends BaseAdapter {
    
    Context context;
    
    /**
     * The constructor replaces this list with the caller's list by reference, so callers change
     * that list and then notify; a null list makes getCount throw.
     */
    List<SelCheckModel> selCheckModels = new ArrayList<SelCheckModel>();

    public CommonSelCheckAdapter(Context context, List<SelCheckModel> selCheckModels) {
        this.context = context;
        this.selCheckModels = selCheckModels;
    }

    @Override
    public int getCount() {
        return selCheckModels.size();
    }

    @Override
    public Object getItem(int position) {
        return selCheckModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
    	
    	if (convertView == null) {
    		convertView = LayoutInflater.from(context).inflate(R.layout.common_select_hlvitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.tvSelectedValue = (TextView) convertView.findViewById(R.id.tvSelectedValue);
			holder.imgHeader = (RoundedImageView) convertView.findViewById(R.id.imgHeader);
			holder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	SelCheckModel selUserModel = selCheckModels.get(position);
    	int type = selUserModel.getType();
    	LogUtil.d("selectdebug", "sel type" + type);
    	// 1: 选中的是组，2: 选中的是用户
    	if (type == 1) {
    	    // When the group model is null, the reused row keeps whatever the previous binding
    	    // wrote.
    	    if (selUserModel.getGroupModel() != null) {
    	        String groupName = selUserModel.getGroupModel().getGroupName();
    	        holder.tvSelectedValue.setText(groupName);
                // For example "Sales" gives "s". Unlike the user rows, the text is neither
                // stripped of spaces nor upper-cased.
                holder.tvLastName.setText(groupName.isEmpty() ? "" : groupName.substring(groupName.length() - 1));
            }
        } else if (type == 2) {
            if (selUserModel.getUser() != null) {
                CommonViewUtil.handlerUserCircularImage(selUserModel.getUser(), holder.imgHeader, holder.tvLastName);
                holder.tvSelectedValue.setText(selUserModel.getUser().getNickname());
            }
        }
        return convertView;
    }
    
    class ViewHolder {
        RoundedImageView imgHeader;
        TextView tvSelectedValue;
        TextView tvLastName;
    }

}
