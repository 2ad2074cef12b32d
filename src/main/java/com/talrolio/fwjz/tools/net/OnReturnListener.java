/*
 * WebTask result callback; only onSuccess must be overridden, and the other hooks default to
 * no-ops.
 */
package com.talrolio.fwjz.tools.net;

public abstract class OnReturnListener {
    public abstract void onSuccess(Object object);

    public void onNetworkFail(Throwable error, String content) {
    }

    public void onFinish() {
    }
}
