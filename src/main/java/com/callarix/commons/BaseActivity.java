/*
 * A fragment-hosting base screen: onCreate builds a fixed frame of header, logo, optional left and
 * right buttons and footer, then hands the empty content area to the subclass through
 * onCreateContent. Every screen after that is a fragment placed in that area by goToFragment,
 * which also records it on the back stack under its tag so onBackPressed and backToFragment can
 * find it later. FAQ data flows from the network through ServiceTask callbacks into the
 * mFaqCategories field and mQuestionsCache before a fragment shows it. The class also sets up an
 * analytics tracker, an optional web banner above the footer, and GCM registration whose ID, phone
 * number and app version are kept in SessionStore.
 */
package com.callarix.commons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.GoogleMapOptions;
import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.enums.FragmentEnum;
import com.callarix.commons.fragments.AutogestionFragment;
import com.callarix.commons.fragments.CategoriesFaqFragment;
import com.callarix.commons.fragments.FaqResponseFragment;
import com.callarix.commons.fragments.ForgotPasswordFragment;
import com.callarix.commons.fragments.HelpFragment;
import com.callarix.commons.fragments.HomeCCFragment;
import com.callarix.commons.fragments.LoginFragment;
import com.callarix.commons.fragments.MsgFragment;
import com.callarix.commons.fragments.MyMapFragment;
import com.callarix.commons.fragments.QuestionsFragment;
import com.callarix.commons.fragments.RegisterFragment;
import com.callarix.commons.fragments.ResetPasswordFragment;
import com.callarix.commons.model.DatoPaquete;
import com.callarix.commons.model.FaqCategory;
import com.callarix.commons.model.Local;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.model.Question;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetCategoriasFaqAction;
import com.callarix.commons.services.api.GetCategoriasFaqResult;
import com.callarix.commons.services.api.GetFaqByCategoriaIdAction;
import com.callarix.commons.services.api.GetFaqByCategoriaIdResult;
import com.callarix.commons.services.api.GetPaquetesActivosResult;
import com.callarix.commons.services.api.NewGetPaquetesResult;
import com.callarix.commons.services.api.ObtenerDatoExtensionCreditoResult;
import com.callarix.commons.utils.Consts;
import com.callarix.commons.utils.DataCache;
import com.callarix.commons.utils.SessionStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,HasTrackGoogleAnalitcs, HasInfoActivity {
    public static final String TAG_HELP = "help";
    public static final String TAG_AUTOGESTION = "autogestion";
    public static final String TAG_CATEGORIES_FAQ = "categories_faq";
    public static final String TAG_QUESTIONS = "questions";
    public static final String TAG_QUESTION_RESPONSE = "questions_response";
    public static final String TAG_MAP = "map";
    public static final String TAG_INVALIDLINE = "invalidline";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_LOGIN = "login";
    private static final String TAG_REGISTER = "registrarse";
    private static final String TAG_FORGOT_PASSWD = "olvide_contrasena";
    private static final String TAG_RESET_PASSWD = "cambiar_contrasena";
    public static final String TAG_ACTIVATION = "activation";
    /**
     * Package results and the two finished flags are public shared state; this class never writes
     * them except through the setters below, so subclasses and fragments decide when they are
     * filled.
     */
    public GetPaquetesActivosResult activesPackagesNodes;
    public NewGetPaquetesResult packageNodes;
    /**
     * Compared with the "type" extra of a launch intent to detect a package notification, and
     * passed on as that notification's numeric type, 100.
     */
    public final String PACKAGE_NOTIFICATION_ID = "100";
    public boolean packagesFinished = false;
    public boolean activesPackagesFinished = false;

    private Context mContext;
    private RelativeLayout rootContent;
    private ImageView appLogo;
    /**
     * FAQ questions per category id, filled by goToQuestions so that reopening a category does not
     * call the service again.
     */
    private DataCache<Long, GetFaqByCategoriaIdResult> mQuestionsCache;
    private List<Local> mLocales;

    private GetCategoriasFaqResult mFaqCategories;
    private ServiceTask mTaskFaqCategories, mTaskFaqQuestions;
    private ObtenerDatoExtensionCreditoResult mExtensionCreditoPaquetes;
    private GoogleAnalytics mGAInstance;
    protected Tracker mGATracker;

    private GoogleCloudMessaging gcm;

    private String regid;
    /**
     * Request code passed to the Play Services error dialog; nothing here reads a result for it.
     */
    int RQS_GooglePlayServices = 0;

    /**
     * Final so every subclass gets the same frame; subclasses change it only through the resource
     * hooks and onCreateContent.
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mContext = this;

        
        View root = findViewById(R.id.root);
        // Touch listeners are attached here, before the subclass adds its content, so setupUI only
        // reaches the views that exist at this point.
        root.setBackgroundResource(getBackground());
        setupUI(root);

        View header = findViewById(R.id.header);
        header.setBackgroundResource(getHeaderBg());

        appLogo = (ImageView) findViewById(R.id.nav_bar_app_logo);
        appLogo.setImageResource(getAppLogo());
        appLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAppLogoClick();
            }
        });

        ImageView movistarLogo = (ImageView) findViewById(R.id.nav_bar_movistar_logo);
        movistarLogo.setImageResource(getMovistarLogo());

        View footer = findViewById(R.id.footer);
        footer.setBackgroundResource(getFooterBg());

        final Button vBtnLeft = (Button) findViewById(R.id.button_left);
        final Button vBtnRight = (Button) findViewById(R.id.button_right);

        int bgBtnLeft = getBtnLeftResource();
        int bgBtnRight = getBtnRightResource();

        // A hook returning 0 means no button: it is hidden with gone and gets no click listener,
        // so onClick only fires for buttons that have a resource.
        if (bgBtnLeft != 0) {
            vBtnLeft.setBackgroundResource(bgBtnLeft);
            vBtnLeft.setOnClickListener(this);
            ViewUtils.visible(vBtnLeft);
        } else {
            ViewUtils.gone(vBtnLeft);
        }

        if (bgBtnRight != 0) {
            vBtnRight.setBackgroundResource(bgBtnRight);
            vBtnRight.setOnClickListener(this);
            ViewUtils.visible(vBtnRight);
        } else {
            ViewUtils.gone(vBtnRight);
        }

        rootContent = (RelativeLayout) findViewById(R.id.content);
        // The content area starts empty so onCreateContent and the first goToFragment call fill it
        // from scratch.
        rootContent.removeAllViews();

        // mQuestionsCache and the analytics tracker are created only after this hook returns, so
        // code run from onCreateContent sees both still null.
        onCreateContent(savedInstanceState, rootContent);
        mQuestionsCache = new DataCache<Long, GetFaqByCategoriaIdResult>(10);
        initGA();
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            // A launch from a notification carries "fromNotification", plus a "type" string; only
            // type "100" is handled, and then title, text and packageId are read from the same
            // extras.
            if (b.containsKey("fromNotification")) {
                if (b.getString("type").equals(PACKAGE_NOTIFICATION_ID)) {
                    packageNotificationArrived(Integer.valueOf(PACKAGE_NOTIFICATION_ID), b.getString("title"), b.getString("text"), b.getInt("packageId"));
                }
            }
        }
    }

    public abstract boolean showFaqInHelp();

    public abstract void backToHome();

    public abstract String getAppName();

    public abstract int getIconLauncher();

    public abstract void onAppLogoClick();

    public abstract void onCreateContent(Bundle savedInstanceState, RelativeLayout content);

    public abstract void goToHome();

    public abstract void goToChat(String transaccionId);

    public abstract void closeChat();

    public abstract void goToRecargaTercero(boolean showBack);

    public abstract void goToCompraTercero();

    public abstract void goToConfirmarRecargaTerceroFragment(DatoPaquete datoPaquete, String message);

    public abstract void goToPaquetes();

    public abstract void goToConfirmarPaquete(PackageData packageData, String phoneNumber);

    public abstract void packageNotificationArrived(int notificationType, String title, String text, int packageId);

    public abstract void textNotificationArrived(int notificationType, String text);

    public abstract void goToCompraPaqueteSuccessful(String title);

    public abstract void goToDesactivarPaqueteSuccessful(String title);

    public abstract void goToRecargaSuccessful(String title, String amount, String phoneNumber, String date, String transactionID);

    public abstract void goToConfirmarCompraPaquete(String title, DatoPaquete datoPaquete, HomeCCFragment.RecargaType recargaType);

    public abstract void goToMisConsumos();

    public abstract void goToPackageList(List<PackageData> packageDatas, String transactionId);

    public abstract void goToPackageList(List<PackageData> packageDatas);
    
    public abstract void goToSaldo();

    public abstract void doConsultarTransaccion(String transactionId, String title, String validationCode);


    /**
     * With an empty back stack the first fragment is added with no enter animation; later ones
     * replace the current fragment with slide animations. Either way the transaction is pushed
     * under the tag, which onBackPressed and backToFragment later use. commitAllowingStateLoss
     * lets this run from async callbacks even after the state is saved, at the cost that such a
     * change may not survive a restore.
     */
    public final void goToFragment(Fragment f, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();

        if (fm.getBackStackEntryCount() > 0) {
            t.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                    R.anim.slide_out_right);
            t.replace(rootContent.getId(), f, tag);
        } else {
            t.setCustomAnimations(0, 0, R.anim.slide_in_right, R.anim.slide_out_right);
            t.add(rootContent.getId(), f, tag);
        }
        t.addToBackStack(tag);
        t.commitAllowingStateLoss();
    }

    public final void backToFragment(String tag) {
        // Flag 0 pops every entry above the newest one named tag and leaves that entry on top; if
        // no entry has that name nothing is popped.
        getSupportFragmentManager().popBackStack(tag, 0);
    }

    public final void goToHelp() {
        goToFragment(HelpFragment.newInstance(showFaqInHelp()), TAG_HELP);
    }

    public final void goToFaqCategories() {
        // For this app id the FAQ is a fixed list of four questions built here, and the categories
        // screen and network call are skipped, going straight to the questions fragment.
        if(SessionStore.getAppId(getApplicationContext()).equals(Consts.ApplicationIds.paquetes)){
            GetFaqByCategoriaIdResult faqResults = new GetFaqByCategoriaIdResult();
            List<Question> questionsList = new ArrayList<Question>();
            Question que1 = new Question(1L,"¿Qué son los paquetes Acme?","Los paquetes Acme son una opción para maximizar tu saldo y estar siempre comunicado.\n" +
                    "Podes comprar un paquete de minutos, SMS o Internet. También tenés disponibles paquetes combinados para elegir según tus necesidades.");
            Question que2 = new Question(2L,"¿Cómo funciona una compra puntual?","Los paquetes de compra puntual o eventuales se compran una única vez y se mantienen activos hasta que lo consumas o se termine el vencimiento.\n" +
                    "Estos paquetes se descuentan de tu saldo de recarga si sos cliente Prepago o se agregan en tu próxima factura si son cliente con Contrato Controlado.");
            Question que3 = new Question(3L,"¿Cómo funciona la compra por suscripción?","Los paquetes de compra por suscripción se compran una vez y se renuevan automáticamente hasta que decidas darlo de baja. Para los clientes Prepago, la suscripción es semanal y para los clientes con Contrato Controlado la suscripción es mensual.\n" +
                    "Estos paquetes se descuentan de tu saldo de recarga si sos cliente Prepago o se agregan en tu próxima factura si son cliente con Contrato Controlado.");
            Question que4 = new Question(4L,"¿Cómo me doy de baja de mi paquete con suscripción?","Para darte de baja enviá un SMS sin costo con la palabra BAJA seguida del nombre del paquete al 550 si sos cliente con Contrato Controlado o al 888 si sos cliente Prepago. ");
            questionsList.add(que1);
            questionsList.add(que2);
            questionsList.add(que3);
            questionsList.add(que4);
            faqResults.faqQuestions = questionsList;
            goToFragment(QuestionsFragment.newInstance(faqResults), BaseActivity.TAG_QUESTIONS);

        }else {
            // Categories are fetched once and then kept for the life of the activity; later visits
            // reuse mFaqCategories without a request.
            if (mFaqCategories == null) {
                doGetFaqCategories(new AsyncCallback<Result>(true) {
                    @Override
                    protected void onSuccess(Context context, Result result) {
                        mFaqCategories = (GetCategoriasFaqResult) result;
                        goToFragment(CategoriesFaqFragment.newInstance(mFaqCategories), TAG_CATEGORIES_FAQ);
                    }
                });
            } else {
                goToFragment(CategoriesFaqFragment.newInstance(mFaqCategories), TAG_CATEGORIES_FAQ);
            }
        }
    }

    public final void goToQuestions(final FaqCategory item) {
        // On a miss the questions are fetched, stored under the category id and then shown; on a
        // hit the cached result goes straight to the fragment.
        if (!mQuestionsCache.containsKey(item.id)) {
            doGetFaqQuestions(item.id, new AsyncCallback<Result>(true) {

                protected void onSuccess(final Context context, final Result result) {
                    final GetFaqByCategoriaIdResult questionsResult = (GetFaqByCategoriaIdResult) result;
                    mQuestionsCache.putObjectForKey(item.id, questionsResult);
                    goToFragment(QuestionsFragment.newInstance(questionsResult), TAG_QUESTIONS);
                }
            });
        } else {
            final GetFaqByCategoriaIdResult questionsResult = mQuestionsCache.objectForKey(item.id);
            goToFragment(QuestionsFragment.newInstance(questionsResult), TAG_QUESTIONS);
        }
    }

    public final void goToQuestionResponse(final Question question) {
        goToFragment(FaqResponseFragment.newInstance(question), TAG_QUESTION_RESPONSE);
    }

    /**
     * Only the map fragment is pushed; the options built here are never passed to it.
     */
    public final void goToMap() {
        GoogleMapOptions options = new GoogleMapOptions();
        options.zoomControlsEnabled(true);
        options.zoomGesturesEnabled(true);
        MyMapFragment mapFragment = new MyMapFragment();

        goToFragment(mapFragment, TAG_MAP);
    }

    public final void goToErrorScreen(String descripcion) {
        goToFragment(MsgFragment.newInstance(descripcion), TAG_INVALIDLINE);
    }

    public final void goToMessageScreen(String title, String message, String buttonTitle, boolean showHome) {
        goToFragment(MsgFragment.newInstance(title, message, buttonTitle, showHome), TAG_MESSAGE);
    }

    /**
     * Screen width as a percentage of size: a 720-pixel-wide display with size 320 gives 720 / 320
     * * 100 = 225.
     */
    private int getScale(int size) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        double val = (double) width / size;
        val = val * 100d;
        return (int) val;
    }

    /**
     * Divides by the density bucket relative to 160 dpi: at 320 dpi the factor is 2, so 100 px
     * gives 50 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Loads a remote banner into bannerView and only reveals it, and moves the footer above it,
     * once the page has finished loading.
     */
    public void setBannerOn() {
        final WebView banner = (WebView) findViewById(R.id.bannerView);

        final RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footer.getLayoutParams();


        final RelativeLayout.LayoutParams webViewParam = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Height is 50 scaled by the same percentage as the page: with getScale(320) = 225 the
        // banner is 50 * 225 / 100 = 112 pixels tall.
        double val = 50d * getScale(320);
        val = val / 100d;
        webViewParam.height = (int) val;
        banner.setLayoutParams(webViewParam);


        // Caching is turned off and cleared so the banner page is fetched again on each call.
        banner.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        banner.getSettings().setAppCacheEnabled(false);
        banner.clearCache(true);
        banner.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("http://")) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Until the page loads the footer stays aligned to the parent bottom; here that
                // rule is removed and it is placed above the banner, which becomes visible at the
                // same time.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.bannerView);
                footer.setLayoutParams(params);
                banner.setVisibility(View.VISIBLE);

            }
        });
        banner.getSettings().setLoadWithOverviewMode(true);
        banner.getSettings().setUseWideViewPort(true);
        banner.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Move events are consumed, so the banner cannot be dragged or scrolled while taps
                // still reach the page.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        banner.setScrollContainer(false);
        banner.setVerticalScrollBarEnabled(false);
        banner.setHorizontalScrollBarEnabled(false);
        banner.setPadding(0, 0, 0, 0);

        // Scales a 320-wide page to the screen width, with the same percentage used for the height
        // above.
        banner.setInitialScale(getScale(320));
        banner.getSettings().setJavaScriptEnabled(true);
        String url = "http://banners.example/MobileappsBanners/Android.html";

        banner.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        String fragmentTag;
        // Looks at the newest back stack entry; its name is the tag given to goToFragment, which
        // is also the fragment's tag.
        if (fm.getBackStackEntryCount() > 0) {
            fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();

            if (fragmentTag != null) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (f != null) {
                    // The error screen from goToErrorScreen leads back to the subclass home
                    // instead of popping, and an activation screen closes the activity; all other
                    // cases fall through to the default pop.
                    if ((f.getTag().equals(TAG_INVALIDLINE))) {
                        backToHome();
                        return;
                    } else if (fragmentTag.equals(TAG_ACTIVATION)) {
                        finish();
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    protected int getBackground() {
        return R.drawable.background;
    }

    protected int getHeaderBg() {
        return R.drawable.bg_header;
    }

    protected int getAppLogo() {
        return R.drawable.nav_bar_app_icon;
    }

    protected int getMovistarLogo() {
        return R.drawable.nav_bar_movistar_icon;
    }

    protected int getFooterBg() {
        return R.drawable.bg_footer;
    }

    /**
     * Both button hooks return 0 by default, which hides the buttons in onCreate; subclasses
     * return a drawable to show one.
     */
    protected int getBtnRightResource() {
        return 0;
    }

    protected int getBtnLeftResource() {
        return 0;
    }

    /**
     * Left and right buttons both call this; it does nothing unless a subclass overrides it.
     */
    public void onClick(View v) {

    }

    public List<Local> getLocales() {
        return mLocales;
    }

    /**
     * Numbers the stored locales 0, 1, 2, ... in list order, overwriting any id they had; the list
     * is kept as given, not copied.
     */
    public void setLocales(List<Local> locales) {
        this.mLocales = locales;

        long id = 0L;
        for (Local local : mLocales) {
            local.id = id++;
        }
    }



    /**
     * Any earlier categories request is cancelled first, so at most one is running and only the
     * newest callback runs.
     */
    private void doGetFaqCategories(AsyncCallback<Result> asyncCallback) {
        TaskUtils.cancelTask(mTaskFaqCategories);

        SParam paramApplicationId = SParam.applicationId(SessionStore.getAppId(getApplicationContext()));
        SParam paramSessionToken = SParam.sessionToken(SessionStore.getSessionToken(BaseActivity.this));

        mTaskFaqCategories = new ServiceTask(this, R.string.msg_loading, new GetCategoriasFaqAction(paramApplicationId, paramSessionToken));
        mTaskFaqCategories.setCallback(asyncCallback);
        mTaskFaqCategories.execute();
    }

    /**
     * Same single-task rule as for categories, in its own task field; the category id is narrowed
     * to an int when passed as a request parameter.
     */
    private void doGetFaqQuestions(Long idCategory, AsyncCallback<Result> asyncCallback) {
        TaskUtils.cancelTask(mTaskFaqQuestions);

        SParam paramApplicationId = SParam.applicationId(SessionStore.getAppId(getApplicationContext()));
        SParam paramSessionToken = SParam.sessionToken(SessionStore.getSessionToken(BaseActivity.this));

        mTaskFaqQuestions = new ServiceTask(this, R.string.msg_loading, new GetFaqByCategoriaIdAction(paramApplicationId, paramSessionToken));
        mTaskFaqQuestions.setCallback(asyncCallback);
        mTaskFaqQuestions.execute(SParam.idCategory(idCategory.intValue()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running FAQ tasks are cancelled when the activity goes away so their callbacks do not
        // push fragments onto a destroyed activity.
        TaskUtils.cancelTask(mTaskFaqCategories, mTaskFaqQuestions);
    }

    /**
     * Walks the view tree depth first; every view that is not an EditText gets a listener that
     * hides the keyboard on touch. The listener returns false, so the touch still reaches the
     * view's own handling, but it replaces any touch listener that view already had.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(BaseActivity.this);
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Hides the keyboard from whichever view has focus; nothing happens when the activity is null
     * or no view is focused.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager ipm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocusView = activity.getCurrentFocus();
            if (currentFocusView != null) {
                ipm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
        }
    }

    public ObtenerDatoExtensionCreditoResult getExtensionCreditoPaquetes() {
        return mExtensionCreditoPaquetes;
    }

    public void setExtensionCreditoPaquetes(ObtenerDatoExtensionCreditoResult extensionCreditoPaquetes) {
        this.mExtensionCreditoPaquetes = extensionCreditoPaquetes;
    }

    @Override
    public void initGA() {
        mGAInstance = GoogleAnalytics.getInstance(this);

        // Use the GoogleAnalytics singleton to get a Tracker.
        mGAInstance.setDebug(true); // Enable verbose GA SDK logging.
        // The tracker id comes from getTrackId, which this class does not define here, so each
        // implementation picks its own property.
        mGATracker = mGAInstance.getTracker(getTrackId());
    }

    @Override
    public Tracker getTracker() {
        return mGATracker;
    }


    @Override
    public void track(String screenName) {
        // Dispatching right after sendView sends the hit at once instead of waiting for the
        // periodic dispatch.
        mGATracker.sendView(screenName);

        GAServiceManager.getInstance().dispatch();
    }


    public final void goToAutogestion() {
        goToFragment(AutogestionFragment.newInstance(), TAG_AUTOGESTION);
    }

    public void goToLogin(FragmentEnum nextFragment) {
        goToFragment(LoginFragment.newInstance(nextFragment), TAG_LOGIN);
    }

    public void goToRegisterUser(FragmentEnum nextFragment) {
        goToFragment(RegisterFragment.newInstance(nextFragment), TAG_REGISTER);
    }

    public void goToForgotPassword() {
        goToFragment(ForgotPasswordFragment.newInstance(), TAG_FORGOT_PASSWD);
    }

    public void goToResetPassword() {
        goToFragment(ResetPasswordFragment.newInstance(), TAG_RESET_PASSWD);
    }

    public NewGetPaquetesResult getPackageResult(){
        return packageNodes;
    }

    public void setPackageResult(NewGetPaquetesResult packageResult){
        this.packageNodes = packageResult;
    }

    public boolean isPackagesFinished(){
        return packagesFinished;
    }

    public void setPackagesFinished(boolean value){
        packagesFinished = value;
    }

    /**
     * Registers only when Play Services is usable and no stored registration ID still fits this
     * phone number and app version; otherwise the stored ID is kept as it is.
     */
    public final void tryGCMRegister(final String phoneNumber){
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            regid = getRegistrationId(getApplicationContext(), phoneNumber);

            if (regid.equals("")) {
                registerInBackground(phoneNumber);
            }
        }
    }

    private final boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(BaseActivity.this);
        // Only missing, disabled or outdated Play Services shows the error dialog and stops
        // registration; any other non-success code still returns true.
        if (resultCode != ConnectionResult.SUCCESS
                && (resultCode == ConnectionResult.SERVICE_MISSING
                        || resultCode == ConnectionResult.SERVICE_DISABLED
                        || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    RQS_GooglePlayServices, mListener);
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    public String getRegistrationId(Context context, String phoneNumber) {
        final String registrationId = SessionStore.getRegistrationId(context);
        final String gcmPhone = SessionStore.getRegPhoneNumber(context).trim();

        // An empty string means registration is needed: no stored ID, a stored ID saved for
        // another phone number, or one saved under another app version. The stored number is
        // trimmed before comparing but phoneNumber is not.
        if (registrationId.equals("")) {
            return "";
        }else
        if(!phoneNumber.equals(gcmPhone)){
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = SessionStore.getAppVersion(context);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * The running package's versionCode; it is compared with the value saved at registration time
     * in getRegistrationId.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID, the app versionCode and the phone number
     * in the session store.
     */
    private final void registerInBackground(final String phoneNumber) {

        // The GCM call blocks, so it runs off the main thread; the activity's gcm and regid fields
        // are written from that background thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    regid = gcm.register("YOUR_GCM_SENDER_ID");

                    // Persist the regID - no need to register again.
                    SessionStore.setAppVersion(getAppVersion(getApplicationContext()), getApplicationContext());

                    SessionStore.setRegistrationId(regid, getApplicationContext());
                    SessionStore.setRegPhoneNumber(phoneNumber, getApplicationContext());
                } catch (IOException ex) {
                    // On a network failure nothing is saved, so the next tryGCMRegister call tries
                    // again.
                    Log.e("PreRegisterActivity", ex.getMessage());

                }
                return regid;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);


    }

    /**
     * Cancelling the Play Services error dialog ends the whole app process, not just this
     * activity.
     */
    DialogInterface.OnCancelListener mListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * Sets a 20 dp left margin on the app logo, converted to pixels through dpToPx.
     */
    public void setLogoMargin(){
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) appLogo.getLayoutParams();
        params.leftMargin = dpToPx(20);
        appLogo.setLayoutParams(params);

    }

    private int dpToPx(int dp) {
        // Uses the system display density: at density 1.5, 20 dp becomes 30 pixels, with the
        // fraction cut off by the int cast.
        return (int)(dp*Resources.getSystem().getDisplayMetrics().density);
    }

}
