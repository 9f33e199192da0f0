/*
 * Wraps a response envelope: the JSON constructor reads code, msg and data, keeping data as a raw
 * string, and parseData later turns that string into a typed object with the shared Gson instance.
 */
package com.bravidor.app.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {

	public static Gson sGson = new Gson();

	public int code;
	public String message;
	public String data;
	public Object parsedData;

	public ResponseData() {
	}

	/**
	 * getInt and getString throw JSONException when any of the three keys is missing, so a partial
	 * envelope produces no object.
	 */
	public ResponseData(JSONObject json) throws JSONException {
		code = json.getInt("code");
		message = json.getString("msg");
		data = json.getString("data");
	}

	/**
	 * On success the result is also cached in parsedData; any failure is printed and null is
	 * returned, leaving parsedData at its earlier value.
	 */
	public <T> T parseData(Class<T> clss) {
		T parsed = null;
		try {
			parsed = sGson.fromJson(data, clss);
			parsedData = parsed;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parsed;
	}
}
