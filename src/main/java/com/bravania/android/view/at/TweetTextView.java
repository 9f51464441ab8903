/*
 * Colours each "@name" run in its text blue whenever the text is set.
 */
package com.bravania.android.view.at;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravania.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示@内容的TextView: every "@name" in the text is shown in the blue colour.
 */
public class TweetTextView extends TextView {
	private static final Pattern AT_PATTERN = Pattern.compile("@[^\\s@:：,，]+");

	public TweetTextView(Context context) {
		super(context);
	}

	public TweetTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null goes to the superclass as it is, with no spans.
		if (text == null) {
			super.setText(text, type);
			return;
		}
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = AT_PATTERN.matcher(text);
		while (matcher.find()) {
			spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueColor)),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Always stored as SPANNABLE, whatever buffer type the caller asked for.
		super.setText(spannable, BufferType.SPANNABLE);
	}
}
