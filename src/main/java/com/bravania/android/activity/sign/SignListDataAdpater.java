/*
 * Binds a list of Attendance records to list rows, one record per row. getView reuses a row
 * through the ViewHolder kept in the view's tag, then fills it from the record: a date header,
 * user name and avatar, check time and source, category, remark, status icon and diff text, a
 * photo grid and the area. needTitle compares each record's standard date with the previous
 * record's to decide whether the header shows. Because rows are recycled, most fields are set or
 * hidden in both branches of their condition so a reused row does not keep an earlier record's
 * state. Tapping the apply layout or the location layout opens another screen for that record, and
 * the apply tap casts the context to BaseActivity.
 */
package com.bravania.android.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.activity.sign.exapply.SignExApplyAddActivity;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.Attendance;
import com.bravania.android.model.Image;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 签到数据适配器
 *
 */
public class SignListDataAdpater extends BaseAdapter {

	/**
	 * Shared by all rows: each bind that has photos clears and refills this list and wraps it in a
	 * new ImagesAdapter for that row's grid.
	 */
	List<Image> images = new ArrayList<Image>();
	ImagesAdapter imagesAdapter;
	/**
	 * Holds the caller's list by reference, so later changes the caller makes to that list are
	 * what getCount and getView read.
	 */
	List<Attendance> attendances = new ArrayList<Attendance>();
	Context context;
	/**
	 * 是否隐藏异常申述按钮
	 */
	boolean isNotNeedShowApplyBtn;

	/**
	 * With this constructor isNotNeedShowApplyBtn stays false, so the apply option shows for every
	 * status 4, 5 or 7 record.
	 */
	public SignListDataAdpater(Context context, List<Attendance> attendances) {
		this.context = context;
		this.attendances = attendances;
	}
	
	
	public SignListDataAdpater(Context context, List<Attendance> attendances,boolean isNotNeedShowApplyBtn) {
		this.context = context;
		this.attendances = attendances;
		this.isNotNeedShowApplyBtn=isNotNeedShowApplyBtn;
	}

	@Override
	public int getCount() {
		return attendances.size();
	}

	@Override
	public Attendance getItem(int position) {
		return attendances.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A new row is inflated and its views are looked up only here; recycled rows skip
			// every findViewById and reuse the holder from the tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sign_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.lyCatalog = convertView.findViewById(R.id.lyCatalog);
			holder.viSpe1 = convertView.findViewById(R.id.viSpe1);
			holder.viSpe2 = convertView.findViewById(R.id.viSpe2);
			
			holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);
			holder.lyLocation1= convertView.findViewById(R.id.lyLocation1);
			holder.lyLocation2= convertView.findViewById(R.id.lyLocation2);
			
			holder.lyOption= convertView.findViewById(R.id.lyOption);
			
			holder.lyApprOK= convertView.findViewById(R.id.lyApprOK);
			

			holder.gvPhotos = (MyGridView) convertView
					.findViewById(R.id.gvPhotos);

			holder.imgHeader = (RoundedImageView) convertView
					.findViewById(R.id.imgHeader);
			holder.imgKqStatus = (ImageView) convertView
					.findViewById(R.id.imgKqStatus);

			// 日期
			holder.tvCatalog = (TextView) convertView
					.findViewById(R.id.tvCatalog);
			holder.tvLastName = (TextView) convertView
					.findViewById(R.id.tvLastName);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			// 来源
			holder.tvSource = (TextView) convertView
					.findViewById(R.id.tvSource);

			holder.tvKqType = (TextView) convertView
					.findViewById(R.id.tvKqType);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);

			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);

			holder.tvKQDiff = (TextView) convertView
					.findViewById(R.id.tvKQDiff);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvLocation2=(TextView) convertView.findViewById(R.id.tvLocation2);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same position indexes both this list and needTitle, so position 0 always gets a
		// header.
		final Attendance attendance = attendances.get(position);
		LogUtil.d("jife", "==attendance:===" + attendance.toString());
		//日期
		if (needTitle(position)) {// 显示日期分割条
			holder.lyCatalog.setVisibility(View.VISIBLE);
			holder.viSpe1.setVisibility(View.VISIBLE);
			// A header row shows viSpe1 and hides viSpe2, and a plain row does the reverse, so
			// exactly one of the two separators is visible.
			holder.viSpe2.setVisibility(View.GONE);
			
			//使用考勤标准时间
			holder.tvCatalog.setText(DateTimeUtil.parseAndFormatDataStr(attendance.getStd_time(), new SimpleDateFormat("yyyy/MM/dd E")));
			
		} else {// 隐藏日期分割条
			holder.lyCatalog.setVisibility(View.GONE);
			holder.viSpe1.setVisibility(View.GONE);
			holder.viSpe2.setVisibility(View.VISIBLE);
		}
		//头像信息
		if (attendance.getUser() != null) {
			holder.tvUserName.setText(attendance.getUser().getNickname());
			CommonViewUtil.handlerUserCircularImage(attendance.getUser(),
					holder.imgHeader, holder.tvLastName);
		} else {
			// Clears the user fields so a recycled row does not keep the previous user's name or
			// avatar.
			holder.tvUserName.setText("");
			holder.tvLastName.setText("");
			holder.imgHeader.setImageDrawable(null);
		}
		//来源 & 时间
		//休息日没有来源与时间
		if (attendance.getStatus()==7) {
			// Status 7 rows hide both time and source; every other status shows them.
			holder.tvTime.setVisibility(View.GONE);
			holder.tvSource.setVisibility(View.GONE);
		}else {
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvSource.setVisibility(View.VISIBLE);
			
			//时间
			if (!TextUtils.isEmpty(attendance.getChk_time())) {
				// The time comes from chk_time if present, falls back to created_at, and is empty
				// if neither is set.
				holder.tvTime.setText(DateTimeUtil.parseAndFormatDataStr(attendance.getChk_time(), new SimpleDateFormat("HH:mm")));
			}else {
				if (!TextUtils.isEmpty(attendance.getCreated_at())) {
					holder.tvTime.setText(DateTimeUtil.parseAndFormatDataStr(attendance.getCreated_at(), new SimpleDateFormat("HH:mm")));
				} else {
					holder.tvTime.setText("");
				}
			}
			
			//来源
			holder.tvSource
					.setText("来自:" + CommonUtil.getSourceStr(attendance.getSource()));
		}

		// 考勤类型
		holder.tvKqType
				.setText(TypesUtil.getKqCategoryStrByCategory((attendance
						.getCategory())));

		// Remarks are capped at 8 lines with a trailing ellipsis.
		holder.tvDesc.setMaxLines(8);
		holder.tvDesc.setEllipsize(TextUtils.TruncateAt.END);
		// 备注
		if (TextUtils.isEmpty(attendance.getRemark())) {
			holder.tvDesc.setVisibility(View.GONE);
		} else {
			holder.tvDesc.setVisibility(View.VISIBLE);
			holder.tvDesc.setText(attendance.getRemark());
		}
		
		int status=attendance.getStatus();
		//异常状态或休息日时显示申请按钮
		if (status==4||status==5||status==7) {
			LogUtil.d("jife", "isNotNeedShowApplyBtn==="+isNotNeedShowApplyBtn);
			// The option layout shows only for status 4, 5 or 7, and only when the adapter was not
			// built with isNotNeedShowApplyBtn set.
			if (!isNotNeedShowApplyBtn) {
				holder.lyOption.setVisibility(View.VISIBLE);
			}else {
				holder.lyOption.setVisibility(View.GONE);
			}
			
		}else {
			holder.lyOption.setVisibility(View.GONE);
		}
		//签到状态 & 实际签到时间
		CommonViewUtil.setImageKqStatusResByStatus(holder.imgKqStatus, status);
		// This call writes the status description into tvKQDiff itself, and the following block
		// reads that text back.
		CommonUtil.getKqStatusDescByCategory(status,attendance.getDiff(),
							holder.tvKQDiff);
		
		// For any status but 7 the text is prefixed with the check time, using only chk_time with
		// no created_at fallback; a time formatted as 08:55 and a text of X give "打卡时间08:55 X".
		if (status!=7) {
			//在文字最前面添加实际打卡时间
			String originStr=holder.tvKQDiff.getText().toString();
			StringBuffer sb=new StringBuffer();
			sb.append("打卡时间").append(DateTimeUtil.parseAndFormatDataStr(attendance.getChk_time(), new SimpleDateFormat("HH:mm"))).append(" ").append(originStr) ;
			holder.tvKQDiff.setText(sb.toString());
		}
		

		// images
		if (attendance.getImages() != null && attendance.getImages().size() > 0) {
			holder.lyPhoto.setVisibility(View.VISIBLE);
			holder.gvPhotos.setVisibility(View.VISIBLE);
			images.clear();
			images.addAll(attendance.getImages());
			// The grid gets a fresh adapter over the shared list on each bind that has photos.
			imagesAdapter = new ImagesAdapter(context, images);
			holder.gvPhotos.setAdapter(imagesAdapter);
		} else {
			holder.gvPhotos.setVisibility(View.GONE);
			holder.lyPhoto.setVisibility(View.GONE);
		}
		//地理位置
		if (!TextUtils.isEmpty(attendance.getArea())) {
			holder.lyLocation1.setVisibility(View.VISIBLE);
			holder.lyLocation2.setVisibility(View.VISIBLE);
			holder.tvAddress.setText(attendance.getArea());
			holder.tvLocation2.setText(attendance.getArea());
		}else {
			// Without an area the address shows a placeholder and the tappable lyLocation2 is
			// hidden.
			holder.tvAddress.setText("无位置信息");
			holder.lyLocation2.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so it always captures the record now shown in
		// this row.
		holder.lyApprOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					String types=TypesUtil.getKqCategoryStrByCategory(attendance.getCategory());
					String exTitle;
					if (!TextUtils.isEmpty(attendance.getChk_date())) {
						// The title uses chk_date as MM/dd when present and otherwise std_time,
						// followed by the category string and "异常申请".
						exTitle=DateTimeUtil.parseAndFormatDataStr(attendance.getChk_date(),new SimpleDateFormat("MM/dd"))+types+"异常申请";
					}else {
						exTitle=DateTimeUtil.parseAndFormatDataStr(attendance.getStd_time(),new SimpleDateFormat("MM/dd"))+types+"异常申请";
					}
				
					Intent in=new Intent(context, SignExApplyAddActivity.class);
					// The target screen receives the record's id under "ID" and the built title
					// under "title".
					in.putExtra("ID", attendance.getId());
					in.putExtra("title", exTitle);
					context.startActivity(in);
					((BaseActivity)context).gotoInAnim();
			}
		});
		 // The photo grid is disabled and unclickable, so taps on the photos do not act as grid
		 // item clicks.
		 holder.gvPhotos.setClickable(false);
		 holder.gvPhotos.setPressed(false);
		 holder.gvPhotos.setEnabled(false);
		 //位置点击事件
		 holder.lyLocation2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the record's latitude, longitude and area to the address detail screen.
				NavigationUtil.gotoCommonAddressLocationDetailActivity(context, attendance.getLatitude(), attendance.getLongitude(), attendance.getArea());
			}
		});
		return convertView;
	}

	/**
	 * 是否需要显示分割条
	 */
	boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		// Negative positions never get a header.
		if (position < 0) {
			return false;
		} else {
			// 首次与上次进行比较
			Attendance currentEntity = getItem(position);
			Attendance previousEntity = getItem(position - 1);

			// A missing record on either side suppresses the header.
			if (currentEntity == null || previousEntity == null)
				return false;
			//使用签到标准时间
			String currentTitle = DateTimeUtil.parseAndFormatDataStr(
					currentEntity.getStd_time(), new SimpleDateFormat(
							"yyyy/MM/dd"));
			String previousTitle = DateTimeUtil.parseAndFormatDataStr(
					previousEntity.getStd_time(), new SimpleDateFormat(
							"yyyy/MM/dd"));

			// If either standard date cannot be formatted, no header is shown.
			if (previousTitle == null || currentTitle == null) {
				return false;
			}

			// Two consecutive records whose std_time fall on the same day format to the same
			// yyyy/MM/dd string, so only the first of them gets the header.
			if (currentTitle.equals(previousTitle)) {
				LogUtil.d("jife", "===内容不一样====");
				return false;
			}
		}
		return true;
	}

	/**
	 * Caches the row's child views so that getView looks them up once per inflated row.
	 */
	class ViewHolder {
		/**
		 * 日期(用一个日期填充)
		 */
		View lyCatalog;
		/**
		 * 细分割条
		 */
		View viSpe1;
		
		/**
		 * 细分割条
		 */
		View viSpe2;
		
		View lyPhoto;
		View lyLocation1;
		View lyLocation2;
		View lyOption;
		View lyApprOK;
		MyGridView gvPhotos;
		ImageView imgKqStatus;
		RoundedImageView imgHeader;

		
		TextView tvKqType;
		TextView tvAddress;
		TextView tvCatalog;// 日期
		TextView tvDesc;// 描述
		TextView tvKQDiff;
		TextView tvUserName;
		TextView tvLastName;
		TextView tvTime;
		TextView tvSource;
		TextView tvLocation2;
	}
}
