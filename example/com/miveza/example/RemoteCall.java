package com.miveza.example;

import com.miveza.asmg.mua.DefaultMessageUserAgent;
import com.miveza.stubs.AmtpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * README example: starts an agent on this machine (settings asmg.host, asmg.port), lets the AMTP
 * server stand-in open a session to it, runs the one call given on the command line
 * (class, method, text arguments) and prints the result or the remote failure.
 */
public class RemoteCall {

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("asmg.host", "127.0.0.1");
		int port = Integer.getInteger("asmg.port", 9123);
		DefaultMessageUserAgent agent = new DefaultMessageUserAgent(true, 16);
		agent.setDefaultLocalAddress(new InetSocketAddress(host, port));
		agent.setReuseAddress(true);
		agent.setFilterChainBuilder(AmtpServer.filterChain());
		agent.setConnectTimeoutMillis(5000);
		agent.setSessionUser(() -> System.getProperty("user.name"));
		agent.start();
		AmtpServer server = new AmtpServer();
		try {
			server.connect(agent.getDefaultLocalAddress());
			Object[] callArgs = Arrays.copyOfRange(args, 2, args.length);
			try {
				Object result = agent.execute(args[0], args[1], callArgs);
				System.out.println(result);
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		} finally {
			server.dispose();
			agent.stop();
		}
		// stop() unbinds but keeps the acceptor's I/O threads for a later start()
		System.exit(0);
	}
}
