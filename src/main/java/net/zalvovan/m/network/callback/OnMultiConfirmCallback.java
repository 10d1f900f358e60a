/*
 * Receives the outcome of a multi-purchase verification as a code and a Result list.
 */
package net.zalvovan.m.network.callback;

import java.util.List;

import net.zalvovan.m.network.data.Result;

public interface OnMultiConfirmCallback
{
	void onConfirm(int nResultCode, List<Result> vResultList);
}
