/*
 * Static helpers that inflate a picker layout and show it. Each one wires the OK and cancel
 * buttons to dismiss the dialog first and then call the caller's listener. The bottom variants
 * share one AlertDialog field and pin the window to the bottom at full width. The date and time
 * variants differ only in the mode number handed to DateTimePickerView. showDateTimePickerDialog
 * uses DateTimePickerDialogBuilder with a title instead and is not tracked in the field. Every
 * method casts the context to Activity to read the screen size, so it must be an Activity.
 */
package com.oblatro.common_lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.oblatro.util.ScreenInfo;
import com.oblatro.view.wheelview.DateTimePickerDialogBuilder;
import com.oblatro.view.wheelview.DateTimePickerView;
import com.oblatro.view.wheelview.WeekMonthPickerView;
import com.oblatro.view.wheelview.WheelAdapter;

import java.util.Calendar;

public class CommonPickerDialog {

	/**
	 * Holds the most recently shown bottom dialog; the button handlers read it at click time, so
	 * they dismiss whichever one was shown last.
	 */
	private static AlertDialog popupWindow = null;

	/**
	 * 弹出一个年月日时分的选择对话框 从屏幕底部向上弹起
	 */
	public static void showDateTimeDialogFromBottom(final Context context,
			Calendar initCalendar,
			final IDateTimeDialogClickListener dateTimeDialogClickListener) {
		int mode = 1;

		showDialogViewFromBottom(context, dateTimeDialogClickListener, mode,
				initCalendar);
	}
	
	/**
	 * 显示一个年月日的选择对话框 从屏幕底部向上弹起
	 */
	public static void showDateDialogFromBottom(final Context context,
												Calendar initCalendar,
			final IDateTimeDialogClickListener dateTimeDialogClickListener){
		int mode = 2;
		showDialogViewFromBottom(context, dateTimeDialogClickListener, mode,
				initCalendar);
	}
	
	/**
	 * 显示一个年月的选择对话框 从屏幕底部弹起
	 * @param context context
	 * @param initCalendar  初始化的时间
	 * @param dateTimeDialogClickListener  监听回调
	 */
	public static void showDateMonthDialogFromBottom(final Context context,
			Calendar initCalendar,
			final IDateTimeDialogClickListener dateTimeDialogClickListener) {
		// Same mode as showYearAndMonthDialogFromBottom, so both methods show the same picker.
		int mode = 4;
		showDialogViewFromBottom(context, dateTimeDialogClickListener, mode,
				initCalendar);
	}
	
	/**
	 * 显示一个年月的选择对话框 从屏幕底部弹起
	 * @param context context
	 * @param initCalendar  初始化的时间
	 * @param dateTimeDialogClickListener  监听回调
	 */
	public static void showYearAndMonthDialogFromBottom(final Context context,
			Calendar initCalendar,
			final IDateTimeDialogClickListener dateTimeDialogClickListener) {
		int mode = 4;
		
		showDialogViewFromBottom(context, dateTimeDialogClickListener, mode,
				initCalendar);
	}
	
	/**
	 * 显示一个时分的选择对话框 从屏幕底部弹起
	 * @param context context
	 * @param initCalendar  初始化的时间
	 * @param dateTimeDialogClickListener  监听回调
	 */
	public static void showTimeDialogFromBottom(final Context context,
			Calendar initCalendar,
			final IDateTimeDialogClickListener dateTimeDialogClickListener) {
		int mode = 3;
		
		showDialogViewFromBottom(context, dateTimeDialogClickListener, mode,
				initCalendar);
	}

	/**
	 * Shows a WeekMonthPickerView filled from the adapter; OK reports the selected item's index.
	 */
	public static void showPickerViewFromBottom(final Context context,
			WheelAdapter adapter,
			final IPickerDialogClickListener pickerDialogClickListener) {
		View pickerView = LayoutInflater.from(context).inflate(
				R.layout.weekmonthpicker, null);
		final WeekMonthPickerView weekMonthPickerView = (WeekMonthPickerView) pickerView
				.findViewById(R.id.weekMonthPickerView);
		ScreenInfo screen = new ScreenInfo((Activity) context);
		weekMonthPickerView.screenheight = screen.getHeight();
		weekMonthPickerView.setAdapter(adapter);
		weekMonthPickerView.setOKOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the callback, so the listener is called with the dialog
				// already closing.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				pickerDialogClickListener.okClickListener(weekMonthPickerView.getSelectedItem());
			}
		});
		weekMonthPickerView.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();	
				}
				pickerDialogClickListener.cancelClickListener();
			}
		});

		// Touching outside cancels the dialog; only the two buttons call the listener, so neither
		// callback fires in that case.
		popupWindow = new AlertDialog.Builder(context).create();
		popupWindow.setCanceledOnTouchOutside(true);
		// 得到对话框
		Window win = popupWindow.getWindow();
		popupWindow.show();
		// 设置窗口在屏幕低端
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.DialogAnimation);
		// Content goes onto the window after show(), because AlertDialog installs its own layout
		// when first shown and would replace a view set earlier.
		win.setContentView(pickerView);
		// Full screen width, with the height wrapped to the picker.
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * @param mode   
	 *            模式 包括 仅日期 、仅时间和日期时间 <br />
	 *            DateTimePickerView.LAYOUT_TIME_MODE <br />
	 *            DateTimePickerView.LAYOUT_DATE_MODE <br />
	 *            DateTimePickerView.LAYOUT_DATETIME_MODE <br />
	 * 
	 * @param dateTimeDialogClickListener
	 *            确定和取消事件 OK 和CANCEL回调操作
	 */
	private static void showDialogViewFromBottom(final Context context,
			final IDateTimeDialogClickListener dateTimeDialogClickListener,
			int mode, Calendar initCalendar) {

		View dateTimeView = LayoutInflater.from(context).inflate(
				R.layout.datetimepicker, null);
		final DateTimePickerView dateTimePickerView = (DateTimePickerView) dateTimeView
				.findViewById(R.id.datePickView);
		ScreenInfo screen = new ScreenInfo((Activity) context);
		dateTimePickerView.screenheight = screen.getHeight();
		dateTimePickerView.setCalendar(initCalendar);
		// mode is passed through unchecked; the public callers here use 1 to 4.
		dateTimePickerView.setMode(mode);
		dateTimePickerView.setOKOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();	
				}
				// Passes the picker's current Calendar, which is read after the dialog is
				// dismissed.
				dateTimeDialogClickListener.okClickListener(dateTimePickerView
						.getSelCalendar());
			}
		});
		dateTimePickerView.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();	
				}
				dateTimeDialogClickListener.cancelClickListener();
			}
		});

		popupWindow = new AlertDialog.Builder(context).create();
		popupWindow.setCanceledOnTouchOutside(true);
		// 得到对话框
		Window win = popupWindow.getWindow();
		popupWindow.show();
		// 设置窗口在屏幕低端
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.DialogAnimation);
		win.setContentView(dateTimeView);
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	
	/**
	 * 
	 * @param context
	 * @param title
	 *            Title 显示的值
	 * @param initCalendar
	 *            初始化选择的时间
	 * @param dateTimeDialogClickListener
	 *            确认和取消回调事件
	 */
	public static void showDateTimePickerDialog(final Context context, String title,
			int mode, Calendar initCalendar,
			final IDateTimeDialogClickListener dateTimeDialogClickListener) {

		// Held only by this local and the click handlers, not by popupWindow, so it does not
		// affect or get affected by the bottom dialogs.
		final DateTimePickerDialogBuilder dateTimePickerDialogBuilder = new DateTimePickerDialogBuilder(
				context, R.style.dateTimeDialogStyle);
		View dateTimeView = LayoutInflater.from(context).inflate(R.layout.datetimepicker_dialog, null);
		
		ScreenInfo screen = new ScreenInfo((Activity) context);
		// Full screen width, with the height wrapped to the content.
		dateTimePickerDialogBuilder.setWindowWidth(screen.getWidth());
		dateTimePickerDialogBuilder.setWindowHeight(LayoutParams.WRAP_CONTENT);
		final DateTimePickerView dateTimePickerView = (DateTimePickerView) dateTimeView
				.findViewById(R.id.datePickView);
		
		dateTimePickerView.screenheight = screen.getHeight();
		dateTimePickerView.setCalendar(initCalendar);
		dateTimePickerView.setMode(mode);
		dateTimePickerView.setTitle(title);
		dateTimePickerView.setOKOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateTimePickerDialogBuilder != null) {
					dateTimePickerDialogBuilder.dismiss();
				}
				dateTimeDialogClickListener.okClickListener(dateTimePickerView
						.getSelCalendar());
			}
		});
		dateTimePickerView.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateTimePickerDialogBuilder != null) {
					dateTimePickerDialogBuilder.dismiss();	
				}
				dateTimeDialogClickListener.cancelClickListener();
			}
		});
		
		
		dateTimePickerDialogBuilder.setContentView(dateTimeView);
		// The listeners are wired only to the two buttons, so cancelling by back key or an outside
		// touch does not reach them through this method.
		dateTimePickerDialogBuilder.setCancelable(true);
		dateTimePickerDialogBuilder.setCanceledOnTouchOutside(true);
		dateTimePickerDialogBuilder.show();
	}

	/**
	 * Callback for showPickerViewFromBottom: okClickListener gets the index from
	 * WeekMonthPickerView.getSelectedItem, and cancelClickListener follows the cancel button.
	 */
	public interface IPickerDialogClickListener {
		public void okClickListener(int index);
		public void cancelClickListener();
	}

}
