/*
 * Serializable holder of three image path strings with plain getters and setters; with no declared
 * serialVersionUID, the JVM derives one from the class structure.
 */
package com.bravania.android.model;

import java.io.Serializable;

public class Headimg implements Serializable{
	
	String headimg;
	
	String original;
	
	String thumbs;
	
	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getThumbs() {
		return thumbs;
	}

	public void setThumbs(String thumbs) {
		this.thumbs = thumbs;
	}

}
