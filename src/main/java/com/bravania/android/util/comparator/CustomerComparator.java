/*
 * Orders CustomerModel entries ascending by the pinyin of each customer's name, compared as plain
 * strings with String.compareTo.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.customer.CustomerModel;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

public class CustomerComparator implements Comparator<CustomerModel> {
	@Override
	public int compare(CustomerModel lhs, CustomerModel rhs) {
		String p1 = PinYin.getPinYin(lhs.getName());
		String p2 = PinYin.getPinYin(rhs.getName());
		return p1.compareTo(p2);
	}
}
