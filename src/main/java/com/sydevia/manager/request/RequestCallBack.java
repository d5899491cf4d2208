/*
 * Retrofit callback of the cloud requests: a successful HTTP answer goes to onSuccess, anything
 * else to onError with a message and the HTTP code (-1 when the request itself failed), then
 * onFinish. When it was made for a lifecycle owner that has been destroyed since, the answer is
 * dropped.
 */
package com.sydevia.manager.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RequestCallBack<T> implements Callback<T> {
    private final Object owner;

    public RequestCallBack() {
        this(null);
    }

    public RequestCallBack(Object owner) {
        this.owner = owner;
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(String message, int code) {
    }

    public void onFinish() {
    }

    private boolean ownerGone() {
        return owner instanceof LifecycleOwner
                && ((LifecycleOwner) owner).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (ownerGone()) {
            return;
        }
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onError(response.message(), response.code());
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (ownerGone()) {
            return;
        }
        onError(String.valueOf(t.getMessage()), -1);
        onFinish();
    }
}
