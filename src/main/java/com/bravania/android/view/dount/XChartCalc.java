/*
 * Turns an angle and a radius around a center into screen coordinates and stores them in
 * posX/posY. Each call overwrites the previous point, so the getters must be read after the call
 * that set it.
 */
package com.bravania.android.view.dount;

public class XChartCalc {
	
	private float posX = 0;   //右下角为起算 0.0 ，则右上角为360°
	private float posY = 0;
	
	public XChartCalc(){
		
	}
	
	/**
	 * 计算饼图上 圆弧结束位置坐标
	 * @param cirX  圆心X
	 * @param cirY  圆心Y
	 * @param radius 圆半径
	 * @param cirAngle 圆弧角度
	 */
	public void CalcArcEndPointXY(float cirX, float cirY, float radius,
			float cirAngle) {

		
		float arcAngle = (float) (cirAngle * Math.PI / 180);

		// Every branch reduces to x = cx + r·cos θ and y = cy + r·sin θ with y growing downward,
		// matching Canvas.drawArc's clockwise angles; for example, 90 degrees lands directly below
		// the center.
		if (cirAngle < 90) {
			posX = (float) Math.cos(arcAngle) * radius + cirX;
			posY = (float) Math.sin(arcAngle) * radius + cirY;
		} else if (cirAngle == 90) {
			posX = cirX;
			posY = cirY + radius;
		} else if (cirAngle > 90 && cirAngle < 180) {
			arcAngle = (float) ((180 - cirAngle) * Math.PI / 180);
			posX =  -(float) Math.cos(arcAngle) * radius + cirX;
			posY = (float) Math.sin(arcAngle) * radius + cirY;
		} else if (cirAngle == 180) {
			posX =  -radius + cirX;
			posY = cirY;
		} else if (cirAngle > 180 && cirAngle < 270) {
			arcAngle = (float) ((cirAngle - 180) * Math.PI / 180);
			posX =  -(float) Math.cos(arcAngle) * radius + cirX;
			posY =  -(float) Math.sin(arcAngle) * radius + cirY;
		} else if (cirAngle == 270) {
			posX = cirX;
			posY =  -radius + cirY;
		} else {
			arcAngle = (float) ((360 - cirAngle) * Math.PI / 180);
			posX = (float) Math.cos(arcAngle) * radius + cirX;
			posY =  -(float) Math.sin(arcAngle) * radius + cirY;
		}
	}
	
	public float getPosX(){
		return posX;
	}
	
	public float getPosY(){
		return posY;
	}
}
