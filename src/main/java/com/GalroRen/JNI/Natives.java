/*
 * Bridges a native game engine and Android. Static methods here answer the engine's requests for
 * device data, files, decoded bitmaps, rendered text, sound, web views, text fields, video,
 * purchases and the exit dialog, and the native declarations at the end carry events back the
 * other way. Requests reach Android in three ways: direct calls into singletons on the caller's
 * thread, Handler messages posted to handlers that the *_Set methods store in static fields, and
 * Runnables queued on the UI thread or the GL thread. Each handler must be stored before its first
 * message is sent, because the sending methods never check for null. Bitmap and text methods
 * return pixel bytes plus a small block of ints built from the TEXTUREARRAY constants.
 */
package com.GalroRen.JNI;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Audio.BpAudioTrack;
import com.GalroRen.EffectSound.BpEffectSound;
import com.GalroRen.IAP.BpInApp;
import com.GalroRen.InputEvent.TouchKeyboard;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.GalroRen.NMSMarblePop.BpNMSMarblePop;
import com.GalroRen.Network.BpHttpDownloadManager;
import com.GalroRen.Network.BpNetwork;
import com.GalroRen.Sensor.BpAccelerometer;
import com.GalroRen.Vibrator.BpVibrator;
import com.GalroRen.Video.BpVideoPlayer;
import com.GalroRen.WebView.BPWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.zalvovan.m.platform.api.MobilePlatform;

/**
 * This class wraps the native methods to deal with the engine
 */
public class Natives {

	// Create bitmap option
	private static final int e_BitmapPosition_Asset = 1;
	/**
	 * nBitmapPosition codes for BitmapDataGet and BitmapIsValid: 1 loads through
	 * BpFile_Asset_Load, 2 through BpFile_External_Load. Any other value loads nothing, so
	 * BitmapDataGet returns null and BitmapIsValid returns false.
	 */
	private static final int e_BitmapPosition_External = 2;
	
	// System Font
	static final int BpSystemFont_Alignment_Left = 0;
	/**
	 * Alignment codes read by BpSystemFontInit; each picks both the Paint alignment and the x
	 * anchor of every drawn line (0, width/2 or width). An unknown code sets neither, so Paint
	 * keeps its default LEFT alignment and x stays 0.
	 */
	static final int BpSystemFont_Alignment_Center =1;
	static final int BpSystemFont_Alignment_Right = 2;
	
	// TextureArray EctData
	private static final int TEXTUREARRAY_PIXELFORMAT_RGBA_8888        = 1;
	/**
	 * Pixel format codes, written as the first int of the info block: ARGB_8888, RGB_565,
	 * ARGB_4444 and ALPHA_8 map to 1 through 4, and any other config maps to 5.
	 */
	private static final int TEXTUREARRAY_PIXELFORMAT_RGB_565          = 2;
	private static final int TEXTUREARRAY_PIXELFORMAT_RGBA_4444        = 3;   
	private static final int TEXTUREARRAY_PIXELFORMAT_A_8              = 4;     
	private static final int TEXTUREARRAY_PIXELFORMAT_NONE             = 5;
	
	// byte offsets of the info block
	private static final int TEXTUREARRAY_ECTINFO_INDEX_PIXELFORMAT = 0; //col:int
	/**
	 * Four big-endian ints, 16 bytes in all, since ByteBuffer.allocate uses big-endian order.
	 * GetTextureBuffer adds these offsets to the pixel byte count so the block follows the pixels;
	 * BpSystemFontInit writes format, width and height at the start of its array and uses 12 as
	 * its header size.
	 */
	private static final int TEXTUREARRAY_ECTINFO_INDEX_WIDTH = 4; //col:int
	private static final int TEXTUREARRAY_ECTINFO_INDEX_HEIGHT = 8; //col:int
	private static final int TEXTUREARRAY_ECTINFO_INDEX_ROWBYTES = 12; //col:int
	private static final int TEXTUREARRAY_ECTINFO_LENGTH = 16; //col:byte
	
	/**
	 * Holds the exit dialog's builder while that dialog is pending or shown. A non-null value
	 * stops BpSystem_ExitDialogShow from opening a second dialog, and each button and the cancel
	 * path reset it to null.
	 */
	static AlertDialog.Builder m_alt_bld  = null;
	
	public static boolean Starting_Flag = false;
	
	// JNI Function ##########################################################################################################
	private static Handler m_BPWebBanner_Handeler;
	

	/**
	 * Stores the handler for every BPWebView_* and BpWebView_* message; those methods send to it
	 * unchecked, so it must be set before the first of them runs or obtainMessage throws
	 * NullPointerException.
	 */
	public static void BPWebBanner_Hander_Set(Handler hander)
	{
		m_BPWebBanner_Handeler  = hander;
	}
	
	
	// Sound Hander ##########################################################################################################
	private static Handler m_Sound_Hander;
	public static void Sound_Hander_Set(Handler hander)
	{
		m_Sound_Hander  = hander;
	}

	// EffectSound Hander ##########################################################################################################
	private static Handler m_EffectSound_Hander;
	/**
	 * Receives the queued effect-sound messages (play, resume, pause, stop, load, volume, unload);
	 * every EffectSound_* method that sends one needs this set first.
	 */
	public static void EffectSound_Hander_Set(Handler hander)
	{
		m_EffectSound_Hander  = hander;
	}
		
		
		
	private static Handler m_BPTouchKeyboard_Handeler;
	
	/**
	 * Target of every TextField* message; each sender uses it without a null check.
	 */
	public static void BPTouchKeyboard_Hander_Set(Handler hander)
	{
		m_BPTouchKeyboard_Handeler = hander;
	}
	
	// BpNetwork Hander
	private static Handler m_BpNetwork_Handler;
	/**
	 * Used by BpNetwork_Send, which queues outgoing bytes here instead of writing them on the
	 * calling thread.
	 */
	public static void BpNetwork_Handler_Set(Handler handler)
	{
		m_BpNetwork_Handler = handler;
	}
	
	// BpVideoPlayer Hander
	private static Handler m_BpVideoPlayer_Handler;
	/**
	 * Target of the BpVideoPlayer_* messages, which carry only codes or a String array.
	 */
	public static void BpVideoPlayer_Handler_Set(Handler handler)
	{
		m_BpVideoPlayer_Handler = handler;
	}
	
	// JNI Function
	
	public static int BpHttpDownloadManager_ObjectIndex_Get()
	{
		// Returns the ID handed out by the download manager singleton; the other BpHttpDownload
		// methods look objects up by an int index through HttpDownload_Get.
		return BpHttpDownloadManager.GetInstance().ID_Get();
	}
	
	public static void BpHttpDownloadManager_ObjectDelete(int objectID)
	{
		BpHttpDownloadManager.GetInstance().DeleteOne(objectID);
	}
	
	/**
	 * Starts the download on the GL thread through queueEvent, so this returns at once and the
	 * request begins when the renderer thread takes the event. The arguments are final because the
	 * Runnable captures them. addressOfHttpObject is forwarded to Download_Start unchanged.
	 */
	private static void BpHttpDownload_Download_Start(final String urlAdress, final String szPostString, final String szPostDataFileNameInServer, final int lengthOfPostData, final int indexOfHttpObject, final int addressOfHttpObject
			, final String strContentType, final String strHeaderKey, final String strHeaderValue)
	{
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
		    public void run() {
				BpHttpDownloadManager.GetInstance().HttpDownload_Get(indexOfHttpObject).Download_Start(urlAdress, szPostString, szPostDataFileNameInServer, lengthOfPostData, addressOfHttpObject
						, strContentType, strHeaderKey, strHeaderValue);
		    }
		});
	}
	
	
	private static void BpHttpDownload_Download_Cancel(final int indexOfHttpObject)
	{
		// Cancel and the timeout setter run on the caller's thread, not the GL thread, so a cancel
		// can reach the object before a start queued just before it has run.
		BpHttpDownloadManager.GetInstance().HttpDownload_Get(indexOfHttpObject).Download_Cancel();
	}
	
	
	private static void BpHttpDownload_TimeoutInterval_Set(final int second, final int indexOfHttpObject)
	{
		// Stored in milliseconds, so second = 30 gives 30000.
		BpHttpDownloadManager.GetInstance().HttpDownload_Get(indexOfHttpObject).m_TimeoutInterval = (second * 1000);
	}
	
	private static void BpNetwork_TimeoutInterval_Set(final int second)
	{
		// Passes seconds through unchanged; no millisecond conversion happens here, unlike the
		// download timeout.
		BpNetwork.GetInstance().set_TimeOut(second);
	}
	
	private static boolean IsSocketConnectable() {
		return BpNetwork.GetInstance().IsSocketConnectable();
	}
	
	private static boolean IsInternetConnectable() {
		// True only when an active network exists and is connected or connecting; with no active
		// network getActiveNetworkInfo returns null and the result is false.
		ConnectivityManager cm = (ConnectivityManager) MainActivity.GetInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		
		return false;
	}
	
	
	@SuppressWarnings("deprecation")
	private static long BpSystem_Storage_GetFreeSpace_Get()
	{
		// Free space on the data partition as block size times available blocks. For example,
		// 4096-byte blocks with 250000 available give 1,024,000,000 bytes; both factors are long,
		// so the product cannot overflow int.
		File path = Environment.getDataDirectory();
		
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		
		return blockSize * availableBlocks;
	}
	
	private static long BpSystem_Memory_GetReal()
	{
		// Logs the Java heap limit but returns the native heap size; all three memory methods log
		// a Runtime figure and return the matching Debug native-heap figure.
		MainActivity.JAVALOG("### getRuntime MaxMemory : " + Runtime.getRuntime().maxMemory());
		MainActivity.JAVALOG("### getNativeHeapSize : " + Debug.getNativeHeapSize());
		return Debug.getNativeHeapSize();
	}
	
	private static long BpSystem_Memory_GetUsed()
	{
		MainActivity.JAVALOG("### getRuntime TotalMemory : " + Runtime.getRuntime().totalMemory());
		MainActivity.JAVALOG("### getNativeHeapAllocatedSize : " + Debug.getNativeHeapAllocatedSize());
		return Debug.getNativeHeapAllocatedSize();
	}
	
	private static long BpSystem_Memory_GetFree()
	{
		MainActivity.JAVALOG("### getRuntime FreeMemory : " + Runtime.getRuntime().freeMemory());
		MainActivity.JAVALOG("### getNativeHeapFreeSize : " + Debug.getNativeHeapFreeSize());
		return Debug.getNativeHeapFreeSize();
	}
	
	
	private static boolean BpSystem_GetLockScreen_State()
	{
		
		// True while the keyguard restricts input, which is the case while the lock screen is up.
		KeyguardManager keyguardManager = (KeyguardManager) MainActivity.GetInstance().getSystemService(Context.KEYGUARD_SERVICE);
		
	    boolean isLock = keyguardManager.inKeyguardRestrictedInputMode();
	    
	    return isLock;
	}
	
	private static String BpSystem_IpAddress_Get()
	{
		// Null when there is no activity instance. The Wi-Fi address int holds the first octet in
		// its low byte, so each shift takes the next one: 0x0100A8C0 prints as 192.168.0.1.
		String IP = null;
		if(MainActivity.GetInstance() != null)
		{
			WifiManager wifiManager = (WifiManager) MainActivity.GetInstance().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			 int ipAddress = wifiinfo.getIpAddress();
			 
			 IP = String.format("%d.%d.%d.%d",
		                (ipAddress & 0xff),
		                (ipAddress >> 8 & 0xff),
		                (ipAddress >> 16 & 0xff),
		                (ipAddress >> 24 & 0xff));
		}
		
		return IP; 
		
	}
	
	
	
	/**
	 * Renders strData as white, filled-and-stroked, antialiased text into an ARGB_8888 bitmap and
	 * wraps each source line to width. It returns a 12-byte header (format, width, height)
	 * followed by the raw pixels. strLen is not read; lines are fontSize apart, with the first
	 * baseline at y = fontSize.
	 */
	private static byte[] BpSystemFontInit(final String strData, final int strLen, int width, final int height, final int alignment, final String fontName, final float fontSize, final float fontStrokeWidth)
	{
		Paint Pnt = new Paint();
		int y = 0; 
		int x = 0;

		Pnt.setColor(Color.WHITE);
		Pnt.setTextSize(fontSize);
		Pnt.setStrokeWidth(fontStrokeWidth);
		Pnt.setStyle(Paint.Style.FILL_AND_STROKE);
		Pnt.setAntiAlias(true);
		Pnt.setTextScaleX(1.0f);
		
		Rect rect = new Rect();
		Pnt.getTextBounds(strData, 0, strData.length(), rect);
		
		// A requested width of 2048 is drawn at 1024; the header records the bitmap's real width,
		// so the returned width then reads 1024 too.
		if(width == 2048) width = 1024;
		
		Bitmap mBitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBitmap);
		
		Pnt.setAntiAlias(true);
		
		y = (int)fontSize;
		
		StringBuffer sb = new StringBuffer();
		StringBuffer sbLine = new StringBuffer();
		sbLine.append(strData);
		// Inserted instead of a newline when only one line fits; it is stripped before drawing,
		// and below only its presence is tested.
		String szEllipsis = "...............................................................";
		{
			int iBreak = 0;
			
			// wrap every source line to the bitmap width
			for(String line : strData.split("\n"))
			{
				if(0 != sb.length()) sb.append('\n');
				
				StringBuffer sbOneLine = new StringBuffer();
				sbOneLine.append(line);
				
				while(true)
				{
					// breakText counts how many leading characters fit in width pixels. When all
					// fit (iBreak equals the length) or none does (0), the rest is appended whole
					// and the loop ends; otherwise the fitting prefix moves into sb and the loop
					// continues on the remainder.
					iBreak = Pnt.breakText(sbOneLine.toString(), true, width, null);
					if(iBreak > 0 && iBreak < sbOneLine.length())
					{
						sb.append(sbOneLine.substring(0, iBreak));
						sbOneLine.delete(0, iBreak);
						if(0 == sbOneLine.length()) sb.append('\n');
						else
						{
							// With fontSize 20, a height under 40 holds one line: the pieces are
							// joined by the marker, which is removed later, so they form one drawn
							// line that runs past the right edge and is clipped. At height 40 or
							// more each piece gets its own line; "abcdef" fitting three characters
							// per width draws "abc" at baseline 20 and "def" at 40.
							if(height < (int)fontSize * 2)
							{
								sb.append(szEllipsis);
							}
							else 
							{
								sb.append('\n');
							}
							continue;
						}
					}
					else
					{
						sb.append(sbOneLine);
					}
					break;
				}
			}
		}
		
		// The marker is not drawn: the lines come from the text without it.
		String szText = sb.toString().replace(szEllipsis, "");
		
		
		// Center and right alignment fall back to LEFT when the wrapped text holds the marker.
		// The x chosen per line below must agree with the Paint alignment set here.
		switch (alignment) {
		case BpSystemFont_Alignment_Left:
			Pnt.setTextAlign(Paint.Align.LEFT);
			break;
		case BpSystemFont_Alignment_Center:
			 if(sb.toString().contains(szEllipsis))
			 {
				 Pnt.setTextAlign(Paint.Align.LEFT);
			 }
			 else
			 {
				 Pnt.setTextAlign(Paint.Align.CENTER);
			 }
			break;
		case BpSystemFont_Alignment_Right:
			 if(sb.toString().contains(szEllipsis))
			 {
				 Pnt.setTextAlign(Paint.Align.LEFT);
			 }
			 else
			 {
				 Pnt.setTextAlign(Paint.Align.RIGHT);
			 }
			break;
		}
		
		// Lines whose baseline lies below the bitmap are drawn off-canvas and lost: with height 60
		// and fontSize 20, baselines 20, 40 and 60 land inside, but a fourth at 80 does not.
		for(String line : szText.split("\n"))
		{
			switch (alignment) {
			case BpSystemFont_Alignment_Left:
				x=0;
				break;
			case BpSystemFont_Alignment_Center:
				 if(sb.toString().contains(szEllipsis))
				 {
					 x=0;
				 }
				 else
				 {
					 x = width/2;
				 }
				break;
			case BpSystemFont_Alignment_Right:
				 if(sb.toString().contains(szEllipsis))
				 {
					 x=0;
				 }
				 else
				 {
					 x = width;
				 }
				break;
			}
		
			mCanvas.drawText(line, x, y, Pnt);
			y += (int)fontSize;
		}
		
		// bf holds the raw pixels at 4 bytes each for ARGB_8888; bf2 adds 12 header bytes in
		// front, so a 100×20 text bitmap returns 8012 bytes.
		ByteBuffer bf = ByteBuffer.allocate(mBitmap.getHeight() * mBitmap.getWidth() * 4);
		ByteBuffer bf2 = ByteBuffer.allocate(mBitmap.getHeight() * mBitmap.getWidth() * 4 + TEXTUREARRAY_ECTINFO_INDEX_ROWBYTES);
		mBitmap.copyPixelsToBuffer(bf);
		
		if(mBitmap.getConfig() == Bitmap.Config.ARGB_8888 )
			bf2.putInt(0, TEXTUREARRAY_PIXELFORMAT_RGBA_8888);
		else if( mBitmap.getConfig() == Bitmap.Config.RGB_565 )
			bf2.putInt(0, TEXTUREARRAY_PIXELFORMAT_RGB_565); 
		else if( mBitmap.getConfig() == Bitmap.Config.ARGB_4444 )
			bf2.putInt(0, TEXTUREARRAY_PIXELFORMAT_RGBA_4444);
		else if( mBitmap.getConfig() == Bitmap.Config.ALPHA_8 )
			bf2.putInt(0, TEXTUREARRAY_PIXELFORMAT_A_8);
		else
			bf2.putInt(0, TEXTUREARRAY_PIXELFORMAT_NONE);
		
		// Width and height are big-endian ints at bytes 4 and 8; the pixels start at byte 12
		// through the relative put after position(12).
		bf2.putInt(4, mBitmap.getWidth());
		bf2.putInt(8, mBitmap.getHeight());
		
		bf2.position(TEXTUREARRAY_ECTINFO_INDEX_ROWBYTES);
		bf2.put(bf.array());
		bf2.position(9);
		
		// The bitmap is recycled once its pixels have been copied into bf2's own array, which is
		// what gets returned.
		mBitmap.recycle();
		return bf2.array();
	}
	
	private static byte[] BitmapDataGet(String fileName, int nBitmapPosition)
	{
		// Loads the whole file (offset 0, length 0) from the chosen location, then converts it
		// with GetTextureBuffer; the result is null when the load fails or the position code is
		// unknown.
		byte[] buffer = null;
		switch (nBitmapPosition) { 
        case e_BitmapPosition_Asset:
        	buffer = BpFile_Asset_Load(fileName, 0, 0);
            break;
        case e_BitmapPosition_External:
        	buffer = BpFile_External_Load(fileName, 0, 0);
        	break;
        default:
            break;
		}
		
		if(buffer == null)
			return null;
		
		return GetTextureBuffer(buffer);
	}

	private static byte[] GetBitmapFromPngBuffer(byte[] buffer)
	{
		// Same conversion for image bytes the caller already holds in memory, with the same
		// placeholder fallback for data that does not decode.
		return GetTextureBuffer(buffer);
	}
	
	
	/**
	 * Decodes image bytes and returns the pixels followed by the 16-byte info block. Data that
	 * fails to decode is replaced by the drawable named bp_broken_icon, so bad input yields the
	 * placeholder's pixels rather than null.
	 */
	private static byte[] GetTextureBuffer(byte[] image_buffer) {
		
		
		//use bmp factory to decode the image buffer
	    
	    Bitmap bmp = null;
	    try {
	        // decodeByteArray returns null for unreadable data rather than throwing; the catch
	        // covers other failures and leaves bmp null for the fallback below.
	        bmp = BitmapFactory.decodeByteArray(image_buffer, 0, image_buffer.length);
	    } catch (Exception e) {
	        Log.i("GetTextureBuffer", "GetBitmap Exception!!!!!!");
	    }
	    
	    // A bitmap with a null config matches none of the formats below; encoding it to PNG and
	    // decoding again gives one with a known config.
	    if(bmp != null && bmp.getConfig() == null) 
	    {
	    	ByteArrayOutputStream BOS = new ByteArrayOutputStream();
	    	bmp.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, BOS);
	    	byte[] bitmapdata = BOS.toByteArray();
	    	bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
		}
	    
	    
	    if (bmp == null){
	        Resources res = MainActivity.GetInstance().getResources();
	        int id = MainActivity.GetResID("bp_broken_icon", "drawable");
	        bmp = BitmapFactory.decodeResource(res, id);
	    }
	    
	   
	    // image_size is the pixel byte count for the config. For a 10×10 ARGB_8888 image it is
	    // 400, so the array is 416 bytes, with format at 400, width at 404, height at 408 and row
	    // bytes (40) at 412.
	    Bitmap.Config config = bmp.getConfig();
	    int image_size = 0;
	    
	    if(Bitmap.Config.ARGB_8888 == config)
    	{
    		image_size = bmp.getWidth() * bmp.getHeight() * 4;
    	}
	    else if(Bitmap.Config.RGB_565 == config)
    	{
    		image_size = bmp.getWidth() * bmp.getHeight() * 3;
    	}
	    else if(Bitmap.Config.ARGB_4444 == config)
    	{
    		image_size = bmp.getWidth() * bmp.getHeight() * 2;
    	}
	    else if(Bitmap.Config.ALPHA_8 == config)
    	{
    		image_size = bmp.getWidth() * bmp.getHeight() * 1;
    	}
    	else
    	{
    		Log.i("BitmapDataGetFromExternal", "BitmapConfig Etc : " + bmp.getConfig());
    		image_size = bmp.getWidth() * bmp.getHeight() * 1;
    	}
	    
    	// The new array is zero-filled. copyPixelsToBuffer writes from position 0, and the
    	// absolute putInt calls below place the info block after image_size without moving the
    	// position.
    	ByteBuffer buffer = ByteBuffer.allocate(image_size + TEXTUREARRAY_ECTINFO_LENGTH);
        buffer.clear();
        
        bmp.copyPixelsToBuffer(buffer);
        
        buffer.position(0);
        
        // the info block follows the pixel data
        if(Bitmap.Config.ARGB_8888 == config)
    	{
        	buffer.putInt(image_size + TEXTUREARRAY_ECTINFO_INDEX_PIXELFORMAT, TEXTUREARRAY_PIXELFORMAT_RGBA_8888);
    	}
        else if(Bitmap.Config.RGB_565 == config)
    	{
    		buffer.putInt(image_size + TEXTUREARRAY_ECTINFO_INDEX_PIXELFORMAT, TEXTUREARRAY_PIXELFORMAT_RGB_565);
    	}
        else if(Bitmap.Config.ARGB_4444 == config)
    	{
    		buffer.putInt(image_size + TEXTUREARRAY_ECTINFO_INDEX_PIXELFORMAT, TEXTUREARRAY_PIXELFORMAT_RGBA_4444);
    	}
        else if(Bitmap.Config.ALPHA_8 == config)
    	{
    		buffer.putInt(image_size + TEXTUREARRAY_ECTINFO_INDEX_PIXELFORMAT, TEXTUREARRAY_PIXELFORMAT_A_8);
    	}
    	else
    	{
    		buffer.putInt(image_size + TEXTUREARRAY_ECTINFO_INDEX_PIXELFORMAT, TEXTUREARRAY_PIXELFORMAT_NONE);
    	}
        
        
        buffer.putInt(image_size + TEXTUREARRAY_ECTINFO_INDEX_WIDTH, bmp.getWidth());
        buffer.putInt(image_size + TEXTUREARRAY_ECTINFO_INDEX_HEIGHT, bmp.getHeight());
        // The row stride from getRowBytes tells the reader how many bytes separate the start of
        // one row from the next.
        buffer.putInt(image_size + TEXTUREARRAY_ECTINFO_INDEX_ROWBYTES, bmp.getRowBytes());
        buffer.position(0);
        
        // Recycled after the copy; only the array outlives this call.
        bmp.recycle();
        return buffer.array();
	}

	

	/**
	 * Returns true when the file loads, its first bytes match the signature they start with, and
	 * it decodes to a bitmap. Any exception thrown along the way ends in false.
	 */
	private static boolean BitmapIsValid(String strData, int nBitmapPosition)
	{
		byte[] aData = null;
		
		boolean bResult = false;
		
		try
		{
			switch (nBitmapPosition) { 
	        case e_BitmapPosition_Asset:
	        	aData = BpFile_Asset_Load(strData, 0, 0);
	            break;
	        case e_BitmapPosition_External:
	        	aData = BpFile_External_Load(strData, 0, 0);
	        	break;
	        default:
	            break;
			}
			
			if(aData == null)
				return false;
					
			// Fewer than 2 bytes cannot hold any of the signatures checked below.
			if(aData.length < 2)
				return false;
			
			//File Format Check
			if( aData[0] == (byte)0xFF)
			{
				if(aData[0] != (byte)0xFF || aData[1] != (byte)0xD8 || aData[aData.length - 2] != (byte)0xFF || aData[aData.length - 1] != (byte)0xD9)
					return false;
			}
			else if( aData[0] == (byte)0x89 )
			{
				if(aData[0] != (byte)0x89 || aData[1] != 0x50 || aData[2] != 0x4E || aData[3] != 0x47)
					return false;
			}
			else if( aData[0] == 'B' )
			{
				if( aData[0] != 'B' || aData[1] != 'M' )
					return false;
			}
	   
			// The text after the last dot picks the decode config: "bmp" or "jpg" decode as
			// RGB_565, any other extension as ARGB_8888. A name without a dot splits into one
			// element, which is then taken as the extension.
			String[] filenameArray = strData.split("\\.");
			boolean bBmpOrJpg = false;
			BitmapFactory.Options option = null;
			
			if ( (filenameArray.length-1) >= 0 )
			{
				String extention = filenameArray[filenameArray.length-1];   
				if ( extention.equals("bmp") == false && extention.equals("jpg")==false)
				{
					bBmpOrJpg = true;
					option = new BitmapFactory.Options();                                                                   
					option.inJustDecodeBounds = true;                                                                      
					BitmapFactory.decodeFile(strData, option);                                                            
					option.inPreferredConfig = Bitmap.Config.ARGB_8888;                                                    
					option.inJustDecodeBounds = false;  
				}else{
					bBmpOrJpg = true;
					option = new BitmapFactory.Options();                                                                   
					option.inJustDecodeBounds = true;                                                                      
					BitmapFactory.decodeFile(strData, option);                                                            
					option.inPreferredConfig = Bitmap.Config.RGB_565;                                                    
					option.inJustDecodeBounds = false;  
				}
			}
		   
			Bitmap bmp;
			// Both extension branches set option, so this path is taken whenever an extension was
			// read; only a name that splits into nothing, such as ".", decodes without options.
			if( bBmpOrJpg == true && option != null )
			{
				bmp = BitmapFactory.decodeByteArray(aData, 0, aData.length, option);
			}
			else
			{
				bmp = BitmapFactory.decodeByteArray(aData, 0, aData.length);
			}
			
			
			if( bmp == null )
				return false;
			
			// The decoded bitmap only proves the data is readable, so it is freed at once.
			bmp.recycle();
			
			bResult = true;
		} 
		catch( Exception e )
		{
			bResult = false;
		}

		return bResult;
	}
	
	
	
	
	
	/////////////////////// Socket JNI ////////////////
private static int BpNetwork_Connect(final String IP, final int port)
{
	// Connects on the calling thread and returns BpNetwork's code unchanged.
	return  BpNetwork.GetInstance().Connect(IP, port);
}
	
	
private static int BpNetwork_ConnectWithDomain(final String Domain, final int port)
{
	return  BpNetwork.GetInstance().ConnectWithDomainAdress(Domain, port);
}
	
	
	private static int BpNetwork_Send(final byte[] buffer, final int length)
	{
		// arg1 and arg2 both carry length, and obj carries the array itself, not a copy, so
		// changes made to it before the handler runs reach the send. The method returns 0 at once,
		// before any bytes go out.
		Message msg = m_BpNetwork_Handler.obtainMessage(BpNetwork.e_Network_Send, length, length, buffer);
		m_BpNetwork_Handler.sendMessage(msg);
		return 0;
	}
	
	//////////////////////
	////Marble////////////
	//////////////////////
public static void DialogExit()
{
	// When exit dialogs are enabled, one of two dialogs is requested. The native exit callback
	// runs in every case, right after that request and without waiting for the user's answer.
	if(MainActivity.GetInstance().IsUseExitDialog())
	{
		if(MainActivity.GetInstance().IsMarblePopExitDialog())
			BpNMSMarblePop.GetInstance().ShowExitView("http://m.publisher.example/smart?market=google&platform=kakao");
		else
			BpSystem_ExitDialogShow();
	}
	
	
	
	nativeBpSystem_ExitRequestCallback();
}


/////////////////////////////////////////
////Exit Dialog//////////////////////////
/////////////////////////////////////////
	
private static void BpSystem_ExitDialogShow()
{
	// One dialog at a time: calls made while the builder is stored do nothing.
	if (m_alt_bld == null) 
	{
		final AlertDialog.Builder bld = new AlertDialog.Builder(MainActivity.GetInstance());
		m_alt_bld = bld;
		// The outer Runnable only reads the strings and posts a second Runnable; both run on the
		// UI thread, where the dialog is built and shown.
		MainActivity.GetInstance().runOnUiThread
		(
			new Runnable() 
			{
				public void run() {

					Log.d("thread--", Thread.currentThread().getName());  
			        
			        String message = StringFont.COMMON_QUIT;
			        
			        String title = StringFont.COMMON_GAME;
			        String m_strCancel = StringFont.COMMON_CANCEL;
			        String m_strOK = StringFont.COMMON_OK;
			        
			        MainActivity.GetInstance().runOnUiThread(new Runnable() 
			        {
			        	public void run() 
			        	{
			        		// The positive button carries the cancel label and only clears the
			        		// guard; the negative button carries the OK label and ends the process
			        		// through BpSystem_AndroidSystem_Exit.
			        		bld.setTitle( title )
			        		.setMessage(message)
			        		.setPositiveButton(m_strCancel, new DialogInterface.OnClickListener() 
			        		{
			        			public void onClick(DialogInterface dialog, int which)
			        			{
			        				Log.d("ExitDialog", "Cancel Touched");
			        				m_alt_bld = null;
			        			} 
			        		}).setNegativeButton(m_strOK, new DialogInterface.OnClickListener()
			        		{
			        			public void onClick(DialogInterface dialog, int which) 
			        			{
			        				Log.d("ExitDialog", "OK Touched");
			        				m_alt_bld = null;
			        				BpSystem_AndroidSystem_Exit();
			        			}
			        		}).setOnCancelListener(new DialogInterface.OnCancelListener()
			        		{
			        			// Back or a touch outside closes it too, and the next Back shows it again.
			        			public void onCancel(DialogInterface dialog)
			        			{
			        				m_alt_bld = null;
			        			}
			        		}).show();
			        	}
			        	});
			    }
			});
		}
	}

private static void Vibrator_Play()
{
	BpVibrator.GetInstance().Vibrator_Play();
}

private static String DeviceTelephoneNum_Get()
{
	TelephonyManager telManager = (TelephonyManager)MainActivity.GetInstance().getSystemService(Context.TELEPHONY_SERVICE);

	// Returns the literal text "NULL" when no line number is available, so the caller receives a
	// string either way.
	return telManager.getLine1Number() == null?"NULL":telManager.getLine1Number();
}



private static String DeviceID_Get()
{
	String wfInfo_MAC = null;
	
	WifiManager wfManager = (WifiManager)MainActivity.GetInstance().getSystemService(Context.WIFI_SERVICE);
	// With Wi-Fi off, returns "Device_Info_Error" instead of an address; otherwise returns the
	// connection's MAC string as the system reports it.
	if (!wfManager.isWifiEnabled()) 
	{
		wfInfo_MAC = "Device_Info_Error";
	}
	else
	{
		WifiInfo wfInfo = wfManager.getConnectionInfo();
		wfInfo_MAC = wfInfo.getMacAddress(); //-> 안드로이드 기기의 MAC정보를 찿을 수 있다.
	}
	
	return wfInfo_MAC;
}

private static String DeviceVersion_Get()
{
	return android.os.Build.VERSION.RELEASE;
}

private static String DeviceName_Get()
{
	return android.os.Build.MODEL;
}

private String DevicePhoneNumber_Get()
{
	return null;
}

private static void NetworkDisconnect()
{
	BpNetwork.GetInstance().Disconnecte();
}

private static int[] GregorianDate_Get()
{
	// Calendar.HOUR runs from 0 to 11, so PM adds 12 to give a 24-hour value: 3 PM gives 15, 12:30
	// AM gives 0, 12:30 PM gives 12. MONTH is zero-based, so slot 1 holds month + 1. The slots are
	// year, month, day, hour, minute and second, in the default time zone.
	final int pmOffset = 12;
	
	int[] GregorianDate_Now = new int[6];
	
	GregorianCalendar calendar = new GregorianCalendar();
	
	int year	= calendar.get(Calendar.YEAR);
	int month	= calendar.get(Calendar.MONTH);
	int date	= calendar.get(Calendar.DATE);
	int ampm	= calendar.get(Calendar.AM_PM);
	int hour	= calendar.get(Calendar.HOUR);
	int min		= calendar.get(Calendar.MINUTE);
	int sec		= calendar.get(Calendar.SECOND);

	GregorianDate_Now[0] = year;
	GregorianDate_Now[1] = month + 1;
	GregorianDate_Now[2] = date;
	GregorianDate_Now[3] = ((ampm == Calendar.PM)?pmOffset:0) + hour;
	GregorianDate_Now[4] = min;
	GregorianDate_Now[5] = sec;
	
	return GregorianDate_Now;
}

private static void IAP_Init()
{
	MainActivity.JAVALOG("IAP_Init");
	// The store calls run on the UI thread, so each IAP method returns before BpInApp has done
	// anything.
	MainActivity.GetInstance().runOnUiThread
	(
			new Runnable() 
			{
				public void run() 
				{
					BpInApp.GetInstance().IAP_Init();
				}
			}
	);
}


private static void IAP_Purcahse(final String strProductID)
{
	MainActivity.JAVALOG("IAP_Purcahse");
	MainActivity.GetInstance().runOnUiThread
	(
			new Runnable() 
			{
				public void run() 
				{
					BpInApp.GetInstance().IAP_Purchase(strProductID);
				}
			}
	);
	
}

/**
 * All nine arguments are forwarded unchanged and in the same order, on the UI thread.
 */
private static void IAP_Init_Zalvovan_UserTypeSeq(final int userSeq,final int marketType, final String strUserID
		,final String strGameCode, final String strApplicationID, final String strRegistUrl, final String strVerifyUrl
		, final String strConsumeItemUrl, final String strEncryptionKey)
{
	MainActivity.JAVALOG("IAP_Init_Zalvovan_UserTypeSeq");
	MainActivity.GetInstance().runOnUiThread
	(
			new Runnable() 
			{
				public void run() 
				{
					BpInApp.GetInstance().IAP_Init_Zalvovan_UserTypeSeq(userSeq, marketType, strUserID
							, strGameCode, strApplicationID, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey);
				}
			}
	);
}

private static void IAP_Purcahse_Zalvovan_UserTypeSeq(final String strProductID, final String strReceiverID)
{
	MainActivity.JAVALOG("IAP_Purcahse_Zalvovan_UserTypeSeq");
	MainActivity.GetInstance().runOnUiThread
	(
			new Runnable() 
			{
				public void run() 
				{
					BpInApp.GetInstance().IAP_Purcahse_Zalvovan_UserTypeSeq(strProductID, strReceiverID);
				}
			}
	);
	
}

private static String BpSystem_Language_GetString()
{
	String strLanguage = null;
	
	// The language code of the current configuration locale, such as "en" or "ko".
	Locale systemLocale = MainActivity.GetInstance().getResources().getConfiguration().locale;
	// 언어
	strLanguage = systemLocale.getLanguage();
	
	return strLanguage;
}
private static String BpSystem_Country_GetString()
{
	// The country code comes from the platform library, not from the locale that supplies the
	// language.
	return MobilePlatform.getCountryCode();
}
private static void BpAccelerometer_SetActive(boolean flag)
{
	// true registers the sensor listener and false unregisters it.
	if(flag)
		BpAccelerometer.GetInstance().onResume_registerListener();
	else 
		BpAccelerometer.GetInstance().onPause_unregisterListener();
}


/**
 * pRawData must hold width × height × 4 bytes in the bitmap's pixel order, and
 * copyPixelsFromBuffer throws if it is shorter; a 64×64 image needs 16384 bytes. The file is
 * opened for writing first, so a failure after that can leave it empty.
 */
private static void BpGraphicSavePngWithRawData(
        String sFileNameFullPath, byte[] pRawData, int width, int height) throws IOException
{
	File file = new File(sFileNameFullPath);

    FileOutputStream fOut = null;

    try	
    {
		fOut = new FileOutputStream(file);
		Bitmap b = Bitmap.createBitmap(  width, height, Bitmap.Config.ARGB_8888);
		ByteBuffer buffer = ByteBuffer.wrap(pRawData);

		b.copyPixelsFromBuffer(buffer);

		b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	} 
    catch (FileNotFoundException e)
	{
		// A path that cannot be opened is logged and not rethrown; of the IOExceptions, only one
		// from close reaches the caller.
		e.printStackTrace();
	}
	finally 
	{
		if (fOut != null)
			fOut.close();
	}



}

private static void BpSystem_HackCheck(String programName)
{
	MainActivity.GetInstance().HackCheckToName(programName);
}

//클립보드에 텍스트 카피 및 가져오기
@SuppressWarnings("deprecation")
private static boolean BpSystem_SetStringToClipBoard(final String sString)
{
	// Returns true at once; the text is set later on the UI thread, so a read made straight after
	// this may still see the old clipboard.
	MainActivity.GetInstance().runOnUiThread(new Runnable() {
		public void run() {
			ClipboardManager  clipboardManager = 
			(ClipboardManager) MainActivity.GetInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if( clipboardManager != null)
			{
				clipboardManager.setText(sString);
			}
		}
	});
	
	return true;
}
@SuppressWarnings("deprecation")
private static String BpSystem_GetStringFromClipBoard()
{
	// Reads on the caller's thread; the result is null when there is no clipboard service or it
	// holds no text.
	String sText = null;
	ClipboardManager  clipboardManager = 
	(ClipboardManager) MainActivity.GetInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
	if( clipboardManager != null)
	{
		if( clipboardManager.hasText() == true )
		{
			sText = clipboardManager.getText().toString(); 
		}
	}

	return sText;
}



/////////////////////////////////////////////////////////////////////
//////Web View///////////////////////////////////////
////////////////////////////////////////////////////////////////
private static void BPWebView_Create(int index)
{
	// Web view messages carry the view index in arg1 and 0 in arg2; any further data goes in obj.
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_Create, index, 0);
	m_BPWebBanner_Handeler.sendMessage(msg);
}

private static void BPWebView_Delete(int index)
{
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_Delete, index, 0);
	m_BPWebBanner_Handeler.sendMessage(msg);
}

private static void BPWebView_Rect_Set(int index, int left, int top, int right, int bottom)
{
	int[] tempRect = new int[4];
	tempRect[0] = left;
	tempRect[1] = top;
	tempRect[2] = right;
	tempRect[3] = bottom;
	
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_RectSet, index, 0, tempRect);
	m_BPWebBanner_Handeler.sendMessage(msg);
}

private static void BPWebView_URL_Set(int index, String url)
{
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_URLSet, index, 0, url);
	m_BPWebBanner_Handeler.sendMessage(msg);
}

private static void BPWebView_LocalURL_Set(int index, String url, int StrLength)
{
	// StrLength is not sent; the handler gets only the index and the url.
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_LocalURLSet, index, 0, url);
	m_BPWebBanner_Handeler.sendMessage(msg);
}


private static void BPWebView_Button_Add(int index, String sNormalImageFileName, String sDownImageFileName, double x, double y, double width, double height, int filePosition)
{
	// Rect's constructor takes left, top, right, bottom, so width and height land in its right and
	// bottom fields, each double truncated toward zero.
	Rect rect = new Rect((int)x, (int)y, (int)width, (int)height);
	
	// obj is an Object[] of index, normal image, pressed image, rect and file position, in that
	// order.
	Object[] msgArg = new Object[5];
	msgArg[0] = index;
	msgArg[1] = sNormalImageFileName;
	msgArg[2] = sDownImageFileName;
	msgArg[3] = rect;
	msgArg[4] = filePosition;
	
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_CreateButton,msgArg);
	m_BPWebBanner_Handeler.sendMessage(msg);
}


private static void BPWebView_Active_Set(int index, boolean active)
{
	Message msg;
	
	// true sends e_BPWebView_Active; false sends the same e_BPWebView_Disable message that
	// BpWebView_Disable sends.
	if(active)
		msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_Active, index, 0);	//active Message
	else
		msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_Disable, index, 0);	//deactive Message
		
	m_BPWebBanner_Handeler.sendMessage(msg);
}

private static void BpWebView_Util_OpenBrowser(String url)
{
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_OpenURL, url);
	m_BPWebBanner_Handeler.sendMessage(msg);
}

private static void BpWebView_BackgroundColor_Set(int index, double color_red, double color_green, double color_blue, double alpha)
{
	// Four doubles in red, green, blue, alpha order, sent as given with no range check.
	double[] color = new double[4];
	color[0] = color_red;
	color[1] = color_green;
	color[2] = color_blue;
	color[3] = alpha;
	
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_BackgroundColor_Set, index, 0, color);
	m_BPWebBanner_Handeler.sendMessage(msg);
}


private void BpWebView_Disable(int index)
{
	Message msg = m_BPWebBanner_Handeler.obtainMessage(BPWebView.e_BPWebView_Disable, index, 0);
	m_BPWebBanner_Handeler.sendMessage(msg);
}


///////////////////////////////
/////Sound/////////////////////
///////////////////////////////


private static void Sound_Play(String FileName)
{
	// Background sound calls go straight to the BpAudioTrack singleton on the caller's thread,
	// keyed by file name; no handler is involved.
	BpAudioTrack.GetInstance().PlaySound(FileName);
}

private static int Sound_PlayTime_Get(String FileName)
{
	return BpAudioTrack.GetInstance().PlayTime_Get(FileName);
}

private static void Sound_Resume(String FileName)
{
	BpAudioTrack.GetInstance().ResumeSound(FileName);
}

private static void Sound_Pause(String FileName)
{
	BpAudioTrack.GetInstance().PauseSound(FileName);
}

private static void Sound_Stop(String FileName)
{
	BpAudioTrack.GetInstance().StopSound(FileName);
}

private static boolean Sound_Load(String FileName)
{
	return BpAudioTrack.GetInstance().LoadSound(FileName);
}

private static void Sound_LoadWithExtraPath(String FileName, String ExtraPath, boolean loop, float vol)
{
	BpAudioTrack.GetInstance().LoadSoundExtra(FileName, ExtraPath, loop, vol);
}

private static void Sound_LoopSet(String FileName, boolean loop)
{
	BpAudioTrack.GetInstance().LoopSet(FileName, loop);
}

private static boolean Sound_IsPlaying(String FileName)
{
	return BpAudioTrack.GetInstance().IsPlaying(FileName);
}

private static boolean Sound_IsPaused(String FileName)
{
	return BpAudioTrack.GetInstance().IsPaused(FileName);
}

private static void Sound_VolumeSet(String FileName, double volume)
{
	BpAudioTrack.GetInstance().VolumeSet(FileName, volume);
}

private static void Sound_PlayOffset_Move(String FileName, double moveTime)
{
	BpAudioTrack.GetInstance().PlayOffset_Move(FileName, moveTime);
}

private static void Sound_PlayOffset_Set(String FileName, double moveTime)
{
	BpAudioTrack.GetInstance().PlayOffset_Set(FileName, moveTime);
}

private static void Sound_Unload(String FileName)
{
	BpAudioTrack.GetInstance().UnloadSound(FileName);
}

///////////////////////////////
/////EffectSound/////////////////////
///////////////////////////////
private static void EffectSound_Play(String FileName, boolean bLoop, float fVolume, int nUnitID)
{
	// Play, resume, pause, stop, load, volume and unload are queued and reach the handler in send
	// order. Play time, loop, playing/paused and offset calls act on BpEffectSound at once, so a
	// query made right after a queued load or play can see the state from before it. obj here is
	// name, loop, volume and unit ID, boxed.
	Object[] msgArg = new Object[4];
	
	msgArg[0] = FileName;
	msgArg[1] = bLoop;
	msgArg[2] = fVolume;
	msgArg[3] = nUnitID;
	
	Message msg = m_EffectSound_Hander.obtainMessage(BpEffectSound.e_PlaySound,msgArg);
	m_EffectSound_Hander.sendMessage(msg);
}

private static int EffectSound_PlayTime_Get(String FileName)
{
	return BpEffectSound.GetInstance().PlayTime_Get(FileName);
}

private static void EffectSound_Resume(String FileName, boolean bLoop, float fVolume, int nUnitID)
{
	Object[] msgArg = new Object[4];
	
	msgArg[0] = FileName;
	msgArg[1] = bLoop;
	msgArg[2] = fVolume;
	msgArg[3] = nUnitID;
	
	Message msg = m_EffectSound_Hander.obtainMessage(BpEffectSound.e_ResumeSound,msgArg);
	m_EffectSound_Hander.sendMessage(msg);
}

private static void EffectSound_Pause(String FileName)
{
	Object[] msgArg = new Object[1];
	
	msgArg[0] = FileName;
	
	Message msg = m_EffectSound_Hander.obtainMessage(BpEffectSound.e_PauseSound,msgArg);
	m_EffectSound_Hander.sendMessage(msg);
}

private static void EffectSound_Stop(String FileName)
{
	Object[] msgArg = new Object[1];
	
	msgArg[0] = FileName;
	
	Message msg = m_EffectSound_Hander.obtainMessage(BpEffectSound.e_StopSound,msgArg);
	m_EffectSound_Hander.sendMessage(msg);
}

private static void EffectSound_Load(String FileName, int MaxPlaySound, float volume, int nUnitID)
{
	Object[] msgArg = new Object[4];
	
	msgArg[0] = FileName;
	// Slot 1 holds the maximum number of simultaneous plays, not a loop flag as in
	// EffectSound_Play, so the array's layout depends on the message code.
	msgArg[1] = MaxPlaySound;
	msgArg[2] = volume;
	msgArg[3] = nUnitID;
	
	Message msg = m_EffectSound_Hander.obtainMessage(BpEffectSound.e_LoadSound,msgArg);
	m_EffectSound_Hander.sendMessage(msg);
}

private static void EffectSound_LoadWithExtraPath(String FileName, String ExtraPath, boolean loop, float vol, int MaxPlaySound, int nUnitID)
{
	// Six slots: name, extra path, loop, volume, maximum plays, unit ID.
	Object[] msgArg = new Object[6];
	
	msgArg[0] = FileName;
	msgArg[1] = ExtraPath;
	msgArg[2] =  loop;
	msgArg[3] =  vol;
	msgArg[4] =  MaxPlaySound;
	msgArg[5] =  nUnitID;
	
	Message msg = m_EffectSound_Hander.obtainMessage(BpEffectSound.e_LoadExtraPathSound,msgArg);
	m_EffectSound_Hander.sendMessage(msg);
}

private static void EffectSound_LoopSet(String FileName, boolean loop)
{
	// Runs directly, not queued, so it may take effect before earlier queued effect-sound
	// messages.
	BpEffectSound.GetInstance().LoopSet(FileName, loop);
}

private static boolean EffectSound_IsPlaying(String FileName)
{
	return BpEffectSound.GetInstance().IsPlaying(FileName);
}

private static boolean EffectSound_IsPaused(String FileName)
{
	return BpEffectSound.GetInstance().IsPaused(FileName);
}

private static void EffectSound_VolumeSet(String FileName, float volume)
{
	Object[] msgArg = new Object[2];
	
	msgArg[0] = FileName;
	msgArg[1] = volume;
	
	Message msg = m_EffectSound_Hander.obtainMessage(BpEffectSound.e_VolumeSet,msgArg);
	m_EffectSound_Hander.sendMessage(msg);
}

private static void EffectSound_PlayOffset_Move(String FileName, double moveTime)
{
	BpEffectSound.GetInstance().PlayOffset_Move(FileName, moveTime);
}

private static void EffectSound_PlayOffset_Set(String FileName, double moveTime)
{
	BpEffectSound.GetInstance().PlayOffset_Set(FileName, moveTime);
}

private static void EffectSound_Unload(String FileName)
{
	Object[] msgArg = new Object[1];
	
	msgArg[0] = FileName;
	
	Message msg = m_EffectSound_Hander.obtainMessage(BpEffectSound.e_UnLoadSound,msgArg);
	m_EffectSound_Hander.sendMessage(msg);
}


///////////////////////////////////////////////////////////////////////////////
//////BPTouchKeyboard//////////////////////////////
/////////////////////////////////////////////////////////////////////////

private static void TextFieldKeyboardWillShow_Set(int index, boolean bFlag)
{
	// The flag travels as 1 or 0 in arg2 because Message args are ints.
	int temp = bFlag ? 1 : 0;
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFIeldKeyboardWillShow_Set, index, temp);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}


/**
 * Create One EditText 
 * 
 * The font scales are sent multiplied by 10.
 */
private static void TextFieldADD(int index, int left, int top, int right, int bottom, 
					boolean ShowKeyboardImmediately, float fontScaleX, float fontScaleY, int keyboardType,
					int addressOfKeyboardObject)
{
	// Ten ints in a fixed order for the handler: index, left, top, right, bottom, show-now flag,
	// scale X, scale Y, keyboard type, keyboard object address. The ×10 scales are truncated: 1.5
	// becomes 15, 1.25 becomes 12.
	int[] tempRect = new int[10];

	tempRect[0] = index;
	tempRect[1] = left;
	tempRect[2] = top;
	tempRect[3] = right;
	tempRect[4] = bottom;
	tempRect[5] = ShowKeyboardImmediately ? 1 : 0;
	tempRect[6] = (int) (fontScaleX * 10.f);
	tempRect[7] = (int) (fontScaleY * 10.f);
	tempRect[8] = keyboardType;
	tempRect[9] = addressOfKeyboardObject;
	
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldADD, tempRect);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldDelete(int index)
{
	// The index is placed in both arg1 and arg2.
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldDelete, index, index);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldString_Set(int index, String text)
{
	// The text goes in obj, with the index in both args.
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldString_Set, index, index, text);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldHintString_Set(int index, String text)
{
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldHintString_Set, index, index, text);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}
	
private static void TextFieldString_FontSize_Set(int index, int fontSize)
{
	// Some setters pack the index and the value into an int[] in obj instead of using arg1 and
	// arg2; the message code decides which layout the handler reads.
	int[] tempRect = new int[2];

	tempRect[0] = index;
	tempRect[1] = fontSize;
	
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldString_FontSize_Set, tempRect);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldKeyboardType_Set(int index, int type)
{
	int anArguments[] = { index, type };
	
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldKeyboardType_Set, anArguments);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldString_Get(int index)
{
	
	// The index travels in arg1, where the handler reads it.
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldString_Get, index, 0);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}


private static void TextFieldSecureText_Set(int index, boolean secure)
{
	int temp;
	
	if(secure) temp = 1;
	else temp = 0;
	
	// The secure flag travels as 1 or 0 in arg2.
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldStringSecure, index, temp);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}	
	

private static void TextFieldKoreanText_Set(int index, boolean korean)
{
	//SetKoreanText
	
	int temp;
		
	if(korean) temp = 1;
	else temp = 0;
		
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldStringKorean, index, temp);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldKeyboard_Active_Set(int index, boolean bFlag)
{
	int anArgument[] = new int[2];
	
	anArgument[0] = index;
	
	if(bFlag)	anArgument[1] = 1;
	else		anArgument[1] = 0;
	
	
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldKeyboard_Active_Set, anArgument);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
	
}	


private static void TextFieldMaximumInputSize_Set(int index, int length)
{
	int anArgument[] = { index, length };
	
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldMaximumInputSize_Set, anArgument);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldUserInteraction_Set(int index, boolean bFlag)
{
	int anArgument[] = new int[2];
	
	anArgument[0] = index;
	
	if(bFlag)	anArgument[1] = 1;
	else		anArgument[1] = 0;
	

	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldUserInteraction_Set, anArgument);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldString_Color_Set(int index ,int nA, int nR, int nG, int nB)
{	 
	// Colour components follow the index in A, R, G, B order.
	int anArgument[] = { index, nA, nR, nG, nB };
	
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldString_Color_Set, anArgument);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldBackGround_Color_Set(int index ,int nA, int nR, int nG, int nB)
{
	int anArgument[] = { index, nA, nR, nG, nB };
	
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldBackGround_Color_Set, anArgument);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}

private static void TextFieldRect_Set(int index, int nX, int nY, int nWidth, int nHeight)
{
	// This rect is x, y, width, height, unlike TextFieldADD's left, top, right, bottom.
	int anArgument[] = { index, nX, nY, nWidth, nHeight };
	
	Message msg = m_BPTouchKeyboard_Handeler.obtainMessage(TouchKeyboard.e_TextFieldRect_Set, anArgument);
	m_BPTouchKeyboard_Handeler.sendMessage(msg);
}


////////////////////////////////////////////////////////////////////////////////////
//////// Video Play JNI Function  //////////////////
///////////////////////////////////////////////////////////////////////////////

private static void BpVideoPlayer_Initialize(String pszAbsolutePath, String pszFileName, int nFileLocationMode, int controllerSetFlag, int scaleType)
{
	// All five values travel as strings; the three ints become decimal text, so mode 2 is sent as
	// "2".
	String[] tempValue = new String[5];
	tempValue[0] = pszAbsolutePath;
	tempValue[1] = pszFileName;
	tempValue[2] = String.valueOf(nFileLocationMode);
	tempValue[3] = String.valueOf(controllerSetFlag);
	tempValue[4] = String.valueOf(scaleType);
	
	Message msg = m_BpVideoPlayer_Handler.obtainMessage(BpVideoPlayer.e_BpVideoPlayer_Initialize, tempValue);
	m_BpVideoPlayer_Handler.sendMessage(msg);
}

private static void BpVideoPlayer_Start()
{
	// Start, stop, pause, resume and release carry only their message code and are handled in send
	// order.
	Message msg = m_BpVideoPlayer_Handler.obtainMessage(BpVideoPlayer.e_BpVideoPlayer_Start);
	m_BpVideoPlayer_Handler.sendMessage(msg);
}

private static void BpVideoPlayer_Stop()
{
	Message msg = m_BpVideoPlayer_Handler.obtainMessage(BpVideoPlayer.e_BpVideoPlayer_Stop);
	m_BpVideoPlayer_Handler.sendMessage(msg);
}

private static void BpVideoPlayer_Pause()
{
	Message msg = m_BpVideoPlayer_Handler.obtainMessage(BpVideoPlayer.e_BpVideoPlayer_Pause);
	m_BpVideoPlayer_Handler.sendMessage(msg);
}

private static void BpVideoPlayer_Resume()
{
	Message msg = m_BpVideoPlayer_Handler.obtainMessage(BpVideoPlayer.e_BpVideoPlayer_Resume);
	m_BpVideoPlayer_Handler.sendMessage(msg);
}

private static void BpVideoPlayer_Release()
{
	Message msg = m_BpVideoPlayer_Handler.obtainMessage(BpVideoPlayer.e_BpVideoPlayer_Release);
	m_BpVideoPlayer_Handler.sendMessage(msg);
}






////////////////////////////////////////////////////////////////////////////////////
//////////////////System File API/////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

private static String BpFile_ExternalCache_GetDirectory()
{
	
	return MainActivity.GetInstance().getExternalCacheDir().toString();
}

private static String BpFile_External_GetDirectory()
{
	// Wrapping the path in a File only normalises it through toString; nothing checks that it
	// exists.
	String pPath = MainActivity.GetInstance().getExternalFilePath();

	File FileCheck = new File(pPath);
	
	return FileCheck.toString();

}

private static boolean BpFile_Asset_IsExist(String FileName)
{
	String AssetPath = new String(FileName);
	
	  
	  try
	   {
	     // Existence is tested by opening the asset and closing it at once; any IOException counts
	     // as missing.
	     MainActivity.GetInstance().getAssets().open(AssetPath).close();
	   }
	    catch (IOException e)
	   {
	     MainActivity.JAVALOG("BpFile_Asset_IsExist : "+ FileName + " not found");
	     return false;
	   }

	    MainActivity.JAVALOG("BpFile_Asset_IsExist : "+ FileName + "  found");
	   
	    return true;
}

private static int BpFile_Asset_GetSize(String fileName)
{
	int size=0;
	String AssetPath = new String(fileName);
    Log.d("", fileName);

    try 
    {   
    	InputStream is = MainActivity.GetInstance().getAssets().open(AssetPath);
    	    // available() is taken as the asset's size. The result is 0 both on failure and for an
    	    // empty asset, and BpFile_Asset_Load treats the two alike.
    	    size = is.available();
    	    is.close();
    	    Log.d("", fileName+":"+size);
    	    return size;
    } 
    catch (Exception e) 
    {
    	return 0;
    } 
}

// Reads until count bytes are in buffer or the stream ends, since one read may return fewer.
private static void readFully(InputStream in, byte[] buffer, int count) throws IOException
{
	int nRead = 0;
	while(nRead < count)
	{
		int n = in.read(buffer, nRead, count - nRead);
		// A negative count marks the end of the stream; bytes not reached keep the array's zero
		// fill.
		if(n < 0) break;
		nRead += n;
	}
}

private static byte[] BpFile_Asset_Load(String FileName, int offset, int length)
{
	InputStream is = null;
	byte[] assetBuffer = null;

	long fileLength = 0;
	
	// length <= 0 means the whole asset, sized by BpFile_Asset_GetSize, with offset ignored;
	// length > 0 reads that many bytes after skipping offset. For example, offset 100 and length
	// 50 return bytes 100 to 149.
	if(length <= 0)
	{
		fileLength = BpFile_Asset_GetSize(FileName);
	}
	else fileLength = length;
	
	
	MainActivity.JAVALOG("BpFile_Asset_Load java1: FileName "+FileName+" size:"+fileLength);
			
	try
	{
		is = MainActivity.GetInstance().getAssets().open(FileName, 3);
	}
	catch (IOException e) 
	{	
		e.printStackTrace();
		// null when the asset cannot be opened; BitmapDataGet and BitmapIsValid pass that on as
		// null or false.
		return null;
	}
	
	// Sized before reading, so an asset shorter than requested leaves the tail zero-filled rather
	// than failing.
	assetBuffer = new byte[(int)fileLength];
	
	try 
	{
		if(length > 0)
		{
			// length bytes from offset in the asset
			is.skip(offset);
			readFully(is, assetBuffer, length);
		}
		else
		{
			readFully(is, assetBuffer, assetBuffer.length);
		}
	}catch (IOException e) 
	{	
		e.printStackTrace();
		
		if (is != null)
		{ 
			try 
			{
				is.close();
			} 
			catch (IOException e2) 
			{
				e2.printStackTrace();
			} 
		}
			
		
		return null;
	}
	
	try 
	{
		is.close();
	} catch (IOException e) 
	{
		e.printStackTrace();
	}
	
	return assetBuffer;
}

private static byte[] BpFile_External_Load(String FileName, int offset, int length)
{
	String pPath = MainActivity.GetInstance().getExternalFilePath();
	// Names are resolved under the external file path: that directory, then File.separator, then
	// the name, which may itself contain subfolders.
	File targetFile = new File(pPath + File.separator + FileName);

	
	MainActivity.JAVALOG("BpFile_External_Load android2" + targetFile.toString());
	
	long fileLength = 0;
	byte[] FileBuffer = null;
	FileInputStream fis = null;
	
	//파일단편 로드 필요 
	try 
	{
		fis = new FileInputStream(targetFile);
	} catch (FileNotFoundException e) 
	{
		e.printStackTrace();
		return null;
	}
	
	fileLength = targetFile.length();
	MainActivity.JAVALOG("BpFile_External_Load android3");
	// A length above 0 loads length bytes from offset, as BpFile_Asset_Load does.
	FileBuffer = new byte[ (int)(length > 0 ? length : fileLength) ];
	
	MainActivity.JAVALOG("BpFile_External_Load android4" +  " fileLength" + fileLength);
	try 
	{
		if(length > 0)
		{
			fis.skip(offset);
		}
		// A single readFully serves both cases, because the buffer size already reflects length.
		readFully(fis, FileBuffer, FileBuffer.length);
	} catch (IOException e) 
	{
		e.printStackTrace();
		
		if (fis != null)
		{ 
			try 
			{
				fis.close();
			} 
			catch (IOException e2) 
			{
				e2.printStackTrace();
			} 
		}
			
		
		return null;
	}
	
	MainActivity.JAVALOG("BpFile_External_Load android5");
	
	try 
	{
		fis.close();
	} catch (IOException e) 
	{
		e.printStackTrace();
	}
	
	MainActivity.JAVALOG("BpFile_External_Load android6");
	
	return FileBuffer;
}


private static void BpSystem_AndroidSystem_Exit()
{
	// Ends the process immediately with status 0.
	System.exit(0);
}

private static int BpSystem_BatteryRate_Get()
{
	// Returns 0 when no activity instance exists.
	return MainActivity.GetInstance() != null ?MainActivity.GetInstance().BatteryRate_Get() : 0;
}

private static boolean BpSystem_GetPhoneRooted()
{
	return MainActivity.GetInstance().GetPhoneRooted();
}

// The following methods are implemented in the native library;
// they are called directly via JNI. 

public static native void nativeInit(String pszKeepPath, int nFrameRate);
public static native void nativeResize(int x, int y, int nWidth, int nHeight, boolean isFullscreen);
public static native void nativeStart();
public static native int nativeUpdate(int nTimeInterval, long nCurrueentTime);
public static native void nativeRender();

public static native void nativePause();
public static native void nativeResume();
public static native void nativeStop(); // 게임 정지
public static native void nativeRelease();

public static native void nativeAppPresentAfterSceenOn();

public static native void nativeAppScreenOff();
public static native void nativeAppScreenOn();

public static native void nativeNetwork_Callback( int socketId, byte[] buffer, int length);
public static native void nativeNetwork_DataRecv(byte[] buffer, int size);


/**
 * Each download callback takes an addressOfHttpObject int, the same kind of value
 * BpHttpDownload_Download_Start hands to Download_Start.
 */
public static native int nativeBpHttpDownlaodRecvStart(int bodyLength, int addressOfHttpObject);
public static native void nativeBpHttpDownloadRecving(int recvSize, int addressOfHttpObject);
public static native void nativeBpHttpDownloadRecvEnd(byte[] buffer, int length, int addressOfHttpObject);
public static native void nativeBpHttpDownloadRecvCancel(int addressOfHttpObject);
public static native void nativeBpHttpDownloadRecvFailed(int addressOfHttpObject, int errorCode);

/**
* 인앱결재 관련 시스템 콜백
*/
public static native void nativeInAppPurchaseFinish();
public static native void nativeInAppPurchaseCancel();
public static native void nativeInAppPurchaseFailed(int errorCode);
public static native void nativeInAppPurchaseReceiptSet(String strReceipt);

/////Simple Button///////////////
public static native void nativeCustomInstantDialog_SystemCallback_Touched(int index);
public static native void nativeBpWebViewCallback(int index, int type, String url);
public static native void nativeBpEffectSoundLoadCompleteCallback(int unitID, int soundID);

public static native void nativeBpTextFieldCallback(int unitID, int type);
public static native void nativeAccelerometerUpdate(float x, float y, float z);
public static native void nativeBpTextField_String_Get(String text, int unitID, int start, int count);
/**
 * Invoked by DialogExit after the exit dialog has been requested.
 */
public static native void nativeBpSystem_ExitRequestCallback();
public static native void nativeBpTextField_Active_Get(int unitID, int start, boolean bFlag);
public static native void nativeBpTextFieldSyncText(int index, String text);

public static native void nativeBpVideoPlayerSystemCallback(int systemKey, boolean CallbackFlag);
public static native void native_video_UpdateTouch(int touchType, int touchCount, int[] touches);
public static native void nativeUpdateTouch(int touchType, int touchCount, int[] touches);
public static native void nativeBpMailCallback(int event);
public static native void nativeBpSMSCallback(int event);
}
