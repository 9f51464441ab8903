/*
 * Holds one user's ranking figures together with the User they belong to, through plain getters
 * and setters. Unlike the other models here it does not implement Serializable, so it cannot be
 * passed where a Serializable is required.
 */
package com.bravania.android.model;

public class RankModel {

	/**
	 * Counts and amounts are kept as strings, so comparing or summing them needs parsing, and an
	 * unset one reads null.
	 */
	String early_count;
	String forget_count;
	String late_count;

	String erpt_count;

	/**
	 * Only score_avg and done_percent are numeric; when unset they read 0.0, which cannot be told
	 * apart from a real zero.
	 */
	double score_avg;

	String doing_count;

	String done_count;

	double done_percent;

	String new_count;
	String visit_count;
	String new_amount;
	String proceeds_amount;

	/**
	 * The User whose figures these are; it is null until setUser is called, because no constructor
	 * takes it.
	 */
	User user;

	public String getEarly_count() {
		return early_count;
	}

	public void setEarly_count(String early_count) {
		this.early_count = early_count;
	}

	public String getForget_count() {
		return forget_count;
	}

	public void setForget_count(String forget_count) {
		this.forget_count = forget_count;
	}

	public String getLate_count() {
		return late_count;
	}

	public void setLate_count(String late_count) {
		this.late_count = late_count;
	}

	public String getErpt_count() {
		return erpt_count;
	}

	public void setErpt_count(String erpt_count) {
		this.erpt_count = erpt_count;
	}

	public double getScore_avg() {
		return score_avg;
	}

	public void setScore_avg(double score_avg) {
		this.score_avg = score_avg;
	}
	
	public String getDoing_count() {
		return doing_count;
	}

	public void setDoing_count(String doing_count) {
		this.doing_count = doing_count;
	}

	public String getDone_count() {
		return done_count;
	}

	public void setDone_count(String done_count) {
		this.done_count = done_count;
	}

	public double getDone_percent() {
		return done_percent;
	}

	public void setDone_percent(double done_percent) {
		this.done_percent = done_percent;
	}

	public String getNew_count() {
		return new_count;
	}

	public void setNew_count(String new_count) {
		this.new_count = new_count;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}

	public String getNew_amount() {
		return new_amount;
	}

	public void setNew_amount(String new_amount) {
		this.new_amount = new_amount;
	}

	public String getProceeds_amount() {
		return proceeds_amount;
	}

	public void setProceeds_amount(String proceeds_amount) {
		this.proceeds_amount = proceeds_amount;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
