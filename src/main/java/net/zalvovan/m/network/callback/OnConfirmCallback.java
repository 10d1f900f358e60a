/*
 * Receives the outcome of one purchase verification as a code and a Result.
 */
package net.zalvovan.m.network.callback;

import net.zalvovan.m.network.data.Result;

public interface OnConfirmCallback
{	
	void onConfirm(int nResultCode, Result vResult);
}
