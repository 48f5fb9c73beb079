package com.talribex.swingers.util;

import java.io.File;
import java.io.FileInputStream;

public class FileUtil {

	// check file exists
    public static boolean exists(String filePath) {
        // An empty path is logged and reported as missing without touching the file system.
        if (InputValidator.isEmpty(filePath)) {
            DebugUtils.debug("param invalid, filePath: " + filePath);
            return false;
        }

        // Every caller asks for a file (a certificate, a photo, an upload copy); a directory at
        // that path is no such file.
        File file = new File(filePath);
        return file.isFile();
    }
    
	/**
	 * 创建目录
	 */
	public static boolean createDirectory(String directoryPath) {

		if (InputValidator.isEmpty(directoryPath)) {
			return false;
		}

		File directory = new File(directoryPath);
		if (directory.exists()) {
			return true;
		} else {
			return directory.mkdirs();
		}
	}

	/**
	 * Deletes everything under the directory depth-first, then the directory itself. A plain file
	 * at the path is deleted too. Returns true whenever the path existed, even if some deletes
	 * failed.
	 */
	public static boolean deleteDirectory(String directoryPath) {
		boolean deleted = false;

		if (InputValidator.isEmpty(directoryPath)) {
			DebugUtils.debug("param invalid, filePath: " + directoryPath);
			return false;
		}

		final File directory = new File(directoryPath);
		if (directory.exists()) {
			if (directory.isDirectory()) {
				final File[] files = directory.listFiles();
				for (File file : files != null ? files : new File[0]) {
					if (file.isDirectory()) {
						deleteDirectory(file.getAbsolutePath());
					} else {
						file.delete();
					}
				}
			}
			directory.delete();
			deleted = true;
		}

		return deleted;
	}

	/**
	 * Empties the directory but keeps it. Returns true for any existing path, including a plain
	 * file, which is left untouched.
	 */
	public static boolean clearDirectory(File directory) {
		if (directory == null || !directory.exists()) {
			return false;
		}

		if (directory.isDirectory()) {
			final File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						deleteDirectory(file.getAbsolutePath());
					} else {
						file.delete();
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns 0 both for an empty path and for a missing file, so these look the same as an empty
	 * file.
	 */
	public static long getFileSize(String filePath) {
		long fileSize = 0;

		if (InputValidator.isEmpty(filePath)) {
			DebugUtils.debug("Invalid param. filePath: " + filePath);
			return fileSize;
		}

		File file = new File(filePath);
		if (file.exists()) {
			fileSize = file.length();
		}

		return fileSize;
	}

	/**
	 * Opens a {@link FileInputStream} for the given file.
	 *
	 * @param name
	 *            The name of the file to retrieve.
	 *
	 * @return the stream, or null if the file does not exist or cannot be opened
	 */
	public static FileInputStream openInputStream(String name) {
		// The caller owns the returned stream and must close it.
		try {
			File file = new File(name);
			if (file.exists()) {
				FileInputStream fileInputStream = new FileInputStream(file);
				return fileInputStream;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String path) {
		// Deletes a file, or a directory with all its contents. Failures are only logged, so
		// callers cannot tell whether the delete worked.
		if (InputValidator.isEmpty(path))
			return;
		try {
			File f = new File(path);
			if (f.exists() && f.isDirectory()) {
				File[] list = f.listFiles();
				if (list != null) {
					for (File file : list) {
						deleteFile(file.getAbsolutePath());
					}
				}
			}
			f.delete();
		} catch (Exception ex) {
			DebugUtils.error("FileUtil", "deleteFile:" + ex.getMessage());
		}
	}

	// fileType 1 recreates an existing file; otherwise an existing file is kept
	public static boolean createFile(String filePath, int fileType) {
		if (InputValidator.isEmpty(filePath)) {
			return false;
		}

		try {
			File file = new File(filePath);
			if (file.exists()) {
				if (fileType == 1) {
					file.delete();
					file.createNewFile();
				}
			} else {
				// For a bare name with no directory part there is no parent. The resulting
				// exception is caught and the method returns false.
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}

				file.createNewFile();
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * picPath is joined without a separator, so it needs a trailing one to put the file inside the
	 * folder: "/pics/" gives "/pics/.nomedia". Type 0 keeps an existing file.
	 */
	public static void createNoMediaFile(String picPath) {
		if (InputValidator.isEmpty(picPath)) {
			return;
		}

		createFile(picPath + ".nomedia", 0);
	}
}
