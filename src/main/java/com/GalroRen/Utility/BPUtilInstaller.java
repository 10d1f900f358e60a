/*
 * Installs a bundled asset archive into a folder chosen from MainActivity's Install_Directory,
 * passing the opened asset stream to BPUtilZip.unzip(InputStream, File) and turning its UNZIP_*
 * codes into INSTALL_* codes. Only names ending in "zip" are extracted. That unzip writes at most
 * 40 files per call and keeps its place in a static counter. So a caller that gets
 * INSTALL_PROGRESS calls installGame again with the same file until it sees INSTALL_COMPLITE.
 */
package com.GalroRen.Utility;

import android.content.Context;
import android.os.Environment;

import com.DalreTo.MainActivity.MainActivity;

import java.io.File;
import java.io.IOException;

public class BPUtilInstaller {
	/**
	 * Status codes returned by installGame. PROGRESS, COMPLITE and NOT_ENOUGH_MEMORY are mapped
	 * one-to-one from BPUtilZip's UNZIP_* codes.
	 */
	public static final int INSTALL_PROGRESS = 1;
	public static final int INSTALL_COMPLITE = 2;
	public static final int INSTALL_FAIL = 3;
	public static final int INSTALL_FAIL_CANNOT_MAKE_FOLDER = 4;
	public static final int INSTALL_FAIL_NOT_ENOUGH_MEMORY = 5;

	public static final int INSTALL_FILETYPE_ZIP = 1;
	public static final int INSTALL_FILETYPE_JAR = 2;

	private Context mContext;
	private BPUtilZip mBPUtilZip;
	private BPUtilCopyInstall mBpUtilCopyInstall;

	public BPUtilInstaller(Context pContext) {
		this.mContext = pContext;
		mBPUtilZip = new BPUtilZip();
	}

	/**
	 * resFile is an asset name opened through the Context's AssetManager. The result is -1 when
	 * the suffix is not "zip", when an IOException is printed, or when unzip returns a code the
	 * switch does not list.
	 */
	public int installGame(String resFile) {
		int result = -1;

		File sdCard = null;

		// Install_Directory: 0 = internal data folder, 1 = external files path
		if (MainActivity.GetInstance().Install_Directory == 0) {
			sdCard = new File(
					Environment.getDataDirectory().getAbsolutePath() + "/data/"
							+ MainActivity.GetInstance()
									.getPackageName() + File.separator + "files"
							+ File.separator);
		} else if (MainActivity.GetInstance().Install_Directory == 1) {
			sdCard = new File(
							MainActivity.GetInstance().getExternalFilePath()				
									+ File.separator);
		}

		// The type is the last three characters, so "game.zip" gives "zip". A name shorter than
		// three characters makes substring throw StringIndexOutOfBoundsException.
		String installFileType = resFile.substring(resFile.length() - 3,
				resFile.length());

		// The whole folder chain is created before extraction, and the result of mkdirs is not
		// checked here.
		if (!sdCard.exists()) {
			sdCard.mkdirs();
		}

		if (installFileType.equals("zip") == true) {
			// make the unzip dir
			if (!sdCard.exists()) {

				// This branch runs only when the mkdirs above left no folder. It tries once more
				// with mkdir and gives up with INSTALL_FAIL_CANNOT_MAKE_FOLDER if that also fails.
				if(sdCard.mkdir())
				{
				
				
				}
				else
				{
					return INSTALL_FAIL_CANNOT_MAKE_FOLDER;
				}

				int tempUnzip_complite;
				try {
					// The asset is reopened on every call, so a follow-up call reads the archive
					// from its start and unzip skips the entries it already wrote.
					tempUnzip_complite = mBPUtilZip.unzip(mContext.getAssets().open(
							resFile), sdCard);

					// unzip returns -1 when /data runs low. That value matches no case here, so
					// result stays -1.
					switch (tempUnzip_complite) {
					case BPUtilZip.UNZIP_COMPLITE:
						result = INSTALL_COMPLITE;
						break;
					case BPUtilZip.UNZIP_PROGRESS:
						result = INSTALL_PROGRESS;
						break;
					case BPUtilZip.UNZIP_FAIL_NOT_ENOUGH_MEMORY:
						result = INSTALL_FAIL_NOT_ENOUGH_MEMORY;
						break;
					}
				} catch (IOException e) {
					// The error is only printed, so result keeps its starting value of -1.
					e.printStackTrace();
				}
			} else if (sdCard.exists() == true) {
				int tempUnzip_complite;
				try {
					// Same extraction as the branch above, used when the folder already existed.
					tempUnzip_complite = mBPUtilZip.unzip(mContext.getAssets().open(
							resFile), sdCard);
					switch (tempUnzip_complite) {
					case BPUtilZip.UNZIP_COMPLITE:
						result = INSTALL_COMPLITE;
						break;
					case BPUtilZip.UNZIP_PROGRESS:
						result = INSTALL_PROGRESS;
						break;
					case BPUtilZip.UNZIP_FAIL_NOT_ENOUGH_MEMORY:
						result = INSTALL_FAIL_NOT_ENOUGH_MEMORY;
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		else if (installFileType.equals("jar") == true) {

		}

		return -1;
	}

}
