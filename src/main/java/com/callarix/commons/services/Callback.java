package com.callarix.commons.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alteria.restapi.core.ParseResultException;
import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.TaskCallback;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * <p/>
 * Extiende de {@link TaskCallback} esta clase detecta errores
 * comunes del servicio y ofrece métodos de devolución. Las
 * subclases deben encargarse de implementar estos métodos para
 * personalizar la forma de devolver y mostrar mensajes en la
 * aplicación.
 *
 * @param <R> Tipo de resultado {@link Result}
 */
public abstract class Callback<R extends Result> implements TaskCallback<R> {

    /**
     * Método encargado de delegar a {@link Callback#onSuccess(Context, Result)} el
     * resultado del servicio.
     *
     * @see TaskCallback#success(Context, Result)
     */
    @Override
    public final void success(Context context, R result) {
        onSuccess(context, result);
    }

    /**
     * Método encargado de detectar los errores del servicio y delegarlos a sus métodos correspondientes.
     *
     * @see TaskCallback#fail(Context, Throwable)
     */
    @Override
    public final void fail(Context context, Throwable caught) {

        // Order matters. HttpResponseException extends ClientProtocolException, so testing
        // ClientProtocolException first would send HTTP status errors to onFail.
        // CustomHttpResponseException is an HttpResponseException and also lands in
        // onServiceResponseError.
        if (caught instanceof UnknownHostException) {
            onNoConnectionError(context, (UnknownHostException) caught);
        } else if (caught instanceof SocketTimeoutException) {
            onTimeoutError(context, (SocketTimeoutException) caught);
        } else if (caught instanceof HttpResponseException) {
            onServiceResponseError(context, (HttpResponseException) caught);
        } else if (caught instanceof ClientProtocolException) {
            // Protocol errors, parse errors and any other Throwable all end in onFail.
            onFail(context, caught);
        } else if (caught instanceof ParseResultException) {
            onFail(context, caught);
        } else {
            //for unknown errors, as an example RuntimeException
            onFail(context, caught);
        }
    }

    /**
     * Caso en el servicio se obtenga un resultado positivo.
     *
     * @param context
     * @param result
     */
    protected abstract void onSuccess(Context context, R result);

    /**
     * No existe ningun conexión a internet al momento de ejecutar el servicio.
     *
     * @param context
     * @param exception
     */
    protected abstract void onNoConnectionError(Context context, UnknownHostException exception);

    /**
     * La conexión tardó más del tiempo (timeout) tolerable al momento de ejecutar el servicio.
     *
     * @param context
     * @param exception
     */
    protected abstract void onTimeoutError(Context context, SocketTimeoutException exception);

    /**
     * Error de llamada al servicio generado por el servidor. El servicio respondió con un error controlado.
     *
     * @param context
     * @param exception
     */
    protected abstract void onServiceResponseError(Context context, HttpResponseException exception);

    /**
     * Error inesperado
     *
     * @param context
     * @param caught
     */
    protected abstract void onFail(Context context, Throwable caught);

    /**
     * Metodo que crea y muestra el cuadro de dialogo
     * para cada uno de los mensajes según el codigo
     * de error
     *
     * @param context
     * @param appName
     * @param message
     * @param icon
     * @param okButton
     * @param okListener
     * @param cancelButton
     * @param cancelListener
     * @param onCancelListener
     */
    protected void showAlertDialog(Context context, String appName, String message, int icon, String okButton,
                                   DialogInterface.OnClickListener okListener, String cancelButton,
                                   DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener onCancelListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(appName);
        dialogBuilder.setMessage(message);
        dialogBuilder.setIcon(icon);
        // A null listener leaves back-key cancellation with no callback.
        dialogBuilder.setOnCancelListener(onCancelListener);
        // The positive button is always added, and a null listener only dismisses the dialog.
        dialogBuilder.setPositiveButton(okButton, okListener);
        // No negative button when cancelButton is null.
        if (cancelButton != null) {
            dialogBuilder.setNegativeButton(cancelButton, cancelListener);
        }
        // AlertDialog needs an Activity context to show its window.
        dialogBuilder.show();
    }
}
