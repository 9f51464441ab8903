/*
 * Binds each ApplyCustomModel in the list to one apply_cus_item row: applicant, creation time,
 * source, title and remark, then the optional time, amount, area, photo and document sections, the
 * approver's name, the approve and refuse buttons and an unread marker. getView inflates a row
 * once, keeps its child views in a ViewHolder on the row's tag, and refills those views each time
 * the row is reused. The two click listeners call gotoCommonAddCommentActivity, which passes the
 * item id and result to whichever host activity the context is. loadDataType and
 * isNeedShowNoReadTip are read at bind time, so a change shows only on rows bound after it.
 */
package com.bravania.android.activity.apply.cus;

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
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.ApplyCustomModel;
import com.bravania.android.model.Image;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the custom-application list. It keeps the caller's list itself, so the caller's
 * changes appear after notifyDataSetChanged.
 */
public class ApplyCustomListDataAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by the constructor's argument, and getCount and getView read that
	 * list by position, so it must not be null.
	 */
	List<ApplyCustomModel> applyCustomModels = new ArrayList<ApplyCustomModel>();
	Context context;
	/**
	 * Value 2 enables the approve/refuse row for the current user's pending items. Any other value
	 * hides it.
	 */
	int loadDataType;
	/**
	 * When true, a row whose item has is_remark above 0 shows the unread marker, for example
	 * is_remark 3 shows it and 0 hides it.
	 */
	boolean isNeedShowNoReadTip;

	public void setNeedShowNoReadTip(boolean isNeedShowNoReadTip) {
		this.isNeedShowNoReadTip = isNeedShowNoReadTip;
	}

	public ApplyCustomListDataAdapter(Context context,
			List<ApplyCustomModel> applyCustomModels, int loadDataType) {
		super();
		this.context = context;
		this.applyCustomModels = applyCustomModels;
		this.loadDataType = loadDataType;
	}

	/**
	 * The new type applies only to rows bound after this call, so the caller refreshes the list to
	 * redraw rows already on screen.
	 */
	public void setLoadDataType(int loadDataType) {
		this.loadDataType = loadDataType;
	}

	@Override
	public int getCount() {
		return applyCustomModels.size();
	}

	/**
	 * Returns null for every position, so code that needs a row's item takes it from its own list
	 * by position.
	 */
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
		if (convertView == null) {
			// Inflating with a null parent means the layout attributes on apply_cus_item's root
			// are not taken from the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apply_cus_item, null);
			holder = new ViewHolder();
			// The holder is stored on the tag before it is filled, and a recycled row finds its
			// views again through getTag without another findViewById.
			convertView.setTag(holder);
			holder.lyTime = convertView.findViewById(R.id.lyTime);
			holder.lyAmout = convertView.findViewById(R.id.lyAmout);
			holder.lyLocation1 = convertView.findViewById(R.id.lyLocation1);
			holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);
			holder.lyDoc = convertView.findViewById(R.id.lyDoc);
			holder.viewOpSpe = convertView.findViewById(R.id.viewOpSpe);
			holder.lyOption = convertView.findViewById(R.id.lyOption);
			holder.lyApprOK = convertView.findViewById(R.id.lyApprOK);
			holder.lyApprRefuse = convertView.findViewById(R.id.lyApprRefuse);
			holder.gvPhotos = (MyGridView) convertView
					.findViewById(R.id.gvPhotos);
			holder.lvDocs = (MyListView) convertView.findViewById(R.id.lvDocs);
			holder.imgHeader = (RoundedImageView) convertView
					.findViewById(R.id.imgHeader);
			holder.tvLastName = (TextView) convertView
					.findViewById(R.id.tvLastName);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			holder.tvCreateAt = (TextView) convertView
					.findViewById(R.id.tvCreateAt);
			holder.tvSource = (TextView) convertView
					.findViewById(R.id.tvSource);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvBeginDate = (TextView) convertView
					.findViewById(R.id.tvBeginDate);
			holder.tvEndDate = (TextView) convertView
					.findViewById(R.id.tvEndDate);
			holder.tvAmout = (TextView) convertView.findViewById(R.id.tvAmout);
			holder.tvLocation1 = (TextView) convertView
					.findViewById(R.id.tvLocation1);
			holder.tvApprUserName = (TextView) convertView
					.findViewById(R.id.tvApprUserName);
			holder.imgUnReadTip = (ImageView) convertView
					.findViewById(R.id.imgUnReadTip);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ApplyCustomModel applyCustomModel = applyCustomModels
				.get(position);

		if (applyCustomModel.getUser() != null) {
			CommonViewUtil.handlerUserCircularImage(
					applyCustomModel.getUser(), holder.imgHeader,
					holder.tvLastName);
			holder.tvUserName.setText(applyCustomModel.getUser()
					.getNickname());
		}
		CommonViewUtil.setTvCreatAtStyleAndValue(
				applyCustomModel.getCreated_at(), holder.tvCreateAt);
		if (applyCustomModel.getSource() != null) {
			// A non-null source gets the "来自:" prefix before its readable name; a null source
			// clears the text so a recycled row does not keep the previous item's source.
			holder.tvSource.setText("来自:"
					+ CommonUtil.getSourceStr(applyCustomModel.getSource()));
		} else {
			holder.tvSource.setText("");
		}

		holder.tvTitle.setText(applyCustomModel.getTitle());
		// Descriptions longer than eight lines are cut with an ellipsis at the end.
		holder.tvDesc.setMaxLines(8);
		holder.tvDesc.setEllipsize(TextUtils.TruncateAt.END);
		holder.tvDesc.setText(applyCustomModel.getRemark());

		// The optional sections show only when the application has them. Both branches set
		// visibility because a recycled row keeps the previous item's state.
		if (TextUtils.isEmpty(applyCustomModel.getStart_time())) {
			holder.lyTime.setVisibility(View.GONE);
		} else {
			holder.lyTime.setVisibility(View.VISIBLE);
			holder.tvBeginDate.setText(CommonUtil
					.parseDateStrMDEHM(applyCustomModel.getStart_time()));
			holder.tvEndDate.setText(CommonUtil
					.parseDateStrMDEHM(applyCustomModel.getEnd_time()));
		}
		if (TextUtils.isEmpty(applyCustomModel.getAmount())) {
			holder.lyAmout.setVisibility(View.GONE);
		} else {
			holder.lyAmout.setVisibility(View.VISIBLE);
			holder.tvAmout.setText(applyCustomModel.getAmount());
		}
		if (TextUtils.isEmpty(applyCustomModel.getArea())) {
			holder.lyLocation1.setVisibility(View.GONE);
		} else {
			holder.lyLocation1.setVisibility(View.VISIBLE);
			holder.tvLocation1.setText(applyCustomModel.getArea());
		}

		if (applyCustomModel.getImages() != null
				&& applyCustomModel.getImages().size() != 0) {
			holder.lyPhoto.setVisibility(View.VISIBLE);
			// The grid gets a new list holding the item's images and a new ImagesAdapter on each
			// bind.
			List<Image> images = new ArrayList<Image>();
			images.addAll(applyCustomModel.getImages());
			holder.gvPhotos.setAdapter(new ImagesAdapter(context, images));
		} else {
			holder.lyPhoto.setVisibility(View.GONE);
		}
		// The photo grid is made inert so it does not react to presses inside the row.
		holder.gvPhotos.setClickable(false);
		holder.gvPhotos.setPressed(false);
		holder.gvPhotos.setEnabled(false);

		if (applyCustomModel.getDocs() != null
				&& applyCustomModel.getDocs().size() > 0) {
			holder.lyDoc.setVisibility(View.VISIBLE);
			holder.lvDocs.setAdapter(new CommonDocListAdapter(context,
					applyCustomModel.getDocs()));
			// The document list is made unfocusable so it does not take focus from the row it sits
			// in.
			holder.lvDocs.setFocusable(false);
		} else {
			holder.lyDoc.setVisibility(View.GONE);
		}

		// Approve/refuse options only for items awaiting the current user's approval
		if (loadDataType == 2
				&& applyCustomModel.getApproval() != null
				&& applyCustomModel.getApproval().getUid()
						.equals(BaseApplication.getInstance().getUid())) {
			holder.viewOpSpe.setVisibility(View.VISIBLE);
			holder.lyOption.setVisibility(View.VISIBLE);
		} else {
			// Any other list type, no pending approver, or a pending approver whose uid differs
			// from the signed-in user hides both the separator and the options row.
			holder.viewOpSpe.setVisibility(View.GONE);
			holder.lyOption.setVisibility(View.GONE);
		}

		// Shows the pending approver if there is one, otherwise the one who has already approved.
		if (applyCustomModel.getApproval() != null) {
			holder.tvApprUserName.setText(applyCustomModel.getApproval()
					.getNickname());
		} else if (applyCustomModel.getApprovaled() != null) {
			holder.tvApprUserName.setText(applyCustomModel.getApprovaled()
					.getNickname());
		} else {
			holder.tvApprUserName.setText("");
		}

		// Custom applications have no flow branch, so the flow id passed on is 0.
		holder.lyApprOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCommonAddCommentActivity(applyCustomModel.getId(), "ok", 0);
			}
		});
		// Refusing sends the result "return" where approving sends "ok"; both listeners are set
		// again on each bind so a recycled row acts on its current item.
		holder.lyApprRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCommonAddCommentActivity(applyCustomModel.getId(), "return", 0);
			}
		});

		// The marker is set hidden as well as shown, so a recycled row never keeps the previous
		// item's marker.
		if (isNeedShowNoReadTip && applyCustomModel.getIs_remark() > 0) {
			holder.imgUnReadTip.setVisibility(View.VISIBLE);
		} else {
			holder.imgUnReadTip.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 跳转到同意 拒绝审批页面
	 */
	private void gotoCommonAddCommentActivity(String id, String result, int flowId) {
		// The host is found from the adapter's context; with a context that is neither activity, a
		// click does nothing.
		if (context instanceof ApplyCusMainActivity) {
			ApplyCusMainActivity activity = (ApplyCusMainActivity) context;
			activity.gotoApprActivity(id, result, flowId);
		} else if (context instanceof HandlerTabMainActivity) {
			// 5 is the custom-application type of the common approval screen.
			((HandlerTabMainActivity) context).gotoApprActivity(5, id, result,
					flowId);
		}
	}

	/**
	 * Cached child views of one row, filled once when the row is inflated and reused on every
	 * later bind.
	 */
	static class ViewHolder {
		RoundedImageView imgHeader;
		TextView tvLastName;
		TextView tvUserName;
		TextView tvCreateAt;
		TextView tvSource;
		TextView tvTitle;
		TextView tvDesc;
		View lyTime;
		TextView tvBeginDate;
		TextView tvEndDate;
		View lyAmout;
		TextView tvAmout;
		View lyLocation1;
		TextView tvLocation1;
		View lyPhoto;
		MyGridView gvPhotos;
		View lyDoc;
		MyListView lvDocs;
		TextView tvApprUserName;
		View viewOpSpe;
		View lyOption;
		View lyApprOK;
		View lyApprRefuse;
		ImageView imgUnReadTip;
	}

}
