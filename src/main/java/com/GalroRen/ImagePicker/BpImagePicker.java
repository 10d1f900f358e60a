/*
 * Lazily creates one shared picker and, when initialized, opens the system image chooser through
 * an ACTION_PICK intent filtered to the image content type. It pauses the GL surface first and
 * then launches the chooser from the MainActivity singleton with a request code, so the chosen
 * image comes back through that activity's result callback.
 */
package com.GalroRen.ImagePicker;

import android.content.Intent;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewGLSurface;

public class BpImagePicker
{
	public static final int e_BpImagePicker_Initialize = 1;
	public static final int e_BpImagePicker_PICK_ALBUM = 2;
	public static final int e_BpImagePicker_ResourceCallBack = 3;
	
	public static final int Img_CallBack_None = 0;
	public static final int Img_CallBack_Failed = 1;
	public static final int Img_CallBack_Success = 2;
	
	private static BpImagePicker m_BpImagePicker = null;
	
	
	
	public static BpImagePicker getInstance()
	{
		if ( m_BpImagePicker == null )
		{				
			m_BpImagePicker = new BpImagePicker();
		}
		
		return m_BpImagePicker;
	}
	
	
	public void BpImagePicker_Initialize()
	{
		OpenImagePickerActivity();
	}
	
	public void OpenImagePickerActivity()
	{
	    Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		
		// The GL surface is paused before the chooser activity takes the foreground, so rendering
		// stops while the picker is shown.
		ViewGLSurface.GetInstance().onPause();
		
		// 701: album pick request code
		MainActivity.GetInstance().startActivityForResult(intent, 701);
	}
}
