/*
 * Binds a list of notices to rows of the notice_list_item layout, reusing row views through a
 * ViewHolder kept in each view's tag. getView fills in sender, time, source, title and content,
 * and shows the photo grid and document list only when the notice has images or docs. The adapter
 * keeps the very list object its constructor receives, so a caller that edits that list and calls
 * notifyDataSetChanged sees the change. The comment option bar appears only for loadDataType 2
 * when the notice allows it, and its button hands the notice id back to NoticeMainActivity.
 */
package com.bravania.android.activity.notice;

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
import com.bravania.android.model.Notice;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class NoticeListDataAdapter extends BaseAdapter{
	public static final int NORMAL = 3;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so both share one
	 * object.
	 */
	List<Notice> notices= new ArrayList<Notice>();
	Context context;
	int loadDataType;// 1=我发布的公告 2=我接收的公告
	/**
	 * This does not refresh any rows. The new value is used only when getView next runs, for
	 * example after notifyDataSetChanged.
	 */
	public void setLoadDataType(int loadDataType) {
		this.loadDataType = loadDataType;
	}

	public NoticeListDataAdapter(Context context, List<Notice> notices,int loadDataType) {
		this.context=context;
		this.notices=notices;
		this.loadDataType=loadDataType;
	}
	public int getCount() {
		return notices.size();
	}

	public Object getItem(int position) {
		return notices.get(position);
	}

	/**
	 * The id is the row position, not the notice's own id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. Every branch below must set each view in both its shown and hidden
		// state, or an old notice's data stays visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_list_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.lyPhoto=convertView.findViewById(R.id.lyPhoto);
			holder.viewOpSpe=convertView.findViewById(R.id.viewOpSpe);
			holder.lyOption=convertView.findViewById(R.id.lyOption);
			holder.lyApprOK=convertView.findViewById(R.id.lyApprOK);
			holder.lyDoc=convertView.findViewById(R.id.lyDoc);
			holder.gvPhotos=(MyGridView)convertView.findViewById(R.id.gvPhotos);
			holder.lvDocs=(MyListView)convertView.findViewById(R.id.lvDocs);
			holder.imgHeader=(RoundedImageView)convertView.findViewById(R.id.imgHeader);
			holder.imgType=(ImageView)convertView.findViewById(R.id.imgType);
			holder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvCreateAt = (TextView) convertView.findViewById(R.id.tvCreateAt);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Notice notice = notices.get(position);
		TypesUtil.setNoticeImgTypeByCategory(String.valueOf(notice.getCategory()),holder.imgType);
		// Without a sender, the name, initials and avatar are cleared so a reused row does not
		// keep the previous sender.
		if(notice.getSender()!=null){
			holder.tvUserName.setText(notice.getSender().getNickname());
			CommonViewUtil.handlerUserCircularImage(notice.getSender(), holder.imgHeader, holder.tvLastName);
		}else{
			holder.tvUserName.setText("");
			holder.tvLastName.setText("");
			holder.imgHeader.setImageDrawable(null);
		}
		holder.tvCreateAt.setText(DateTimeUtil.parseAndFormatMDHSStr(notice.getCreated_at()));
		// The source label gets its prefix only when a source is present. Otherwise the text is
		// blanked.
		if(!TextUtils.isEmpty(notice.getSource())){
			holder.tvSource.setText("来自:" +CommonUtil.getSourceStr(notice.getSource()));
		}else{
			holder.tvSource.setText("");
		}
		// The title is capped at two lines and the content at eight, both cut with an ellipsis at
		// the end.
		holder.tvTitle.setMaxLines(2);
		holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		holder.tvTitle.setText(notice.getTitle());
		holder.tvContent.setMaxLines(8);
		holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
		holder.tvContent.setText(notice.getContent());
		// A fresh ImagesAdapter is built over a copy of the notice's images on every bind.
		if(notice.getImages()!=null && notice.getImages().size()>0){
			holder.lyPhoto.setVisibility(View.VISIBLE);
			List<Image> images= new ArrayList<Image>();
			images.clear();
			images.addAll(notice.getImages());
			ImagesAdapter imagesAdapter=new ImagesAdapter(context,images);
			holder.gvPhotos.setAdapter(imagesAdapter);
		}else{
			holder.lyPhoto.setVisibility(View.GONE);
		}
		
		LogUtil.d("jife","===loadDataType=="+loadDataType+"===getIs_can_appr=="+notice.getIs_can_appr());
		// Type 3 always hides the bar. Type 2 shows it only when is_can_appr is 1. Any other case
		// hides it, for example type 1, or type 2 with is_can_appr 0.
		if(loadDataType==3){
			holder.viewOpSpe.setVisibility(View.GONE);
			holder.lyOption.setVisibility(View.GONE);
		}else if(loadDataType==2 && notice.getIs_can_appr()==1){//判断是否可以评论
			holder.viewOpSpe.setVisibility(View.VISIBLE);
			holder.lyOption.setVisibility(View.VISIBLE);
		}else{
			holder.viewOpSpe.setVisibility(View.GONE);
			holder.lyOption.setVisibility(View.GONE);
		}
		// The listener is set again on each bind so it captures this row's notice, not the one the
		// recycled view showed before.
		holder.lyApprOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCommonAddCommentActivity(notice.getId(),"ok");
			}
		});
		holder.gvPhotos.setClickable(false);
		holder.gvPhotos.setPressed(false);
		holder.gvPhotos.setEnabled(false);
		
		List<Doc> list=new ArrayList<Doc>();
		// The docs list is used directly and gets a new CommonDocListAdapter on each bind. It is
		// made non-focusable.
		if(notice.getDocs() != null && notice.getDocs().size()>0){
			list=notice.getDocs();
			holder.lyDoc.setVisibility(View.VISIBLE);
			holder.lvDocs.setAdapter(new CommonDocListAdapter(context,list));
			holder.lvDocs.setFocusable(false);	
		}else{
			holder.lyDoc.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * This only acts when the context is a NoticeMainActivity, and only the id is passed on. In
	 * any other context the tap does nothing.
	 */
	private void gotoCommonAddCommentActivity(String id,String result) {
		if(context instanceof NoticeMainActivity){
			NoticeMainActivity new_name=(NoticeMainActivity)context;
			new_name.gotoAddCommentActivity(id);
		}
	}
	static class ViewHolder {
		View viewOpSpe;
		View lyOption,lyApprOK;
		View lyPhoto,lyDoc;
		GridView gvPhotos;
		MyListView lvDocs;
		RoundedImageView imgHeader;
		ImageView imgType;
		TextView tvLastName, tvUserName, tvCreateAt,tvSource,tvTitle,tvContent;
	}
}
