/*
 * Adapts a list whose first row is a header view supplied by the caller and whose other rows each
 * show one Customer_Visit. Row positions are shifted by one against the visit list, so getCount
 * adds one and getView reads visits at position minus one. Two view types keep the header apart
 * from record rows when ListView recycles them. Each record row caches its child views in a
 * ViewHolder stored as the row's tag, and every bind rewrites all text and visibility so a
 * recycled row shows nothing from an earlier visit.
 */
package com.bravania.android.activity.customer.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.customer.Customer_Visit;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter2 extends BaseAdapter {

	Context context;
	/**
	 * The empty list is replaced in the constructor by the caller's list reference, so later
	 * changes the caller makes to that list show after notifyDataSetChanged.
	 */
	List<Customer_Visit> visits = new ArrayList<Customer_Visit>();
	/**
	 * Returned unchanged for position 0; this adapter never inflates or binds it.
	 */
	View headerView;

	public RecordListAdapter2(Context context, List<Customer_Visit> visits, View headerView) {
		super();
		this.context = context;
		this.visits = visits;
		this.headerView = headerView;
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty visit list still gives a count of 1 and shows
		// only the header.
		return visits.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so code needing a visit must index visits with position
		// - 1 itself.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * View type ids must run from 0 to getViewTypeCount() - 1, as ListView requires.
	 */
	private static final int VIEW_TYPE_1 = 0;
	private static final int VIEW_TYPE_2 = 1;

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
		// Must equal the number of distinct values getItemViewType returns; ListView keeps one
		// recycle pool per type, so the header is never handed back as convertView for a record
		// row.
		return 2;
	}

	/**
	 * Holds the child views of one inflated record row so findViewById runs once per row, not once
	 * per bind.
	 */
	class ViewHolder {
		RoundedImageView imgHeader;
		ImageView imgVisitype;
		View lyLocation1;
		View lyLocation2;
		GridView gvPhotos;
		MyListView lvDocs;
		TextView tvCreateAt;
		TextView tvUserLastName;
		TextView tvUserName;
		TextView tvSource;
		TextView tvContent;
		TextView tvHouseName;
		TextView tvLocation1;
		TextView tvLocation2;
		TextView tvCommentCount;

		TextView tvRecordSource;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Stays null for the header row; only the record branch below dereferences it.
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case VIEW_TYPE_1:
				convertView = headerView;
				break;
			case VIEW_TYPE_2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customer_record_listitem, null);
				holder = new ViewHolder();
				// The tag is set here so a recycled record row gets the same holder back in the
				// else branch.
				convertView.setTag(holder);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.imgVisitype = (ImageView) convertView
						.findViewById(R.id.imgVisitype);
				holder.lyLocation1 = convertView
						.findViewById(R.id.lyLocation1);
				holder.lyLocation2 = convertView
						.findViewById(R.id.lyLocation2);
				holder.gvPhotos = (GridView) convertView
						.findViewById(R.id.gvPhotos);
				holder.lvDocs = (MyListView) convertView
						.findViewById(R.id.lvDocs);
				holder.tvCreateAt = (TextView) convertView
						.findViewById(R.id.tvCreateAt);
				holder.tvUserLastName = (TextView) convertView
						.findViewById(R.id.tvUserLastName);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvSource = (TextView) convertView
						.findViewById(R.id.tvSource);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvLocation1 = (TextView) convertView
						.findViewById(R.id.tvLocation1);
				holder.tvHouseName = (TextView) convertView
						.findViewById(R.id.tvHouseName);
				holder.tvLocation2 = (TextView) convertView
						.findViewById(R.id.tvLocation2);
				holder.tvCommentCount = (TextView) convertView
						.findViewById(R.id.tvCommentCount);
				holder.tvRecordSource = (TextView) convertView
						.findViewById(R.id.tvRecordSource);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case VIEW_TYPE_1:
				break;
			case VIEW_TYPE_2:
				// The cast holds because only record rows, which always carry a ViewHolder tag,
				// come back for this view type.
				holder = (ViewHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}
		switch (type) {
		case VIEW_TYPE_1:
			break;
		case VIEW_TYPE_2:
			// Shifted past the header: position 1 maps to visits[0] and position 5 to visits[4].
			final Customer_Visit visit = visits.get(position - 1);
			// 时间
			CommonViewUtil.setTvCreatAtStyleAndValue(visit.getCreated_at(),
					holder.tvCreateAt);
			// 来源
			holder.tvSource.setText("来自:" + CommonUtil.getSourceStr(visit.getSource()));
			// 头像
			if (visit.getUser() != null) {
				// 用户名称
				holder.tvUserName.setText(visit.getUser().getNickname());
				// 头像
				CommonViewUtil.handlerUserCircularImage(visit.getUser(), holder.imgHeader,
						holder.tvUserLastName);
			} else {
				// Cleared so a recycled row does not keep the previous visit's user name and
				// avatar.
				holder.tvUserName.setText("");
				holder.tvUserLastName.setText("");
				holder.imgHeader.setImageDrawable(null);
			}
			// 文字
			if (TextUtils.isEmpty(visit.getContent())) {
				// Each branch sets visibility explicitly because a recycled row may hold the other
				// state.
				holder.tvContent.setVisibility(View.GONE);
			} else {
				holder.tvContent.setVisibility(View.VISIBLE);
				// Long text is cut to 8 lines with a trailing ellipsis.
				holder.tvContent.setMaxLines(8);
				holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
				holder.tvContent.setText(visit.getContent());
			}
			// 图片
			if (visit.getImages() != null && visit.getImages().size() > 0) {
				// The images are copied into a fresh list, and a new ImagesAdapter is built on
				// every bind.
				List<Image> images = new ArrayList<Image>();
				holder.gvPhotos.setVisibility(View.VISIBLE);
				images.clear();
				images.addAll(visit.getImages());

				LogUtil.d("jife", "images>===" + images.size());

				ImagesAdapter imagesAdapter = new ImagesAdapter(this.context,
						images);
				holder.gvPhotos.setAdapter(imagesAdapter);
			} else {
				holder.gvPhotos.setVisibility(View.GONE);
			}

			// The grid is made non-clickable and disabled on every bind, whether it is shown or
			// hidden.
			holder.gvPhotos.setClickable(false);
			holder.gvPhotos.setPressed(false);
			holder.gvPhotos.setEnabled(false);

			List<Doc> docs = new ArrayList<Doc>();
			// 文件
			if (visit.getDocs() != null && visit.getDocs().size() > 0) {
				docs = visit.getDocs();
				holder.lvDocs.setVisibility(View.VISIBLE);

				CommonDocListAdapter adapter = new CommonDocListAdapter(
						this.context, docs);
				holder.lvDocs.setAdapter(adapter);
				// Keeps the nested document list from taking focus away from the row.
				holder.lvDocs.setFocusable(false);

			} else {
				holder.lvDocs.setVisibility(View.GONE);
			}
			// 地址
			if (!TextUtils.isEmpty(visit.getArea())) {
				// Both location layouts show the same area text.
				holder.lyLocation1.setVisibility(View.VISIBLE);
				holder.lyLocation2.setVisibility(View.VISIBLE);
				holder.tvLocation1.setText(visit.getArea());
				holder.tvLocation2.setText(visit.getArea());
				if (!TextUtils.isEmpty(visit.getBuilding())) {
					holder.tvHouseName.setVisibility(View.VISIBLE);
					holder.tvHouseName.setText(visit.getBuilding());
				} else {
					holder.tvHouseName.setVisibility(View.GONE);
				}

				// 地址打开地图
				holder.lyLocation2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						LogUtil.d("jife", "==lat :" + visit.getLatitude()
								+ "lng:" + visit.getLongitude());
						NavigationUtil.gotoCommonAddressLocationDetailActivity(
								context, visit.getLatitude(),
								visit.getLongitude(), visit.getArea());
					}
				});

			} else {
				// With no area both location layouts are hidden, so the listener left on
				// lyLocation2 from an earlier bind cannot be tapped.
				holder.lyLocation1.setVisibility(View.GONE);
				holder.lyLocation2.setVisibility(View.GONE);
			}

			// 类型
			CommonViewUtil.hanlderVisitypeSmallIcon(visit.getTypes(),
					holder.imgVisitype);

			// 评论
			holder.tvCommentCount.setText(visit.getComment_count());

			// 来源
			if (visit.getObj() != null) {
				// The prefix comes from the first non-empty id, checked in the order cid, scid,
				// ctid, pk: an obj with an empty cid and a set scid gives "签约机会【name】"; with none
				// set only "【name】" is shown.
				StringBuffer sb = new StringBuffer();
				if (!TextUtils.isEmpty(visit.getObj().getCid())) {
					sb.append("客户");
				} else if (!TextUtils.isEmpty(visit.getObj().getScid())) {
					sb.append("签约机会");
				} else if (!TextUtils.isEmpty(visit.getObj().getCtid())) {
					sb.append("联系人");
				} else if (!TextUtils.isEmpty(visit.getObj().getPk())) {
					sb.append("合同");
				}
				sb.append("【").append(visit.getObj().getName()).append("】");
				holder.tvRecordSource.setText(sb);
			} else {
				// "未知" (unknown) is shown when the visit has no obj.
				holder.tvRecordSource.setText("未知");
			}
			break;
		default:
			break;
		}
		// For the header row this is the header view itself, whether new or recycled.
		return convertView;
	}

}
