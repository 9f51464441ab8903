package com.bravania.android.util.comparator;

import com.bravania.android.model.DepMem;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

/**
 * Sorts DepMem entries ascending by the pinyin of getUser().getNickname(); an entry without a
 * user sorts as an empty name.
 */
public class DemMemPinyinComparator implements Comparator<DepMem> {
	@Override
	public int compare(DepMem lhs, DepMem rhs) {
		String p1 = PinYin.getPinYin(lhs.getUser() != null ? lhs.getUser().getNickname() : "");
		String p2 = PinYin.getPinYin(rhs.getUser() != null ? rhs.getUser().getNickname() : "");
		return p1.compareTo(p2);
	}
}
