/*
 * Serializable leave record holding times, reason, status and the approving User in
 * package-private fields without accessors.
 */
package com.bravania.android.model;

import java.io.Serializable;

/**
 * 请假
 * */
public class Leave implements Serializable{
	
	String id;
	
	String created_at;
	
	String updated_at;
	
	String start_time;
	
	String end_time;
	
	String long_time;
	
	String reason;
	
	String status;
	
	User approval;

}
