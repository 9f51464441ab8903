/*
 * Orders Customer_ContactModel entries ascending by the pinyin of the linked user's nickname.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.customer.Customer_ContactModel;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

public class CustomerContactUserComparator implements Comparator<Customer_ContactModel> {
	@Override
	public int compare(Customer_ContactModel lhs, Customer_ContactModel rhs) {
		// A contact with no user keeps the empty string, which compareTo places before any
		// non-empty pinyin, so such contacts sort first.
		String p1 = "";
		String p2 = "";
		if (lhs.getUser() != null) {
			p1 = PinYin.getPinYin(lhs.getUser().getNickname());
		}
		if (rhs.getUser() != null) {
			p2 = PinYin.getPinYin(rhs.getUser().getNickname());
		}
		return p1.compareTo(p2);
	}
}
