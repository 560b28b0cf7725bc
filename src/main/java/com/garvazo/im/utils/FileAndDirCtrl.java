/*
 * Existence check and directory creation for file paths.
 */
package com.garvazo.im.utils;

import java.io.File;

public class FileAndDirCtrl {

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Creates the directory and any missing parents; true when it exists afterwards.
	 */
	public static boolean createPath(String path) {
		File dir = new File(path);
		// mkdirs returns false when the directory already exists, so isDirectory turns that case
		// into true.
		return dir.mkdirs() || dir.isDirectory();
	}
}
