/*
 * Turns a picked image Uri into a file path. On KitKat and later, document Uris are handled by
 * provider: external storage ids map onto the primary storage directory, download ids onto the
 * public downloads table, and media ids onto the matching MediaStore table. getDataColumn then
 * reads the _data column of the first matching row. Plain content Uris are queried the same way,
 * and file Uris give their path directly.
 */
package com.auto.fabestcare.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由相册等返回的Uri得到图片文件的绝对路径，得不到时为null
 */
public class ImagePathGetUtil {

	public static String getImageAbsolutePath(Activity context, Uri imageUri) {
		if (context == null || imageUri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, imageUri)) {
			String authority = imageUri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = DocumentsContract.getDocumentId(imageUri).split(":");
				// An id such as "primary:DCIM/a.jpg" gives the external storage directory plus
				// "/DCIM/a.jpg"; ids on other volumes, and unknown document providers, end in
				// null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(DocumentsContract.getDocumentId(imageUri)));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = DocumentsContract.getDocumentId(imageUri).split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// An id like "image:42" queries the images table for _ID 42.
				return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.Images.Media.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
			// No cursor or no rows gives null; the finally block closes the cursor either way.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
