/*
 * Stores values under String keys in a concurrent hash table, upper-casing every non-null key with
 * the root locale while the case-insensitive flag is set, so "name", "Name" and "NAME" all reach
 * one entry. Every key-taking method shown, whether it receives a String or an Object, passes the
 * key through that rule before delegating to ConcurrentHashMap; Object keys are first turned into
 * text by toString. The typed getters read through get and then convert the stored value, falling
 * back to a caller default. The flag starts as true and is read afresh on each call.
 */
package com.miveza.util;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * string based supported concurrent hash map.
 * 
 */
public class StringConcurrentHashMap<V> extends ConcurrentHashMap<String, V> implements StringMap<V>
{
	/** serial number */
	private static final long serialVersionUID = 1L;

	/** case insensitive */
	private boolean caseInsensitive = true;

	/**
	 * default construct with instance.
	 */
	public StringConcurrentHashMap()
	{
	}

	/**
	 * construct with initial capacity.
	 * 
	 * @param initialCapacity
	 *            initial capacity.
	 */
	public StringConcurrentHashMap(int initialCapacity)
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
		// Keys already stored are not rewritten when the flag changes, so entries put while
		// case-insensitive stay under their upper-case form and a later case-sensitive lookup must
		// spell them that way.
		this.caseInsensitive = caseInsensitive;
	}

	@Override
	public boolean containsKey(String key)
	{
		if (caseInsensitive && key != null)
			return super.containsKey(key.toUpperCase(Locale.ROOT));
		else
			return super.containsKey(key);
	}

	@Override
	public boolean containsKey(Object key)
	{
		// Routing through toString gives Map-interface callers the same normalization as the
		// String overload, so get(5) finds a key stored as "5"; a null key goes straight to
		// ConcurrentHashMap, which rejects null keys with a NullPointerException.
		if (key != null)
			return containsKey(key.toString());
		else
			return super.containsKey(null);
	}

	@Override
	public V remove(String key)
	{
		if (caseInsensitive && key != null)
			return super.remove(key.toUpperCase(Locale.ROOT));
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
			return super.get(key.toUpperCase(Locale.ROOT));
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
		// For example, put("userId", v) stores under "USERID", and a later put("userid", w)
		// replaces v and returns it.
		if (caseInsensitive && key != null)
			return super.put(key.toUpperCase(Locale.ROOT), value);
		else
			return super.put(key, value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends V> m)
	{
		// Inserting entry by entry through put normalizes each key; source keys differing only in
		// case, such as "a" and "A", collapse into one entry "A" holding whichever value the
		// source iterates last.
		for (Map.Entry<? extends String, ? extends V> entry : m.entrySet())
			put(entry.getKey(), entry.getValue());
	}

	@Override
	public V putIfAbsent(String key, V value)
	{
		return super.putIfAbsent(toKey(key), value);
	}

	@Override
	public V getOrDefault(Object key, V defaultValue)
	{
		return super.getOrDefault(toKey(key), defaultValue);
	}

	@Override
	public V merge(String key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction)
	{
		return super.merge(toKey(key), value, remappingFunction);
	}

	@Override
	public V compute(String key, BiFunction<? super String, ? super V, ? extends V> remappingFunction)
	{
		return super.compute(toKey(key), remappingFunction);
	}

	@Override
	public V computeIfAbsent(String key, Function<? super String, ? extends V> mappingFunction)
	{
		return super.computeIfAbsent(toKey(key), mappingFunction);
	}

	@Override
	public V computeIfPresent(String key, BiFunction<? super String, ? super V, ? extends V> remappingFunction)
	{
		return super.computeIfPresent(toKey(key), remappingFunction);
	}

	@Override
	public V replace(String key, V value)
	{
		return super.replace(toKey(key), value);
	}

	@Override
	public boolean replace(String key, V oldValue, V newValue)
	{
		return super.replace(toKey(key), oldValue, newValue);
	}

	@Override
	public boolean remove(Object key, Object value)
	{
		return super.remove(toKey(key), value);
	}

	/**
	 * key as stored: upper case while case insensitive.
	 * 
	 * @param key
	 *            key to store or look up.
	 * @return stored key.
	 */
	private String toKey(Object key)
	{
		// Shared by putIfAbsent, getOrDefault, merge, the compute family, replace and remove(key,
		// value) so none of them reaches the base map with an unnormalized key.
		if (key == null)
			return null;
		// The remapping functions therefore see the stored form: compute("id", f) hands f the key
		// "ID".
		return caseInsensitive ? key.toString().toUpperCase(Locale.ROOT) : key.toString();
	}

	/**
	 * Each numeric getter reads through get, so the key is already normalized, and leaves
	 * conversion and the fallback to NumberUtil.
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

	@Override
	public int getInt(String key, int defaultValue)
	{
		// Asking for a null fallback lets this method spot a null result and return the primitive
		// defaultValue instead of unboxing null.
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

	@Override
	public String getString(String key, String defaultValue)
	{
		// A missing key yields defaultValue; other non-String values come back through toString,
		// so a stored Integer 42 reads as "42".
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

	@Override
	public boolean getBoolean(String key, boolean defaultValue)
	{
		// Numbers count as true when their int part is non-zero, so 2.5 is true while 0.5
		// truncates to 0 and is false; values of any other type give defaultValue.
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
			// Strings NullUtil.isNull accepts give the default; others go to Boolean.valueOf,
			// which is true only for "true" in any case, so "yes" or "1" read false.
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
