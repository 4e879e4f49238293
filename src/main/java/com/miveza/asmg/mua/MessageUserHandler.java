/*
 * Handler tied to one agent, passed to AbstractAmtpHandler and kept for getMessageUserAgent; the
 * null check runs only after the superclass constructor has received the argument.
 */
package com.miveza.asmg.mua;

import com.miveza.asmg.amtp.AbstractAmtpHandler;

public class MessageUserHandler extends AbstractAmtpHandler {
    private final MessageUserAgent messageUserAgent;

    public MessageUserHandler(MessageUserAgent messageUserAgent) {
        super(messageUserAgent);
        if (messageUserAgent == null) {
            throw new IllegalArgumentException("messageUserAgent");
        }
        this.messageUserAgent = messageUserAgent;
    }

    public MessageUserAgent getMessageUserAgent() {
        return messageUserAgent;
    }
}
