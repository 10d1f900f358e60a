// Stand-in for the platform SDK's listener (the SDK cannot be had): the outcome of an account call
// that fetches a user or a friend list (null when it failed).
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface DataListener<T> {
    void onResult(Result result, T data);
}
