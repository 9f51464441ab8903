/*
 * Fills a ListView whose first row is a header view supplied by the caller, followed by one row
 * per approval. Position 0 is the header and any later position p maps to approvals.get(p - 1), so
 * getCount, getItem and getView all apply the same one-row offset. Each approval row shows the
 * approver's name, the last letter of that name, the remark, the formatted creation time and the
 * avatar.
 */
package com.bravania.android.activity.report.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.Approval;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonViewUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.List;

public class ReportApprListDataAdapter extends BaseAdapter {

	/**
	 * Two view types keep the header apart from the approval rows: ListView only hands back a
	 * convertView of the same type, so the header is never rebound as an approval row.
	 */
	private static final int VIEW_TYPE_1 = 0;
	private static final int VIEW_TYPE_2 = 1;

	Context context;
	// data
	List<Approval> approvals;
	View headerView;

	public ReportApprListDataAdapter(Context context,
			List<Approval> approvals, View headerView) {
		this.context = context;
		this.approvals = approvals;
		this.headerView = headerView;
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
	public int getCount() {
		// One extra row for the header; with three approvals the list has four rows and position 2
		// shows approvals.get(1).
		return approvals.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			// The header has no backing item, so position 0 returns null.
			return null;
		}
		return approvals.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case VIEW_TYPE_1:
				// The same header instance is returned whenever it is needed instead of being
				// inflated.
				view = headerView;
				break;
			case VIEW_TYPE_2:
				view = LayoutInflater.from(context).inflate(
						R.layout.report_appr_listitem, null);
				holder = new ViewHolder();
				view.setTag(holder);

				holder.tvLastName = (TextView) view
						.findViewById(R.id.tvLastName);
				holder.tvApprNamer = (TextView) view
						.findViewById(R.id.tvApprNamer);
				holder.tvRemark = (TextView) view.findViewById(R.id.tvRemark);
				holder.tvApprDate = (TextView) view
						.findViewById(R.id.tvApprDate);
				holder.imgHeader = (RoundedImageView) view
						.findViewById(R.id.imgHeader);
				break;
			}
		} else {
			view = convertView;
			switch (type) {
			case VIEW_TYPE_2:
				holder = (ViewHolder) view.getTag();
				break;
			case VIEW_TYPE_1:
			default:
				break;
			}
		}

		switch (type) {
		case VIEW_TYPE_2:
			Approval approval = approvals.get(position - 1);
			if (approval.getUser() != null) {
				String nickName = approval.getUser().getNickname();
				holder.tvApprNamer.setText(nickName);
				// Shows the nickname's last character, with spaces removed, in upper case: "li
				// ming" gives "G". An empty nickname clears the field.
				nickName = nickName.replace(" ", "");
				holder.tvLastName.setText("");
				if (nickName.length() > 0) {
					holder.tvLastName.setText(nickName.substring(
							nickName.length() - 1).toUpperCase());
				}
			}
			holder.tvRemark.setText(approval.getRemark());

			// Without a creation time the date is cleared, so a recycled row does not keep the
			// previous approval's time.
			if (!TextUtils.isEmpty(approval.getCreated_at())) {
				CommonViewUtil.setTvCreatAtStyleAndValue(
						approval.getCreated_at(), holder.tvApprDate);
			} else {
				holder.tvApprDate.setText("");
			}

			User user = approval.getUser();
			CommonViewUtil.handlerUserCircularImage(user, holder.imgHeader,
					holder.tvLastName);
			break;
		case VIEW_TYPE_1:
		default:
			break;
		}
		return view;
	}

	static class ViewHolder {
		// 评论内容
		TextView tvRemark;
		// 评论时间
		TextView tvApprDate;
		// 评论人名
		TextView tvApprNamer;
		// 评论人头像首字母
		TextView tvLastName;
		// 评论人头像
		RoundedImageView imgHeader;
	}
}
