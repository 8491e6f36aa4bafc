/*
 * Writes bitmaps to disk at full JPEG quality.
 */
package com.auto.fabestcare.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {

	/**
	 * 把图片以JPEG保存到 dir/fileName，目录不存在时先建
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// The stream closes even if compress or flush throws; the IOException still reaches
			// the caller.
			out.close();
		}
	}
}
