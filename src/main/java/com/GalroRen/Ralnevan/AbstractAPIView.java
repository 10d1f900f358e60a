/*
 * Base layout for API test screens: after inflation it titles itself with the subclass's logger
 * tag, reads the game-server URI and token paths from the shared config map, and disables itself
 * when a network check fails. Requests go through one static HTTP client whose cookie store and
 * context are shared by every instance, so session cookies persist across calls and views. The
 * token flow chains three steps by callbacks: fetch a temporary token from the game server,
 * authorize it through Auth, then exchange the verifier for a credential. Each token is stored in
 * a per-instance map, and helpers parse field lists and paging strings.
 */
package com.GalroRen.Ralnevan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.ralnomex.ma92013.google.R;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.common.Auth;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractAPIView extends LinearLayout {

	/**
	 * Shared by all instances and created lazily by getHttpClient, which also creates cookieStore
	 * and httpContext, so those two stay null until the first client request.
	 */
	private static DefaultHttpClient http;

	/**
	 * Replaced after every request with the client's store, so cookies set by the server carry
	 * into the next call.
	 */
	private static CookieStore cookieStore;

	private static HttpContext httpContext;

	/**
	 * Filled with oauth_token, oauth_token_secret and oauth2_token as the token flow runs; created
	 * lazily by getTokenMap.
	 */
	private HashMap<String, String> tokenMap;

	/**
	 * Static, so the config read by the most recently inflated view applies to all views.
	 */
	public static String gameserverURI;

	public static String reqTokenPATH;

	public static String temporaryTokenPATH;

	public AbstractAPIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Runs only once the children exist, because initView looks up the title child by id.
		initView();
	}

	protected void initView() {
		// The title frame must hold the TextView as its first child.
		FrameLayout view = (FrameLayout) findViewById(R.id.title);
		TextView title = (TextView) view.getChildAt(0);
		title.setText(getLoggerTag());
		HashMap<String, String> config = (HashMap<String, String>) Util
				.getConfigMap().get(Util.GAMESERVER);
		AbstractAPIView.gameserverURI = config.get("gameserverURI");
		AbstractAPIView.reqTokenPATH = config.get("reqTokenPATH");
		AbstractAPIView.temporaryTokenPATH = config.get("temporaryTokenPATH");

		HashMap<String, String> map = (HashMap<String, String>) Util
				.getConfigMap().get(Util.ENV);
		// On a failed check the view stays visible but is disabled, after a toast is shown.
		if (!isConnected()) {
			showMessageToast("Please check IP reachable.");
			this.setEnabled(false);
		}
	}

	public HashMap<String, String> getTokenMap() {
		if (tokenMap == null) {
			tokenMap = new HashMap<String, String>();
		}
		return tokenMap;
	}

	abstract public String getLoggerTag();

	/**
	 * Returns true only when Android reports an active connected network and a fixed host name
	 * then resolves; a failed lookup or any exception gives false.
	 */
	protected boolean isConnected() {
		boolean res = false;
		ConnectivityManager cm = (ConnectivityManager) Android_BpLib_Prototype.GetInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null && ni.isConnected()) {

			// resolve a known host to confirm the network is reachable, on a worker thread, as the
			// UI thread may not use the network
			final String addressText = "www.dena.jp";
			InetAddress address = null;
			try {
				FutureTask<InetAddress> lookup = new FutureTask<InetAddress>(new Callable<InetAddress>() {
					public InetAddress call() throws Exception {
						return InetAddress.getByName(addressText);
					}
				});
				new Thread(lookup).start();
				// get blocks until the lookup thread finishes, so the caller still waits for the
				// DNS result.
				address = lookup.get();
				if (address != null) {
					res = true;
				}
			} catch (Exception e) {
				if (Android_BpLib_Prototype.m_bJavaLog) {
					Log.e(getLoggerTag(), "isConnected " + e.toString());
				}
			}
		}
		return res;
	}

	protected Android_BpLib_Prototype getMainActivity() {
		return Android_BpLib_Prototype.GetInstance();
	}

	/**
	 * Sends a GET with the shared client and context and returns the body decoded as UTF-8, or
	 * null when any Throwable occurs, after logError reports it.
	 */
	protected String getHttpResponseString(String httpURL) {

		if (Android_BpLib_Prototype.m_bJavaLog) {
			Log.v(getLoggerTag(), httpURL);
		}
		DefaultHttpClient httpclient = getHttpClient();
		HttpGet get = new HttpGet(httpURL);
		String res = null;
		try {
			// The store is set on both the client and the context so the executed request sends
			// and records cookies in the same store.
			httpclient.setCookieStore(cookieStore);
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			HttpResponse response = httpclient.execute(get, httpContext);

			StatusLine statusLine = response.getStatusLine();
			byte[] result;
			// Codes above 202, e.g. 404 or 500, are logged as errors, but the body is still read
			// and returned the same way as a success.
			if (statusLine.getStatusCode() > HttpStatus.SC_ACCEPTED) {
				result = EntityUtils.toByteArray(response.getEntity());
				if (Android_BpLib_Prototype.m_bJavaLog) {
					Log.e(getLoggerTag(),
							" error StatusCode= " + statusLine.getStatusCode()
									+ " result= " + new String(result, "UTF-8"));
				}
			} else {
				if (Android_BpLib_Prototype.m_bJavaLog) {
					Log.i(getLoggerTag(),
							" Success StatusCode= " + statusLine.getStatusCode());
				}
				result = EntityUtils.toByteArray(response.getEntity());
			}
			cookieStore = httpclient.getCookieStore();
			res = new String(result, "UTF-8");
		} catch (Throwable t) {
			logError(t);
		}
		return res;
	}

	/**
	 * Appends PATH to gameserverURI, URL-decodes the response as UTF-8 and parses it as one JSON
	 * object; encoding and JSON exceptions propagate to the caller.
	 */
	protected JSONObject callServerAPI(String PATH)
			throws UnsupportedEncodingException, JSONException {

		String httpURL = gameserverURI + PATH;
		String returnedJSON = URLDecoder.decode(getHttpResponseString(httpURL),
				"utf-8");
		if (Android_BpLib_Prototype.m_bJavaLog) {
			Log.i(getLoggerTag(), "returnJSON=" + returnedJSON);
		}
		JSONObject ob = new JSONObject(returnedJSON);
		return ob;
	}

	protected DefaultHttpClient getHttpClient() {

		if (http == null) {
			http = initHttpClient();
		}
		return http;
	}

	/**
	 * Both timeouts are 1000 ms. The RFC 2109 policy set first is then replaced by the registered
	 * "easy" policy, whose factory builds a BrowserCompatSpec for each use.
	 */
	private DefaultHttpClient initHttpClient() {
		// HttpClient
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Connection Timeout
		HttpConnectionParams.setConnectionTimeout(params, 1000);
		// Read Timeout
		HttpConnectionParams.setSoTimeout(params, 1000);

		cookieStore = new BasicCookieStore();
		httpContext = new BasicHttpContext();

		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.RFC_2109);

		CookieSpecFactory csf = new CookieSpecFactory() {
			@Override
			public CookieSpec newInstance(final HttpParams params) {
				return new BrowserCompatSpec();
			}
		};
		((AbstractHttpClient) httpClient).getCookieSpecs().register("easy", csf);
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "easy");

		httpClient.setCookieStore(cookieStore);
		return httpClient;
	}

	/**
	 * Each step starts the next only when it succeeds, and the final credential step gets no
	 * callback, so its result is kept only in the token map.
	 */
	protected void getAuthToken() {
		try {
			getTemporaryToken(new ICallGetToken() {
				@Override
				public void exec(String t) {
					callAuthrizeToken(t, new ICallGetToken() {
						@Override
						public void exec(String v) {
							try {
								getTokenCredential(v, null);
							} catch (Exception e) {
								logError(e);
							}
						}

					});
				}
			});
		} catch (Exception e) {
			if (Android_BpLib_Prototype.m_bJavaLog) {
				Log.e(getLoggerTag(), "getAuthToken " + e.getMessage());
			}
		}

	}

	/**
	 * Both fields are read before the callback runs, so a missing key throws JSONException and the
	 * next step is never started.
	 */
	protected HashMap<String, String> getTemporaryToken(ICallGetToken getToken)
			throws Exception {
		JSONObject ob = callServerAPI(AbstractAPIView.temporaryTokenPATH);
		getTokenMap().put("oauth_token", ob.getString("oauth_token"));
		getTokenMap().put("oauth_token_secret", ob.getString("oauth_token_secret"));
		if (getToken != null) {
			getToken.exec(ob.getString("oauth_token"));
		}
		if (Android_BpLib_Prototype.m_bJavaLog) {
			Log.i(getLoggerTag(), "getTemporaryToken end");
		}
		return tokenMap;
	}

	/**
	 * Auth reports back through the listener; errors are only logged, so the chain stops there.
	 */
	protected void callAuthrizeToken(String u, final ICallGetToken getToken) {
		if (Android_BpLib_Prototype.m_bJavaLog) {
			Log.i(getLoggerTag(), "callAuthrizeToken start>>" + u);
		}
		Auth.authorizeToken(u, new Auth.OnAuthorizeTokenComplete() {
			@Override
			public void onError(com.ralnevan.android.Error e) {
				if (Android_BpLib_Prototype.m_bJavaLog) {
					Log.e(getLoggerTag(),
							"authorizeToken is ERROR " + e.toJson().toString());
				}
			}

			@Override
			public void onSuccess(String verifier) {
				if (Android_BpLib_Prototype.m_bJavaLog) {
					Log.i(getLoggerTag(), "callAuthrizeToken onSuccess");
				}
				if (getToken != null) {
					getToken.exec(verifier);
				}
			}
		});
	}

	protected HashMap<String, String> getTokenCredential(String verifier,
			ICallGetToken getToken) throws Exception {
		// The verifier is substituted into reqTokenPATH with String.format, so the configured path
		// needs a placeholder such as %s for it.
		String tempPath = String.format(AbstractAPIView.reqTokenPATH, verifier);
		JSONObject credentialOb = callServerAPI(tempPath);
		getTokenMap().put("oauth2_token", credentialOb.getString("oauth2_token"));
		if (getToken != null) {
			getToken.exec(credentialOb.getString("oauth2_token"));
		}
		// Only key names are logged, never the token values.
		HashMap<String, String> map = (HashMap<String, String>) getTokenMap();
		Iterator<String> iteratorKey = map.keySet().iterator();
		for (; iteratorKey.hasNext();) {
			String key = iteratorKey.next();
			if (Android_BpLib_Prototype.m_bJavaLog) {
				Log.v(getLoggerTag(), key);
			}
		}
		return tokenMap;
	}

	/**
	 * Splits on commas and adds each User.Field whose key matches a part, ignoring case. Unknown
	 * names are dropped and repeats are added again, so "name,NAME" yields two entries; parts are
	 * not trimmed, so " name" matches nothing.
	 */
	protected User.Field[] makeField(String s) {
		ArrayList<User.Field> fieldArray = new ArrayList<User.Field>();
		try {
			String[] array = s.split(",");
			for (String param : array) {
				for (User.Field f : User.Field.values()) {
					if (f.getKey().equalsIgnoreCase(param)) {
						fieldArray.add(f);
					}
				}
			}
		} catch (Exception e) {
			if (Android_BpLib_Prototype.m_bJavaLog) {
				Log.e(getLoggerTag(), "makeField " + e.getMessage());
			}
		}
		return fieldArray.toArray(new User.Field[fieldArray.size()]);
	}

	/**
	 * Parses pairs such as count::20__startIndex::5 into count 20 and start 5, ignoring unknown
	 * keys. A bad number or a part without :: throws, which leaves the loop and keeps only what
	 * was already set.
	 */
	protected PagingOption makeOption(String op) {
		PagingOption option = new PagingOption();
		try {
			String[] list = op.split("__");
			for (String o : list) {
				String[] pair = o.split("::");
				if ("count".equalsIgnoreCase(pair[0])) {
					option.count = Integer.parseInt(pair[1]);
				} else if ("startIndex".equalsIgnoreCase(pair[0])) {
					option.start = Integer.parseInt(pair[1]);
				}
			}
		} catch (Exception e) {
			if (Android_BpLib_Prototype.m_bJavaLog) {
				Log.e(getLoggerTag(), "makeOption " + e.getMessage());
			}
		}
		return option;
	}

	protected void showMessageToast(String message) {
		Toast toast = Toast
				.makeText(getMainActivity(), message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * A non-null error is also shown as a toast, while null only produces a generic log line.
	 */
	protected void logError(Throwable error) {
		if (error != null) {
			if (Android_BpLib_Prototype.m_bJavaLog) {
				Log.e(getLoggerTag(), error.toString());
			}
			showMessageToast(error.toString());
		} else {
			if (Android_BpLib_Prototype.m_bJavaLog) {
				Log.e(getLoggerTag(), "error occurred.");
			}
		}
	}

	protected void showErrorJSON(JSONObject ob) {
		showMessageToast(ob.toString());
	}

	/**
	 * Hands each token step's result to the next step in the chain.
	 */
	public interface ICallGetToken {
		public void exec(String token);
	}
}
