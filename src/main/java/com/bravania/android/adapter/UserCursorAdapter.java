/*
 * Binds contact rows from a cursor. newView inflates contact_item and stores a ViewHolder in the
 * view's tag. bindView reads the user id, nickname, phone and thumbnail through CursorUtil and
 * fills that holder. The avatar for the logged-in user comes from the thumbnail kept by
 * BaseApplication, and for everyone else it comes from the cursor. Without an image, the last
 * letter of the nickname is drawn over a circular mask. Filtering runs the search through
 * CursorUtil.
 */
package com.bravania.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

public class UserCursorAdapter extends CursorAdapter {
	Context context;
	ImageLoader imageLoader;
	/**
	 * Shared by newView and bindView. Each assigns it before use, so it refers only to the row
	 * handled last.
	 */
	ViewHolder holder;
	DisplayImageOptions displayImageOptions;

	public UserCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = BaseApplication
				.getUserCircularHeaderDisplayOptions();
	}

	/**
	 * show query data for search
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// CursorAdapter's filter calls this off the main thread, and the returned cursor replaces
		// the current one.
		return CursorUtil.runQueryOnBackgroundThread(
				context.getContentResolver(), constraint);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Gives the filter the nickname column's value as the text for the row under the cursor.
		return cursor.getString(cursor.getColumnIndex("nickname"));
	}

	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {
		 // The holder was made in newView for this view, so reading it from the tag avoids
		 // findViewById on every bind.
		 holder = (ViewHolder) view.getTag();
		String uid =CursorUtil.getUserIDByCursor(cursor);
		String nickName = CursorUtil.getUserNickNameByCursor(cursor);
		final String phoneNumber = CursorUtil.getMobileNoByCursor(cursor);
		String imageUrl = CursorUtil.getUserThumbsByCursor(cursor);

		holder.tvName.setText(nickName);
		holder.tvPhone.setText(phoneNumber);
		int position = cursor.getPosition();
		// The letter heading shows only when CommonUtil decides this position starts a new group.
		// Otherwise GONE removes its space, which also clears a heading left on a recycled view.
		if (CommonUtil.isNeedShowCategory(position, cursor)) {
			holder.lyCatalog.setVisibility(View.VISIBLE);
			String pinyin = CommonUtil.getNameFirstLeter(nickName);
			holder.tvCatalog.setText(pinyin);

		} else {

			holder.lyCatalog.setVisibility(View.GONE);
		}

		// A new listener is set on each bind, so a recycled row dials its current number. The
		// dialog opens only when the context is MainActivity; otherwise the tap does nothing.
		holder.imgBtnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) context;
					mainActivity.showPhoneOrSmsDialog(phoneNumber);
				}
			}
		});
		
		 // The tag joins position and URL: position 3 with "a.jpg" gives "3a.jpg". The branches
		 // below replace it, except for the logged-in user without a saved thumbnail and for
		 // contacts with no URL.
		 holder.imgHeader.setTag(String.valueOf(cursor.getPosition())
		 +imageUrl);

		// The logged-in user's row ignores the cursor's thumbnail and uses the one held by
		// BaseApplication.
		if (uid.equals(BaseApplication.getInstance().getUid())) {
			LogUtil.d("jife","===userCUrsorAdapter===我自己去sharePrefresh里拿=="+BaseApplication
					.getInstance().getMyHeaderThums());
			if (!TextUtils.isEmpty(BaseApplication.getInstance()
					.getMyHeaderThums())) {
				holder.imgHeader.setTag(BaseApplication.getInstance()
						.getMyHeaderThums());
				imageLoader.displayImage(
						BaseApplication.getInstance().getMyHeaderThums(),
						holder.imgHeader, displayImageOptions);
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				holder.tvLastName.setVisibility(View.GONE);
			} else {
				// Spaces are removed before the last character is taken: "Li Ming" becomes
				// "LiMing" and shows "G". For an empty name the text is cleared.
				nickName = nickName.replace(" ", "");
				holder.tvLastName.setText("");
				if (nickName.length() > 0) {
					holder.tvLastName.setText(nickName
							.substring(nickName.length() - 1).toUpperCase());
				}
				holder.tvLastName.setVisibility(View.VISIBLE);
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}
		} else {

			if (!TextUtils.isEmpty(imageUrl)) {

				// Relative paths get the server prefix: "upload/a.jpg" becomes BASE_URL +
				// "upload/a.jpg". A URL that already contains BASE_URL is kept as it is.
				if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
					imageUrl = new StringBuffer().append(GlobalConfig.BASE_URL)
							.append(imageUrl).toString();
				}

				holder.imgHeader.setTag(imageUrl + position);
				imageLoader.displayImage(imageUrl, holder.imgHeader,
						displayImageOptions);
				CommonViewUtil.setRoundImageView(holder.imgHeader);

				holder.tvLastName.setVisibility(View.GONE);

			} else {
				// Same fallback as for the logged-in user, used when the contact has no thumbnail
				// URL.
				nickName = nickName.replace(" ", "");
				holder.tvLastName.setText("");
				if (nickName.length() > 0) {
					holder.tvLastName.setText(nickName
							.substring(nickName.length() - 1).toUpperCase());
				}
				holder.tvLastName.setVisibility(View.VISIBLE);
				CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
				holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);

			}

		}

	}

	static class ViewHolder {
		LinearLayout lyCatalog;
		TextView tvCatalog;
		RoundedImageView imgHeader;
		TextView tvName;
		TextView tvLastName;
		TextView tvPhone;
		ImageView imgBtnCall;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false applies the parent's layout params without adding
		// the view, and the list adds it itself.
		View view = inflater.inflate(R.layout.contact_item, parent, false);
		holder = new ViewHolder();
		holder.lyCatalog = (LinearLayout) view.findViewById(R.id.lyCatalog);
		holder.imgHeader = (RoundedImageView) view.findViewById(R.id.imgHeader);
		holder.tvCatalog = (TextView) view.findViewById(R.id.tvCatalog);
		holder.tvName = (TextView) view.findViewById(R.id.tvName);
		holder.tvLastName = (TextView) view.findViewById(R.id.tvLastName);
		holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
		holder.imgBtnCall = (ImageView) view.findViewById(R.id.imgBtnCall);
		view.setTag(holder);
		return view;
	}

}
