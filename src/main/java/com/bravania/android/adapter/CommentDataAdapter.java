/*
 * Binds a list whose row 0 is a header view supplied by the caller and whose other rows each show
 * one NoticeComment, so adapter positions are one ahead of comment indexes. getView picks the row
 * type from getItemViewType and returns the header as it is. Comment rows are inflated once and
 * then recycled, with their child views cached in a ViewHolder tag. Each comment row then sets the
 * author's name and avatar, read state, source label and date, and the first comment row also
 * reveals the section title.
 */
package com.bravania.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.NoticeComment;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentDataAdapter extends BaseAdapter {

	/**
	 * Type 0 is the header row and type 1 a comment row; getViewTypeCount returns 2 so the list
	 * recycles each kind only into a row of the same kind.
	 */
	private static final int VIEW_TYPE_1 = 0;
	private static final int VIEW_TYPE_2 = 1;

	Context context;

	List<NoticeComment> comments = new ArrayList<NoticeComment>();

	View headerView;

	ImageLoader imageLoader;
	DisplayImageOptions defaultOptions;

	public CommentDataAdapter(Context context, List<NoticeComment> comments,
			View headerView) {
		super();
		this.context = context;
		this.comments = comments;
		this.headerView = headerView;
		imageLoader = ImageLoader.getInstance();
		defaultOptions = BaseApplication.getUserCircularHeaderDisplayOptions();
	}

	@Override
	public int getCount() {
		// One extra row for the header: 3 comments give a count of 4, and position 1 maps to
		// comments.get(0).
		return comments.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header row has no data item, so position 0 returns null.
		return position == 0 ? null : comments.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		View lyApprTitle;
		View lyDateSource;
		RoundedImageView imgHeader;
		TextView tvUserName;
		TextView tvComment, tvLastName;
		TextView tvDate, tvCommentTitleLable;
		TextView tvSource;

	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return VIEW_TYPE_1;
		} else {
			return VIEW_TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case VIEW_TYPE_1:
				// The header is used directly as the row, so type 0 has no holder and the later
				// bind switch skips it.
				convertView = headerView;
				break;
			case VIEW_TYPE_2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.notice_comment_item, null);

				holder = new ViewHolder();

				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);

				holder.tvCommentTitleLable = (TextView) convertView
						.findViewById(R.id.tvCommentTitleLable);

				holder.lyApprTitle = convertView.findViewById(R.id.lyApprTitle);
				holder.lyDateSource = convertView
						.findViewById(R.id.lyDateSource);

				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);

				holder.tvComment = (TextView) convertView
						.findViewById(R.id.tvComment);

				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tvDate);

				holder.tvSource = (TextView) convertView
						.findViewById(R.id.tvSource);

				convertView.setTag(holder);
				break;
			default:
				break;

			}
		} else {
			switch (type) {
			case VIEW_TYPE_2:
				// Recycled comment rows carry the ViewHolder that was set as their tag when they
				// were created.
				holder = (ViewHolder) convertView.getTag();
				break;
			default:
				break;

			}

		}

		switch (type) {
		case VIEW_TYPE_2:
			// Only the first comment row (position 1) shows the title section; every other row
			// hides it, which also resets recycled views that showed it before.
			if (position == 1) {
				if (holder.lyApprTitle != null
						&& holder.tvCommentTitleLable != null) {
					holder.lyApprTitle.setVisibility(View.VISIBLE);
					holder.tvCommentTitleLable.setVisibility(View.VISIBLE);
				}

			} else {
				if (holder.lyApprTitle != null
						&& holder.tvCommentTitleLable != null) {
					holder.lyApprTitle.setVisibility(View.GONE);
					holder.tvCommentTitleLable.setVisibility(View.GONE);
				}

			}
			NoticeComment comment = comments.get(position - 1);
			// With no author, the name and avatar views are cleared.
			if (comment.getAuthor() != null) {
				holder.tvUserName.setText(comment.getAuthor().getNickname());
				CommonViewUtil.handlerUserCircularImage(comment.getAuthor(),
						holder.imgHeader, holder.tvLastName);
			} else {
				holder.tvUserName.setText("");
				// Cancelling the pending load stops an earlier author's avatar from arriving in
				// this recycled view after it has been cleared.
				imageLoader.cancelDisplayTask(holder.imgHeader);
				holder.imgHeader.setImageDrawable(null);
				holder.tvLastName.setText("");
			}
			// A read flag of "1" shows the content in grey along with the date and source row; any
			// other non-null flag hides that row and shows a fixed red label instead of the
			// content.
			if (comment.getIs_read() != null) {
				if (comment.getIs_read().equals("1")) {
					holder.lyDateSource.setVisibility(View.VISIBLE);
					holder.tvComment.setTextColor(Color.parseColor("#5a5a5a"));
					holder.tvComment.setText(comment.getContent());
				} else {
					holder.lyDateSource.setVisibility(View.GONE);
					holder.tvComment.setTextColor(Color.RED);
					holder.tvComment.setText("未签收");
				}
			} else {
				holder.tvComment.setText(comment.getContent());
			}
			// The source label appears only when a source value is present, and its text is a
			// prefix followed by CommonUtil.getSourceStr's result.
			if (!TextUtils.isEmpty(comment.getSource())) {
				holder.tvSource.setVisibility(View.VISIBLE);
				holder.tvSource.setText("来自:"
						+ CommonUtil.getSourceStr(comment.getSource()));
			} else {
				holder.tvSource.setVisibility(View.GONE);
			}
			
			// The creation time wins over the send time: with both set, only created_at is
			// formatted, and with neither set the date view is hidden.
			if (comment.getCreated_at() != null
					&& !TextUtils.isEmpty(comment.getCreated_at())) {
				holder.tvDate.setVisibility(View.VISIBLE);
				CommonViewUtil.setTvCreatAtStyleAndValue(comment.getCreated_at(),
						holder.tvDate);

			} else if (comment.getSend_at() != null
					&& !TextUtils.isEmpty(comment.getSend_at())) {
				holder.tvDate.setVisibility(View.VISIBLE);
				CommonViewUtil.setTvCreatAtStyleAndValue(comment.getSend_at(),
						holder.tvDate);

			} else {
				holder.tvDate.setVisibility(View.GONE);

			}
			break;
		default:
			break;

		}

		return convertView;
	}
}
