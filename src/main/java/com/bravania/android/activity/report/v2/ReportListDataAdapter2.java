/*
 * Binds a list of Report objects to rows of the report_list_item layout, reusing each row's child
 * views through a ViewHolder kept in the row's tag. The list is held by reference from the
 * constructor, so the owner changes it and then calls notifyDataSetChanged. getView sets the
 * approval areas from isOtherListData, loadDataType and the current uid. It then fills user, text,
 * images, docs, location, counts and rating, and sets click listeners. Comment actions go to the
 * hosting activity, picked by its runtime type, and likes are posted through ReportApi. A
 * successful like raises the report's love count in place and redraws the list.
 */
package com.bravania.android.activity.report.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ReportApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.handler.ReportHandlerMainActivity;
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.Report;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportListDataAdapter2 extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor argument, so the adapter and its caller share
	 * one list instance.
	 */
	List<Report> reports = new ArrayList<Report>();
	Context context;
	/**
	 * Only the value 2 matters in getView: it allows the approve-OK area for reports whose pending
	 * approver is the current user.
	 */
	int loadDataType;
	/**
	 * When true, getView sets lyOption from is_can_appr and leaves lyApprOK as inflated. When
	 * false, it sets lyApprOK and leaves lyOption as inflated.
	 */
	boolean isOtherListData;
	/**
	 * With false, the unread marker is hidden on every row whatever the report's is_remark value.
	 */
	boolean isNeedShowNoReadTip;
	
	public void setNeedShowNoReadTip(boolean isNeedShowNoReadTip) {
		this.isNeedShowNoReadTip = isNeedShowNoReadTip;
	}
	
	/**
	 * The list is stored without copying, so later changes made by the caller show up after
	 * notifyDataSetChanged.
	 */
	public ReportListDataAdapter2(Context context,List<Report> reports,int loadDataType)
	{
		this.context=context;
		this.reports=reports;
		this.loadDataType=loadDataType;
	}
	
	public void setLoadDataType(int loadDataType) {
		this.loadDataType = loadDataType;
	}
	
	public void setOtherListData(boolean isOtherListData) {
		this.isOtherListData = isOtherListData;
	}
	
	

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		// Nothing here maps a position to a report. Callers read the shared list directly, as
		// ReportListFromUidActivity does in its item click listener.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated with no parent, and its views are looked up once and cached in the
		// holder. A recycled row takes the cached holder back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.report_list_item,	null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			
			holder.lyPhoto=convertView.findViewById(R.id.lyPhoto);
			holder.lyDoc=convertView.findViewById(R.id.lyDoc);
			holder.lyLocation1=convertView.findViewById(R.id.lyLocation1);
			holder.lyLocation2=convertView.findViewById(R.id.lyLocation2);
			holder.lyAppr=convertView.findViewById(R.id.lyAppr);
			holder.viewOpSpe=convertView.findViewById(R.id.viewOpSpe);
			
			holder.lyOption=convertView.findViewById(R.id.lyOption);
			holder.lyApprOK=convertView.findViewById(R.id.lyApprOK);
			holder.lyCommentAdd=convertView.findViewById(R.id.lyCommentAdd);
			holder.lyLikeAdd=convertView.findViewById(R.id.lyLikeAdd);
			holder.lyCommentLike=convertView.findViewById(R.id.lyCommentLike);
			holder.lyCopy=convertView.findViewById(R.id.lyCopy);
			
			holder.gvPhotos=(MyGridView)convertView.findViewById(R.id.gvPhotos);
			holder.lvDocs=(MyListView)convertView.findViewById(R.id.lvDocs);
			
			holder.imgHeader=(RoundedImageView)convertView.findViewById(R.id.imgHeader);
			holder.imgType=(ImageView)convertView.findViewById(R.id.imgType);
			
			holder.tvLastName=(TextView)convertView.findViewById(R.id.tvLastName);
			holder.tvUserName=(TextView)convertView.findViewById(R.id.tvUserName);
			holder.tvCreateAt=(TextView)convertView.findViewById(R.id.tvCreateAt);
			holder.tvSource=(TextView)convertView.findViewById(R.id.tvSource);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
			holder.tvContent=(TextView)convertView.findViewById(R.id.tvContent);
			holder.tvLocation1=(TextView)convertView.findViewById(R.id.tvLocation1);
			holder.tvLocation2=(TextView)convertView.findViewById(R.id.tvLocation2);
			
			holder.tvApprLabel =(TextView)convertView.findViewById(R.id.tvApprLabel);
			holder.tvApprUserName =(TextView)convertView.findViewById(R.id.tvApprUserName);
			holder.tvCopies=(TextView)convertView.findViewById(R.id.tvCopies);
			holder.tvCommentCount=(TextView)convertView.findViewById(R.id.tvCommentCount);
			holder.tvLikeCount=(TextView)convertView.findViewById(R.id.tvLikeCount);
			
			holder.imgUnReadTip = (ImageView)convertView.findViewById(R.id.imgUnReadTip);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must be below reports.size(). Every view below is reset for this report,
		// because a recycled row still shows the previous report's values.
		final Report report=reports.get(position);
		
		
		if (isOtherListData) {
			if (report.getIs_can_appr()==0) {
				holder.lyOption.setVisibility(View.GONE);
			}else
			{
				holder.lyOption.setVisibility(View.VISIBLE);
			}
		}else
		{
			// For example, with loadDataType 2 and an approval whose uid equals the current uid,
			// the area is shown. A null approval hides it. When an approval is present its uid
			// must be non-null, since equals is called on it.
			if (loadDataType==2&&report.getApproval()!=null&&report.getApproval().getUid().equals(BaseApplication.getInstance().getUid())) {
				holder.lyApprOK.setVisibility(View.VISIBLE);
			}else{
					holder.lyApprOK.setVisibility(View.GONE);
			}
		}
		
		// The title is clipped to two lines with a trailing ellipsis, and the view is hidden when
		// the title is null or empty.
		holder.tvTitle.setMaxLines(2); 
		holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		
		if (!TextUtils.isEmpty(report.getTitle())) {
			holder.tvTitle.setText(report.getTitle());
			holder.tvTitle.setVisibility(View.VISIBLE);
		}else
		{
			holder.tvTitle.setVisibility(View.GONE);
		}
		
		

		

		// The type icon is chosen by TypesUtil from the report's types.
		TypesUtil.setReportImgTypeByCategory(report.getTypes(), holder.imgType);
		
		// Name and avatar come from the report's user and are cleared when it has none.
		if (report.getUser()!=null) {
			holder.tvUserName.setText(report.getUser().getNickname());
			CommonViewUtil.handlerUserCircularImage(report.getUser(), holder.imgHeader,holder.tvLastName);
		}else
		{
			holder.tvUserName.setText("");
			holder.tvLastName.setText("");
			holder.imgHeader.setImageDrawable(null);
		}
		
		// The remark text is clipped to eight lines with a trailing ellipsis.
		holder.tvContent.setMaxLines(8); 
		holder.tvContent.setEllipsize(TextUtils.TruncateAt.END); 
		holder.tvContent.setText(report.getRemark());
		// The source line is cleared when the source is null.
		if (report.getSource()!=null) {
			// The source string from CommonUtil is shown after a fixed label.
			holder.tvSource.setText("来自:"+CommonUtil.getSourceStr(report.getSource()));
		}else
		{
			holder.tvSource.setText("");
		}
		
		CommonViewUtil.setTvCreatAtStyleAndValue(report.getCreated_at(), holder.tvCreateAt);
		
		
		// A new ImagesAdapter over a copy of the report's images is built on every bind. A null or
		// empty image list hides the photo area.
		if (report.getImages()!=null&&report.getImages().size()>0) {
			holder.lyPhoto.setVisibility(View.VISIBLE);
			
			List<Image> images=new ArrayList<Image>();
			images.clear();
			images.addAll(report.getImages());
			
			ImagesAdapter imagesAdapter=new ImagesAdapter(context, images);
			holder.gvPhotos.setAdapter(imagesAdapter);
		}else
		{
			holder.lyPhoto.setVisibility(View.GONE);
		}

		
		// A null or empty area hides both location rows. Otherwise both rows show the same area
		// text.
		if (TextUtils.isEmpty(report.getArea())) {
			holder.lyLocation1.setVisibility(View.GONE);
			holder.lyLocation2.setVisibility(View.GONE);
		}else
		{
			holder.lyLocation1.setVisibility(View.VISIBLE);
			holder.lyLocation2.setVisibility(View.VISIBLE);
			holder.tvLocation1.setText(report.getArea());
			holder.tvLocation2.setText(report.getArea());
		}
		
		
		
		
		
		
		
		
		
		
		// Listeners are set again on every bind so they capture this row's report. Otherwise a
		// recycled row would act on the report it showed before. Add type 1 is sent from the
		// approve-OK area.
		holder.lyApprOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d("jife", "==click==");
				gotoCommonAddCommentActivity(report.getId(),1);
			}
		});
		
		// Add type 2 is sent from the comment area.
		holder.lyCommentAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d("jife", "=lyCommentAdd=click==");
				gotoCommonAddCommentActivity(report.getId(),2);
			}
		});
		
		holder.lyLikeAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d("jife", "=lyLikeAdd=click==");
				addLike(report);
				
			}
		});
		
		// The photo grid is made non-clickable, unpressed and disabled, so its cells do not
		// respond to taps.
		holder.gvPhotos.setClickable(false);
		holder.gvPhotos.setPressed(false);
		holder.gvPhotos.setEnabled(false);
		
		
		
		// The second location row opens the address detail screen with the report's latitude,
		// longitude and area.
		holder.lyLocation2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavigationUtil.gotoCommonAddressLocationDetailActivity(context, report.getLatitude(),report.getLongitude(),report.getArea());
			}
		});
		
		List<Doc> docs = new ArrayList<Doc>();
		// A null or empty doc list hides the doc area. Otherwise a new CommonDocListAdapter is set
		// on each bind.
		if (report.getDocs()!=null&&report.getDocs().size()>0) {
			docs = report.getDocs();
			
			holder.lyDoc.setVisibility(View.VISIBLE);
			holder.lvDocs.setAdapter(new CommonDocListAdapter(context, docs));
			holder.lvDocs.setFocusable(false);
			
		}else
		{
			holder.lyDoc.setVisibility(View.GONE);
		}
		
		// As with the photo grid, the doc list is made unclickable and disabled on every bind.
		holder.lvDocs.setClickable(false);
		holder.lvDocs.setPressed(false);
		holder.lvDocs.setEnabled(false);
		
		// The copy area is hidden on every row.
		holder.lyCopy.setVisibility(View.GONE);
		holder.tvCommentCount.setText(report.getComment_count());
		holder.tvLikeCount.setText(report.getLove_count());
		// The score must be a numeric string. For example, "3.5" gives three and a half stars. The
		// bar is disabled, so it only displays the score.
		holder.ratingBar.setRating(Float.parseFloat(report.getScore()));
		holder.ratingBar.setEnabled(false);
		
		// The approver who has already approved takes precedence over the pending approver. If
		// both are null, the text is cleared.
		if (report.getApprovaled()!=null) {
			holder.tvApprUserName.setText(report.getApprovaled().getNickname());
		}else if (report.getApproval()!=null) {
			holder.tvApprUserName.setText(report.getApproval().getNickname());
		}else {
			holder.tvApprUserName.setText("");
		}
		
		// The marker is shown only when this mode is on and is_remark is above zero.
		if (isNeedShowNoReadTip&&report.getIs_remark()>0) {
			holder.imgUnReadTip.setVisibility(View.VISIBLE);
		}else
		{
			holder.imgUnReadTip.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Sends the comment screen request to the hosting activity, found by its type, with request
	 * code 152. Any other context type does nothing.
	 */
	private void gotoCommonAddCommentActivity(String id,int addType)
	{
		if (context instanceof ReportListFromUidActivity) {
			ReportListFromUidActivity activity = (ReportListFromUidActivity)context;
			activity.gotoReportCommentAddActivity(id, addType,152);
		}else if (context instanceof ReportMainActivity) {
			ReportMainActivity activity = (ReportMainActivity)context;
			activity.gotoReportCommentAddActivity(id, addType,152);
		}else if (context instanceof ReportHandlerMainActivity) {
			ReportHandlerMainActivity activity = (ReportHandlerMainActivity)context;
			activity.gotoReportCommentAddActivity(id, addType,152);
		}
	}
	
	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	static class ViewHolder
	{
		View lyPhoto,lyDoc,lyLocation1,lyLocation2;
		View lyAppr,lyApprOK,lyCommentAdd,lyLikeAdd,lyCommentLike,lyCopy,lyOption;
		View viewOpSpe;
		
		TextView tvApprLabel,tvApprUserName,tvCopies,tvCommentCount,tvLikeCount;
		TextView tvLastName,tvUserName,tvCreateAt,tvSource,tvTitle,tvContent,tvLocation1,tvLocation2;
		
		
		GridView gvPhotos;
		MyListView lvDocs;
		
		RoundedImageView imgHeader;
		ImageView imgType,imgUnReadTip;
		RatingBar ratingBar;
	}
	
	/**
	 * 点赞
	 */
	private void addLike(final Report report)
	{
		((BaseActivity)context).showProgressDialog(R.string.submiting);
		// The context must be a BaseActivity, because it is cast for the progress dialog. The like
		// is posted as a comment of kind "love" with empty text fields, using the app's token, uid
		// and gid.
		ReportApi.addReportComment(context, BaseApplication.getInstance()
				.getToken(), BaseApplication.getInstance().getUid(),
				BaseApplication.getInstance().getGid(), report.getId(),
				"love", "", "", null, 
				new ApiCallBack() {
					
					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						
						((BaseActivity)context).closeProgressDialog();
						// The progress dialog has just been closed whether or not the request
						// succeeded. On failure, the report is left unchanged.
						if(ErrorCodeUtil.checkStatusCode(statusCode,context,response)){
							ToastUtil.showSucessToastView(context, R.string.submit_suc);
							
							// The love count string is parsed as an int and incremented, so "7"
							// becomes "8". Then notifyDataSetChanged redraws the rows with the new
							// count.
							report.setLove_count(String.valueOf(Integer.parseInt(report.getLove_count())+1));
							
							notifyDataSetChanged();
							
						}
						
					}
				});
	}


	
	

}
