/*
 * Runs one connector call on the shared pool and reports its outcome to a callback. The callback
 * runs on a pool thread, not on the thread that called start.
 */
package net.zalvovan.m.network;

import java.util.concurrent.ThreadPoolExecutor;

public class NetworkThread
{
	private NetworkConnector connector = null;
	private NetworkCallback callback = null;

	private ThreadPoolExecutor threadPool = null;

	public NetworkThread(NetworkEnvironment environment, String strEncryptionKey, ThreadPoolExecutor threadPool, NetworkCallback callback)
	{
		connector = new NetworkConnector(environment, strEncryptionKey);
		this.threadPool = threadPool;
		this.callback = callback;
	}

	public void start(final String Content)
	{
		threadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Success passes code 0 with the raw reply, already decrypted if a key was
					// set.
					String strJson = connector.execute(Content);
					callback.onReceive(0, strJson);
				}
				catch (Exception e)
				{
					// Any exception, including an HTTP error status or a timeout, ends here, so
					// the callback always receives exactly one call.
					e.printStackTrace();
					// 네트워크 실패 코드
					callback.onReceive(4113, null);
				}
			}
		});
	}
}
