/*
 * Shows a usage menu with four buttons. Each click starts an asynchronous service request for the
 * last invoice, the call summary, the SMS summary or the traffic summary. Its callback passes the
 * returned figures to a navigation method of the root activity, or zeros and empty strings when
 * the response has no data. Each request kind has its own task field, which is cancelled before a
 * new task is built and again in onDestroy. For the invoice, the account count in the session
 * decides what is sent: a stored account number, one typed into a dialog, or none.
 */
package com.callarix.mimovistar.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.InputUtils;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetResumenCallsAction;
import com.callarix.commons.services.api.GetResumenCallsResult;
import com.callarix.commons.services.api.GetResumenDataAction;
import com.callarix.commons.services.api.GetResumenDataResult;
import com.callarix.commons.services.api.GetResumenSMSAction;
import com.callarix.commons.services.api.GetResumenSMSResult;
import com.callarix.commons.services.api.GetUltimaFacturaAction;
import com.callarix.commons.services.api.GetUltimaFacturaResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;

import java.util.Calendar;

import org.apache.http.client.HttpResponseException;

public class MisConsumosFragment extends MiMovistarPlataformFragment {

	/**
	 * Threshold for the invoice flow: with a count above 1, the request needs an account number;
	 * with a count of 1 or less, it is sent without one.
	 */
	private static final Integer SINGLE_ACCT_AMOUNT = 1;
	/**
	 * One task per request kind, kept so that a repeated click and onDestroy can cancel it through
	 * TaskUtils.
	 */
	private ServiceTask mTaskGetResumenSMS;
	private ServiceTask mTaskGetResumenCalls;
	private ServiceTask mTaskGetResumenData;
	private ServiceTask mTaskGetUltimaFactura;
	private Button vBtnUltimaFactura;
	private Button vBtnListadoLlamadas;
	private Button vBtnListadoSMS;
	private Button vBtnListadoTrafico;
	private TextView vTitle;
	/**
	 * Account number last sent with an invoice request, read by the invoice success callback to
	 * save it in the session. It is only assigned when a number is passed, so it can still hold an
	 * earlier number after a request that sends none.
	 */
	private String mNumeroCuenta;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The fragment registers itself as the click listener of all four buttons, so onClick
		// dispatches on the view id.
		View view = inflater.inflate(R.layout.mis_consumos_fragment, container, false);

		vTitle = (TextView) view.findViewById(R.id.ag_title);

		vBtnUltimaFactura = (Button) view.findViewById(R.id.ag_btn_consulta_factura);
		vBtnListadoLlamadas = (Button) view.findViewById(R.id.ag_btn_listado_llamadas);
		vBtnListadoSMS = (Button) view.findViewById(R.id.ag_btn_listado_sms);
		vBtnListadoTrafico = (Button) view.findViewById(R.id.ag_btn_listado_trafico);

		// Listeners
		vBtnUltimaFactura.setOnClickListener(this);
		vBtnListadoLlamadas.setOnClickListener(this);
		vBtnListadoSMS.setOnClickListener(this);
		vBtnListadoTrafico.setOnClickListener(this);

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Estilos
		if(MiMovistarActivity.class.isInstance(getActivity())) {
			TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, this.getActivity(), vTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, this.getActivity(), vBtnUltimaFactura, vBtnListadoLlamadas, vBtnListadoSMS, vBtnListadoTrafico);
		}
	}


	/**
	 * Builds the callback used for invoice requests only: onSuccess casts the result to
	 * GetUltimaFacturaResult, so passing it to another action would throw ClassCastException.
	 */
	private AsyncCallback<Result> getAsyncCallback() {

		return new AsyncCallback<Result>(true) {

			@Override
			protected void onSuccess(Context context, Result result) {
				GetUltimaFacturaResult facturaResult = (GetUltimaFacturaResult) result;
				String fechaVencimiento = "";
				String numero = "";
				String monto = "";

				// With no data, navigation still happens with three empty strings, and no account
				// number is saved.
				if (facturaResult.data != null) {
					fechaVencimiento = facturaResult.data.fechaVencimiento;
					numero = facturaResult.data.numero;
					monto = facturaResult.data.monto;

					// Saving the number lets a later click with several accounts skip the dialog,
					// because onClick checks SessionStore first.
					SessionStore.setAccountNumber(mNumeroCuenta, getRootActivity().getApplicationContext());
				}

				getRootActivity().goToConsultaUltimaFactura(fechaVencimiento, numero, monto);
			}

			@Override
			protected void onServiceResponseError(Context context,	HttpResponseException exception) {
				// The callback context is cast to BaseActivity to show the error message screen.
				BaseActivity activity = (BaseActivity) context;
				activity.goToMessageScreen(null, exception.getMessage(), null, true);
			}
		};
	}

	
	/**
	 * Builds a dialog with a numeric field above an explanatory text. OK with an empty field only
	 * shows a toast. The dialog is still dismissed, because AlertDialog buttons dismiss by
	 * default, so the user has to click again. OK with a non-empty field starts the invoice
	 * request and hides the keyboard.
	 */
	public void showEnterAccountDialog() {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle(R.string.ultima_factura_title);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		final TextView msg = new TextView(getActivity());
		msg.setText(R.string.ultima_factura_msg);
		msg.setTextColor(getResources().getColor(R.color.light_gray));
		msg.setPadding(20, 20, 20, 20);

		// Set an EditText view to get user input
		final EditText input = new EditText(getActivity());
		// TYPE_CLASS_NUMBER brings up a numeric keyboard, but the only check on the value is that
		// it is not empty.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);

		layout.addView(input);
		layout.addView(msg);

		alert.setView(layout);

		alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(input.getText().length() == 0)
					Toast.makeText(getActivity(), R.string.error_invalid_acct_num, Toast.LENGTH_LONG).show();
				else{
					doGetUltimaFactura(input.getText().toString(), getAsyncCallback());
					InputUtils.hideSoftKey(getBaseActivity(), input);
				}
			}
		});

		alert.setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
							      Context.INPUT_METHOD_SERVICE);
						// The window token is null once the field is detached, so the keyboard is
						// only hidden while the field is still attached.
						if(input.getWindowToken() != null)
							imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					}
				});

		alert.show();
	}

	@Override
	public void onClick(View v) {

		// Click en boton de consulta de ultima factura
		if (R.id.ag_btn_consulta_factura == v.getId()) {
			
			// Integer.parseInt throws NumberFormatException if the stored count is null or not
			// numeric. For example, "3" leads to the stored number or the dialog, while "1" or "0"
			// requests the invoice without an account number.
			Integer acctQty = Integer.parseInt(SessionStore.getAccountQty(v.getContext().getApplicationContext()));
			
			if (acctQty > SINGLE_ACCT_AMOUNT) {
				
				// getAccountNumber is called twice, so the value is read from the session again
				// for the request.
				if(SessionStore.getAccountNumber(getBaseActivity().getApplicationContext()) != null){
					doGetUltimaFactura(SessionStore.getAccountNumber(getBaseActivity().getApplicationContext()), getAsyncCallback());
				}else{
					showEnterAccountDialog();
				}
				
			} else {
			
				doGetUltimaFactura(null, getAsyncCallback());
			}

		} else if (R.id.ag_btn_listado_llamadas == v.getId()) {

			// 0 is sent as the monthDiff parameter, and the listing screen receives the current
			// month from Calendar.
			doGetResumenCalls(0, new AsyncCallback<Result>(true) { // Mes Consumos

				@Override
				protected void onSuccess(Context context, Result result) {

					final GetResumenCallsResult summaryResult = (GetResumenCallsResult) result;


					int callsOuts = 0;
					int callsIns = 0;

					if (summaryResult.data != null) {
						// The fields passed on are the outgoing and incoming seconds from the
						// summary.
						callsOuts = summaryResult.data.outSeconds;
						callsIns = summaryResult.data.inSeconds;

					} 
					// Calendar.MONTH is zero-based. January is 0 and December is 11, and that is
					// what the listing screen receives.
					int currentMonth = Calendar.getInstance().get(Calendar.MONTH);	
					
					
					getRootActivity().goToListadoLlamadas(currentMonth, callsOuts, callsIns);
				}
			});

		} else if (R.id.ag_btn_listado_sms == v.getId()) {

			doGetResumenSMS(0,  new AsyncCallback<Result>(true) {// Mes Consumos

				@Override
				protected void onSuccess(Context context, Result result) {

					final GetResumenSMSResult summaryResult = (GetResumenSMSResult) result;

					int smsEnviados = 0;
					int smsRecibidos = 0;

					if (summaryResult.data != null) {
						smsEnviados = summaryResult.data.smsEnviados;
						smsRecibidos = summaryResult.data.smsRecibidos;
					}

					// Zero-based month, as with the call listing.
					int currentMonth = Calendar.getInstance().get(Calendar.MONTH);		
					
					
					getRootActivity().goToListadoSMS(currentMonth, smsEnviados, smsRecibidos);
				}
			});

		} else if (R.id.ag_btn_listado_trafico == v.getId()) {

			doGetResumenData(0, new AsyncCallback<Result>(true) {// Mes Consumos

				@Override
				protected void onSuccess(Context context, Result result) {

					final GetResumenDataResult dataResult = (GetResumenDataResult) result;

					int mms = 0;
					int data = 0;
					int content = 0;

					if (dataResult.data != null) {
						// mmsCount, transferData and contentCount map in that order to the three
						// figures of the traffic listing.
						mms = dataResult.data.mmsCount;
						data = dataResult.data.transferData;
						content = dataResult.data.contentCount;
					}

					int currentMonth = Calendar.getInstance().get(Calendar.MONTH);	
					
					
					getRootActivity().goToListadoTrafico(currentMonth, mms, data, content);

				}
			});
		} else {

			// Any other id, such as a toolbar button handled by the base fragment, goes to the
			// superclass.
			super.onClick(v);
		}
	}

	/**
	 * Ejecuta peticion en forma asincrona al metodo de Ultima Factura
	 */
	private void doGetUltimaFactura(String numeroCuenta, AsyncCallback<Result> asyncCallback) {

		// Any earlier invoice task is cancelled before the replacement is built. The session's
		// application id and token are sent with every request, and a non-cancelable loading
		// dialog with msg_loading is shown.
		TaskUtils.cancelTask(mTaskGetUltimaFactura);

		SParam applicationId = SParam.applicationId(SessionStore.getAppId(this.getActivity()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(this.getActivity()));

		mTaskGetUltimaFactura = new ServiceTask(this.getActivity(), R.string.msg_loading, new GetUltimaFacturaAction(applicationId, sessionToken));

		mTaskGetUltimaFactura.setCancelable(false);
		mTaskGetUltimaFactura.setCallback(asyncCallback);

		// A null number executes the task with no extra parameter. Otherwise the number is kept in
		// mMuneroCuenta for the success callback and sent as the numeroCuenta parameter.
		if(numeroCuenta == null)
			mTaskGetUltimaFactura.execute();
		else{
			mNumeroCuenta = numeroCuenta;
			mTaskGetUltimaFactura.execute(SParam.numeroCuenta(numeroCuenta)); 
		}
		
	}

	/**
	 *  Ejecuta peticion en forma asincrona al metodo de Resumen de Llamadas
	 */
	private void doGetResumenCalls(int monthDiff, AsyncCallback<Result> asyncCallback) {

		// Follows the same steps as the invoice request: cancel, build session parameters, attach
		// the callback, then send monthDiff as the only extra parameter.
		TaskUtils.cancelTask(mTaskGetResumenCalls);

		SParam applicationId = SParam.applicationId(SessionStore.getAppId(this.getActivity()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(this.getActivity()));

		mTaskGetResumenCalls = new ServiceTask(this.getActivity(), R.string.msg_loading, new GetResumenCallsAction(applicationId, sessionToken));

		mTaskGetResumenCalls.setCancelable(false);
		mTaskGetResumenCalls.setCallback(asyncCallback);
		mTaskGetResumenCalls.execute(SParam.monthDiff(monthDiff)); 
	}

	/**
	 *  Ejecuta peticion en forma asincrona al metodo de Resumen de Mensajes
	 */
	private void doGetResumenSMS(int monthDiff, AsyncCallback<Result> asyncCallback) {

		// Same pattern, applied to the SMS summary task.
		TaskUtils.cancelTask(mTaskGetResumenSMS);

		SParam applicationId = SParam.applicationId(SessionStore.getAppId(this.getActivity()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(this.getActivity()));
		mTaskGetResumenSMS = new ServiceTask(this.getActivity(), R.string.msg_loading, new GetResumenSMSAction(applicationId, sessionToken));

		mTaskGetResumenSMS.setCancelable(false);
		mTaskGetResumenSMS.setCallback(asyncCallback);
		mTaskGetResumenSMS.execute(SParam.monthDiff(monthDiff)); 
	}

	/**
	 *  Ejecuta peticion en forma asincrona al metodo de Resumen de Trafico
	 */
	private void doGetResumenData(int monthDiff, AsyncCallback<Result> asyncCallback) {

		// Same pattern, applied to the traffic summary task.
		TaskUtils.cancelTask(mTaskGetResumenData);

		SParam applicationId = SParam.applicationId(SessionStore.getAppId(this.getActivity()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(this.getActivity()));

		mTaskGetResumenData = new ServiceTask(this.getActivity(), R.string.msg_loading, new GetResumenDataAction(applicationId, sessionToken));

		mTaskGetResumenData.setCancelable(false);
		mTaskGetResumenData.setCallback(asyncCallback);
		mTaskGetResumenData.execute(SParam.monthDiff(monthDiff)); 
	}

	@Override
	protected int getBtnRightResource() {
		// The right toolbar button uses the more-info drawable and opens help. The left one uses
		// the back drawable and acts as the system back button.
		return R.drawable.btn_masinfo_selector;
	}

	@Override
	protected void onBtnRightClick() {
		getBaseActivity().goToHelp();	
	}

	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		getBaseActivity().onBackPressed();	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels all four tasks, whichever have been created, after the superclass teardown.
		TaskUtils.cancelTask(mTaskGetResumenSMS, mTaskGetResumenCalls, mTaskGetResumenData, mTaskGetUltimaFactura);
	}
}
