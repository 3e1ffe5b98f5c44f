/*
 * Callback given the file path of a PDF once its loading has finished.
 */
package cn.com.pritalor.digital.internet;

/**
 * PDF加载完成后的接口
 */
public interface PdfLoader {
    void loadFinish(String path);
}
