/*
 * Every field has both a getter and a setter, so code can build or adjust a meta object itself as
 * well as read one from an answer.
 */
package com.bravania.android.model;

import java.io.Serializable;

/**
 * The "meta" object of a list answer: paging, and the counts and settings some lists send with
 * it. Field names are the JSON keys.
 */
public class Meta implements Serializable {

	/**
	 * page_count and total_count are ints and stay 0 if never set.
	 */
	int page_count;

	int total_count;

	/**
	 * The status counts from doing to unpassed are strings, so they must be parsed before any
	 * arithmetic.
	 */
	String doing;

	String done;

	String passed;

	String pending;

	String read;

	String unpassed;

	/**
	 * redirect_url and types are plain strings kept as sent.
	 */
	String redirect_url;

	String types;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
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

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getUnpassed() {
		return unpassed;
	}

	public void setUnpassed(String unpassed) {
		this.unpassed = unpassed;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

}
