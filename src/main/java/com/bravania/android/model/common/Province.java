/*
 * Holds a fixed table of 34 province-level regions with string ids "1" to "34" and a lookup from
 * id to name. getProviceList builds new Province objects on every call, so an isSelected flag set
 * on one returned list never shows up in a list from a later call.
 */
package com.bravania.android.model.common;

import java.util.ArrayList;
import java.util.List;

public class Province {

	String id;
	String name;
	/**
	 * UI selection flag; the static methods never read or set it, so every Province starts
	 * unselected.
	 */
	boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Province(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Linear scan of a freshly built list, returning "" when nothing matches, a null id included.
	 * Ids compare as strings: "10" finds the tenth entry, while "010" or 10 passed as text with
	 * spaces matches nothing.
	 */
	public static String getProvinceNameByPid(String id) {
		List<Province> list = getProviceList();
		String resultName = "";
		for (Province p : list) {
			if (p.getId().equals(id)) {
				resultName = p.getName();
				break;
			}
		}
		return resultName;
	}

	/**
	 * Entries are added in id order, so index i holds id i+1; the lookup above relies only on ids,
	 * not on this order.
	 */
	public static List<Province> getProviceList() {
		List<Province> list = new ArrayList<Province>();
		list.add(new Province("1", "北京市"));
		list.add(new Province("2", "天津市"));
		list.add(new Province("3", "河北省"));
		list.add(new Province("4", "山西省"));
		list.add(new Province("5", "内蒙古自治区"));
		list.add(new Province("6", "辽宁省"));
		list.add(new Province("7", "吉林省"));
		list.add(new Province("8", "黑龙江省"));
		list.add(new Province("9", "上海市"));
		list.add(new Province("10", "江苏省"));
		list.add(new Province("11", "浙江省"));
		list.add(new Province("12", "安徽省"));
		list.add(new Province("13", "福建省"));
		list.add(new Province("14", "江西省"));
		list.add(new Province("15", "山东省"));
		list.add(new Province("16", "河南省"));
		list.add(new Province("17", "湖北省"));
		list.add(new Province("18", "湖南省"));
		list.add(new Province("19", "广东省"));
		list.add(new Province("20", "广西壮族自治区"));
		list.add(new Province("21", "海南省"));
		list.add(new Province("22", "重庆市"));
		list.add(new Province("23", "四川省"));
		list.add(new Province("24", "贵州省"));
		list.add(new Province("25", "云南省"));
		list.add(new Province("26", "西藏自治区"));
		list.add(new Province("27", "陕西省"));
		list.add(new Province("28", "甘肃省"));
		list.add(new Province("29", "青海省"));
		list.add(new Province("30", "宁夏回族自治区"));
		list.add(new Province("31", "新疆维吾尔自治区"));
		list.add(new Province("32", "香港特别行政区"));
		list.add(new Province("33", "澳门特别行政区"));
		list.add(new Province("34", "台湾省"));
		return list;
	}

}
