/*
 * Keeps pairs in insertion order and encodes nothing until getParamString is called.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入顺序保存
 */
public class AjaxParams {
	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	/** 值为 null 的参数不加入 */
	public void put(String key, String value) {
		// A repeated key replaces its value but keeps its first position.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** UTF-8 编码后的 "a=1&b=2"，GET 时拼在 url 后，POST/PUT 时作为表单内容 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Example: put("q", "a b") then put("n", "1") gives q=a+b&n=1.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
