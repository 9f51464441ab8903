/*
 * Shows a list of Image models as thumbnails through the shared Universal Image Loader instance
 * and opens a photo viewer on tap. The constructor builds a separate list of full image URLs from
 * each item's getImg value, while getView displays each item's getThumb_img value. A tap passes
 * the whole URL list and the tapped position to the hosting BaseActivity, so the viewer can page
 * through all images starting from the tapped one.
 */
package com.bravania.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.Image;
import com.bravania.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	List<Image> images = new ArrayList<Image>();
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;

	/**
	 * Built once in the constructor in the same order as images, so one row position indexes both
	 * lists; it is not rebuilt if the images list changes later.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();

	public ImagesAdapter(Context context, List<Image> images) {
		this.context = context;
		this.images = images;
		imageUrls.clear();
		for (Image imageitem : images) {

			imageUrls.add(GlobalConfig.BASE_URL + imageitem.getImg());
		}

		layoutInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = BaseApplication.getDefaultDisplayOptions();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.common_images_item,
					null);
			holder = new ViewHolder();
			holder.imgAttachment = (ImageView) convertView
					.findViewById(R.id.imgAttachment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is loaded on every call, so a recycled row always shows its own thumbnail.
		String imageUrl = images.get(position).getThumb_img();
		// Thumb paths that already contain the base URL are used as they are; any other path is
		// prefixed, so "a/1.jpg" becomes BASE_URL + "a/1.jpg".
		if (imageUrl.contains(GlobalConfig.BASE_URL)) {

		} else {
			imageUrl = new StringBuffer().append(GlobalConfig.BASE_URL)
					.append(imageUrl).toString();
		}

		holder.imgAttachment.setTag(imageUrl);
		imageLoader.displayImage(imageUrl, holder.imgAttachment,
				displayImageOptions);

		LogUtil.d("jife", "====ImagesAdapter=getView==imageUrl:"
				+ imageUrl);

		// The listener is replaced on each bind so a recycled row opens at its current position.
		// The cast requires the adapter's context to be a BaseActivity.
		holder.imgAttachment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((BaseActivity) context).gotoPhotoViewActivity(imageUrls,
						position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView imgAttachment;
	}

}
