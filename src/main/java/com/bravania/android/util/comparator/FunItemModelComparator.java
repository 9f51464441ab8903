/*
 * Orders FunItemModel entries ascending by their integer sort value.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.FunItemModel;

import java.util.Comparator;

public class FunItemModelComparator implements Comparator<FunItemModel> {
	@Override
	public int compare(FunItemModel lhs, FunItemModel rhs) {
		// Stays 0 when either side is null, so a null ties with every entry; equal sort values
		// also give 0.
		int value = 0;
		if (lhs != null && rhs != null) {
			int p1 = lhs.getSort();
			int p2 = rhs.getSort();
			if (p1>p2) {
				value = 1;
			}else if (p1==p2) {
			}else{
				value = -1;
			}
		}
		return value;
	}
}
