/*
 * Builds SQL selection strings that match Word, Excel or PowerPoint MIME types in a mime_type
 * column, and tests paths or names by extension for those formats and PDF. Each build method
 * follows one pattern: every MIME type becomes a parenthesised equality, the parts are joined by
 * OR, and the trailing ' OR ' is cut off.
 */
package com.bravania.android.activity.common.select.doc;

import android.annotation.TargetApi;
import android.os.Build;

import com.bravania.android.util.log.LogUtil;

import java.util.HashSet;
import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DocBuildSelectionUtil {

	//文档过滤
	/**
	 * word类型文档Mimetype
	 */
	public static String buildWordSelection() {
		HashSet<String> wordMimeTypesSet = new HashSet<String>();
		wordMimeTypesSet.add("application/msword");
		wordMimeTypesSet.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");

		StringBuilder selection = new StringBuilder();
		for (Iterator<String> iter = wordMimeTypesSet.iterator(); iter.hasNext();) {
			selection.append("(mime_type=='" + iter.next() + "') OR ");
		}

		// Cutting just after the last ')' drops the trailing ' OR ', e.g. "(mime_type=='a') OR
		// (mime_type=='b') OR " becomes "(mime_type=='a') OR (mime_type=='b')". HashSet gives no
		// fixed order, so the clause order can vary, which does not change an OR.
		String selectSqlStr = selection.substring(0, selection.lastIndexOf(")") + 1);
		LogUtil.d("jife", "==selectSqlStr===" + selectSqlStr);
		return selectSqlStr;
	}

	/**
	 * Excel类型文档Mimetype
	 */
	public static String buildExcelSelection() {
		HashSet<String> excelMimeTypesSet = new HashSet<String>();
		excelMimeTypesSet.add("application/vnd.ms-excel");
		excelMimeTypesSet.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

		StringBuilder selection = new StringBuilder();
		for (Iterator<String> iter = excelMimeTypesSet.iterator(); iter.hasNext();) {
			selection.append("(mime_type=='" + iter.next() + "') OR ");
		}
		return selection.substring(0, selection.lastIndexOf(")") + 1);
	}

	/**
	 * ppt类型文档Mimetype
	 */
	public static String buildPPTSelection() {
		HashSet<String> pptMimeTypesSet = new HashSet<String>();
		pptMimeTypesSet.add("application/vnd.ms-powerpoint");
		pptMimeTypesSet.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");

		StringBuilder selection = new StringBuilder();
		for (Iterator<String> iter = pptMimeTypesSet.iterator(); iter.hasNext();) {
			selection.append("(mime_type=='" + iter.next() + "') OR ");
		}
		return selection.substring(0, selection.lastIndexOf(")") + 1);
	}

	/**
	 * A case-sensitive suffix test, so "A.DOC" gives false; docId must not be null because
	 * length() is called on it. The other check methods work the same way.
	 */
	public static boolean checkIsDoc(String docId) {
		if (docId.length() > 0) {
			if (docId.endsWith(".doc") || docId.endsWith(".docx")) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkIsXls(String docId) {
		if (docId.length() > 0) {
				if(docId.endsWith(".xls") || docId.endsWith(".xlsx")){
				return true;
			}
		}
		return false;
	}

	public static boolean checkIsPpt(String docId) {
		if (docId.length() > 0) {
				if(docId.endsWith(".ppt") || docId.endsWith(".pptx")){
				return true;
			}
		}
		return false;
	}

	public static boolean checkIsPdf(String docId) {
		if (docId.length() > 0) {
				if(docId.endsWith(".pdf")){
				return true;
			}
		}
		return false;
	}

}
