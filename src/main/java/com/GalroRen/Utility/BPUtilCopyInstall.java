/*
 * Empty class whose empty package-private constructor lets only classes in this package create it.
 */
package com.GalroRen.Utility;

public class BPUtilCopyInstall {

	BPUtilCopyInstall() {
		
				
	}

}
