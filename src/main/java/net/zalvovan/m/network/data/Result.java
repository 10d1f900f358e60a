/*
 * Mutable holder for a transaction id and its result code.
 */
package net.zalvovan.m.network.data;

public class Result {
	public String transactionId;
	public int result;

    public Result() {
    	transactionId = "";
    	// -999 is also the code the request classes report when a reply fails to parse.
    	result = -999;
    }

    public Result(String i) {
    	transactionId = i;
    	result = -999;
    }
}
