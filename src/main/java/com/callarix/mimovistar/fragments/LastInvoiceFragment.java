/*
 * Shows the latest invoice's number, due date and amount passed in as arguments, and lets the user
 * save its PDF or send it by email. newInstance stores the three strings in the argument bundle,
 * onCreate reads them back, and onActivityCreated copies them into the views that
 * onCreateViewPlataform inflated. Tapping the download button opens a context menu. Either menu
 * item runs doGetArchivoUltimaFactura with its own callback, whose success path writes the
 * returned bytes to the public Downloads folder through saveBillFile. It then either confirms with
 * a dialog or passes the saved path to SendUtils.sendEmail.
 */
package com.callarix.mimovistar.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceParam;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ToastUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetArchivoUltimaFacturaAction;
import com.callarix.commons.services.api.GetArchivoUltimaFacturaResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;
import com.callarix.mimovistar.utils.SendUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.http.client.HttpResponseException;

@SuppressLint( { "DefaultLocale", "ValidFragment" })
public class LastInvoiceFragment extends MiMovistarPlataformFragment {
	// Log tag used by saveBillFile when writing fails.
	private static final String tag = "LastInvoiceFragment";
	private TextView vNumberLbl;
	private TextView vNumber;
	private TextView vExpireLbl;
	private TextView vExpire;
	private TextView vAmountLbl;
	private TextView vAmount;
	private Button vDownloadBtn;

	// Filled from the arguments in onCreate; mNumero also names the saved PDF file.
	private String mFechaVencimiento;
	private String mNumero;
	private String mMonto;

	// ///////////////////////
	// Async Operation Tasks
	// ///////////////////////
	private ServiceTask mTaskGetArchivoUltimaFactura;

	// newInstance is what fills the arguments bundle that onCreate reads, so an instance built
	// straight from this constructor has no arguments for onCreate to load.
	LastInvoiceFragment() {
		super();
	}

	// The keys must match the ones read in onCreate. Arguments survive fragment recreation, which
	// plain fields set here would not.
	public static LastInvoiceFragment newInstance(String fechaVencimiento, String numero, String monto) {
		LastInvoiceFragment f = new LastInvoiceFragment();
		Bundle args = new Bundle();
		args.putString("fechaVencimiento", fechaVencimiento);
		args.putString("numero", numero);
		args.putString("monto", monto);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A key that is missing reads as null, and setText(null) later shows empty text.
		mFechaVencimiento = getArguments().getString("fechaVencimiento");
		mNumero = getArguments().getString("numero");
		mMonto = getArguments().getString("monto");
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.last_invoice_fragment, container, false);
		vNumberLbl = (TextView) view.findViewById(R.id.last_invoice_number_lbl);
		vNumber = (TextView) view.findViewById(R.id.last_invoice_number);

		vExpireLbl = (TextView) view.findViewById(R.id.last_invoice_expire_lbl);
		vExpire = (TextView) view.findViewById(R.id.last_invoice_expire);

		vAmountLbl = (TextView) view.findViewById(R.id.last_invoice_amount_lbl);
		vAmount = (TextView) view.findViewById(R.id.last_invoice_amount);
		vDownloadBtn = (Button) view.findViewById(R.id.last_invoice_descarga_btn);
		// A short tap goes to onClick, which opens the context menu registered on the next line,
		// so a tap and a long press show the same menu.
		vDownloadBtn.setOnClickListener(this);
		registerForContextMenu(vDownloadBtn);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fonts, texts and tracking are applied only when the host is the root activity type;
		// otherwise the views keep their layout defaults.
		if (MiMovistarActivity.class.isInstance(getActivity())) {
			TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, this.getActivity(), vNumberLbl, vExpireLbl, vAmountLbl, vAmount);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, this.getActivity(), vNumber, vExpire);

			vExpire.setText(mFechaVencimiento);
			vNumber.setText(mNumero);
			vAmount.setText(mMonto);
			getBaseActivity().track(getString(R.string.track_detalleultimafactura));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The items in this menu are handled by id in onContextItemSelected.
		getActivity().getMenuInflater().inflate(R.menu.download_detail_menu, menu);
	}

	@Override
	public void onClick(View v) {
		if (R.id.last_invoice_descarga_btn == v.getId()) {
			getActivity().openContextMenu(vDownloadBtn);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Both items fetch the file the same way and differ only in what is done with the saved
		// path. A null path means saving failed and a toast was already shown, so nothing more
		// happens.
		switch (item.getItemId()) {
		case R.id.menu_download:
			doGetArchivoUltimaFactura(new AsyncCallback<Result>(true) {
				@Override
				protected void onSuccess(Context context, Result response) {
					// The cast relies on the fetch action producing a
					// GetArchivoUltimaFacturaResult.
					GetArchivoUltimaFacturaResult facturaResult = (GetArchivoUltimaFacturaResult) response;
					//Guardo el archivo 
					String file = saveBillFile(facturaResult);
					if(file!=null){
						showAlertDialog(getActivity(), getBaseActivity().getAppName(), getString(R.string.msg_file_save_success), getBaseActivity().getIconLauncher(), getString(R.string.btn_ok), null, null, null, null);
					}
				}
				@Override
				protected void onServiceResponseError(Context context, HttpResponseException error) {
					// HTTP errors open the activity's message screen with the error text; context
					// is cast to BaseActivity.
					BaseActivity activity = (BaseActivity)context;
					activity.goToMessageScreen(null, error.getMessage(), null, true);
				}
			});
			break;
		case R.id.menu_send_by_mail:
			doGetArchivoUltimaFactura(new AsyncCallback<Result>(true) {
				@Override
				protected void onSuccess(Context context, Result response) {
					GetArchivoUltimaFacturaResult facturaResult = (GetArchivoUltimaFacturaResult) response;
					//Guardo el archivo 
					String file = saveBillFile(facturaResult);
					// The absolute path of the saved PDF is handed on as the email attachment.
					if(file!=null){
						//Envio como file el archivo guardado
						SendUtils.sendEmail(getActivity(), "", "", file);
					}
				}
				@Override
				protected void onServiceResponseError(Context context, HttpResponseException error) {
					BaseActivity activity = (BaseActivity)context;
					activity.goToMessageScreen(null, error.getMessage(), null, true);
				}
			});
			break;
		default:
			break;
		}
		// True is returned for every item, unknown ids included, so the selection is always
		// reported as handled.
		return true;
	}

	// Writes the invoice to Downloads as "Factura" + mNumero + ".pdf" and returns its absolute
	// path. For example, mNumero "123" gives Factura123.pdf, and an existing file with that name
	// is overwritten. On any exception it logs the error, shows a general error toast and returns
	// null.
	private String saveBillFile(GetArchivoUltimaFacturaResult facturaResult) {
		File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(root, "Factura" + mNumero + ".pdf");
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			// Transformo la lista de bytes a bytes
			byte[] bytes = new byte[facturaResult.data.size()];
			// Each list element is narrowed with byteValue, keeping only its low 8 bits; 200
			// becomes the byte -56, which has the same bit pattern 0xC8.
			for (int i = 0; i < facturaResult.data.size(); i++){
				bytes[i] = facturaResult.data.get(i).byteValue();
			}
			//Escribo el archivo
			fOut.write(bytes);
			fOut.flush();
			fOut.close();
			return file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			// Both catches handle errors the same way; FileNotFoundException covers a Downloads
			// folder that cannot be opened for writing.
			Log.e(tag, e.getMessage(), e);
			ToastUtils.showToast(getBaseActivity(), R.string.msg_error_general);
		} catch (Exception e) {
			Log.e(tag, e.getMessage(), e);
			ToastUtils.showToast(getBaseActivity(), R.string.msg_error_general);
		}
		return null;
	}

	// The negative button is added only when cancelButtonText is non-null, and a null listener
	// leaves a button that just closes the dialog. The save success path passes only an OK button
	// with no listener.
	protected void showAlertDialog(Context context, String title, String message, int iconResourceId, String okButtonText, DialogInterface.OnClickListener onClickOk, String cancelButtonText,
			DialogInterface.OnClickListener onClickCancel, DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setIcon(iconResourceId);
		alertDialogBuilder.setOnCancelListener(cancelListener);
		alertDialogBuilder.setPositiveButton(okButtonText, onClickOk);
		if (cancelButtonText != null) {
			alertDialogBuilder.setNegativeButton(cancelButtonText, onClickCancel);
		}
		alertDialogBuilder.show();
	}

	// Records a tracking event, then replaces any running fetch with a new one. The new fetch
	// carries the session's application id and token, and its result goes to the given callback.
	private void doGetArchivoUltimaFactura(AsyncCallback<Result> callback) {
		getBaseActivity().track(getString(R.string.track_descargaultimafactura));
		// Cancelling the previous task first keeps only one fetch alive, so its callback cannot
		// fire after a newer request.
		TaskUtils.cancelTask(mTaskGetArchivoUltimaFactura);

		SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));
		mTaskGetArchivoUltimaFactura = new ServiceTask(getActivity(), R.string.msg_loading, new GetArchivoUltimaFacturaAction(applicationId, sessionToken));
		mTaskGetArchivoUltimaFactura.setCancelable(false);
		mTaskGetArchivoUltimaFactura.setCallback(callback);
		
		String selectedAccountNumber = SessionStore.getAccountNumber(getBaseActivity().getApplicationContext());
		String email = SessionStore.getEmail(getBaseActivity().getApplicationContext());
		// The email is always sent, and the account number is added only when the session has one
		// stored.
		if(selectedAccountNumber!=null){
			mTaskGetArchivoUltimaFactura.execute(SParam.mail(email), SParam.numeroCuenta(selectedAccountNumber));
		}else{
			mTaskGetArchivoUltimaFactura.execute(SParam.mail(email));
		}
	}

	// The header's right button opens help, and the left button acts as the system back key.
	@Override
	protected int getBtnRightResource() {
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

}
