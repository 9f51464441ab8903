/*
 * Reformats an EditText's phone number into 3-4-4 groups after every edit.
 */
package com.oblatro.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入时按 3-4-4 位用空格分开显示，如 "138 0000 0000"。读取号码的一方自行去掉空格。
 */
public class PhoneNumberTextWatcher implements TextWatcher {

	private EditText editText;
	/**
	 * True while this watcher is writing the text itself.
	 */
	private boolean isFormatting;

	public PhoneNumberTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// setText below fires afterTextChanged again; this flag stops that nested call from
		// formatting again.
		if (isFormatting) {
			return;
		}
		// Only spaces and hyphens are stripped, so letters or other characters stay and are
		// grouped too.
		String digits = s.toString().replace(" ", "").replace("-", "");
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Spaces go before index 3 and 7: "13800000000" becomes "138 0000 0000".
			if (i == 3 || i == 7) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		String result = formatted.toString();
		// Writing only when the text differs keeps already formatted input from being set again.
		if (!result.equals(s.toString())) {
			isFormatting = true;
			editText.setText(result);
			// The cursor always jumps to the end, even when the edit was in the middle.
			editText.setSelection(result.length());
			isFormatting = false;
		}
	}
}
