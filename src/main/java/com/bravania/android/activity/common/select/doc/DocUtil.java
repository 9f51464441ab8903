/*
 * Formats a byte count as a string with two decimals and a KB or MB suffix, for the size column of
 * the document list.
 */
package com.bravania.android.activity.common.select.doc;

import java.text.DecimalFormat;

public class DocUtil {
	
	 /**
	   * 把字节换成带单位的字符串
	   * @param b 字节数
	   * @return 带单位(KB/MB)的字符串
	   */
	  public static String parseCalFileKBByByte(long b){
	    String str = "";
	    DecimalFormat   df = new   DecimalFormat("0.00");
	    // Examples: 512 gives 0.50KB; 1536 gives calKB 1 plus 512/1024, so 1.50KB; 3670016 gives
	    // calKB 3584, which becomes calM 3 with 512 KB left over, so 3.50MB. The MB branch drops
	    // the bytes below one KB.
	    if(b  >= 1024){
	      //超过1024字节按KB计算
	      int calKB = (int) (b / 1024);
	      if(calKB >= 1024){
	        //超过1024KB显示MB
	        int calM = calKB / 1024;
	        calKB = calKB % 1024;
	        float  sKb = (float)calKB / (float)1024;
	        str = df.format(calM + sKb);
	        str += "MB";
	      }else{
	        str =df.format(calKB + (float)(b % 1024) / (float)1024);
	        str += "KB";
	      }
	    }else{
	      float sKb = (float)(b % 1024) / 1024;
	      str = df.format(sKb);
	      str += "KB";
	    }
	    return str;
	  }

}
