/*
 * Reports a registration outcome with a code, a transaction id, a token and billing text.
 */
package net.zalvovan.m.network.callback;

public interface OnRegistCallback
{
	void onRegist(int nResultCode, String transactionId, String token, String strBilling);
}
