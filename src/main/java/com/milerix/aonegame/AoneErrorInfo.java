/*
 * Holds an int code and a message that only the constructor sets and no method changes.
 */
package com.milerix.aonegame;

/**
 * A code and its message, handed to login and pay listeners.
 */
public class AoneErrorInfo {
	private int code;
	private String message;

	public AoneErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
