package com.bravania.android.activity.sign.exapply;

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
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.Image;
import com.bravania.android.model.SignExApplyModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.view.MyGridView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for exception requests. It can show approve/refuse options and an unread marker per
 * row.
 */
public class SignExApplyListDataAdapter extends BaseAdapter {
	List<SignExApplyModel> signExAppyModels = new ArrayList<SignExApplyModel>();
	Context context;
	int loadDataType;
	boolean isNeedShowNoReadTip;

	public void setNeedShowNoReadTip(boolean isNeedShowNoReadTip) {
		this.isNeedShowNoReadTip = isNeedShowNoReadTip;
	}

	public SignExApplyListDataAdapter(Context context,
			List<SignExApplyModel> signExAppyModels, int loadDataType) {
		this.context = context;
		// Keeps the caller's list itself, so caller changes appear after notifyDataSetChanged.
		this.signExAppyModels = signExAppyModels;
		this.loadDataType = loadDataType;
	}

	public void setLoadDataType(int loadDataType) {
		this.loadDataType = loadDataType;
	}

	@Override
	public int getCount() {
		return signExAppyModels.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so rows reach their model only through the list held here.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sign_exapply_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);
			holder.lyAppr = convertView.findViewById(R.id.lyAppr);
			holder.viewOpSpe = convertView.findViewById(R.id.viewOpSpe);
			holder.lyOption = convertView.findViewById(R.id.lyOption);
			holder.lyApprOK = convertView.findViewById(R.id.lyApprOK);
			holder.lyApprRefuse = convertView.findViewById(R.id.lyApprRefuse);
			holder.gvPhotos = (MyGridView) convertView
					.findViewById(R.id.gvPhotos);
			holder.imgHeader = (RoundedImageView) convertView
					.findViewById(R.id.imgHeader);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			holder.tvLastName = (TextView) convertView
					.findViewById(R.id.tvLastName);
			holder.tvCreateAt = (TextView) convertView
					.findViewById(R.id.tvCreateAt);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvApprLabel = (TextView) convertView
					.findViewById(R.id.tvApprLabel);
			holder.tvApprUserName = (TextView) convertView
					.findViewById(R.id.tvApprUserName);
			holder.imgUnReadTip = (ImageView) convertView
					.findViewById(R.id.imgUnReadTip);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SignExApplyModel signExAppyModel = signExAppyModels.get(position);
		// load type 2 shows the approve/refuse options to the current approver
		if (loadDataType == 2
				&& null != signExAppyModel.getApproval()
				&& signExAppyModel.getApproval().getUid()
						.equals(BaseApplication.getInstance().getUid())) {
			holder.viewOpSpe.setVisibility(View.VISIBLE);
			holder.lyOption.setVisibility(View.VISIBLE);
		} else {
			// The options are hidden explicitly so a recycled row does not keep them from a
			// previous item.
			holder.viewOpSpe.setVisibility(View.GONE);
			holder.lyOption.setVisibility(View.GONE);
		}
		// The current approver is preferred over the one who already approved.
		if (null != signExAppyModel.getApproval()) {
			holder.tvApprUserName.setText(signExAppyModel.getApproval()
					.getNickname());
		} else if (null != signExAppyModel.getApprovaled()) {
			holder.tvApprUserName.setText(signExAppyModel.getApprovaled()
					.getNickname());
		} else {
			holder.tvApprUserName.setText("");
		}
		if (null != signExAppyModel.getUser()) {
			holder.tvUserName.setText(signExAppyModel.getUser().getNickname());
			CommonViewUtil.handlerUserCircularImage(signExAppyModel.getUser(),
					holder.imgHeader, holder.tvLastName);
		}
		CommonViewUtil.setTvCreatAtStyleAndValue(
				signExAppyModel.getCreated_at(), holder.tvCreateAt);
		
		if ( null != signExAppyModel.getSource()){
			holder.tvSource.setText("来自:" + CommonUtil.getSourceStr( signExAppyModel.getSource()));
		} else {
			holder.tvSource.setText("");
		}
		// Titles are cut to 2 lines and remarks to 8, each ending in an ellipsis.
		holder.tvTitle.setMaxLines(2);
		holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		holder.tvTitle.setText(signExAppyModel.getTitle());
		holder.tvDesc.setMaxLines(8);
		holder.tvDesc.setEllipsize(TextUtils.TruncateAt.END);
		holder.tvDesc.setText(signExAppyModel.getRemark());

		if (signExAppyModel.getImages() != null
				&& signExAppyModel.getImages().size() > 0) {
			holder.lyPhoto.setVisibility(View.VISIBLE);
			// The grid gets its own list holding the model's images.
			List<Image> images = new ArrayList<Image>();
			images.clear();
			images.addAll(signExAppyModel.getImages());
			ImagesAdapter imagesAdapter = new ImagesAdapter(context, images);
			holder.gvPhotos.setAdapter(imagesAdapter);
		} else {
			holder.lyPhoto.setVisibility(View.GONE);
		}

		// Listeners are rebound on every call so a recycled row acts on its current item, not the
		// one it was created for.
		holder.lyApprOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoCommonAddCommentActivity(signExAppyModel.getId(), "ok",signExAppyModel.getFlow_branch_id());
			}
		});

		holder.lyApprRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoCommonAddCommentActivity(signExAppyModel.getId(), "return",signExAppyModel.getFlow_branch_id());
			}
		});
		// The photo grid takes no clicks or pressed state.
		holder.gvPhotos.setClickable(false);
		holder.gvPhotos.setPressed(false);
		holder.gvPhotos.setEnabled(false);
		// The marker needs both the adapter flag and an is_remark value above 0. Otherwise it is
		// hidden so recycled rows are reset.
		if (isNeedShowNoReadTip && signExAppyModel.getIs_remark() > 0) {
			holder.imgUnReadTip.setVisibility(View.VISIBLE);
		} else {
			holder.imgUnReadTip.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only SignExMainActivity and HandlerTabMainActivity hosts handle the action. With any other
	 * context the tap does nothing.
	 */
	private void gotoCommonAddCommentActivity(String id, String result,int flowId) {
		if (context instanceof SignExMainActivity) {
			SignExMainActivity signExMainActivity = (SignExMainActivity) context;
			signExMainActivity.gotoApprActivity(id, result,flowId);
		}else if (context instanceof HandlerTabMainActivity){
			HandlerTabMainActivity handlerTabMainActivity = (HandlerTabMainActivity) context;
			handlerTabMainActivity.gotoApprActivity(6, id, result,flowId);
		}
	}

	class ViewHolder {
		RoundedImageView imgHeader;
		TextView tvUserName, tvLastName, tvCreateAt, tvSource,tvTitle, tvDesc,
				tvApprLabel, tvApprUserName;
		View lyPhoto, lyAppr, lyOption, viewOpSpe, lyApprOK, lyApprRefuse;
		MyGridView gvPhotos;
		ImageView imgUnReadTip;
	}
}
