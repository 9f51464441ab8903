/*
 * Carries nine values, all kept as strings, with a getter and setter each and no parsing or
 * checks. Numbers such as a percentage stay text until a caller converts them.
 */
package com.bravania.android.model;

import java.io.Serializable;

public class AnalyDataModel implements Serializable {

	String msgs;
	String passed;
	String pending;
	String unpassed;
	String types;
	String percent;
	String read;
	String doing;
	String done;
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible changes to the class.
	 * Changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	public String getMsgs() {
		return msgs;
	}

	public void setMsgs(String msgs) {
		this.msgs = msgs;
	}

	public String getPassed() {
		return passed;
	}

	public void setPassed(String passed) {
		this.passed = passed;
	}

	public String getPending() {
		return pending;
	}

	public void setPending(String pending) {
		this.pending = pending;
	}

	public String getUnpassed() {
		return unpassed;
	}

	public void setUnpassed(String unpassed) {
		this.unpassed = unpassed;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getDoing() {
		return doing;
	}

	public void setDoing(String doing) {
		this.doing = doing;
	}

	public String getDone() {
		return done;
	}

	public void setDone(String done) {
		this.done = done;
	}

}
