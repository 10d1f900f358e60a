/*
 * Receives the outcome of a consume request as a code and a Result.
 */
package net.zalvovan.m.network.callback;

import net.zalvovan.m.network.data.Result;

public interface OnConsumeCallback
{
	void onConsume(int nResultCode, Result vResult);
}
