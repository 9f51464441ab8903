/*
 * Feeds a ListView with a fixed header view at position 0 followed by one row per model, using the
 * same one-position offset as the comment adapter. Each row shows only the user's name, an initial
 * letter and an avatar. There is no content, date or reply button, and ViewHolder reuse works the
 * same way through the view tag.
 */
package com.bravania.android.activity.report.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.ReportCommentModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonViewUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.List;

public class ReportLikeListDataAdapter extends BaseAdapter {
	Context context;
	List<ReportCommentModel> commentModels;
	private static final int VIEW_TYPE_1 =0;
	private static final int VIEW_TYPE_2 =1;
	View headerView;
	public ReportLikeListDataAdapter(Context context,List<ReportCommentModel> commentModels,View headerView){
		this.context=context;
		this.commentModels=commentModels;
		this.headerView=headerView;
	}
	@Override
	public int getItemViewType(int position) {
		return position==0?VIEW_TYPE_1:VIEW_TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getCount() {
		// One extra row is added for the header, so an empty list still yields one row.
		return commentModels.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the header view, and position n returns commentModels.get(n-1).
		return position==0?headerView:commentModels.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type=getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case VIEW_TYPE_1:
				// The header is used directly rather than inflated, and it is never rebound.
				convertView =headerView;
				break;
			case VIEW_TYPE_2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.report_like_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvApprNamer = (TextView) convertView
						.findViewById(R.id.tvApprNamer);

				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				
				break;
			}
		} else {
			switch (type) {
			case VIEW_TYPE_1:
				
				break;
			case VIEW_TYPE_2:
				// Recycled rows are always type 1 here, since ListView keeps the two view types in
				// separate recycle pools.
				holder = (ViewHolder) convertView.getTag();
				break;
			}

		}
		switch (type) {
		case VIEW_TYPE_1:
			
			break;
		case VIEW_TYPE_2:
			final ReportCommentModel approval = commentModels.get(position-1);
			if(approval.getUser()!=null){
				String nickName= approval.getUser().getNickname();
				holder.tvApprNamer.setText(nickName);
				// Spaces are removed and the final character is uppercased. For example, "bo chen"
				// shows "N". The initial is blanked first so an empty name leaves no stale letter.
				nickName= nickName.replace(" ", "");
				holder.tvLastName.setText("");
				if(nickName.length()>0){
					holder.tvLastName.setText(nickName.substring(nickName.length()-1).toUpperCase());
				}
			}
			
			final User user=approval.getUser();
			// The avatar view and the initial view are passed to CommonViewUtil together for the
			// same user, who may be null.
			CommonViewUtil.handlerUserCircularImage(user,
					holder.imgHeader, holder.tvLastName);
			break;
		default :
			break;
		}
		return convertView;
	}
	static class ViewHolder {
		RoundedImageView imgHeader;
		TextView tvApprNamer;
		TextView tvLastName;
	}
}
