/*
 * Stand-in for com.artifex.mupdfdemo.MuPDFActivity, which no registry serves: the high-definition
 * page view TodayImgAdapter starts inside a page (extra "url": the page's PDF; "position" and
 * "type" are not needed here). It gets the file through DownTest.LoadFile and shows its first page
 * as the vudroid stand-in renders it; the real viewer (zoom, paging, real drawing) is not rebuilt.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.pritalor.digital.internet.PdfLoader;

import net.tsz.afinal.DownTest;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

public class MuPDFActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		DownTest.getInstance().LoadFile(getIntent().getStringExtra("url"), new PdfLoader() {
			@Override
			public void loadFinish(String path) {
				show(path);
			}
		});
	}

	/** path is null when the download failed. */
	private void show(String path) {
		DisplayMetrics screen = getResources().getDisplayMetrics();
		Bitmap page = path == null ? null : render(path, screen.widthPixels, screen.heightPixels);
		if (page == null) {
			TextView text = new TextView(this);
			text.setGravity(Gravity.CENTER);
			text.setText("高清页面加载失败");
			setContentView(text);
		} else {
			ImageView image = new ImageView(this);
			image.setImageBitmap(page);
			setContentView(image);
		}
	}

	/**
	 * The first page as FileCache renders it, from any folder (FileCache looks in the pdf folder only;
	 * LoadFile may hand back a file of pdfdownload), or null when the file can't be read.
	 */
	private static Bitmap render(String path, int width, int height) {
		PdfDocument document = new PdfContext().openDocument(path);
		try {
			PdfPage page = document.getPage(0);
			Bitmap bitmap = page.renderBitmap(width, height, new RectF(0, 0, 1, 1));
			page.recycle();
			return bitmap;
		} catch (RuntimeException e) {
			return null;
		} finally {
			document.recycle();
		}
	}
}
