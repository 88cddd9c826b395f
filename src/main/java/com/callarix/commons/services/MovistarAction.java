package com.callarix.commons.services;

import android.content.Context;
import android.util.Log;

import com.alteria.restapi.core.HttpMethod;
import com.alteria.restapi.core.JsonEntityHelper;
import com.alteria.restapi.core.JsonParser;
import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceAction;
import com.alteria.restapi.core.ServiceParam;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

/**
 * Clase abstracta MovistarAction. Extiende de ServiceAction.
 * Su constructor ejecuta el constructor heredado y configura
 * el tiempo de conección y espera máximo para la ejecución
 * de los servicios por {@link ServiceAction#setConnectionTimeout(int)}
 * y {@link ServiceAction#setSocketTimeout(int)}, respectivamente.
 * Configura el método HTTP y el tipo de contenido. Sobreescribe
 * el método {@link ServiceAction#checkServerError(HttpResponse)}
 * para la detección del HTTP status code.
 *
 * @param <R> tipo de dato {@link Result}
 */
public abstract class MovistarAction<R extends Result> extends ServiceAction<R> {

    /**
     * JsonParser dates carry seconds but no fraction and no time zone.
     */
    private static final String datePattern = "yyyy-MM-dd'T'HH:mm:ss";

    public MovistarAction(Class<R> classResult, ServiceParam... urlParams) {
        super(new JsonParser<R>(classResult, datePattern), urlParams);
        init();
    }

    private void init() {
        // init() runs inside the constructor. A subclass override of these methods therefore runs
        // before the subclass's own fields are initialized.
        initHttpMethod();
        initContentType();
        initTimeout();
        initEntity();
        setCheckConnection(true);
        // DEBUG gates the custom-header log in checkServerError.
        DEBUG = true;
    }


    /**
     * Método protegido que asigna el método
     * HTTP para los requerimientos hacia los servicios web.
     */
    protected void initHttpMethod() {
        setHttpMethod(HttpMethod.POST);
    }

    /**
     * Método sobrescrito {@link ServiceAction#getBaseURL()}
     *
     * @return {@link MovistarConfig#BASE_URL}
     */
    @Override
    protected String getBaseURL() {
        return MovistarConfig.BASE_URL;
    }

    /**
     * Método protegido que agrega una tiempo de espera
     * para la conexión y finalización (ejecución) de servicios.
     *
     * @see ServiceAction#setConnectionTimeout(int)
     * @see ServiceAction#setSocketTimeout(int)
     */
    protected void initTimeout() {
        // 8 s to connect and 30 s per read. With three attempts in execute, a call can take about
        // three times that.
        setConnectionTimeout(8000);
        setSocketTimeout(30000);
    }

    /**
     * Método protegido que establece el tipo
     * de datos transmitidos.
     *
     * @see ServiceAction#setContentType(String)
     */
    protected void initContentType() {
        setContentType("application/json; charset=UTF-8");
    }

    private void initEntity() {
        setEntityHelper(new JsonEntityHelper());
    }

    /**
     * Método heredado que revisa la respuesta del servicio web.
     * Lanza una excepción si el HTTP status code no es 200 o si
     * la respuesta trae los encabezados de error personalizados.
     *
     * @see ServiceAction#checkServerError(HttpResponse)
     */
    @Override
    protected void checkServerError(HttpResponse response) throws HttpResponseException {
        int resultStatusCode = response.getStatusLine().getStatusCode();
        Log.w(tag, "ServiceResponse: " + resultStatusCode);
        // Any status other than 200, including other 2xx codes, becomes a plain
        // HttpResponseException, which execute retries.
        if (resultStatusCode != HttpStatus.SC_OK) {
            // plain HttpResponseException triggers a retry in execute()
            throw new HttpResponseException(resultStatusCode, "Http Resonpse error: " + resultStatusCode);
        }

        // Defaults apply when only one header is present: code -1 when only the description
        // arrives, empty text when only the code arrives.
        int customErrorCode = -1;
        String customErrorDesc = "";
        Header[] codeHeaders = response.getHeaders("CustomStatusCode");
        Header[] descHeaders = response.getHeaders("CustomStatusDescription");
        // custom headers mean the error is in the server logic
        if ((codeHeaders.length <= 0) && (descHeaders.length <= 0)) {
            return;
        } else {

            if (codeHeaders.length > 0) {
                // A non-numeric header throws NumberFormatException. That is not retried and ends
                // in onFail.
                customErrorCode = Integer.valueOf(codeHeaders[0].getValue());
            }

            if (descHeaders.length > 0) {
                try {
                    String desc = descHeaders[0].getValue();
                    // Header text is re-encoded as ISO-8859-1 bytes and decoded with the platform
                    // default, UTF-8 on Android. This recovers UTF-8 read as Latin-1: "é" seen as
                    // "Ã©" gives bytes C3 A9, which decode back to "é".
                    byte[] bytes = desc.getBytes("iso-8859-1");
                    customErrorDesc = new String(bytes);
                } catch (UnsupportedEncodingException e) {
                    customErrorDesc = descHeaders[0].getValue();
                }
            }
        }

        if (DEBUG)
            Log.w(tag, "Service CustomStatusCode " + customErrorCode + "\nService CustomStatusDescription " + customErrorDesc);

        // Thrown even on status 200. No retry follows, and AsyncCallback shows the description.
        throw new CustomHttpResponseException(customErrorCode, customErrorDesc);
    }

    /**
     * Ejecución del servicio. Reintenta hasta tres veces ante errores HTTP
     * que no sean errores personalizados del servidor.
     *
     * @param context
     * @param params lista de parámetros usados en el servicio
     * @return
     * @throws Exception
     */
    @Override
    public R execute(Context context, List<ServiceParam> params) throws Exception {
        Exception throwable = null;
        final int MAX_RETRY = 3;
        // At most 3 attempts with no delay between them. throwable is always set when the loop
        // ends, because every exit follows a caught exception.
        for (int i = 1; i <= MAX_RETRY; i++) {
            try {
                return super.execute(context, params);
            } catch (Exception t) {
                throwable = t;
                // Checked before HttpResponseException because it is a subclass, and custom errors
                // must not be retried.
                if (t instanceof CustomHttpResponseException) {
                    //NO RETRY ON CUSTOM ERRORS
                    break;
                } else if (t instanceof HttpResponseException) {
                    //RETRY ON HTTP ERRORS
                } else {
                    // Timeouts, unknown hosts and parse errors fail at once, without retry.
                    break;
                }
            }
        }
        throw throwable;
    }

    private static final String tag = "MovistarAction";
}
