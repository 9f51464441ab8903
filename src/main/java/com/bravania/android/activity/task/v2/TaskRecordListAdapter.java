/*
 * Draws each follow-up record as one row: author avatar and name, text, creation time, source,
 * comment count, an image grid, a document list and a new-comment marker. The list passed in is
 * kept by reference, so its owner fills it and then calls notifyDataSetChanged. getView reuses
 * rows through a ViewHolder and sets or hides each optional part on every bind, so a recycled row
 * does not keep a previous record's content.
 */
package com.bravania.android.activity.task.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.adapter.CommonDocListAdapter;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.Doc;
import com.bravania.android.model.Image;
import com.bravania.android.model.task.TaskRecord;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.bravania.android.view.MyListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskRecordListAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list.
     */
    List<TaskRecord> taskRecords = new ArrayList<TaskRecord>();

    Context context;

    ImageLoader imageLoader;
    DisplayImageOptions defaultOptions;

    public TaskRecordListAdapter(Context context, List<TaskRecord> taskRecords) {
        this.context = context;
        this.taskRecords = taskRecords;
        // Shared loader instance, used in getView to cancel a pending avatar load when a row has
        // no user.
        imageLoader = ImageLoader.getInstance();

        defaultOptions = BaseApplication.getUserCircularHeaderDisplayOptions();
    }


    @Override
    public int getCount() {
        return taskRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return taskRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // New rows are inflated and their child views looked up once, then kept in the tag for
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.task_record_listitemv2,
                    null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);
            holder.lyDoc = convertView.findViewById(R.id.lyDoc);
            holder.imgHeader = (RoundedImageView) convertView
                    .findViewById(R.id.imgHeader);

            holder.tvLastName = (TextView) convertView
                    .findViewById(R.id.tvLastName);
            holder.tvUserName = (TextView) convertView
                    .findViewById(R.id.tvUserName);

            holder.tvRemark = (TextView) convertView
                    .findViewById(R.id.tvRemark);
            holder.tvDate = (TextView) convertView
                    .findViewById(R.id.tvDate);
            holder.tvSource = (TextView) convertView
                    .findViewById(R.id.tvSource);
            holder.tvCommentCount = (TextView) convertView
                    .findViewById(R.id.tvCommentCount);
            holder.gvPhotos = (MyGridView) convertView
                    .findViewById(R.id.gvPhotos);
            holder.lvDocs = (MyListView) convertView.findViewById(R.id.lvDocs);
            holder.imgCommentNewMsg = (ImageView) convertView.findViewById(R.id.imgCommentNewMsg);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskRecord taskRecord = taskRecords.get(position);

        if (taskRecord.getUser() != null) {

            CommonViewUtil.handlerUserCircularImage(
                    taskRecord.getUser(),
                    holder.imgHeader,
                    holder.tvLastName);
            holder.tvUserName.setText(taskRecord.getUser().getNickname());
        } else {
            // Cancelling before clearing stops an avatar still loading for the row's earlier
            // record from appearing later on this reused view.
            imageLoader.cancelDisplayTask(holder.imgHeader);
            holder.imgHeader.setImageDrawable(null);
            holder.tvLastName.setText("");
            holder.tvUserName.setText("");
        }

        holder.tvRemark.setText(taskRecord.getContent());

        CommonViewUtil.setTvCreatAtStyleAndValue(taskRecord.getCreated_at(), holder.tvDate);
        // Prefixes the display text that CommonUtil derives from the record's source value.
        holder.tvSource.setText("来自:" + CommonUtil.getSourceStr(taskRecord.getSource()));

        // The grid gets a fresh ImagesAdapter over a copy of the record's images on each bind;
        // with no images it is hidden.
        if (taskRecord.getImages() != null && taskRecord.getImages().size() > 0) {
            List<Image> imgs = new ArrayList<Image>();
            holder.gvPhotos.setVisibility(View.VISIBLE);
            imgs.clear();
            imgs.addAll(taskRecord.getImages());
            LogUtil.d("jife", "images>===" + imgs.size());
            ImagesAdapter imagesAdapter = new ImagesAdapter(context, imgs);
            holder.gvPhotos.setAdapter(imagesAdapter);
        } else {
            holder.gvPhotos.setVisibility(View.GONE);
        }

        // Applied on every bind, with or without images, leaving the grid non-interactive.
        holder.gvPhotos.setClickable(false);
        holder.gvPhotos.setPressed(false);
        holder.gvPhotos.setEnabled(false);

        // Concatenating with an empty string turns the count into text; setText with a bare int
        // would be read as a string resource id.
        holder.tvCommentCount.setText(taskRecord.getComment_count() + "");

        List<Doc> docs = new ArrayList<Doc>();

        if (taskRecord.getDocs() != null && taskRecord.getDocs().size() > 0) {
            docs = taskRecord.getDocs();
            holder.lyDoc.setVisibility(View.VISIBLE);
            CommonDocListAdapter docListAdapter = new CommonDocListAdapter(context, docs);
            holder.lvDocs.setAdapter(docListAdapter);
            // Keeps the nested doc list from taking focus, which in a ListView row would stop the
            // row's own item clicks.
            holder.lvDocs.setFocusable(false);
        } else {
            holder.lyDoc.setVisibility(View.GONE);
        }
        // A non-zero is_remark shows the marker; TaskRecordFragment sets it to 0 when the row is
        // opened.
        if (taskRecord.getIs_remark() == 0) {
            holder.imgCommentNewMsg.setVisibility(View.GONE);
        } else {
            holder.imgCommentNewMsg.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds one row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        View lyPhoto;
        View lyDoc;
        RoundedImageView imgHeader;
        TextView tvLastName;
        TextView tvUserName;
        TextView tvRemark;
        TextView tvDate;
        TextView tvSource;
        TextView tvCommentCount;

        MyGridView gvPhotos;

        MyListView lvDocs;
        public ImageView imgCommentNewMsg;
    }

}
