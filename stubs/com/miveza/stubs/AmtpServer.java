/*
 * Stand-in for the AMTP server, the agent's peer, which cannot be had here. It opens sessions to the
 * agent's bound address, runs each HyperMessage's class and method by reflection and answers with the
 * result, a NullUtil for null, or an ExceptionHolder for a failure, its own filter chain's too.
 */
package com.miveza.stubs;

import com.miveza.asmg.amtp.DefaultKeepAliveMessageFactory;
import com.miveza.asmg.amtp.HyperMessage;
import com.miveza.util.ExceptionHolder;
import com.miveza.util.NullUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.reflect.MethodUtils;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class AmtpServer extends IoHandlerAdapter {

	private final NioSocketConnector connector = new NioSocketConnector();

	public AmtpServer() {
		connector.setFilterChainBuilder(filterChain());
		connector.setHandler(this);
	}

	/**
	 * The filter chain both ends use: serialized objects, admitting the message classes and the codec
	 * failures an answer may hold, and keep-alive.
	 */
	public static DefaultIoFilterChainBuilder filterChain() {
		ObjectSerializationCodecFactory codec = new ObjectSerializationCodecFactory();
		codec.accept("com.miveza.*", "java.*", "[Ljava.*", "[Lcom.miveza.*", "org.apache.mina.*");
		DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
		chain.addLast("codec", new ProtocolCodecFilter(codec));
		chain.addLast("keepAlive", new KeepAliveFilter(new DefaultKeepAliveMessageFactory()));
		return chain;
	}

	/**
	 * Opens one session to the agent.
	 */
	public IoSession connect(InetSocketAddress address) {
		ConnectFuture future = connector.connect(address);
		future.awaitUninterruptibly();
		return future.getSession();
	}

	public void dispose() {
		connector.dispose();
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		if (!(message instanceof HyperMessage)) {
			session.write(new ExceptionHolder(new IllegalArgumentException("Not a hyper message: " + message)));
			return;
		}
		HyperMessage hyperMessage = (HyperMessage) message;
		try {
			Object result = invoke(hyperMessage);
			session.write(result == null ? new NullUtil() : hyperMessage.getInstance(result));
		} catch (InvocationTargetException e) {
			session.write(new ExceptionHolder(e.getCause()));
		} catch (Exception e) {
			session.write(new ExceptionHolder(e));
		}
	}

	/**
	 * A failure of this end's own filter chain (a request it cannot decode, a result it cannot encode) is
	 * answered with an ExceptionHolder of it, as AbstractAmtpHandler answers on a server: the agent waits
	 * for an answer.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		session.write(new ExceptionHolder(cause));
	}

	private static Object invoke(HyperMessage message) throws Exception {
		Class<?> clazz = Class.forName(message.getClassName());
		Object[] args = message.getArguments();
		Method method = MethodUtils.getMatchingAccessibleMethod(clazz, message.getMethodName(),
				ClassUtils.toClass(args == null ? new Object[0] : args));
		if (method == null) {
			throw new NoSuchMethodException(message.getClassName() + "." + message.getMethodName());
		}
		Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.getDeclaredConstructor().newInstance();
		return method.invoke(target, args);
	}
}
