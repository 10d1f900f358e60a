/*
 * Hosts an AdPOPcorn popicon over the current activity and forwards the closing of the ad page to
 * native code. The constructor must run first: it adds a full-screen LinearLayout to the activity
 * from Android_BpLib_Prototype.GetInstance(), builds the SDK with the device ID as the user key,
 * puts the SDK's popicon view into that layout and registers this object as the event listener.
 * ShowPopicon and HidePopicon then drive that one SDK instance. The nested factory supplies fade
 * and bounce animations that each last one second.
 */
package com.GalroRen.Ad;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.JNI.Natives;
import com.IGAWorks.AdPOPcorn.cores.AdPOPcornParameter;
import com.IGAWorks.AdPOPcorn.interfaces.AdPOPcornFactory;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornEventListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornSDK;
import com.IGAWorks.AdPOPcorn.interfaces.IRequestGetPopiconResult;

public class BpAdPOPcorn implements IAdPOPcornEventListener
{

	/**
	 * Show and hide codes; nothing in this class reads them.
	 */
	public static final int e_BPAdPOPcorn_Show = 0;
	public static final int e_BPAdPOPcorn_Hide = 1;

	IAdPOPcornSDK	adPOPcornSDK;
	LinearLayout	m_Layout;

	public BpAdPOPcorn()
	{
		TelephonyManager tm = (TelephonyManager) (Android_BpLib_Prototype
				.GetInstance().getSystemService(Context.TELEPHONY_SERVICE));

		m_Layout = new LinearLayout(Android_BpLib_Prototype.GetInstance());
		m_Layout.setVerticalScrollBarEnabled(false);

		// The layout fills the whole content area and is added alongside the activity's existing
		// content, so the popicon has the full screen to sit on.
		Android_BpLib_Prototype.GetInstance().addContentView(m_Layout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		AdPOPcornParameter adPOPcornParameter = new AdPOPcornParameter();
		adPOPcornParameter.setMc("YOUR_ADPOPCORN_MEDIA_CODE");
		// 사용자 key 값으로 기기 ID 사용
		adPOPcornParameter.setUsn(tm.getDeviceId());
		
		adPOPcornSDK = AdPOPcornFactory.GetAdPOPcornSDK(Android_BpLib_Prototype.GetInstance(),
				adPOPcornParameter);

		// The popicon view is attached only once, here; ShowPopicon and HidePopicon act on this
		// same SDK instance instead of adding views.
		m_Layout.addView(adPOPcornSDK.getPopiconView());
		adPOPcornSDK.showNotificationMessage();

		// 로그 출력여부
		adPOPcornSDK.setLog(false);
		// 리스너설정
		adPOPcornSDK.setEventListener(this);
	}

	public void onResume()
	{

	}

	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult)
	{
		popiconResult.isSuccess();
	}

	@Override
	public void OnCompletedEvent(String itemKey)
	{
	}

	// 장터 팝업이 닫혔을 시에 이벤트가 발생합니다.
	@Override
	public void OnClosedAdPage()
	{
		// Passes the literal text "NULL", not a Java null, as the item key.
		Natives.nativeAdPOPcornOnCompletedEvent("NULL");
	}

	@Override
	public void OnClickedPopicon()
	{
	}

	public static class AdPOPcornAnimationFactory
	{
		public static Animation CreateFadeInAnimation()
		{
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setDuration(1000);

			return anim;
		}

		public static Animation CreateBouncingAnimation(float fromXDelta,
				float toXDelta, float fromYDelta, float toYDelta)
		{
			Animation anim = new TranslateAnimation(fromXDelta, toXDelta,
					fromYDelta, toYDelta);

			anim.setInterpolator(new BounceInterpolator());
			anim.setDuration(1000);

			return anim;
		}
	}

	public void ShowPopicon(int posX, int posY)
	{
		adPOPcornSDK.requestAndShowPopicon(posX, posY,false);
	}

	public void HidePopicon()
	{
		adPOPcornSDK.hidePopicon();
	}
}
