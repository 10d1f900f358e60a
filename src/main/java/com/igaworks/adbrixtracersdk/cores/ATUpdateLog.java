/*
 * Holds the SDK version string in a public static field that can be changed.
 */
package com.igaworks.adbrixtracersdk.cores;

public class ATUpdateLog {

	
	public static String VERSION = "3.0.9a";
}
