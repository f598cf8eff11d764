/*
 * An event describing a file upload's progress: its state, key, file, percentage, failure reason
 * and, once finished, the JSON result. toString renders these for reading.
 */
package com.velvorix.topfun.bean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传的事件
 */
public class UploadEvent {

	public enum State {
		/**
		 * 上传中
		 */
		uploading,
		/**
		 * 上传完成
		 */
		complete,
		/**
		 * 完成后，得到结果
		 */
		success,
		/**
		 * 上传出错。此时error有提示的文字
		 */
		error;
	}

	/**
	 * 当前的状态
	 */
	public State currState;

	/**
	 * 上传的key
	 */
	public String key;

	/**
	 * 上传的文件
	 */
	public File uploadingFile;

	/**
	 * 完成的百分比
	 */
	public double percent;

	/**
	 * 上传失败的原因
	 */
	public String errorMsg;

	/**
	 * 多媒体上传完成的信息
	 */
	public JSONObject completeJson;

	@Override
	public String toString() {
		// This stays the literal "null" both when there is no result and when toString(4) throws
		// JSONException; errorMsg is not printed at all.
		String completeJsonStr = "null";
		if (completeJson != null) {
			try {
				// toString(4) pretty-prints the JSON with four-space indentation.
				completeJsonStr = completeJson.toString(4);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "UploadEvent{currState:" + currState + ",key:" + key + ",uploadingFile:"
				+ uploadingFile.getAbsolutePath() + ",percent:" + percent + ",completeJson:" + completeJsonStr + "}";

	}
}
