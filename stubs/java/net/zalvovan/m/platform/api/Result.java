// Stand-in for the platform SDK's Result (the SDK cannot be had): the outcome of one platform call.
package net.zalvovan.m.platform.api;

public class Result {
    public static final int SUCCESS = 0;

    private final int response;
    private final String message;

    public Result(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == SUCCESS;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
