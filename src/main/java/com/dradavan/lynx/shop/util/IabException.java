package com.dradavan.lynx.shop.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated ShopResult (an error).
 * To get the result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    ShopResult mResult;

    public IabException(int response, String message) {
        this(new ShopResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new ShopResult(response, message), cause);
    }
    public IabException(ShopResult r) {
        this(r, null);
    }
    /**
     * Every constructor ends here, so the message always comes from the ShopResult and mResult is
     * always set.
     */
    public IabException(ShopResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    /** Returns the ShopResult that caused this exception to be thrown. */
    public ShopResult getResult() { return mResult; }
};
