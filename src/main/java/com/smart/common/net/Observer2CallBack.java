/*
 * Adapts an Rx Observer to ApiCallback: each value goes to onSuccess, and an error is reduced to a
 * code string and its message. Subscription and completion are ignored.
 */
package com.smart.common.net;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Hands an Rx request's answer to an ApiCallback. A failure gets the HTTP status as its code, or
 * ResultCode.NETWORK_ERROR when the server could not be reached, or ResultCode.DATA_ERROR.
 */
public class Observer2CallBack<T> implements Observer<T> {
    private final ApiCallback<T> callback;

    public Observer2CallBack(ApiCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        callback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String code;
        if (e instanceof HttpException) {
            // An HTTP status of 404 becomes "404", a connect or read failure (IOException) becomes
            // "-1", and any other throwable becomes "-2".
            code = String.valueOf(((HttpException) e).code());
        } else if (e instanceof IOException) {
            code = ResultCode.NETWORK_ERROR;
        } else {
            code = ResultCode.DATA_ERROR;
        }
        // String.valueOf turns a null message into the text "null".
        callback.onFailure(code, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
