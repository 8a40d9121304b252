/*
 * Reads and writes whole files as UTF-8 text, and each method closes its own stream in a finally
 * block, even when reading or writing throws.
 */
package com.lorreria.boli.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** The whole file as UTF-8 text. */
	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Replaces the file's content with the text, as UTF-8. */
	public static void writeTextFile(File file, String text) throws IOException {
		// FileOutputStream truncates an existing file, so the old content is gone once this opens,
		// even if the write then fails.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
