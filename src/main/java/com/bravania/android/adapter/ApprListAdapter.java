/*
 * Feeds a list view whose first row is a detail header for one application and whose other rows
 * are its approval records. The constructor inflates one header layout chosen by detailType, and
 * the caller passes the matching model through one of the four setters. Each time row 0 is drawn,
 * getView refills that shared header from the model. Record rows are recycled, hold their widgets
 * in a ViewHolder, and read the approvals list offset by one. The setters must run before the
 * header is drawn; otherwise the null checks leave it unfilled.
 */
package com.bravania.android.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.ApplyBXListModel;
import com.bravania.android.model.ApplyCustomModel;
import com.bravania.android.model.ApplyQJListModel;
import com.bravania.android.model.Approval;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.SignExApplyModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批流详情
 * **/
public class ApprListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Approval records shown below the header; row n (n ≥ 1) shows element n − 1.
	 */
	List<Approval> approvals;
	SignExApplyModel signExApplyModel;
	ApplyCustomModel applyCustomModel;
	ApplyQJListModel applyQJListModel;
	ApplyBXListModel applyBXListModel;
	/**
	 * Single header instance inflated once in the constructor and returned for row 0; every header
	 * filler writes into this same view.
	 */
	View headView;
	/**
	 * View type ids: 0 for the header row, 1 for record rows; getViewTypeCount reports both.
	 */
	private final static int HEADER_TYPE = 0;
	private final static int APPRLIST_TYPE = 1;
	/**
	 * Chooses both the header layout and which model getView hands to which filler; only 44, 33,
	 * 11 and 22 are handled.
	 */
	int detailType;
	TextView tvBeginDate;

	public void setApplyQJListModel(ApplyQJListModel applyQJListModel) {
		this.applyQJListModel = applyQJListModel;
	}

	public void setApplyBXListModel(ApplyBXListModel applyBXListModel) {
		this.applyBXListModel = applyBXListModel;
	}

	public void setApplyCustomModel(ApplyCustomModel applyCustomModel) {
		this.applyCustomModel = applyCustomModel;
	}

	public void setSignExApplyModel(SignExApplyModel signExApplyModel) {
		this.signExApplyModel = signExApplyModel;
	}

	/**
	 * detailType values other than the four cases inflate nothing, so headView stays null.
	 */
	public ApprListAdapter(Context context, List<Approval> approvals,
			int detailType) {
		super();
		this.context = context;
		this.approvals = approvals;
		this.detailType = detailType;
		switch (detailType) {
		case 44:
			headView = LayoutInflater.from(context).inflate(
					R.layout.headerview_signapply2, null);
			break;
		case 33:
			headView = LayoutInflater.from(context).inflate(
					R.layout.headerview_applycustom2, null);
			break;
		case 11:
			headView = LayoutInflater.from(context).inflate(
					R.layout.headerview_qj, null);
			break;
		case 22:
			headView = LayoutInflater.from(context).inflate(
					R.layout.headerview_bx, null);
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only row 0 is the header, so the list recycles header and record rows separately and
		// never hands the header to a record row.
		return position == 0 ? HEADER_TYPE : APPRLIST_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		LogUtil.d("jife", " getCount" + (approvals.size() + 1));
		// One extra row for the header: 3 approvals give a count of 4.
		return approvals.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no item; row 2, for example, maps to approvals.get(1).
		return position == 0 ? null : approvals.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int posViewType = getItemViewType(position);
		LogUtil.d("jife", "posViewType:" + posViewType);
		// With no view to reuse, the header row returns headView itself, while a record row
		// inflates its layout and stores its widgets in a ViewHolder tag.
		if (convertView == null) {
			switch (posViewType) {
			case HEADER_TYPE:
				convertView = headView;
				tvBeginDate=(TextView) convertView.findViewById(R.id.tvBeginDate);
				break;
			case APPRLIST_TYPE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.appr_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.lyApprTitle = convertView.findViewById(R.id.lyApprTitle);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvApprTitleLable = (TextView) convertView
						.findViewById(R.id.tvApprTitleLable);
				holder.tvApprNamer = (TextView) convertView
						.findViewById(R.id.tvApprNamer);
				holder.tvRemark = (TextView) convertView
						.findViewById(R.id.tvRemark);
				holder.tvApprDate = (TextView) convertView
						.findViewById(R.id.tvApprDate);
				holder.tvPointLabel = (TextView) convertView
						.findViewById(R.id.tvPointLabel);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.imgApprResult = (ImageView) convertView
						.findViewById(R.id.imgApprResult);
				break;
			}
		} else {
			// A recycled record row gets its holder back from the tag; a recycled header is
			// already headView and needs no lookup.
			switch (posViewType) {
			case HEADER_TYPE:
				break;
			case APPRLIST_TYPE:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		// Binding runs on every call, recycled or not, so each text and visibility below is set in
		// both branches to clear what an earlier row left behind.
		switch (posViewType) {
		case HEADER_TYPE:
			// The header is refilled from the model that matches detailType; a model that is still
			// null leaves the header as inflated.
			switch (detailType) {
			case 44:
				if (signExApplyModel != null) {
					setSignExApplyDetailData(signExApplyModel);
				}
				break;
			case 33:
				if (applyCustomModel != null) {
					setApplyCustomeDetailData(applyCustomModel);
				}
				break;
			case 11:
				if (applyQJListModel != null) {
					setQjDetail(applyQJListModel);
				}
				break;
			case 22:
				if (applyBXListModel != null) {
					setBxDetailData(applyBXListModel);
				}
				break;
			}
			break;
		case APPRLIST_TYPE:
			// Only the first record row shows the section title. The others hide it explicitly,
			// since a recycled view may still have it visible.
			if (position == 1) {
				holder.lyApprTitle.setVisibility(View.VISIBLE);
				holder.tvApprTitleLable.setVisibility(View.VISIBLE);
				holder.tvApprTitleLable.setText("审批记录");
			} else {
				holder.lyApprTitle.setVisibility(View.GONE);
				holder.tvApprTitleLable.setVisibility(View.GONE);
			}
			Approval approval = approvals.get(position - 1);
			if (approval.getUser() != null) {
				String nickName = approval.getUser().getNickname();
				holder.tvApprNamer.setText(nickName);
				// The avatar letter is the last non-space character, upper-cased: "li ming"
				// becomes "liming" and shows "G". A blank nickname leaves tvLastName unchanged.
				if (nickName.replace(" ", "").length() > 0) {
					nickName = nickName.replace(" ", "");
					holder.tvLastName.setText(nickName
							.substring(nickName.length() - 1).toUpperCase());
				}
			}
			// The label is reset on every bind because the in-progress branch below changes its
			// text and colour on views that may be recycled.
			holder.tvPointLabel.setText("意见:");
			String result = approval.getResult();
			// A record is in progress if it is flagged appring or its result is "pending". Such
			// rows hide the remark and result icon and show the label in opaque red; all other
			// rows use opaque black.
			if (approval.isAppring()
					|| "pending".equals(approval.getResult())) {
				holder.tvRemark.setVisibility(View.GONE);
				holder.imgApprResult.setVisibility(View.GONE);
				holder.tvPointLabel.setTextColor(0xFFFF0000);
				holder.tvPointLabel.setText("审批中");
			} else {
				holder.tvRemark.setVisibility(View.VISIBLE);
				holder.tvPointLabel.setTextColor(0xFF000000);
				holder.tvRemark.setText(approval.getRemark());
				holder.imgApprResult.setVisibility(View.VISIBLE);
				// The strings "return", "ok" and "previous" each pick an icon. Any other result
				// sets no image, so the view keeps whatever it showed before.
				if ("return".equals(result)) {
					holder.imgApprResult
							.setImageResource(R.drawable.ic_return_small);
				} else if ("ok".equals(result)) {
					holder.imgApprResult
							.setImageResource(R.drawable.ic_agree_small);
				} else if ("previous".equals(result)) {
					holder.imgApprResult
							.setImageResource(R.drawable.ic_previos_small);
				}
			}
			// An empty timestamp clears the date text, so a recycled row does not show an earlier
			// record's date.
			if (!TextUtils.isEmpty(approval.getCreated_at())) {
				CommonViewUtil.setTvCreatAtStyleAndValue(approval
						.getCreated_at(), holder.tvApprDate);
			} else {
				holder.tvApprDate.setText("");
			}
			User user = approval.getUser();
			// Runs for every record row, also when user is null, and receives both the avatar
			// image and the letter view.
			CommonViewUtil.handlerUserCircularImage(user, holder.imgHeader,
					holder.tvLastName);
			break;
		}
		return convertView;
	}

	/**
	 * Widgets of one record row, found once at inflation and kept as the row's tag so that
	 * rebinding needs no lookups.
	 */
	class ViewHolder {
		View lyApprTitle;
		TextView tvLastName;
		TextView tvApprTitleLable;
		TextView tvApprNamer;
		TextView tvPointLabel;
		TextView tvRemark;
		TextView tvApprDate;
		RoundedImageView imgHeader;
		ImageView imgApprResult;
	}

	/**
	 * Fills the header inflated for detailType 11 from an ApplyQJListModel: type icon from
	 * vac_type, status icon, applicant, creation time, source, start and end times, reason and CC
	 * names.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setQjDetail(ApplyQJListModel model) {
		LogUtil.d("jife", "=adapter==setQjDetail=====");
		RoundedImageView imgHeader = (RoundedImageView) headView
				.findViewById(R.id.imgHeader);
		ImageView imgType = (ImageView) headView.findViewById(R.id.imgType);
		TextView tvLastName = (TextView) headView.findViewById(R.id.tvLastName);
		TextView tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
		TextView tvCreateAt = (TextView) headView.findViewById(R.id.tvCreateAt);
		TextView tvSource = (TextView) headView.findViewById(R.id.tvSource);
		TextView tvBeginDate = (TextView) headView
				.findViewById(R.id.tvBeginDate);
		TextView tvEndDate = (TextView) headView.findViewById(R.id.tvEndDate);
		TextView tvQJReason = (TextView) headView.findViewById(R.id.tvQJReason);
		TextView tvApprUserName = (TextView) headView
				.findViewById(R.id.tvApprUserName);
		TextView tvCCUserNames = (TextView) headView
				.findViewById(R.id.tvCCUserNames);
		headView.setClickable(false);
		// Links in the reason become clickable, and on API levels above 11 the text is selectable.
		// setTextIsSelectable needs API 11, which the TargetApi annotation declares to lint.
		tvQJReason.setAutoLinkMask(android.text.util.Linkify.ALL);
		if (android.os.Build.VERSION.SDK_INT > 11) {
			tvQJReason.setTextIsSelectable(true);
		}

		View lyAppr = headView.findViewById(R.id.lyAppr);
		View lyCC = headView.findViewById(R.id.lyCC);
		ImageView imgApprResult = (ImageView) headView
				.findViewById(R.id.imgApprResult);
		// vac_type is converted with String.valueOf because the type helper takes a string.
		TypesUtil.setQJImgTypeByCategory(
				String.valueOf(model.getVac_type()), imgType);
		CommonUtil.setImgApprResultByStatus(model.getStatus(), imgApprResult);
		if (model.getUser() != null) {
			CommonViewUtil.handlerUserCircularImage(model.getUser(), imgHeader,
					tvLastName);
			tvUserName.setText(model.getUser().getNickname());
		}
		CommonViewUtil.setTvCreatAtStyleAndValue(model.getCreated_at(),
				tvCreateAt);

		tvSource.setText("来自:" + CommonUtil.getSourceStr(model.getSource()));

		tvBeginDate.setText(CommonUtil.parseDateStrMDEHM(model
				.getStart_time()));
		tvEndDate
				.setText(CommonUtil.parseDateStrMDEHM(model.getEnd_time()));

		tvQJReason.setText(model.getReason());

		// The model's lists are copied into local lists so that a null list from the model is
		// treated as empty.
		List<Approval> approvals = new ArrayList<Approval>();
		if (model.getApprovals() != null) {
			approvals.addAll(model.getApprovals());
		}
		List<Approval> copies = new ArrayList<Approval>();
		if (model.getCopies() != null) {
			copies.addAll(model.getCopies());
		}
		// CC nicknames are joined with commas in list order. A copy without a user adds no name
		// but still gets its separator, so A, none, C gives "A,,C". The CC row shows only if the
		// joined text is non-empty; a single copy without a user therefore hides it.
		if (copies.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < copies.size(); i++) {
				Approval item = copies.get(i);
				if (item.getUser() != null) {
					sb.append(item.getUser().getNickname());
				}
				if (i != copies.size() - 1) {
					sb.append(",");
				}
			}
			if (!TextUtils.isEmpty(sb.toString())) {
				lyCC.setVisibility(View.VISIBLE);
				tvCCUserNames.setText(sb.toString());
			} else {
				lyCC.setVisibility(View.GONE);
			}
		} else {
			lyCC.setVisibility(View.GONE);
		}
		// A current approver from getApproval is wrapped as an in-progress Approval and its name
		// shown; otherwise the name of the finished approver from getApprovaled is used.
		if (model.getApproval() != null) {
			lyAppr.setVisibility(View.VISIBLE);
			Approval approval = new Approval();
			approval.setUser(model.getApproval());
			approval.setAppring(true);
			approvals.add(approval);
			tvApprUserName.setText(approval.getUser().getNickname());
		} else if (model.getApprovaled() != null) {
			tvApprUserName.setText(model.getApprovaled().getNickname());
			lyAppr.setVisibility(View.VISIBLE);
		} else {
			lyAppr.setVisibility(View.GONE);
		}
		// This last call overrides the visibility set in any branch above, so the approver row
		// ends hidden while its name text stays filled.
		lyAppr.setVisibility(View.GONE);
	}

	/**
	 * Fills the header for detailType 22 from an ApplyBXListModel: type icon from types, status,
	 * applicant, time, source, remark, amount, CC names, photos and documents.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setBxDetailData(ApplyBXListModel model) {
		List<Image> images = new ArrayList<Image>();
		View lyPhoto = headView.findViewById(R.id.lyPhoto);
		View lyDoc = headView.findViewById(R.id.lyDoc);
		View lyAppr = headView.findViewById(R.id.lyAppr);
		View lyCC = headView.findViewById(R.id.lyCC);
		RoundedImageView imgHeader = (RoundedImageView) headView
				.findViewById(R.id.imgHeader);
		ImageView imgType = (ImageView) headView.findViewById(R.id.imgType);
		TextView tvLastName = (TextView) headView.findViewById(R.id.tvLastName);
		TextView tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
		TextView tvBXTotal = (TextView) headView.findViewById(R.id.tvBXTotal);
		TextView tvBXContent = (TextView) headView
				.findViewById(R.id.tvBXContent);
		TextView tvCreateAt = (TextView) headView.findViewById(R.id.tvCreateAt);
		TextView tvSource = (TextView) headView.findViewById(R.id.tvSource);
		TextView tvApprUserName = (TextView) headView
				.findViewById(R.id.tvApprUserName);
		TextView tvCCUserNames = (TextView) headView
				.findViewById(R.id.tvCCUserNames);
		// Allows the remark to run up to 1000 lines.
		tvBXContent.setMaxLines(1000);
		headView.setClickable(false);
		tvBXContent.setAutoLinkMask(android.text.util.Linkify.ALL);
		if (android.os.Build.VERSION.SDK_INT > 11) {
			tvBXContent.setTextIsSelectable(true);
		}
		MyGridView gvPhotos = (MyGridView) headView.findViewById(R.id.gvPhotos);
		MyListView lvDocs = (MyListView) headView.findViewById(R.id.lvDocs);
		ImageView imgApprResult = (ImageView) headView
				.findViewById(R.id.imgApprResult);
		TypesUtil.setBXImgTypeByCategory(model.getTypes(), imgType);
		CommonUtil.setImgApprResultByStatus(model.getStatus(), imgApprResult);
		if (model.getUser() != null) {
			String nickName = model.getUser().getNickname();
			tvUserName.setText(nickName);
			CommonViewUtil.handlerUserCircularImage(model.getUser(), imgHeader,
					tvLastName);
		}
		CommonViewUtil.setTvCreatAtStyleAndValue(model.getCreated_at(),
				tvCreateAt);
		tvSource.setText("来自:" + CommonUtil.getSourceStr(model.getSource()));

		tvBXContent.setText(model.getRemark());

		// The amount is prefixed with "￥" by string concatenation.
		tvBXTotal.setText("￥" + model.getAmount());

		List<Approval> approvals = new ArrayList<Approval>();
		if (model.getApprovals() != null) {
			approvals.addAll(model.getApprovals());
		}
		List<Approval> copies = new ArrayList<Approval>();
		if (model.getCopies() != null) {
			copies.addAll(model.getCopies());
		}
		if (copies.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < copies.size(); i++) {
				Approval item = copies.get(i);
				if (item.getUser() != null) {
					sb.append(item.getUser().getNickname());
				}
				if (i != copies.size() - 1) {
					sb.append(",");
				}
			}
			if (!TextUtils.isEmpty(sb.toString())) {
				lyCC.setVisibility(View.VISIBLE);
				tvCCUserNames.setText(sb.toString());
			} else {
				lyCC.setVisibility(View.GONE);
			}
		} else {
			lyCC.setVisibility(View.GONE);
		}
		if (model.getApproval() != null) {
			Approval approval = new Approval();
			approval.setUser(model.getApproval());
			approval.setAppring(true);
			approvals.add(approval);
			tvApprUserName.setText(approval.getUser().getNickname());
			lyAppr.setVisibility(View.VISIBLE);
		} else if (model.getApprovaled() != null) {
			tvApprUserName.setText(model.getApprovaled().getNickname());
			lyAppr.setVisibility(View.VISIBLE);
		} else {
			lyAppr.setVisibility(View.GONE);
		}
		// As in setQjDetail, the approver row ends hidden whichever branch ran above.
		lyAppr.setVisibility(View.GONE);

		images.clear();
		// Each refill builds a new ImagesAdapter for the photo grid; a null or empty image list
		// hides the photo section.
		if (model.getImages() != null && model.getImages().size() != 0) {
			lyPhoto.setVisibility(View.VISIBLE);
			images.addAll(model.getImages());
			ImagesAdapter imagesAdapter = new ImagesAdapter(context, images);
			gvPhotos.setAdapter(imagesAdapter);
		} else {
			lyPhoto.setVisibility(View.GONE);
		}
		List<Doc> docs = new ArrayList<Doc>();
		// The model's own document list is handed to the adapter, not a copy. lvDocs is made
		// non-focusable so the nested list does not take focus.
		if (model.getDocs() != null && model.getDocs().size() > 0) {
			docs = model.getDocs();
			lyDoc.setVisibility(View.VISIBLE);
			lvDocs.setAdapter(new CommonDocListAdapter(context, docs));
			lvDocs.setFocusable(false);
		} else {
			lyDoc.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header for detailType 33 from an ApplyCustomModel. The amount, area and time
	 * sections appear only when their strings are non-empty, and the end time is shown only
	 * together with a start time.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setApplyCustomeDetailData(final ApplyCustomModel model) {
		List<Image> images = new ArrayList<Image>();
		View lyPhoto = headView.findViewById(R.id.lyPhoto);
		View lyDoc = headView.findViewById(R.id.lyDoc);
		View lyTime = headView.findViewById(R.id.lyTime);
		View lyAmout = headView.findViewById(R.id.lyAmout);
		View lyLocation1 = headView.findViewById(R.id.lyLocation1);
		View lyAppr = headView.findViewById(R.id.lyAppr);

		RoundedImageView imgHeader = (RoundedImageView) headView
				.findViewById(R.id.imgHeader);
		TextView tvLastName = (TextView) headView.findViewById(R.id.tvLastName);
		TextView tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
		TextView tvCreateAt = (TextView) headView.findViewById(R.id.tvCreateAt);
		TextView tvSource = (TextView) headView.findViewById(R.id.tvSource);
		TextView tvTitle = (TextView) headView.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) headView.findViewById(R.id.tvDesc);
		TextView tvBeginDate = (TextView) headView
				.findViewById(R.id.tvBeginDate);
		TextView tvEndDate = (TextView) headView.findViewById(R.id.tvEndDate);
		TextView tvAmout = (TextView) headView.findViewById(R.id.tvAmout);
		TextView tvApprUserName = (TextView) headView
				.findViewById(R.id.tvApprUserName);
		TextView tvLocation1 = (TextView) headView
				.findViewById(R.id.tvLocation1);
		headView.setClickable(false);

		tvDesc.setAutoLinkMask(android.text.util.Linkify.ALL);
		if (android.os.Build.VERSION.SDK_INT > 11) {
			tvDesc.setTextIsSelectable(true);
		}

		MyGridView gvPhotos = (MyGridView) headView.findViewById(R.id.gvPhotos);
		MyListView lvDocs = (MyListView) headView.findViewById(R.id.lvDocs);
		ImageView imgApprResult = (ImageView) headView
				.findViewById(R.id.imgApprResult);
		CommonUtil.setImgApprResultByStatus(model.getStatus(), imgApprResult);
		if (model.getUser() != null) {
			CommonViewUtil.handlerUserCircularImage(model.getUser(), imgHeader,
					tvLastName);
			tvUserName.setText(model.getUser().getNickname());
		}
		CommonViewUtil.setTvCreatAtStyleAndValue(model.getCreated_at(),
				tvCreateAt);
		// Unlike the other fillers, source is written only when it is non-null, so a null source
		// leaves the text unchanged.
		if (model.getSource() != null) {
			tvSource.setText("来自:" + CommonUtil.getSourceStr(model.getSource()));
		}

		tvTitle.setText(model.getTitle());
		tvDesc.setText(model.getRemark());
		if (TextUtils.isEmpty(model.getAmount())) {
			lyAmout.setVisibility(View.GONE);
		} else {
			lyAmout.setVisibility(View.VISIBLE);
			tvAmout.setText(model.getAmount());
		}
		if (TextUtils.isEmpty(model.getArea())) {
			lyLocation1.setVisibility(View.GONE);
		} else {
			lyLocation1.setVisibility(View.VISIBLE);
			tvLocation1.setText(model.getArea());
		}
		// Only start_time is checked; if it is present, the end time is parsed and shown alongside
		// it whatever its value.
		if (TextUtils.isEmpty(model.getStart_time())) {
			lyTime.setVisibility(View.GONE);
		} else {
			lyTime.setVisibility(View.VISIBLE);
			tvBeginDate.setText(CommonUtil.parseDateStrMDEHM(model
					.getStart_time()));
			tvEndDate.setText(CommonUtil.parseDateStrMDEHM(model.getEnd_time()));
		}

		List<Approval> approvals = new ArrayList<Approval>();
		if (model.getApprovals() != null) {
			approvals.addAll(model.getApprovals());
		}
		CommonViewUtil.setTvCreatAtStyleAndValue(model.getCreated_at(),
				tvCreateAt);
		if (model.getApproval() != null) {
			Approval approval = new Approval();
			approval.setUser(model.getApproval());
			approval.setAppring(true);
			approvals.add(approval);
			tvApprUserName.setText(approval.getUser().getNickname());
		} else if (model.getApprovaled() != null) {
			tvApprUserName.setText(model.getApprovaled().getNickname());
		}
		// The approver row is always hidden here, even though its name text is filled above.
		lyAppr.setVisibility(View.GONE);
		images.clear();
		if (model.getImages() != null && model.getImages().size() != 0) {
			lyPhoto.setVisibility(View.VISIBLE);
			images.addAll(model.getImages());
			ImagesAdapter imagesAdapter = new ImagesAdapter(context, images);
			gvPhotos.setAdapter(imagesAdapter);
		} else {
			lyPhoto.setVisibility(View.GONE);
		}
		List<Doc> docs = new ArrayList<Doc>();
		if (model.getDocs() != null && model.getDocs().size() > 0) {
			docs = model.getDocs();
			lyDoc.setVisibility(View.VISIBLE);
			lvDocs.setAdapter(new CommonDocListAdapter(context, docs));
			lvDocs.setFocusable(false);
		} else {
			lyDoc.setVisibility(View.GONE);
		}
		// The listener captures the final model, so a tap opens the address detail with its
		// latitude, longitude and area. It is attached even when the location row is hidden.
		lyLocation1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtil.gotoCommonAddressLocationDetailActivity(context, model.getLatitude(), model.getLongitude(),model.getArea());
			}
		});
	}

	/**
	 * Fills the header for detailType 44 from a SignExApplyModel: status, applicant, time, source,
	 * optional title, remark, CC names and photos. This layout has no document list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setSignExApplyDetailData(SignExApplyModel model) {
		LogUtil.d("jife", "===setSignExApplyDetailData=====");
		List<Image> images = new ArrayList<Image>();
		View lyItemRoot = headView.findViewById(R.id.lyItemRoot);
		View lyPhoto = headView.findViewById(R.id.lyPhoto);
		View lyAppr = headView.findViewById(R.id.lyAppr);
		View lyCC = headView.findViewById(R.id.lyCC);
		View viewOpSpe = headView.findViewById(R.id.viewOpSpe);
		View lyOption = headView.findViewById(R.id.lyOption);
		// Sets a 1-pixel bottom padding and hides the approver, option separator and option rows
		// before any data is bound.
		lyItemRoot.setPadding(0, 0, 0, 1);
		lyAppr.setVisibility(View.GONE);
		viewOpSpe.setVisibility(View.GONE);
		lyOption.setVisibility(View.GONE);
		RoundedImageView imgHeader = (RoundedImageView) headView
				.findViewById(R.id.imgHeader);
		TextView tvLastName = (TextView) headView.findViewById(R.id.tvLastName);
		TextView tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
		TextView tvCreateAt = (TextView) headView.findViewById(R.id.tvCreateAt);
		TextView tvSource = (TextView) headView.findViewById(R.id.tvSource);
		TextView tvTitle = (TextView) headView.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) headView.findViewById(R.id.tvDesc);
		TextView tvApprUserName = (TextView) headView
				.findViewById(R.id.tvApprUserName);
		TextView tvCCUserNames = (TextView) headView
				.findViewById(R.id.tvCCUserNames);
		headView.setClickable(false);
		tvDesc.setAutoLinkMask(android.text.util.Linkify.ALL);
		if (android.os.Build.VERSION.SDK_INT > 11) {
			tvDesc.setTextIsSelectable(true);
		}
		MyGridView gvPhotos = (MyGridView) headView.findViewById(R.id.gvPhotos);
		ImageView imgApprResult = (ImageView) headView
				.findViewById(R.id.imgApprResult);
		CommonUtil.setImgApprResultByStatus(model.getStatus(), imgApprResult);
		if (model.getUser() != null) {
			CommonViewUtil.handlerUserCircularImage(model.getUser(), imgHeader,
					tvLastName);
			tvUserName.setText(model.getUser().getNickname());
		}
		CommonViewUtil.setTvCreatAtStyleAndValue(model.getCreated_at(),
				tvCreateAt);
		tvSource.setText("来自:" + CommonUtil.getSourceStr(model.getSource()));
		// The title view collapses when the title is empty instead of leaving a blank line.
		if (!TextUtils.isEmpty(model.getTitle())) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(model.getTitle());
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		tvDesc.setText(model.getRemark());

		List<Approval> approvals = new ArrayList<Approval>();
		if (model.getApprovals() != null) {
			approvals.addAll(model.getApprovals());
		}
		if (model.getApproval() != null) {
			lyAppr.setVisibility(View.VISIBLE);
			Approval approval = new Approval();
			approval.setUser(model.getApproval());
			approval.setAppring(true);
			approvals.add(approval);
			tvApprUserName.setText(approval.getUser().getNickname());
		} else if (model.getApprovaled() != null) {
			lyAppr.setVisibility(View.VISIBLE);
			tvApprUserName.setText(model.getApprovaled().getNickname());
		} else {
			lyAppr.setVisibility(View.GONE);
		}
		// Whichever approver branch ran, this call leaves the approver row hidden.
		lyAppr.setVisibility(View.GONE);
		List<Approval> copies = new ArrayList<Approval>();
		if (model.getCopies() != null) {
			copies.addAll(model.getCopies());
		}
		// CC names are joined and shown with the same comma and empty-text rules as in
		// setQjDetail.
		if (copies.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < copies.size(); i++) {
				Approval item = copies.get(i);
				if (item.getUser() != null) {
					sb.append(item.getUser().getNickname());
				}
				if (i != copies.size() - 1) {
					sb.append(",");
				}
			}
			if (!TextUtils.isEmpty(sb.toString())) {
				lyCC.setVisibility(View.VISIBLE);
				tvCCUserNames.setText(sb.toString());
			} else {
				lyCC.setVisibility(View.GONE);
			}
		} else {
			lyCC.setVisibility(View.GONE);
		}
		images.clear();
		// Photos are shown only when the image list is non-null and non-empty; otherwise the photo
		// section is hidden.
		if (model.getImages() != null && model.getImages().size() != 0) {
			lyPhoto.setVisibility(View.VISIBLE);
			images.addAll(model.getImages());
			ImagesAdapter imagesAdapter = new ImagesAdapter(context, images);
			gvPhotos.setAdapter(imagesAdapter);
		} else {
			lyPhoto.setVisibility(View.GONE);
		}
	}

}
