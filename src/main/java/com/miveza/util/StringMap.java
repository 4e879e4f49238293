package com.miveza.util;

import java.util.Map;

/**
 * string based map interface.
 * 
 */
public interface StringMap<V> extends Map<String, V>
{
	/**
	 * indicate case insensitive or not.
	 * 
	 * @return true case insensitive otherwise false.
	 */
	public boolean isCaseInsensitive();

	/**
	 * indicate case insensitive or not.
	 * 
	 * @param caseInsensitive
	 *            true case insensitive otherwise false.
	 */
	public void setCaseInsensitive(boolean caseInsensitive);

	/**
	 * true if key in map.
	 * 
	 * @param key
	 *            key to look up.
	 * @return true if key in map.
	 */
	public boolean containsKey(String key);

	/**
	 * remove object by key.
	 * 
	 * @param key
	 *            key of value to remove.
	 * @return V
	 */
	public V remove(String key);

	/**
	 * get value object by key.
	 * 
	 * @param key
	 *            key of value to get.
	 * @return V
	 */
	public V get(String key);

	/**
	 * put value by key.
	 * 
	 * @param key
	 *            key of value to put.
	 * @param value
	 *            value object to put.
	 * @return previous value.
	 */
	public V put(String key, V value);

	/**
	 * get byte object by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defValue
	 *            default value to return
	 * @return b value
	 */
	public Byte getByte(String key, Byte defValue);

	/**
	 * get byte object by key.
	 * 
	 * @param key
	 *            key of value to get.
	 * @return b value
	 */
	public Byte getByte(String key);

	/**
	 * get short object by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defValue
	 *            default value to return
	 * @return Short object of value
	 */
	public Short getShort(String key, Short defValue);

	/**
	 * get short object by key.
	 * 
	 * @param key
	 *            key of value to get.
	 * @return Short object of value
	 */
	public Short getShort(String key);

	/**
	 * get integer by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defValue
	 *            default value to return
	 * @return integer object of value
	 */
	public Integer getInteger(String key, Integer defValue);

	/**
	 * get integer by key.
	 * 
	 * @param key
	 *            key of value to get.
	 * @return integer object of value
	 */
	public Integer getInteger(String key);

	/**
	 * get integer by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defValue
	 *            default value to return
	 * @return int value
	 */
	public int getInt(String key, int defValue);

	/**
	 * get int by key. return 0 if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @return int value
	 */
	public int getInt(String key);

	/**
	 * get string by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defValue
	 *            default value to return
	 * @return string
	 */
	public String getString(String key, String defValue);

	/**
	 * get string by key. return empty string if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @return string
	 */
	public String getString(String key);

	/**
	 * get boolean by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defValue
	 *            default value to return
	 * @return boolean value
	 */
	public boolean getBoolean(String key, boolean defValue);

	/**
	 * get boolean by key. return false if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @return boolean value
	 */
	public boolean getBoolean(String key);
}
