package com.bravidor.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Lazily created single instance. prefs is cached from the Context passed on first use, and later
 * Context arguments are ignored.
 */
public class SharePreferenceUtil {

	private static SharePreferenceUtil instance;

	public static String lastError = null;
	private SharedPreferences prefs;

	private SharePreferenceUtil() {
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		if (prefs == null)
			prefs = getPrefs(context);
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * 获取应用的偏好对象
	 * 
	 * @param context
	 * @return
	 */
	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("prj_base", Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key) {
		if (prefs == null)
			prefs = getPrefs(context);
		// A missing key returns null here. The "" default applies only when key is null.
		if (key != null) {
			return prefs.getString(key, null);
		}
		return prefs.getString(key, "");
	}

	public static SharePreferenceUtil getInstance() {
		if (instance == null) {
			instance = new SharePreferenceUtil();
		}
		return instance;
	}

	/**
	 * 
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	public static File getCacheFile(Context context, String uniqueName) {
		String cachePath ;
		// The internal cache dir is used only when external storage is not mounted and is
		// removable. Every other case uses the external cache dir.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.isExternalStorageRemovable()) {
			cachePath = context.getCacheDir().getPath();
		} else {
			cachePath = context.getExternalCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * 对复杂对象保存，例如List
	 * 
	 * @param context
	 * @param key
	 * @param object
	 */
	public void putObject(Context context, String key, Object object) {
		if (prefs == null)
			prefs = getPrefs(context);
		// If serialization fails, nothing is committed and any earlier value stays.
		String objectVal = "";
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			byte[] buf = baos.toByteArray();
			objectVal = Base64.encodeToString(buf, Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, objectVal);
		// commit writes synchronously and blocks the calling thread until the value is saved.
		edit.commit();
	}

	/**
	 * 保存布尔值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public void putBoolean(Context context, String key, boolean value) {
		if (prefs == null)
			prefs = getPrefs(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * 对复杂对象获取，例如List
	 * 
	 * @param context
	 * @param key
	 *            保存的key
	 * @return
	 */
	public Object getObject(Context context, String key) {
		if (prefs == null)
			prefs = getPrefs(context);
		Object obj = null;
		try {
			// A missing or empty value returns null without touching lastError.
			String wordBase64 = prefs.getString(key, "");
			if (!TextUtils.isEmpty(wordBase64)) {
				byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				obj = ois.readObject();
			}
		} catch (Exception e) {
			// Any decode or deserialization failure deletes the stored value, so later reads
			// return null without retrying. lastError keeps the message.
			remove(context, key);
			lastError = e.toString();
			Log.e("SharePreferenceUtil", e.toString());
		}
		return obj;
	}

	/**
	 * 删除指定的key
	 * 
	 * @param context
	 * @param key
	 */
	public void remove(Context context, String key) {
		if (prefs == null)
			prefs = getPrefs(context);
		if (prefs.contains(key))
			prefs.edit().remove(key).commit();
	}

}
