/*
 * Exercises JNDIUtil against an in-memory simple-jndi context that is set up once for the class.
 * All tests share that context, so a binding made in one test is still there in the next. Names
 * are tried as given, under "jdbc/" and under "java:comp/env", and lookupJDBC takes names with or
 * without the "jdbc/" prefix.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.naming.Context;
import javax.naming.NameNotFoundException;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JNDIUtilTest {

	private static Context context;

	/** simple-jndi in memory with '/' between names, laid out as a container lays out its names. */
	@BeforeAll
	static void startNaming() throws Exception {
		// Both properties are set before the context is obtained, so that the initial context uses
		// the memory factory and treats '/' as the name separator.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
		System.setProperty("jndi.syntax.separator", "/");
		context = JNDIUtil.getContext();
		// Bindings need these subcontexts to exist: "jdbc" at the root for rebindJDBC, and
		// "java:comp/env" for the fallbacks. "mail" exists only under java:comp/env, which the
		// mail/smtp case depends on.
		for (String name : new String[] { "jdbc", "java:comp", "java:comp/env", "java:comp/env/jdbc", "java:comp/env/mail" })
			context.createSubcontext(name);
	}

	private static JdbcDataSource dataSource() {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:jndi");
		return ds;
	}

	@Test
	void rebindJDBCAndLookupJDBC() throws Exception {
		JdbcDataSource ds = dataSource();
		// A bare name is bound under "jdbc/", so "main" and "jdbc/main" find the same entry, and
		// rebinding with either form replaces it.
		JNDIUtil.rebindJDBC("main", ds);
		assertSame(ds, context.lookup("jdbc/main"));
		assertSame(ds, JNDIUtil.lookupJDBC("main"));
		assertSame(ds, JNDIUtil.lookupJDBC("jdbc/main"));
		JdbcDataSource other = dataSource();
		JNDIUtil.rebindJDBC("jdbc/main", other);
		assertSame(other, JNDIUtil.lookupJDBC("main"));
	}

	@Test
	void rebindReplacesAndLookupFinds() throws Exception {
		JNDIUtil.rebind("svc", "a");
		JNDIUtil.rebind("svc", "b");
		assertEquals("b", JNDIUtil.lookup("svc"));
	}

	@Test
	void namesFallBackToCompEnvAndOutOfJdbc() throws Exception {
		JdbcDataSource ds = dataSource();
		context.bind("java:comp/env/jdbc/env", ds);
		assertSame(ds, JNDIUtil.lookupJDBC("env"));
		context.bind("java:comp/env/conf", "c");
		assertEquals("c", JNDIUtil.lookup("conf"));
		context.bind("flat", ds);
		assertSame(ds, JNDIUtil.lookupJDBC("flat"));
		assertSame(ds, JNDIUtil.lookupJDBC("jdbc/flat"));
		// no "mail" at the root: bound under java:comp/env instead
		JNDIUtil.rebind("mail/smtp", "s");
		assertEquals("s", context.lookup("java:comp/env/mail/smtp"));
	}

	@Test
	void missingNamesAndWrongTypesFail() throws Exception {
		for (String name : new String[] { "missing", "java:comp/env/missing" })
			assertThrows(NameNotFoundException.class, () -> JNDIUtil.lookup(name));
		for (String name : new String[] { "missing", "jdbc/missing", "java:comp/env/jdbc/missing" })
			assertThrows(NameNotFoundException.class, () -> JNDIUtil.lookupJDBC(name));
		context.rebind("text", "t");
		// A name bound to a String is found but is not a DataSource, and that gives UtilException
		// rather than a naming error.
		assertThrows(UtilException.class, () -> JNDIUtil.lookupJDBC("text"));
		assertThrows(UtilException.class, () -> JNDIUtil.rebind("nowhere/x", "x"));
	}
}
