/*
 * Callbacks for a pay's outcome: success with extras, failure with an AoneErrorInfo, or cancel.
 */
package com.milerix.aonegame;

import android.os.Bundle;

public interface AonePayListener {
	void onPaySucceed(Bundle extra);

	void onPayFailed(AoneErrorInfo errorInfo);

	void onPayCanceled();
}
