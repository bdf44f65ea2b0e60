/*
 * Bundles a cache key and its payload into one Serializable record, which CacheDataManager writes
 * to disk and reads back.
 */
package com.beltario.specialselling.util;

import java.io.Serializable;

public class SerializableObject implements Serializable {
	
    private static final long serialVersionUID = 1L;
	/**
	 * 首页缓存数据,存入文件名
	 */
	public String key;
	
	/**
	 * 存储数据实体
	 */
	public Object mList;
	
	public SerializableObject(String key, Object list){
		this.key = key;
		mList = list;
	}
}
