package com.ixvotec.tile2.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

public class Permission {

	private final static String pref_user = "t";

	public static void draw(Context context, String str) {
		SharedPreferences userpref = context.getSharedPreferences(pref_user, 0);
		SharedPreferences.Editor usereditor = userpref.edit();
		// первые три символа пропускаем, дальше base64 с полями через ';'
		str = str.substring(3, str.length());
		String q = new String(Base64.decode(str, Base64.DEFAULT));
		String perm[] = q.split(";");
		// Needs four fields; field 0 is unused.
		int k = Integer.valueOf(perm[1]);
		int g = Integer.valueOf(perm[2]);

		int K = userpref.getInt("k", 0);
		int G = userpref.getInt("g", 0);
		if (K < k) {
			K++;
			usereditor.putInt("k", K);
			usereditor.apply();
		}
		//не пора ли нарисовать?
		if (userpref.getInt("k", 0) == k && G < g) {
			G++;
			usereditor.putInt("g", G);
			usereditor.apply();

			//тут рисуем
			Toast.makeText(context, perm[3], Toast.LENGTH_LONG).show();
		}


	}


}
