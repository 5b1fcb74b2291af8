/*
 * Reads a whole file into memory. The bytes are copied in 4096-byte chunks into a buffer and
 * decoded as UTF-8 only once at the end, so a multi-byte character that spans two chunks still
 * decodes correctly.
 */
package com.gartelor.health.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取工具
 */
public class TradeFileUtils {

	/**
	 * 读出文件的全部文字（UTF-8）；文件为空或读不了时返回 ""。
	 */
	public static String readDataFromFile(File file) {
		if (file == null) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing file and a read error both return "", the same result as a genuinely empty
			// file.
			return "";
		} finally {
			// in is still null when opening the file threw, so there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
