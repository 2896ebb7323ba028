/*
 * Reads an input stream to its end in 1 KB chunks and returns all the bytes, closing the stream
 * afterwards.
 */
package com.zalsatra.vegetablefruitstore.postresours;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取输入流
 */
public class StreamTool {

	// 把输入流全部读成字节数组
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			// Only the len bytes just read are copied, since the last chunk is usually shorter
			// than the buffer.
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toByteArray();
	}
}
