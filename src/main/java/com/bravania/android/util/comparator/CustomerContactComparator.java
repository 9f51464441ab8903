/*
 * Orders Customer_ContactModel entries ascending by the pinyin of each contact's own name,
 * compared with the case-sensitive, code-unit order of String.compareTo.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.customer.Customer_ContactModel;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

public class CustomerContactComparator implements Comparator<Customer_ContactModel> {
	@Override
	public int compare(Customer_ContactModel lhs, Customer_ContactModel rhs) {
		String p1 = PinYin.getPinYin(lhs.getName());
		String p2 = PinYin.getPinYin(rhs.getName());
		return p1.compareTo(p2);
	}
}
