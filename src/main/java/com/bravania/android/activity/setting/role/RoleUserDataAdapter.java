/*
 * Draws users as list rows showing the name, a last initial, the joined role names and an avatar.
 * The adapter keeps the caller's list by reference, so the owner changes that list and then calls
 * notifyDataSetChanged. A thumbnail path is made absolute with GlobalConfig.BASE_URL and loaded
 * through the shared ImageLoader with the circular options from BaseApplication. Without a
 * thumbnail, a mask drawable is shown and the initial letter becomes visible instead.
 */
package com.bravania.android.activity.setting.role;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.RoleModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonViewUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class RoleUserDataAdapter extends BaseAdapter {
	List<User> users = new ArrayList<User>();
	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;

	public RoleUserDataAdapter(Context context, List<User> users) {
		this.context = context;
		// Stores the caller's list itself, not a copy, replacing the empty list from the field
		// initializer.
		this.users = users;
		this.imageLoader = ImageLoader.getInstance();
		displayImageOptions = BaseApplication.getUserCircularHeaderDisplayOptions();
	}

	@Override
	public int getCount() {
		return users.size();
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
					R.layout.role_username_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imgHeader = (RoundedImageView) convertView
					.findViewById(R.id.imgHeader);
			holder.tvLastName = (TextView) convertView
					.findViewById(R.id.tvLastName);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvRoleName = (TextView) convertView
					.findViewById(R.id.tvRoleName);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = users.get(position);
		String nickName = user.getNickname();
		holder.tvName.setText(nickName);
		nickName = nickName.replace(" ", "");
		// Cleared first so a recycled row does not keep the previous user's letter when the name
		// is empty or only spaces.
		holder.tvLastName.setText("");
		// Spaces were removed first, so the last visible character is used: a nickname 'ab c'
		// becomes 'abc' and shows 'C'.
		if (nickName.length() > 0) {
			holder.tvLastName.setText(nickName.substring(nickName.length() - 1)
					.toUpperCase());
		}

		List<RoleModel> roleModels = user.getRoles();
		int roleModelsSize = roleModels == null ? 0 : roleModels.size();
		if (roleModels != null && roleModelsSize > 0) {
			StringBuffer sb = new StringBuffer();
			// Names are joined with ';' between them and none after the last, so roles A and B
			// give 'A;B'.
			for (int i = 0; i < roleModelsSize; i++) {
				RoleModel roleModel = roleModels.get(i);
				sb.append(roleModel.getName());
				if (i != (roleModelsSize - 1)) {
					sb.append(";");
				}
			}
			holder.tvRoleName.setVisibility(View.VISIBLE);
			holder.tvRoleName.setText(sb.toString());
		} else {
			// INVISIBLE keeps the space the text takes in the layout.
			holder.tvRoleName.setVisibility(View.INVISIBLE);
		}

		if(user.getHeadimg() != null){
			if(!TextUtils.isEmpty(user.getHeadimg().getThumbs())){
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				String headUrlStr = user.getHeadimg().getThumbs();
				// A thumb path that does not already contain BASE_URL gets it as a prefix, so
				// '/h/1.jpg' becomes BASE_URL followed by '/h/1.jpg'.
				if(!headUrlStr.contains(GlobalConfig.BASE_URL)){
					StringBuffer sb = new StringBuffer();
					sb.append(GlobalConfig.BASE_URL);
					sb.append(headUrlStr);
					headUrlStr = sb.toString();
				}
				imageLoader.displayImage(headUrlStr, holder.imgHeader, displayImageOptions);
				// The initial is hidden when a picture is loaded and shown again in both fallbacks
				// below, which matters for recycled rows.
				holder.tvLastName.setVisibility(View.GONE);
			}else {
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.tvLastName.setVisibility(View.VISIBLE);
				holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}
		}else {
			CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
			holder.tvLastName.setVisibility(View.VISIBLE);
			holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
		}

		return convertView;
	}

	class ViewHolder {
		RoundedImageView imgHeader;
		TextView tvLastName, tvName, tvRoleName;
	}

}
