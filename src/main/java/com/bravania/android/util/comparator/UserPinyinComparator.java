/*
 * Orders User objects ascending by the pinyin of their nicknames, using String.compareTo on the
 * converted strings.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.User;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

public class UserPinyinComparator implements Comparator<User> {
	@Override
	public int compare(User lhs, User rhs) {
		String p1 = PinYin.getPinYin(lhs.getNickname());
		String p2 = PinYin.getPinYin(rhs.getNickname());
		return p1.compareTo(p2);
	}
}
