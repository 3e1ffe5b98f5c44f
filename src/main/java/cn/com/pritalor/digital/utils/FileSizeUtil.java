/*
 * Sums file lengths recursively, so a folder counts every nested file; a folder whose listFiles
 * returns null adds 0.
 */
package cn.com.pritalor.digital.utils;

import java.io.File;

public class FileSizeUtil {
	/**
	 * Size of a file, or of everything below a folder, in megabytes; 0 for a missing path.
	 */
	public static double getAutoFileOrFilesSize(String filePath) {
		// Example: 1572864 bytes gives 1.5.
		return getSize(new File(filePath)) / 1024.0 / 1024.0;
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
