/*
 * The private constructor makes create the only way to get one; every call returns a new instance.
 */
package net.tsz.afinal.file;

import android.content.Context;

/**
 * 文件工具的实例，由 FinalFileTools 创建后交给 TodayImgAdapter 持有
 */
public class FinalFile {

	private FinalFile() {
	}

	public static FinalFile create(Context context) {
		return new FinalFile();
	}
}
