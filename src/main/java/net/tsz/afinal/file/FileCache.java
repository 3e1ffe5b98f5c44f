package net.tsz.afinal.file;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import net.tsz.afinal.FinalBitmapTools;

import java.io.File;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

/**
 * Renders the first page of a PDF already stored in the local PDF directory into a bitmap of the
 * requested size.
 */
public class FileCache {
    /**
     * Static, so rendering is serialized across all instances, not just per object.
     */
    private static final Object lock = new Object();

    private PdfContext pdf_conext = new PdfContext();

    /**
     * Returns null when no stored file matches the URL's last segment, or when rendering the page
     * throws.
     */
    public Bitmap pdfToBitmap(String url, int widthPixels, int heightPixels) {
        PdfDocument pdfDocument = null;
        PdfPage vuPage = null;
        String path;
        synchronized (lock) {
            long time = System.currentTimeMillis();
            String path2 = read(url);
            if (path2 == null) {
                return null;
            }
            path = path2;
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
                // Unit rectangle (0,0)-(1,1). A new RectF is all zeros, so only right and bottom
                // need setting.
                rf.right = 1.0f;
                rf.bottom = 1.0f;
                Log.d("pdf", "parsing--->rending");
                if (vuPage.isDecoding()) {
                    vuPage.waitForDecode();
                }
                bitmap = vuPage.renderBitmap(widthPixels, heightPixels, rf);
                Log.d("pdf", "parsing--->rending--end");
                Log.d("tag", "vuPageram--final--file--3--error>" + Runtime.getRuntime().totalMemory() + "--");
            } catch (Exception e2) {
                Log.e("tag", "vuPageram--final--file--3--error>" + Runtime.getRuntime().totalMemory() + "--" + e2.toString());
                Log.e("pdf", "parsing--->rending--" + e2);
                e2.printStackTrace();
            } finally {
                // The page is freed before its document, on success and failure alike. The
                // returned bitmap is kept.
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
     * Gives a path only on an exact name match. The directory path is joined without adding a
     * separator, so it must end with one.
     */
    private String read(String url) {
        String temp;
        String pdf_name = getFileName(url);
        File f = new File(FinalBitmapTools.getPdfPath());
        String[] temp2 = f.list();
        int i = 0;
        while (i < temp2.length) {
            if (pdf_name.equals(temp2[i])) {
                temp = FinalBitmapTools.getPdfPath() + pdf_name;
                return temp;
            }
            i++;
        }
        temp = null;
        return temp;
    }

    /**
     * Takes the text after the last '/': "a/b/c.pdf" gives "c.pdf". split drops a trailing empty
     * piece, so "a/b/" gives "b".
     */
    private String getFileName(String url) {
        String[] temps = url.split("/");
        return temps[temps.length - 1];
    }
}
