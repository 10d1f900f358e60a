// Stand-in for the billing SDK's IAPResult (the SDK cannot be had): the outcome of a store call.
package net.zalvovan.m.billing.raven.refer;

public class IAPResult {
    public static final int OK = 0;
    public static final int NOT_INITIALIZED = 1;
    public static final int NOT_PAID = 2;
    public static final int ITEM_NOT_OWNED = 3;

    private final int response;
    private final String message;

    IAPResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() { return response == OK; }

    public int getResponse() { return response; }

    public String getMessage() { return message; }
}
