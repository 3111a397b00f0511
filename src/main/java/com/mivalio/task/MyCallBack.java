/*
 * Adapts a Retrofit callback so that a 2xx response with a body reaches onSuc, and any other
 * response or transport failure reaches onFail as one text message.
 */
package com.mivalio.task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求回调：有返回内容时交给 onSuc，其余情况把原因交给 onFail
 */
public abstract class MyCallBack<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx reply without a body, such as 204, is also sent to onFail.
        if (response.isSuccessful() && response.body() != null) {
            onSuc(response);
        } else {
            onFail(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // An exception without a message falls back to toString, which names the exception class.
        onFail(t.getMessage() != null ? t.getMessage() : t.toString());
    }

    /**
     * 请求成功，response.body() 不为空
     */
    public abstract void onSuc(Response<T> response);

    /**
     * 请求失败
     *
     * @param message 失败原因
     */
    public abstract void onFail(String message);
}
