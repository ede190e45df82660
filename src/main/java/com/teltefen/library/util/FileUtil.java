/*
 * Wraps file operations under two roots fixed at construction: the external storage root (SDPATH)
 * and the app's internal files directory (FILESPATH). Name-based methods join a root with the
 * relative name given. They then delegate to the File-based helpers at the end of the class, which
 * do the real work. A move is a copy followed by a delete of the source. wirteFile, appendFile and
 * readFile instead open streams through Context's openFileOutput and openFileInput, and hand them
 * to new Output or Input objects.
 */
package com.teltefen.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {
	public String SDPATH;
	public String FILESPATH;
	private Context context;
	public FileUtil(Context context) {
		this.context=context;
		// Both roots end in "//", so joined paths hold a doubled separator, which java.io.File
		// normalizes away.
		SDPATH = Environment.getExternalStorageDirectory().getPath() + "//"; 
		FILESPATH = this.context.getFilesDir().getPath() + "//"; 
	}

	/**
	 * Ignores createNewFile's result, so the same File comes back whether or not the file already
	 * existed. Missing parent directories make createNewFile throw IOException.
	 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * Returns true once deletion has been attempted on an existing regular file, even if delete
	 * itself fails.
	 */
	public boolean delSDFile(String fileName) {
		File file = new File(SDPATH + fileName);
		if ((!file.exists()) || file.isDirectory())
			return false;
		file.delete();
		return true;
	}

	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	public boolean delSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		return delDir(dir);
	}

	/**
	 * Both names are resolved under SDPATH, so renaming only moves within external storage.
	 */
	public boolean renameSDFile(String fileName1, String fileName2) {
		File file = new File(SDPATH + fileName1);
		return file.renameTo(new File(SDPATH + fileName2));
	}

	public boolean copySDFileTo(String srcFileName, String destFileName)
			throws IOException {
		File srcFile = new File(SDPATH + srcFileName);
		File destFile = new File(SDPATH + destFileName);
		return copyFileTo(srcFile, destFile);
	}

	public boolean copySDFilesTo(String srcFileName, String destFileName)
			throws IOException {
		File srcFile = new File(SDPATH + srcFileName);
		File destFile = new File(SDPATH + destFileName);
		return copyFilesTo(srcFile, destFile);
	}

	public boolean moveSDFileTo(String srcFileName, String destFileName)
			throws IOException {
		File srcFile = new File(SDPATH + srcFileName);
		File destFile = new File(SDPATH + destFileName);
		return moveFileTo(srcFile, destFile);
	}

	public boolean moveSDFilesTo(String srcFileName, String destFileName)
			throws IOException {
		File srcFile = new File(SDPATH + srcFileName);
		File destFile = new File(SDPATH + destFileName);
		return moveFilesTo(srcFile, destFile);
	}

	/**
	 * Opening without the append flag truncates any existing content; appendSDFile passes true to
	 * keep it.
	 */
	public Output writeSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		FileOutputStream os = new FileOutputStream(file);
		return new Output(os);
	}

	public Output appendSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		FileOutputStream os = new FileOutputStream(file, true);
		return new Output(os);
	}

	public Input readSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		FileInputStream is = new FileInputStream(file);
		return new Input(is);
	}

	/**
	 * readLine strips line terminators, so a file holding "a\nb" returns "ab".
	 */
	public String _readSdFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
	    BufferedReader reader = new BufferedReader(new FileReader(file));
	    String line = "";
	    String result = "";
	    while ((line = reader.readLine()) != null){
	    	result += line;
	    }
	    reader.close();
	    return result;
	}
	
	/**
	 * True only when storage is mounted and the file exists with nonzero length. A zero-length
	 * file counts as absent.
	 */
	public boolean isSDFileExists(String fileName) {
		boolean flag = false; 
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if (sdCardExist) {
			File file = new File(SDPATH + fileName);
			if(file.exists()&&file.length()!= 0){
				flag = true;
			}
		}
		return flag;
	}
	
	public File creatDataFile(String fileName) throws IOException {
		File file = new File(FILESPATH + fileName);
		file.createNewFile();
		return file;
	}

	public File creatDataDir(String dirName) {
		File dir = new File(FILESPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Unlike delSDFile, this returns delete's own result and refuses directories.
	 */
	public boolean delDataFile(String fileName) {
		File file = new File(FILESPATH + fileName);
		return this.delFile(file);
	}

	public boolean delDataDir(String dirName) {
		File dir = new File(FILESPATH + dirName);
		return delDir(dir);
	}

	public boolean renameDataFile(String fileName1, String fileName2) {
		File file = new File(FILESPATH + fileName1);
		return file.renameTo(new File(FILESPATH + fileName2));
	}

	public boolean copyDataFileTo(String srcFileName, String destFileName)
			throws IOException {
		File srcFile = new File(FILESPATH + srcFileName);
		File destFile = new File(FILESPATH + destFileName);
		return copyFileTo(srcFile, destFile);
	}

	public boolean copyDataFilesTo(String srcFileName, String destFileName)
			throws IOException {
		File srcFile = new File(FILESPATH + srcFileName);
		File destFile = new File(FILESPATH + destFileName);
		return copyFilesTo(srcFile, destFile);
	}

	public boolean moveDataFileTo(String srcFileName, String destFileName)
			throws IOException {
		File srcFile = new File(FILESPATH + srcFileName);
		File destFile = new File(FILESPATH + destFileName);
		return moveFileTo(srcFile, destFile);
	}

	public boolean moveDataFilesTo(String srcFileName, String destFileName)
			throws IOException {
		File srcFile = new File(FILESPATH + srcFileName);
		File destFile = new File(FILESPATH + destFileName);
		return moveFilesTo(srcFile, destFile);
	}

	/**
	 * MODE_PRIVATE truncates the file. openFileOutput rejects names containing a path separator.
	 */
	public Output wirteFile(String fileName) throws IOException {
		FileOutputStream os = context.openFileOutput(fileName,
				Context.MODE_PRIVATE);
		return new Output(os);
	}

	/**
	 * MODE_APPEND keeps the existing bytes and writes after them.
	 */
	public Output appendFile(String fileName) throws IOException {
		FileOutputStream os = context.openFileOutput(fileName,
				Context.MODE_PRIVATE | Context.MODE_APPEND);
		return new Output(os);
	}

	public Input readFile(String fileName) throws IOException {
		FileInputStream is = context.openFileInput(fileName);
		return new Input(is);
	}

	public boolean delFile(File file) {
		if (file.isDirectory())
			return false;
		return file.delete();
	}

	/**
	 * Deletes depth-first: files first, then subdirectories recursively, then dir itself. The
	 * result is false for a null, missing, regular-file or unlistable dir, and true otherwise,
	 * even if individual deletes fail.
	 */
	public boolean delDir(File dir) {
		if (dir == null || !dir.exists() || dir.isFile())
			return false;
		File[] files = dir.listFiles();
		if (files == null)
			return false;
		for (File file : files) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				delDir(file);
		}
		dir.delete();
		return true;
	}

	/**
	 * Copies in 1024-byte chunks and overwrites dest. Returns false only when either path is a
	 * directory; I/O errors propagate to the caller.
	 */
	public boolean copyFileTo(File src, File dest) throws IOException {
		if (src.isDirectory() || dest.isDirectory())
			return false;
		FileInputStream fis = new FileInputStream(src);
		FileOutputStream fos = new FileOutputStream(dest);
		byte[] buf = new byte[1024];
		int i = 0;
		while ((i = fis.read(buf)) != -1) {
			fos.write(buf, 0, i);
		}
		fos.flush();
		fos.close();
		fis.close();
		return true;
	}

	/**
	 * Both src and dest must be existing directories. Each file is copied, and each subdirectory
	 * is created in dest and copied recursively. Results of the nested copies are ignored, so the
	 * return value is true once the listing succeeds.
	 */
	public boolean copyFilesTo(File src, File dest) throws IOException {
		if (!src.isDirectory() || !dest.isDirectory())
			return false;
		if (!dest.exists())
			return false;
		File[] srcFiles = src.listFiles();
		if (srcFiles == null)
			return false;
		File dirTarget = null;
		for (int i = 0; i < srcFiles.length; i++) {
			if (srcFiles[i].isFile()) {
				// For src containing a.txt and dest at /x, the target is /x//a.txt.
				dirTarget = new File(dest.getPath() + "//" + srcFiles[i].getName());
				copyFileTo(srcFiles[i], dirTarget);
			} else if (srcFiles[i].isDirectory()) {
				dirTarget = new File(dest.getPath() + "//" + srcFiles[i].getName());
				// the target sub directory must exist before recursing into it
				dirTarget.mkdirs();
				copyFilesTo(srcFiles[i], dirTarget);
			}
		}
		return true;
	}

	/**
	 * The source is deleted only after copyFileTo has returned true.
	 */
	public boolean moveFileTo(File src, File dest) throws IOException {
		if (!copyFileTo(src, dest))
			return false;
		delFile(src);
		return true;
	}

	/**
	 * Works like copyFilesTo but moves. dest must already be a directory, and each source subtree
	 * is removed after its contents are moved.
	 */
	public boolean moveFilesTo(File src, File dest) throws IOException {
		if (!src.isDirectory() || !dest.isDirectory())
			return false;
		File[] srcFiles = src.listFiles();
		if (srcFiles == null)
			return false;
		File dirTarget = null;
		for (int i = 0; i < srcFiles.length; i++) {
			if (srcFiles[i].isFile()) {
				dirTarget = new File(dest.getPath() + "//" + srcFiles[i].getName());
				moveFileTo(srcFiles[i], dirTarget);
				delFile(srcFiles[i]);
			} else if (srcFiles[i].isDirectory()) {
				dirTarget = new File(dest.getPath() + "//" + srcFiles[i].getName());
				// the target sub directory must exist before recursing into it
				dirTarget.mkdirs();
				moveFilesTo(srcFiles[i], dirTarget);
				// Removes the emptied source subdirectory, plus anything left in it, once the
				// recursive move returns.
				delDir(srcFiles[i]);
			}
		}
		return true;
	}

}
