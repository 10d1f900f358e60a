// Stand-in for the platform SDK's listener (the SDK cannot be had): the outcome of an account call.
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface ResultListener {
    void onResult(Result result);
}
