/*
 * Shows a web chat page in a WebView and drives it from a native message box and send button. The
 * native controls inject `javascript:` URLs that write into the page's `message` field and click
 * its `botonEnviar` and `botonCerrar` buttons inside `window.main`. Every send restarts a
 * one-minute inactivity timer. When it fires, a timeout dialog appears, the page is closed, and
 * `wasTimeout` is set so the exit dialog later closes without asking. The page loads once, on the
 * first `onResume`, and `onDestroy` cancels any pending timer.
 */
package com.callarix.commons.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteria.utils.InputUtils;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.utils.TypefaceUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class ChatFragment extends BaseFragment{

    private static final String tag = ChatFragment.class.getSimpleName();
    private String mUrl;
    private WebView mWebView;
    private boolean mFirstLoad = true;
    /**
     * Native input whose text is copied into the page's `message` field.
     */
    private EditText vMsg;
     private Button vSendBtn;
    private View mLoadingPanel;
    /**
     * Both stay null until the first send calls `resetTimer`, which is why `cancelTimer` checks
     * them for null.
     */
    private Timer timer;
    private TimerTask timerTask;
    public static final int ONE_MINUTE = 1000 * 60;
    /**
     * Static, so one delay value is shared by every instance; `resetTimer` sets it back to 60000
     * ms before each schedule.
     */
    public static int mDelay = ONE_MINUTE;
    /**
     * Built in `onCreate` on the main thread, so runnables posted to it from timer threads can
     * safely show dialogs.
     */
    private Handler handler;
    /**
     * Set once the inactivity timeout has closed the page; after that, `showExitDialog` skips its
     * confirmation.
     */
    private boolean wasTimeout;

    public static ChatFragment newInstance(String url) {

        ChatFragment f = new ChatFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString("url");
        handler = new Handler();
        Log.d("ChatFragment onCreate url ->", mUrl);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.web_fragment, container, false);

        mWebView = (WebView) view.findViewById(R.id.webView);
        vMsg = (EditText) view.findViewById(R.id.chat_msg);
        vSendBtn = (Button) view.findViewById(R.id.chat_send_msg_btn);

        //Abilitar JS
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        //Configurar las barras
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);

        // WebViewClient obliga a que todos los enlaces que aparezcan dentro de la web se siga visualizando
        // en el WebView en vez de abrir el navegador que tiene el teléfono en la Activity Browser.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());


        mLoadingPanel = view.findViewById(R.id.web_loading_status);
        ViewUtils.gone(mLoadingPanel);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the one-time setup, so resuming after a pause does not reload the chat page or
        // register the interface again.
        if (mFirstLoad) {
            mWebView.addJavascriptInterface(new JSInterface(), "movistarjsinterface");

            mWebView.loadUrl(mUrl);
            mFirstLoad = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No timeout dialog once the chat is gone.
        cancelTimer();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are attached only when the host is a `BaseActivity`; under any other
        // activity the input and button do nothing.
        if (BaseActivity.class.isInstance(getActivity())) {
            TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMsg);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vSendBtn);
            vMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard Done action only copies the text into the page field. It does
                    // not click send, clear the box or restart the timer.
                    if(actionId == EditorInfo.IME_ACTION_DONE) {
                        if(!InputUtils.isEmpty(vMsg)) {
                            Handler h = new Handler();
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Escaping keeps the user text inside the single-quoted JS
                                    // literal, so a quote or a line break cannot end the string
                                    // early.
                                    mWebView.loadUrl("javascript: window.main.document.getElementById('message').value='"+ escapeJs(InputUtils.getText(vMsg)) +"';");
                                }
                            });

                        }
                    }
                    // Returning false leaves the event unconsumed, so the default Done handling
                    // still runs.
                    return false;
                }
            });
             vSendBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     Handler h = new Handler();

                     h.post(new Runnable() {
                         @Override
                         public void run() {

                             // Text is pushed only when it is non-empty, but the box is cleared
                             // and the timer restarted on every click, even an empty one.
                             if(!InputUtils.isEmpty(vMsg)) {
                                 mWebView.loadUrl("javascript: window.main.document.getElementById('message').value='"+ escapeJs(InputUtils.getText(vMsg)) +"';");
                                 // This runs after the value has been set on the line above, so
                                 // the page submits the text just written.
                                 mWebView.loadUrl("javascript: window.main.document.getElementById('botonEnviar').click();");
                             }
                             InputUtils.clear(vMsg);
                             resetTimer();
                         }
                     });


                 }
             });
        }
    }

    // Escapa el texto para insertarlo dentro de una cadena JavaScript entre comillas simples.
    private static String escapeJs(String text) {
        // Backslashes are doubled first, so the backslashes added later for quotes and newlines
        // are not escaped again. For example, it's becomes it\'s and a newline becomes \n.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onClick(View v) {
        // Clicks from the send button are handled by its own listener. Forwarding them to the base
        // class as well would act on them twice.
        if(R.id.chat_send_msg_btn != v.getId()) {
            super.onClick(v);
        }
    }

    @Override
    protected int getBtnLeftResource() {
        return R.drawable.btn_close_selector;
    }

    @Override
    protected void onBtnLeftClick() {
        showExitDialog();
    }

    @Override
    protected int getBtnRightResource() {
        return R.drawable.btn_masinfo_selector;
    }

    @Override
    protected void onBtnRightClick() {
        getBaseActivity().goToHelp();
    }

    /**
     * Before a timeout, the user confirms and the page is closed before the activity closes the
     * chat; "No" only dismisses. After a timeout, it closes at once.
     */
    public void showExitDialog() {
        if(!wasTimeout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.chat_exit_msg);
            builder.setPositiveButton(R.string.chat_exit_yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doWebClose();
                    ((BaseActivity) getActivity()).closeChat();
                }
            });
            builder.setNegativeButton(R.string.chat_exit_no, null);
            builder.show();
        }else {
            doWebClose();
            ((BaseActivity) getActivity()).closeChat();
        }

    }

    public void onBackPressed() {
        showExitDialog();
    }


    public class JSInterface {

        public void scrollDown() {
            // Scrolls the page to vertical offset 10000 so the newest messages at the bottom come
            // into view.
            mWebView.loadUrl("javascript: window.scroll(0, 10000);");
        }

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(MyWebViewClient.class.getSimpleName(), "onPageFinished -> " + url);
            super.onPageFinished(view, url);
            ViewUtils.gone(mLoadingPanel);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.d(MyWebViewClient.class.getSimpleName(), "onPageStarted -> " + url);
            // The loading panel is visible from page start until `onPageFinished` hides it again.
            ViewUtils.visible(mLoadingPanel);
        }

        @Override
        public void onLoadResource(WebView view,
                String url)
        {
            super.onLoadResource(view, url);
        }

        // Para todas las urls que se hagan dentro del WebView se tiene que mantener el WebView como manejador.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView, and returning true stops the system
            // from handing the URL to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Si no se encuentra el host se muestra un dialogo y se vuelve al inicio.
            if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setMessage(R.string.chat_not_available);
                builder.setPositiveButton(R.string.chat_accept, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       ((BaseActivity)getActivity()).backToHome();
                    }
                });
                builder.show();
            }
        }
    }




    public void doWebClose() {
        mWebView.loadUrl("javascript: window.main.document.getElementById('botonCerrar').click();");
        // Also stops the inactivity timer, so no timeout dialog follows a close the user asked
        // for.
        cancelTimer();
    }

    /**
     * Timer Methods
     */

    private void initTimer() {
       // A cancelled `Timer` cannot schedule again, so each restart needs a new `Timer` and task.
       timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                onTimerFinish();
            }
        };
        // One-shot schedule: the task runs once, `mDelay` ms from now, unless it is cancelled
        // first.
        timer.schedule(timerTask, mDelay);
    }

    protected void resetTimer() {
        mDelay = ONE_MINUTE;
        // Cancels the pending timeout before scheduling the next one, so at most one countdown is
        // active.
        cancelTimer();
        initTimer();
    }

    private void cancelTimer() {
        if(null!=timer) {
            timer.cancel();
            // `purge` drops the cancelled tasks from the timer's queue.
            timer.purge();

        }
        if(null!=timerTask) {
            timerTask.cancel();
        }
    }

    /**
     * Called on the `Timer` thread. It starts another thread, which posts to the main-thread
     * `handler`, so the dialog is built on the UI thread.
     */
    protected void onTimerFinish() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The fragment may already be detached when the timeout fires; with no
                        // activity, no dialog can be built.
                        if (getActivity() == null) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage(R.string.chat_timeout);
                        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                       @Override
                           public void onClick(DialogInterface dialog,
                                               int which) {
                               //Do Nothing
                            }
                        });
                        builder.show();
                        // Set before the close, so a later back or close press exits without the
                        // confirmation dialog.
                        wasTimeout=true;
                        doWebClose();

                    }
                });
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }
}
