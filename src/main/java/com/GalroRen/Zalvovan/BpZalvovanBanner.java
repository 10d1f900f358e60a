/*
 * Places a banner view on the host activity. Initialize creates the ZalvovanBanner for a game code
 * and fills a gravity table. The setters pass type and button settings to the banner and remember
 * type and position. LoadBanner wraps the banner in a fresh container, aligns both with the
 * gravity looked up for the remembered type and position, adds the container to the content view
 * and asks the banner to load. RemoveBanner empties and detaches the container and drops the
 * banner, so Initialize must run again before the banner is used.
 */
package com.GalroRen.Zalvovan;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;

import zalvovan.mobile.banner.ZalvovanBanner;

/**
 * Wraps the banner view. Initialize must run before any setter or LoadBanner, because they use
 * m_ZalvovanBanner and the position table it builds.
 */
public class BpZalvovanBanner
{
	public static final int e_BpZalvovanBanner_Initialize = 1;
	public static final int e_BpZalvovanBanner_setBannerType = 2;
	public static final int e_BpZalvovanBanner_setBannerPosition = 3;
	public static final int e_BpZalvovanBanner_setBookmarkButtonType = 4;
	public static final int e_BpZalvovanBanner_setBookmarkButtonPadding = 5;
	public static final int e_BpZalvovanBanner_setExitButtonType = 6;
	public static final int e_BpZalvovanBanner_LoadBanner = 7;
	public static final int e_BpZalvovanBanner_RemoveBanner = 8;	
	/**
	 * Position values, used as the column of m_PositionTable, so they must lie in 0 to 6.
	 */
	public static final int e_BpZalvovanBannerPos_Top = 0;
	public static final int e_BpZalvovanBannerPos_Bottom = 1;
	public static final int e_BpZalvovanBannerPos_VerticalCenter = 2;
	public static final int e_BpZalvovanBannerPos_Left = 3;
	public static final int e_BpZalvovanBannerPos_Right = 4;
	public static final int e_BpZalvovanBannerPos_HorizontalCenter = 5;
	public static final int e_BpZalvovanBannerPos_Center = 6;
	
	
	/**
	 * Banner type values; setBannerType passes one to the banner and also uses it as the row of
	 * m_PositionTable, so it must lie in 0 to 3.
	 */
	public static final int NMBANNER_VERTICAL_PART		= 0; // 세로부분형
	public static final int NMBANNER_HORIZONTAL_PART		= 1; // 가로부분형
	public static final int NMBANNER_VERTICAL_FULL		= 2; // 세로전체형
	public static final int NMBANNER_HORIZONTAL_FULL	= 3; // 가로전체형
	
	public static final int NMBOOKMARK_ABOVE_LEFT		= 0;		// 좌상단 북마크버튼
	public static final int NMBOOKMARK_ABOVE_RIGHT		= 1;		// 우상단 북마크버튼
	public static final int NMBOOKMARK_BELOW_LEFT		= 2;		// 좌하단 북마크버튼
	public static final int NMBOOKMARK_BELOW_RIGHT		= 3;	// 우하단 북마크버튼
	public static final int NMBOOKMARK_LEFT_TOP			= 4;			// 왼쪽 상단 북마크버튼
	public static final int NMBOOKMARK_LEFT_BOTTOM		= 5;		// 왼쪽 하단 북마크버튼
	public static final int NMBOOKMARK_RIGHT_TOP		= 6;		// 오른쪽 상단 북마크버튼
	public static final int NMBOOKMARK_RIGHT_BOTTOM		= 7;	// 오른쪽 하단 북마크버튼
	
	
	public static final int NMEXIT_LEFT_TOP				= 0;				// 왼쪽 상단 배너퇴장버튼
	public static final int NMEXIT_LEFT_BOTTOM			= 1;			// 왼쪽 하단 배너퇴장버튼
	public static final int NMEXIT_RIGHT_TOP			= 2;			// 오른쪽 상단 배너퇴장버튼
	public static final int NMEXIT_RIGHT_BOTTOM			= 3;		// 오른쪽 하단 배너퇴장버튼

	static private BpZalvovanBanner m_BpZalvovanBanner =  null;
	/**
	 * Static, so it is shared by any instance; RemoveBanner sets it to null.
	 */
	private static ZalvovanBanner m_ZalvovanBanner = null;
	/**
	 * Container that holds the banner; LoadBanner replaces it on each call and RemoveBanner sets
	 * it to null.
	 */
	private RelativeLayout m_LinearLayout = null;
	private int[][] m_PositionTable = null;
    /**
     * Remembered for the gravity lookup in LoadBanner; both start at 0, the first row and first
     * column.
     */
    private int m_nBannerType =  0;
    private int m_nBannerPosition =  0;
	
	
	public static BpZalvovanBanner getInstance()
	{	
	  if (m_BpZalvovanBanner == null) 
		  m_BpZalvovanBanner = new BpZalvovanBanner();
	  return m_BpZalvovanBanner;
	}
	
	public void Initialize(String GameCode)
	{
		Log.d("NMBanner", "NMBanner::Initialize");
	    m_ZalvovanBanner = new ZalvovanBanner( Android_BpLib_Prototype.GetInstance(),GameCode);
	    MakePositionTable();
	}
	
	public void LoadBanner()
	{
		Log.d("NMBanner", "NMBanner::LoadBanner");
		
		// A container left from an earlier load is emptied and detached first, so repeated loads
		// do not stack containers on the screen.
		if(m_LinearLayout != null)
		{
			m_LinearLayout.removeView(m_ZalvovanBanner);
			detachContainer();
		}
		m_LinearLayout = new RelativeLayout(Android_BpLib_Prototype.GetInstance());
		// Banner and container get the same gravity, so a position set after this only takes
		// effect on the next LoadBanner.
		m_ZalvovanBanner.setGravity(getGravityData( m_nBannerType, m_nBannerPosition));
	    m_LinearLayout.setGravity(getGravityData( m_nBannerType, m_nBannerPosition));
	    m_LinearLayout.addView( m_ZalvovanBanner , new LinearLayout.LayoutParams(
	  			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
		Android_BpLib_Prototype.GetInstance().addContentView(m_LinearLayout,new RelativeLayout.LayoutParams(-1, -1));
	    // A failure in loadBanner is logged and swallowed; the empty container stays attached.
	    try {
			m_ZalvovanBanner.loadBanner();
			Log.d("NMBanner", "NMBanner::m_ZalvovanBanner.loadBanner::success");
	    }catch(Exception e)  {
	    	e.printStackTrace();
	    	if(Android_BpLib_Prototype.m_bJavaLog) System.out.println(e.toString());
			Log.d("NMBanner", "NMBanner::m_ZalvovanBanner.loadBanner::fail");
	    }
	}
	
	public void RemoveBanner()
	{
		if(Android_BpLib_Prototype.m_bJavaLog) System.out.println("RemoveBanner");
		if(m_ZalvovanBanner != null)
		{
			m_ZalvovanBanner.removeAllViewsInLayout();
			m_ZalvovanBanner.removeAllViews();
		}
		if(m_LinearLayout != null)
		{
			m_LinearLayout.removeAllViewsInLayout();
			m_LinearLayout.removeAllViews();
			detachContainer();
		}
		m_ZalvovanBanner = null;
		m_LinearLayout 	= null;
	}
	
	private void detachContainer()
	{
		// The parent is checked because a container that was never added, or was already removed,
		// has no ViewGroup parent.
		if(m_LinearLayout.getParent() instanceof ViewGroup)
			((ViewGroup) m_LinearLayout.getParent()).removeView(m_LinearLayout);
	}
	
	public void setBannerType(int BannerType)
	{
		m_ZalvovanBanner.setBannerType(BannerType);
		m_nBannerType = BannerType;
	}
	
	/**
	 * Only stored; nothing changes on screen until the next LoadBanner.
	 */
	public void setBannerPosition(int nBannerPosition)
	{
		m_nBannerPosition = nBannerPosition;
	}
	
	public void setBookmarkButtonType(int BookmarkButtonType)
	{
		m_ZalvovanBanner.setBookmarkButtonType(BookmarkButtonType);
	}
	
	public void setBookmarkButtonPadding(int BookmarkButtonPaddingLength)
	{
		m_ZalvovanBanner.setBookmarkButtonPadding(BookmarkButtonPaddingLength);
	}
	
	public void setExitButtonType(int setExitButtonType)
	{
		m_ZalvovanBanner.setExitButtonType(setExitButtonType);
	}
	
	public void setBookmarkButtonImage(int BannerType)
	{
	}
	
	public void setExitButtonImage2()
	{
	}
	
	public void setGravity()
	{
	}
	
	/**
	 * Row is the banner type and column the position; for example type 2 with position 3 gives
	 * CENTER_VERTICAL|LEFT, and indexes outside 4 by 7 throw.
	 */
	private int getGravityData(int nBannerType, int nBannerPos)
	{
		return m_PositionTable[nBannerType][nBannerPos]; 
	}
	
	private void MakePositionTable()
	{
		// Rows 0 and 1 hold only the vertical or only the horizontal part of each position, for
		// example Gravity.TOP for Left in row 0 and Gravity.LEFT in row 1, while rows 2 and 3
		// share the combined table.
		m_PositionTable = new int[4][7];
	    int[] int_VTable;
	    int[] int_ZTable;
	    int[] int_CTable;
	    
		int_VTable = new int[]{Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER_VERTICAL, Gravity.TOP, Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.CENTER_VERTICAL};
		int_ZTable = new int[]{Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL, Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL};
		int_CTable = new int[]{Gravity.TOP|Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, Gravity.CENTER, Gravity.CENTER_VERTICAL|Gravity.LEFT, Gravity.CENTER_VERTICAL|Gravity.RIGHT, Gravity.CENTER, Gravity.CENTER};
		
	    
		int[] pTable = null;
		for(int i = 0; i < 4;  ++i)
		{
			pTable = null;
			if(i == 0) pTable = int_VTable; 
			else if(i == 1) pTable = int_ZTable; 
			else if(i == 2) pTable = int_CTable; 
			else if(i == 3) pTable = int_CTable; 
			
			for(int j = 0;j < 7; ++j)
			{
				m_PositionTable[i][j] = pTable[j];
			}

		}
		
	}
}
