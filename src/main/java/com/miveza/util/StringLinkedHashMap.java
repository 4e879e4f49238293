package com.miveza.util;

import java.util.LinkedHashMap;

/**
 * string based linked hash map.
 * 
 */
public class StringLinkedHashMap<V> extends LinkedHashMap<String, V> implements StringMap<V>
{
	/** serial number */
	private static final long serialVersionUID = 1L;

	/** case insensitive */
	private boolean caseInsensitive = true;

	/**
	 * default construct with instance.
	 */
	public StringLinkedHashMap()
	{
	}

	/**
	 * construct with initial capacity.
	 * 
	 * @param initialCapacity
	 *            initial capacity.
	 */
	public StringLinkedHashMap(int initialCapacity)
	{
		super(initialCapacity);
	}

	@Override
	public boolean isCaseInsensitive()
	{
		return caseInsensitive;
	}

	@Override
	public void setCaseInsensitive(boolean caseInsensitive)
	{
		this.caseInsensitive = caseInsensitive;
	}

	@Override
	public boolean containsKey(String key)
	{
		if (caseInsensitive && key != null)
			return super.containsKey(key.toUpperCase());
		else
			return super.containsKey(key);
	}

	@Override
	public boolean containsKey(Object key)
	{
		if (key != null)
			return containsKey(key.toString());
		else
			return super.containsKey(null);
	}

	@Override
	public V remove(String key)
	{
		if (caseInsensitive && key != null)
			return super.remove(key.toUpperCase());
		else
			return super.remove(key);
	}

	@Override
	public V remove(Object key)
	{
		if (key != null)
			return remove(key.toString());
		else
			return super.remove(null);
	}

	@Override
	public V get(String key)
	{
		if (caseInsensitive && key != null)
			return super.get(key.toUpperCase());
		else
			return super.get(key);
	}

	@Override
	public V get(Object key)
	{
		if (key != null)
			return get(key.toString());
		else
			return super.get(null);
	}

	@Override
	public V put(String key, V value)
	{
		if (caseInsensitive && key != null)
			return super.put(key.toUpperCase(), value);
		else
			return super.put(key, value);
	}

	/**
	 * get byte object by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defaultValue
	 *            default value to return
	 * @return Byte object of value
	 */
	@Override
	public Byte getByte(String key, Byte defaultValue)
	{
		return NumberUtil.byteOf(get(key), defaultValue);
	}

	@Override
	public Byte getByte(String key)
	{
		return NumberUtil.byteOf(get(key));
	}

	@Override
	public Short getShort(String key, Short defaultValue)
	{
		return NumberUtil.shortOf(get(key), defaultValue);
	}

	@Override
	public Short getShort(String key)
	{
		return NumberUtil.shortOf(get(key));
	}

	/**
	 * get integer by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defaultValue
	 *            default value to return
	 * @return integer object of value
	 */
	@Override
	public Integer getInteger(String key, Integer defaultValue)
	{
		return NumberUtil.integerOf(get(key), defaultValue);
	}

	@Override
	public Integer getInteger(String key)
	{
		return NumberUtil.integerOf(get(key));
	}

	/**
	 * get integer by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defaultValue
	 *            default value to return
	 * @return int value
	 */
	@Override
	public int getInt(String key, int defaultValue)
	{
		Integer value = NumberUtil.integerOf(get(key), null);
		if (value != null)
			return value.intValue();
		return defaultValue;
	}

	@Override
	public int getInt(String key)
	{
		Integer value = NumberUtil.integerOf(get(key), null);
		if (value != null)
			return value.intValue();
		return 0;
	}

	/**
	 * get string by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defaultValue
	 *            default value to return
	 * @return string
	 */
	@Override
	public String getString(String key, String defaultValue)
	{
		Object value = get(key);
		if (value == null)
			return defaultValue;
		else if (value instanceof String)
			return (String) value;
		else
			return value.toString();
	}

	@Override
	public String getString(String key)
	{
		return getString(key, "");
	}

	/**
	 * get boolean by key. return default if null and key not exists.
	 * 
	 * @param key
	 *            key of value to get.
	 * @param defaultValue
	 *            default value to return
	 * @return boolean value
	 */
	@Override
	public boolean getBoolean(String key, boolean defaultValue)
	{
		Object value = get(key);
		if (value == null)
			return defaultValue;
		else if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		else if (value instanceof Number)
			return (((Number) value).intValue() != 0 ? true : false);
		else if (value instanceof String)
		{
			String strValue = (String) value;
			if (NullUtil.isNull(strValue))
				return defaultValue;
			return Boolean.valueOf(strValue);
		}
		return defaultValue;
	}

	@Override
	public boolean getBoolean(String key)
	{
		return getBoolean(key, false);
	}
}
