/*
 * Plain holder pairing an integer error type with a string code.
 */
package net.zalvovan.m.network.data;

public class ErrorData {
	public int type;
	public String code;
	
	public ErrorData() {
	}
	
	public ErrorData(int i, String c) {
		type = i;
		code = c;
	}
}
