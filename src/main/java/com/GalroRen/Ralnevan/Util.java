/*
 * Loads a JSON raw resource into a static map of sections. Each top-level key maps to a string map
 * of its fields, except the bank inventory section, which becomes an ItemData. loadConfigMap
 * stores the context and loads at once; getConfigMap loads on demand with the stored context only
 * while the map is null, so loadConfigMap must run first.
 */
package com.GalroRen.Ralnevan;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.ralnomex.ma92013.google.R;
import com.ralnevan.android.bank.ItemData;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Util {
	public static final String GAMESERVER = "GameServer";
	public static final String ENV = "enviroment";
	public static final String PEOPLE = "People";
	public static final String APPDATA = "Appdata";
	public static final String BLACKLIST = "Blacklist";
	public static final String PROFANITY = "Profanity";
	public static final String TEXTDATA = "Textdata";
	public static final String BANK_INVENTORY = "BankInventory";
	private static HashMap<String, Object> map;
	private static Context context;

	private Util() {
	}

	/**
	 * A missing telephony service or a null software version counts as an emulator.
	 */
	public static boolean isEmulator(Activity a) {
		boolean res = false;
		TelephonyManager tm = (TelephonyManager) a
				.getSystemService(Context.TELEPHONY_SERVICE);
		String devId = null;
		if (tm != null) {
			devId = tm.getDeviceSoftwareVersion();
		}
		res = (devId == null);
		return res;
	}

	public static void loadConfigMap(Context activity) {
		context = activity;
		examineJSONFile(context);
	}

	public static HashMap<String, Object> getConfigMap() {
		if (map == null) {
			examineJSONFile(context);
		}
		return map;
	}

	static void examineJSONFile(Context context) {
		String message = null;
		InputStream is = null;
		try {
			if (context == null) {
				if (Android_BpLib_Prototype.m_bJavaLog) {
					Log.i("Const", "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRR call ");
				}
			}
			// The map is replaced before parsing, so after a failure it stays non-null and partly
			// filled, and getConfigMap does not reload it.
			Util.map = new HashMap<String, Object>();
			is = context.getResources().openRawResource(R.raw.test_data);
			// The buffer is sized from available() and read until full or end of stream; off
			// counts the bytes actually read, so the string uses only those.
			byte[] buffer = new byte[is.available()];
			int off = 0;
			int n;
			while (off < buffer.length
					&& (n = is.read(buffer, off, buffer.length - off)) != -1)
				off += n;
			String jsontext = new String(buffer, 0, off);
			JSONObject post = new JSONObject(jsontext);
			Iterator<?> postI = post.keys();
			while (postI.hasNext()) {
				String key = (String) postI.next();
				// Every top-level value must be a JSON object; otherwise getJSONObject throws and
				// loading stops at that key.
				JSONObject param = post.getJSONObject(key);
				if (key.equals(Util.BANK_INVENTORY)) {
					ItemData billitem = new ItemData();
					billitem.setFromJson(param);
					Util.map.put(key, billitem);

				} else {
					HashMap<String, String> temp = new HashMap<String, String>();
					Iterator<?> paramI = param.keys();
					while (paramI.hasNext()) {
						String paramKey = (String) paramI.next();
						temp.put(paramKey, param.getString(paramKey));
					}
					Util.map.put(key, temp);
				}
			}
		} catch (Exception je) {
			// Any failure, including a missing resource, ends in this logged message and a toast.
			message = "JSON File(/res/raw/test_data.txt) is Illegal "
					+ je.getMessage();
			if (Android_BpLib_Prototype.m_bJavaLog) {
				Log.i("Util Configmap", message);
			}
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
