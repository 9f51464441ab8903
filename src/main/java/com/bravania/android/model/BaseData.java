package com.bravania.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * A list answer of the server: "objects" read into list, "meta" into meta (see
 * JSONHelper.getObjectBase).
 */
public class BaseData<T> implements Serializable {

	List<T> list;

	Meta meta;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

}
