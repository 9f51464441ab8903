/*
 * Binds each leave request in a list to a row of apply_qj_item, caching the row's views in a
 * ViewHolder stored as the view's tag. The owner sets loadDataType and isNeedShowNoReadTip, which
 * decide whether approve/refuse buttons and the unread marker appear. Those buttons call
 * gotoApprActivity on the hosting activity, which must be an ApplyQJMainActivity or a
 * HandlerTabMainActivity; in any other context a tap does nothing.
 */
package com.bravania.android.activity.apply.qj;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.handler.HandlerTabMainActivity;
import com.bravania.android.model.ApplyQJListModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.TypesUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ApplyQJListDataAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this list with the caller's own list, so changes the caller makes
	 * show after notifyDataSetChanged.
	 */
	List<ApplyQJListModel> applyQJListModels = new ArrayList<ApplyQJListModel>();
	Context context;
	/**
	 * Only the value 2 changes anything here: it allows the approve/refuse options.
	 */
	int loadDataType;
	boolean isNeedShowNoReadTip;

	public void setNeedShowNoReadTip(boolean isNeedShowNoReadTip) {
		this.isNeedShowNoReadTip = isNeedShowNoReadTip;
	}

	public ApplyQJListDataAdapter(Context context,
			List<ApplyQJListModel> applyQJListModels, int loadDataType) {
		super();
		this.context = context;
		this.applyQJListModels = applyQJListModels;
		this.loadDataType = loadDataType;
	}

	public void setLoadDataType(int loadDataType) {
		this.loadDataType = loadDataType;
	}

	@Override
	public int getCount() {
		return applyQJListModels.size();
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
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered; recycled rows reuse their
		// holder, so each bound value is reset on every branch, e.g. tvSource is cleared when the
		// source is null.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apply_qj_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.lyAppr = convertView.findViewById(R.id.lyAppr);
			viewHolder.viewOpSpe = convertView.findViewById(R.id.viewOpSpe);
			viewHolder.lyOption = convertView.findViewById(R.id.lyOption);
			viewHolder.lyApprOK = convertView.findViewById(R.id.lyApprOK);
			viewHolder.lyApprRefuse = convertView.findViewById(R.id.lyApprRefuse);
			viewHolder.imgHeader = (RoundedImageView) convertView
					.findViewById(R.id.imgHeader);
			viewHolder.imgType = (ImageView) convertView
					.findViewById(R.id.imgType);
			viewHolder.tvLastName = (TextView) convertView
					.findViewById(R.id.tvLastName);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			viewHolder.tvCreateAt = (TextView) convertView
					.findViewById(R.id.tvCreateAt);
			viewHolder.tvSource = (TextView) convertView
					.findViewById(R.id.tvSource);
			viewHolder.tvBeginDate = (TextView) convertView
					.findViewById(R.id.tvBeginDate);
			viewHolder.tvEndDate = (TextView) convertView
					.findViewById(R.id.tvEndDate);
			viewHolder.tvQJReason = (TextView) convertView
					.findViewById(R.id.tvQJReason);
			viewHolder.tvApprLable = (TextView) convertView
					.findViewById(R.id.tvApprLable);
			viewHolder.tvApprUserName = (TextView) convertView
					.findViewById(R.id.tvApprUserName);
			viewHolder.imgUnReadTip = (ImageView)convertView.findViewById(R.id.imgUnReadTip);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ApplyQJListModel applyQJListModel = applyQJListModels
				.get(position);

		TypesUtil.setQJImgTypeByCategory(
				String.valueOf(applyQJListModel.getVac_type()),
				viewHolder.imgType);

		if (applyQJListModel.getUser() != null) {
			CommonViewUtil.handlerUserCircularImage(
					applyQJListModel.getUser(),
					viewHolder.imgHeader,
					viewHolder.tvLastName);
			viewHolder.tvUserName.setText(applyQJListModel.getUser()
					.getNickname());
		}
		
		CommonViewUtil.setTvCreatAtStyleAndValue(applyQJListModel.getCreated_at(),viewHolder.tvCreateAt);

		if (applyQJListModel.getSource() != null) {
			viewHolder.tvSource.setText("来自:"
					+ CommonUtil.getSourceStr(applyQJListModel.getSource()));
		} else {
			viewHolder.tvSource.setText("");
		}

		viewHolder.tvQJReason.setMaxLines(8);
		viewHolder.tvQJReason.setEllipsize(TextUtils.TruncateAt.END);
		viewHolder.tvQJReason.setText(applyQJListModel.getReason());
		viewHolder.tvBeginDate.setText(CommonUtil
				.parseDateStrMDEHM(applyQJListModel.getStart_time()));
		viewHolder.tvEndDate.setText(CommonUtil
				.parseDateStrMDEHM(applyQJListModel.getEnd_time()));

		// Approve/refuse options only for items awaiting the current user's approval
		if (loadDataType == 2
				&& applyQJListModel.getApproval() != null
				&& applyQJListModel
						.getApproval()
						.getUid()
						.equals(BaseApplication.getInstance().getUid())) {
			viewHolder.viewOpSpe.setVisibility(View.VISIBLE);
			viewHolder.lyOption.setVisibility(View.VISIBLE);
		} else {
			viewHolder.viewOpSpe.setVisibility(View.GONE);
			viewHolder.lyOption.setVisibility(View.GONE);
		}

		// Shows the pending approver if there is one, else the one who has already approved, else
		// nothing.
		if (applyQJListModel.getApproval() != null) {
			viewHolder.tvApprUserName.setText(applyQJListModel.getApproval()
					.getNickname());
		} else if (applyQJListModel.getApprovaled() != null) {
			viewHolder.tvApprUserName.setText(applyQJListModel.getApprovaled()
					.getNickname());
		} else {
			viewHolder.tvApprUserName.setText("");
		}

		// Listeners are rebuilt on every bind, so a recycled row acts on the request it now shows.
		viewHolder.lyApprOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoCommonAddCommentActivity(applyQJListModel.getId() , "ok" , applyQJListModel.getFlow_branch_id());
			}
		});

		viewHolder.lyApprRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoCommonAddCommentActivity(applyQJListModel.getId() , "return" , applyQJListModel.getFlow_branch_id());
			}
		});
		
		// The marker shows only when the owner enabled it and is_remark is positive.
		if(isNeedShowNoReadTip){
			if(applyQJListModel.getIs_remark()>0){
				viewHolder.imgUnReadTip.setVisibility(View.VISIBLE);
			}else {
				viewHolder.imgUnReadTip.setVisibility(View.GONE);
			}
		}else {
			viewHolder.imgUnReadTip.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 通过flow_id跳转到同意 拒绝审批页面
	 * @param id
	 * @param result
	 * @param flowId
	 */
	private void gotoCommonAddCommentActivity(String id,String result ,int flowId){
		// The HandlerTabMainActivity variant takes an extra leading argument, 3; both pass on the
		// id, the result ("ok" or "return") and the flow branch id.
		if(context instanceof ApplyQJMainActivity){
			ApplyQJMainActivity activity=(ApplyQJMainActivity) context;
			activity.gotoApprActivity(id, result, flowId);
		}else if(context instanceof HandlerTabMainActivity){
			//跳转到公共审批界面
			((HandlerTabMainActivity) context).gotoApprActivity(3,
					id, result, flowId);
		}
	}

	/**
	 * Holds the views looked up once per inflated row, so later binds skip findViewById.
	 */
	static class ViewHolder {
		RoundedImageView imgHeader;
		TextView tvLastName;
		TextView tvUserName;
		TextView tvCreateAt;
		TextView tvSource;
		ImageView imgType;
		TextView tvBeginDate;
		TextView tvEndDate;
		TextView tvQJReason;
		TextView tvApprLable;
		TextView tvApprUserName;
		View lyAppr;
		View viewOpSpe;
		View lyOption;
		View lyApprOK;
		View lyApprRefuse;
		ImageView imgUnReadTip;
	}

}
