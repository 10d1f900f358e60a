/*
 * Posts a registration body for an item and reports the server's resCode and transactionId, the
 * item id and the raw reply to an OnRegistCallback. setParameters stores the body and item id.
 * send posts through a NetworkThread, and an anonymous NetworkCallback keeps the raw reply in
 * responseString, parses it, then calls requestFinished on success or calls the callback with -999
 * on failure.
 */
package net.zalvovan.m.network.request;

import com.DalreTo.MainActivity.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.NetworkCallback;
import net.zalvovan.m.network.NetworkEnvironment;
import net.zalvovan.m.network.NetworkThread;
import net.zalvovan.m.network.callback.OnRegistCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistRequest extends GameServerRequest {
	private OnRegistCallback callback;
	private String transactionId;
	private String itemId;
	private String responseString;
	
	public RegistRequest(String t, OnRegistCallback cb) {
		url = t;
		callback = cb;
	}
	
	public void setParameters(String Content, String id) {
		itemId = id;
		content = Content;
	}
	
	protected boolean parseResult(String resultString) {
		if(resultString != null)
		{
			try {
				JSONObject jsonObj = new JSONObject(resultString);
				resCode = jsonObj.getInt("resCode");
				// Both keys are needed; a reply with resCode but no transactionId fails, and the
				// failure is still reported as -999.
				transactionId = jsonObj.getString("transactionId");
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	} 
	
	public boolean send(String key, ThreadPoolExecutor pool) {
		if(callback == null)
			return false;
		
		final OnRegistCallback conCallback = callback;
		NetworkCallback networkCallback = new NetworkCallback() {
			@Override
			public void onReceive(int errorCode, String resultString) {
				MainActivity.JAVALOG("Regist response : " + resultString );
				// Saved before parsing so that both the success and the failure reports hand back
				// the raw text, null included.
				responseString = resultString;
				if(parseResult(resultString)) {
					requestFinished();
				} else {
					// On failure, transactionId keeps whatever it held before, which is null
					// unless an earlier reply set it.
					conCallback.onRegist(-999, transactionId, itemId, responseString);
				}
			}
		};
		
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		NetworkThread thread = new NetworkThread(env, key, pool, networkCallback);
		
		MainActivity.JAVALOG("Regist request : " + content );
		thread.start(content);
		return true;
	}
	
	protected void requestFinished() {
		callback.onRegist(resCode, transactionId, itemId, responseString);
	}
}
