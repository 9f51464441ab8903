/*
 * Adapter for a list of chosen documents held as PhotoModel paths, with each row showing the file
 * name and preview and remove buttons. The list passed in is kept by reference, so removals change
 * the caller's own list, and the caller reads the removed remote entries through
 * getDelePhotoModels. Preview picks a DocOpenUtil method by file suffix using
 * DocBuildSelectionUtil.
 */
package com.bravania.android.activity.common.select.doc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class DocSelectedListAdapter extends BaseAdapter {
	Context context;
	List<PhotoModel> photoModels;
	List<PhotoModel> delePhotoModels = new ArrayList<PhotoModel>();
	/**
	 * The list view and separator are hidden together when the last row is removed.
	 */
	MyListView lvDocs;
	View viewSpeartor;

	public DocSelectedListAdapter(Context context, List<PhotoModel> photoModels, MyListView lvDocs, View viewSpeartor) {
		this.context = context;
		this.photoModels = photoModels;
		this.lvDocs = lvDocs;
		this.viewSpeartor = viewSpeartor;
	}

	public List<PhotoModel> getDelePhotoModels() {
		return this.delePhotoModels;
	}

	public List<PhotoModel> getPhotoModels() {
		return this.photoModels;
	}

	@Override
	public int getCount() {
		return photoModels.size();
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
	public View getView(final int position, View convertView, ViewGroup arg2) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.doc_selected_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.tvDocName = (TextView) convertView.findViewById(R.id.tvDocName);
			holder.btnPreView = (Button) convertView.findViewById(R.id.btnPreView);
			holder.btnRemove = (Button) convertView.findViewById(R.id.btnRemove);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PhotoModel currentPhotoModel = photoModels.get(position);
		// Shows the part after the last '/', e.g. "/sdcard/docs/plan.xlsx" gives "plan.xlsx"; a
		// path with no '/' leaves the text as it was.
		if (currentPhotoModel.getPhotoPath().length() > 0 && currentPhotoModel.getPhotoPath().lastIndexOf("/") != -1) {
			String fileLastName = currentPhotoModel.getPhotoPath().substring(
					(currentPhotoModel.getPhotoPath().lastIndexOf("/") + 1), (currentPhotoModel.getPhotoPath().length()));
			holder.tvDocName.setText(fileLastName);
		}
		// 预览
		holder.btnPreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.d("jife", "===setOnClickListener===");
				// Suffixes are tried as Word, then Excel, then PowerPoint; any other suffix, such
				// as ".pdf", makes the button do nothing.
				if (DocBuildSelectionUtil.checkIsDoc(currentPhotoModel.getPhotoPath())) {
					DocOpenUtil.openWordPreView(context, currentPhotoModel.getPhotoPath());
				} else if (DocBuildSelectionUtil.checkIsXls(currentPhotoModel.getPhotoPath())) {
					DocOpenUtil.openExcelPreView(context, currentPhotoModel.getPhotoPath());
				} else if (DocBuildSelectionUtil.checkIsPpt(currentPhotoModel.getPhotoPath())) {
					DocOpenUtil.openPPPTPreView(context, currentPhotoModel.getPhotoPath());
				}
			}
		});

		holder.btnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (currentPhotoModel.getPhotoPath().contains("http://")) {
					delePhotoModels.add(currentPhotoModel);
				}
				// position was captured when the row was bound, and notifyDataSetChanged rebinds
				// every row, so later clicks use the new positions.
				photoModels.remove(position);
				notifyDataSetChanged();
				// Visibility follows the new size: an empty list hides the list and separator, and
				// otherwise both are shown.
				if (photoModels.size() == 0) {
					lvDocs.setVisibility(View.GONE);
					viewSpeartor.setVisibility(View.GONE);
				} else {
					lvDocs.setVisibility(View.VISIBLE);
					viewSpeartor.setVisibility(View.VISIBLE);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvDocName;
		Button btnPreView;
		Button btnRemove;
	}
}
