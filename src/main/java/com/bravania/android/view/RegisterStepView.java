/*
 * Shows a three-step progress indicator. onFinishInflate finds three step dots and the two
 * connectors between them, and setStep1, setStep2 and setStep3 paint the dots and connectors up to
 * that step green. No method ever applies anything other than green, so the display can move
 * forward but never back.
 */
package com.bravania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravania.android.R;

public class RegisterStepView extends LinearLayout {

	TextView tvStep1;
	TextView tvStep2;
	TextView tvStep3;
	View vStep2;
	View vStep3;

	public RegisterStepView(Context context) {
		super(context);
	}

	public RegisterStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		vStep2 = findViewById(R.id.vStep2);
		vStep3 = findViewById(R.id.vStep3);

		tvStep1 = (TextView) findViewById(R.id.tvStep1);
		tvStep2 = (TextView) findViewById(R.id.tvStep2);
		tvStep3 = (TextView) findViewById(R.id.tvStep3);
	}

	public void setStep1() {
		tvStep1.setBackgroundResource(R.drawable.dot_steptip_green);
	}

	public void setStep2() {
		tvStep1.setBackgroundResource(R.drawable.dot_steptip_green);
		tvStep2.setBackgroundResource(R.drawable.dot_steptip_green);
		tvStep2.setBackgroundResource(R.drawable.dot_steptip_green);
		vStep2.setBackgroundColor(getResources().getColor(R.color.greenColor));
	}

	public void setStep3() {
		tvStep1.setBackgroundResource(R.drawable.dot_steptip_green);
		tvStep2.setBackgroundResource(R.drawable.dot_steptip_green);
		tvStep3.setBackgroundResource(R.drawable.dot_steptip_green);

		vStep2.setBackgroundColor(getResources().getColor(R.color.greenColor));
		vStep3.setBackgroundColor(getResources().getColor(R.color.greenColor));
	}

}
