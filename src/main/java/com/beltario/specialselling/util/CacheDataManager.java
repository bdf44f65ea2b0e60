/*
 * Keeps keyed data in two tiers: a static in-memory map of soft references, whose contents the
 * garbage collector may clear, and serialized files written and read through SerializableUtil.
 * getListCacheOrLoadSeriaByKey tries memory first and falls back to the file, putting what it
 * reads back into memory. setListCacheAndWriteByKey fills memory at once and writes the file on a
 * new background thread. mMap lists the keys whose files must all exist for isAllDataExits to
 * return true. All state is static; the singleton only holds an application context.
 */
package com.beltario.specialselling.util;

import android.content.Context;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用于缓存数据的工具类 便于管理 包含静态Map缓存和本地序列化存储和读取操作
 */
public class CacheDataManager {

	// 需要缓存的Tag Key，和对应的有效实际，一个小时有效期刷新一次
	public static final String KEY_HOME_LIST = "key_value_list";
	public static final String KEY_HOME_PAGE = "key_value_page";

	static CacheDataManager mLoadDataManager;
	
	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	private static final long TIME_UNIT = 1000 * 60 * 60 * 1;
	
	/**
	 * Maps each tracked key to its validity period in milliseconds; isAllDataExits walks these
	 * keys.
	 */
	public static final Map<String, Long> mMap = new HashMap<String, Long>();
	
	Context mContext;

	static {
		mMap.put(KEY_HOME_LIST, TIME_UNIT * 1);
		mMap.put(KEY_HOME_PAGE, TIME_UNIT * 1);
	}

	/**
	 * An entry stays in the map after its referent is collected, so containsKey can be true while
	 * getListByKey returns null.
	 */
	private static final HashMap<String, SoftReference<?>> mStaticList = new HashMap<String, SoftReference<?>>();

	private CacheDataManager(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 增加list的缓存
	 * 
	 * @param key
	 * @param object
	 */
	public static void putListByKey(String key, Object object) {
		if (mStaticList.containsKey(key)) {
			MyLog.w("SoftCacheManager", "有重复定义Key");
			removeListByKey(key);
		}
		// A null object is stored as a reference to null, so hasAddedList reports the key even
		// though getListByKey yields null.
		mStaticList.put(key, new SoftReference<Object>(object));
	}

	/**
	 * 获取list数据
	 * 
	 * @param key
	 * @return
	 */
	public static Object getListByKey(String key) {
		// Returns null both for an unknown key and for a referent the collector has cleared.
		return mStaticList.containsKey(key) ? mStaticList.get(key).get() : null;
	}

	/**
	 * 判断list中是否有指定的参数数据
	 * 
	 * @param key
	 * @return
	 */
	public static boolean hasAddedList(String key) {
		// True means only that the key has an entry, not that its data is still reachable.
		if (mStaticList.size() == 0 || !mStaticList.containsKey(key))
			return false;
		return true;
	}

	/**
	 * 删除缓存中的数据
	 * 
	 * @param key
	 */
	public static void removeListByKey(String key) {
		if (mStaticList.containsKey(key)) {
			mStaticList.get(key).clear();
			mStaticList.remove(key);
		}
	}

	/**
	 * 单例持有LoadDataManager
	 * 
	 * @return
	 */
	public static synchronized CacheDataManager getLoadDataManager(Context context) {
		// The first context passed wins; contexts passed on later calls are ignored.
		if (null == mLoadDataManager) {
			mLoadDataManager = new CacheDataManager(context);
		}
		return mLoadDataManager;
	}

	/**
	 * 将一个缓存写入本地化
	 * 
	 * @param key
	 * @param object
	 */
	public static synchronized void writeSerializable(final String key, final Object object) {
		// The lock covers only starting the thread; two writes for one key may finish in either
		// order, and a read can run before the write lands.
		new Thread(new Runnable(){
			@Override
			public void run() {
				SerializableObject sobject = new SerializableObject(key, object);
				SerializableUtil.writeObject(key, sobject);
			}
			
		}).start();
	}

	/**
	 * 读取序列化到本地的实例并返回
	 * 
	 * @param key
	 * @return
	 */
	public static synchronized Object readSerializable(String key) {
		SerializableObject so = (SerializableObject) SerializableUtil.readObject(key);
		// Null when nothing was read or the stored payload is null.
		return null != so && null != so.mList ? so.mList : null;
	}

	/**
	 * 删除一个本地缓存
	 * 
	 * @param key
	 */
	public static void deleteSeriaFile(String key) {
		SerializableUtil.deleteSeriaFile(key);
	}

	/**
	 * 根据Key判断本地数据是否有效
	 * 
	 * @param key
	 * @return
	 */
	public static int isDataValidate(String key) {
		return SerializableUtil.isDataValidate(key);
	}

	/**
	 * 判断本地的备份数据是否存在 便于下次加载的时候做优先加载
	 * 
	 * @return
	 */
	public static boolean isAllDataExits() {
		Iterator<String> mIterator = mMap.keySet().iterator();
		boolean returnValue = true;
		while (mIterator.hasNext()) {
			String key = mIterator.next();
			File file = new File(SerializableUtil.SERIALIZABLE_SAVE_DIR, key);
			// Stops at the first tracked key without a file; only existence is checked, not age.
			if (!file.exists()) {
				returnValue = false;
				break;
			}
		}
		return returnValue;
	}

    /**
	 * 根据key取缓存，缓存中没有则读取本地缓存文件并放入缓存，返回该object
     * @param key
     * @return
     */
	public synchronized static Object getListCacheOrLoadSeriaByKey(String key) {
		MyLog.d("1023", "getListCacheOrLoadSeriaByKey key = " + key);
		Object value = getListByKey(key);
		// A missing or collected entry is reloaded from disk and reinserted; if the disk also
		// yields null, a null entry is stored and the next call reads the disk again.
		if (value == null) {
			value = readSerializable(key);
			putListByKey(key, value);
		}
		return value;
	}

	/**
	 * 根据Key 放入缓存中并写入本地
	 * 
	 * @param key
	 * @param object
	 */
	public static void setListCacheAndWriteByKey(String key, Object object) {
		MyLog.d("1023", "setListCacheAndWriteByKey key = " + key);
		// Memory is updated at once; the disk copy follows asynchronously.
		CacheDataManager.putListByKey(key, object);
		CacheDataManager.writeSerializable(key, object);
	}
}
