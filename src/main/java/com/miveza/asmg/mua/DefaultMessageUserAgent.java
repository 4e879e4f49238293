/*
 * Concrete agent that installs a MessageUserHandler bound to itself as the acceptor's handler.
 */
package com.miveza.asmg.mua;

public class DefaultMessageUserAgent extends AbstractMessageUserAgent {

    public DefaultMessageUserAgent(boolean startup, int initialCapacity) {
        super(startup, initialCapacity);
        this.setHandler(new MessageUserHandler(this));
    }
}
