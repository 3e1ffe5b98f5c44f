/*
 * Provides static helpers for files on external storage: a fresh FinalFile per call, the pdf and
 * pdfdownload folders under the app's storage folder, and removal of stale files from the pdf
 * folder. Each folder getter creates any missing level before returning its path, so callers can
 * write into it right away. clearFile goes through getPdfPath, so it also creates that folder when
 * missing.
 */
package net.tsz.afinal;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import net.tsz.afinal.file.FinalFile;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class FinalFileTools {

	/**
	 * Every call creates a new FinalFile; nothing is cached.
	 */
	public static FinalFile getInstance(Context ctx) {
		return initFinalFile(FinalFile.create(ctx));
	}

	/**
	 * 获取FinalFile操作工具类
	 * 
	 * @param finalFile
	 * @return FinalFile
	 */
	private static FinalFile initFinalFile(FinalFile finalFile) {
		int maxMemory = 16 * 1024 * 1024;
		int size = (int) (0.75 * maxMemory);
		return finalFile;
	}

	/**
	 * Builds the same folder as FinalBitmapTools.getPdfPath, creating both levels if needed.
	 */
	public static String getPdfPath() {
		Log.d("tag", "path--->" + Environment.getExternalStorageDirectory());
		File temp = new File(Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital");
		if (!temp.exists()) {
			temp.mkdir();
		}
		temp = new File(Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/pdf/");
		if (!temp.exists()) {
			temp.mkdir();
		}
		return Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/pdf/";
	}

	/**
	 * Same steps as getPdfPath but for "pdfdownload". DownTest checks for that segment to choose a
	 * path getter.
	 */
	public static String getPdfDownloadPath() {
		Log.d("tag", "path--->" + Environment.getExternalStorageDirectory());
		File temp = new File(Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital");
		if (!temp.exists()) {
			temp.mkdir();
		}
		temp = new File(Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/pdfdownload/");
		if (!temp.exists()) {
			temp.mkdir();
		}
		return Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/pdfdownload/";
	}

	/**
	 * 清理 大于days 的缓存数据
	 * 
	 * @param days
	 */
	public static void clearFile(int days) {

		File path = new File(getPdfPath());
		Date dNow = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dNow);
		// The cutoff is now minus days; with days = 7, a file last modified eight days ago falls
		// before it and is deleted.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		Date dBefore = new Date(calendar.getTimeInMillis());
		if (path.exists()) {
			for (File file : path.listFiles()) {
				Date d = new Date(file.lastModified());
				// The comparison is strict, so a file modified exactly at the cutoff stays. Only
				// direct children of the pdf folder are checked, not pdfdownload.
				if (dBefore.after(d)) {
					file.delete();
				}
			}
		}

	}

	public static void clearMemory() {
	}

}
