/*
 * Gives callers one entry point for the four purchase-server calls: register, verify, consume and
 * multi-verify. Each call rejects a null callback, builds the matching request object with its
 * parameters, and hands it the shared encryption key and thread pool. A single pool and key, set
 * once in the constructor, serve every request made through the instance.
 */
package net.zalvovan.m.network;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.callback.OnMultiConfirmCallback;
import net.zalvovan.m.network.callback.OnRegistCallback;
import net.zalvovan.m.network.request.ConfirmRequest;
import net.zalvovan.m.network.request.ConsumeRequest;
import net.zalvovan.m.network.request.MultiConfirmRequest;
import net.zalvovan.m.network.request.RegistRequest;

public class Network
{
	/**
	 * Bounded work queue backing the pool; it holds waiting tasks once the core threads are busy.
	 */
	private ArrayBlockingQueue<Runnable> queue = null;
	private ThreadPoolExecutor threadPool = null;
	private String m_strEncryptionKey = null;


	/**
	 * 생성자
	 *
	 * @param strEncryptionKey - 암호화 키
	 */
	public Network(String strEncryptionKey)
	{
		m_strEncryptionKey = strEncryptionKey;
		// Pool sizing: up to 2 threads run before tasks queue, the queue holds 16, and only when
		// it is full does the pool grow toward 8 threads. With 8 running and 16 waiting, a further
		// execute is rejected by ThreadPoolExecutor's default policy. Threads above 2 end after 10
		// idle seconds.
		queue = new ArrayBlockingQueue<Runnable>(16);
		threadPool = new ThreadPoolExecutor(2, 8, 10, TimeUnit.SECONDS, queue);				
	}	

	/**
	 * 등록
	 *
	 * @param url	- 서버 주소
	 * @param vRegistCallback - 콜백
	 */
	public boolean sendRegist(String url, String strUserKey, String strItemId, OnRegistCallback vRegistCallback) 
	{
		// Returning true means only that the request was built and sent off; the server's answer
		// comes through the callback.
		if (vRegistCallback == null)
			return false;
		
		RegistRequest request = new RegistRequest(url, vRegistCallback);
		request.setParameters(strUserKey, strItemId);
		request.send(m_strEncryptionKey, threadPool);		
		
		return true;
	}

	/**
	 * 검증
	 *
	 * @param url	- 서버 주소
	 * @param vCallback - 콜백
	 */
	public boolean sendVerify(String url, String strTid, String strUserKey, OnConfirmCallback vCallback) 
	{
		if (vCallback == null)
			return false;
		
		ConfirmRequest request = new ConfirmRequest(url, vCallback);
		// Note the order: the user key goes first and the transaction id second, the reverse of
		// this method's parameter list.
		request.setParameters(strUserKey, strTid);
		request.send(m_strEncryptionKey, threadPool);		
		
		return true;
	}

	/**
	 * Consume
	 *
	 * @param url	- 서버 주소
	 * @param vConsumeCallback - 콜백
	 */
	public boolean sendConsume(String url, String strGiftCode, OnConsumeCallback vConsumeCallback) 
	{
		if (vConsumeCallback == null)
			return false;
		
		ConsumeRequest request = new ConsumeRequest(url, vConsumeCallback);
		request.setParameters(strGiftCode);
		request.send(m_strEncryptionKey, threadPool);		
		
		return true;
	}

	/**
	 * 다중 구매 검증
	 *
	 * @param strURL	- 서버 주소
	 * @param vOnMultiConfirmCallback - 콜백
	 */
	public boolean sendMultiConfirm(String strURL, String strTransactionId, OnMultiConfirmCallback vOnMultiConfirmCallback) 
	{
		if (vOnMultiConfirmCallback == null)
			return false;
		
		MultiConfirmRequest request = new MultiConfirmRequest(strURL, vOnMultiConfirmCallback);
		request.setParameters(strTransactionId);
		request.send(m_strEncryptionKey, threadPool);		
		
		return true;
	}
}
