package com.miveza.asmg.mua;

import com.miveza.util.NestedRuntimeException;

/**
 * Runtime failure of an agent call. Being a NestedRuntimeException, it passes executeRetry's catch
 * without being wrapped again.
 */
public class AsmgMuaException extends NestedRuntimeException {

    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor for AsmgMuaException.
     * @param msg the detail message
     */
    public AsmgMuaException(String msg) {
        super(msg);
    }

    /**
     * Constructor for AsmgMuaException.
     * @param msg the detail message
     * @param cause the root cause
     */
    public AsmgMuaException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructor for AsmgMuaException.
     * @param cause the root cause
     */
    public AsmgMuaException(Throwable cause) {
        super(cause);
    }
}
