/*
 * Orders HisLocModel entries ascending by the pinyin of the user's nickname; both models need a
 * non-null user, since none is checked.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.HisLocModel;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

public class HisModelPinyinComparator implements Comparator<HisLocModel> {
	@Override
	public int compare(HisLocModel lhs, HisLocModel rhs) {
		String p1 = PinYin.getPinYin(lhs.getUser().getNickname());
		String p2 = PinYin.getPinYin(rhs.getUser().getNickname());
		return p1.compareTo(p2);
	}
}
