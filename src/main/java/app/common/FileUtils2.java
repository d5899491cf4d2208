/*
 * Static helpers for local file work: readable size strings, recursive copy, delete and size walks
 * over directory trees, whole-file byte and text reads and writes, and a media-scan broadcast. The
 * recursive methods call one another. copyDirectory hands plain files to copyFile and recurses
 * into subfolders, clearDirectory hands each child to deleteRecursive, and getFileSize and
 * getPathSize both fall through to getDirectorySize for folders. Most methods report failure by
 * returning false or 0 after printing the stack trace instead of throwing; readBytes and writeText
 * pass IOException to the caller.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils2 {
	/**
	 * Picks the largest unit the value reaches, dividing by 1024 per step, and formats with two
	 * decimals. For example, 1536 becomes 1536 / 1024.0 = 1.5, giving "1.50KB", and 3 gives
	 * "3.00B". Zero is handled first because "#.00" would print it as ".00".
	 */
	public static String formatSize(long j) {
		String str;
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		if (j == 0)
			return "0B";
		if (j < 1024) {
			str = decimalFormat.format((double) j);
			return str + "B";
		} else if (j < 1048576) {
			str = decimalFormat.format(j / 1024.0);
			return str + "KB";
		} else if (j < 1073741824) {
			str = decimalFormat.format(j / 1048576.0);
			return str + "MB";
		}
		str = decimalFormat.format(j / 1073741824.0);
		return str + "GB";
	}

	/**
	 * 按起始单位格式化大小：unit 为 0 时以 B 起算，1 时以 K 起算，2 时以 M 起算，其他值返回空串
	 */
	public static String formatSizeFromUnit(long j, int unit) {
		// Uses the same thresholds as formatSize, but the labels are shifted by unit so a value
		// already counted in K or M scales from there. For example, unit 1 with 2048 gives 2048 /
		// 1024.0 = "2.00M".
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		if (unit == 0) {
			if (j == 0)
				return "0.00B";
			if (j < 1024)
				return decimalFormat.format((double) j) + "B";
			if (j < 1048576)
				return decimalFormat.format(j / 1024.0) + "K";
			if (j < 1073741824)
				return decimalFormat.format(j / 1048576.0) + "M";
			return decimalFormat.format(j / 1073741824.0) + "G";
		} else if (unit == 1) {
			if (j == 0)
				return "0.00K";
			if (j < 1024)
				return decimalFormat.format((double) j) + "K";
			if (j < 1048576)
				return decimalFormat.format(j / 1024.0) + "M";
			if (j < 1073741824)
				return decimalFormat.format(j / 1048576.0) + "G";
			return decimalFormat.format(j / 1073741824.0) + "T";
		} else if (unit == 2) {
			if (j == 0)
				return "0.00M";
			if (j < 1024)
				return decimalFormat.format((double) j) + "M";
			if (j < 1048576)
				return decimalFormat.format(j / 1024.0) + "G";
			if (j < 1073741824)
				return decimalFormat.format(j / 1048576.0) + "T";
			return decimalFormat.format(j / 1073741824.0) + "P";
		}
		return "";
	}

	/**
	 * 递归复制文件夹
	 */
	public static boolean copyDirectory(String src, String des) {
		// The source must be an existing directory and the destination must not be an existing
		// plain file. If either check fails, false is returned before anything is created.
		if (!pathExists(src) || isFilePath(src))
			return false;
		if (StringUtils.isStringNULL(des) || isFilePath(des))
			return false;

		try {
			if (!pathExists(des)) {
				File sf = new File(des);
				sf.mkdirs();
			}
			File[] list = new File(src).listFiles();

			// listFiles returns null when the folder cannot be listed.
			if (list == null)
				return false;
			// The results of the nested copy calls are not collected; true is returned once the
			// loop ends without an exception.
			for (File file : list) {
				if (file.isFile()) {
					copyFile(file.getPath(), des + File.separator + file.getName());
				} else {
					copyDirectory(file.getPath(), des + File.separator + file.getName());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Streams the source into the destination in fixed-size chunks, overwriting any existing
	 * destination. A missing source copies nothing and still returns true. Any exception while
	 * opening, reading or writing returns false.
	 */
	public static boolean copyFile(String src, String des) {
		try {
			File file = new File(src);
			if (file.exists()) {
				InputStream inStream = new FileInputStream(src);
				try {
					FileOutputStream fs = new FileOutputStream(des);
					try {
						int length = 0;
						byte[] buff = new byte[1444];
						int buffsize = 0;
						while ((length = inStream.read(buff)) != -1)
						{
							// buffsize is a running total of bytes copied so far, printed after each
							// chunk.
							buffsize += length;
							System.out.println(buffsize);
							fs.write(buff, 0, length);
						}
					} finally {
						fs.close();
					}
				} finally {
					inStream.close();
				}
			}
		} catch (Exception e) {
			System.out.println(FunSDK.TS("Error copying a single file operation"));
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Works depth-first, deleting children before their folder, because File.delete removes only
	 * empty directories.
	 */
	public static boolean deleteRecursive(File file) {
		if (file == null)
			return false;

		if (!file.exists())
			return false;

		// If it is a file just delete and end. No recursion should
		// this happen.
		if (file.isFile()) {
			return file.delete();
		}

		if (file.isDirectory()) {
			File[] files = file.listFiles();

			// A folder that cannot be listed or is empty is deleted directly, and the result of
			// that delete is returned.
			if (files == null || files.length == 0) {
				return file.delete();
			}

			for (int i = 0; i < files.length; i++) {
				deleteRecursive(files[i]);
			}
			// After the children are processed the folder itself is deleted, and true is returned
			// whatever that delete reports.
			file.delete();
		}
		return true;
	}

	/**
	 * Removes a single file or an empty directory. Returns false for an empty path, a missing path
	 * or a failed delete.
	 */
	public static boolean deleteFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			File mFile = new File(path);
			if (mFile.exists()) {
				return mFile.delete();
			}
		}
		return false;
	}

	/**
	 * Empty all files in the folder, the folder itself is kept
	 */
	public static boolean clearContents(File dir) {
		return clearDirectory(dir, false);
	}

	/**
	 * Deletes everything inside dir through deleteRecursive and, when deleteDir is true, dir
	 * itself. An empty folder returns true at once and is kept even when deleteDir is set. A plain
	 * file passed as dir is deleted regardless of deleteDir.
	 */
	public static boolean clearDirectory(File dir, boolean deleteDir) {
		if (dir == null)
			return false;

		if (!dir.exists()) {
			return false;
		}

		if (dir.isDirectory()) {
			File[] children = dir.listFiles();

			if (children == null || children.length == 0)
				return true;

			for (int i = 0; i < children.length; i++) {
				deleteRecursive(children[i]);
			}

			if (deleteDir) {
				dir.delete();
			}
		} else if (dir.isFile()) {
			dir.delete();
		}

		return true;
	}


	/**
	 * 规范名称
	 */
	public static String trimSeparators(String srcString) {
		// Strips every space and colon, so "12:30 45" becomes "123045". Input that
		// StringUtils.isStringNULL rejects is returned unchanged.
		String rString = srcString;
		if (!StringUtils.isStringNULL(srcString)) {
			rString = srcString.replace(" ", "");
			rString = rString.replace(":", "");
		}
		return rString;
	}

	@SuppressLint("SimpleDateFormat")
	public static void notifyMediaScan(Context context, String str) {
		Uri uri = Uri.parse("file://" + str);
		Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * 获取文件扩展名
	 */
	public static String getExtension(File file) {
		// Looks only at the last dot in the file name, not the whole path, so "a.b.mp4" gives
		// "mp4". A name with no dot, or whose only dot is its first character such as ".nomedia",
		// returns a single space.
		String filePath = file.getName();
		if (filePath.lastIndexOf(".") == -1 || filePath.lastIndexOf(".") == 0) {
			return " ";
		}
		return filePath.substring(filePath.lastIndexOf(".") + 1);
	}

	/**
	 * 取得文件大小
	 */
	public static long getFileSize(File f) {
		// For a folder, returns the sum of all nested file lengths. An exception during the walk
		// leaves size at 0.
		long size = 0;
		try {
			if (f.isDirectory()) {
				size = getDirectorySize(f);
			} else {
				size = f.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Same as getFileSize but takes a path string. A missing path gives 0 because File.length
	 * returns 0 for it.
	 */
	public static long getPathSize(String filePath) {
		long size = 0;
		File file = new File(filePath);
		try {
			if (file.isDirectory()) {
				size = getDirectorySize(file);
			} else {
				size = file.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Folder entries add nothing themselves; only file lengths are summed. An unlistable folder
	 * makes listFiles return null, and the resulting NullPointerException is caught by the
	 * callers, turning the whole result into 0.
	 */
	public static long getDirectorySize(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}
	
	/***
	 * 判断是否为文件路径
	 */
	public static boolean isFilePath(String filePath)
	{
		// True only for an existing regular file; null and directories give false.
		if (null != filePath)
		{
			File file = new File(filePath);
			if(file.exists() && file.isFile())
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns 0 for null, a missing path or a directory.
	 */
	public static long getFileLength(String filePath) {
		long nLen = 0;
		if (null != filePath) {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				nLen = file.length();
			}
		}
		return nLen;
	}

	/***
	 * 判断文件是否存在
	 */
	public static boolean pathExists(String filePath) {
		// new File(null) throws NullPointerException, which is caught here, so a null path returns
		// false.
		boolean bFile = false;
		try {
			File file = new File(filePath);
			bFile = file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bFile;
	}

	/**
	 * Sizes the array from available() and fills it with a single read call. A missing file throws
	 * FileNotFoundException to the caller.
	 */
	public static byte[] readBytes(String path) throws IOException	{
		File newFile = new File(path);
		//使用FileInputStream选择需要读取文件对应的地址
		FileInputStream fis = new FileInputStream(newFile);
		//生成需要读取文件大小的byte数组接收数据
		byte[] by = new byte[fis.available()];
		//调用read函数读取字节数据
		try {
			fis.read(by);
		} finally {
			//读取字节必须关闭
			fis.close();
		}
		return by;
	}

	public static boolean renameFile(File oldName, File newName)
	{
		boolean bResult = false;
		if ((oldName != null) && (newName != null))
		{
			// renameTo reports failure by returning false rather than throwing.
			bResult = oldName.renameTo(newName);
		}
		return bResult;
	}

	/**
	 * Truncates and rewrites the file with the text encoded in the platform default charset.
	 */
	public static void writeText(String path,String text) throws IOException {
		File newFile = new File(path);
		FileOutputStream fis = new FileOutputStream(newFile);
		try {
			fis.write(text.getBytes());
		} finally {
			fis.close();
		}
	}

	/**
	 * Truncates and rewrites the file with bs, returning false on any exception.
	 */
	public static boolean writeBytes(String path,byte[] bs){
		File newFile = new File(path);
		try {
			FileOutputStream fis= new FileOutputStream(newFile);
			try {
				fis.write(bs);
			} finally {
				fis.close();
			}
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}


}
