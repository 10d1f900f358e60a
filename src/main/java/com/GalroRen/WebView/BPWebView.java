/*
 * Keeps up to twenty overlay web views in numbered slots, each holding its WebView, a frame that
 * places it over the activity, an optional image button and a stored URL. A slot is filled by
 * BpWebView_Create_WebView and configured by the rect, URL, color and button setters. It is shown
 * by BPWebView_Active, which lays the frame out through BPWebView_Layout_Reset, loads the stored
 * URL and adds the frame to the activity, and it is hidden or emptied by BPWebView_Disable and
 * BpWebView_Delete_WebView. Page finishes, load errors and button releases go to native code
 * through Natives.nativeBpWebViewCallback with the slot index. Every public method taking an index
 * logs and returns when it falls outside 0 to 19.
 */
package com.GalroRen.WebView;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BPWebView extends WebViewClient
{
	/**
	 * Number of slots; valid indexes run from 0 to MAX_WEBVIEW_NUM - 1.
	 */
	private static final int MAX_WEBVIEW_NUM = 20;
	
	/**
	 * Values for the filePosition argument of BpWebView_AddButton, choosing which base the two
	 * image names are resolved against: the app's files folder, the activity's external file path,
	 * or the APK assets.
	 */
	public static final int BPWebView_FilePosition_Bundle		= 1;
	public static final int BPWebView_FilePosition_External		= 2;		
	public static final int BPWebView_FilePosition_Asset		= 3;		
	
	/**
	 * Event codes passed as the first argument of nativeBpWebViewCallback; the slot index follows,
	 * then a URL or null.
	 */
	public static final int	BpWebViewEvent_FinishLoad			= 0;				// 넘어오는 인자값은 로딩된 URL 값입니다.
	public static final int BpWebViewEvent_FailLoad				= 1;				// 넘어오는 인자값은 로딩 실패한 URL 값입니다.
	public static final int BpWebViewEvent_ButtonTouched		= 2;				// 버튼을 눌렀을 떼 주어지는 값.
	
	public static final int e_BPWebView_Create					= 0;
	public static final int e_BPWebView_Delete					= 1;
	public static final int e_BPWebView_Active					= 2;
	public static final int e_BPWebView_Disable					= 3;
	public static final int e_BPWebView_RectSet					= 4;
	public static final int e_BPWebView_URLSet					= 5;
	public static final int e_BPWebView_LocalURLSet				= 6;
	public static final int e_BPWebView_OpenURL					= 7;
	public static final int e_BPWebView_BackgroundColor_Set		= 8;
	public static final int e_BPWebView_CreateButton				= 9;
	
	/**
	 * Created on the first GetInstance call and reused afterwards.
	 */
	public static BPWebView m_BPWebView						= null;
	
	/**
	 * Slot table indexed by the caller's web view number; a null entry means the slot has not been
	 * created or was deleted.
	 */
	BPWebViewData[]					m_WebViewArr			= null;	
	
	public static BPWebView GetInstance()
	{
		if( m_BPWebView == null )
			m_BPWebView = new BPWebView();
		
		return m_BPWebView;
	}
	
	public BPWebView()
	{
		m_WebViewArr			= new BPWebViewData[ MAX_WEBVIEW_NUM ];
		for( int i = 0; i < MAX_WEBVIEW_NUM; ++i )
			m_WebViewArr[i]		= null;
	}
	
	/**
	 * Builds the WebView, its client and an empty frame for a slot only when the slot is empty, so
	 * calling it again on a live slot changes nothing. The view is not shown until
	 * BPWebView_Active.
	 */
	public void BpWebView_Create_WebView( final int index )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BpWebView_Create_WebView Index Error. index : " + index );
			return;
		}
		
		if( m_WebViewArr[index] == null )
		{
			m_WebViewArr[index]		= new BPWebViewData();
			
			m_WebViewArr[index].m_BackGroundColor	= Color.argb( 255, 255, 255, 255 );			
			m_WebViewArr[index].webView = new WebView( MainActivity.GetInstance() );
			m_WebViewArr[index].webView.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.NORMAL );
			m_WebViewArr[index].webView.setVerticalScrollBarEnabled( false );
			m_WebViewArr[index].webView.setHorizontalScrollBarEnabled( false );
			
			WebSettings webSettings = m_WebViewArr[index].webView.getSettings();
			webSettings.setJavaScriptEnabled( true );
	        webSettings.setCacheMode( WebSettings.LOAD_DEFAULT );
	        webSettings.setSupportMultipleWindows( false );
	        webSettings.setBuiltInZoomControls( false );
	        webSettings.setMinimumFontSize( 10 );
	        
	        // The client captures index, so every callback it raises is tagged with the slot it
	        // belongs to.
	        m_WebViewArr[index].webView.setWebViewClient( new WebViewClient()
	        {
	        	@Override	        	
	        	public void onPageFinished(WebView view, final String url) 
	        	{
	        		final Runnable runnable			= new Runnable()
	        		{
	        			public void run() 
	        			{
	        				Natives.nativeBpWebViewCallback( BpWebViewEvent_FinishLoad, index, url );
	        			}
	        		};
	        		// queueEvent runs the native callback on the GL surface's render thread
	        		// instead of the WebView's UI thread.
	        		ViewGLSurface.GetInstance().queueEvent( runnable );
	        	}
	        	
	        	
	        	@Override
	        	public void onReceivedError( WebView view, int errorCode, String description, final String failingUrl )
	        	{
	        		final Runnable runnable			= new Runnable()
	        		{
	        			public void run() 
	        			{
	        				Natives.nativeBpWebViewCallback( BpWebViewEvent_FailLoad, index, failingUrl );
	        			}
	        		};
	        		ViewGLSurface.GetInstance().queueEvent( runnable );
	        	}
	        	
	        	
	        	@Override
	        	public boolean shouldOverrideUrlLoading( WebView view, String url )
	        	{
	        		// Store links are handed to whatever activity handles ACTION_VIEW; every other
	        		// URL is loaded into this same view, so links never leave the overlay.
	        		if( url.startsWith("market://") )
	        		{
	        			Uri uri				= Uri.parse( url );
	        			Intent it			= new Intent( Intent.ACTION_VIEW, uri );
	        			MainActivity.GetInstance().startActivity( it );
	        		}
	        		else
	        			view.loadUrl( url );
	        	           	                    	        	
	        		// Returning true tells the WebView the URL was handled here, so it does not
	        		// load it a second time.
	        		return true;
	        	}
	        } );
	        
			// A rect of -1 marks "not set yet"; because BPWebView_Rect_Set only stores values that
			// differ, the first real rect is always taken.
			m_WebViewArr[index].m_left				= -1;
			m_WebViewArr[index].m_right				= -1;
			m_WebViewArr[index].m_top				= -1;
			m_WebViewArr[index].m_bottom			= -1;
			
			m_WebViewArr[index].frameLayout			= new FrameLayout( MainActivity.GetInstance() );
			m_WebViewArr[index].m_bLocalHtml		= false;
		}		
	}
	
	
	/**
	 * Replaces the slot's button with a new one whose background switches between the two images.
	 * The button only appears on screen at the next BPWebView_Layout_Reset, which runs on
	 * activation or on a rect change while active.
	 */
	public void BpWebView_AddButton( final int index, String upImagePath, String downImagePath, int posX, int posY, int width, int height, int filePosition )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BpWebView_AddButton Index Error. index : " + index );
			return;
		}
				
		// Detaching the old button from its holder keeps it from staying on screen after the
		// reference is dropped.
		if( m_WebViewArr[index].button != null )
		{
			if( m_WebViewArr[index].button.getParent() != null )
				( (ViewGroup)m_WebViewArr[index].button.getParent() ).removeView( m_WebViewArr[index].button );
			m_WebViewArr[index].button			= null;
		}		
		
		String sFullPath		= null;		
		switch( filePosition )
		{
		/* 데이타 폴더에 넣는 경우. 특정 위치에 넣어야 함. */
		case BPWebView_FilePosition_Bundle:
		{
			// Example: with the usual data directory "/data", a name "up.png" resolves to
			// "/data/data/<package name>/files/up.png".
			sFullPath			= Environment.getDataDirectory().getAbsolutePath() + "/data/" + MainActivity.GetInstance().getPackageName() + File.separator + "files" + File.separator;
			upImagePath			= sFullPath + upImagePath;
			downImagePath		= sFullPath + downImagePath;			
			m_WebViewArr[index].normalImage		= Drawable.createFromPath( upImagePath );
			m_WebViewArr[index].downImage		= Drawable.createFromPath( downImagePath );			
		}
		break;
		
		/* 외부에 넣는 경우. */
		case BPWebView_FilePosition_External:
		{
			sFullPath			= MainActivity.GetInstance().getExternalFilePath() + File.separator;
			upImagePath			= sFullPath + upImagePath;
			downImagePath		= sFullPath + downImagePath;			
			m_WebViewArr[index].normalImage		= Drawable.createFromPath( upImagePath );
			m_WebViewArr[index].downImage		= Drawable.createFromPath( downImagePath );
		}
		break;

		/* 에셋 폴더에 넣는 경우. 특정 위치에 넣어야 함. */
		case BPWebView_FilePosition_Asset:
		{
			// If opening the first asset throws, the second is never opened and stays null; either
			// failure is only logged.
			InputStream inputStreamUp			= null;
			InputStream inputStreamDown			= null;
			AssetManager assetManager			= MainActivity.GetInstance().getAssets();
			
			try 
			{
				inputStreamUp					= assetManager.open( upImagePath );
				inputStreamDown					= assetManager.open( downImagePath );
			} 
			catch ( IOException e ) 
			{			
				e.printStackTrace();
			}
			
			m_WebViewArr[index].normalImage		= Drawable.createFromStream( inputStreamUp, "srcUp" );
			m_WebViewArr[index].downImage		= Drawable.createFromStream( inputStreamDown, "srcDown" );
			
			try 
			{
				if( inputStreamUp != null )
					inputStreamUp.close();
				if( inputStreamDown != null )
					inputStreamDown.close();
			} 
			catch ( IOException e ) 
			{			
				e.printStackTrace();
			}
		}
		break;
		}
			
		// Each drawable loaded by one of the three file positions above is sized to its intrinsic
		// dimensions here; one that could not be loaded stays null.
		if( m_WebViewArr[index].normalImage != null )
			m_WebViewArr[index].normalImage.setBounds( 0, 0, m_WebViewArr[index].normalImage.getIntrinsicWidth(), m_WebViewArr[index].normalImage.getIntrinsicHeight() );
		if( m_WebViewArr[index].downImage != null )
			m_WebViewArr[index].downImage.setBounds( 0, 0, m_WebViewArr[index].downImage.getIntrinsicWidth(), m_WebViewArr[index].downImage.getIntrinsicHeight() );
		
		// The button was cleared above, so a new Button is made on every call.
		if( m_WebViewArr[index].button == null )
			m_WebViewArr[index].button		= new Button( MainActivity.GetInstance() );
		m_WebViewArr[index].button.setBackgroundDrawable( m_WebViewArr[index].normalImage );
		m_WebViewArr[index].button.setWidth( width );
		m_WebViewArr[index].button.setHeight( height );
		// Stored as padding offsets for the RelativeLayout that BPWebView_Layout_Reset wraps
		// around the button.
		m_WebViewArr[index].m_buttonPosX			= posX;
		m_WebViewArr[index].m_buttonPosY			= posY;
		// Release on the button reports BpWebViewEvent_ButtonTouched and restores the normal
		// image; any other action, such as down or move, shows the pressed image. Unlike the page
		// callbacks, this native call runs directly on the UI thread.
		m_WebViewArr[index].button.setOnTouchListener( new View.OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent event ) 
			{
				int iAction							= event.getAction();

				if( v == m_WebViewArr[index].button && iAction == MotionEvent.ACTION_UP )
				{
					Natives.nativeBpWebViewCallback( BpWebViewEvent_ButtonTouched, index, null );
					
					v.setBackgroundDrawable( m_WebViewArr[index].normalImage );
				}
				else
				{												
					v.setBackgroundDrawable( m_WebViewArr[index].downImage );
				}					

				// Returning false leaves the event to the button's own handling as well.
				return false;
			}

		});		
	}		
	
	
	/**
	 * Hides the slot if it is showing, destroys the WebView and then empties the slot, so
	 * BpWebView_Create_WebView can build a fresh one at the same index.
	 */
	public void BpWebView_Delete_WebView( final int index )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BpWebView_Delete_WebView Index Error. index : " + index );
			return;
		}		
		
		if( m_WebViewArr[index].m_bActive == true )
			BPWebView_Disable( index );
		
		m_WebViewArr[index].button				= null;			
		m_WebViewArr[index].normalImage			= null;			
		m_WebViewArr[index].downImage			= null;
		m_WebViewArr[index].m_buttonPosX		= 0;
		m_WebViewArr[index].m_buttonPosY		= 0;
				
		m_WebViewArr[index].webView.destroy();
		m_WebViewArr[index].webView				= null;
		
		m_WebViewArr[index].frameLayout			= null;				
		m_WebViewArr[index].m_bLocalHtml		= false;
		m_WebViewArr[index]						= null;			
	}	
	
	
	/**
	 * Stores the placement and re-lays the view out only when a value changed and the slot is
	 * showing. left and top become offsets, while right and bottom are used as width and height:
	 * left 10, top 20, right 300, bottom 400 gives a 300 by 400 view whose corner sits at 10, 20
	 * plus the window offset.
	 */
	public void BPWebView_Rect_Set( final int index, int left, int top, int right, int bottom )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BPWebView_Rect_Set Index Error. index : " + index );
			return;
		}		
		
		if( m_WebViewArr[index].m_left != left || m_WebViewArr[index].m_top != top || m_WebViewArr[index].m_right != right || m_WebViewArr[index].m_bottom != bottom ) 
		{
			m_WebViewArr[index].m_left			= left;
			m_WebViewArr[index].m_right			= right;
			m_WebViewArr[index].m_top			= top;
			m_WebViewArr[index].m_bottom		= bottom;
			if( m_WebViewArr[index].m_bActive == true )
				BPWebView_Layout_Reset( index );
		}		
	}
	
	
	/**
	 * Only records the address; loading happens in BPWebView_Active, so a new URL on a showing
	 * view is loaded at its next activation.
	 */
	public void BpWebView_URL_Set( final int index, String url )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BpWebView_URL_Set Index Error. index : " + index );
			return;
		}		
		
		if( m_WebViewArr[index].m_bActive == true )
			BPWebView_Layout_Reset( index );
		if( m_WebViewArr[index].webView == null )
			m_WebViewArr[index].webView		= new WebView( MainActivity.GetInstance() );
		
		m_WebViewArr[index].m_bLocalHtml	= false;
		m_WebViewArr[index].m_Url			= url;
	}	
	
	
	public void BpWebView_LocalURL_Set( final int index, String url )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BpWebView_LocalURL_Set Index Error. index : " + index );
			return;
		}		
		
		if( m_WebViewArr[index].m_bActive == true )
			BPWebView_Layout_Reset( index );
		if( m_WebViewArr[index].webView == null )
			m_WebViewArr[index].webView		= new WebView( MainActivity.GetInstance() );
		
		m_WebViewArr[index].m_bLocalHtml	= true;
		m_WebViewArr[index].m_Url			= url;		
	}	
	
	
	/**
	 * Opens the address in another app through an ACTION_VIEW intent, outside any slot.
	 */
	public void BpWebView_OpenURL( String url )
	{				
	    Intent intent			= new Intent(Intent.ACTION_VIEW, Uri.parse( url ) );
	    MainActivity.GetInstance().startActivity( intent );
	}	
	
	
	/**
	 * Activating lays the slot out, loads its URL and shows it; passing false hides it through
	 * BPWebView_Disable. Calling it again while active reloads the URL and rebuilds the layout
	 * without adding the frame twice.
	 */
	public void BPWebView_Active( final int index, boolean bActive )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BPWebView_Active Index Error. index : " + index );
			return;
		}		
		
		if( bActive == true )
		{
			BPWebView_Layout_Reset( index );
			
			if( m_WebViewArr[index].m_bLocalHtml == false )
				m_WebViewArr[index].webView.loadUrl( m_WebViewArr[index].m_Url );
			else
				m_WebViewArr[index].webView.loadUrl( "file:///" + m_WebViewArr[index].m_Url );
						
			// The first activation adds the frame on top of the activity's content at full-screen
			// size; a later one finds it there already.
			if( m_WebViewArr[index].m_bActive == false )
				MainActivity.GetInstance().addContentView( m_WebViewArr[index].frameLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
			m_WebViewArr[index].m_bActive			= true;

			m_WebViewArr[index].webView.setVisibility( View.VISIBLE );
			// The view takes focus only from touches: the listener below requests focus on down
			// and up, and returns false so the WebView still handles the touch.
			m_WebViewArr[index].webView.setFocusable( false );
			m_WebViewArr[index].webView.setFocusableInTouchMode( true );
	
			m_WebViewArr[index].webView.setOnTouchListener( new View.OnTouchListener()
			{
				@Override
				public boolean onTouch( View v, MotionEvent event ) 
				{
					final int action		= event.getAction();

					switch( action )
					{
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
					{
						if( !v.hasFocus() )
							v.requestFocus();
					}
					break;
					}

					return false;					
				}
			});
		}
		else
			BPWebView_Disable( index );
	}	
	
	
	/**
	 * Detaches the frame from the activity and drops it while keeping the WebView, URL, rect and
	 * button, so BPWebView_Active can show the slot again with a frame rebuilt by
	 * BPWebView_Layout_Reset.
	 */
	public void BPWebView_Disable( final int index )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BPWebView_Disable Index Error. index : " + index );
			return;
		}		
		
		if( m_WebViewArr[index] != null )
		{
			if( m_WebViewArr[index].frameLayout != null )
			{
				m_WebViewArr[index].webView.setVisibility( View.INVISIBLE );
				m_WebViewArr[index].webView.removeAllViewsInLayout();
				m_WebViewArr[index].frameLayout.removeAllViewsInLayout();
				if( m_WebViewArr[index].frameLayout.getParent() != null )
					( (ViewGroup)m_WebViewArr[index].frameLayout.getParent() ).removeView( m_WebViewArr[index].frameLayout );
				m_WebViewArr[index].frameLayout		= null;
			}

			m_WebViewArr[index].m_bActive			= false;
		}		
	}
	
	
	/**
	 * Channels are fractions from 0 to 1 scaled to 0 to 255 and truncated, so 0.5 becomes 127 and
	 * 1.0 becomes 255. The color reaches the WebView only at the next layout reset.
	 */
	public void BPWebView_BackgroundColor_Set( final int index, double color_red, double color_green, double color_blue, double alpha )
	{
		if( index < 0 || index >= MAX_WEBVIEW_NUM )
		{
			Log.e( "BPWebView", "BPWebView_BackgroundColor_Set Index Error. index : " + index );
			return;
		}		

		m_WebViewArr[index].m_BackGroundColor		= Color.argb( (int)( 255 * alpha ), (int)( 255 * color_red ) , (int)( 255 * color_green ), (int)( 255 * color_blue ) );
	}
	
	
	/**
	 * Returning true for every URL means this client never lets the WebView load a navigation
	 * itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading( WebView view, String url )
	{
		return true;
	}
	
	
	/**
	 * Rebuilds a slot's frame from its stored state: recreates the frame if BPWebView_Disable
	 * dropped it, positions it by padding, and adds the WebView and any button. It does not check
	 * the index or a null slot, so callers must have validated both.
	 */
	private void BPWebView_Layout_Reset( final int index )
	{
		if( m_WebViewArr[index].frameLayout == null )
			m_WebViewArr[index].frameLayout		= new FrameLayout( MainActivity.GetInstance() );		
		
		// Example: m_left 10 with a window X offset of 5 gives 15 pixels of left padding, which
		// places the WebView at x 15 inside the full-screen frame.
		m_WebViewArr[index].frameLayout.setPadding( m_WebViewArr[index].m_left + MainActivity.GetInstance().getWindowRePosX(), m_WebViewArr[index].m_top + MainActivity.GetInstance().getWindowRePosY(), 0, 0 );
		// Clearing the frame first lets repeated resets re-add the WebView and button without
		// leaving duplicates.
		m_WebViewArr[index].frameLayout.removeAllViewsInLayout();		
		
		final float width				= m_WebViewArr[index].m_right;
		final float height				= m_WebViewArr[index].m_bottom;			
		// m_right and m_bottom serve as width and height here; before any rect is set they are -1.
		m_WebViewArr[index].frameLayout.addView( m_WebViewArr[index].webView, (int)width, (int)height );
		
		if( m_WebViewArr[index].button != null )
		{
			RelativeLayout buttonLayout		= new RelativeLayout( MainActivity.GetInstance() );
	    	buttonLayout.setPadding( m_WebViewArr[index].m_buttonPosX, m_WebViewArr[index].m_buttonPosY, 0, 0 );
	    	// A later reset moves the button out of the holder the previous one made.
	    	if( m_WebViewArr[index].button.getParent() != null )
	    		( (ViewGroup)m_WebViewArr[index].button.getParent() ).removeView( m_WebViewArr[index].button );
	    	buttonLayout.addView( m_WebViewArr[index].button );
			
	    	m_WebViewArr[index].frameLayout.addView( buttonLayout );
		}		
		
		m_WebViewArr[index].webView.setBackgroundColor( m_WebViewArr[index].m_BackGroundColor );
	}
	
	/**
	 * Per-slot state shared by all methods; m_bActive records whether the frame has been added to
	 * the activity, and m_bLocalHtml decides how m_Url is loaded.
	 */
	private class BPWebViewData
	{
		public WebView 			webView			= null;
		public FrameLayout 		frameLayout		= null;
		public Button 			button			= null;
		Drawable 				normalImage		= null;
		Drawable 				downImage		= null;
		public int 				m_left			= 0;
		public int 				m_right			= 0;
		public int 				m_top			= 0;
		public int 				m_bottom		= 0;
		public int 				m_buttonPosX	= 0;
		public int 				m_buttonPosY	= 0;		
		public int 				m_BackGroundColor		= 0;
		public String 			m_Url			= null;
		public boolean 			m_bLocalHtml	= false;
		public boolean			m_bActive		= false;
	}	
}
