/*
 * Renders each DocumentModel of the given list as a row with a type icon, name, size, uploader and
 * date, plus preview and download buttons for files. The list is the same instance the activity
 * fills, so calling notifyDataSetChanged there is enough to redraw. Rows are recycled through
 * ViewHolder, so getView resets visibility, labels and listeners on each bind. Preview sends
 * images to the photo viewer and other files to the document preview. The download button either
 * opens a local copy by type or passes the file URL to DownloadFileService.
 */
package com.bravania.android.activity.file;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalravio.android.DocPathConfig;
import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.select.doc.DocBuildSelectionUtil;
import com.bravania.android.activity.common.select.doc.DocOpenUtil;
import com.bravania.android.activity.common.select.doc.download.DownloadFileService;
import com.bravania.android.model.file.DocumentModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter  extends BaseAdapter{
	Context context;
	List<DocumentModel> documentModels=new ArrayList<DocumentModel>();
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;
	public FileListAdapter(Context context,List<DocumentModel> documentModels){
		this.context=context;
		// Keeps the caller's list reference instead of a copy, so changes the activity makes
		// appear after notifyDataSetChanged.
		this.documentModels=documentModels;
		imageLoader=ImageLoader.getInstance();
		displayImageOptions=BaseApplication.getDefaultDisplayOptions();
	}
	@Override
	public int getCount() {
		return documentModels.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.file_listitem, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.imgType=(ImageView) convertView.findViewById(R.id.imgType);
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
			holder.tvSize=(TextView) convertView.findViewById(R.id.tvSize);
			holder.tvUploader=(TextView) convertView.findViewById(R.id.tvUploader);
			holder.tvDate=(TextView) convertView.findViewById(R.id.tvDate);
			holder.btnPreView=(Button) convertView.findViewById(R.id.btnPreView);
			holder.btnDownload=(Button) convertView.findViewById(R.id.btnDownload);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final DocumentModel documentModel=documentModels.get(position);
		// type 0 is a folder
		if(documentModel.getTypes()==0){
			holder.imgType.setImageResource(R.drawable.ic_list_folder);
			// A folder row hides size, uploader, date and both buttons here, but the checks after
			// this branch show size, date and uploader again whenever the model has values for
			// them.
			holder.tvSize.setVisibility(View.GONE);
			holder.tvUploader.setVisibility(View.GONE);
			holder.tvDate.setVisibility(View.GONE);
			holder.btnPreView.setVisibility(View.GONE);
			holder.btnDownload.setVisibility(View.GONE);
		}else{
			final String summary=documentModel.getSummary();
			// Only the last path segment names the local copy; a summary of docs/report.docx gives
			// report.docx.
			final String fileName=new File(summary).getName();
			// The label comes from checkDosFileIsExisit for this name at bind time, and the click
			// handler repeats the check when tapped, so the action taken can differ from the label
			// shown.
			if(DocPathConfig.checkDosFileIsExisit(fileName)){
				holder.btnDownload.setText("打开");
			}else{
				holder.btnDownload.setText("下载");
			}
			// These extension checks are case-sensitive, so REPORT.DOCX falls through to the
			// generic document icon.
			if(summary.endsWith(".doc")||summary.endsWith(".docx")){
				holder.btnDownload.setVisibility(View.VISIBLE);
				holder.imgType.setImageResource(R.drawable.ic_word_list);
			}else if(summary.endsWith(".ppt")||summary.endsWith(".pptx")){
				holder.btnDownload.setVisibility(View.VISIBLE);
				holder.imgType.setImageResource(R.drawable.ic_ppt_list);
			}else if(summary.endsWith(".xls")||summary.endsWith(".xlsx")){
				holder.btnDownload.setVisibility(View.VISIBLE);
				holder.imgType.setImageResource(R.drawable.ic_xls_list);
			}else if(summary.endsWith(".png")||summary.endsWith(".jpg")||summary.endsWith(".jpeg")){
				// An image shows its server thumbnail as the icon and has no download button, so
				// preview is its only action.
				imageLoader.displayImage(GlobalConfig.BASE_URL+documentModel.getThumb_img(), holder.imgType, displayImageOptions);
				holder.btnDownload.setVisibility(View.GONE);
			}else{
				holder.btnDownload.setVisibility(View.VISIBLE);
				holder.imgType.setImageResource(R.drawable.ic_file_document);
			}
			holder.tvSize.setVisibility(View.VISIBLE);
			holder.tvUploader.setVisibility(View.VISIBLE);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.btnPreView.setVisibility(View.VISIBLE);
			// Listeners are set again on every bind so that a recycled row acts on the model it
			// now shows, not the one it showed before.
			holder.btnPreView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The preview screen is allowed to delete only when the uploader's uid matches
					// the signed-in user.
					boolean isCanDel=false;
					if(documentModel.getUser()!=null){
						if(documentModel.getUser().getUid().equals(BaseApplication.getInstance().getUid())){
							isCanDel=true;
						}
					}
					if(summary.endsWith(".png")||summary.endsWith(".jpg")||summary.endsWith(".jpeg")){
						ArrayList<String> imageUrls=new ArrayList<String>();
						// The viewer gets the full image path, not the thumbnail path used for the
						// icon.
						imageUrls.add(GlobalConfig.BASE_URL+documentModel.getImg());
						((BaseActivity)context).gotoPhotoViewActivity(imageUrls, 0);
					}else{
						if(context instanceof BaseActivity){
							BaseActivity baseActivity=(BaseActivity) context;
							baseActivity.gotoDocPreViewActivity(documentModel,isCanDel);
						}
					}
				}
			});
			holder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(DocPathConfig.checkDosFileIsExisit(fileName)){
						LogUtil.d("jife", "===打开===");
						if(DocBuildSelectionUtil.checkIsDoc(summary)){
							DocOpenUtil.openWordPreView(context, DocPathConfig.getDownloadFileNamePath(fileName).getPath());
						}else if(DocBuildSelectionUtil.checkIsPpt(summary)){
							DocOpenUtil.openPPPTPreView(context, DocPathConfig.getDownloadFileNamePath(fileName).getPath());
						}else if(DocBuildSelectionUtil.checkIsXls(summary)){
							DocOpenUtil.openExcelPreView(context, DocPathConfig.getDownloadFileNamePath(fileName).getPath());
						}
					}else{
						LogUtil.d("jife", "===service====");
						Intent intent=new Intent(context, DownloadFileService.class);
						// The row position serves as the download's task id.
						intent.putExtra("TASK_ID", position);
						intent.putExtra("SAVE_FILENAME",fileName);
						intent.putExtra("DOWNLOAD_URL", GlobalConfig.BASE_URL+documentModel.getImg());
						context.startService(intent);
					}
				}
			});
		}
		// Size is shown as the raw space value with KB appended, so 12 becomes 12KB.
		if(!TextUtils.isEmpty(documentModel.getSpace())){
			holder.tvSize.setText(documentModel.getSpace()+"KB");
			holder.tvSize.setVisibility(View.VISIBLE);
		}else{
			holder.tvSize.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(documentModel.getCreated_at())){
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(CommonUtil.parseDateStrYMD(documentModel.getCreated_at()));
		}else{
			holder.tvDate.setVisibility(View.GONE);
		}
		if(documentModel.getUser()!=null){
			holder.tvUploader.setVisibility(View.VISIBLE);
			holder.tvUploader.setText(documentModel.getUser().getNickname());
		}else{
			holder.tvUploader.setVisibility(View.GONE);
		}
		// The name shows the full summary, path included, while the local file name uses only its
		// last segment.
		holder.tvName.setText(documentModel.getSummary());
		return convertView;
	}
	class ViewHolder{
		ImageView imgType;
		TextView tvName,tvSize,tvUploader,tvDate;
		Button btnPreView,btnDownload;
	}
}
