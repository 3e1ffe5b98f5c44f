/*
 * Whole-file text helpers. readString collects the file in 4 KB reads and decodes it once with the
 * given charset. writeString encodes the text and writes it in one call. Both log and swallow
 * IOException, so callers see only an empty string or a file that was not written.
 */
package cn.com.pritalor.digital.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文本文件读写（网络请求结果的本地缓存）
 */
public class FileUtils {

	/** 读取整个文件，文件不存在或读取失败时返回空串（解析时同没有缓存） */
	public static String readString(String path, String charset) {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so it also gives the empty string.
			return new String(out.toByteArray(), charset);
		} catch (IOException e) {
			Log.e("tag", "readString--" + path + " : " + e);
			return "";
		} finally {
			close(in);
		}
	}

	/** 写入文本（覆盖原文件），需要时创建上级目录；失败只记录日志 */
	public static void writeString(String path, String text, String charset) {
		File file = new File(path);
		// A bare file name has no parent, so no folder is made.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes(charset));
		} catch (IOException e) {
			Log.e("tag", "writeString--" + path + " : " + e);
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
