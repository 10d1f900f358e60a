/*
 * Holds the request parameters an app sets and turns them into a query URL for an ad-list service.
 * Callers fill the fields through the setters, then call getHttpUrl, which appends each parameter
 * in a fixed order, along with locale and display values read at call time. It returns the ERROR
 * marker when no mc is set and throws when no PUID is set. The web-view flag is static, so every
 * instance shares it.
 */
package com.IGAWorks.AdPOPcorn.cores;

import android.content.Context;
import android.net.Uri;
import android.view.Display;

import com.IGAWorks.AdPOPcorn.cores.common.APConfigHelper;
import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornParameter;

import java.util.Locale;

public class AdPOPcornParameter implements IAdPOPcornParameter{
	/**
	 * getHttpUrl returns this instead of a URL when mc is missing, so callers must compare against
	 * it before using the result.
	 */
	final static public String ERROR 		= "ERROR";
	
	final private String HTTPURL             = "https://live.ads.example/AdPOPcorn/2/api/Media/MediaService.svc/GetPopicon?";
	final private String MC                  = "mc";
	final private String USN                 = "usn";
	final private String GENDER			    = "gender";
	final private String AGE			 		= "age";
	final private String REQSEQ				= "reqseq";
	final private String PUID				= "puid";
	final private String PLATFORM_TYPE		= "ptype";
	final private String HEIGHT				= "height";
	final private String WIDTH				= "width";
	final private String LANGUAGE			= "language";
	final private String COUNTRY				= "country";
	final private String VENDOR              = "vendor";
	final private String NETWORK				= "network";
	final private String ACTIVITY			= "activity";
	final private String VERSION			= "version";
	
	
	
	private String sdkVersion						= "1";
	
	private Context context;
	/**
	 * Zero by default, so an instance that never calls setReqSeq still sends reqseq=0.
	 */
	private int reqseq  						= 0;
	private String mc                           = null;
	private String usn                          = null;
	private String gender                       = null;
	private String age                          = null;
	private String puid                         = null;	
	private String vendor						= null;
	private String networkInfo					= null;
	/**
	 * Static, so setting it on one instance changes what every instance reports.
	 */
	private static boolean isWebViewActivate=false;

	
	public AdPOPcornParameter(){
	}
	
	public boolean getIsWebViewActivate(){return isWebViewActivate;}
	public void setIsWebViewActivate(boolean bl){
		isWebViewActivate = bl;
	}
	
	String getPUID(){
		return this.puid;
	}
	
	void setPUID(String UDID){
		this.puid = UDID;
	}
	
	void setNetworkInfo(String networkInfo){
		this.networkInfo = networkInfo;
	}
	
	@Override
	public void setMc(String mc){		
		this.mc = mc;
	}
	
	public String getMc(){
		return this.mc;
	}
	
	@Override
	public void setUsn(String usn){		
		this.usn = usn;
	}
	
	public String getUsn(){
		return this.usn;
	}
	
	@Override
	public void setAge(String age){		
		this.age = age;
	}
	
	public String getAge(){
		return this.age;
	}	
	
	public void setReqSeq(int reqseq){
		this.reqseq = reqseq;
	}
	
	public int getReqSeq(){
		return this.reqseq;
	}
	
	@Override
	public void setGender(String gender){		
		this.gender = gender;
	}
	
	public String getGender(){
		return this.gender;
	}
	
	@Override
	public void setVendor(String vendor){		
		this.vendor = vendor;
	}
	
	public String getVendor(){
		return this.vendor;
	}
	
	public String getHttpUrl(Context context) {
		this.context  = context;
		String queryURL = ERROR;
		
		// mc is the only field checked before building starts, and without it nothing else is
		// appended.
		if(mc == null || mc.length() == 0){
			return queryURL;
		}

		queryURL = HTTPURL + MC + "=" + mc;		
		
		// Optional fields are still sent with an empty value, so for mc "m1" and no age or gender
		// the URL continues "mc=m1&age=&gender=".
		if(age != null && age.length() != 0)
			queryURL += "&" + AGE + "=" + age;
		else
			queryURL += "&" + AGE + "=";
		
		if(gender != null && gender.length() != 0)
			queryURL += "&" + GENDER + "=" + gender;
		else
			queryURL += "&" + GENDER + "=";
		
		// Only usn and vendor pass through Uri.encode; mc, age and gender are appended as given.
		if(usn != null && usn.length() != 0)
			queryURL += "&" + USN + "=" + Uri.encode(usn);
		else
			queryURL += "&" + USN + "=";
		
		if(vendor != null && vendor.length() != 0)
			queryURL += "&" + VENDOR + "=" + Uri.encode(vendor);
		else
			queryURL += "&" + VENDOR + "=";
		
		// A negative sequence number sends an empty reqseq value.
		if(reqseq >= 0)
			queryURL += "&" + REQSEQ + "=" + reqseq;
		else
			queryURL += "&" + REQSEQ + "=";

		Locale locale = Locale.getDefault();
		Display display = APConfigHelper.GetDisplay(context);

		queryURL += "&" + PLATFORM_TYPE + "=" + "android";
		int orientation=display.getOrientation();
		queryURL += "&" + HEIGHT + "=" + display.getHeight();

		queryURL += "&" + WIDTH + "=" + display.getWidth();
		queryURL += "&" + LANGUAGE + "=" + locale.getLanguage();
		queryURL += "&" + COUNTRY + "=" + locale.getCountry();
		// String concatenation turns a null networkInfo into the text "null".
		queryURL += "&" + NETWORK + "=" + networkInfo;
		queryURL += "&" + ACTIVITY + "=";
		queryURL += "&" + VERSION + "=" + sdkVersion;

		// The PUID check runs after the rest of the URL is built, so a missing PUID fails with a
		// RuntimeException rather than the ERROR marker.
		if(puid == null || puid.length()==0)
			throw new RuntimeException("PUID is null, please check your udid setter.");
		queryURL += "&" + PUID + "=" + puid;		
		
		// Passes the finished URL and the context to APLogger.ToastLog before returning the URL.
		APLogger.ToastLog(queryURL,context);
		
		return queryURL;
	}
}
