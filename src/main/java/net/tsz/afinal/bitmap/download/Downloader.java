/*
 * One-method contract: the whole body comes back at once as bytes, with nothing streamed.
 */
package net.tsz.afinal.bitmap.download;

/**
 * 按 url 取得内容，失败时返回 null
 */
public interface Downloader {
	byte[] download(String url);
}
