/*
 * Posts a purchase confirmation body and turns the JSON reply into a Result for an
 * OnConfirmCallback. The caller builds it with a URL and callback, calls setParameters with the
 * body and transaction id, then calls send. The reply arrives in an anonymous NetworkCallback,
 * which runs parseResult and then calls requestFinished with the server's resCode on success, or
 * calls the callback directly with -999 on failure. The fields resCode and result carry state
 * between these steps, so setParameters must come before send, because parseResult writes into the
 * Result it creates.
 */
package net.zalvovan.m.network.request;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.NetworkCallback;
import net.zalvovan.m.network.NetworkEnvironment;
import net.zalvovan.m.network.NetworkThread;
import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmRequest extends GameServerRequest {
	
	private OnConfirmCallback callback;

	public ConfirmRequest(String t, OnConfirmCallback cb) {
		url = t;
		callback = cb;
	}
	
	public void setParameters(String c, String transactionId) {
		// Seeded with the requested id so that a failure report still carries an id when the reply
		// never supplied one.
		result = new Result(transactionId);
		content = c;
	}

	protected boolean parseResult(String resultString) {
		if (resultString != null) {
			try {
				JSONObject jsonObj = new JSONObject(resultString);

				// parse the first json data included in "RavenBillingData".
				JSONObject JSONbody = jsonObj.getJSONObject("RavenBillingData");
				resCode = JSONbody.getInt("resCode");

				JSONArray resBodys = JSONbody.getJSONArray("results");
				// Only the first element of results is read; an empty array makes get(0) throw
				// JSONException, and the parse fails.
				JSONObject resBody = (JSONObject) resBodys.get(0);

				// result
				result.result = resBody.getInt("result");
				result.transactionId = resBody.getString("transactionId");

				// parse the game server data included in "GameData".
				JSONObject gameServerDataJsonBody = jsonObj.getJSONObject("GameData");
				// Reached only after the billing fields parsed, so the game data is passed on only
				// for a reply whose result was read.
				Natives.nativeInAppPurchaseReceiptSet(gameServerDataJsonBody.toString());

				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public boolean send(String key, ThreadPoolExecutor pool) {
		if(callback == null)
			return false;

		// Copied into a final local so that the anonymous callback can use it.
		final OnConfirmCallback conCallback = callback;
		NetworkCallback networkCallback = new NetworkCallback() {
			@Override
			public void onReceive(int errorCode, String resultString) {
				MainActivity.JAVALOG("Confirm response : " + resultString );
				
				if(parseResult(resultString)) {
					requestFinished();
				} else {
					// The failure report passes the current result, which may hold fields that
					// were set before parsing stopped.
					conCallback.onConfirm(-999, result);
				}
			}
		};

		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		NetworkThread thread = new NetworkThread(env, key, pool, networkCallback);
		
		MainActivity.JAVALOG("Confirm request : " + content );
		thread.start(content);
		return true;
	}
	
	protected void requestFinished() {
		callback.onConfirm(resCode, result);
	}
}
