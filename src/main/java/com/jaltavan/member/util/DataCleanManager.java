/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize walks
 * both trees recursively and formats the byte total. clearAllCache deletes everything beneath each
 * root but keeps the two roots themselves.
 */
package com.jaltavan.member.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/** 缓存大小与清理：内部缓存目录和外部缓存目录 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		// getExternalCacheDir can return null when external storage is unavailable; getFolderSize
		// counts that as 0.
		cacheSize += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children are deleted first because File.delete fails on a directory that is not
			// empty.
			deleteDir(file);
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Anything under 1024 bytes returns "0K": 512 bytes is 0.5 KB, which falls below 1.
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// For example, 1536 bytes is 1.5 KB and gives "1.50KB". A larger unit is used only
			// once the smaller one reaches 1024.
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}

}
