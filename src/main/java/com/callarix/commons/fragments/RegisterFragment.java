/*
 * Collects a name, the email twice, a password and a birth date, and registers the account through
 * a ServiceTask. After a successful registration it signs in at once with the same email and
 * password through a second task. The login result decides the exit: on success it stores the
 * email, marks the session logged in and navigates according to nextFragment; on failure it pops
 * back. onCreate dereferences getArguments(), so the fragment has to be built with newInstance or
 * otherwise given arguments. Both tasks are held in fields so that a repeated request or onDestroy
 * can cancel them.
 */
package com.callarix.commons.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.EmailValidator;
import com.alteria.utils.InputUtils;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ToastUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.enums.FragmentEnum;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.AutenticarUsuarioPortalAction;
import com.callarix.commons.services.api.AutenticarUsuarioPortalResult;
import com.callarix.commons.services.api.RegistrarUsuarioPortalAction;
import com.callarix.commons.services.api.RegistrarUsuarioPortalResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.TypefaceUtils.Type;

public class RegisterFragment extends BasePlataformFragment {

	private TextView vTitle;
	private EditText vUsername;
	private EditText vEmail, vEmailVerification;
	private EditText vBirthDate;
	private EditText vPasswd;
	private Button vBtnConfirm;

	/**
	 * Held so that a new request, or onDestroy, can hand the running task to TaskUtils.cancelTask;
	 * each stays null until its first request is started.
	 */
	private ServiceTask mTaskAuthUser;
	private ServiceTask mTaskRegistrarUsuarioPortal;

	/**
	 * Where goToFragment sends the user after a successful login; setNextFragment keeps it
	 * non-null by substituting AG_HOME.
	 */
	private FragmentEnum nextFragment;

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_fragment, container,
				false);

		vTitle = (TextView) view.findViewById(R.id.create_account_title);
		vUsername = (EditText) view.findViewById(R.id.create_account_user);
		vEmail = (EditText) view.findViewById(R.id.create_account_email);
		vEmailVerification = (EditText) view
				.findViewById(R.id.create_account_verify_email);
		vPasswd = (EditText) view.findViewById(R.id.create_account_password);
		vBirthDate = (EditText) view.findViewById(R.id.create_account_birthday);
		// The birth date field opens a date picker when clicked; onClick routes this id to
		// showDatePickerDialog.
		vBirthDate.setOnClickListener(this);
		vBtnConfirm = (Button) view
				.findViewById(R.id.create_account_btn_confirm);
		vBtnConfirm.setOnClickListener(this);

		TypefaceUtils.setTypeface(Type.HEADLINE_BOLD, getBaseActivity(),
				vTitle);
		TypefaceUtils.setTypeface(Type.BOLD, getBaseActivity(), vUsername,
				vEmail, vEmailVerification, vPasswd, vBirthDate, vBtnConfirm);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the value that newInstance wrote into the arguments, which also survive
		// recreation; a missing entry yields null, which setNextFragment turns into AG_HOME.
		setNextFragment((FragmentEnum) getArguments().getSerializable("nextFragment"));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.create_account_btn_confirm) {

			String username = vUsername.getText().toString();
			String password = vPasswd.getText().toString();
			String email = vEmail.getText().toString();
			String birthdate = vBirthDate.getText().toString();

			// Validation runs inside doRegistrarUsuarioPortal against the views, not these
			// strings; if a check fails only a toast is shown and this callback is never attached
			// to a task.
			doRegistrarUsuarioPortal(username, email, password, birthdate,
					new AsyncCallback<Result>(true) {

						@Override
						protected void onSuccess(Context context, Result result) {
							RegistrarUsuarioPortalResult r = (RegistrarUsuarioPortalResult) result;
							// The server description is read before the success check, but it is
							// only used as the message of the rejection dialog below.
							String msg = r.getLoginData().descripcion;
							if (r.isSuccessfulResponse()) {
								// Registration alone does not sign the user in; a second request
								// authenticates with the email and password still in the fields.
								doLogin();

							} else {

								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());

								builder.setTitle(
										getBaseActivity().getAppName())
										.setMessage(msg)
										.setIcon(
												getBaseActivity()
														.getIconLauncher())
										.setPositiveButton(
												R.string.btn_ok,
												new DialogInterface.OnClickListener() {
													// The button has no action of its own, so the user
													// stays on the form to correct the data.
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												});

								builder.show();
							}
						}
					});

		}

		else if (v.getId() == R.id.create_account_birthday) {
			showDatePickerDialog(vBirthDate);
		}

		else {
			// Any other id is left to the base class handler.
			super.onClick(v);
		}

	}

	private void doAutenticarUsuarioPortal(String email, String password,
			AsyncCallback<Result> callback) {
		// Any earlier login task is handed to TaskUtils.cancelTask before the field is replaced.
		TaskUtils.cancelTask(mTaskAuthUser);

		// The app id and session token come from SessionStore and go to the action's constructor,
		// while the email and password are passed as execute parameters.
		SParam applicationId = SParam.applicationId(SessionStore
				.getAppId(getActivity().getApplicationContext()));
		SParam sessionToken = SParam.sessionToken(SessionStore
				.getSessionToken(getActivity().getApplicationContext()));

		mTaskAuthUser = new ServiceTask(getActivity(),
				R.string.msg_loading, new AutenticarUsuarioPortalAction(
						applicationId, sessionToken));

		mTaskAuthUser.setCallback(callback);

		mTaskAuthUser.execute(SParam.email(email), SParam.password(password));
	}

	public void showDatePickerDialog(View v) {
		// The picker is constructed with the target EditText; the cast means only an EditText may
		// be passed in.
		DatePickerFragment newFragment = new DatePickerFragment((EditText) v);
		newFragment.show(getFragmentManager(), "datePicker");
	}

	private void doRegistrarUsuarioPortal(String name, String email,
			String password, String birthdate, final AsyncCallback<Result> res) {

		// Cancellation comes before validation, so a tap that fails validation still cancels a
		// registration already in flight.
		TaskUtils.cancelTask(mTaskRegistrarUsuarioPortal);

		// The checks run in order and stop at the first failure: all five fields non-empty, then a
		// valid email, then both email fields equal. For example, an empty birth date with every
		// other field filled shows only the all-fields-required toast.
		if (InputUtils.isEmpty(vUsername) || InputUtils.isEmpty(vEmail)
				|| InputUtils.isEmpty(vEmailVerification)
				|| InputUtils.isEmpty(vPasswd) || InputUtils.isEmpty(vBirthDate)) {
			ToastUtils
					.showToast(getActivity(),
							R.string.create_account_msg_all_fields_required);

		} else if (!EmailValidator.validate(vEmail)) {
			ToastUtils.showToast(getActivity(),
					R.string.create_account_msg_email_invalid);

		} else if (!InputUtils.getText(vEmail).equals(
				InputUtils.getText(vEmailVerification))) {
			ToastUtils.showToast(getActivity(),
					R.string.create_account_msg_email_must_match);

		} else {
			SParam applicationId = SParam.applicationId(SessionStore
					.getAppId(getActivity()));
			SParam sessionToken = SParam.sessionToken(SessionStore
					.getSessionToken(getActivity()));

			mTaskRegistrarUsuarioPortal = new ServiceTask(
					getActivity(),
					R.string.msg_loading,
					new RegistrarUsuarioPortalAction(applicationId,
							sessionToken));
			// The user cannot cancel registration once it has started; the login task keeps the
			// default.
			mTaskRegistrarUsuarioPortal.setCancelable(false);
			mTaskRegistrarUsuarioPortal.setCallback(res);

			// The verification email is only compared locally and is never sent.
			mTaskRegistrarUsuarioPortal.execute(SParam.nombre(name),
					SParam.email(email), SParam.password(password),
					SParam.fechaNacimiento(birthdate));
		}
	}

	@Override
	public void onDestroy() {
		// Both tasks are passed to cancelTask before super.onDestroy runs.
		TaskUtils.cancelTask(mTaskRegistrarUsuarioPortal, mTaskAuthUser);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (BaseActivity.class.isInstance(getActivity())) {
			vBtnConfirm.setOnClickListener(this);
		}
	}

	/**
	 * Stores nextFragment twice: in the field for immediate use and, after null has been mapped to
	 * AG_HOME, in the arguments Bundle that onCreate reads again.
	 */
	public static RegisterFragment newInstance(FragmentEnum nextFragment) {
		RegisterFragment f = new RegisterFragment();
		f.setNextFragment(nextFragment);
		Bundle args = new Bundle();
		args.putSerializable("nextFragment", f.getNextFragment());
		f.setArguments(args);
		return f;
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
	public boolean showPlataformBottom() {
		return true;
	}

	public FragmentEnum getNextFragment() {
		return nextFragment;
	}

	public void setNextFragment(FragmentEnum frag) {
		this.nextFragment = frag == null ? FragmentEnum.AG_HOME : frag;
	}

	private void goToFragment() {
		// MIS_CONSUMOS calls goToMisConsumos; every other value, including the AG_HOME default,
		// calls goToAutogestion.
		switch (nextFragment) {
		case MIS_CONSUMOS:
			getBaseActivity().goToMisConsumos();
			break;
		default:
			getBaseActivity().goToAutogestion();
			break;
		}
	}

	private void doLogin() {
		// The email, not the name field, serves as the login identifier, paired with the password
		// just registered.
		String username = vEmail.getText().toString();
		String password = vPasswd.getText().toString();

		doAutenticarUsuarioPortal(username, password,
				new AsyncCallback<Result>(true) {

					@Override
					protected void onSuccess(Context context, Result result) {
						AutenticarUsuarioPortalResult r = (AutenticarUsuarioPortalResult) result;
						if (r.isSuccessfulResponse()) {

							// The email is persisted before SessionStore.login, and only then does
							// navigation follow nextFragment.
							SessionStore.setEmail(vEmail.getText().toString(),
									getBaseActivity().getApplicationContext());

							SessionStore.login(context.getApplicationContext());


							goToFragment();

						} else {

							// A failed login after a successful registration pops back without any
							// message.
							getBaseActivity().onBackPressed();
						}
					}
				});
	}

}
