/*
 * Orders HisLocModel entries descending by created_at string, comparing rhs to lhs; fixed-width
 * timestamps therefore put later ones first.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.HisLocModel;

import java.util.Comparator;

public class HisModelTimeComparator implements Comparator<HisLocModel> {
	@Override
	public int compare(HisLocModel lhs, HisLocModel rhs) {
		String p1 = lhs.getCreated_at();
		String p2 = rhs.getCreated_at();
		return p2.compareTo(p1);
	}
}
