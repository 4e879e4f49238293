/*
 * Concrete hyper message. Each constructor passes straight to the matching superclass constructor.
 * getInstance creates a new DefaultHyperMessage, so copies made through the inherited
 * getInstance(content) keep this type and receive a fresh id and date.
 */
package com.miveza.asmg.amtp;

import java.util.Map;

public class DefaultHyperMessage extends AbstractHyperMessage {

	private static final long serialVersionUID = 1L;

	public DefaultHyperMessage(String type, Map<String, Object> header,
			Object content) {
		super(type, header, content);
	}

	public DefaultHyperMessage(Map<String, Object> header, Object content) {
		super(header, content);
	}

	public DefaultHyperMessage(Object content) {
		super(content);
	}

	public DefaultHyperMessage(String className, String methodName,
			SessionUser sessionUser, Object[] args) {
		super(className, methodName, sessionUser, args);
	}

	public DefaultHyperMessage(String className, String methodName,
			SessionUser sessionUser) {
		super(className, methodName, sessionUser);
	}

	@Override
	public HyperMessage getInstance(String type, Map<String, Object> header,
			Object content) {
		return new DefaultHyperMessage(type, header, content);
	}
}
