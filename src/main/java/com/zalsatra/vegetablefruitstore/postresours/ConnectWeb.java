/*
 * Sends a form-encoded POST to a URL and returns the response body decoded as UTF-8 text. Keys and
 * values are paired by index into form parameters. Timeouts are set on a new client for each call.
 * A non-200 status or any exception inside the try yields an empty string.
 */
package com.zalsatra.vegetablefruitstore.postresours;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 访问网络
 * 
 */
public class ConnectWeb {

	// 向服务器发送请求（POST方法）,带参数
	public static String sendPost(String url, String[] key, String[] value) {
		// Stays "" unless the status is 200 and the body is read, so callers cannot tell a failure
		// from an empty body.
		String result = "";
		// 向服务器发送的命令
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs key[i] with value[i]; value must be at least as long as key. This loop runs before
		// the try, so a short value array or a null key array throws to the caller.
		for (int i = 0, num = key.length; i < num; i++) {
			params.add(new BasicNameValuePair(key[i], value[i]));
		}
		try {
			// 设置编码
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpClient httpClient = new DefaultHttpClient();

			HttpParams httpParams = httpClient.getParams();
			// 8000 ms each for connecting and for waiting on socket reads.
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
			HttpConnectionParams.setSoTimeout(httpParams, 8000);
			// 服务器返回的响应
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 返回状态等于200
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();

				byte[] results = StreamTool.getBytes(is);

				result = new String(results, HTTP.UTF_8);
			}
		} catch (Exception e) {
			// The exception is only printed; result stays "".
			e.printStackTrace();
			System.out.println(" String:ConnectWeb.sendPost：解析数据异常");
		}
		return result;
	}

	
}
