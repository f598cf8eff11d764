/*
 * An event that carries one crop action, taking a photo or finishing, together with the image file
 * it concerns.
 */
package com.velvorix.topfun.bean;

import java.io.File;

/**
 * 裁剪的事件
 */
public class CropEvent {

	public enum Action {
		takePhoto, done
	}

	/**
	 * 
	 * 拍照，完成裁剪
	 * 
	 */
	public Action action;

	/**
	 * 裁剪图片的文件
	 */
	public File imgFile;
}
