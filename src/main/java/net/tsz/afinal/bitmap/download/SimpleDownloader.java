/*
 * Fetches resources by URL or path, either into memory as byte arrays or onto disk as files.
 * download sends strings starting with http to an HTTP read, and file: URIs and plain paths to a
 * local file read. It returns null when nothing could be read. The file-writing methods open an
 * HttpURLConnection with a fixed Referer header and stream the body through FlushedInputStream in
 * 8 KB chunks. On IOException they delete the partial file. While the callback variant of
 * downloadFilePath runs, its URL sits in a shared synchronized list, so the one-argument
 * downloadFilePath fetches anew instead of trusting a file that may be half written.
 */
package net.tsz.afinal.bitmap.download;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.com.pritalor.digital.utils.DownloadUtils;

import net.tsz.afinal.FinalFileTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: SimpleDownloader 
 * @Description: 默认下载器 下载为文件
 */
@SuppressLint("DefaultLocale")
public class SimpleDownloader implements Downloader {
	private static final String TAG = SimpleDownloader.class.getSimpleName();
	/**
	 * Used both as the BufferedInputStream size and as the read chunk in the HTTP methods: 8 *
	 * 1024 = 8192 bytes.
	 */
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	
	/**
	 * URLs being written right now by the callback variant of downloadFilePath. It is synchronized
	 * because add, contains and remove may come from different threads. Being a list, the same URL
	 * added twice needs two removals before contains turns false.
	 */
	private List<String> downloadFileList=Collections.synchronizedList(new ArrayList<String>());
	private String firstUrl=null;
	
	@Override
	public byte[] download(final String url) {
		byte[] retBytes = null;
		if (url == null) {
			return retBytes;
		} else if (url.trim().toLowerCase().startsWith("http")) {
			retBytes = getFromHttp(url);
		} else if(url.trim().toLowerCase().startsWith("file:")){
			try {
				// A malformed URI throws URISyntaxException, which is caught below. A missing or
				// unreadable file just leaves retBytes null.
				File f = new File(new URI(url));
				if (f.exists() && f.canRead()) {
					retBytes = getFromFile(f);
				} 
			} catch (URISyntaxException e) {
				Log.e(TAG, "Error in read from file - " + url + " : " + e);
			}
		}else{
			// Anything without an http or file: prefix is taken as a plain filesystem path, e.g.
			// "/sdcard/a.png".
			final File f = new File(url);
			if (f.exists() && f.canRead()) {
				retBytes = getFromFile(f);
			} 
		}
		return retBytes;
	}

	/**
	 * 从本地获取
	 */
	public byte[] getFromFile(File f) {
		byte[] retBytes = null;
		if (f != null) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024]; 
				int len = 0; 
				// Copies in 1 KB chunks until read returns -1. Any exception mid-copy skips the
				// assignment below, so a partial read is never returned.
				while((len=in.read(buffer)) !=-1){
				    baos.write(buffer, 0, len);
				} 
				retBytes = baos.toByteArray();
			} catch (Exception e) {
				Log.e(TAG, "Error in read from file - " + f + " : " + e);
			}finally{
				if (in != null) {
					try {
						// A failed close is ignored because the bytes are already captured or the
						// read has already failed.
						in.close();
					} catch (IOException e) {
					}
				}
			}
		} 
		return retBytes;
	}

	/**
	 * 根据 url 获取byte[]
	 */
	private byte[] getFromHttp(final String url) {
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		FlushedInputStream in = null;
		try {
			final URL urlCon = new URL(url);
			urlConnection = (HttpURLConnection) urlCon.openConnection();
			urlConnection.setRequestProperty("Referer", "http://www.paper.example");
			in = new FlushedInputStream(new BufferedInputStream(
					urlConnection.getInputStream(), IO_BUFFER_SIZE));
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[IO_BUFFER_SIZE]; 
			int len = 0; 
			// The whole body is held in memory, with no size limit.
			while((len=in.read(buffer)) !=-1){
				Log.d(TAG, "downloadBitmap - ");
				dataStream.write(buffer, 0, len);
			} 
			return dataStream.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "Error in downloadBitmap - " + url + " : " + e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}
		}
		// Reached only after an IOException, since the success path returns from inside the try.
		return null;
	}
	
	/**
	 * skip() 在底层流跳过 0 字节时改为逐字节读取，直到跳够或到达流末尾
	 */
	public class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}		
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				// Asks the wrapped stream for whatever is still owed, so a short skip of 40 out of
				// 100 just loops for the other 60.
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// Example: n = 100 and the wrapped stream skips 0, so one byte is read instead and
				// the total becomes 1. The loop then tries again for 99.
				if (bytesSkipped == 0L) {
					int by_te = read();
					if (by_te < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	public String getPdfPath(String url) {
		String s[]=url.split("/");
		return FinalFileTools.getPdfPath()+s[s.length-1];

	}
	/**
	 * Same file-name rule as getPdfPath, but under the download directory that the callback
	 * variant writes to.
	 */
	public String getDownloadPath(String url) {
		String s[]=url.split("/");
		return FinalFileTools.getPdfDownloadPath()+s[s.length-1];

	}
	
	/**
	 * If the URL is being fetched by the callback variant, or no file exists at getDownloadPath,
	 * this calls downloadFile. That call writes under getPdfPath and returns that path, or
	 * null on failure. Otherwise the existing path is returned with no network access.
	 */
	public String downloadFilePath(String url) {
		// While a callback download of this URL runs, the file at getDownloadPath may be
		// incomplete, so its existence is not trusted.
		if (downloadFileList.contains(url)) {
			return downloadFile(url);
		}
		String filepath=getDownloadPath(url);
		 File downloadFile = new File(filepath); 
		 Log.e("tag","exists ="+downloadFile.exists()+",urlString ="+url+",filepath ="+filepath);
		 if(!downloadFile.exists()){
			return downloadFile(url);
		 }
		 return filepath;
	}
	
	private String downloadFile(String url) {
		HttpURLConnection urlConnection = null;
		FlushedInputStream in = null;
		String filepath=null;
		File f = null;
		FileOutputStream o = null;
		byte[] buffer = null;
		if(url==null){
			return null;
		} 
		try {
			// Writes under getPdfPath, not getDownloadPath, so it never touches a file the
			// callback variant may be writing.
			filepath=getPdfPath(url);
			f = new File(filepath);
			if(!f.exists()){//文件不存在创建文件
				f.createNewFile();
			} 
			 
			Log.d("tag","download--url:"+url);
			URL urlCon = new URL(url);
			urlConnection = (HttpURLConnection) urlCon.openConnection();
			urlConnection.setRequestProperty("Referer",  
                    "http://www.paper.example");
			in = new FlushedInputStream(new BufferedInputStream(
					urlConnection.getInputStream(), IO_BUFFER_SIZE));
			// The FileOutputStream truncates any existing content. It is opened only after the
			// response stream is obtained, so an HTTP failure leaves just the empty file, which
			// the catch deletes.
			o=new FileOutputStream(filepath);
			Log.d("tag","load--url---.length：::>>"+urlConnection.getContentLength());
			long start=System.currentTimeMillis();
			Log.d("tag","start---time"+start);
			buffer = new byte[IO_BUFFER_SIZE];
			urlConnection.getContentLength();
			int readCount = 0;                //已经成功读取的字节的个数
			int temp =0;
			while ((readCount = in.read(buffer)) != -1) {
			    o.write(buffer, 0, readCount);
			    temp+=9216;
			}
			Log.d("tag","pdf--loading-end->start---time--end"
		    	    +(urlConnection.getContentLength())/Math.max(1, System.currentTimeMillis()-start));
			o.flush();
		} catch (IOException e) {
			// Deleting on any IOException means a caller never finds a truncated file at filepath.
			// Null tells it nothing was saved.
			if(f!=null){
				f.delete(); 
			} 
			Log.e(TAG, "pdf--loading-Error in downloadBitmap - " + url + " : " + e);
			return null;  
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (o != null) {
					o.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}
		}
		return filepath;
	} 
	
	
	/**
	 * Same transfer as downloadFile, but to a path the caller chooses, reporting the outcome as a
	 * boolean. It returns true once flush succeeds, and closing errors after that are ignored.
	 */
	public boolean picassoDownloadFile(String url, String filepath) {
		HttpURLConnection urlConnection = null;
		FlushedInputStream in = null;
		File f = null;
		FileOutputStream o = null;
		byte[] buffer = null;
		try {
			f = new File(filepath);
			if(!f.exists()){
				f.createNewFile();
			} 
			URL urlCon = new URL(url);
			urlConnection = (HttpURLConnection) urlCon.openConnection();
			urlConnection.setRequestProperty("Referer",  
                    "http://www.paper.example");
			in = new FlushedInputStream(new BufferedInputStream(
					urlConnection.getInputStream(), IO_BUFFER_SIZE));
			o=new FileOutputStream(filepath); 
			Log.d("tag","load--url---.length：::>>"+urlConnection.getContentLength());
			long start=System.currentTimeMillis();
			Log.d("tag","start---time"+start);
			buffer = new byte[IO_BUFFER_SIZE];
			int readCount = 0;                //已经成功读取的字节的个数
			int temp =0;
			urlConnection.getContentLength();
			while ((readCount = in.read(buffer)) != -1) {
			    o.write(buffer, 0, readCount);
			    temp+=9216;
			}
			Log.d("tag","pdf--loading-end->start---time--end"
		    	    +(urlConnection.getContentLength())/Math.max(1, System.currentTimeMillis()-start));
			o.flush();
			return true;
		} catch (IOException e) {
			if(f!=null){
				f.delete(); 
			} 
			Log.e(TAG, "pdf--loading-Error in downloadBitmap - " + url + " : " + e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (o != null) {
					o.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}
		}
		return false;
	}

	public void downloadFilePath(String url, DownloadUtils.DownloadImageCallBack callback) {
		// The URL is registered before any I/O, so a concurrent one-argument downloadFilePath
		// already sees it as in progress.
		downloadFileList.add(url);
		HttpURLConnection urlConnection = null;
		FlushedInputStream in = null;
		String filepath=null;
		File f = null;
		FileOutputStream o = null;
		byte[] buffer = null;
		try {
			filepath=getDownloadPath(url);
			f = new File(filepath); 
			if(!f.exists()){
				f.createNewFile();
			} 
			URL urlCon = new URL(url);
			urlConnection = (HttpURLConnection) urlCon.openConnection();
			urlConnection.setRequestProperty("Referer",  
                    "http://www.paper.example");
			in = new FlushedInputStream(new BufferedInputStream(
					urlConnection.getInputStream(), IO_BUFFER_SIZE));
			o=new FileOutputStream(filepath); 
			Log.d("tag","load--url---.length：::>>"+urlConnection.getContentLength());
			long start=System.currentTimeMillis();
			Log.d("tag","start---time"+start);
			buffer = new byte[IO_BUFFER_SIZE];
			int readCount = 0;                //已经成功读取的字节的个数
			urlConnection.getContentLength();
			while ((readCount = in.read(buffer)) != -1) {
			    o.write(buffer, 0, readCount);
			}
			Log.d("tag","pdf--loading-end->start---time--end"
		    	    +(urlConnection.getContentLength())/Math.max(1, System.currentTimeMillis()-start));
			o.flush();
			// success runs inside the try, before the streams close and before the URL leaves the
			// list. A RuntimeException from it propagates after the finally block.
			callback.success(url);
		} catch (IOException e) {
			if(f!=null){
				f.delete(); 
			} 
			// fail is called after deletion of the partial file has been attempted.
			callback.fail(url);
			Log.e(TAG, "pdf--loading-Error in downloadBitmap - " + url + " : " + e); 
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (o != null) {
					o.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}
			// Runs on success and failure alike; removes this call's entry only, so an overlapping
			// download of the same URL still counts as running.
			downloadFileList.remove(url);
		}
	}

	public void pause() {
	}

	public void pauseWait(String url) {
		// Replaces any earlier value of firstUrl.
		firstUrl=url;
		Log.d("tag", "task---downloading--setfirst"+firstUrl);
	}

}
