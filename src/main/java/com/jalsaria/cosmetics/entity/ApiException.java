/*
 * Checked exception that carries an error number and a message in public fields, readable directly
 * or through the getters.
 */
package com.jalsaria.cosmetics.entity;

public class ApiException extends Exception {
	public String errorNo; // 错误号
	public String errorMsg; // 错误信息

	/**
	 * Neither constructor passes text to Exception, so getMessage() returns null; read getErrorMsg
	 * instead.
	 */
	public ApiException(String errorNo, String errorMsg) {
		this.errorNo = errorNo;
		this.errorMsg = errorMsg;
	}

	/**
	 * Leaves errorNo null.
	 */
	public ApiException(String message) {
		this.errorMsg = message;
	}

	public String getErrorNo() {
		return errorNo;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
