/*
 * Wraps a non-null Throwable in a Serializable holder and converts it on demand through
 * ExceptionUtil.getRuntimeException; a null argument is refused with IllegalArgumentException.
 */
package com.miveza.util;

import java.io.Serializable;

public final class ExceptionHolder implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private final Throwable exception;
    
    public ExceptionHolder(Throwable exception) {
        if (exception == null) {
            throw new IllegalArgumentException("exception");
        }
        this.exception = exception;
    }
    
    public Throwable getException() {
        return exception;
    }
    
    public RuntimeException getRuntimeException() {
        return ExceptionUtil.getRuntimeException(exception);
    }
    
}
