/*
 * Supplies the default error handling for service callbacks. Each kind of failure shows an alert
 * built from the activity's app name and launcher icon. The exception is a server response error
 * while logged in, which opens the error screen instead. The context passed in must be a
 * HasInfoActivity, and a BaseActivity when logged is true; otherwise the casts throw
 * ClassCastException.
 */
package com.callarix.commons.services;

import android.content.Context;

import com.alteria.restapi.core.Result;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.HasInfoActivity;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;

public abstract class AsyncCallback<R extends Result> extends Callback<R> {

    /**
     * This is set at construction, and only onServiceResponseError reads it.
     */
    private boolean logged;

    public AsyncCallback(boolean logged) {
        this.logged = logged;
    }

    @Override
    protected void onNoConnectionError(Context context, UnknownHostException caught) {

        HasInfoActivity hasInfo = (HasInfoActivity) context;
        showAlertDialog(context, hasInfo.getAppName(), context.getString(com.callarix.commons.R.string.msg_error_internet), hasInfo.getIconLauncher(),
                context.getString(com.callarix.commons.R.string.btn_ok), null, context.getString(com.callarix.commons.R.string.btn_cancel), null, null);
    }

    @Override
    protected void onTimeoutError(Context context, SocketTimeoutException caught) {

        HasInfoActivity hasInfo = (HasInfoActivity) context;
        // A timeout shows the same no-internet text as a missing host.
        showAlertDialog(context, hasInfo.getAppName(), context.getString(com.callarix.commons.R.string.msg_error_internet), hasInfo.getIconLauncher(),
                context.getString(com.callarix.commons.R.string.btn_ok), null, context.getString(com.callarix.commons.R.string.btn_cancel), null, null);
    }

    @Override
    protected void onServiceResponseError(Context context, HttpResponseException exception) {

        if (!logged) {
            // The exception message reaches the user unchanged; for a CustomHttpResponseException
            // it is the server's description text.
            String errorMsg = exception.getMessage();
            HasInfoActivity hasInfo = (HasInfoActivity) context;
            showAlertDialog(context, hasInfo.getAppName(), errorMsg, hasInfo.getIconLauncher(),
                    context.getString(com.callarix.commons.R.string.btn_ok), null, context.getString(com.callarix.commons.R.string.btn_cancel), null, null);
        } else {
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.goToErrorScreen(exception.getMessage());
        }
    }

    @Override
    protected void onFail(Context context, Throwable caught) {

        HasInfoActivity hasInfo = (HasInfoActivity) context;
        // Passing null as the cancel text leaves only the OK button. Every button here has a null
        // listener and just dismisses the dialog.
        showAlertDialog(context, hasInfo.getAppName(), context.getString(com.callarix.commons.R.string.msg_error_general), hasInfo.getIconLauncher(),
                context.getString(com.callarix.commons.R.string.btn_ok), null, null, null, null);
    }
}
