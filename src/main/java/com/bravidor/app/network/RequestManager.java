/*
 * Holds one process-wide Volley RequestQueue that init must create before any call to
 * getRequestQueue. init builds an Apache-style HttpClient with HTTP and HTTPS schemes, wraps it in
 * ExtHttpClientStack and hands it to Volley. HTTPS sockets come from a nested SSLSocketFactory
 * subclass that delegates to a TLS SSLContext set up with the platform's default managers.
 */
package com.bravidor.app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravidor.app.network.toolbox.ExtHttpClientStack;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import khandroid.ext.apache.http.HttpVersion;
import khandroid.ext.apache.http.client.HttpClient;
import khandroid.ext.apache.http.conn.scheme.PlainSocketFactory;
import khandroid.ext.apache.http.conn.scheme.Scheme;
import khandroid.ext.apache.http.conn.scheme.SchemeRegistry;
import khandroid.ext.apache.http.conn.ssl.SSLSocketFactory;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import khandroid.ext.apache.http.params.BasicHttpParams;
import khandroid.ext.apache.http.params.HttpProtocolParams;

public class RequestManager {

	private static RequestQueue requestQueue;

	public static RequestQueue getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			// A call before init fails at once instead of returning null.
			throw new IllegalStateException("Not initialized");
		}
	}

	/**
	 * 传入应用程序的Context，如果把当前的Activity类的Context当作参数传递，可能会存在内存泄露的隐患。
	 */
	public static void init(Context context) {
		// Each call replaces the stored queue; any earlier queue is not stopped here.
		requestQueue = Volley.newRequestQueue(context, new ExtHttpClientStack(
				createHttpClient()));
	}

	private static HttpClient createHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading from a null stream creates an empty key store, which only satisfies the
			// parent constructor, because the overridden createSocket methods take their sockets
			// from sslContext.
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			//SchemeRegistry: 用来将HTTP和HTTPS方案的概念绑定到相应socket工厂上去
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// Only these two schemes are registered, on ports 80 and 443; URLs that give an
			// explicit port use that port instead.
			registry.register(new Scheme("https", sf, 443));
			//ThreadSafeClientConnManager：线程安全的多线程客户机连接管理器
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Any setup failure falls back to a DefaultHttpClient with the library's default
			// settings, and the exception is not logged.
			return new DefaultHttpClient();
		}
	}

	private static class SSLSocketFactoryEx extends SSLSocketFactory {

		/**
		 * The field initializer runs before the constructor body, so sslContext already exists
		 * when init is called; if TLS is unavailable, getInstance throws NoSuchAlgorithmException,
		 * which the constructor declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");
		/**
		 * Constructor for SSLSocketFactoryEx
		 */
		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			// This layered variant wraps an already-connected socket, such as one opened through a
			// proxy, in TLS for the given host and port.
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}
	}
}
