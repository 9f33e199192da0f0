/*
 * Writes debug and error messages to Logcat while a global flag is on. Error messages are also
 * appended to a file under external storage.
 */
package com.bravidor.app.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 日志管理工具<br/>
 * 输出日志到 Logcat，错误信息同时追加写入外部存储中的日志文件。<br/>
 */
public class DLog {
	/**
	 * Shared by all callers and on by default; turning it off stops both Logcat output and file
	 * writes.
	 */
	private static boolean enabled = true;

	/**
	 * 写入文件
	 * 
	 * @param log
	 *            日志信息<br/>
	 * 
	 */
	
	private static void writeToFile(String log) {
		// Each message is appended as raw bytes with no separator or newline. Any failure to
		// create the folder, the file or the stream is printed and otherwise ignored.
		try {
			/** 创建文件夹 */
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/DHF/Cache/TmpFile/LOG");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			/** 创建文件 */
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/DHF/Cache/TmpFile/LOG/Log.txt");
			
			if (!file.exists()) {
				file.createNewFile();
			}
			// The true flag opens the file in append mode, so earlier entries are kept.
			FileOutputStream outputStream = new FileOutputStream(file, true);
			/** 写入消息 */
			outputStream.write(log.getBytes());
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 普通调试信息
	 * 
	 * @param tag
	 *            日志来源<br/>
	 * @param message
	 *            日志内容<br/>
	 * 
	 */
	public static void debug(String tag, String message) {
		if (enabled)
			Log.d("DUODUO", tag + " :" + message);
	}

	public static void setEnabled(boolean enabled) {
		DLog.enabled = enabled;
	}

	/**
	 * 只可用在开发调试使用，主要用于显示接口连接报错信息<br/>
	 * 
	 * @param tag
	 *            日志来源<br/>
	 * @param errorInfo
	 *            错误信息<br/>
	 * 
	 */
	public static void error(String tag, String errorInfo) {
		if (enabled) {
			Log.e("-----" + tag, "------" + errorInfo);
			writeToFile(errorInfo);
		}
	}

}
