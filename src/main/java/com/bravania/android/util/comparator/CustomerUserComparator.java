/*
 * Orders CustomerModel entries ascending by the pinyin of the linked user's nickname.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.customer.CustomerModel;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

public class CustomerUserComparator implements Comparator<CustomerModel> {
	@Override
	public int compare(CustomerModel lhs, CustomerModel rhs) {
		// A customer with no user keeps the empty string, which compareTo places before any
		// non-empty pinyin, so such customers sort first.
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
