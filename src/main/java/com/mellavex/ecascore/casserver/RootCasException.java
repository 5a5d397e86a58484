/*
 * Base checked exception that always carries a non-empty error code. Every constructor passes the
 * code through Spring's Assert.hasLength, which throws IllegalArgumentException for a null or
 * empty code, so no instance exists without one.
 */
package com.mellavex.ecascore.casserver;

import org.springframework.util.Assert;

public abstract class RootCasException extends Exception {	
    private static final long serialVersionUID = -2384466176716541689L;
    private String code;

    public RootCasException(final String code) {
        super();
        initException(code);
    }

    public RootCasException(final String code, final String msg) {
        super(msg);
        initException(code);
    }

    public RootCasException(final String code, final Throwable throwable) {
        super(throwable);
        initException(code);
    }

    /**
     * Retrieves the error code for the exception. If the cause is a
     * RootCasException, the code of the cause is returned.
     *
     * @return the error code for the exception.
     */
    public final String getCode() {
        // The check recurses through a chain of wrapped RootCasExceptions, so the deepest one's
        // code wins: a wrapper with code A around a cause with code B reports B.
        final Throwable cause = getCause();

        if (cause != null && cause instanceof RootCasException) {
            return ((RootCasException) cause).getCode();
        }

        return this.code;
    }

    /**
     * @param code The error code for the exception. Cannot be empty.
     */
    private void initException(final String code) {
        Assert.hasLength(code, "The exception code cannot be blank");
        this.code = code;
    }

    @Override
    public String toString() {
        // Returns only the code, not the message, so logged exceptions show the error code.
        return getCode();
    }
}
