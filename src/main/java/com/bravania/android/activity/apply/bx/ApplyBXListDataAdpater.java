/*
 * Fills each row of a list with one ApplyBXListModel: poster, amount, remark, creation time,
 * source, photo grid, attached docs, approver name and an unread marker. getView inflates
 * apply_bx_item once per recycled row, caches its child views in a ViewHolder tag, and then resets
 * every part on each bind. The approve and return buttons pass the item's id and flow branch id to
 * gotoCommonAddCommentActivity, which hands them to the hosting activity according to the
 * context's type. The flags loadDataType and isNeedShowNoReadTip are read during each bind, so
 * changing them affects only rows bound afterwards.
 */
package com.bravania.android.activity.apply.bx;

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
import com.bravania.android.model.ApplyBXListModel;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ApplyBXListDataAdpater extends BaseAdapter {
	/**
	 * When true, a row shows its unread marker only if the item's is_remark value is above zero;
	 * when false, every row hides it.
	 */
	boolean isNeedShowNoReadTip;

	public void setNeedShowNoReadTip(boolean isNeedShowNoReadTip) {
		this.isNeedShowNoReadTip = isNeedShowNoReadTip;
	}

	Context context;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so changes the
	 * caller makes to that list change getCount and the rows.
	 */
	List<ApplyBXListModel> applyBXListModels = new ArrayList<ApplyBXListModel>();
	/**
	 * Only the value 2 lets the approve and return options appear; any other value hides them on
	 * every row.
	 */
	int loadDataType;

	public ApplyBXListDataAdpater(Context context,
			List<ApplyBXListModel> applyBXListModels, int loadDataType) {
		super();
		this.context = context;
		this.applyBXListModels = applyBXListModels;
		this.loadDataType = loadDataType;
	}

	public void setLoadDataType(int loadDataType) {
		this.loadDataType = loadDataType;
	}

	@Override
	public int getCount() {
		return applyBXListModels.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A new row is inflated and its views are found once; a recycled row gets back the same
		// holder from its tag, so lookups are not repeated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apply_bx_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.lyItemRoot = convertView.findViewById(R.id.lyItemRoot);
			holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);
			holder.viewOpSpe = convertView.findViewById(R.id.viewOpSpe);
			holder.lyOption = convertView.findViewById(R.id.lyOption);
			holder.lyAppr = convertView.findViewById(R.id.lyAppr);
			holder.lyApprOK = convertView.findViewById(R.id.lyApprOK);
			holder.lyApprRefuse = convertView.findViewById(R.id.lyApprRefuse);
			holder.lyDoc = convertView.findViewById(R.id.lyDoc);
			holder.gvPhotos = (MyGridView) convertView
					.findViewById(R.id.gvPhotos);
			holder.lvDocs = (MyListView) convertView.findViewById(R.id.lvDocs);
			holder.imgHeader = (RoundedImageView) convertView
					.findViewById(R.id.imgHeader);
			holder.imgType = (ImageView) convertView.findViewById(R.id.imgType);
			holder.tvLastName = (TextView) convertView
					.findViewById(R.id.tvLastName);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			holder.tvBXTotal = (TextView) convertView
					.findViewById(R.id.tvBXTotal);
			holder.tvBXContent = (TextView) convertView
					.findViewById(R.id.tvBXContent);
			holder.tvCreateAt = (TextView) convertView
					.findViewById(R.id.tvCreateAt);
			holder.tvApprLabel = (TextView) convertView
					.findViewById(R.id.tvApprLabel);
			holder.tvApprUserName = (TextView) convertView
					.findViewById(R.id.tvApprUserName);
			holder.tvSource = (TextView) convertView
					.findViewById(R.id.tvSource);
			holder.imgUnReadTip = (ImageView) convertView
					.findViewById(R.id.imgUnReadTip);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position comes from the list view and must lie below getCount, or get throws.
		final ApplyBXListModel applyBXListModel = applyBXListModels
				.get(position);

		// ----------option opeator----------//
		if (loadDataType == 2
				&& applyBXListModel.getApproval() != null
				&& applyBXListModel.getApproval().getUid()
						.equals(BaseApplication.getInstance().getUid())) {
			// Approve/return buttons appear only for load type 2 when the approval's uid equals
			// the current user's uid. Both branches set visibility because a recycled row keeps
			// the previous item's state.
			holder.viewOpSpe.setVisibility(View.VISIBLE);
			holder.lyOption.setVisibility(View.VISIBLE);
		} else {
			holder.viewOpSpe.setVisibility(View.GONE);
			holder.lyOption.setVisibility(View.GONE);
		}

		// -----set appr user -----//
		if (applyBXListModel.getApproval() != null) {
			// The approver name prefers the pending approval, then falls back to the finished one;
			// the empty-text branch clears a name left behind by a recycled row.
			holder.tvApprUserName.setText(applyBXListModel.getApproval()
					.getNickname());
		} else if (applyBXListModel.getApprovaled() != null) {
			holder.tvApprUserName.setText(applyBXListModel.getApprovaled()
					.getNickname());
		} else {
			holder.tvApprUserName.setText("");
		}

		if (applyBXListModel.getImages() != null
				&& applyBXListModel.getImages().size() != 0) {
			holder.lyPhoto.setVisibility(View.VISIBLE);
			// The images are copied into a new list for a new ImagesAdapter on each bind, so the
			// grid never shows the previous item's photos.
			List<Image> images = new ArrayList<Image>();
			images.clear();
			images.addAll(applyBXListModel.getImages());
			ImagesAdapter imagesAdapter = new ImagesAdapter(context, images);
			holder.gvPhotos.setAdapter(imagesAdapter);
		} else {
			holder.lyPhoto.setVisibility(View.GONE);
		}

		// -----set value----//
		// -----top----//
		TypesUtil.setBXImgTypeByCategory(applyBXListModel.getTypes(),
				holder.imgType);
		// Long remarks are cut to eight lines with a trailing ellipsis.
		holder.tvBXContent.setMaxLines(8);
		holder.tvBXContent.setEllipsize(TextUtils.TruncateAt.END);
		holder.tvBXContent.setText(applyBXListModel.getRemark());

		// The amount is joined as text between the currency sign and the unit, so an amount of
		// 12.5 shows as "￥12.5元".
		holder.tvBXTotal.setText("￥" + applyBXListModel.getAmount() + "元");
		CommonViewUtil.setTvCreatAtStyleAndValue(
				applyBXListModel.getCreated_at(), holder.tvCreateAt);
		// Without a source the text is set to empty so a recycled row does not keep the old label.
		if (applyBXListModel.getSource() != null) {
			holder.tvSource.setText("来自:"
					+ CommonUtil.getSourceStr(applyBXListModel.getSource()));
		} else {
			holder.tvSource.setText("");
		}
		if (applyBXListModel.getUser() != null) {
			holder.tvUserName.setText(applyBXListModel.getUser().getNickname());
			CommonViewUtil.handlerUserCircularImage(
					applyBXListModel.getUser(), holder.imgHeader,
					holder.tvLastName);
		}

		// ----事件-----//
		holder.lyApprOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoCommonAddCommentActivity(applyBXListModel.getId(), "ok",
						applyBXListModel.getFlow_branch_id());
			}
		});
		holder.lyApprRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoCommonAddCommentActivity(applyBXListModel.getId(),
						"return", applyBXListModel.getFlow_branch_id());
			}
		});
		// -----end option opeartor-----//

		holder.gvPhotos.setClickable(false);
		// The photo grid is made non-clickable, not pressed and disabled on every bind, including
		// rows whose photo area is hidden.
		holder.gvPhotos.setPressed(false);
		holder.gvPhotos.setEnabled(false);

		// -----set docs-----//
		List<Doc> docs = new ArrayList<Doc>();
		// The docs list is shown only for a non-empty docs list and is made non-focusable, because
		// a focusable child in a list row stops the row itself from receiving item clicks.
		if (applyBXListModel.getDocs() != null
				&& applyBXListModel.getDocs().size() > 0) {
			docs = applyBXListModel.getDocs();
			holder.lyDoc.setVisibility(View.VISIBLE);
			holder.lvDocs.setAdapter(new CommonDocListAdapter(context, docs));
			holder.lvDocs.setFocusable(false);
		} else {
			holder.lyDoc.setVisibility(View.GONE);
		}

		// ----是否显示未读标志位----//
		if (isNeedShowNoReadTip && applyBXListModel.getIs_remark() > 0) {
			holder.imgUnReadTip.setVisibility(View.VISIBLE);
		} else {
			holder.imgUnReadTip.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 去审批意见界面操作
	 */
	private void gotoCommonAddCommentActivity(String id, String appr_type,
			int flow_branch_id) {
		// The hosting activity is chosen by the context's type: ApplyBXMainActivity gets the id,
		// type and branch, HandlerTabMainActivity also gets 4 as its first argument, and any other
		// context ignores the tap.
		if (context instanceof ApplyBXMainActivity) {
			ApplyBXMainActivity activity = (ApplyBXMainActivity) context;
			activity.gotoApprActivity(id, appr_type, flow_branch_id);
		} else if (context instanceof HandlerTabMainActivity) {
			HandlerTabMainActivity activity = (HandlerTabMainActivity) context;
			activity.gotoApprActivity(4, id,
					appr_type, flow_branch_id);
		}
	}

	/**
	 * Holds the views found in one inflated row, so getView can reach them through the row's tag
	 * without searching again.
	 */
	static class ViewHolder {
		View lyItemRoot;
		TextView tvLastName;
		RoundedImageView imgHeader;
		TextView tvUserName;
		ImageView imgUnReadTip;

		TextView tvBXTotal;
		TextView tvBXContent;
		TextView tvCreateAt;
		TextView tvSource;
		MyGridView gvPhotos;
		View lyPhoto;

		View viewOpSpe;
		MyListView lvDocs;
		View lyDoc;

		View lyOption;

		View lyAppr;
		TextView tvApprLabel;
		TextView tvApprUserName;

		ImageView imgType;
		View lyApprOK;
		View lyApprRefuse;
	}

}
