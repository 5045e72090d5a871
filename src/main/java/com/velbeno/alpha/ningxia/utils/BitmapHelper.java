/*
 * Loads a network image as a stream through Download and saves a bitmap as a JPEG at quality 90;
 * getImageStream returns null on any exception, and convertBitmapToPic returns "" on an
 * IOException.
 */
package com.velbeno.alpha.ningxia.utils;

import android.graphics.Bitmap;

import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.sys.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

	/** 图片地址的输入流, 失败返回 null */
	public static InputStream getImageStream(String url) {
		try {
			return Download.open(url).getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 欢迎图保存到应用文件目录, 返回文件路径, 失败返回 "" */
	public static String convertBitmapToPic(Bitmap bitmap) {
		// Every call overwrites the same welcome.jpg.
		File file = new File(MyApplication.context.getFilesDir(), "welcome.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
