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
			String Appsecret) {
		return sign(paramMap, null, Appsecret);
	}

	/**
	 * 按参数名排序后拼接 secret + (名+值)... + secret，取 SHA-1 的大写十六进制作为签名。
	 */
	public static String sign(Map<String, String> paramMap,
			List<String> ignoredParamNames, String Appsecret) {
		try {
			StringBuilder localStringBuilder = new StringBuilder();
			List<String> localArrayList = new ArrayList<String>(paramMap.size());
			localArrayList.addAll(paramMap.keySet());

			if ((ignoredParamNames != null) && (ignoredParamNames.size() > 0)) {
				localArrayList.removeAll(ignoredParamNames);
			}
			Collections.sort(localArrayList);
			localStringBuilder.append(Appsecret);

			Iterator<?> localIterator = localArrayList.iterator();
			while (localIterator.hasNext()) {
				String str = (String) localIterator.next();

				localStringBuilder.append(str);
				localStringBuilder.append((String) paramMap.get(str));
			}

			localStringBuilder.append(Appsecret);

			return bytesToHex(sha1(localStringBuilder.toString()));
		} catch (IOException localIOException) {
			throw new RuntimeException(localIOException);
		}
	}

	private static String bytesToHex(byte[] bytes) {

		StringBuilder str = new StringBuilder();

		for (int n = 0; n < bytes.length; n++)   {
			String stmp = (Integer.toHexString(bytes[n] & 0XFF));
			if (stmp.length() == 1) {
				str.append("0");
			}

			str.append(stmp.toUpperCase());
		}

		return str.toString();

	}

	private static byte[] sha1(String stringToSign) throws IOException {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");

			byte[] bytes = digest.digest(stringToSign.getBytes(charset));

			return bytes;
		} catch (GeneralSecurityException localGeneralSecurityException) {
			throw new IOException(localGeneralSecurityException.getMessage());
		}
	}
}
