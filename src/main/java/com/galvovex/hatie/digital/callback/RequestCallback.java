package com.galvovex.hatie.digital.callback;

/**
 * Result of one request. Callers override onError(String) or onFail(T); a failure reaches both,
 * because onError hands on to onFail unless it is overridden.
 */
public abstract class RequestCallback<T> {
    public void onStart() {
    }

    public abstract void onSuccess(T t);

    public void onError(String message) {
        onFail(null);
    }

    public void onFail(T t) {
    }
}
