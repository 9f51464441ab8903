/*
 * Static helpers that set up and style Android views used across screens: edit boxes with a clear
 * button, menu grids, popups, avatars, pull-to-refresh lists, an alphabet side index, and labels
 * for statuses, visit types and creation times. The side index is a pair of calls. drawSideIndex
 * fills a LinearLayout with one TextView per alphabet character. addSideIndexerOnTuchListener then
 * maps touches on that layout back to a letter and a list position. Both listener overloads share
 * the static lastSelectedPosition to clear the previous letter's highlight.
 */
package com.bravania.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerSelectActivity;
import com.bravania.android.activity.customer.contact.ContactMainAcitivty2;
import com.bravania.android.activity.customer.contact.ContactSelectActivity;
import com.bravania.android.activity.customer.team.CustomerTeamAcitivty;
import com.bravania.android.activity.invite.LocContactFragment;
import com.bravania.android.activity.mainui.ContactMainView;
import com.bravania.android.activity.setting.MemberSettingActivity;
import com.bravania.android.activity.sign.query.SignQueryAllMemberActivity;
import com.bravania.android.adapter.GridMenuAdapter;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.model.User;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonViewUtil {
	/**
	 * Index of the indexer letter last highlighted, or -1 before any touch. It is static, so both
	 * addSideIndexerOnTuchListener overloads and every indexer they are attached to share it, and
	 * it keeps its value after the finger lifts.
	 */
	static int lastSelectedPosition = -1;

	/**
	 * Shows imgBtnDel only while editText holds text, and clears the text when the button is
	 * tapped. The first check hides the button for an already-empty field, because
	 * afterTextChanged fires only on later edits. With a null imgBtnDel, the watcher is added but
	 * never changes anything.
	 */
	public static void addEditTextWatch(final EditText editText, final View imgBtnDel) {

		if (imgBtnDel != null && TextUtils.isEmpty(editText.getText().toString())) {
			imgBtnDel.setVisibility(View.GONE);
		}

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					if (imgBtnDel != null) {
						imgBtnDel.setVisibility(View.GONE);
					}
				} else {
					if (imgBtnDel != null) {
						imgBtnDel.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		if (imgBtnDel != null) {
			imgBtnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting empty text fires afterTextChanged with length 0, which hides this
					// same button.
					editText.setText("");
				}
			});
		}
	}

	/**
	 * Builds a four-column grid backed by GridMenuAdapter over funItemModels. The transparent
	 * selector removes the pressed highlight, and the layout animation plays item_bottom_to_top on
	 * each child in normal order when the grid lays out its items.
	 */
	public static GridView getGridView(Context context, List<FunItemModel> funItemModels) {
		GridView gridView = new GridView(context);
		GridMenuAdapter gridMenuAdapter = new GridMenuAdapter(context, funItemModels);
		gridView.setAdapter(gridMenuAdapter);
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(10);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setBackgroundDrawable(null);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		Animation animaStartAtBottom = AnimationUtils.loadAnimation(context, R.anim.item_bottom_to_top);
		LayoutAnimationController animControl = new LayoutAnimationController(animaStartAtBottom);
		animControl.setOrder(LayoutAnimationController.ORDER_NORMAL);
		gridView.setLayoutAnimation(animControl);
		return gridView;
	}

	/**
	 * Wraps popView in a popup as wide as the default display and as tall as its parent. popView
	 * must contain a view with id lyPopupRoot, and tapping that view dismisses the popup.
	 */
	public static PopupWindow getPopupWindow(Context context, View popView) {
		final PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setContentView(popView);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		popupWindow.setWidth(wm.getDefaultDisplay().getWidth());
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

		// A focusable, outside-touchable popup with a non-null background lets a touch outside the
		// content or the back key dismiss it; PopupWindow handles outside touches only when a
		// background drawable is set.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popView.findViewById(R.id.lyPopupRoot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.d("jife", "====setOnClickListener====");
				popupWindow.dismiss();

			}
		});
		return popupWindow;
	}

	/**
	 * When a non-empty thumbnail URL exists, shows it in imgHeader and hides tvLastName. Otherwise
	 * shows tvLastName with one letter and puts the mask drawable in imgHeader. Each branch
	 * reapplies its own RoundedImageView style, so a reused view that switches branches gets the
	 * matching scale type and radius.
	 */
	public static void handlerUserCircularImage(User user, RoundedImageView imgHeader, TextView tvLastName) {
		if (user != null && user.getHeadimg() != null && !TextUtils.isEmpty(user.getHeadimg().getThumbs())) {

			setRoundImageView(imgHeader);

			String imageUrl = user.getHeadimg().getThumbs();
			LogUtil.d("jife", "imageUrl:" + imageUrl);
			// Relative thumbnail paths get GlobalConfig.BASE_URL prepended: a thumbs value of
			// "/h/1.jpg" becomes BASE_URL + "/h/1.jpg". A URL that already contains BASE_URL
			// anywhere is left as is.
			if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
				imageUrl = new StringBuffer().append(GlobalConfig.BASE_URL).append(imageUrl).toString();
			}
			LogUtil.d("jife", "after imageUrl:" + imageUrl);
			imgHeader.setTag(imageUrl);
			ImageLoader.getInstance().displayImage(imageUrl, imgHeader,
					BaseApplication.getUserCircularHeaderDisplayOptions());

			tvLastName.setVisibility(View.GONE);

		} else {
			tvLastName.setVisibility(View.VISIBLE);

			// Without a head image, the last character of the nickname, spaces removed and
			// upper-cased, is shown over a mask: "li ming" becomes "G". An empty nickname clears
			// tvLastName's text.
			String nickName = user != null ? user.getNickname().replace(" ", "") : ""; // 去掉空格
            if(nickName.length() > 0){
            	tvLastName.setText(nickName.substring(nickName.length() - 1).toUpperCase()); 	
            } else {
            	tvLastName.setText("");
            }
            setRoundImageViewNoParam(imgHeader);
            imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
		}
	}

	/**
	 * Uses reflection on com.android.internal.R$dimen to read the resource id stored in its
	 * status_bar_height field, then converts that id to pixels through this context's resources.
	 * Any failure, such as a missing class, field or resource, is printed and yields 0, so callers
	 * get 0 when the height cannot be read.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Status 4, 5 and 7 each show the icon with their own drawable, and any other value hides the
	 * view, so every call fully decides both the visibility and the image.
	 */
	public static void setImageKqStatusResByStatus(ImageView imgKqStatus, int status) {
		if (status == 4) {
			imgKqStatus.setVisibility(View.VISIBLE);
			imgKqStatus.setImageResource(R.drawable.ic_kqstatus_late);
		} else if (status == 5) {
			imgKqStatus.setVisibility(View.VISIBLE);
			imgKqStatus.setImageResource(R.drawable.ic_kqstatus_early);
		} else if (status == 7) {
			imgKqStatus.setVisibility(View.VISIBLE);
			imgKqStatus.setImageResource(R.drawable.ic_kqstatus_nosign);
		} else {
			imgKqStatus.setVisibility(View.GONE);
		}
	}

	// tipViewType :1表示首页帮助、 2表示返回键提示
	public static void hideTipView(Context context, View rlTip, int tipViewType) {
		// The exit animation starts and the view is set GONE in the same call. Type 1 and type 2
		// also store false under their own preference key; any other type only hides the view.
		rlTip.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_right_out));
		rlTip.setVisibility(View.GONE);
		if (tipViewType == 1) {
			SharePreferenceUtil.saveBooleanDataToSharePreference(context, "isfirstintomain", false);
		} else if (tipViewType == 2) {
			SharePreferenceUtil.saveBooleanDataToSharePreference(context, "isneedshowbacktip", false);
		}

	}

	/**
	 * Pull-down refresh and scroll-to-bottom auto loading follow the two flags, while pull-up
	 * loading is always turned off. listView may be null, in which case only the
	 * PullToRefreshListView settings are applied.
	 */
	public static void initPullToRefreshListViewParam(Context context, PullToRefreshListView lvDatas,
			ListView listView, boolean isCanPullRefresh, boolean isCanAutoLoadMore, boolean needSetSelectBackGround) {
		lvDatas.setPullRefreshEnabled(isCanPullRefresh);// true可以下拉刷新
		lvDatas.setPullLoadEnabled(false);
		lvDatas.setScrollLoadEnabled(isCanAutoLoadMore); // true可以自动加载更多

		if (needSetSelectBackGround && listView != null) {
			listView.setSelector(context.getResources().getDrawable(R.drawable.transparent)); // 去除item点击生成的虚线
		}
		if (listView != null) {
			// A cache color hint of 0 is fully transparent, and the scroll bar is drawn over the
			// content at the view's outer edge.
			listView.setCacheColorHint(0);
			listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		}

	}

	public static void setLastUpdateTime(PullToRefreshListView lvDatas, long lastUpdateTime) {
		// Month-day hour:minute with no year, in the device's default time zone and locale.
		String text = new SimpleDateFormat("MM-dd HH:mm").format(new Date(lastUpdateTime));
		lvDatas.setLastUpdatedLabel(text);
	}

	/**
	 * Ends both the pull-down and the pull-up refresh states, so callers need not track which one
	 * started the load.
	 */
	public static void notifyPullRefreshComplete(PullToRefreshListView lvDatas) {
		lvDatas.onPullDownRefreshComplete();
		lvDatas.onPullUpRefreshComplete();
	}

	public static void startDoPullRefreshing(PullToRefreshListView lvDatas) {
		// Stamps the last-updated label with the current time first, then asks the list to start a
		// refresh itself.
		setLastUpdateTime(lvDatas, System.currentTimeMillis());
		lvDatas.doPullRefreshing(true, 100L);
	}

	//OnTouchListener 侧边栏支持
	public static void addSideIndexerOnTuchListener(final Context context, final Fragment fragment,
			final LinearLayout lyIndexer, final String alphabet, final RelativeLayout rlSectionToast,
			final TextView tvSectionToast, final ListView lvDatas, final Activity activity) {
		// Each touch maps its y position to one of 27 equal bands, highlights that letter, shows
		// it in rlSectionToast and scrolls lvDatas to the index from the host's alphaIndexer. The
		// host is the fragment if it is a LocContactFragment; otherwise it is the first activity
		// type that matches. With no match, position stays -1 and the list does not scroll.
		// Returning true consumes the gesture, so MOVE and UP events keep arriving.
		lyIndexer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final float alphabetHeight = lyIndexer.getHeight();
				final float y = event.getY();
				// Band = y / height * 27, truncated. On a 540 px indexer, y = 100 gives 100/540*27
				// = 5.0, so band 5. Dragging below to y = 560 gives 28, which is clamped to 26. y
				// = -30 gives -1.5, which truncates to -1 and is clamped to 0.
				int sectionPosition = (int) (y / alphabetHeight / (1.0f / 27.0f));
				int position = -1;

				if (sectionPosition < 0) {
					sectionPosition = 0;
				} else if (sectionPosition > 26) {
					sectionPosition = 26;
				}

				// The previous letter's highlight is cleared only when the band changes. Its
				// TextView is looked up by index in lyIndexer, so the layout needs at least 27
				// children, as drawSideIndex creates for a 27-character alphabet.
				if (lastSelectedPosition != sectionPosition) {
					if (-1 != lastSelectedPosition) {
						// 清除上一次点击的背景色
						final TextView lastSectionTextView = (TextView) lyIndexer.getChildAt(lastSelectedPosition);
						lastSectionTextView.setBackgroundColor(context.getResources().getColor(
								android.R.color.transparent));
					}
					lastSelectedPosition = sectionPosition;
				}
				// alphabet must have at least 27 characters, since band 26 is read.
				final String sectionLetter = String.valueOf(alphabet.charAt(sectionPosition));

				if (fragment != null && fragment instanceof LocContactFragment) {
					LocContactFragment locContactFragment = (LocContactFragment) fragment;
					position = locContactFragment.alphaIndexer(sectionLetter);
				} else if (activity != null && activity instanceof MemberSettingActivity) {
					MemberSettingActivity memberSettingActivity = (MemberSettingActivity) activity;
					position = memberSettingActivity.alphaIndexer(sectionLetter);
				} 
				else if (activity != null && activity instanceof ContactMainAcitivty2) {
					ContactMainAcitivty2 contactMainActivity = (ContactMainAcitivty2) activity;
					position = contactMainActivity.alphaIndexer(sectionLetter);
				}
				else if (activity != null && activity instanceof CustomerSelectActivity) {
					CustomerSelectActivity customerSelectActivity = (CustomerSelectActivity) activity;
					position = customerSelectActivity.alphaIndexer(sectionLetter);
				}
				else if (activity != null && activity instanceof ContactSelectActivity) {
					ContactSelectActivity contactSelectActivity = (ContactSelectActivity) activity;
					position = contactSelectActivity.alphaIndexer(sectionLetter);
				}
				else if (activity != null && activity instanceof SignQueryAllMemberActivity) {
					SignQueryAllMemberActivity signQueryAllMemberActivity = (SignQueryAllMemberActivity) activity;
					position = signQueryAllMemberActivity.alphaIndexer(sectionLetter);
				}else if (activity != null && activity instanceof CustomerTeamAcitivty) {
					CustomerTeamAcitivty customerTeamActivity = (CustomerTeamAcitivty) activity;
					position = customerTeamActivity.alphaIndexer(sectionLetter);
				}

				// DOWN and MOVE do the same work, so dragging along the indexer keeps updating the
				// letter and the list position. UP makes the indexer background transparent and
				// hides the toast, but the letter's highlight stays until another band is touched.
				// Other actions only hide the toast.
				final TextView sectionTextView = (TextView) lyIndexer.getChildAt(sectionPosition); // 获取本次点击的Textview
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lyIndexer.setBackgroundResource(R.drawable.letterslist_bg);
					sectionTextView.setBackgroundColor(context.getResources().getColor(R.color.letter_bg_color));
					rlSectionToast.setVisibility(View.VISIBLE);
					tvSectionToast.setText(sectionLetter);
					
					if (position >= 0) {
						lvDatas.setSelection(position); // 设置对应section中显示的内容
					}
					break;
				case MotionEvent.ACTION_MOVE:
					lyIndexer.setBackgroundResource(R.drawable.letterslist_bg);
					sectionTextView.setBackgroundColor(context.getResources().getColor(R.color.letter_bg_color));
					rlSectionToast.setVisibility(View.VISIBLE);
					tvSectionToast.setText(sectionLetter);

					if (position >= 0) {
						lvDatas.setSelection(position); // 设置对应section中显示的内容
					}
					break;
				case MotionEvent.ACTION_UP:
					lyIndexer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
					rlSectionToast.setVisibility(View.GONE);
					break;
				default:
					rlSectionToast.setVisibility(View.GONE);
					break;
				}
				return true;
			}
		});
	}
	
	//OnTouchListener 侧边栏支持
		public static void addSideIndexerOnTuchListener(final Context context, final ContactMainView contactMainView,
				final LinearLayout lyIndexer, final String alphabet, final RelativeLayout rlSectionToast,
				final TextView tvSectionToast, final ListView lvDatas) {
			// Same band mapping and DOWN/MOVE/UP handling as the overload above, but positions
			// always come from contactMainView.alphaIndexer, so contactMainView must not be null.
			lyIndexer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final float alphabetHeight = lyIndexer.getHeight();
					final float y = event.getY();
					int sectionPosition = (int) (y / alphabetHeight / (1.0f / 27.0f));
					
					if (sectionPosition < 0) {
						sectionPosition = 0;
					} else if (sectionPosition > 26) {
						sectionPosition = 26;
					}

					if (lastSelectedPosition != sectionPosition) {
						if (-1 != lastSelectedPosition) {
							// 清除上一次点击的背景色
							final TextView lastSectionTextView = (TextView) lyIndexer.getChildAt(lastSelectedPosition);
							lastSectionTextView.setBackgroundColor(context.getResources().getColor(
									android.R.color.transparent));
						}
						lastSelectedPosition = sectionPosition;
					}
					final String sectionLetter = String.valueOf(alphabet.charAt(sectionPosition));

					int position = -1;
					position = contactMainView.alphaIndexer(sectionLetter);

					final TextView sectionTextView = (TextView) lyIndexer.getChildAt(sectionPosition); // 获取本次点击的Textview
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lyIndexer.setBackgroundResource(R.drawable.letterslist_bg);
						sectionTextView.setBackgroundColor(context.getResources().getColor(R.color.letter_bg_color));
						rlSectionToast.setVisibility(View.VISIBLE);
						tvSectionToast.setText(sectionLetter);
						
						if (position >= 0) {
							lvDatas.setSelection(position); // 设置对应section中显示的内容
						}
						break;
					case MotionEvent.ACTION_MOVE:
						lyIndexer.setBackgroundResource(R.drawable.letterslist_bg);
						sectionTextView.setBackgroundColor(context.getResources().getColor(R.color.letter_bg_color));
						rlSectionToast.setVisibility(View.VISIBLE);
						tvSectionToast.setText(sectionLetter);

						if (position >= 0) {
							lvDatas.setSelection(position); // 设置对应section中显示的内容
						}
						break;
					case MotionEvent.ACTION_UP:
						lyIndexer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
						rlSectionToast.setVisibility(View.GONE);
						break;
					default:
						rlSectionToast.setVisibility(View.GONE);
						break;
					}
					return true;
				}
			});
		}
		

	/**drawSideIndex
	 * 画侧边索引字母
	 * 
	 * @param context
	 * @param lyIndexer
	 * @param alphabet
	 */
	public static void drawSideIndex(Context context, LinearLayout lyIndexer, String alphabet) {
		// Adds one bold, centered, 12sp TextView per alphabet character. In a vertical indexer,
		// height 0 with weight 1 gives each letter an equal share of the height, matching the
		// equal bands the touch listeners compute. The width is then fixed at 25 px, replacing
		// FILL_PARENT. Calling this twice appends a second set of letters.
		int length = alphabet.length();
		for (int i = 0; i < length; i++) {
			final TextView letterTextView = new TextView(context);
			final String sectionStr = new StringBuilder().append(alphabet.charAt(i)).toString();
			letterTextView.setText(sectionStr);
			letterTextView.setTextSize(12.0f);
			letterTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			letterTextView.setTextColor(context.getResources().getColor(R.color.slide_text_color));
			letterTextView.setGravity(Gravity.CENTER);
			final LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
			textViewParam.width = 25;
			letterTextView.setLayoutParams(textViewParam);
			letterTextView.setPadding(2, 0, 2, 0);
			lyIndexer.addView(letterTextView);
		}
	}

	/**
	 * Oval, borderless style with FIT_XY, which stretches the image to the view bounds. Border
	 * color -1 is opaque white in ARGB.
	 */
	public static void setRoundImageView(RoundedImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 填满，忽略比例
		imageView.setCornerRadius(5);
		imageView.setBorderWidth(0);
		imageView.setBorderColor(-1);
		imageView.setRoundBackground(true);
		imageView.setOval(true);
	}
	
	
	/**
	 * Same oval, borderless style but with FIT_CENTER and corner radius 0;
	 * handlerUserCircularImage applies it before setting the mask drawable.
	 */
	public static void setRoundImageViewNoParam(RoundedImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); 
		imageView.setCornerRadius(0);
		imageView.setBorderWidth(0);
		imageView.setBorderColor(-1);
		imageView.setRoundBackground(true);
		imageView.setOval(true);
	}

	public static void setAddrTextViewUndlineAndColor(TextView view, Context context) {
		// setFlags sets the paint flags to exactly UNDERLINE_TEXT_FLAG instead of adding it to the
		// flags already present.
		view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		view.setTextColor(context.getResources().getColor(R.color.greenColor));
	}

	/**
	 * Matches visiType exactly and case-sensitively. "mark" and "record" share one drawable, and a
	 * null or unknown type leaves the current image unchanged.
	 */
	public static void hanlderVisitypeSmallIcon(String visiType, ImageView imgVisitypeSmall) {

		if ("photo".equals(visiType)) {
			imgVisitypeSmall.setImageResource(R.drawable.ic_visitype_small_photo);
		} else if ("call".equals(visiType)) {
			imgVisitypeSmall.setImageResource(R.drawable.ic_visitype_small_call);
		} else if ("email".equals(visiType)) {
			imgVisitypeSmall.setImageResource(R.drawable.ic_visitype_small_email);
		} else if ("visit".equals(visiType)) {
			imgVisitypeSmall.setImageResource(R.drawable.ic_visitype_small_sign);
		} else if ("mark".equals(visiType)) {
			imgVisitypeSmall.setImageResource(R.drawable.ic_visitype_small_remark);
		} else if ("other".equals(visiType)) {
			imgVisitypeSmall.setImageResource(R.drawable.ic_visitype_small_more);
		} else if ("record".equals(visiType)) {
			imgVisitypeSmall.setImageResource(R.drawable.ic_visitype_small_remark);
		}
	}

	public static void setEnableClick(View view, boolean isEnableClick) {
		view.setClickable(isEnableClick);
	}

	public static void setViewVisable(View view, boolean isVisable) {
		if (isVisable) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Today's timestamps are shown in orange with a "今天 " prefix and hour:minute. Other dates in
	 * the current year use gray with parseDateStrMDEHM2, and earlier years use gray with
	 * parseDateStrYMDEHM.
	 */
	public static void setTvCreatAtStyleAndValue(String createAt, TextView tvCreateAt) {
		LogUtil.d("jife", "createAt:" + createAt);
		Calendar nowCalendar = Calendar.getInstance();
		int nowYear = nowCalendar.get(Calendar.YEAR); // 当前年

		Date createDate = null;
		Calendar createAtCalendar = Calendar.getInstance();
		// If createAt is empty or DateTimeUtil returns null, createAtCalendar stays at now and
		// createAtYMD stays empty. The today branch then never matches, and the same-year branch
		// formats the raw string.
		if (!TextUtils.isEmpty(createAt)) {
			createDate = DateTimeUtil.parseDataStr(createAt);
		}
		if (createDate != null) {
			createAtCalendar.setTime(createDate);
		}
		int createYear = createAtCalendar.get(Calendar.YEAR); // 创建时间的年份

		SimpleDateFormat mSimpleDateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
		String createAtYMD = "";
		if (createDate != null) {
			createAtYMD = mSimpleDateFormatYMD.format(createDate);
		}
		String noewYMD = mSimpleDateFormatYMD.format(new Date());

		// Comparing yyyy-MM-dd strings compares calendar days, so any time earlier today counts as
		// today.
		if (createAtYMD.equals(noewYMD)) {
			tvCreateAt.setTextColor(Color.parseColor("#ff9800"));
			tvCreateAt.setText("今天 " + CommonUtil.parseDateStrHM(createAt));
		} else if (nowYear == createYear) {
			tvCreateAt.setTextColor(Color.parseColor("#999799"));
			tvCreateAt.setText(CommonUtil.parseDateStrMDEHM2(createAt));
		} else {
			tvCreateAt.setTextColor(Color.parseColor("#999799"));
			tvCreateAt.setText(CommonUtil.parseDateStrYMDEHM(createAt));
		}
	}

	public static void setTextTextColorBlack(TextView tvText) {
		tvText.setTextColor(Color.BLACK);
	}

	public static void setTextTextColorGray(TextView tvText) {
		tvText.setTextColor(Color.parseColor("#b4b3b3"));
	}
	
	

}
