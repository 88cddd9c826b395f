package com.callarix.commons.services;

import android.content.Context;
import android.content.DialogInterface;

import com.alteria.restapi.core.Result;
import com.callarix.commons.HasInfoActivity;

import java.net.UnknownHostException;

/**
 * Clase RetryOnNoConectionCallback. Extiende de AsyncCallback.
 * Muestra un mensaje en caso de fallo de conexión con opción
 * de intentarlo nuevamente o cancelar.
 *
 * @param <R>
 */
public abstract class RetryOnNoConectionCallback<R extends Result> extends AsyncCallback<R> {

    public RetryOnNoConectionCallback(boolean isLogged) {
        super(isLogged);
    }

    @Override
    final protected void onNoConnectionError(Context context, UnknownHostException throwable) {
        HasInfoActivity hasInfo = (HasInfoActivity) context;
        showAlertDialog(context, hasInfo.getAppName(), context.getString(com.callarix.commons.R.string.msg_error_internet_retry), hasInfo.getIconLauncher(),
                context.getString(com.callarix.commons.R.string.btn_retry), retry, context.getString(com.callarix.commons.R.string.btn_cancel), cancel, onCancelListener);
    }

    /*---------------METHOD AND OBJETS FOR DIALOG HANDLER-------------------*/
    private DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onRetry();
        }
    };


    private DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onCancelRetry();
        }
    };


    /**
     * Back-key cancellation also reports onCancelRetry. Every way out of the dialog except Retry
     * ends there.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            onCancelRetry();
        }
    };

    /**
     * El usuario eligió reintentar tras el fallo de conexión.
     */
    protected abstract void onRetry();

    /**
     * El usuario canceló el reintento tras el fallo de conexión.
     */
    protected abstract void onCancelRetry();
}
