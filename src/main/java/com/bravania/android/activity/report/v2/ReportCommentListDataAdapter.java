/*
 * Feeds a ListView with one fixed header view at position 0 followed by one row per comment model,
 * so getCount, getItem and getItemViewType all shift positions by one and row p reads
 * commentModels.get(p-1). getView reuses recycled comment rows through a ViewHolder stored in the
 * view tag, then fills in the commenter's name, an initial letter, the content, the date and the
 * avatar. Each row's reply button calls back into ReportDetailActivity when that activity is the
 * adapter's context.
 */
package com.bravania.android.activity.report.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.ReportCommentModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonViewUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.List;

public class ReportCommentListDataAdapter extends BaseAdapter {
	Context context;
	List<ReportCommentModel> commentModels;
	/**
	 * Type 0 is the header and type 1 is a comment row. Because getViewTypeCount returns 2,
	 * ListView recycles each type separately, so a recycled type-1 view always carries a
	 * ViewHolder tag.
	 */
	private static final int VIEW_TYPE_1 =0;
	private static final int VIEW_TYPE_2 =1;
	View headerView;
	public ReportCommentListDataAdapter(Context context,List<ReportCommentModel> commentModels,View headerView){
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
		// The extra row is the header, so an empty list still shows one row. For example, 3
		// comments give 4 rows.
		return commentModels.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 yields the header view itself. Position 2 yields commentModels.get(1).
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
				// The header is the supplied view as is, not inflated, and it needs no binding
				// later.
				convertView =headerView;
				break;
			case VIEW_TYPE_2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.report_comment_listitem, null);
				holder = new ViewHolder();
				// The tag is set before the fields are found, which is fine because it is the same
				// holder object that is filled in just below.
				convertView.setTag(holder);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvApprNamer = (TextView) convertView
						.findViewById(R.id.tvApprNamer);
				holder.tvRemark = (TextView) convertView
						.findViewById(R.id.tvRemark);
				holder.tvApprDate = (TextView) convertView
						.findViewById(R.id.tvApprDate);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.btnReply=(Button)convertView.findViewById(R.id.btnReply);
				break;
			}
		} else {
			switch (type) {
			case VIEW_TYPE_1:
				
				break;
			case VIEW_TYPE_2:
				holder = (ViewHolder) convertView.getTag();
				break;
			}

		}
		switch (type) {
		case VIEW_TYPE_1:
			
			break;
		case VIEW_TYPE_2:
			// This undoes the header offset, so position 1 reads the first comment.
			final ReportCommentModel approval = commentModels.get(position-1);
			if(approval.getUser()!=null){
				String nickName= approval.getUser().getNickname();
				holder.tvApprNamer.setText(nickName);
				// Spaces are stripped and the last remaining character is uppercased as the
				// initial. For example, "ann lee" becomes "annlee" and shows "E". The initial is
				// cleared first so a recycled row with an empty name shows no stale letter.
				nickName= nickName.replace(" ", "");
				holder.tvLastName.setText("");
				if(nickName.length()>0){
					holder.tvLastName.setText(nickName.substring(nickName.length()-1).toUpperCase());
				}
			}
			
			holder.tvRemark.setText(approval.getContent());
			// A null or empty timestamp blanks the date, so a recycled row never keeps the
			// previous comment's date.
			if (!TextUtils.isEmpty(approval.getCreated_at()))
				CommonViewUtil.setTvCreatAtStyleAndValue(
						approval.getCreated_at(), holder.tvApprDate);
			else
				holder.tvApprDate.setText("");
			final User user=approval.getUser();
			CommonViewUtil.handlerUserCircularImage(user,
					holder.imgHeader, holder.tvLastName);
			
			// A new listener replaces the one from the row's earlier binding. It captures this
			// comment's id and user, passing an empty name when the user is null, and does nothing
			// when the context is not ReportDetailActivity.
			holder.btnReply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					if(context instanceof ReportDetailActivity){
						ReportDetailActivity activity=(ReportDetailActivity)context;
						activity.gotoCommentReply(approval.getId(),user!=null?user.getNickname():"");
					}
					
				}
			});
			
			
			break;
		default :
			
			break;
		}
		
		return convertView;
	}
	static class ViewHolder {
		Button btnReply;
		RoundedImageView imgHeader;
		TextView tvApprNamer;
		TextView tvLastName;
		TextView tvRemark;
		TextView tvApprDate;
	}
}
