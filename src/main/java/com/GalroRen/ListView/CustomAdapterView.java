/*
 * Builds one horizontal list row for a SuperStarKMusicCell. The left column holds a logo loaded
 * from the URL in the singer-name field. The right column shows the song name in bold above a star
 * image read from the app's files directory. Everything is created in the constructor, so each row
 * is a fresh view.
 */
package com.GalroRen.ListView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalreTo.MainActivity.MainActivity;
import com.ralnomex.ma92013.google.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class CustomAdapterView extends LinearLayout{

	public CustomAdapterView(Context context, SuperStarKMusicCell device) {
		super(context);

		// The view id is group times id; for example, group 2 and id 3 give 6.
		this.setId(device.getMusicGruop() * device.getMusicID());
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.LEFT);
		this.setPadding(0, 6, 0, 6);

		/**
		 * Image(pic)를 보여준다.
		 */
		LinearLayout PanelV = new LinearLayout(context);
		PanelV.setOrientation(LinearLayout.VERTICAL);
		PanelV.setGravity(Gravity.LEFT);
		LayoutParams Params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Params.setMargins(6, 0, 6, 0);

		ImageView ivLogo = new ImageView(context);
		try {
			// The singer-name text is parsed as a URL and its stream decoded into the logo; a
			// malformed URL or a failed read falls back to R.drawable.icon instead.
			URL url = new URL(device.getSingerName());
			try {
				InputStream in = url.openStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					// Closing in finally releases the stream even when decoding throws.
					in.close();
				}
				ivLogo.setImageBitmap(bitmap);
			} catch (IOException e) {
				if(MainActivity.m_bJavaLog) Log.i("URL Stream Fail", "URL Stream Fail");
				ivLogo.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon));
			}
		} catch (MalformedURLException e) {
			if(MainActivity.m_bJavaLog) Log.i("wrong URL", "wrong URL");
			ivLogo.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon));
		}

		PanelV.addView(ivLogo);
		this.addView(PanelV, Params);

		// songName + level star VerticalPanel
		LayoutParams Params1 = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		LinearLayout PanelV2 = new LinearLayout(context);
		PanelV2.setOrientation(LinearLayout.VERTICAL);

		TextView textName = new TextView(context);
		textName.setTextSize(16);
		textName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textName.setText(device.getSongName());
		textName.setGravity(Gravity.CENTER);
		PanelV2.addView(textName);

		ImageView musicLevelStar = new ImageView(context);
		// The star text names a file under /data/data/<package>/files; decodeFile returns null
		// when that file is missing or unreadable, which leaves the star view empty.
		Bitmap starImage = BitmapFactory.decodeFile("/data/data/"
				+ context.getPackageName() + File.separator + "files"
				+ File.separator + device.getStarNum());
		musicLevelStar.setImageBitmap(starImage);
		PanelV2.addView(musicLevelStar);

		this.addView(PanelV2, Params1);
	}

}
