/*
 * Static file-system helpers. createDirs makes the parent folders of a path and treats its last
 * element as a file name (callers pass "dbs/test" to make dbs/).
 */
package h;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtils {
	public static boolean exists(String fileName) {
		return new File(fileName).exists();
	}

	public static boolean isDirectory(String fileName) {
		return new File(fileName).isDirectory();
	}

	public static void createDirs(String fileName) {
		File parent = new File(fileName).getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	public static void delete(String fileName) {
		new File(fileName).delete();
	}

	/** Full paths of the entries of a folder, sorted; empty when it is no folder. */
	public static String[] listFiles(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return new String[0];
		}
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getPath();
		}
		java.util.Arrays.sort(names);
		return names;
	}

	public static RandomAccessFile openRandomAccessFile(String fileName, String mode) throws Exception {
		return new RandomAccessFile(fileName, mode);
	}

	public static void setLength(RandomAccessFile file, long length) throws Exception {
		file.setLength(length);
	}
}
