/*
 * Signs a parameter map: names are sorted and joined with their values between two copies of a
 * secret. The SHA-1 digest of that text is returned as uppercase hex.
 */
package com.bravidor.app.utils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignUtil {
	private static String charset = "UTF-8";

	public static String sign(Map<String, String> paramMap,
			String appSecret) {
		return sign(paramMap, null, appSecret);
	}

	/**
	 * 按参数名排序后拼接 secret + (名+值)... + secret，取 SHA-1 的大写十六进制作为签名。
	 */
	public static String sign(Map<String, String> paramMap,
			List<String> ignoredParamNames, String appSecret) {
		try {
			StringBuilder builder = new StringBuilder();
			// Names are copied, so removing the ignored ones leaves the caller's map untouched.
			List<String> paramNames = new ArrayList<String>(paramMap.size());
			paramNames.addAll(paramMap.keySet());

			if ((ignoredParamNames != null) && (ignoredParamNames.size() > 0)) {
				paramNames.removeAll(ignoredParamNames);
			}
			// Sorting follows String natural order, so uppercase names come before lowercase ones.
			Collections.sort(paramNames);
			builder.append(appSecret);

			Iterator<?> iterator = paramNames.iterator();
			while (iterator.hasNext()) {
				String str = (String) iterator.next();

				builder.append(str);
				// For the map {b=2, a=1} and secret s the signed text is sa1b2s; a null value is
				// appended as the text null.
				builder.append(paramMap.get(str));
			}

			builder.append(appSecret);

			return bytesToHex(sha1(builder.toString()));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String bytesToHex(byte[] bytes) {

		StringBuilder str = new StringBuilder();

		for (int n = 0; n < bytes.length; n++)   {
			// Masking with 0xFF makes byte -1 give FF rather than a negative value. Single digits
			// are zero-padded, so byte 10 gives 0A and a 20-byte digest gives 40 characters.
			String hex = (Integer.toHexString(bytes[n] & 0XFF));
			if (hex.length() == 1) {
				str.append("0");
			}

			str.append(hex.toUpperCase());
		}

		return str.toString();

	}

	private static byte[] sha1(String stringToSign) throws IOException {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");

			return digest.digest(stringToSign.getBytes(charset));
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage());
		}
	}
}
