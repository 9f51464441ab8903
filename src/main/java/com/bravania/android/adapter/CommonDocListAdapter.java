/*
 * Lists Doc entries by summary, and each row has a preview button and a download-or-open button.
 * Preview starts DocPreviewActivity with a URL built from GlobalConfig.BASE_URL. The second button
 * checks DocPathConfig for a local copy: if one exists it opens the file according to its type,
 * and if not it hands the download to DownloadFileService. The did and isCalDel fields, set
 * through their setters, are used only as extras passed to the preview screen.
 */
package com.bravania.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.zalravio.android.DocPathConfig;
import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.common.select.doc.DocBuildSelectionUtil;
import com.bravania.android.activity.common.select.doc.DocOpenUtil;
import com.bravania.android.activity.common.select.doc.DocPreviewActivity;
import com.bravania.android.activity.common.select.doc.download.DownloadFileService;
import com.bravania.android.model.Doc;
import com.bravania.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonDocListAdapter extends BaseAdapter {
	Context context;

	/**
	 * Both values are read when a preview button is clicked, not when the row is bound, so setting
	 * them later still affects rows already on screen.
	 */
	String did = "";
	boolean isCalDel = false;

	List<Doc> docs = new ArrayList<Doc>();

	public CommonDocListAdapter(Context context, List<Doc> docs) {
		super();
		this.context = context;
		this.docs = docs;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setCalDel(boolean isCalDel) {
		this.isCalDel = isCalDel;
	}

	@Override
	public int getCount() {
		return docs.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are driven directly from docs, so no item or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		TextView tvDocName;
		Button btnPreView, btnDownload;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doc_data_listitem, null);
			holder = new ViewHolder();
			holder.tvDocName = (TextView) convertView
					.findViewById(R.id.tvDocName);
			holder.btnPreView = (Button) convertView
					.findViewById(R.id.btnPreView);

			holder.btnDownload = (Button) convertView
					.findViewById(R.id.btnDownload);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Listeners are replaced on every bind, so a recycled row always acts on the doc at its
		// current position.
		final Doc doc = docs.get(position);
		holder.tvDocName.setText(doc.getSummary());

		holder.btnPreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, DocPreviewActivity.class);
				intent.putExtra("TARGETURL", GlobalConfig.BASE_URL
						+ doc.getHtml_url());
				intent.putExtra("IS_CANDEL", isCalDel);
				intent.putExtra("DID", did);
				context.startActivity(intent);
				// The transition animation runs only when the context is a BaseActivity.
				if (context instanceof BaseActivity) {
					((BaseActivity) context).gotoInAnim();
				}

			}
		});
		
		
		// The label reflects whether a local file existed at bind time; the click handler checks
		// again, so a download that finishes later opens the file even before the row is redrawn.
		if (DocPathConfig.checkDosFileIsExisit(doc.getSummary())) {
			holder.btnDownload.setText("打开");
		} else {
			holder.btnDownload.setText("下载");
		}
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DocPathConfig.checkDosFileIsExisit(doc.getSummary())) {
					LogUtil.d("jife", "===打开===");
					// Word, PowerPoint and Excel files each open through their own DocOpenUtil
					// call; clicking on a local file of any other type does nothing.
					if (DocBuildSelectionUtil.checkIsDoc(doc.getSummary())) {
						DocOpenUtil.openWordPreView(context,
								DocPathConfig.getDownloadFileNamePath(
										doc.getSummary()).getPath());
					} else if (DocBuildSelectionUtil
							.checkIsPpt(doc.getSummary())) {
						DocOpenUtil.openPPPTPreView(context,
								DocPathConfig.getDownloadFileNamePath(
										doc.getSummary()).getPath());
					} else if (DocBuildSelectionUtil
							.checkIsXls(doc.getSummary())) {
						DocOpenUtil.openExcelPreView(context,
								DocPathConfig.getDownloadFileNamePath(
										doc.getSummary()).getPath());
					}
				} else {
					LogUtil.d("jife", "===service====");
					Intent intent = new Intent(context,
							DownloadFileService.class);
					// The row position serves as the task id, and the summary doubles as the saved
					// file name, which is the same name passed to DocPathConfig's existence check.
					intent.putExtra("TASK_ID", position);
					intent.putExtra("SAVE_FILENAME", doc.getSummary());
					intent.putExtra("DOWNLOAD_URL", GlobalConfig.BASE_URL
							+ doc.getImg());
					context.startService(intent);
				}

			}
		});

		return convertView;
	}
}
