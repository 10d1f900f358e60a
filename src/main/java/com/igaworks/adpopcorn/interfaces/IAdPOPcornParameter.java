/*
 * Declares string setters through which callers supply request parameter values.
 */
package com.IGAWorks.AdPOPcorn.interfaces;

public interface IAdPOPcornParameter {
	public void setVendor(String in_vendor);
	public void setMc(String in_mc);
	public void setUsn(String in_usn);
	public void setAge(String in_age);
	public void setGender(String in_gender);
}
