/*
 * Immutable error code and message, plus a data source value that stays 0 unless the
 * three-argument constructor sets it; toString prints all three for logs.
 */
package com.ellaza.ads.client;

/**
 * 广告错误
 */
public final class ADError {
    private final int errorCode;
    private final String errorMessage;
    /**
     * Not final because the three-argument constructor assigns it after delegating to the
     * two-argument one.
     */
    private int dataSource;

    public ADError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ADError(int errorCode, String errorMessage, int dataSource) {
        this(errorCode, errorMessage);
        this.dataSource = dataSource;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getDataSource() {
        return dataSource;
    }

    @Override
    public String toString() {
        return "ADError{code=" + errorCode + ", message='" + errorMessage + "', dataSource=" + dataSource + '}';
    }
}
