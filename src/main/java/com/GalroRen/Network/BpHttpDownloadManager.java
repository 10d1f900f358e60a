/*
 * Keeps one lazily created manager that hands out BpHttpDownload objects from a fixed table of 100
 * slots; the slot index is the ID callers use to fetch an object and later free it.
 */
package com.GalroRen.Network;

public class BpHttpDownloadManager
{
	static final int numberOfMaximumDownloads = 100;
	
	public static BpHttpDownloadManager m_BpHttpDownloadManager = null;
	
	BpHttpDownload[] m_arrHttpObject = new BpHttpDownload[numberOfMaximumDownloads];	 	
 
	BpHttpDownloadManager()
	{
		for(int i=0; i<numberOfMaximumDownloads; i++)
		{
			m_arrHttpObject[i] = null;
		}		
	}
	
	/**
	 * Fills the lowest empty slot with a new object and returns its index, or -1 when all 100
	 * slots are taken.
	 */
	public int ID_Get()
	{
		for(int i=0; i<numberOfMaximumDownloads; i++)
		{
			if(m_arrHttpObject[i] == null)
			{
				m_arrHttpObject[i] = new BpHttpDownload();
				return i;
			}			
		}
		
		return -1;	
	}
	
	public static BpHttpDownloadManager GetInstance()
	{
		if( m_BpHttpDownloadManager == null )
		{
			m_BpHttpDownloadManager = new BpHttpDownloadManager();
		}
		
		return m_BpHttpDownloadManager;
	}
	
	public BpHttpDownload HttpDownload_Get( int indexOfObject )
	{
		if( indexOfObject >= numberOfMaximumDownloads || indexOfObject < 0 )	return null;
		
		if( m_arrHttpObject[indexOfObject] == null )	return null;
		
		return m_arrHttpObject[indexOfObject];		
	}
	
	/**
	 * Empties the slot so ID_Get can reuse it; out-of-range indexes are ignored.
	 */
	public void DeleteOne(int indexOfObject)
	{	
		if(indexOfObject >= numberOfMaximumDownloads ||indexOfObject < 0)	return;
		
		m_arrHttpObject[indexOfObject] = null;
		
		System.gc();
	}
}
