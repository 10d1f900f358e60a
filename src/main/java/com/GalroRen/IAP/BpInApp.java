/*
 * Picks the billing backend from MainActivity's billing type and forwards calls to it through a
 * lazily created singleton. Type 30 builds GOOIAP, type 31 builds RAVENIAP, and any other type
 * builds neither.
 */
package com.GalroRen.IAP;

import com.DalreTo.MainActivity.MainActivity;

public class BpInApp {
	
    public static final int e_BpInApp_Market_GooglePlay = 30;
    public static final int e_BpInApp_Market_Raven = 31;

	public BpInApp()
    {					
		// Only the matching field is set, so IAP_Init and IAP_Purchase need type 30, and the
		// Zalvovan methods need type 31.
		switch( MainActivity.GetInstance().Get_BillingType() )
		{	
		case e_BpInApp_Market_GooglePlay:
			m_GOOIAP = new GOOIAP();        
			break;
		case e_BpInApp_Market_Raven:
			m_RAVENIAP = new RAVENIAP();        
		break;
		}		
    }
	
	private static BpInApp m_pInstance = null;
	/**
	 * The first caller builds the instance, and no synchronization is used.
	 */
	public static BpInApp GetInstance() {
		if (m_pInstance == null) {
			m_pInstance = new BpInApp();
		}
		return m_pInstance;
	}



	GOOIAP		m_GOOIAP			= null ;
	RAVENIAP	m_RAVENIAP			= null ;


	public void IAP_Init(){
		m_GOOIAP.Init();
	}

	public void IAP_Purchase(final String strProductID){	
		m_GOOIAP.Purchase( strProductID );	
	}
	
	public void IAP_Init_Zalvovan_UserTypeSeq( final int userSeq,
			 									final int marketType,
			 									final String strUserID,
			 									final String strGameCode,
			 									final String strApplicationID,
			 									final String strRegistUrl,
			 									final String strVerifyUrl,
			 									final String strConsumeItemUrl,
			 									final String strEncryptionKey ){
		
		m_RAVENIAP.Init_UserTypeSeq( userSeq, marketType, strUserID, strGameCode, strApplicationID, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey );			
	}
	
	public void IAP_Purcahse_Zalvovan_UserTypeSeq( final String strProductID,
											   final String strReceiverID ){
		m_RAVENIAP.Purchase_UserTypeSeq( strProductID, strReceiverID);		
	} 
}
