/*
 * Hands out per-thread NumberFormat instances of four kinds, general, integer, currency and
 * percent, so threads never share these formatters, which are not thread-safe. Each getter reads
 * its ThreadLocal, creates the default-locale format the first time a thread asks for it and
 * stores it there. Later calls in the same thread get that same object.
 */
package com.miveza.util;

import java.text.NumberFormat;

/**
 * NumberFormat工具类
 */
public final class NumberFormatUtil {

	private NumberFormatUtil() {
	}

	/** 线程安全数字格式 */
	private static final ThreadLocal<NumberFormat> nfNumberHolder =
		new ThreadLocal<NumberFormat>();
	/** 线程安全整数(小数点后只保留整数)格式 */
	private static final ThreadLocal<NumberFormat> nfIntegerHolder =
		new ThreadLocal<NumberFormat>();
	/** 线程安全货币格式 */
	private static final ThreadLocal<NumberFormat> nfCurrencyHolder =
		new ThreadLocal<NumberFormat>();
	/** 线程安全百分比格式 */
	private static final ThreadLocal<NumberFormat> nfPercentHolder =
		new ThreadLocal<NumberFormat>();

	/**
	 * 获得线程安全数字格式
	 * @return 线程安全数字格式
	 */
	public static NumberFormat getInstance() {
		NumberFormat nf = nfNumberHolder.get();
		if(nf == null) {
			synchronized(nfNumberHolder) {
				nf = nfNumberHolder.get();
				if(nf == null) {
					nf = NumberFormat.getInstance();
					nfNumberHolder.set(nf);
				}
			}
		}
		// The same object is returned on every call in this thread, so a setting a caller changes
		// on it, such as fraction digits, carries over to later callers in the thread.
		return nf;
	}

	/**
	 * 获得线程安全整数(小数点后只保留整数)格式
	 * @return 线程安全整数格式
	 */
	public static NumberFormat getIntegerInstance() {
		NumberFormat nf = nfIntegerHolder.get();
		if(nf == null) {
			synchronized(nfIntegerHolder) {
				nf = nfIntegerHolder.get();
				if(nf == null) {
					// The integer instance rounds to whole numbers when formatting and parses only
					// the integer part.
					nf = NumberFormat.getIntegerInstance();
					nfIntegerHolder.set(nf);
				}
			}
		}
		return nf;
	}

	/**
	 * 获得线程安全货币格式
	 * @return 线程安全货币格式
	 */
	public static NumberFormat getCurrencyInstance() {
		NumberFormat nf = nfCurrencyHolder.get();
		if(nf == null) {
			synchronized(nfCurrencyHolder) {
				nf = nfCurrencyHolder.get();
				if(nf == null) {
					nf = NumberFormat.getCurrencyInstance();
					nfCurrencyHolder.set(nf);
				}
			}
		}
		return nf;
	}

	/**
	 * 获得线程安全百分比格式
	 * @return 线程安全百分比格式
	 */
	public static NumberFormat getPercentInstance() {
		NumberFormat nf = nfPercentHolder.get();
		if(nf == null) {
			synchronized(nfPercentHolder) {
				nf = nfPercentHolder.get();
				if(nf == null) {
					nf = NumberFormat.getPercentInstance();
					nfPercentHolder.set(nf);
				}
			}
		}
		return nf;
	}
}
