package com.bravania.android.activity.customer.analysis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bravania.android.BaseApplication;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.view.dount.XChartCalc;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerChanceApi;
import cn.zalravio.android.GlobalConfig;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 饼图: the signed-in user's sales chances by stage, as the main screen's funnel counts them, with each
 * slice's percentage on it and a legend below. The detail page passes no data, so every entry shows
 * this same chart; with no chances it stays empty.
 */
public class PieChart01View extends DemoView {

	/** The funnel's stages in its order, and the keys of their counts in the answer. */
	private String[] labels = new String[] { TypesUtil.getStepStrByKey("10"), TypesUtil.getStepStrByKey("30"),
			TypesUtil.getStepStrByKey("60"), TypesUtil.getStepStrByKey("80") };
	private static final String[] COUNT_KEYS = { "cbjq_count", "xqqd_count", "fabj_count", "tpsh_count" };
	/** The user's chances at each stage, 0 until the counts come; each sweep is the value's share of their sum. */
	private float[] values = new float[labels.length];
	/** One RGB row per slice, the same colours as the ring charts. */
	private int[][] colorRgb = GlobalConfig.getDountViewFourColor();

	private Paint paintArc = new Paint();
	private Paint paintText = new Paint();

	public PieChart01View(Context context) {
		super(context);
		init();
	}

	public PieChart01View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paintArc.setAntiAlias(true);
		paintText.setAntiAlias(true);
		CustomerChanceApi.getCurChanceCount(BaseApplication.getInstance().getToken(),
				BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getGid(), null,
				new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						if (ErrorCodeUtil.checkStatusCode(statusCode, getContext(), response)) {
							for (int i = 0; i < values.length; i++) {
								values[i] = response.optInt(COUNT_KEYS[i]);
							}
							invalidate();
						}
					}
				});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		float density = getResources().getDisplayMetrics().density;
		float textSize = 14 * density;
		float legendRowHeight = textSize * 1.8f;
		float legendHeight = legendRowHeight * labels.length;

		// The pie takes the space above the legend, centred, with a margin of 16dp.
		float margin = 16 * density;
		float cirX = getWidth() / 2f;
		float pieHeight = getHeight() - legendHeight - margin;
		float radius = Math.min(getWidth(), pieHeight) / 2f - margin;
		if (radius <= 0) {
			return;
		}
		float cirY = margin + radius;
		RectF arcRect = new RectF(cirX - radius, cirY - radius, cirX + radius, cirY + radius);

		float total = 0;
		for (float value : values) {
			total = total + value;
		}
		if (total == 0) {
			return;
		}
		DecimalFormat df = new DecimalFormat("0.0");
		XChartCalc xcalc = new XChartCalc();
		paintText.setTextSize(textSize);
		paintText.setTextAlign(Paint.Align.CENTER);
		float currAngle = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i] == 0) {
				continue;
			}
			float sweep = 360f * values[i] / total;
			paintArc.setARGB(255, colorRgb[i][0], colorRgb[i][1], colorRgb[i][2]);
			canvas.drawArc(arcRect, currAngle, sweep, true, paintArc);
			// The percentage sits at two thirds of the radius on the slice's middle angle.
			xcalc.CalcArcEndPointXY(cirX, cirY, radius * 2 / 3, currAngle + sweep / 2);
			paintText.setColor(Color.WHITE);
			canvas.drawText(df.format(values[i] * 100 / total) + "%", xcalc.getPosX(),
					xcalc.getPosY() + textSize / 3, paintText);
			currAngle = currAngle + sweep;
		}

		// Legend: a colour square, the label and the percentage, one row per slice.
		paintText.setTextAlign(Paint.Align.LEFT);
		paintText.setColor(Color.DKGRAY);
		float legendLeft = cirX - radius;
		float top = cirY + radius + margin;
		for (int i = 0; i < values.length; i++) {
			float rowTop = top + legendRowHeight * i;
			paintArc.setARGB(255, colorRgb[i][0], colorRgb[i][1], colorRgb[i][2]);
			canvas.drawRect(legendLeft, rowTop, legendLeft + textSize, rowTop + textSize, paintArc);
			canvas.drawText(labels[i] + "  " + df.format(values[i] * 100 / total) + "%",
					legendLeft + textSize * 1.6f, rowTop + textSize * 0.85f, paintText);
		}
	}
}
