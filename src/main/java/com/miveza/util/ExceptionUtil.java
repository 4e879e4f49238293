package com.miveza.util;

import java.io.IOException;
import java.sql.SQLException;

import javax.management.RuntimeErrorException;

import org.apache.mina.core.RuntimeIoException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异常收集工具
 * 
 */
public final class ExceptionUtil {

	/** 日志对象 */
	static final Logger logger = LoggerFactory.getLogger(ExceptionUtil.class);

	/**
	 * 初始化异常收集工具，禁止外部实例
	 */
	private ExceptionUtil() {
	}

	/**
	 * 将异常转换为运行时异常
	 * 
	 * @param exception
	 *        异常
	 * @return 运行时异常
	 */
	public static RuntimeException getRuntimeException(Throwable exception) {
		// 按异常类型转换为对应的运行时异常
		if (exception instanceof RuntimeException)
			return (RuntimeException) exception;
		// IOException is tested before the general Exception branch because it is also an
		// Exception. I/O failures become Mina's RuntimeIoException, with the original kept as the
		// cause.
		if (exception instanceof IOException)
			return new RuntimeIoException(getMessage(exception), exception);
		if (exception instanceof Exception)
			return new RuntimeException(getMessage(exception), exception);
		// An Error is wrapped in RuntimeErrorException, which takes the Error as its target.
		// Exceptions are never wrapped this way.
		if (exception instanceof Error)
			return new RuntimeErrorException((Error) exception,
					getMessage(exception));
		// Only reached by a Throwable subclass that is neither an Exception nor an Error.
		return new RuntimeException(getMessage(exception), exception);
	}

	/**
	 * 获取异常消息
	 * 
	 * @param cause
	 *        异常
	 * @return 异常消息（若异常消息为空则返回异常类名）
	 */
	public static String getMessage(Throwable cause) {
		// cause must not be null. When it has no message, the class name is used instead, so the
		// result is never null.
		String message = cause.getMessage();
		if (message == null)
			message = cause.getClass().getName();
		return message;
	}

	/**
	 * 连接消息前缀及消息
	 * 
	 * @param prefix
	 *        消息前缀
	 * @param message
	 *        消息
	 * @return 已连接的消息
	 */
	public static String linkMessage(String prefix, String message) {
		// A message that already begins with the prefix is returned unchanged, so the prefix is
		// never doubled. For example, prefix "E: " with "E: x" gives "E: x", and with "x" gives
		// "E: x".
		if (prefix == null || message == null || message.startsWith(prefix))
			return message;
		StringBuilder sb = new StringBuilder(message.length() + prefix.length());
		sb.append(prefix).append(message);
		return sb.toString();
	}

	/**
	 * 连接异常消息及异常
	 * 
	 * @param message
	 *        消息
	 * @param cause
	 *        异常
	 * @return 已连接的异常消息
	 */
	public static String linkMessage(String message, Throwable cause) {
		if (cause == null)
			return message;
		// 已记录完整异常消息
		String lastMessage = null;
		// 链接后的异常消息
		StringBuilder sb = new StringBuilder();
		if (message != null && !message.isEmpty()) {
			// 记录异常消息
			sb.append(message);
			// 已记录完整异常消息
			lastMessage = message;
		}
		// Walks the cause chain. A cause's message is added on a new indented line only if neither
		// it nor the cause's toString begins with the last recorded text. If message was null or
		// empty, the first cause message starts the text.
		for (; cause != null; cause = cause.getCause()) {
			message = cause.getMessage();
			// 当且仅当异常消息与已记录的完整异常消息不重复时记录异常消息
			if (message != null && !message.isEmpty() && (lastMessage == null
					|| !message.startsWith(lastMessage)
					&& !cause.toString().startsWith(lastMessage))) {
				// 记录异常消息
				if (sb.length() > 0)
					sb.append("\n\t");
				sb.append(message);
				// 已记录完整异常消息
				lastMessage = message;
			}
			// 若是嵌套的异常类型则终止
			if ((cause instanceof NestedRuntimeException)
					|| (cause instanceof NestedCheckedException))
				break;
		}
		// Non-empty whenever message was non-empty.
		if (sb.length() > 0)
			return sb.toString();
		return message;
	}

	/**
	 * 处理消息
	 * 
	 * @param message
	 *        消息
	 * @param html
	 *        是否以HTML列表格式输出
	 * @param logging
	 *        是否记录调试日志
	 * @return 输出的 HTML 代码片段
	 */
	public static String handleMessage(String message, boolean html,
			boolean logging) {
		// The level check skips the debug call when debug output is off.
		if (logging && logger.isDebugEnabled())
			logger.debug(message);
		StringBuilder sb = new StringBuilder(256);
		// 输出异常消息
		if (html)
			sb.append("<br/><ul><li>");
		// The message is always escaped here, even when html is false.
		sb.append(HTMLUtil.escape(message));
		if (html)
			sb.append("</li></ul>");
		return sb.toString();
	}

	/**
	 * 处理消息
	 * 
	 * @param message
	 *        消息
	 * @param html
	 *        是否以HTML列表格式输出
	 * @return 输出的 HTML 代码片段
	 */
	public static String handleMessage(String message, boolean html) {
		return handleMessage(message, html, true);
	}

	/**
	 * 处理消息
	 * 
	 * @param message
	 *        消息
	 * @return 输出的 HTML 代码片段
	 */
	public static String handleMessage(String message) {
		return handleMessage(message, true, true);
	}

	/**
	 * 处理异常
	 * 
	 * @param e
	 *        异常
	 * @param html
	 *        是否以HTML列表格式输出
	 * @param logging
	 *        是否记录调试日志
	 * @param escape
	 *        是否对异常消息进行HTML转义
	 * @return 输出的 HTML 代码片段
	 */
	public static String handleException(Exception e, boolean html,
			boolean logging, boolean escape) {
		if (logging && logger.isDebugEnabled())
			logger.debug(e.getLocalizedMessage(), e);
		StringBuilder sb = new StringBuilder(256);
		// 输出异常消息
		if (html)
			sb.append("<br/><ul><li>");
		// When there is no message, the simple class name is shown and the stack trace is
		// appended.
		boolean stackTrace = false;
		String message = e.getMessage();
		if (message == null || message.length() <= 0) {
			message = BeanUtil.getSimpleName(e);
			stackTrace = true;
		} else {
			// For an SQLException whose message contains a pre element, only the inner text is
			// displayed. The full message is kept in an HTML comment in front of it, escaped as
			// the text is.
			if (e instanceof SQLException) {
				String preText = HTMLUtil.getInnerHTML(message, "pre", false);
				if (preText != null && preText.length() > 0) {
					sb.append("<!-- ").append(escape ? HTMLUtil.escape(message) : message).append(" -->");
					message = preText;
				}
			}
		}
		if (escape)
			message = HTMLUtil.escape(message);
		sb.append(message);
		if (html)
			sb.append("</li></ul>");
		// 无异常消息时输出异常调用栈
		if (stackTrace) {
			sb.append("<br/>\n<pre>");
			StackTraceElement[] ste = e.getStackTrace();
			for (int i = 0; i < ste.length; i++)
				sb.append("\n\tat ").append(ste[i]);
			sb.append("\n</pre><br/>");
		}
		return sb.toString();
	}

	/**
	 * 处理异常
	 * 
	 * @param e
	 *        异常
	 * @param html
	 *        是否以HTML列表格式输出
	 * @param logging
	 *        是否记录调试日志
	 * @return 输出的 HTML 代码片段
	 */
	public static String handleException(Exception e, boolean html,
			boolean logging) {
		return handleException(e, html, logging, true);
	}

	/**
	 * 处理异常
	 * 
	 * @param e
	 *        异常
	 * @param html
	 *        是否以HTML列表格式输出
	 * @return 输出的 HTML 代码片段
	 */
	public static String handleException(Exception e, boolean html) {
		return handleException(e, html, true, true);
	}

	/**
	 * 处理异常
	 * 
	 * @param e
	 *        异常
	 * @return 输出的 HTML 代码片段
	 */
	public static String handleException(Exception e) {
		return handleException(e, true, true, true);
	}
}
