/*
 * Drives an expandable list of departments, each expanding to the users in it. The caller supplies
 * the group cursor; for each group, getChildrenCursor reads the department ID and queries that
 * department's users through CursorUtil, also recording the child count in countMap by group
 * position. bindGroupView calls getChildrenCursor itself only to show the member count, then
 * closes that cursor. Child rows show nickname, mobile number and an avatar, falling back to the
 * nickname's last letter over a mask image when no avatar is available, plus a call button handled
 * by MainActivity.
 */
package com.bravania.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class MyDepCurrsorTreeAdapter extends CursorTreeAdapter {

	/**
	 * Both holders are shared fields reassigned in each newView and bind call, so they only point
	 * at the current row during that call.
	 */
	GroupViewHolder groupViewHolder;
	ChildViewHolder childViewHolder;
	LayoutInflater inflater;
	Context context;

	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;

	/**
	 * Maps group position to child count, refreshed whenever getChildrenCursor runs for that
	 * group.
	 */
	Map<Integer, Integer> countMap = new HashMap<Integer, Integer>();

	public MyDepCurrsorTreeAdapter(Cursor cursor, Context context) {
		super(cursor, context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = BaseApplication.getUserCircularHeaderDisplayOptions();

	}

	@Override
	public Cursor getChild(int groupPosition, int childPosition) {
		return super.getChild(groupPosition, childPosition);
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {

		childViewHolder = (ChildViewHolder) view.getTag();

		final String nickName = CursorUtil.getUserNickNameByCursor(cursor);
		final String mobile_no = CursorUtil.getMobileNoByCursor(cursor);

		childViewHolder.tvName.setText(nickName);
		childViewHolder.tvPhone.setText(mobile_no);

		String imageUrl = CursorUtil.getUserThumbsByCursor(cursor);
		// This tag is overwritten in the branches below and again after them.
		childViewHolder.imgHeader.setTag(imageUrl + cursor.getPosition());

		String uid = CursorUtil.getUserIDByCursor(cursor);

		// The signed-in user's own avatar comes from the thumb stored in the application, not from
		// the cursor.
		if (uid.equals(BaseApplication.getInstance().getUid())) {
			String myHeaderThums = BaseApplication.getInstance()
					.getMyHeaderThums();
			LogUtil.d("jife",
					"===userCUrsorAdapter===我自己去sharePrefresh里拿=="
							+ myHeaderThums);

			if (!TextUtils.isEmpty(myHeaderThums)) {
				CommonViewUtil.setRoundImageView(childViewHolder.imgHeader);
				imageLoader.displayImage(myHeaderThums,
						childViewHolder.imgHeader, displayImageOptions);
				childViewHolder.imgHeader.setTag(myHeaderThums);
				childViewHolder.tvLastName.setVisibility(View.GONE);
			} else {
				childViewHolder.tvLastName.setText("");
				// The letter avatar uses the last non-space character, so "Zhang San" becomes
				// "ZhangSan" and shows "N".
				if (nickName.replace(" ", "").length() > 0) {
					String new_name = nickName.replace(" ", "");// 去除空格
					childViewHolder.tvLastName.setText(new_name.substring(
							new_name.length() - 1).toUpperCase());
				}
				CommonViewUtil.setRoundImageViewNoParam(childViewHolder.imgHeader);
				childViewHolder.tvLastName.setVisibility(View.VISIBLE);
				// Cancelling the pending load stops an earlier request for this recycled view from
				// replacing the mask image after it is set.
				imageLoader.cancelDisplayTask(childViewHolder.imgHeader);
				childViewHolder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}

		} else {
			if (!TextUtils.isEmpty(imageUrl)) {
				CommonViewUtil.setRoundImageView(childViewHolder.imgHeader);
				// Relative avatar paths get the base URL prepended; URLs already containing it are
				// left alone.
				if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
					imageUrl = new StringBuffer().append(GlobalConfig.BASE_URL)
							.append(imageUrl).toString();
				}
				imageLoader.displayImage(imageUrl, childViewHolder.imgHeader,
						displayImageOptions);
				childViewHolder.imgHeader.setTag(imageUrl);
				childViewHolder.tvLastName.setVisibility(View.GONE);
			} else {

				childViewHolder.tvLastName.setText("");
				if (nickName.replace(" ", "").length() > 0) {
					String new_name = nickName.replace(" ", "");// 去除空格
					childViewHolder.tvLastName.setText(new_name.substring(
							new_name.length() - 1).toUpperCase());
				}

				CommonViewUtil.setRoundImageViewNoParam(childViewHolder.imgHeader);
				childViewHolder.tvLastName.setVisibility(View.VISIBLE);
				imageLoader.cancelDisplayTask(childViewHolder.imgHeader);
				childViewHolder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);

			}
		}

		// The final tag is the cursor position followed by imageUrl, which is prefixed only in the
		// other-user branch with an avatar, so position 3 and a raw "u/a.jpg" give "3u/a.jpg".
		childViewHolder.imgHeader.setTag(cursor.getPosition() + imageUrl);
		// mobile_no is final so the listener keeps this row's number; the dialog is only shown
		// when the adapter's context is a MainActivity, otherwise the tap does nothing.
		childViewHolder.imgBtnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (MyDepCurrsorTreeAdapter.this.context instanceof MainActivity) {
					MainActivity new_name = ((MainActivity) MyDepCurrsorTreeAdapter.this.context);
					new_name.showPhoneOrSmsDialog(mobile_no);
				}
			}
		});

	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {

		groupViewHolder = (GroupViewHolder) view.getTag();

		String depName = CursorUtil.getDepNameByCursor(cursor);
		groupViewHolder.tvGroupCount.setText("");
		groupViewHolder.tvGroupName.setText(depName);

		// The child cursor is opened here only to count members and closed straight after;
		// CursorTreeAdapter asks for the children cursor separately when it needs the child rows.
		Cursor childCursor = getChildrenCursor(cursor);

		groupViewHolder.tvGroupCount.setText(childCursor.getCount() + "");

		if (childCursor != null) {
			childCursor.close();
		}
		if (isExpanded) {
			groupViewHolder.imgExpand.setImageResource(R.drawable.ic_expanded);
		} else {
			groupViewHolder.imgExpand
					.setImageResource(R.drawable.ic_unexpanded);
		}
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		String dep_id = CursorUtil.getDepIdByCursor(groupCursor);
		LogUtil.d("jife", "childCursor  dep_id" + dep_id);
		Cursor childCursor = CursorUtil.queryUserCursorByDepId(
				context.getContentResolver(), dep_id);
		// Runs on every call, including the count-only call from bindGroupView, so the map holds
		// the latest count for each group position.
		countMap.put(groupCursor.getPosition(), childCursor.getCount());
		return childCursor;
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		// Inflated with a null parent, so the inflater does not apply layout parameters from the
		// item's root element.
		View convertView = inflater.inflate(
				R.layout.contact_main_expand_childitem, null);

		childViewHolder = new ChildViewHolder();
		convertView.setTag(childViewHolder);
		childViewHolder.imgHeader = (RoundedImageView) convertView.findViewById(R.id.imgHeader);
		childViewHolder.tvLastName = (TextView) convertView
				.findViewById(R.id.tvLastName);
		childViewHolder.tvName = (TextView) convertView
				.findViewById(R.id.tvName);
		childViewHolder.tvPhone = (TextView) convertView
				.findViewById(R.id.tvPhone);
		childViewHolder.imgBtnCall = (ImageView) convertView
				.findViewById(R.id.imgBtnCall);

		return convertView;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		View convertView = inflater.inflate(
				R.layout.contact_main_expand_depitem, null);

		groupViewHolder = new GroupViewHolder();
		convertView.setTag(groupViewHolder);
		groupViewHolder.imgExpand = (ImageView) convertView
				.findViewById(R.id.imgExpand);
		groupViewHolder.tvGroupName = (TextView) convertView
				.findViewById(R.id.tvGroupName);
		groupViewHolder.tvGroupCount = (TextView) convertView
				.findViewById(R.id.tvGroupCount);

		return convertView;
	}

	class GroupViewHolder {
		TextView tvGroupName;
		TextView tvGroupCount;
		ImageView imgExpand;
	}

	class ChildViewHolder {
		RoundedImageView imgHeader;
		TextView tvLastName;
		TextView tvName;
		TextView tvPhone;
		public ImageView imgBtnCall;
	}
}
