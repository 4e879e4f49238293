/*
 * Abstract checked exception base that writes an ERROR log entry as soon as it is constructed, and
 * offers helpers that walk its cause chain. Each constructor passes its message and cause to
 * Exception, then gets a logger named after the concrete subclass from a static cache and logs the
 * message, or only the suffix in the two-part forms. getRootCause, getMostSpecificCause and
 * contains follow getCause links and stop at a throwable whose cause is itself.
 */
package com.miveza.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 嵌套受查异常
 */
public abstract class NestedCheckedException extends Exception {

	private static final long serialVersionUID = 3733586455823599172L;
	/**
	 * Loggers are cached by concrete class name and shared by all instances and threads, because
	 * getLogger runs inside every constructor.
	 */
	private static final ConcurrentMap<String, Logger> loggerMap =
		new ConcurrentHashMap<String, Logger>();
	/** 日志记录器 */
	private final transient Logger logger;

	/**
	 * 构造方法
	 * @param msg 自定义消息
	 * @param cause 异常原因
	 */
	public NestedCheckedException(String msg, Throwable cause) {
		super(msg, cause);
		// 记录异常信息
		logger = getLogger();
		if(msg != null)
			logger.error(msg, cause);
	}

	/**
	 * 构造方法
	 * @param prefix 自定义消息前缀
	 * @param suffix 自定义消息后缀
	 * @param cause 异常原因
	 */
	public NestedCheckedException(String prefix, String suffix, Throwable cause) {
		super(ExceptionUtil.linkMessage(prefix, suffix), cause);
		// 记录异常信息
		logger = getLogger();
		// Only the suffix is logged, not the joined message given to the superclass, and a null
		// suffix logs nothing.
		if(suffix != null)
			logger.error(suffix, cause);
	}

	/**
	 * 构造方法
	 * @param msg 自定义异常消息
	 */
	public NestedCheckedException(String msg) {
		super(msg);
		// 记录异常信息
		logger = getLogger();
		if(msg != null)
			logger.error(msg);
	}

	/**
	 * 构造方法
	 * @param prefix 自定义消息前缀
	 * @param suffix 自定义消息后缀
	 */
	public NestedCheckedException(String prefix, String suffix) {
		super(ExceptionUtil.linkMessage(prefix, suffix));
		// 记录异常信息
		logger = getLogger();
		if(suffix != null)
			logger.error(suffix);
	}

	/**
	 * 构造方法
	 * @param cause 异常原因
	 */
	public NestedCheckedException(Throwable cause) {
		super(cause);
		// 记录异常信息
		logger = getLogger();
		// The cause must be non-null. The log entry uses the cause's message but the cause's own
		// cause as its throwable, so the stack of the cause itself is not printed.
		logger.error(cause.getMessage(), cause.getCause());
	}

	/**
	 * 获取日志对象<br>
	 * 采用异常类名称作记录器名称
	 * @return 日志对象
	 */
	private Logger getLogger() {
		final String loggerName = getClass().getName();
		Logger logger = loggerMap.get(loggerName);
		if(logger != null)
			return logger;
		Logger orgLogger = LoggerFactory.getLogger(loggerName);
		// If another thread stored a logger first, putIfAbsent returns that one and it is used, so
		// each name keeps one cached logger.
		logger = loggerMap.putIfAbsent(loggerName, orgLogger);
		if(logger == null)
			logger = orgLogger;
		return logger;
	}

	/**
	 * 重写父方法<br>
	 * 重新构造产生异常消息
	 * @return 产生异常消息
	 */
	@Override
	public String getMessage() {
		return ExceptionUtil.linkMessage(super.getMessage(), getCause());
	}

	/**
	 * 获得根异常原因
	 * @return 根异常原因，如果根异常原因不存在，则返回null
	 */
	public Throwable getRootCause() {
		Throwable rootCause = null;
		Throwable cause = getCause();
		// Stops at null or at a throwable that is its own cause. For A caused by B caused by C,
		// the result is C.
		while(cause != null && cause != rootCause) {
			rootCause = cause;
			cause = cause.getCause();
		}
		return rootCause;
	}

	/**
	 * 获得最具体的异常原因
	 * @return 最具体的异常原因。如果根异常原因存在，则返回根异常原因；否则返回异常本身
	 */
	public Throwable getMostSpecificCause() {
		Throwable rootCause = getRootCause();
		return (rootCause != null) ? rootCause : this;
	}

	/**
	 * 判断该异常原因是否包含指定类型的异常
	 * @param exType 异常类型
	 * @return 该异常原因是否包含指定类型的异常。如果异常类型本身是其一个实例，或者在异常树中任何地方发现异常类型，则为true
	 */
	public boolean contains(Class<?> exType) {
		if(exType == null)
			return false;
		// 判断异常本身
		if(exType.isInstance(this))
			return true;
		// 判断异常原因
		Throwable cause = getCause();
		if(this == cause)
			return false;
		// A cause of this same class searches its own chain recursively. Any other cause is
		// checked link by link below.
		if(cause instanceof NestedCheckedException)
			return ((NestedCheckedException)cause).contains(exType);
		else {
			while(cause != null) {
				if(exType.isInstance(cause))
					return true;
				if(cause.getCause() == cause)
					break;
				cause = cause.getCause();
			}
			return false;
		}
	}
}
