/*
 * Scales encoded image bytes to a requested size, re-encodes them as PNG and writes the result
 * into an XPlusThumb folder. ResizePngDataSave decodes, scales and compresses the image, then
 * hands the bytes to BpFile_External_Save. That method picks the folder from the external storage
 * state, creates it if missing, and writes the file. All members are private static.
 */
package com.WeldeNo.ImageTool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.DalreTo.MainActivity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BP_XPlus_ImageTool
{
	/**
	 * Decodes the first imageLength bytes, scales to width and height truncated to int (99.9
	 * becomes 99), and returns PNG bytes.
	 */
	private static byte[] ResizeData(String folderName, byte[] imageData, int imageLength, float width, float height)
	{
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageLength);

		Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
		
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
		
		return byteArray.toByteArray();
	}
	
	private static void ResizePngDataSave(String fullPath, String fileName, byte[] imageData, int imageLength, float width, float height)
	{
		// An empty buffer returns at once without touching storage.
		if(imageLength == 0) return;
	    Bitmap bitmap;
	    try
	    {
	    	bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageLength);
	    }
	    catch (Exception e)
	    {
	    	return;
	    }
	    // bytes that are no image decode to null and write nothing either
	    if(bitmap == null) return;
		Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
		
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
		
		byte[] resizeBinaryData =  byteArray.toByteArray();
		int resizeLength = resizeBinaryData.length;
		
		// Only fileName decides the destination name inside the XPlusThumb folder.
		BpFile_External_Save(fileName, resizeBinaryData, 0, resizeLength);
		
	}
	
    private static Bitmap resizeBitmap( Bitmap Src, int newWidth, int newHeight )
    {
        return Bitmap.createScaledBitmap( Src, newWidth, newHeight, true );
    }
	
    /**
     * Returns 1 when the file cannot be opened and 0 otherwise, including after a write failure
     * that is only printed.
     */
    private static int BpFile_External_Save(String FileName, byte[] Buffer, int offset, int length)
    {
        File path;
		// Mounted storage with the newer layout roots the path in the external cache dir, and
		// mounted storage with the old layout roots it in the external storage root. Unmounted
		// storage uses the data directory, always ending in the package name, files and
		// XPlusThumb.
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
			if (!MainActivity.GetInstance().getIsOldExternalStorage())
        	{
				path = new File(MainActivity.GetInstance().getExternalCacheDir().getAbsolutePath() + "/Android/data/"+ MainActivity.GetInstance().getPackageName() + File.separator + "files" + "/XPlusThumb");
        	}
			else
			{
        		path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+ MainActivity.GetInstance().getPackageName() + File.separator + "files" + "/XPlusThumb");
        	}
        }
        else
        {
        	path = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/" + MainActivity.GetInstance().getPackageName() + File.separator + "files" + "/XPlusThumb");
        }
        
        File file;
        if(!path.isDirectory())
        {
            // mkdirs also creates missing parent folders; the canRead and canWrite results are
            // discarded.
            path.mkdirs();
            path.canRead();
            path.canWrite();
        }
        // FileOutputStream truncates an existing file of the same name, so a repeated save
        // overwrites it.
        file = new File(path, FileName);
        FileOutputStream fout = null;
        boolean bResult = true;
		try
		{
			fout = new FileOutputStream(file);
		}
		catch(FileNotFoundException e2)
		{
			e2.printStackTrace();
			return 1;
		}
		try
		{
			fout.write(Buffer, offset, length);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bResult = false;
		}
		finally
		{
			// On a failed write the stream is closed and nulled here, so the close after this
			// block skips it.
			if( !bResult )
			{
				try
				{
					fout.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				fout = null;
			}
		}
		if(fout != null)
		{
			try
			{
				fout.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
        return 0;
    }    
    
}
