/*
 * Stand-in for org.vudroid.pdfdroid.codec.PdfContext, which no registry serves: opens a stored
 * PDF file. The renderer is not rebuilt (see PdfPage).
 */
package org.vudroid.pdfdroid.codec;

public class PdfContext {
	/**
	 * Never throws, since FileCache calls it outside its try: a file that can't be read (or is no
	 * PDF) gives a document without pages, whose getPage throws.
	 */
	public PdfDocument openDocument(String path) {
		return new PdfDocument(path);
	}
}
