/*
 * Defines folder paths under the external storage root, creates those folders on demand, and
 * deletes files in them. Paths are built once from Environment.getExternalStorageDirectory() when
 * the class loads. The deletion helpers also clear the temporary image files that an
 * ImageUpyunTask records through getFiles.
 */
package com.jalsaria.cosmetics.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class FileUtils {
	
	/**
	 * Each path ends with a slash, so callers can append a file name directly.
	 */
	public static final String ROOT = Environment.getExternalStorageDirectory()+ File.separator +"meilihuli/";
	
	private static final String _PATH = Environment.getExternalStorageDirectory()+ File.separator +"meilihuli/temp/";
	
	public static final String PATH = Environment.getExternalStorageDirectory()+ File.separator +"meilihuli/image/";
	
	public static final String SPLASH_PATH = Environment.getExternalStorageDirectory()+ File.separator +"meilihuli/splash/";
	
	public static void makeDir(){
		
		File file = new File(PATH);
		
		if(!file.exists()){
			
			file.mkdirs();
			
		}
		
		File _file = new File(_PATH);
		
		if(!_file.exists()){
			
			_file.mkdirs();
			
		}
		
	}
	
	/**
	 * Creates the temp directory first if it is missing, on every call.
	 */
	public static String get_PATH(){
		
		File _file = new File(_PATH);
		
		if(!_file.exists()){
			
			_file.mkdirs();
		}
		
		return _PATH;
	}
	
	public static boolean isEnvironmentMount(){
		
		String state = Environment.getExternalStorageState();
		
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	
	/**
	 * 根据文件路径 递归删除目录下的文件
	 * 
	 * @param filepath
	 */
	public static void delete(String filepath) {
		// Empties a directory but leaves the directory itself in place: subdirectories are emptied
		// by recursion and then deleted. A path that is a plain file, or does not exist, is left
		// untouched.
		File f = new File(filepath);// 定义文件路径
		if (f.exists() && f.isDirectory()) {// 判断是文件还是目录
			if (f.listFiles().length != 0) {// 若有则把文件放进数组，并判断是否有下级目录
				File delFile[] = f.listFiles();
				int i = f.listFiles().length;
				for (int j = 0; j < i; j++) {
					if (delFile[j].isDirectory()) {
						delete(delFile[j].getAbsolutePath());// 递归调用del方法并取得子目录路径
					}
					delFile[j].delete();// 删除文件
				}
			}
		}
	}
	
	
	/** 临时图片目录，同 get_PATH。 */
	public static String getSavePath() {
		return get_PATH();
	}

	public static void deleteFiles(List<String> files) {
		deleteCameraImages(files);
	}

	/**
	 * cancelTask and releaseTask both only delete the task's recorded temp files; neither stops
	 * the task.
	 */
	public static void cancelTask(ImageUpyunTask upyunTask) {
		deleteUpyunTaskImages(upyunTask);
	}

	public static void releaseTask(ImageUpyunTask upyunTask) {
		deleteUpyunTaskImages(upyunTask);
	}

	public static void deleteUpyunTaskImages(ImageUpyunTask upyunTask) {
		if (upyunTask != null) {
			List<String> images = upyunTask.getFiles();
			deleteCameraImages(images);
		}
	}
	
	/**
	 * Null or empty lists, empty paths and files that no longer exist are skipped.
	 */
	public static void deleteCameraImages(List<String> files) {
		if (files != null && !files.isEmpty()) {
			for (String path : files) {
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}
}
