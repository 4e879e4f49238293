/*
 * Client-side agent that sends one message per call over an idle session taken from the inherited
 * session pool, waits for a single reply, and turns that reply into a result or an exception. It
 * wraps a MINA NioSocketAcceptor, and most accessors simply read or write that acceptor's
 * settings. Each execute overload ends in execute(Object), which calls executeRetry(Object). That
 * method sets one 60-second deadline and then calls the private recursive write/read loop. start
 * binds the acceptor and launches the housekeeping thread only when the startup flag is true, and
 * stop undoes both.
 */
package com.miveza.asmg.mua;

import com.miveza.asmg.amtp.AbstractSessionManager;
import com.miveza.asmg.amtp.DefaultHyperMessage;
import com.miveza.asmg.amtp.HouseKeeperThread;
import com.miveza.asmg.amtp.HyperMessage;
import com.miveza.asmg.amtp.SessionUser;
import com.miveza.util.BeanUtil;
import com.miveza.util.ExceptionHolder;
import com.miveza.util.ExceptionUtil;
import com.miveza.util.NestedRuntimeException;
import com.miveza.util.NullUtil;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.filterchain.IoFilterChainBuilder;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMessageUserAgent extends AbstractSessionManager implements MessageUserAgent {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractMessageUserAgent.class);
    /**
     * Retries allowed after the first attempt, so up to 10 write/read attempts happen, and only
     * before the deadline.
     */
    private static final int EXECUTE_MESSAGE_RETRY_COUNT = 9;
    /**
     * The deadline is computed once per execute call, so all retries share this one window rather
     * than each getting a fresh minute.
     */
    private static final long EXECUTE_MESSAGE_TIMEOUT_MILLIS = 60000L;    
    /**
     * Futures are awaited in slices of this length, and a warning is logged every 10 slices: every
     * 20 s while writing, every 50 s while reading.
     */
    private static final int WRITE_AWAIT_TIMEOUT_SECONDS = 2;
    private static final int READ_AWAIT_TIMEOUT_SECONDS = 5;
    private static final int WRITE_AWAIT_TIMEOUT_MILLIS = WRITE_AWAIT_TIMEOUT_SECONDS * 1000;    
    private static final int READ_AWAIT_TIMEOUT_MILLIS = READ_AWAIT_TIMEOUT_SECONDS * 1000;    

    /**
     * When false, start() neither binds nor starts the housekeeping thread, so isStarted() stays
     * false.
     */
    private final boolean startup;
    private final NioSocketAcceptor acceptor;
    private long connectTimeoutMillis;
    private SessionUser sessionUser;
    private HouseKeeperThread houseKeeper;
    private boolean started;

    /**
     * The acceptor is created here but is bound only by start().
     */
    public AbstractMessageUserAgent(boolean startup, int initialCapacity) {
        super(initialCapacity);
        this.startup = startup;
        this.acceptor = new NioSocketAcceptor();
    }

    @Override
    public SessionUser getSessionUser() {
        return sessionUser;
    }


    @Override
    public void setSessionUser(SessionUser sessionUser) {
        this.sessionUser = sessionUser;
    }

    @Override
    public boolean isServer() {
        // Always false for agents.
        return false;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isKeepAlive() {
        return acceptor.getSessionConfig().isKeepAlive();
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
        acceptor.getSessionConfig().setKeepAlive(keepAlive);
    }

    @Override
    public boolean isTcpNoDelay() {
        return acceptor.getSessionConfig().isTcpNoDelay();
    }

    @Override
    public void setTcpNoDelay(boolean tcpNoDelay) {
        acceptor.getSessionConfig().setTcpNoDelay(tcpNoDelay);
    }

    @Override
    public long getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    @Override
    public void setConnectTimeoutMillis(long connectTimeoutInMillis) {
        this.connectTimeoutMillis = connectTimeoutInMillis;
    }
    
    @Override
    public int getReadBufferSize() {
        return acceptor.getSessionConfig().getReadBufferSize();
    }

    @Override
    public void setReadBufferSize(int readBufferSize) {
        acceptor.getSessionConfig().setReadBufferSize(readBufferSize);
    }

    @Override
    public int getReceiveBufferSize() {
        return acceptor.getSessionConfig().getReceiveBufferSize();
    }

    @Override
    public void setReceiveBufferSize(int receiveBufferSize) {
        acceptor.getSessionConfig().setReceiveBufferSize(receiveBufferSize);
    }

    @Override
    public int getSendBufferSize() {
        return acceptor.getSessionConfig().getSendBufferSize();
    }

    @Override
    public void setSendBufferSize(int sendBufferSize) {
        acceptor.getSessionConfig().setSendBufferSize(sendBufferSize);
    }

    @Override
    public int getBothIdleTime() {
        return acceptor.getSessionConfig().getBothIdleTime();
    }

    @Override
    public void setBothIdleTime(int idleTime) {
        acceptor.getSessionConfig().setBothIdleTime(idleTime);
    }

    @Override
    public boolean isReuseAddress() {
        return acceptor.isReuseAddress();
    }


    @Override
    public void setReuseAddress(boolean reuseAddress) {
        acceptor.setReuseAddress(reuseAddress);
    }

    @Override
    public InetSocketAddress getDefaultLocalAddress() {
        return acceptor.getDefaultLocalAddress();
    }

    @Override
    public void setDefaultLocalAddress(InetSocketAddress defaultLocalAddress) {
        acceptor.setDefaultLocalAddress(defaultLocalAddress);
    }

    @Override
    public IoFilterChainBuilder getFilterChainBuilder() {
        return acceptor.getFilterChainBuilder();
    }

    @Override
    public void setFilterChainBuilder(IoFilterChainBuilder builder) {
        acceptor.setFilterChainBuilder(builder);
    }

    @Override
    public IoHandler getHandler() {
        return acceptor.getHandler();
    }

    @Override
    public void setHandler(IoHandler handler) {
        acceptor.setHandler(handler);
    }

    /**
     * Empty synchronized hook; stop() calls it after clearing started and before unbinding.
     */
    @Override
    public synchronized void housekeeping() {
    }

    @Override
    public void start() throws IOException {
        if (startup) {
            acceptor.bind();
            houseKeeper = new HouseKeeperThread(this);
            houseKeeper.start();
            started = true;
        }
    }

    @Override
    public void stop() {
        try {
            // The nested finally blocks run unbind even if housekeeping throws, and they stop the
            // thread even if unbind throws.
            started = false;
            try {
                housekeeping();
            } finally {
                acceptor.unbind();
            }
        } finally {
            if (houseKeeper != null) {
                houseKeeper.interrupt();
                try {
                    // Waits for the thread to finish after the interrupt; an InterruptedException
                    // here is swallowed and the field is still cleared.
                    houseKeeper.join();
                } catch (InterruptedException e) {
                }
                houseKeeper = null;
            }
        }
    }
    
    /**
     * Each retry recurses while this call still holds its session, so the retry polls another idle
     * session, and this one goes back only when the recursion returns. Example: the outer call
     * passes 9, a failed write recurses with 8, and a call holding 0 throws instead of recursing.
     */
    private Object executeRetry(Object message, int retryCount, long retryTimeout) {
        IoSession session = pollIdleSession();
        try {
            // MINA's session.read() works only while useReadOperation is on. It goes on before the
            // write, as a quick reply would otherwise pass by; the finally after the read turns it off.
            session.getConfig().setUseReadOperation(true);
            WriteFuture writeFuture = session.write(message);
            // The loop waits in 2-second slices until the write completes; i counts slices, so i =
            // 10 logs 20 seconds.
            for (int i = 1; !writeFuture.isDone(); i++) {
                writeFuture.awaitUninterruptibly(WRITE_AWAIT_TIMEOUT_MILLIS);
                if (i % 10 == 0) {
                    StringBuilder sb = new StringBuilder(256);
                    this.buildLoggingMessage(sb, 0, true, "write:", message, i * WRITE_AWAIT_TIMEOUT_SECONDS);
                    LOGGER.warn(sb.toString());
                }
            }
            // Only an IOException is retried, and only while retries remain and the deadline has
            // not passed; any other write failure is converted by ExceptionUtil and thrown.
            if (!writeFuture.isWritten()) {
                Throwable exception = writeFuture.getException();
                if (exception instanceof IOException && retryCount > 0 && retryTimeout > System.currentTimeMillis()) {
                    LOGGER.warn("Unable to write a session, Retry({}). The exception message: {}", retryCount, exception.getMessage());
                    return executeRetry(message, --retryCount, retryTimeout);
                } else {
                    throw ExceptionUtil.getRuntimeException(exception);
                }
            }
            ReadFuture readFuture = null;
            try {
                readFuture = session.read();                

                // The read is awaited the same way, in 5-second slices.
                for (int i = 1; !readFuture.isDone(); i++) {
                    readFuture.awaitUninterruptibly(READ_AWAIT_TIMEOUT_MILLIS);
                    if (i % 10 == 0) {
                        StringBuilder sb = new StringBuilder(256);
                        this.buildLoggingMessage(sb, 0, true, "read:", message, i * READ_AWAIT_TIMEOUT_SECONDS);
                        LOGGER.warn(sb.toString());
                    }
                }
            } finally {
                session.getConfig().setUseReadOperation(false);
            }
            // A closed session is retried whatever caused it, under the same count and deadline
            // rules.
            if (readFuture.isClosed()) {
                if (retryCount > 0 && retryTimeout > System.currentTimeMillis()) {
                    LOGGER.warn("Unable to read a closed session, Retry({}).", retryCount);
                    return executeRetry(message, --retryCount, retryTimeout);
                } else {
                    throw new AsmgMuaException("Unable to read a closed session.");
                }
            }
            if (!readFuture.isRead()) {
                Throwable exception = readFuture.getException();
                // Never retried; since BufferDataException is a RuntimeException and not a
                // NestedRuntimeException, the catch below wraps it in AsmgMuaException.
                if (exception instanceof BufferDataException) {
                    throw (BufferDataException) exception;
                } else if (exception instanceof IOException && retryCount > 0 && retryTimeout > System.currentTimeMillis()) {
                    LOGGER.warn("Unable to read a session, Retry({}). The exception message: {}", retryCount, exception.getMessage());
                    return executeRetry(message, --retryCount, retryTimeout);
                } else {
                    throw ExceptionUtil.getRuntimeException(exception);
                }
            } else {
                return readFuture.getMessage();
            }
        } catch (NestedRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AsmgMuaException("Failed to write or read a session.", e);
        } finally {
            // Runs on every exit path, including after a retry returns or a failure is thrown.
            this.pushIdleSession(session);
        }
    }

    protected <T> T executeRetry(Object message) {
        long retryTimeout = System.currentTimeMillis() + EXECUTE_MESSAGE_TIMEOUT_MILLIS;
        // The reply comes back in one of three forms: a HyperMessage yields its content, an
        // ExceptionHolder is logged and its runtime exception thrown, and a NullUtil instance
        // means the result is null.
        Object result = this.executeRetry(message, EXECUTE_MESSAGE_RETRY_COUNT, retryTimeout);
        if (result instanceof HyperMessage) {
            result = ((HyperMessage) result).getContent();
        } else if (result instanceof ExceptionHolder) {
            ExceptionHolder eh = (ExceptionHolder) result;
            LOGGER.error("Failed to execute message.", eh.getException());
            throw eh.getRuntimeException();
        } else if (result instanceof NullUtil) {
            result = null;
        }
        // The cast is unchecked, so a type mismatch surfaces only as a ClassCastException where
        // the caller assigns the result.
        return (T) result;
    }

    @Override
    public <T> T execute(Object message) {
        final T result;
        // The same builder logs the request before execution and then the request with its result,
        // using the header length the first call returned; if execution throws, only the request
        // line is logged.
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder(256);
            int headerLen = this.buildLoggingMessage(sb, 0, true, message, null);
            LOGGER.debug(sb.toString());

            result = this.executeRetry(message);

            this.buildLoggingMessage(sb, headerLen, false, message, result);
            LOGGER.debug(sb.toString());
        } else {
            result = this.executeRetry(message);
        }
        return result;
    }


    @Override
    public <T> T execute(String className, String methodName, Object ... args) {
        // The session user is read when the message is built, so a later setSessionUser affects
        // only later calls.
        return execute(new DefaultHyperMessage(className, methodName, sessionUser, args));
    }

    @Override
    public <T> T execute(String className, String methodName) {
        return execute(new DefaultHyperMessage(className, methodName, sessionUser));
    }

    @Override
    public <T> T execute(Class<?> clazz, String methodName, Object ... args) {
        // The class is turned into a name by BeanUtil.getSourceName, then the string overload is
        // used.
        return execute(BeanUtil.getSourceName(clazz), methodName, args);
    }

    @Override
    public <T> T execute(Class<?> clazz, String methodName) {
        return execute(BeanUtil.getSourceName(clazz), methodName);
    }
}
