/*
 * Serializable entry in a photo list. An entry is either a real file at photoPath or, when
 * isAddBtn is true, a placeholder for an add button. No constructor sets photoId or isFromNet;
 * they change only through their setters.
 */
package com.bravania.android.model;

import java.io.Serializable;

/**
 * 图片model
 * */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 文件类型
	 */
	int fileType; 
	String photoId;
	/**
	 * 照片地址
	 */
	private String photoPath;
	/**
	 * 是否添加按钮
	 */
	private boolean isAddBtn=false;
	
	private int from;
	
	boolean isFromNet;
	
	public boolean isFromNet() {
		return isFromNet;
	}

	public void setFromNet(boolean isFromNet) {
		this.isFromNet = isFromNet;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	
	/**
	 * Leaves every field at its default: path and id null, isAddBtn false, fileType and from 0.
	 */
	public PhotoModel(){
		
	}
	
	/**
	 * from stays 0 here; use the four-argument form to set it.
	 */
	public PhotoModel(int fileType, String photoPath, boolean isAddBtn) {
		super();
		this.fileType = fileType;
		this.photoPath = photoPath;
		this.isAddBtn = isAddBtn;

	}
	
	public PhotoModel(int fileType, String photoPath, boolean isAddBtn,int from) {
		super();
		this.fileType = fileType;
		this.photoPath = photoPath;
		this.isAddBtn = isAddBtn;
		this.from = from;

	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public boolean isAddBtn() {
		return isAddBtn;
	}

	public void setAddBtn(boolean isAddBtn) {
		this.isAddBtn = isAddBtn;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

}
