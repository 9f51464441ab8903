/*
 * Draws a fixed-size ring chart. Each value in arrPer becomes a clockwise slice sized by its share
 * of the sum, colored from the matching arrColorRgb row and labeled with its percentage. init
 * picks the view size from the screen width once, and onMeasure reports that size unchanged.
 * onDraw paints the slices, asks XChartCalc for each label position, then covers the middle with a
 * white disc to leave a ring. setArrPer triggers a redraw; setArrColorRgb only shows on the next
 * one.
 */
package com.bravania.android.view.dount;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.bravania.android.util.log.LogUtil;

import java.text.DecimalFormat;

/**
 * 画图形 
 *
 */
public class DountView extends View {

	private int ScrWidth;
	private int ScrHeight;
	boolean is320;
	
	private float[] arrPer= new float[] {0,0,0};
	/**
	 * One {red, green, blue} row per slice, indexed like arrPer, so arrPer may not be longer than
	 * this array.
	 */
	private int[][] arrColorRgb = new int[][] {
			{108,182,71},
			{231,52,48},
			{247,150,37}
	};
	
	public DountView(Context context){
		super(context);
		
		init();
	}
	
	public DountView(Context context, AttributeSet attr){
		super(context, attr);
		init();
		
	}
	
	public void setArrPer(float[] arr){
		arrPer = arr;
		postInvalidate();
	}
	
	public void setArrColorRgb(int[][] arr){
		arrColorRgb = arr;
	}
	/**
	 * A screen exactly 320 pixels wide gets a 100x100 view with a smaller ring and text; any other
	 * width gets 200x200.
	 */
	private void init(){		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		 if(dm.widthPixels==320)
		 {
			 is320 = true;
			 ScrWidth = 100;
			 ScrHeight = 100;
		 }
		 else
		 {
			 is320 = false;
			 ScrWidth = 200;
			 ScrHeight = 200;
		 }
	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(ScrWidth, ScrHeight);
	}
	
	
	@Override
	public void onDraw(Canvas canvas){
		
		//背景刷成白色
		canvas.drawColor(Color.WHITE);
		
		float cirX = ScrWidth/2;  //圆心
		float cirY = ScrHeight/2;
		float radius;
		float baseRadius = (int)(ScrHeight * 0.70 / 2);
		baseRadius = baseRadius + 20;
		
		// Radius is (int)(100*0.30)+20 = 50 on the 100 view and (int)(200*0.35)+20 = 90 on the 200
		// view, so the slices fill the view from edge to edge.
		if(is320)
			radius = (int)(ScrHeight * 0.60 / 2) + 20 ;
		else
			radius = (int)(ScrHeight * 0.70 / 2) + 20  ;
		
		//左上角坐标（X，Y）,右下角坐标（X，Y） 
		float arcLeft = cirX - radius;
		float arcTop = cirY - radius;
		float arcRight = cirX + radius;
		float arcBottom = cirY + radius;
		
		RectF  arcRF0 = new RectF (arcLeft, arcTop, arcRight, arcBottom);
		
		
		Paint PaintArc = new Paint();  //画笔
		PaintArc.setAntiAlias(true); //取消锯齿

		Paint PaintLabel = new Paint();
		PaintLabel.setTextSize(22);
		PaintLabel.setColor(Color.WHITE);
		
		if(is320)
			PaintLabel.setTextSize(16/2);
		else
			PaintLabel.setTextSize(28/2);
		
		XChartCalc xcalc = new XChartCalc();
		float CurrPer=0;
		float tmpPer = 0;
		float total = 0;
		
		for(int j=0; j<arrPer.length; j++)
		{
			total = total + arrPer[j];
		}
		
		for(int i=0; i< arrPer.length; i++)
		{
			// Example: arrPer {1,1,2} gives total 4 and sweeps of 90, 90 and 180 degrees, starting
			// at 3 o'clock and running clockwise; the labels read 25.0%, 25.0% and 50.0%.
			tmpPer = 360f * (arrPer[i]/total);
			// Sweeps are rounded before being summed into CurrPer, so their total can drift
			// slightly from 360; for example 360/7 becomes 51.43.
			tmpPer = Math.round(tmpPer*100)/100.00f;   //保留2位小数
			PaintArc.setARGB(255,arrColorRgb[i][0],arrColorRgb[i][1], arrColorRgb[i][2]); //0--360度起算
			canvas.drawArc(arcRF0, CurrPer, tmpPer, true, PaintArc);

			// The label anchor sits at three quarters of the radius on the slice's middle angle:
			// on the 200 view, 90 gives 67.5, inside the ring between the hole (50) and the edge
			// (90).
			xcalc.CalcArcEndPointXY(cirX, cirY, radius-radius/2/2, CurrPer+tmpPer/2);
			
			// Zero-valued slices draw no label.
			if(arrPer[i]!=0)
			{
				float per = arrPer[i]/total*100;
				LogUtil.d("jife","==per=="+per);
				DecimalFormat df = new DecimalFormat("0.0");
				// Shifted 15 pixels left so the text sits roughly centered on the anchor; y is the
				// text baseline.
				canvas.drawText(df.format(per) + "%", xcalc.getPosX()-15, xcalc.getPosY(), PaintLabel);

			}

			
			CurrPer = CurrPer +tmpPer;
		}
		PaintArc.setColor(Color.WHITE);
		// Hole radius is radius/2+5: 50 of 90 on the 200 view and 30 of 50 on the 100 view.
		canvas.drawCircle(cirX, cirY, (radius /2 +5), PaintArc);
	}
}
