/*
 * Receives the selected Calendar on OK, or a cancel-button notice.
 */
package com.oblatro.common_lib;

import java.util.Calendar;

public interface IDateTimeDialogClickListener {

	 public void okClickListener(Calendar calendar);
	 public void cancelClickListener();
}
