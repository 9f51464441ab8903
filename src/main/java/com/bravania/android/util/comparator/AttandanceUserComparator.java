/*
 * Orders Attendance records ascending by the pinyin of each record's user nickname, compared as
 * plain strings with String.compareTo.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.Attendance;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

public class AttandanceUserComparator implements Comparator<Attendance> {
	@Override
	public int compare(Attendance lhs, Attendance rhs) {
		String p1 = PinYin.getPinYin(lhs.getUser().getNickname());
		String p2 = PinYin.getPinYin(rhs.getUser().getNickname());
		return p1.compareTo(p2);
	}
}
