/*
 * Hosts the app's screens as tagged fragments and routes navigation between them with
 * goToFragment, backToHome and the back button. Each goTo method builds one fragment with its
 * arguments and pushes it under a fixed tag. onBackPressed and closeChat read the top back stack
 * entry's name to decide whether to finish, return home or pop normally. Two service calls run
 * through ServiceTask: a balance query that opens the balance screen or an error screen, and a
 * recharge transaction query that is asked again every five seconds through a Handler until it
 * reads Success or Failed. onDestroy cancels both queries and any pending retry.
 */
package com.callarix.mimovistar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RelativeLayout;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceParam;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.enums.AppTypeEnum;
import com.callarix.commons.fragments.ActivationCodeFragment;
import com.callarix.commons.fragments.ChatFragment;
import com.callarix.commons.fragments.CompraPaqueteSuccessfull;
import com.callarix.commons.fragments.CompraTerceroFragment;
import com.callarix.commons.fragments.ConfirmarPaqueteFragment;
import com.callarix.commons.fragments.ConfirmarRecargaFragment;
import com.callarix.commons.fragments.ConfirmarRecargaTerceroFragment;
import com.callarix.commons.fragments.DesactivarPaqueteSuccessfull;
import com.callarix.commons.fragments.EnterDataFragment;
import com.callarix.commons.fragments.HomeCCFragment;
import com.callarix.commons.fragments.HomeFragment;
import com.callarix.commons.fragments.PackageListFragment;
import com.callarix.commons.fragments.RecargaSuccessfulFragment;
import com.callarix.commons.fragments.RecargaTerceroFragment;
import com.callarix.commons.fragments.SaldoFragment;
import com.callarix.commons.model.DatoPaquete;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.model.PackageDataList;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.ConsultarTransaccionAction;
import com.callarix.commons.services.api.ConsultarTransaccionResult;
import com.callarix.commons.services.api.GetCallsInfoResult;
import com.callarix.commons.services.api.GetConsultaSaldoAction;
import com.callarix.commons.services.api.GetConsultaSaldoResult;
import com.callarix.commons.services.api.GetDataInfoResult;
import com.callarix.commons.services.api.GetSMSsInfoResult;
import com.callarix.commons.services.api.UserSession;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.fragments.CallsDetailFragment;
import com.callarix.mimovistar.fragments.CallsListFragment;
import com.callarix.mimovistar.fragments.ChangeMonthFragment;
import com.callarix.mimovistar.fragments.DataDetailFragment;
import com.callarix.mimovistar.fragments.DataListFragment;
import com.callarix.mimovistar.fragments.LastInvoiceFragment;
import com.callarix.mimovistar.fragments.MiMovistarFragment;
import com.callarix.mimovistar.fragments.MisConsumosFragment;
import com.callarix.mimovistar.fragments.RecargasFragment;
import com.callarix.mimovistar.fragments.SMSDetailFragment;
import com.callarix.mimovistar.fragments.SMSListFragment;

import java.util.List;

/**
 * onBackPressed looks up the top back stack entry's name as a fragment tag, so each tag string
 * here serves as both and must stay unique.
 */
public class MiMovistarActivity extends BaseActivity {

    private static final String TAG_CHAT = "chat";
    private static final String TAG_CONFIRMAR_RECARGA_TERCERO = "confirmarrecargatercero";
    private static final String TAG_RECARGA_FACIL = "recarga_facil";
    private static final String TAG_PAQUETES = "paquetes";
    private static final String TAG_CONFIRMAR_COMPRA = "confirmarcompra";
    private static final String TAG_RECARGA_TERCERO = "recarga_tercero";
    private static final String TAG_SALDO = "saldo";
    private static final String TAG_HOME = "home";
    private static final String TAG_RECARGA_SUCCESSFUL = "recarga_succesfull";
    private static final String TAG_MIS_CONSUMOS = "mis_consumos";
    private static final String TAG_RECARGAS = "recargas";
    private static final String TAG_ENTER_DATA = "enterdata";
    private static final String TAG_LAST_INVOICE = "lastinvoice";
    private static final String TAG_CALL_LIST = "callslist";
    private static final String TAG_SMS_LIST = "smslist";
    private static final String TAG_DATA_LIST = "datalist";
    private static final String TAG_SMS_DETAIL = "smsdetail";
    private static final String TAG_CALLS_DETAIL = "callsdetail";
    private static final String TAG_DATA_DETAIL = "datadetail";
    private static final String TAG_CHANGE_MONTH = "change_month";
    private static final String TAG_PAQUETE_SUCCESSFULL = "paquete_successfull";
    private static final String TAG_DESACTIVAR_PAQUETE_SUCCESSFULL = "desactivar_paquete_successfull";
    private static final String TAG_COMPRA_TERCERO = "compra_tercero";
    private static final String TAG_CONFIRMAR_PAQUETE = "confimar_paquete";
    private static final String TAG_LIST = "package_list";
    private static final String TAG_RECARGA_SOS = "recarga_sos";

    /**
     * Read from the launching intent under "user"; null means no activated user, so the activation
     * screen is shown instead of home.
     */
    private UserSession mUser;
    /**
     * Each task field holds the latest query of its kind; starting a new query cancels the one
     * stored here first.
     */
    private ServiceTask mTaskGetSaldo;
    private ServiceTask mTaskConsultarTransaccion;
    private Handler handlerRetry;
    /**
     * The single pending retry, kept so it can be replaced or removed from handlerRetry.
     */
    private Runnable runnableRetry;

    @Override
    public void onCreateContent(Bundle savedInstance, RelativeLayout root) {
        mUser = (UserSession) getIntent().getSerializableExtra("user");
        // Screens are added only on first creation; after a restore the fragment manager already
        // holds them, and adding again would stack a duplicate home or activation screen.
        if (savedInstance == null) {
            if (mUser != null) {
                goToFragment(new MiMovistarFragment(), TAG_HOME);
                // GCM registration uses the session's phone number and only happens for an
                // activated user.
                tryGCMRegister(mUser.getPhoneNumber());
            } else {
                goToFragment(new ActivationCodeFragment(), TAG_ACTIVATION);
            }
        }
        // Runs on every creation, including a restore.
        setBannerOn();

        // Must be created here, before retryConsultarRecarga posts to it or onDestroy removes from
        // it.
        handlerRetry = new Handler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This removes a pending transaction query, and stops a running one or a balance query, so
        // none can run after the activity is gone.
        if (runnableRetry != null) {
            handlerRetry.removeCallbacks(runnableRetry);
        }
        TaskUtils.cancelTask(mTaskConsultarTransaccion);
        TaskUtils.cancelTask(mTaskGetSaldo);
    }

    @Override
    protected int getAppLogo() {
        return R.drawable.nav_bar_app_icon;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public int getIconLauncher() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void goToHome() {
        // Pushes a new home screen each time; backToHome instead returns to the home entry already
        // on the stack.
        goToFragment(new MiMovistarFragment(), TAG_HOME);
    }

    @Override
    public void backToHome() {
        // Flag 0 pops every entry above the entry named home but keeps home itself on top.
        getSupportFragmentManager().popBackStack(TAG_HOME, 0);
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Custom handling applies only with a non-empty back stack; otherwise the default back
        // behaviour runs.
        if (fm.getBackStackEntryCount() > 0) {
            String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            if (fragmentTag != null) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (f != null) {
                    // Home and activation are root screens, so back finishes the activity instead
                    // of popping.
                    if (fragmentTag.equals(TAG_HOME)) {
                        finish();
                        return;
                    } else if (fragmentTag.equals(TAG_ACTIVATION)) {
                    	finish();
                        return;
                	} else if (fragmentTag.equals(TAG_RECARGA_SUCCESSFUL)) {
                        backToHome();
                        return;
                    } else if (fragmentTag.equals(TAG_MIS_CONSUMOS)) {
                        backToHome();
                        return;
                    }else if (fragmentTag.equals(TAG_AUTOGESTION)) {
                        // From autogestion, back goes to the help entry rather than one step back.
                        backToFragment(TAG_HELP);
                        return;
                    }else if (fragmentTag.equals(TAG_HELP)) {
                        // Help opened from mis consumos by a user who is not logged in returns
                        // home; in any other case help falls through to the default pop.
                        String previous = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2)
                                .getName();
                        if (previous.equals(TAG_MIS_CONSUMOS) && !SessionStore.isLogged(getApplicationContext())) {
                            backToHome();
                            return;
                        }
                    } else if (fragmentTag.equals(TAG_PAQUETES)) {
                        backToHome();
                        return;
                    } else if (fragmentTag.equals(TAG_PAQUETE_SUCCESSFULL)) {
                        backToHome();
                        return;
                    }
                }
            }
        }

        // Reached for every tag without a special rule, and for help when its rule does not apply.
        super.onBackPressed();
    }

    @Override
    public void goToMisConsumos() {
        // Mis consumos has its own back rule that returns to home.
        goToFragment(new MisConsumosFragment(), TAG_MIS_CONSUMOS);
    }

    public void goToRecargas() {
        goToFragment(RecargasFragment.newInstance(), TAG_RECARGAS);
    }


    public void goToLocales() {
        // The stores screen is the map provided by the base activity.
        goToMap();
    }

    public void goToChatEnterData() {
        goToFragment(EnterDataFragment.newInstance(true), TAG_ENTER_DATA);
    }

    public void goToConsultaUltimaFactura(String fechaVencimiento, String numero, String monto) {
        goToFragment(LastInvoiceFragment.newInstance(fechaVencimiento, numero, monto), TAG_LAST_INVOICE);
    }

    public void goToListadoLlamadas(int month, int callsOuts, int callsIns) {
        goToFragment(CallsListFragment.newInstance(month, callsOuts, callsIns), TAG_CALL_LIST);
    }

    public void goToListadoSMS(int month, int smsEnviados, int smsRecibidos) {
        goToFragment(SMSListFragment.newInstance(month, smsEnviados, smsRecibidos), TAG_SMS_LIST);
    }

    public void goToListadoTrafico(int month, int mms, int data, int content) {
        goToFragment(DataListFragment.newInstance(month, mms, data, content), TAG_DATA_LIST);
    }

    /**
     * Pops the top screen and hands the chosen month and counters to the calls list fragment under
     * it, which must exist under TAG_CALL_LIST since the lookup result is used directly.
     */
    public void backCallsList(int month, int callsOuts, int callsIns) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        CallsListFragment f = (CallsListFragment) fm.findFragmentByTag(TAG_CALL_LIST);
        f.setMonth(month);
        f.setCallsOuts(callsOuts);
        f.setCallsIns(callsIns);
    }

    /**
     * Same flow as backCallsList, for the SMS list.
     */
    public void backListadoSMS(int month, int smsEnviados, int smsRecibidos) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        SMSListFragment f = (SMSListFragment) fm.findFragmentByTag(TAG_SMS_LIST);
        f.setMonth(month);
        f.setSmsEnviados(smsEnviados);
        f.setSmsRecibidos(smsRecibidos);
    }

    /**
     * Takes data, content, mms in that order, unlike goToListadoTrafico which takes mms, data,
     * content, so callers must match each signature.
     */
    public void backListadoTrafico(int month, int data, int content, int mms) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        DataListFragment f = (DataListFragment) fm.findFragmentByTag(TAG_DATA_LIST);
        f.setMonth(month);
        f.setData(data);
        f.setContent(content);
        f.setMms(mms);
    }

    public void goToShowSMSDetail(GetSMSsInfoResult smsInfoDetail, int monthDiff, int totalItems) {
        goToFragment(SMSDetailFragment.newInstance(smsInfoDetail, monthDiff, totalItems), TAG_SMS_DETAIL);
    }

    public void goToShowCallsDetail(GetCallsInfoResult callsInfoDetail, int monthDiff, int totalItems) {
        goToFragment(CallsDetailFragment.newInstance(callsInfoDetail, monthDiff, totalItems), TAG_CALLS_DETAIL);
    }

    public void goToShowDataDetail(GetDataInfoResult dataInfoDetail, int monthDiff) {
        goToFragment(DataDetailFragment.newInstance(dataInfoDetail, monthDiff), TAG_DATA_DETAIL);
    }

    public void goToChangeMonth(ChangeMonthFragment.ChangeMonthType type) {
        goToFragment(ChangeMonthFragment.newInstance(type), TAG_CHANGE_MONTH);
    }

    @Override
    public void onAppLogoClick() {
        backToHome();
    }

    @Override
    public void goToConfirmarCompraPaquete(String title, DatoPaquete paquete, HomeCCFragment.RecargaType type) {
        // The expiry date is read from the package and passed separately to the confirmation
        // screen.
        goToFragment(ConfirmarRecargaFragment.newInstance(title, paquete, paquete.getVto(), type),
                TAG_CONFIRMAR_COMPRA);
    }

    @Override
    public void goToRecargaTercero(boolean showBack) {
    	goToFragment(RecargaTerceroFragment.newInstance(showBack), TAG_RECARGA_TERCERO);
    }
    
    @Override
    public void goToSaldo() {
        // The balance screen opens only after a successful query: a response with no data shows
        // the general error message, and a false status shows the server's description.
        doConsultaSaldo(new AsyncCallback<Result>(true) {
            @Override
            protected void onSuccess(Context context, Result result) {
                GetConsultaSaldoResult sResult = (GetConsultaSaldoResult) result;
                if (sResult.data != null) {
                    if (sResult.data.status) {
                        goToFragment(new SaldoFragment(), TAG_SALDO);
                    } else {
                        goToErrorScreen(sResult.data.descripcion);
                    }
                } else {
                    goToErrorScreen(getString(R.string.msg_error_general));
                }

            }
        });
    }

    @Override
    public void goToRecargaSuccessful(String idTransaction, String title, String desc, String dialogMsg,
            String dialogMsgOnFail) {
        goToFragment(RecargaSuccessfulFragment.newInstance(idTransaction, title, desc, dialogMsg, dialogMsgOnFail),
                TAG_RECARGA_SUCCESSFUL);
    }

    public void goToRecargaFacil() {
        // Recarga facil and SOS both reuse HomeFragment with the stored account type; they differ
        // in the second flag and in the recharge and app types passed.
        goToFragment(HomeFragment.newInstance(SessionStore.getAccountType(getApplicationContext()), true, false,
                true, false, HomeCCFragment.RecargaType.RECARGA_FACIL, AppTypeEnum.RECARGA_FACIL), TAG_RECARGA_FACIL);
    }
    /**
     * Method that places Recarga SOS on screen
     */
    public void goToRecargaSOS() {
        goToFragment(HomeFragment.newInstance(SessionStore.getAccountType(getApplicationContext()), false, false,
                true, false, HomeCCFragment.RecargaType.SOS, AppTypeEnum.SOS), TAG_RECARGA_SOS);
    }

	@Override
	public void goToConfirmarRecargaTerceroFragment(DatoPaquete paquete,
			String phoneNumber) {
		   goToFragment(ConfirmarRecargaTerceroFragment.newInstance(paquete,phoneNumber), TAG_CONFIRMAR_RECARGA_TERCERO);
		
	}

    /**
     * Cancelling first means only the latest balance callback can fire; the request carries the
     * app id and session token from SessionStore and passes the loading message to the task.
     */
    private void doConsultaSaldo(AsyncCallback<Result> asyncCallback) {
        TaskUtils.cancelTask(mTaskGetSaldo);
        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getApplicationContext()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(this));
        mTaskGetSaldo = new ServiceTask(this, R.string.msg_loading, new GetConsultaSaldoAction(applicationId,
                sessionToken));
        mTaskGetSaldo.setCallback(asyncCallback);
        mTaskGetSaldo.execute();
    }

    /**
     * Modo de consultar transaccion recarga.
     */
    protected void retryConsultarRecarga(final String idTransaction, final String msgDialog, final String msgDialogFail) {
        // Removing the old runnable first keeps at most one retry pending, so repeated calls
        // reschedule instead of stacking polls.
        if (runnableRetry != null) {
            handlerRetry.removeCallbacks(runnableRetry);
        }
        runnableRetry = new Runnable() {

            public void run() {
                doConsultarTransaccion(idTransaction, msgDialog, msgDialogFail);
            }
        };
        // 5000 ms delay: a query answered with neither status at t=0 is asked again at 5 s, then
        // 10 s, and so on until it reads Success or Failed.
        handlerRetry.postDelayed(runnableRetry, 5000);
    }

    /**
     * Consultar transaccion recarga.
     */
    @Override
    public void doConsultarTransaccion(final String idTransaction, final String msgDialog, final String msgDialogFail) {
        // Status strings are compared ignoring case; any other value, including null, schedules
        // another query five seconds later.
        doConsultarTransaccion(idTransaction, new AsyncCallback<Result>(false) {
            @Override
            protected void onSuccess(Context context, Result result) {
                ConsultarTransaccionResult tResult = (ConsultarTransaccionResult) result;
                // Each final status ends polling with a dialog, the fail message for Failed and
                // the success message for Success.
                if ("Failed".equalsIgnoreCase(tResult.result)) {
                    showAlertDialog(context, getString(R.string.app_name), msgDialogFail, R.drawable.ic_launcher,
                            getString(R.string.btn_ok), null, null, null, null);
                } else if ("Success".equalsIgnoreCase(tResult.result)) {
                    showAlertDialog(context, getString(R.string.app_name), msgDialog, R.drawable.ic_launcher,
                            getString(R.string.btn_ok), null, null, null, null);
                } else {
                    retryConsultarRecarga(idTransaction, msgDialog, msgDialogFail);
                }
            }

        });
    }

    /**
     * Consultar transaccion recarga.
     */
    private void doConsultarTransaccion(String idTransaction, AsyncCallback<Result> asyncCallback) {
        // Cancels a query still running before starting this one; the transaction id goes in as an
        // execute parameter while app id and session token go into the action.
        TaskUtils.cancelTask(mTaskConsultarTransaccion);
        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getApplicationContext()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(this));
        mTaskConsultarTransaccion = new ServiceTask(this, new ConsultarTransaccionAction(applicationId, sessionToken));
        mTaskConsultarTransaccion.setCallback(asyncCallback);
        mTaskConsultarTransaccion.execute(SParam.idTransaction(idTransaction));
    }

    @Override
    public void goToChat(String url) {
        goToFragment(ChatFragment.newInstance(url), TAG_CHAT);
    }

    @Override
    public void closeChat() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            if (fragmentTag != null) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                // Pops only when the chat screen is on top, so a close request never removes
                // another screen.
                if (f != null && f.getTag().equals(TAG_CHAT)) {
                    // Calls the base back handling directly, skipping the tag rules in this
                    // class's onBackPressed.
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean showFaqInHelp() {
        return true;
    }

    /**
     * Text notifications are ignored in this app.
     */
    @Override
    public void textNotificationArrived(int notificationType, String text) {
        // Do nothing
    }

    /**
     * Package notifications are ignored in this app.
     */
    @Override
    public void packageNotificationArrived(int notificationType, String title, String text, int packageId) {
        // Do nothing
    }

    @Override
    public String getTrackId() {
        return "UA-00000000-0";
    }

	@Override
	public void goToCompraPaqueteSuccessful(String message) {
		goToFragment(CompraPaqueteSuccessfull.newInstance(message), TAG_PAQUETE_SUCCESSFULL);
	}

	@Override
	public void goToDesactivarPaqueteSuccessful(String message) {
		goToFragment(DesactivarPaqueteSuccessfull.newInstance(message), TAG_DESACTIVAR_PAQUETE_SUCCESSFULL);
	}

    @Override
    public void goToCompraTercero() {
        goToFragment(CompraTerceroFragment.newInstance(true), TAG_COMPRA_TERCERO);
    }

    @Override
    public void goToConfirmarPaquete(PackageData data, String phoneNumber) {
        goToFragment(ConfirmarPaqueteFragment.newInstance(data, phoneNumber), TAG_CONFIRMAR_PAQUETE);
    }

    @Override
    public void goToPackageList(List<PackageData> data) {
        // Delegates to the two-argument form with no phone number.
        goToPackageList(data, null);
    }

    @Override
    public void goToPackageList(List<PackageData> data, String phoneNumber) {
        // The list is wrapped in a PackageDataList before it is handed to the fragment factory.
        PackageDataList list = new PackageDataList();
        list.setList(data);
        goToFragment(PackageListFragment.newInstance(list,phoneNumber), TAG_LIST);
    }

	@Override
	public void goToPaquetes() {
		String accountType = SessionStore.getAccountType(this);
		// The third flag is true for every account type except "PP"; getAccountType must return a
		// non-null value here, since equals is called on it.
		goToFragment(HomeFragment.newInstance(accountType, false, 
				!accountType.equals("PP"), true, null, AppTypeEnum.PAQUETES), TAG_PAQUETES);
	}
	
}
