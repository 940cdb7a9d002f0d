/*
 * Reduces each HTTP callback to handling successful data. Error code 0 passes getData() to
 * doIfNoError, code 2 opens the login screen, any other code does nothing, and transport failures
 * show a toast.
 */
package com.pelretor.ShangOA;

import android.app.Activity;
import android.util.Log;

import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.modules.home.LoginActivity;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

public abstract class BaseResultCallback<T> extends OkHttpClientManager.ResultCallback<HttpResult<T>> {
    private Activity mActivity;
    public BaseResultCallback(Activity activity){
        this.mActivity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        // The message means "server or network error".
        Behaviors.toastMessage(mActivity, "服务器或者网络出错", null);
    }

    @Override
    public void onResponse(HttpResult<T> response) {
        if (response.getError() == 0){
            Log.d("MapActivity", ""+response.getData());
            doIfNoError(response.getData());
        }else if (response.getError() == 2){
            LoginActivity.launchMe(mActivity, null);
        }

    }

    public void  doIfNoError(T result){

    }
}
