/*
 * Stores objects as Java-serialized files under a seria folder inside Constants.FOLDER_ROOT, one
 * file per key, and reads them back. Writes and reads share the class lock. Before writing,
 * writeObject asks isConflict, which keeps the last key and its time in static fields. readObject
 * asks isDataValidate first and returns null when the file is missing or any I/O or class error
 * occurs. isDataValidate also reports whether a key held in CacheDataManager.mMap was saved on
 * today's date.
 */
package com.beltario.specialselling.util;

import android.util.Log;

import com.beltario.specialselling.config.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Date;

public class SerializableUtil {

	private static final String SERIALIZABLE_SAVE_BASE_DIR = Constants.FOLDER_ROOT;
	public static final String SERIALIZABLE_SAVE_DIR = SERIALIZABLE_SAVE_BASE_DIR
			+ "/seria";
	/**
	 * Window in milliseconds during which isConflict treats a second write of the same key as a
	 * duplicate.
	 */
	private static final long WRITE_TIME_UNIT = 3000;
	/**
	 * Last key that passed isConflict and when it passed. Only writeObject calls isConflict, so
	 * these fields change only under the class lock. Because actedTime starts at 0, the first
	 * write of any key is never skipped.
	 */
	private static String doingKey = "test";
	private static long actedTime = 0;

	public synchronized static void writeObject(String key, Object value) {
		try {
			if (!isConflict(key)) {
				// The base folder is made before the seria folder because mkdir creates only one
				// level. Without the base, the inner mkdir fails and opening the stream throws
				// FileNotFoundException.
				File baseFile = new File(SERIALIZABLE_SAVE_BASE_DIR);
				if (!baseFile.exists()) {
					baseFile.mkdir();
				}
				File root = new File(SERIALIZABLE_SAVE_DIR);
				if (!root.exists()) {
					root.mkdir();
				}
				File outFile = new File(root, key);
				if (outFile.exists()) {
					outFile.delete();
				}
				FileOutputStream fos = new FileOutputStream(outFile);
				// The finally still closes the file stream if serialization throws, for example
				// NotSerializableException for a value that cannot be serialized.
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(value);
					oos.close();
				} finally {
					fos.close();
				}
				MyLog.e("ydy", key + "****saveOK");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized static Object readObject(String key) {
		// Only code 0 (no file) stops the read here. Codes 1 and 2 both go on, so a file saved on
		// an earlier day is still returned.
		int isDataValidate = isDataValidate(key);
		if (isDataValidate == 0) {
			return null;
		}

		String subPath = SerializableUtil.SERIALIZABLE_SAVE_DIR + "/" + key;
		File file = new File(subPath);
		Object object = null;
		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					object = ois.readObject();
					ois.close();
				} finally {
					fis.close();
				}
				Log.e("ydy", key + "****readOK");
				return object;
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Reached on any caught exception, or when the file is gone by the time of the exists
		// check.
		return null;
	}

	/**
	 * Does nothing when the folder or the file is absent. It runs without the class lock, unlike
	 * reads and writes.
	 */
	public static void deleteSeriaFile(String key) {
		File mySeriaFile = new File(SERIALIZABLE_SAVE_DIR);
		if (mySeriaFile.exists()) {
			File myDeleteFile = new File(mySeriaFile, key);
			if (myDeleteFile.exists())
				myDeleteFile.delete();
		}
	}

	/**
	 * Skips a write of the same key (same reference) within WRITE_TIME_UNIT ms.
	 */
	private static boolean isConflict(String key) {
		if (key != doingKey) {
			doingKey = key;
			actedTime = System.currentTimeMillis();
			return false;
		} else {
			if (System.currentTimeMillis() - actedTime > WRITE_TIME_UNIT) {
				doingKey = key;
				actedTime = System.currentTimeMillis();
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * @return 0 if no file, 1 if file exists, 2 if cached key was saved on the same day
	 */
	public static int isDataValidate(String key) {
		String subPath = SerializableUtil.SERIALIZABLE_SAVE_DIR + "/" + key;
		File file = new File(subPath);
		int result = 0;
		if (file.exists()) {
			result = 1;
			// Code 2 is possible only for keys present in CacheDataManager.mMap; any other
			// existing file stays at 1.
			boolean containsKey = CacheDataManager.mMap.containsKey(key);
			if (containsKey) {
				Date nowDate = new Date(System.currentTimeMillis());
				// Year, month and day are compared, in local time.
				Date oldDate = new Date(file.lastModified());
				MyLog.i("ydy4", "nowDate time==" + nowDate.getDate()
						+ " oldDate==" + oldDate.getDate());
				// For example, a file last written at 23:50 yesterday and checked at 00:10 today
				// gives different date strings, so the result stays 1.
				if (DateUtil.getStrTime_ymd(nowDate.getTime()).equals(
						DateUtil.getStrTime_ymd(oldDate.getTime()))) {
					result = 2;
				} else {
					MyLog.e("ydy", "freescan value time out");
				}
			}
		}

		return result;
	}

}
