/*
 * Keeps one TCP client connection per process and relays what it receives to native code through
 * Natives.nativeNetwork_Callback, tagged with the integer message codes declared near the end.
 * Connect or ConnectWithDomainAdress replaces the shared static socket and streams, then starts a
 * daemon RecvThread if none is running. That thread stays idle until Send has written data and set
 * isSend; after that it reads into its own buffer on each pass. A read of -1 bytes builds toward
 * the limit from set_TimeOut, and 0 bytes stops the thread. Disconnecte, RecvStop and RecvStart
 * control the thread through volatile flags, and every I/O failure is appended as a coded line by
 * inputExceptionData.
 */
package com.GalroRen.Network;

import android.os.Handler;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.ServerSocketChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BpNetwork {
	
	/**
	 * Socket shared by all methods; each connect call replaces it, Disconnecte nulls it, and Send
	 * and IsSocketConnectable read it.
	 */
	static Socket m_Socket = null;
	
	/**
	 * Created lazily by GetInstance and returned on every later call.
	 */
	private static BpNetwork m_BpNetwork = null;
	
	/**
	 * Set true when a receive thread starts running, and set false only in the branch where a read
	 * returns 0 bytes.
	 */
	static boolean m_SocketConnected = false;
	
	static final int m_nMaxProcPacket = 20;
	
	/**
	 * Setting m_CanDisconnect before RecvStop makes a running receive loop skip both its read and
	 * its processing callback before the thread is interrupted. The close sits in a finally so the
	 * socket is closed and nulled even if shutdownInput throws; that IOException is logged as code
	 * 11.
	 */
	public synchronized void Disconnecte()
	{
		m_CanDisconnect = true;
		RecvStop();
		try {
			if ( m_Socket != null)
			{
				try {
					m_Socket.shutdownInput();
				} finally {
					m_Socket.close();
					m_Socket = null;
				}
			}
		} catch (IOException e) {
			try {
				inputExceptionData("SOCKET NET_FAIL [IOException : 11]");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}			
	}
	
	/**
	 * Raw input stream of the current socket; the receive thread closes it on exit only if the
	 * reader it last used is still the shared one.
	 */
	static InputStream m_InputStream;

	private static Handler m_RecvHander;
	/**
	 * Null means no receive thread is registered; RecvStop sets it back to null.
	 */
	private RecvThread m_RecvThread = null;
	
	/**
	 * Resolves the host name to a textual IP before connecting. Returns -1 when resolution (code
	 * 13) or the connect (code 14) fails, and 0 otherwise, even when getting the streams failed
	 * (codes 15 and 16).
	 */
	public int ConnectWithDomainAdress( String Domain, int Port)
	{
		int nRet = 0;
		
		// Both directions are shut down and the close runs in a finally so it happens even if a
		// shutdown throws; the field is then overwritten below.
		if( m_Socket != null)
		{
			try {
				try {
					m_Socket.shutdownInput();
					m_Socket.shutdownOutput();
				} finally {
					m_Socket.close();
				}
			} catch (IOException e) {
				try {
					inputExceptionData("SOCKET NET_FAIL [IOException : 12]");
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
			}
		}
		
		try {
			m_Socket = new Socket(InetAddress.getByName(Domain).getHostAddress(), Port);
		} catch (UnknownHostException e) {
			try {
				inputExceptionData("SOCKET NET_FAIL [UnknownHostException : 13]");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			e.printStackTrace();
			return -1;
		} catch (IOException e) {

			try {
				inputExceptionData("SOCKET NET_FAIL [IOException : 14]");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			e.printStackTrace();
			return -1;
		}
		
		if( m_Socket != null )
		{
			try
			{
				m_InputStream = m_Socket.getInputStream();
			} 
			catch (IOException e) {

				try {
					inputExceptionData("SOCKET NET_FAIL [IOException : 15]");
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
			}
			try {
				
				// Wraps the same socket stream that m_InputStream holds, so the thread's reads and
				// its exit cleanup act on one underlying stream.
				m_SocketDataReader = new DataInputStream( m_Socket.getInputStream() );	
			} 
			catch (IOException e) {
				try {
					inputExceptionData("SOCKET NET_FAIL [IOException : 16]");
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
			}		
		}
		
		// A thread left from an earlier connection is reused; it picks up the new
		// m_SocketDataReader because run reloads that field on every read.
		if( m_RecvThread == null )
		{
			m_RecvThread = new RecvThread();
			m_RecvThread.setDaemon(true);
			m_RecvThread.SetHander(m_RecvHander);
			m_RecvThread.start();
			
			// Cleared only when a new thread is started here; a reused thread keeps the current
			// flag value.
			m_CanDisconnect = false;
		}

		// Resetting isSend keeps the receive thread from reading on the new socket until the next
		// successful Send.
		m_CompliteGetData = false;
		isSend = false;
		return nRet;
	}	
	
	
	
	/**
	 * Same sequence as ConnectWithDomainAdress, but the Socket constructor resolves Adress itself;
	 * failures are logged as codes 18 to 22.
	 */
	public int Connect( String Adress, int Port )
	{
		int nRet = 0;
		
		if( m_Socket != null)
		{
			try {
				try {
					m_Socket.shutdownInput();
					m_Socket.shutdownOutput();
				} finally {
					m_Socket.close();
				}
			} catch (IOException e) {
				try {
					inputExceptionData("SOCKET NET_FAIL [IOException : 18]");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
						
			}
		}
		
		try {
			m_Socket = new Socket(Adress, Port);
		} catch (UnknownHostException e) {
			
			try {
				inputExceptionData("SOCKET NET_FAIL [UnknownHostException : 19]");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			try {
				inputExceptionData("SOCKET NET_FAIL [IOException : 20]");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return -1;			
		}
		
		if( m_Socket != null )
		{
			try
			{
				m_InputStream = m_Socket.getInputStream();
			} 
			catch (IOException e) {
				try {
					inputExceptionData("SOCKET NET_FAIL [IOException : 21]");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			try {
				
				m_SocketDataReader = new DataInputStream( m_Socket.getInputStream() );	
			} 
			catch (IOException e) {
				try {
					inputExceptionData("SOCKET NET_FAIL [IOException : 22]");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();				
			}						
		}
		
		if( m_RecvThread == null )
		{
			m_RecvThread = new RecvThread();
			m_RecvThread.setDaemon(true);
			m_RecvThread.SetHander(m_RecvHander);
			m_RecvThread.start();
			
			m_CanDisconnect = false;
		}
		
		m_CompliteGetData = false;
		isSend = false;
		return nRet;
	}
		
	BpNetwork()
	{

	}
		
	static public BpNetwork GetInstance()
	{
		if(m_BpNetwork == null)
		{
			m_BpNetwork = new BpNetwork();
		}
		return m_BpNetwork;
	}
	
	public static final int e_Network_Send = 0;



	class RecvThread extends Thread
	{
		private Handler mHander;
		final static int m_nMaxProcPacket = 20;
		public int m_DataLength = 0;
		/**
		 * Each read asks for the full 2048 bytes; m_DataLength then holds the count returned, or
		 * -1 at end of stream.
		 */
		public byte[] m_RecvBuffer = new byte[2048];
		
		private double m_CurrentNowTime = 0;
		/**
		 * Milliseconds between the start of the previous loop pass and the current one.
		 */
		private double m_TimeGetRate = 0;
		
		/**
		 * Sum of those intervals over passes whose read returned -1, compared against
		 * m_ErrorTimeLimit.
		 */
		private double m_ErrorTime = 0;
		
		RecvThread()
		{
			m_CurrentNowTime = System.currentTimeMillis();
		}
		
		public void SetHander( Handler hander )
		{
			mHander = hander;
		}

	    @Override
	    public void run()
	    {
	    	boolean m_RecvReady = false;
	    	// Snapshot of the shared reader, used after the loop to decide whether this thread may
	    	// close the shared streams.
	    	DataInputStream reader = m_SocketDataReader;
	    	
	    	m_SocketConnected = true;
	    	
	    	m_CurrentNowTime = System.currentTimeMillis();
	    	m_ErrorTime = 0;
	    	
	    	// interrupted() clears the flag when it checks it; RecvStop sets the flag, and the
	    	// loop only sees it between passes.
	    	while( !interrupted() ) 
	        {
		    	// Tell the native side once that the receiver is ready
		    	if( m_RecvReady == false )
		    	{
		    		m_RecvReady = true;
		            // queueEvent runs the callback on the GL thread rather than here; the first
		            // time it passes a length of 0.
		            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
						
						@Override
						public void run() {
							Natives.nativeNetwork_Callback(BpNetwork_Msg_PacketSend_Ready, m_RecvBuffer, m_DataLength);
						}
					});
		    	}					    	
		    	
	    		// Example: if the last pass began at 1000 ms and this one at 1250 ms,
	    		// m_TimeGetRate is 250.
	    		m_TimeGetRate = System.currentTimeMillis() - m_CurrentNowTime;
	    		m_CurrentNowTime = System.currentTimeMillis();
	    		
	    		// While isSend is false, the loop spins without reading.
	    		if( isSend == true)
	    		{
	    			try
	    			{
	    				reader = m_SocketDataReader;
	    				// Once m_CanDisconnect is set the read is skipped, and m_DataLength keeps
	    				// its previous value.
	    				if( m_CanDisconnect == false )
	    					m_DataLength = m_SocketDataReader.read( m_RecvBuffer, 0, m_RecvBuffer.length);	    					
	    			}
	    			catch( SocketException e )
	    			{
	                	try {
	    					inputExceptionData("SOCKET NET_FAIL [IOException : 25]");
	    				} catch (IOException e1) {
	    					e1.printStackTrace();
	    				}
	                	// A SocketException ends the thread right after logging code 25.
	                	return;
	    			}
	    			catch( IOException e)
	    			{
	                	try {
	    					inputExceptionData("SOCKET NET_FAIL [IOException : 25]");
	    				} catch (IOException e1) {
	    					e1.printStackTrace();
	    				}

	                	// After any other IOException the buffer is replaced, and the queued ready
	                	// callback receives that fresh buffer with the old length; if Disconnecte
	                	// has already nulled the socket, the thread ends instead.
	                	m_RecvBuffer = new byte[2048];
	                	
	                	if( m_Socket == null )
	                		return;
	                	
						ViewGLSurface.GetInstance().queueEvent(new Runnable() {
							
							@Override
							public void run() {
								Natives.nativeNetwork_Callback(BpNetwork_Msg_PacketSend_Ready, m_RecvBuffer, m_DataLength);
							}
						});
						e.printStackTrace();
	    			}
	    			
	    			if( (m_DataLength == -1) && (m_CanDisconnect == false) )
		    		{
	                	// Keep waiting for data until the time limit is used up
	                	m_ErrorTime += m_TimeGetRate;
	                	
	                	// With set_TimeOut(5) the limit is 5000 ms, so at 250 ms per pass the
	                	// timeout fires on the 20th pass that reads -1. If set_TimeOut was never
	                	// called the limit is 0, so the first -1 fires it.
	                	if( m_ErrorTime >= m_ErrorTimeLimit )
	                	{
	    	    			// Unlike the ready callback, this is called directly on the receive
	    	    			// thread.
	    	    			Natives.nativeNetwork_Callback(BpNetwork_Msg_PacketSend_Failed_TimedOut, m_RecvBuffer, m_DataLength);
	    	    			RecvStop();
		    	    		break;
	                	}
		    		}
	    			else if( m_DataLength == 0 && (m_CanDisconnect == false) )
	    			{
	                	m_SocketConnected = false;
	                	RecvStop();
	                	break;
	    			}
	    			else
	    			{
	    				// Positive counts are handed over on this thread in the same array that
	    				// the next read writes into.
	    				if(m_CanDisconnect == false)
	    					Natives.nativeNetwork_Callback(BpNetwork_Msg_PacketRead_Processing, m_RecvBuffer, m_DataLength);
	    			}
	    		}
	        }
	    	
	    	// The reader and stream are closed and nulled here on the shared fields only while they
	    	// still hold the reader this thread used, so a newer connection's streams are kept.
	    	boolean ownsStreams = ( m_SocketDataReader == reader );
	    	if( m_SocketDataReader != null && ownsStreams )
	    	{
	    		try {
					m_SocketDataReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				m_SocketDataReader = null;
	    	}
	    	
	    	if( m_InputStream != null && ownsStreams )
	    	{
	    		try {
					m_InputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				m_InputStream = null;
	    	}
	    }
	}
	
	/**
	 * These are separate from RecvThread's fields of the same names, which are the ones the
	 * callbacks receive; Send resets this length.
	 */
	public int m_DataLength = 0;	
	public byte[] m_RecvBuffer = new byte[1024];
	/**
	 * Set false by each connect call and returned by IsRecvDataCompite.
	 */
	private boolean m_CompliteGetData;
	
	/**
	 * Volatile so the receive thread sees writes made by callers on other threads.
	 */
	volatile boolean isSend = false;
	volatile boolean m_CanDisconnect = false;
	float m_readyToDisconnect = 0f;
	
	/**
	 * Writes DataLength bytes of Data to the socket's output stream and returns 0 on success. On
	 * IOException it reports code 9 to native code with a null buffer, logs code 23 and returns
	 * -1.
	 */
	public int Send( byte[] Data, int DataLength )
	{
		int DataSize = 0;
		
		ServerSocketChannel SocketChannel = null;
		try
		{
			SocketChannel = ServerSocketChannel.open();
			SocketChannel.configureBlocking(true);
			OutputStream OutputStream = m_Socket.getOutputStream();
			OutputStream.write( Data,0 ,DataLength);
			SocketChannel.configureBlocking(false);
			SocketChannel.close();
		}
		catch( IOException e )
		{
			Natives.nativeNetwork_Callback(BpNetwork_Msg_PacketSend_Failed_TimedOut, null, 0);
			try {
				inputExceptionData("SOCKET NET_FAIL [IOException : 23]");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return -1;
		}
		finally
		{
			if( SocketChannel != null )
			{
				try {
					SocketChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Set only after a successful write, and cleared only by a connect call, which is what
		// lets the receive thread start reading.
		isSend = true;
		m_DataLength = 0;
		m_readyToDisconnect = 0f; 

		return DataSize;
	}
	/**
	 * Read by the receive thread and replaced by each connect call.
	 */
	DataInputStream m_SocketDataReader;
	
	/**
	 * Example: set_TimeOut(5) gives 5000.0, which is compared against the -1 read time summed in
	 * the receive loop.
	 */
	public void set_TimeOut( int time )
	{
		// 밀리초 단위로 변경
		m_ErrorTimeLimit = time * 1000.0f;
	}
	
	/**
	 * Stays 0 until set_TimeOut is called.
	 */
	private double m_ErrorTimeLimit = 0;
	
	/**
	 * Opens exception.txt under a directory built from the external cache path in append mode,
	 * creating the directories if they are missing. Each call adds one timestamped entry followed
	 * by the code. An open failure is rethrown, which is why every caller wraps this call in its
	 * own try.
	 */
	public final void inputExceptionData( String errCode) throws IOException
	{
   	 	File basePath = MainActivity.GetInstance().getExternalCacheDir();
	    basePath = new File(basePath.getAbsolutePath()+"data"+File.separator+"files");
	    if(!basePath.isDirectory()){
	        basePath.mkdirs();
	        basePath.canRead();
	        basePath.canWrite();
	    }
	    
	    File exceptionFile=new File(basePath,"exception.txt");
	    
	    BufferedWriter bs = null;
	    try {
			bs = new BufferedWriter(new FileWriter(exceptionFile.toString(), true));
		} catch (IOException e1) {

			e1.printStackTrace();
			throw e1;
		}
		// hh is the 12-hour field, and no AM/PM marker is included.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ("dd-MM-yyyy / hh-mm-ss");
		Date currentTime = new Date();
		String mTime = mSimpleDateFormat.format ( currentTime );
		mTime= "\r\n"+mTime;

		// newLine plus the leading "\r\n" puts two line breaks before each entry.
		bs.newLine();
		
		bs.append(mTime+" "+errCode);
		
		bs.close();
	}	
	
	public boolean IsRecvDataCompite()
	{
		return m_CompliteGetData;
	}
	
	/**
	 * All six checks must pass; after Disconnecte the field is null, so this returns false.
	 */
	public boolean IsSocketConnectable()
	{
		if( m_Socket != null && m_Socket.isBound() == true && m_Socket.isClosed() == false && 
			m_Socket.isConnected() == true && m_Socket.isInputShutdown() == false && m_Socket.isOutputShutdown() == false )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Also called from the receive thread itself on timeout or a 0-byte read; there the interrupt
	 * only sets its own flag, and the break ends the loop.
	 */
	public synchronized void RecvStop()
	{
		MainActivity.JAVALOG( "RecvStop 0");
		if( m_RecvThread != null )
		{
			MainActivity.JAVALOG( "RecvStop 1");
			m_RecvThread.interrupt();
			m_RecvThread = null;
			
			// Lets RecvStart create a replacement thread later.
			m_RecvThread_Suspend = true;
			MainActivity.JAVALOG( "RecvStop 2");
		}
		MainActivity.JAVALOG( "RecvStop 3");
	}
	
	/**
	 * Set by RecvStop and not cleared anywhere in this class.
	 */
	boolean m_RecvThread_Suspend = false;
	
	/**
	 * Checks only the suspend flag, and the new thread reads whatever m_SocketDataReader holds
	 * when it runs.
	 */
	public void RecvStart()
	{
		if( m_RecvThread_Suspend == true )
		{
			m_RecvThread = new RecvThread();
			m_RecvThread.setDaemon(true);
			m_RecvThread.SetHander(m_RecvHander);
			m_RecvThread.start();
		}
	}
	
	/**
	 * Codes passed as the first argument of nativeNetwork_Callback; this class sends 6 (ready), 9
	 * (timed out) and 12 (data read).
	 */
	final int BpNetwork_Msg_Connect_Succeeded = 0;
	final int BpNetwork_Msg_Connect_Failed_NoConnectAvailable = 1;
	final int BpNetwork_Msg_Connect_Failed_TimedOut = 2;
	final int BpNetwork_Msg_Connect_Failed_UnknownError = 3;
	final int BpNetwork_Msg_Disconnect_ByServer = 4;
	final int BpNetwork_Msg_Disconnect_ByUser = 5;
	
	final int BpNetwork_Msg_PacketSend_Ready = 6;
	final int BpNetwork_Msg_PacketSend_Succeeded = 7;
	final int BpNetwork_Msg_PacketSend_Failed_NotReady = 8;
	final int BpNetwork_Msg_PacketSend_Failed_TimedOut = 9;
	final int BpNetwork_Msg_PacketSend_Failed_UnknownError = 10;
	final int BpNetwork_Msg_PacketSendBuffer_AddSucceeded = 11;	
	final int BpNetwork_Msg_PacketRead_Processing = 12;
	final int BpNetwork_Msg_PacketRead_Succeeded = 13;
	final int BpNetwork_Msg_PacketBuffer_Failed_NotInitialized = 14;
	final int BpNetwork_Msg_PacketBuffer_Succeeded_AddData = 15;
	
	/**
	 * Both suspend methods have empty bodies, so calling them has no effect.
	 */
	public void RecvSuspendStart()
	{
	}
	
	public void RecvSuspendStop()
	{
		
	}
	
}
