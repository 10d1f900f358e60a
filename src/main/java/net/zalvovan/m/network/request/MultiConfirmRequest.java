/*
 * Posts a body that confirms several purchases and reports to an OnMultiConfirmCallback with an
 * integer code and a list of Result. The flow matches the other requests: setParameters stores the
 * body, send posts it through a NetworkThread, and the reply goes through parseResult before
 * requestFinished.
 */
package net.zalvovan.m.network.request;

import com.DalreTo.MainActivity.MainActivity;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.NetworkCallback;
import net.zalvovan.m.network.NetworkEnvironment;
import net.zalvovan.m.network.NetworkThread;
import net.zalvovan.m.network.callback.OnMultiConfirmCallback;
import net.zalvovan.m.network.data.Result;

public class MultiConfirmRequest extends GameServerRequest {
	
	private OnMultiConfirmCallback callback;
	private List<Result> results;

	public MultiConfirmRequest(String t, OnMultiConfirmCallback cb) {
		url = t;
		callback = cb;
	}
	
	public void setParameters(String c) {
		content = c;
	}

	protected boolean parseResult(String resultString) {
		// Only a null reply counts as failure here; the text of the reply is not examined.
		if (resultString != null) {
			
			return true;
		}

		return false;
	}

	@Override
	public boolean send(String key, ThreadPoolExecutor pool) {
		if(callback == null)
			return false;

		final OnMultiConfirmCallback conCallback = callback;
		NetworkCallback networkCallback = new NetworkCallback() {
			@Override
			public void onReceive(int errorCode, String resultString) {
				if(parseResult(resultString)) {
					requestFinished();
				} else {
					// A null reply reports -999 with no list.
					conCallback.onConfirm(-999, null);
				}
			}
		};

		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		NetworkThread thread = new NetworkThread(env, key, pool, networkCallback);

		MainActivity.JAVALOG("MultiConfirm request : " + content );
		thread.start(content);
		return true;
	}
	
	protected void requestFinished() {
		// The list is passed only when resCode is 0; any other code comes with null.
		if(resCode == 0) {
			callback.onConfirm(resCode, results);
		} else {
			callback.onConfirm(resCode, null);			
		}
	}
}
