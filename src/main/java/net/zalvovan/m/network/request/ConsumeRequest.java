/*
 * Posts a consume request body and maps the reply's resCode and first results entry into a Result
 * for an OnConsumeCallback. setParameters creates a fresh Result and stores the body. It must come
 * before send, because parseResult writes into that Result. send sets up an anonymous
 * NetworkCallback that parses the reply, then calls requestFinished with the server's resCode on
 * success, or calls the callback with -999 on failure.
 */
package net.zalvovan.m.network.request;

import com.DalreTo.MainActivity.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.NetworkCallback;
import net.zalvovan.m.network.NetworkEnvironment;
import net.zalvovan.m.network.NetworkThread;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest extends GameServerRequest {
	private OnConsumeCallback callback;
	
	public ConsumeRequest(String t, OnConsumeCallback cb) {
		url = t;
		callback = cb;
	}
	
	public void setParameters(String c) {
		// Starts with an empty id and -999, which a failure report passes on unless parsing set
		// them first.
		result = new Result();
		content = c;
	}
	
	protected boolean parseResult(String resultString) {
		if(resultString != null) {
			try {
				JSONObject jsonObj = new JSONObject(resultString);
				// Unlike the confirm reply, resCode and results sit at the top level here rather
				// than under a wrapper object.
				resCode = jsonObj.getInt("resCode");
				JSONArray resBodys = jsonObj.getJSONArray("results");
				// Only the first entry is used; an empty array throws JSONException and the parse
				// returns false.
				JSONObject resBody = (JSONObject)resBodys.get(0);
				result.result = resBody.getInt("result");
				result.transactionId = resBody.getString("transactionId");
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public boolean send(String key, ThreadPoolExecutor pool) {		
		// Without a callback nothing is posted, and false tells the caller that no reply will
		// come.
		if(callback == null)
			return false;

		final OnConsumeCallback conCallback = callback;
		NetworkCallback networkCallback = new NetworkCallback() {
			@Override
			public void onReceive(int errorCode, String resultString) {
				MainActivity.JAVALOG("Consume response : " + resultString );
				if(parseResult(resultString)) {
					requestFinished();
				} else {
					conCallback.onConsume(-999, result);
				}
			}
		};
		
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		NetworkThread thread = new NetworkThread(env, key, pool, networkCallback);
		
		MainActivity.JAVALOG("Consume request : " + content );
		thread.start(content);
		return true;
	}
	protected void requestFinished() {
		callback.onConsume(resCode, result);
	}
}
