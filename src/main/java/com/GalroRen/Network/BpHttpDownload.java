/*
 * Runs one HTTP request per call on a daemon background thread and streams the response back to
 * native code through Natives callbacks keyed by m_addressOfHttpObject. Download_Start checks
 * connectivity, copies the request settings into fields and starts a PostTypeRecvThread. That
 * thread picks a multipart POST, a plain POST or a request with no body, sends the body, then
 * reads the response into a growing buffer. Native code gets a start call with the expected
 * length, one call per chunk read and an end call carrying the buffer, or a failure call with a
 * code on error. Download_Cancel only sets a flag that IsRecvCancel reports to native once, while
 * RecvStop tears down the connection and the thread.
 */
package com.GalroRen.Network;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class BpHttpDownload 
{
	/**
	 * Step size for the receive limit and the starting size of the receive buffer; a response with
	 * no usable Content-Length is read to at most this many bytes.
	 */
	private final int RECV_BUFFER_BASE_SIZE = 1024000;

	static boolean m_SocketConnected = false;
	
	HttpURLConnection m_HttpURLConnect = null;

	String m_UrlAdressString = null;
	String m_szPostDataString = null; 
	String m_PostDataFileNameInServer = null;
	
	int m_PostDataLength = 0;
	
	String m_szContentType = null;
	JSONArray m_HeaderKeyJSON = null ;
	JSONArray m_HeaderValueJSON = null ;
	
    /**
     * Milliseconds, applied to both the connect and the read time-out, so 20000 ms each.
     */
    public int m_TimeoutInterval = 1000*20;
    
    /**
     * Handle passed back on every native callback so the native side can tell which request a
     * result belongs to.
     */
    int m_addressOfHttpObject = 0;
    
	/**
	 * Failure codes sent to nativeBpHttpDownloadRecvFailed: the first for connectivity and I/O
	 * errors, the second for any exception that escapes to the outer catch in the thread.
	 */
	private int e_Fail_msg = 1;
	private int e_Fail_msg_TimeOut = 2;
	
	URL url = null;
	HttpURLConnection http = null;
	
	/**
	 * recvCancel is set by Download_Cancel; IsCancelCall latches so the native cancel notice goes
	 * out only once per request. Download_Start resets both.
	 */
	boolean recvCancel = false;
	boolean IsCancelCall = false;
	 
	BpHttpDownload()
	{
	}
	
    /**
     * Sets Content-Type from the caller's value, or, when none was given, from a default. The
     * default is form-urlencoded, or multipart with the same boundary the thread writes when a
     * server file name is set. It then copies extra headers, pairing each key with the value at
     * the same index in the value array; an entry that fails to read is printed and skipped while
     * the rest still apply.
     */
    private void HandleHttpHeader(HttpURLConnection _http )
    {    	
    	if(m_szContentType == null)
    	{   		
	    	m_szContentType = "application/x-www-form-urlencoded";
	    	
	    	if( m_PostDataFileNameInServer!= null )
	    	{
	        	String boundary = "0xbOuNdArY";
	        	m_szContentType = "multipart/form-data; boundary=" + boundary;
	    	}
    	}
    	_http.setRequestProperty("Content-Type", m_szContentType);
    	 
    	if( m_HeaderKeyJSON == null || m_HeaderKeyJSON.length() == 0 ) return;
    	for ( int i = 0 ; i < m_HeaderKeyJSON.length() ; ++i)
    	{
    		try {
				_http.setRequestProperty( m_HeaderKeyJSON.getString(i),  m_HeaderValueJSON.getString(i) );
			} catch (JSONException e) {				 
				e.printStackTrace();			
			}
    	}
    }
    
	/**
	 * lengthOfPostData, when nonzero, is sent as Content-Length in place of the computed size;
	 * szHeaderKey and szHeaderValue are JSON array texts. With neither Wi-Fi nor mobile data
	 * available, nothing is sent and the failure is posted to the UI thread with e_Fail_msg.
	 */
	public void Download_Start( String urlAdress, String szPostString, String szPostDataFileNameInServer, 
								int lengthOfPostData, final int addressOfHttpObject, String szContentType, String szHeaderKey, String szHeaderValue )
	{		 
		MainActivity.JAVALOG( "BpHttpDownload Download_Start", "szContentType : " + ( szContentType != null ? szContentType :"null!!!" ) ) ;
		MainActivity.JAVALOG( "BpHttpDownload Download_Start", "szHeaderKey : " + ( szHeaderKey != null ? szHeaderKey :"null!!!" ) ) ;
		MainActivity.JAVALOG( "BpHttpDownload Download_Start", "szHeaderValue : " + ( szHeaderValue != null ? szHeaderValue :"null!!!" ) ) ;
		MainActivity.JAVALOG( "BpHttpDownload Download_Start", "urlAdress : " + ( urlAdress != null ? urlAdress :"null!!!" ) ) ;
		MainActivity.JAVALOG( "BpHttpDownload Download_Start", "szPostString : " + ( szPostString != null ? szPostString :"null!!!" ) ) ;
		MainActivity.JAVALOG( "BpHttpDownload Download_Start", "szPostDataFileNameInServer : " + ( szPostDataFileNameInServer != null ? szPostDataFileNameInServer :"null!!!" ) ) ;
		MainActivity.JAVALOG( "BpHttpDownload Download_Start", "lengthOfPostData : " + lengthOfPostData  ) ;
		 
		if( MainActivity.IsWifiAvailable() || MainActivity.Is3GAvailable() )
		{
			// Clear the previous request's settings so an argument that is null this time does not
			// reuse an old value.
			m_UrlAdressString = null;
			m_szPostDataString = null; 
			m_PostDataFileNameInServer = null;
			
			m_HeaderKeyJSON =  null;
			m_HeaderValueJSON = null;
					
			// A header array that fails to parse is printed and stays null.
			try {
				if( szHeaderKey != null )	m_HeaderKeyJSON = new JSONArray(  szHeaderKey  );
				if( szHeaderValue != null ) m_HeaderValueJSON = new JSONArray(  szHeaderValue  );
			} catch (JSONException e1) {		 
				e1.printStackTrace();
			}
			m_szContentType = szContentType;
			m_PostDataLength = lengthOfPostData;
			
			m_UrlAdressString = new String(urlAdress);
			
			// Reset the cancel state so a cancel from the previous request does not carry over.
			IsCancelCall = false;
			recvCancel = false;
			
			if( szPostString != null )
			{
				m_szPostDataString = new String(szPostString);
			}
			
			if( szPostDataFileNameInServer != null )
			{
				m_PostDataFileNameInServer = new String( szPostDataFileNameInServer);
			}
			 
			// A still-running earlier thread is interrupted and dropped; its finally block then
			// sees it is no longer m_PostTypeThread and skips clearing the shared fields.
			if( m_PostTypeThread != null )
			{
				m_PostTypeThread.interrupt();
				m_PostTypeThread = null;				
			}

			// set before the thread starts, as the thread reports with it
			m_addressOfHttpObject = addressOfHttpObject;

    		try
    		{
    			m_PostTypeThread = new PostTypeRecvThread();
    			// Daemon, so a request in progress does not keep the JVM from exiting.
    			m_PostTypeThread.setDaemon(true);
    			m_PostTypeThread.start();
    		}
    		catch(Exception e)	{	e.printStackTrace(); }
    			
		}
		else
		{
			MainActivity.GetInstance().runOnUiThread(
				new Runnable()
				{
					public void run()
					{
						Natives.nativeBpHttpDownloadRecvFailed( addressOfHttpObject, e_Fail_msg );							
					}
				});			
		}
	}
	
	public void Download_Cancel()
	{
		recvCancel = true;
	}
	
	PostTypeRecvThread m_PostTypeThread;
	class PostTypeRecvThread extends Thread
	{
		/**
		 * Copied when the thread is constructed, so callbacks from this thread keep the handle it
		 * started with even if a later Download_Start overwrites the outer field.
		 */
		final int m_addressOfHttpObject = BpHttpDownload.this.m_addressOfHttpObject;
		public void run() 
		{
            try 
            {             	
            	try 
            	{
            		url = new URL(m_UrlAdressString);
				} 
            	catch (MalformedURLException e1) 
            	{
            		inputExceptionData("WEB NET_FAIL [MalformedURLException]");
            		ExceptionToast("WEB NET_FAIL [MalformedURLException]");
            		Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
            		e1.printStackTrace();
            		return;
				}
				 
				// url and http are fields shared with the outer object; any connection still held
				// there is closed before a new one is opened.
				if( http != null )
				{
					http.disconnect();
					http = null;
				}

				try 
				{
					http = (HttpURLConnection) url.openConnection();
				} 
				catch (IOException e) 
				{
            		inputExceptionData("WEB NET_FAIL [IOException]");
            		ExceptionToast("WEB NET_FAIL [IOException]");
            		Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
					e.printStackTrace();
					return;
				}

				
				http.setConnectTimeout(m_TimeoutInterval);	
				http.setReadTimeout(m_TimeoutInterval);
 				http.setUseCaches (false);

 				// Multipart upload: the post string becomes the content of one form part named
 				// param1 with the server file name, framed by the boundary that HandleHttpHeader
 				// puts in Content-Type.
 				if(m_PostDataFileNameInServer != null)
				{
					
					String boundary = "0xbOuNdArY";

					
					http.setDoOutput(true);
										
					try
					{
						http.setRequestMethod("POST");
					} 
					catch (ProtocolException e) 
					{
						inputExceptionData("WEB NET_FAIL [ProtocolException]");
						ExceptionToast("WEB NET_FAIL [ProtocolException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e.printStackTrace();
					}
					
					// Headers must be set before getOutputStream opens the connection, because
					// HttpURLConnection rejects request properties once connected.
					HandleHttpHeader(http);
					
					DataOutputStream wr = null;
					try 
					{
						wr = new DataOutputStream(http.getOutputStream());
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
					
					try 
					{
						wr.writeBytes("\r\n--" + boundary + "\r\n");
					} 
					catch (IOException e1)
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
					
					try 
					{
						wr.writeBytes("Content-Disposition: form-data; name=\"param1\"; filename=\"" + m_PostDataFileNameInServer + "\"\r\n");
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
					
					try 
					{
						wr.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}

					try 
					{
						wr.write(m_szPostDataString.getBytes("UTF-8"));
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
					
					try 
					{
						wr.writeBytes("\r\n--" + boundary + "--\r\n");
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
					
					try 
					{
						wr.flush();
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
					
					try 
					{
						wr.close();
					} 
					catch (IOException e1)
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
				}
				else if(m_szPostDataString != null)
				{
					http.setDoOutput(true);
						
					try
					{
						http.setRequestMethod("POST");
					} 
					catch (ProtocolException e) 
					{
						inputExceptionData("WEB NET_FAIL [ProtocolException]");
						ExceptionToast("WEB NET_FAIL [ProtocolException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e.printStackTrace();
					}
					
					// Example: with lengthOfPostData 0, the post string "a=é" is 4 bytes in UTF-8,
					// so the header becomes Content-Length: 4.
					if ( m_PostDataLength != 0 ){
						http.setRequestProperty("Content-Length", String.valueOf(m_PostDataLength));
					}
					else{

				         http.setRequestProperty( "Content-Length",String.valueOf(m_szPostDataString.getBytes("UTF-8").length));
					}

					HandleHttpHeader(http);
					
					DataOutputStream wr = null;
					try 
					{
						wr = new DataOutputStream(http.getOutputStream());
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}					

					try 
					{
						wr.write(m_szPostDataString.getBytes());
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}		
					
					try 
					{
						wr.flush();
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
					
					try 
					{
						wr.close();
					} 
					catch (IOException e1) 
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e1.printStackTrace();
						return;
					}
				}
				
				// getInputStream sends the request if it has not gone out yet and waits for the
				// response; an HTTP error status surfaces here as an IOException.
				DataInputStream m_DataInputStream = null;
				try 
				{
					m_DataInputStream = new DataInputStream(http.getInputStream());
				} 
				catch (SocketTimeoutException e)
				{
					// reported once, as a time-out, below
					throw e;
				}
				catch (IOException e) 
				{
					inputExceptionData("WEB NET_FAIL [IOException]");
					ExceptionToast("WEB NET_FAIL [IOException]");
					Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
					e.printStackTrace();
					return;
				}		         						

				int received = 0;
				int limit = RECV_BUFFER_BASE_SIZE;
		         
				// -1 when the server sends no Content-Length.
				int len = http.getContentLength();				         							

				// grow the receive limit in base-size steps until it can hold the announced body
				if( len>0 && len >limit)
			 	{
		          // Example: len 2,500,000 takes limit from 1,024,000 to 2,048,000 and then to
		          // 3,072,000, where the loop stops. The second condition halts growth before
		          // limit could overflow an int.
		          do 
			      {
		        	  limit += RECV_BUFFER_BASE_SIZE;
			      } while (limit < len && limit <= Integer.MAX_VALUE - RECV_BUFFER_BASE_SIZE );
		        }
				else
				{
		         // A missing, zero or small Content-Length is replaced by the base size. For
		         // example, len 500 is reported to nativeBpHttpDownlaodRecvStart as 1,024,000, and
		         // limit stays at 1,024,000.
		         len = RECV_BUFFER_BASE_SIZE;
				}

				// At most the base size at first; the buffer grows only as data arrives, so a
				// large announced length is not allocated up front.
				byte[] buffer = new byte[Math.min(limit, RECV_BUFFER_BASE_SIZE)];
		         
		         
				// Checking cancel here also sends the one-time native cancel notice if
				// Download_Cancel was called.
				if(IsRecvCancel() == false)
				{
					Natives.nativeBpHttpDownlaodRecvStart( len, m_addressOfHttpObject );
				}
		         

				while (true) 
				{
					// A full buffer doubles, capped at limit: with limit 3,072,000 it goes
					// 1,024,000, 2,048,000, 3,072,000. The long arithmetic keeps the doubling from
					// overflowing an int.
					if( received >= buffer.length )
					{
						buffer = Arrays.copyOf( buffer, (int)Math.min( (long)limit, (long)buffer.length * 2 ) );
					}
					int chunk = -1;
					try
					{				
						chunk = m_DataInputStream.read(buffer, received, (buffer.length - received));
					}
					catch(IOException e)
					{
						inputExceptionData("WEB NET_FAIL [IOException]");
						ExceptionToast("WEB NET_FAIL [IOException]");
						Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
						e.printStackTrace();
						return;
					}
					// End of stream: received now holds the total number of body bytes read.
					if (chunk == -1)
					{
						break;
					}
		             
					received += chunk;		             
					 // Cancelling does not stop the read loop; it only suppresses the per-chunk
					 // and end callbacks, so the loop still runs to end of stream or to limit.
					 if(IsRecvCancel() == false)
					 {
						 Natives.nativeBpHttpDownloadRecving( chunk, m_addressOfHttpObject );
					 }
		             
					// Reading stops once limit bytes are held, even if the server has more. Since
					// received never exceeds buffer.length, and buffer.length never exceeds limit,
					// the buffer is exactly full here.
					if(received >= limit)
					{
						break;
					}
					else 
					continue;
		             
				}
		         
				try
				{
					m_DataInputStream.close();
		         }
			    catch (IOException e)
		         {
			    	inputExceptionData("WEB NET_FAIL [IOException]");
			    	ExceptionToast("WEB NET_FAIL [IOException]");
			         Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg );
			         e.printStackTrace();
		         }
				 
				 if(IsRecvCancel() == false)
		         {
			         // buffer can be longer than received; only its first received bytes are body
			         // data.
			         Natives.nativeBpHttpDownloadRecvEnd( buffer , received, m_addressOfHttpObject );
		         }
				
            }
            catch ( Exception e) 
            {
        		// The rethrown time-out and every other exception that reaches this catch,
        		// including runtime ones, are all reported with e_Fail_msg_TimeOut.
        		try
        		{
        			inputExceptionData("WEB NET_FAIL [SocketTimeoutException]");
        		}
            	catch (IOException e1) 
            	{
					e1.printStackTrace();
				}
            	catch (Exception e1) 
            	{
					e1.printStackTrace();
				}
        		ExceptionToast("WEB NET_FAIL [SocketTimeoutException]");
        		Natives.nativeBpHttpDownloadRecvFailed( m_addressOfHttpObject, e_Fail_msg_TimeOut );
				e.printStackTrace();				
			}
			finally
			{
			// Only the thread still registered as current clears the shared connection and thread
			// fields, so a superseded thread leaves the fields that now belong to the newer
			// request alone.
			if( m_PostTypeThread == this )
			{
			if( http != null )
			{
				http.disconnect();
				http = null;
			}

			if( m_PostTypeThread != null )
			{
				m_PostTypeThread.interrupt();
				m_PostTypeThread = null;				
			}
			
			}
			// Runs at the end of every request, including the early returns after a reported
			// failure.
			System.gc();
			}
		}		
	}


	/**
	 * Disconnects the current connection, then interrupts and forgets the current thread; that
	 * thread's own finally then skips cleanup, since it is no longer current.
	 */
	public void RecvStop()
	{		
		if(http != null) 
		{
			http.disconnect();
			http = null;
	    }
		
		if(m_PostTypeThread != null)
		{
				m_PostTypeThread.interrupt();
				m_PostTypeThread = null;
		}
	}

	/**
	 * Returns the cancel flag. On the first call after Download_Cancel it also sends
	 * nativeBpHttpDownloadRecvCancel, and later calls return true without notifying again.
	 */
	public boolean IsRecvCancel()
	{
		if(recvCancel == true && IsCancelCall == false)
		{
			IsCancelCall = true;
			Natives.nativeBpHttpDownloadRecvCancel( m_addressOfHttpObject );
		}
		
		return recvCancel;		
	}
	 public final void ExceptionToast(String Errcode) {     
	           
	     }	
	 /**
	  * Appends one line holding the current date and time (12-hour clock, from hh) and the given
	  * code to exception.txt, creating the directory first when it is missing. If the file cannot
	  * be opened, the error is printed and the method returns; an error while writing is thrown to
	  * the caller.
	  */
	 public final void inputExceptionData(String Errcode) throws IOException{
		 File OutputFile = new File(MainActivity.GetInstance().getExternalCacheDir().getAbsolutePath() + "/Android/data/" + MainActivity.GetInstance().getPackageName() + File.separator  + "files");       
		      if(!OutputFile.isDirectory()){
		          OutputFile.mkdirs();
		          OutputFile.canRead();
		          OutputFile.canWrite();
		      }

		    File exception = new File(OutputFile,"exception.txt");
		    BufferedWriter bufferwriter = null;
		    try{
		        bufferwriter = new BufferedWriter(new FileWriter(exception.toString(),true));        
		    }catch(IOException e){     
		        e.printStackTrace();
		        return;
		    }

		    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy / hh-mm-ss");
		    Date curDate = new Date();

		    String stringDate = "\r\n" + sdf.format(curDate);
		    bufferwriter.newLine();
		    bufferwriter.append(stringDate + " " +Errcode );
		    bufferwriter.close();
	 }
}
