/*
 * Extracts zip archives into app folders along several paths. unzip(Context, ...) and
 * unzipToSdCard resolve a source file and a tempMusicData folder, then pass the stream to
 * UnzipToDataForder or UnzipToSdCardDataForder. BpFileUnzipWithDirectory streams a given file,
 * BpUnZip uses zip4j with an optional password, and unzip(InputStream, File) extracts in batches
 * for BPUtilInstaller. Each of these paths checks entry names with isInsideDir before writing, so
 * a name that resolves outside the target stops the extraction. The batch extractor keeps its
 * position in the static m_countEntry, so batches of one archive must run in order and must not be
 * mixed with another archive's.
 */
package com.GalroRen.Utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewRenderer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class BPUtilZip {
	private static StatFs mStat;

	/**
	 * Result codes of the streaming extractors. UNZIP_FAIL_NOT_ENOUGH_MEMORY is also returned for
	 * any IOException and for a missing source file, not only for lack of space.
	 */
	public static final int UNZIP_PROGRESS = 0;
	public static final int UNZIP_COMPLITE = 1;
	public static final int UNZIP_FAIL_NOT_ENOUGH_MEMORY = 2;

	/**
	 * Number of file entries already handled by unzip(InputStream, File). It persists across
	 * instances and calls and is cleared when an archive completes.
	 */
	private static int m_countEntry = 0;

	/**
	 * Every construction overwrites the shared m_BpUtilZip, so GetInstance returns the most
	 * recently built instance.
	 */
	public BPUtilZip() {
		BPUtilZip.m_BpUtilZip = this;
	}

	/**
	 * Creates an instance only when none has been constructed yet; otherwise it returns the stored
	 * one.
	 */
	public static BPUtilZip GetInstance() {
		if (m_BpUtilZip == null) {
			m_BpUtilZip = new BPUtilZip();
		}

		return m_BpUtilZip;
	}

	public static BPUtilZip m_BpUtilZip = null;

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. With base /a/b, the entry
	 * "../c" becomes /a/c and is rejected. The separator appended to base keeps a sibling such as
	 * /a/bc from passing as inside /a/b.
	 */
	private static boolean isInsideDir(File dir, String path) throws IOException {
		String base = dir.getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * A null is ignored and a close failure is printed instead of thrown, so this can run in
	 * finally blocks without hiding the original exception.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads files/FileName from the package's /data/data folder and extracts it into
	 * files/tempMusicData through UnzipToDataForder. A missing file returns -1.
	 */
	public int unzip(Context mContext, String FileName, String Path) {
		// Stays -1 when the source file cannot be opened.
		int result = -1;
		File sdCard = new File("/data/data/"
				+ mContext.getPackageName() + File.separator + "files"
				+ File.separator + FileName);
	
		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "File" + sdCard);
		
		InputStream is = null;

		try {
			is = new FileInputStream(sdCard);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return result;
		}

		// Output folder; UnzipToDataForder creates it with mkdir when it is missing, so its parent
		// files folder must already exist.
		File destFile = new File(
				"/data/data/" + mContext.getPackageName() + File.separator
						+ "files" + File.separator + "tempMusicData"
						+ File.separator);
		
		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "path" + destFile);
		
		// The helper never closes the stream it is given, so it is closed here whatever the
		// result.
		result = UnzipToDataForder(is, destFile);
		closeQuietly(is);
		
		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "result" + result);
		
		return result;
	}

	/**
	 * Extracts pAbsolutePath/FileName into pDestAbsolutePath with zip4j. A null Password leaves
	 * the password unset. Errors are only printed, and the return value is always 0.
	 */
	static public int BpUnZip(String pAbsolutePath, String FileName,
			String pDestAbsolutePath, String Password) {
		try {
			ZipFile zipFile = new ZipFile(pAbsolutePath + File.separator
					+ FileName);

			if (MainActivity.m_bJavaLog) {
				System.out.println("zipFile : " + zipFile.toString());
				System.out.println("pAbsolutePath : " + pAbsolutePath);
				System.out.println("FileName : " + FileName);
				System.out.println("pDestAbsolutePath : " + pDestAbsolutePath);
			}
			
			if (Password != null) {
				zipFile.setPassword(Password);
			}
			File destDir = new File(pDestAbsolutePath);
			// Every header is checked before extractAll runs, so one entry resolving outside
			// destDir stops the whole archive before any file is written.
			for (Object header : zipFile.getFileHeaders()) {
				String entryName = ((FileHeader) header).getFileName();
				if (!isInsideDir(destDir, destDir.getAbsolutePath()
						+ File.separator + entryName)) {
					throw new ZipException("Entry is outside of the target dir: "
							+ entryName);
				}
			}
			zipFile.extractAll(pDestAbsolutePath);

		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Streams pAbsolutePath/FileName into pDestAbsolutePath. It returns UNZIP_COMPLITE after the
	 * last entry and UNZIP_FAIL_NOT_ENOUGH_MEMORY when the source is missing or any read, write or
	 * path check fails. Files written before a failure stay on disk.
	 */
	public int BpFileUnzipWithDirectory(String pAbsolutePath, String FileName,
			String pDestAbsolutePath, String Password) {

		File sdCard = new File(pAbsolutePath + File.separator + FileName);
		
		if(MainActivity.m_bJavaLog)
			Log.i("unzipToSdCard", "File" + sdCard);

		InputStream is = null;

		try {
			is = new FileInputStream(sdCard);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return UNZIP_FAIL_NOT_ENOUGH_MEMORY;
		}

		File destFile = new File(pDestAbsolutePath);

		// mkdir creates only the last path level, so the parent of pDestAbsolutePath must already
		// exist.
		if (!destFile.isDirectory()) {
			destFile.mkdir();
			destFile.canRead();
			destFile.canWrite();
			
			if(MainActivity.m_bJavaLog)
				Log.i("UnzipToSdCardDataForder", "UnzipToSdCardDataForder 2");
		}
		
		// Closing zis in the finally block also closes the FileInputStream it wraps.
		ZipInputStream zis = new ZipInputStream(is);

		try {

			ZipEntry ze;

			while ((ze = zis.getNextEntry()) != null) {
				String path = destFile.getAbsolutePath() + File.separator
						+ ze.getName();

				if(MainActivity.m_bJavaLog)
					Log.i("UnzipToSdCardDataForder",
						"UnzipToSdCardDataForder path" + path);

				// Checked before any folder or file is created for the entry.
				if (!isInsideDir(destFile, path)) {
					throw new IOException("Entry is outside of the target dir: "
							+ ze.getName());
				}

				if (ze.isDirectory()) {
					new File(path).mkdirs();
					continue;
				}

				// Archives need not list directory entries, so the parent of a nested entry such
				// as "a/b.txt" is created here. Failing to create it aborts with an IOException.
				if (ze.getName().indexOf("/") != -1) {
					File unzipFile = new File(path);
					File parentDir = unzipFile.getParentFile();

					if (!parentDir.exists()) {
						if (!parentDir.mkdirs()) {
							throw new IOException("Unable to create folder "
									+ parentDir);
						}
					}
				}

				FileOutputStream fout = new FileOutputStream(path);
				// Each entry is copied in 8 KB chunks until read returns -1 at the end of that
				// entry.
				byte[] buffer = new byte[1024 * 8];// 8KB
				int c = zis.read(buffer);

				while (c != -1) {
					fout.write(buffer, 0, c);
					c = zis.read(buffer);
				}
				
				if(MainActivity.m_bJavaLog)
					Log.i("UnzipToSdCardDataForder", "unzip ing end");
				// The entry is closed before getNextEntry advances to the following one.
				zis.closeEntry();
				
				if(MainActivity.m_bJavaLog)
					Log.i("UnzipToSdCardDataForder", "unzip ing end2");
				
				fout.close();
				if(MainActivity.m_bJavaLog)
					Log.i("UnzipToSdCardDataForder", "unzip ing end3");

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return UNZIP_FAIL_NOT_ENOUGH_MEMORY;
		} catch (IOException e) {
			e.printStackTrace();
			return UNZIP_FAIL_NOT_ENOUGH_MEMORY;
		} finally {
			closeQuietly(zis);
		}

		if(MainActivity.m_bJavaLog)
			Log.i("UnzipToSdCardDataForder", "UnzipToSdCardDataForder c");
		// Reached only after getNextEntry returned null, meaning every entry was written.
		return UNZIP_COMPLITE;
	}

	/**
	 * Looks for the archive under the external cache's data/<package>/files first. If it is
	 * missing there, looks in the internal files folder (Install_Directory 0) or its sdcard
	 * subfolder, and returns -1 when it is in neither. Output goes to tempMusicData, under the
	 * external cache when storage is mounted and under internal files otherwise.
	 */
	public int unzipToSdCard(Context mContext, String FileName, String Path) {

		int result = -1;

		// First place searched for the archive: the external cache's data/<package>/files folder.
		File sdCard = new File(
				MainActivity.GetInstance().getExternalCacheDir()
						.getAbsolutePath()
						+ "/data/"
						+ mContext.getPackageName()
						+ File.separator
						+ "files"
						+ File.separator
						+ FileName
						);
		
		if(MainActivity.m_bJavaLog)
			Log.i("unzipToSdCard", "File" + sdCard);

		InputStream is = null;

		try {
			is = new FileInputStream(sdCard);
		} catch (FileNotFoundException e1) {
			// Fallback source when the external-cache copy cannot be opened.
			e1.printStackTrace();
			
			File SaveFile;
			if (MainActivity.GetInstance().Install_Directory == 0) {				
				SaveFile = new File(
						"/data/data/"
						+ mContext.getPackageName()
						+ File.separator + "files" + File.separator + FileName);
			} else {
				SaveFile = new File(
						Environment.getDataDirectory().getAbsolutePath()
						+ "/data/"
						+ mContext.getPackageName()
						+ File.separator
						+ "files"
						+ File.separator
						+ "sdcard"
						+ File.separator	+ FileName);				
			}
			
			if(MainActivity.m_bJavaLog)
				Log.i("unzip", "File" + SaveFile);

			try {
				is = new FileInputStream(SaveFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return result;
			}
		}

		File destFile = null;
		
		// The output location follows the current storage state, not where the archive was found.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			 destFile = new File(
					MainActivity.GetInstance().getExternalCacheDir()
							.getAbsolutePath()
							+ "/data/"
							+ mContext.getPackageName()
							+ File.separator
							+ "files"
							+ File.separator
							+ "tempMusicData"
							+ File.separator
							
					);
		} else {
			
			 destFile = new File(
					Environment.getDataDirectory().getAbsolutePath()
					+ "/data/"
					+ mContext.getPackageName()
					+ File.separator
					+ "files"
					+ File.separator
					+ "sdcard"
					+ File.separator
					+ "tempMusicData"
					+ File.separator
					);
			
		}


		if(MainActivity.m_bJavaLog)
			Log.i("unzipToSdCard", "path" + destFile);

		// mkdirs builds the whole chain, so UnzipToSdCardDataForder's own mkdir finds the folder
		// already present.
		if (!destFile.isDirectory()) {
			destFile.mkdirs();
			destFile.canWrite();
			destFile.canRead();
		}
		
		// The helper leaves the input stream open, so it is closed right after.
		result = UnzipToSdCardDataForder(is, destFile);
		closeQuietly(is);
		if(MainActivity.m_bJavaLog)
			Log.i("unzipToSdCard", "result" + result);
		return result;
	}

	/**
	 * Writes every entry of the stream under destFile. It returns UNZIP_COMPLITE once the stream
	 * ends and UNZIP_FAIL_NOT_ENOUGH_MEMORY on any IOException. Neither is nor the ZipInputStream
	 * is closed here; the caller closes is.
	 */
	public int UnzipToSdCardDataForder(InputStream is, File destFile) {
		if(MainActivity.m_bJavaLog)
			Log.i("UnzipToSdCardDataForder", "UnzipToSdCardDataForder 1" + destFile);
		
		if (!destFile.isDirectory()) {
			destFile.mkdir();
			destFile.canRead();
			destFile.canWrite();
			
			if(MainActivity.m_bJavaLog)
				Log.i("UnzipToSdCardDataForder", "UnzipToSdCardDataForder 2");
		}
		if(MainActivity.m_bJavaLog)
			Log.i("UnzipToSdCardDataForder", "UnzipToSdCardDataForder 3");

		ZipInputStream zis = new ZipInputStream(is);
		
		if(MainActivity.m_bJavaLog)
			Log.i("UnzipToSdCardDataForder", "UnzipToSdCardDataForder 4");

		// Declared outside the try so the finally block can close the last output and the code
		// after the loop can test ze.
		ZipEntry ze = null;
		FileOutputStream fout = null;

		try {

			while ((ze = zis.getNextEntry()) != null) {
				String path = destFile.getAbsolutePath() + File.separator
						+ ze.getName();
				
				if(MainActivity.m_bJavaLog)
					Log.i("UnzipToSdCardDataForder",
						"UnzipToSdCardDataForder path" + path);

				if (!isInsideDir(destFile, path)) {
					throw new IOException("Entry is outside of the target dir: "
							+ ze.getName());
				}

				if (ze.isDirectory()) {
					new File(path).mkdirs();
					continue;
				}
				if (ze.getName().indexOf("/") != -1) {
					File unzipFile = new File(path);
					File parentDir = unzipFile.getParentFile();
					
					if(MainActivity.m_bJavaLog)
						Log.i("UnzipToSdCardDataForder",
							"UnzipToSdCardDataForder parent" + parentDir);

					if (!parentDir.exists()) {
						if (!parentDir.mkdirs()) {
							throw new IOException("Unable to create folder "
									+ parentDir);
						}
					}
				}

				fout = new FileOutputStream(path);
				byte[] buffer = new byte[1024 * 8];// 8KB
				int c = zis.read(buffer);

				while (c != -1) {
					fout.write(buffer, 0, c);
					c = zis.read(buffer);
				}
				
				if(MainActivity.m_bJavaLog)
					Log.i("UnzipToSdCardDataForder", "unzip ing end");
				zis.closeEntry();
				
				if(MainActivity.m_bJavaLog)
					Log.i("UnzipToSdCardDataForder", "unzip ing end2");
				
				fout.close();
				if(MainActivity.m_bJavaLog)
					Log.i("UnzipToSdCardDataForder", "unzip ing end3");

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return UNZIP_FAIL_NOT_ENOUGH_MEMORY;
		} catch (IOException e) {
			e.printStackTrace();
			return UNZIP_FAIL_NOT_ENOUGH_MEMORY;
		} finally {
			// Closes only the last FileOutputStream; earlier ones were closed inside the loop.
			closeQuietly(fout);
		}

		// A normal loop exit leaves ze null, which gives UNZIP_COMPLITE.
		if (ze == null) {
			if(MainActivity.m_bJavaLog)
				Log.i("UnzipToSdCardDataForder", "UnzipToSdCardDataForder c");
			return UNZIP_COMPLITE;
		} else {
			if(MainActivity.m_bJavaLog)
				Log.i("UnzipToSdCardDataForder", "unzip p");
			return UNZIP_PROGRESS;
		}
	}

	/**
	 * Same extraction as UnzipToSdCardDataForder, but exceptions are printed rather than returned.
	 * The result then depends only on ze: an error after an entry was read leaves ze non-null and
	 * yields UNZIP_PROGRESS, while reaching the end yields UNZIP_COMPLITE.
	 */
	public int UnzipToDataForder(InputStream is, File destFile) {
		int result = UNZIP_PROGRESS;
		
		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "unzip 1" + destFile);
		
		if (!destFile.isDirectory()) {
			destFile.mkdir();
			destFile.canRead();
			destFile.canWrite();
			
			if(MainActivity.m_bJavaLog)
				Log.i("unzip", "unzip 2");
		}
		
		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "unzip 3");
		
		ZipInputStream zis = new ZipInputStream(is);
		
		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "unzip 4");

		ZipEntry ze = null;

		try {

			// When getNextEntry throws, no assignment happens and ze keeps the previous entry, or
			// null if none had been read.
			while ((ze = zis.getNextEntry()) != null) {
				String path = destFile.getAbsolutePath() + File.separator
						+ ze.getName();
				
				if(MainActivity.m_bJavaLog)
					Log.i("unzip", "unzip path" + path);

				if (!isInsideDir(destFile, path)) {
					throw new IOException("Entry is outside of the target dir: "
							+ ze.getName());
				}

				if (ze.isDirectory()) {
					new File(path).mkdirs();
					continue;
				}
				if (ze.getName().indexOf("/") != -1) {
					File unzipFile = new File(path);
					File parentDir = unzipFile.getParentFile();
					
					if(MainActivity.m_bJavaLog)
						Log.i("unzip", "unzip parent" + parentDir);

					if (!parentDir.exists()) {
						if (!parentDir.mkdirs()) {
							throw new IOException("Unable to create folder "
									+ parentDir);
						}
					}
				}

				FileOutputStream fout = new FileOutputStream(path);
				byte[] buffer = new byte[1024 * 8];// 8KB
				int c = zis.read(buffer);

				while (c != -1) {
					fout.write(buffer, 0, c);
					c = zis.read(buffer);
				}
				
				if(MainActivity.m_bJavaLog)
					Log.i("unzip", "unzip ing end");
				zis.closeEntry();
				
				if(MainActivity.m_bJavaLog)
					Log.i("unzip", "unzip ing end2");
				fout.close();
				if(MainActivity.m_bJavaLog)
					Log.i("unzip", "unzip ing end3");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (ze == null) {
			if(MainActivity.m_bJavaLog)
				Log.i("unzip", "unzip c");
			
			result = UNZIP_COMPLITE;
		} else {
			if(MainActivity.m_bJavaLog)
				Log.i("unzip", "unzip p");
		}

		// This method never returns a failure code; callers see only UNZIP_PROGRESS or
		// UNZIP_COMPLITE.
		return result;
	}

	// Extracts up to 40 files per call into destFile, resuming after the
	// entries already handled (m_countEntry). Returns UNZIP_COMPLITE when the
	// archive is done, UNZIP_PROGRESS when more calls are needed and -1 when
	// /data runs low on space.
	public int unzip(InputStream is, File destFile) throws IOException {

		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "unzip 1" + destFile);

		if (!destFile.isDirectory()) {
			destFile.mkdir();
		}

		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "unzip 3");
		ZipInputStream zis = new ZipInputStream(is);
		if(MainActivity.m_bJavaLog)
			Log.i("unzip", "unzip 4");

		// nCount counts file entries met in this pass, including skipped ones. loadingCount counts
		// the files written in this call.
		int nCount = 0;
		int loadingCount = 0;

		ZipEntry ze = null;

		// Directory entries do not count toward the batch. They are re-seen on every pass and
		// created only when missing.
		while ((ze = zis.getNextEntry()) != null) {
			// Directory entries do not count toward nCount or the 40-file batch. Their folders are
			// created under destFile.
			if (ze.isDirectory()) {
				File path = new File(destFile, ze.getName());
				if (!isInsideDir(destFile, path.getPath())) {
					throw new IOException("Entry is outside of the target dir: "
							+ ze.getName());
				}

				if (!path.isDirectory()) {
					if(MainActivity.m_bJavaLog)
						Log.i("mytag", "Creating new folder");

					path.mkdirs();

					if(MainActivity.m_bJavaLog)
						System.out.print("stp:" + path.getName());
				}
			} else {
				// Entries before m_countEntry were written by an earlier call and are skipped.
				// With m_countEntry = 40, files 1 to 40 only raise nCount, and writing starts at
				// file 41.
				if (m_countEntry <= nCount) {
					String path = destFile.getAbsolutePath() + File.separator
							+ ze.getName();

					if(MainActivity.m_bJavaLog)
						Log.i("unzip", "unzip path" + path);

					if (!isInsideDir(destFile, path)) {
						throw new IOException("Entry is outside of the target dir: "
								+ ze.getName());
					}

					// SaveFile is not where the bytes go; they are written to path under destFile.
					// SaveFile's path and length are what is reported to install_filelist_add.
					File SaveFile = null;
					if (MainActivity.GetInstance().Install_Directory == 0) {				
						SaveFile = new File(
								Environment.getDataDirectory().getAbsolutePath()
								+ "/data/"
								+ MainActivity.GetInstance()
										.getPackageName() +
								 File.separator
								+ "files" + File.separator + ze.getName());
					} else if (MainActivity.GetInstance().Install_Directory == 1) {
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						SaveFile = new File(
								MainActivity.GetInstance().getExternalCacheDir().getAbsolutePath()
								+ "/Android/data/"
								+ MainActivity.GetInstance()
										.getPackageName() +
								 File.separator
								+ "files" + File.separator + ze.getName());
						} else {
							SaveFile = new File(
									Environment.getDataDirectory()
									+ "/data/"
									+ MainActivity.GetInstance()
											.getPackageName() +
									 File.separator
									+ "files" + File.separator + "sdcard" + File.separator + ze.getName());
							
						}
					}

					SaveFile.exists();

					if (ze.getName().indexOf("/") != -1) {
						File unzipFile = new File(path);
						File parentDir = unzipFile.getParentFile();

						if (!parentDir.exists()) {
							if (!parentDir.mkdirs()) {
								throw new IOException("Unable to create folder "
										+ parentDir);
							}
						}
					}

					FileOutputStream fout = new FileOutputStream(path);
					byte[] buffer = new byte[1024];
					// Free space on /data is checked after the output file is opened and before
					// any byte is copied.
					StatFs stat = new StatFs("/data");
					// The long casts keep the product from overflowing int; for example, 2,000,000
					// blocks of 4,096 bytes is about 8.2 GB.
					long bytesAvailable = (long) stat.getAvailableBlocks()
							* (long) stat.getBlockSize();

					// Below 7,000,000 bytes, the empty output file is deleted and the stream is
					// closed. Closing the ZipInputStream also closes the asset stream.
					// m_countEntry still holds the count of files finished, so a later call
					// resumes at this file.
					if(bytesAvailable < 7000000L)
					{
						fout.close();
						new File(path).delete();
						zis.close();
						return -1;
					}

					int c = zis.read(buffer);
					while (c != -1) {

						fout.write(buffer, 0, c);
						c = zis.read(buffer);

					}

					zis.closeEntry();

					fout.close();

					// The install dialog is updated once for each file written.
					ViewRenderer.GetInstance().InstallDialog_Update();
					ViewRenderer.GetInstance().install_filelist_add(SaveFile.toString(), (int)SaveFile.length());
					
					nCount++;
					loadingCount++;
					
					// With 40 files in the archive, the first call writes all 40 and breaks with
					// ze non-null, so it returns UNZIP_PROGRESS with m_countEntry = 40. The second
					// call skips all 40, reaches the end, and returns UNZIP_COMPLITE without
					// writing.
					if(loadingCount >= 40)
					{
						break;
					}

					if (ze == null) {
						break;
					} else {
						// Progress is saved after each written file so that an early -1 return
						// resumes at the right entry.
						m_countEntry = nCount;
					}
				} else {

					nCount++;
				}
			}
		}

		// The archive was read to its end. The counter is reset so the next archive starts from
		// its first file.
		if (ze == null) {
			if(MainActivity.m_bJavaLog)
				Log.i("unzip", "unzip c");
			m_countEntry = 0;
			return UNZIP_COMPLITE;
		} else {
			// Saved so the next call skips every file handled so far.
			m_countEntry = nCount;
			if(MainActivity.m_bJavaLog)
				Log.i("unzip", "unzip p");
			return UNZIP_PROGRESS;
		}
	}

}
