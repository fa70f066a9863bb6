/*
 * Immutable outcome of a request, built only through the package-level factories.
 */
package com.dradavan.newlynx.net.core;

public class ResultInfo {
    private final ResultCode mCode;
    private final String mMessage;

    private ResultInfo(ResultCode code, String message) {
        this.mCode = code;
        this.mMessage = message;
    }

    /**
     * CANCEL and SUCCESS carry fixed messages, while FAILED carries the handler's text, such as
     * "404 Not Found" or "PARSE_ERROR".
     */
    static ResultInfo CANCEL() {
        return new ResultInfo(ResultCode.CANCEL, "NET_CANCEL");
    }

    static ResultInfo FAILED(String message) {
        return new ResultInfo(ResultCode.FAILED, message);
    }

    static ResultInfo SUCCESS() {
        return new ResultInfo(ResultCode.SUCCESS, "NET_SUCCESS");
    }

    public ResultCode getCode() {
        return this.mCode;
    }

    public String getMessage() {
        return this.mMessage;
    }
}
