/*
 * Returns 0, 1, 2, … from one static counter shared by all callers.
 */
package com.IGAWorks.AdPOPcorn.cores.popicon;

public class APCampaignSequence {
	
	public static int SEQUENCE = 0;
	
	public static int GetSeq(){
		return SEQUENCE++;
	}

}
