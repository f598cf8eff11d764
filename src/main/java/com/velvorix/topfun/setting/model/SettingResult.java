/*
 * Response body returned by each UserSettingService update call except getUpdateToken.
 */
package com.velvorix.topfun.setting.model;

import java.io.Serializable;

/**
 * Setting update result
 */
public class SettingResult implements Serializable {
	public int success;
}
