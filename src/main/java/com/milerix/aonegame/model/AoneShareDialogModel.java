/*
 * A mutable holder pairing a share name with an int image id; the name is null and the id 0 until
 * set.
 */
package com.milerix.aonegame.model;

public class AoneShareDialogModel {
	private String mShareName;
	private int mShareImageId;

	public void setShareName(String shareName) {
		mShareName = shareName;
	}

	public String getShareName() {
		return mShareName;
	}

	public void setShareImageId(int shareImageId) {
		mShareImageId = shareImageId;
	}

	public int getShareImageId() {
		return mShareImageId;
	}
}
