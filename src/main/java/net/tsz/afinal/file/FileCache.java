/*
 * Renders the first page of a PDF already on disk into a Bitmap of the requested size. The URL is
 * reduced to its last path segment, which read looks up in the FinalBitmapTools PDF directory. The
 * file is opened through the shared PdfContext, page 0 is rendered, and the page and document are
 * recycled in finally. A static lock lets only one render run at a time across all instances.
 */
package net.tsz.afinal.file;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import net.tsz.afinal.FinalBitmapTools;

import java.io.File;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

public class FileCache {
    private static final Object lock = new Object();

    private PdfContext pdf_conext = new PdfContext();

    public Bitmap pdfToBitmap(String url, int widthPixels, int heightPixels) {
        PdfDocument pdfDocument = null;
        PdfPage vuPage = null;
        String path;
        synchronized (lock) {
            long time = System.currentTimeMillis();
            path = read(url);
            // A file not yet in the directory yields null without opening anything.
            if (path == null) {
                return null;
            }
            Bitmap bitmap = null;
            Log.d("tag", "vuPageram--final--file--3--1>" + path);
            pdfDocument = pdf_conext.openDocument(path);
            Log.d("tag", "count-->" + pdfDocument.getPageCount() + "d--size");
            Log.d("tag", "vuPageRuntimeram--final--file--3--2>" + Runtime.getRuntime().totalMemory() + "--");
            try {
                vuPage = pdfDocument.getPage(0);
                Log.d("tag", "vuPage-->" + vuPage.getHeight() + "width:" + vuPage.getWidth());
                Log.d("tag", "vuPageram--final--file-/-3--2---00>" + Runtime.getRuntime().totalMemory() + "--");
                Log.d("tag", "image---check--read-pdf--开始解析>" + time);
                RectF rf = new RectF();
                Log.d("tag", "ram--final--file--3--2---011>" + Runtime.getRuntime().totalMemory() + "--");
                // Left and top keep RectF's default 0, so renderBitmap gets the unit rectangle as
                // its bounds.
                rf.right = 1.0f;
                rf.bottom = 1.0f;
                Log.d("pdf", "parsing--->rending");
                if (vuPage.isDecoding()) {
                    vuPage.waitForDecode();
                }
                bitmap = vuPage.renderBitmap(widthPixels, heightPixels, rf);
                Log.d("pdf", "parsing--->rending--end");
                Log.d("tag", "vuPageram--final--file--3--error>" + Runtime.getRuntime().totalMemory() + "--");
            } catch (Exception e) {
                Log.e("tag", "vuPageram--final--file--3--error>" + Runtime.getRuntime().totalMemory() + "--" + e.toString());
                Log.e("pdf", "parsing--->rending--" + e);
                e.printStackTrace();
            } finally {
                // Page and document are freed whether or not rendering threw; the returned bitmap
                // is not recycled.
                if (vuPage != null) {
                    vuPage.recycle();
                }
                if (pdfDocument != null) {
                    pdfDocument.recycle();
                }
            }
            System.gc();
            Log.d("tag", "vuPageram--final--file--3--r4>" + Runtime.getRuntime().totalMemory() + "--" + bitmap);
            Log.d("tag", "start-end->" + (System.currentTimeMillis() - time));
            Log.d("tag", "image---check--read-pdf--解析-over>" + (System.currentTimeMillis() - time));
            return bitmap;
        }
    }

    /**
     * Scans the directory listing for an exact name match. It returns the directory path
     * concatenated directly with the name, so that path must end with a separator.
     */
    private String read(String url) {
        String pdf_name = getFileName(url);
        File f = new File(FinalBitmapTools.getPdfPath());
        String[] names = f.list();
        int i = 0;
        while (i < names.length) {
            if (pdf_name.equals(names[i])) {
                return FinalBitmapTools.getPdfPath() + pdf_name;
            }
            i++;
        }
        return null;
    }

    private String getFileName(String url) {
        // split drops trailing empty strings, so a URL ending in /docs/a.pdf gives a.pdf and one
        // ending in /docs/ gives docs.
        String[] temps = url.split("/");
        return temps[temps.length - 1];
    }
}
