/*
 * Concrete unchecked exception that logs itself at ERROR when it is built and can be thrown
 * directly or subclassed. Each constructor passes its message and cause to RuntimeException, then
 * logs through a logger named after the runtime class. That logger is cached in a static
 * concurrent map. getMessage joins the stored message with the cause through ExceptionUtil. The
 * chain helpers treat a throwable that is its own cause as the end of the chain.
 */
package com.miveza.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 嵌套运行时异常
 */
public class NestedRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 3540137269624409464L;
	private static final ConcurrentMap<String, Logger> loggerMap =
		new ConcurrentHashMap<String, Logger>();
	/** 日志记录器 */
	private final transient Logger logger;

	/**
	 * 构造方法
	 * @param msg 自定义异常消息
	 */
	public NestedRuntimeException(String msg) {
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
	public NestedRuntimeException(String prefix, String suffix) {
		super(ExceptionUtil.linkMessage(prefix, suffix));
		// 记录异常信息
		logger = getLogger();
		// The prefix is left out of the log entry, and a null suffix means nothing is logged.
		if(suffix != null)
			logger.error(suffix);
	}

	/**
	 * 构造方法
	 * @param cause 异常原因
	 */
	public NestedRuntimeException(Throwable cause) {
		super(cause);
		// 记录异常信息
		logger = getLogger();
		// The cause must be non-null. The entry pairs the cause's message with the cause's own
		// cause, so a cause with no cause of its own is logged as message text only.
		logger.error(cause.getMessage(), cause.getCause());
	}

	/**
	 * 构造方法
	 * @param msg 自定义消息
	 * @param cause 异常原因
	 */
	public NestedRuntimeException(String msg, Throwable cause) {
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
	public NestedRuntimeException(String prefix, String suffix, Throwable cause) {
		super(ExceptionUtil.linkMessage(prefix, suffix), cause);
		// 记录异常信息
		logger = getLogger();
		if(suffix != null)
			logger.error(suffix, cause);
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
		// When two threads race here, both end up with whichever logger entered the map first.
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
		// Returns null when there is no cause. For X caused by Y, the loop ends once Y reports no
		// cause, and Y is returned.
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
		// The same-class case delegates, so the chain is searched from the cause's own contains
		// method.
		if(cause instanceof NestedRuntimeException)
			return ((NestedRuntimeException)cause).contains(exType);
		else {
			while(cause != null) {
				if(exType.isInstance(cause))
					return true;
				if(cause.getCause() == cause)
					break;
				else
					cause = cause.getCause();
			}
			return false;
		}
	}
}
