/*
 * Receives a request's outcome: code 0 with response text, or a failure code with null.
 */
package net.zalvovan.m.network;

public interface NetworkCallback
{
	void onReceive(int nResultCode, String strJson);
}
