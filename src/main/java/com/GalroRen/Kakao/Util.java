/*
 * Shows a short toast or a plain message dialog for an activity, posting the work through
 * runOnUiThread so callers on any thread can use either method.
 */
package com.GalroRen.Kakao;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

public class Util {

	// 토스트 메시지
	public static void toast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(activity.getApplicationContext(),
						msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	// Alert 메시지
	public static void alert(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(msg).show();
			}
		});
	}

}
