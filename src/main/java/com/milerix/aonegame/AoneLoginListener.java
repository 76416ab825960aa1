/*
 * Callbacks through which a login reports success with optional extras, failure with an error, or
 * cancel.
 */
package com.milerix.aonegame;

import android.os.Bundle;

public interface AoneLoginListener {
	/**
	 * extra holds displayName, pictureUrl and isCreateAccount, or is null.
	 */
	void onLoginSucceed(Bundle extra);

	void onLoginFailed(AoneErrorInfo errorInfo);

	void onLoginCanceled();
}
