package com.miveza.asmg.mua;

import com.miveza.asmg.amtp.SessionManager;
import com.miveza.asmg.amtp.SessionUser;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Client agent that runs remote methods by class and method name and exposes the socket settings
 * of its connections.
 */
public interface MessageUserAgent extends SessionManager {
    /**
     * The session user is attached to each call built from a class and method name.
     */
    SessionUser getSessionUser();
    void setSessionUser(SessionUser su);

    /**
     * MINA's initial read buffer size in bytes.
     */
    int getReadBufferSize();
    void setReadBufferSize(int readBufferSize);
    /**
     * Socket SO_RCVBUF and SO_SNDBUF sizes in bytes.
     */
    int getReceiveBufferSize();
    void setReceiveBufferSize(int receiveBufferSize);
    int getSendBufferSize();
    void setSendBufferSize(int sendBufferSize);
    /**
     * Idle time in seconds for both directions, as MINA counts it.
     */
    int getBothIdleTime();
    void setBothIdleTime(int idleTime);
    /**
     * SO_REUSEADDR for the bound address.
     */
    boolean isReuseAddress();
    void setReuseAddress(boolean reuseAddress);
    /**
     * Address that start() binds when it binds.
     */
    InetSocketAddress getDefaultLocalAddress();
    void setDefaultLocalAddress(InetSocketAddress defaultLocalAddress);
    void start() throws IOException;
    void stop();

    /**
     * Execute a message.
     * @param <T> The instance type of the result returned by calling the method
     * @param message The including the muta object and the argument object array.
     * @return The object returned by calling the method.
     */
    <T> T execute(Object message);

    /**
     * Call a method of a muta object with the specific name and arguments.
     * @param <T> The instance type of the result returned by calling the method
     * @param className The fully qualified class name of muta object
     * @param methodName The method name which needs the call of muta object
     * @param args The argument object array or null
     * @return The object returned by calling the method or null if the method returns nothing.
     */
    <T> T execute(String className, String methodName, Object ... args);

    /**
     * Call a method of a muta object with the specific name without arguments.
     * @param <T> The instance type of the result returned by calling the method
     * @param className The fully qualified class name of muta object
     * @param methodName The method name which needs the call of muta object
     * @return The object returned by calling the method
     */
    <T> T execute(String className, String methodName);

    /**
     * Call a method of a muta object with the specific name and arguments.
     * @param <T> The instance type of the result returned by calling the method
     * @param clazz The muta object's class
     * @param methodName The method name which needs the call of muta object
     * @param args The argument object array or null
     * @return The object returned by calling the method
     */
    <T> T execute(Class<?> clazz, String methodName, Object ... args);

    /**
     * Call a method of a muta object with the specific name without arguments.
     * @param <T> The instance type of the result returned by calling the method
     * @param clazz The muta object's class
     * @param methodName The method name which needs the call of muta object
     * @return The object returned by calling the method
     */
    <T> T execute(Class<?> clazz, String methodName);
}
