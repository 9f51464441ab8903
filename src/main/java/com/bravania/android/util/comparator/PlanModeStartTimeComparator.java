/*
 * Orders PlanModel entries descending by start_time, passing each through PinYin.getPinYin and
 * then comparing rhs against lhs to reverse the order.
 */
package com.bravania.android.util.comparator;

import com.bravania.android.model.plan.PlanModel;
import com.oblatro.util.pinyin.PinYin;

import java.util.Comparator;

public class PlanModeStartTimeComparator implements Comparator<PlanModel> {
	@Override
	public int compare(PlanModel lhs, PlanModel rhs) {
		String p1 = PinYin.getPinYin(lhs.getStart_time());
		String p2 = PinYin.getPinYin(rhs.getStart_time());
		return p2.compareTo(p1);
	}
}
