/*
 * Holds a typed message with a header map and an opaque content object. Each instance is stamped
 * at construction with an increasing id and the creation time. The convenience constructors
 * default the type to Java and build the header from a class name, a method name and an optional
 * user name. The class, method and user getters read those same header keys back.
 * getInstance(content) delegates to the subclass's three-argument getInstance, and getArguments
 * reads the content as an Object array.
 */
package com.miveza.asmg.amtp;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is a abstract implementation of {@code HyperMessage}.
 */
public abstract class AbstractHyperMessage implements HyperMessage {

	/** the serial version uid. */
	private static final long serialVersionUID = 1L;

	/** next id for hyper message. */
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	/** hyper message type SQL. */
	protected static final String HYPER_MESSAGE_TYPE_SQL = "SQL";

	/** hyper message type Java. */
	protected static final String HYPER_MESSAGE_TYPE_JAVA = "Java";

	/** header name for class. */
	protected static final String HYPER_MESSAGE_CLASS_NAME = "Class-Name";

	/** header name for method. */
	protected static final String HYPER_MESSAGE_METHOD_NAME = "Method-Name";

	/** header name for username. */
	protected static final String HYPER_MESSAGE_USER_NAME = "User-Name";

	/**
	 * Taken from a static counter shared by all instances, so the first message gets 1, the next
	 * 2, and so on. After Integer.MAX_VALUE the counter wraps to negative values.
	 */
	private final int id;

	private final Date date;

	private final String type;

	/**
	 * The caller's map is stored as given, so putHeader and removeHeader also change the map the
	 * caller passed in.
	 */
	private final Map<String, Object> header;

	private final Object content;

	public AbstractHyperMessage(String type, Map<String, Object> header,
			Object content) {
		// An empty type is rejected like null. Content may be null.
		if (type == null || type.isEmpty()) {
			throw new IllegalArgumentException("type");
		}
		if (header == null) {
			throw new IllegalArgumentException("header");
		}
		this.id = NEXT_ID.incrementAndGet();
		this.date = new GregorianCalendar().getTime();
		this.type = type;
		this.header = header;
		this.content = content;
	}

	public AbstractHyperMessage(Map<String, Object> header, Object content) {
		this(HYPER_MESSAGE_TYPE_JAVA, header, content);
	}

	public AbstractHyperMessage(Object content) {
		this(HYPER_MESSAGE_TYPE_JAVA, new HashMap<String, Object>(), content);
	}

	public AbstractHyperMessage(String className, String methodName,
			SessionUser sessionUser, Object[] args) {
		// The args array becomes the content, and getArguments later returns that same array.
		this(HYPER_MESSAGE_TYPE_JAVA, buildHeader(className, methodName,
				sessionUser), args);
	}

	public AbstractHyperMessage(String className, String methodName,
			SessionUser sessionUser) {
		// With null content, getArguments returns null.
		this(HYPER_MESSAGE_TYPE_JAVA, buildHeader(className, methodName,
				sessionUser), null);
	}

	@Override
	public HyperMessage getInstance(Object content) {
		// The new message gets an empty header, so no class, method or user name is carried over,
		// and it receives its own id and date.
		return getInstance(HYPER_MESSAGE_TYPE_JAVA,
				new HashMap<String, Object>(), content);
	}

	public static Map<String, Object> buildHeader(String className,
			String methodName, SessionUser sessionUser) {
		Map<String, Object> header = new HashMap<String, Object>();

		header.put(HYPER_MESSAGE_CLASS_NAME, className);
		header.put(HYPER_MESSAGE_METHOD_NAME, methodName);
		// Without a user, no User-Name key is added, so getUserName returns null.
		if (sessionUser != null) {
			header.put(HYPER_MESSAGE_USER_NAME, sessionUser.getUserName());
		}

		return header;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public Date getDate() {
		return this.date;
	}

	@Override
	public String getType() {
		return this.type;
	}

	@Override
	public Map<String, Object> getHeader() {
		return this.header;
	}

	@Override
	public Object getHeader(String key) {
		return this.header.get(key);
	}

	@Override
	public Object putHeader(String key, Object value) {
		return this.header.put(key, value);
	}

	@Override
	public Object removeHeader(String key) {
		return this.header.remove(key);
	}

	@Override
	public String getClassName() {
		// A non-String value stored under this key makes the cast throw ClassCastException.
		return (String) this.header.get(HYPER_MESSAGE_CLASS_NAME);
	}

	@Override
	public String getMethodName() {
		return (String) this.header.get(HYPER_MESSAGE_METHOD_NAME);
	}

	@Override
	public String getUserName() {
		return (String) this.header.get(HYPER_MESSAGE_USER_NAME);
	}

	@Override
	public Object getContent() {
		return this.content;
	}

	@Override
	public Object[] getArguments() {
		Object result = this.content;

		// Null content returns null. A String[] passes the check and the cast. An int[] passes
		// isArray but fails the Object[] cast with ClassCastException.
		if (result != null && !result.getClass().isArray()) {
			throw new IllegalStateException("The content is not a array.");
		}

		return (Object[]) result;
	}
}
