/*
 * Stand-in for org.vudroid.pdfdroid.codec.PdfDocument, which no registry serves: a PDF file read
 * as text, with as many pages as it has "/Type /Page" objects (at least one) and every page as
 * big as the first simple /MediaBox says (612 x 792 without one).
 */
package org.vudroid.pdfdroid.codec;

import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDocument {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final String NUM = "\\s*(-?[\\d.]+)";
	private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUM + NUM + NUM + NUM + "\\s*\\]");

	/** The file as ISO-8859-1 text; null when it can't be read, is no PDF, or after recycle. */
	private String text;

	PdfDocument(String path) {
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			byte[] bytes = new byte[(int) file.length()];
			file.readFully(bytes);
			file.close();
			String content = new String(bytes, "ISO-8859-1");
			text = content.startsWith("%PDF") ? content : null;
		} catch (Exception e) {
			text = null;
		}
	}

	/** 0 for a file that can't be read. */
	public int getPageCount() {
		if (text == null) {
			return 0;
		}
		int count = 0;
		for (Matcher m = PAGE.matcher(text); m.find(); ) {
			count++;
		}
		return Math.max(count, 1);
	}

	public PdfPage getPage(int index) {
		if (index < 0 || index >= getPageCount()) {
			throw new IndexOutOfBoundsException("no page " + index);
		}
		Matcher box = MEDIA_BOX.matcher(text);
		if (box.find()) {
			try {
				return new PdfPage(side(box, 1, 3), side(box, 2, 4));
			} catch (NumberFormatException e) {
				// e.g. "1.2.3": use the default size
			}
		}
		return new PdfPage(612, 792);
	}

	private static int side(Matcher box, int from, int to) {
		return Math.round(Math.abs(Float.parseFloat(box.group(to)) - Float.parseFloat(box.group(from))));
	}

	public void recycle() {
		text = null;
	}
}
