/*
 * Binds Customer_Visit records to list rows. Each row shows the time, source, author, content,
 * photos, attached docs, location and the record the visit belongs to. The adapter keeps a
 * reference to the caller's list rather than a copy, so the caller's changes followed by
 * notifyDataSetChanged are what update it. Rows are recycled through a ViewHolder tag, so each
 * field is set or hidden in both branches; otherwise a row would keep data from the visit it
 * showed before.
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

public class RecordListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list, so the row count and
	 * order always follow that list.
	 */
	List<Customer_Visit> visits = new ArrayList<Customer_Visit>();
	Context context ;

	public RecordListAdapter(Context context, List<Customer_Visit> visits) {
		this.context = context;
		this.visits = visits;
	}

	@Override
	public int getCount() {
		return visits.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		getItemViewType(position);
		ViewHolder vh = null;
		// A new row is inflated only when there is no recycled view; its child views are looked up
		// once and cached in a ViewHolder stored as the view's tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.customer_record_listitem, null);
			vh = new ViewHolder();
			view.setTag(vh);
			
			vh.imgHeader = (RoundedImageView) view.findViewById(R.id.imgHeader);
			vh.imgVisitype = (ImageView) view.findViewById(R.id.imgVisitype);
			vh.lyLocation1 =  view.findViewById(R.id.lyLocation1);
			vh.lyLocation2 =  view.findViewById(R.id.lyLocation2);
			vh.gvPhotos = (GridView) view.findViewById(R.id.gvPhotos);
			vh.lvDocs = (MyListView) view.findViewById(R.id.lvDocs);
			vh.tvCreateAt = (TextView) view.findViewById(R.id.tvCreateAt);
			vh.tvUserLastName = (TextView) view.findViewById(R.id.tvUserLastName);
			vh.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
			vh.tvSource = (TextView) view.findViewById(R.id.tvSource);
			vh.tvContent = (TextView) view.findViewById(R.id.tvContent);
			vh.tvLocation1 = (TextView) view.findViewById(R.id.tvLocation1);
			vh.tvHouseName = (TextView) view.findViewById(R.id.tvHouseName);
			vh.tvLocation2 = (TextView) view.findViewById(R.id.tvLocation2);
			vh.tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
			vh.tvRecordSource = (TextView) view.findViewById(R.id.tvRecordSource);
		  
		} else {
			vh = (ViewHolder) view.getTag();
		}
		
		final Customer_Visit visit = visits.get(position);
		
		CommonViewUtil.setTvCreatAtStyleAndValue(visit.getCreated_at(), vh.tvCreateAt);
		
		//来自
		vh.tvSource.setText("来自:"+CommonUtil.getSourceStr(visit.getSource()));
		
		//头像
		if(visit.getUser() != null){
			vh.tvUserName.setText(visit.getUser().getNickname());
			CommonViewUtil.handlerUserCircularImage(visit.getUser(),vh.imgHeader,vh.tvUserLastName);
		}else{
			// With no user, the name, initial and image are cleared so a recycled row does not
			// show the previous author.
			vh.tvUserName.setText("");
			vh.tvUserLastName.setText("");
			vh.imgHeader.setImageDrawable(null);
		}
		
		//内容
		if(!TextUtils.isEmpty(visit.getContent())){
			vh.tvContent.setVisibility(View.VISIBLE);
			// Long content is capped at 8 lines and ends with an ellipsis; the fragment's
			// long-press dialog copies the full text.
			vh.tvContent.setMaxLines(8);
			vh.tvContent.setEllipsize(TextUtils.TruncateAt.END);
			vh.tvContent.setText(visit.getContent());
		}else{
			vh.tvContent.setVisibility(View.GONE);
		}
		
		//图片
		if(visit.getImages()!=null && visit.getImages().size()>0){
			// The images are copied into a new list, and a fresh ImagesAdapter is built each time
			// the row is bound.
			List<Image> images = new ArrayList<Image>();
			vh.gvPhotos.setVisibility(View.VISIBLE);
			images.clear();
			images.addAll(visit.getImages());
			LogUtil.d("jife", "images>==="+images.size());
			ImagesAdapter imagesAdapter = new ImagesAdapter(context, images);
			vh.gvPhotos.setAdapter(imagesAdapter);
		}else{
			vh.gvPhotos.setVisibility(View.GONE);
		}
		
		// The photo grid is disabled on every row, with or without photos, so the grid itself does
		// not react to touches.
		vh.gvPhotos.setClickable(false); 
		vh.gvPhotos.setPressed(false); 
		vh.gvPhotos.setEnabled(false);
		
		//附件
		List<Doc> docs = new ArrayList<Doc>();
		if(visit.getDocs()!=null && visit.getDocs().size()>0){
			docs = visit.getDocs();
			vh.lvDocs.setVisibility(View.VISIBLE);
			vh.lvDocs.setAdapter(new CommonDocListAdapter(context, docs));
			// Keeps the nested docs list from taking focus away from the row.
			vh.lvDocs.setFocusable(false);
		}else{
			vh.lvDocs.setVisibility(View.GONE);
		}
		
		//位置
		if(!TextUtils.isEmpty(visit.getArea())){
			// Both location rows show the same area text; the building name appears only when it
			// is present.
			vh.lyLocation1.setVisibility(View.VISIBLE);
			vh.lyLocation2.setVisibility(View.VISIBLE);
			vh.tvLocation1.setText(visit.getArea());
			vh.tvLocation2.setText(visit.getArea());
			if(!TextUtils.isEmpty(visit.getBuilding())){
				vh.tvHouseName.setVisibility(View.VISIBLE);
				vh.tvHouseName.setText(visit.getBuilding());
			}else{
				vh.tvHouseName.setVisibility(View.GONE);
			}
			// The listener is set on every bind and captures this row's final visit, so a recycled
			// row opens the location of the visit it now shows.
			vh.lyLocation2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					LogUtil.d("jife", "==lat :"+visit.getLatitude()+ "lng:"+visit.getLongitude());
					NavigationUtil.gotoCommonAddressLocationDetailActivity(context, visit.getLatitude(), visit.getLongitude(), visit.getArea());
				}
			});
		}else{
			vh.lyLocation1.setVisibility(View.GONE);
			vh.lyLocation2.setVisibility(View.GONE);
		}
		
		//记录
		CommonViewUtil.hanlderVisitypeSmallIcon(visit.getTypes(), vh.imgVisitype);
		vh.tvCommentCount.setText(visit.getComment_count());
		// The label comes from the first non-empty id, checked in the order cid, scid, ctid, pk:
		// customer, signed chance, contact, contract. If none is set, only the bracketed name is
		// shown.
		if(visit.getObj() != null){
			StringBuffer sb = new StringBuffer();
			if(!TextUtils.isEmpty(visit.getObj().getCid())){
				sb.append("客户");
			}else if (!TextUtils.isEmpty(visit.getObj().getScid())){
				sb.append("签约机会");
			}else if (!TextUtils.isEmpty(visit.getObj().getCtid())){
				sb.append("联系人");
			}else if (!TextUtils.isEmpty(visit.getObj().getPk())){
				sb.append("合同");
			}
			sb.append("【").append(visit.getObj().getName()).append("】");
			vh.tvRecordSource.setText(sb);
		}else{
			vh.tvRecordSource.setText("未知");
		}
			
		return view;
	}
	
	/**
	 * Caches one inflated row's child views so a recycled row does not look them up again.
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
		
		TextView tvLocation1;
		TextView tvHouseName;
		TextView tvLocation2;
		TextView tvCommentCount;
		TextView tvRecordSource;
	}

}
