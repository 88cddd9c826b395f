/*
 * Lets a signed-in user change the password. The current password, a new one and its repetition
 * are validated locally, then sent through a ServiceTask together with the email stored in
 * SessionStore. On a successful response the new password is written to SessionStore, the screen
 * pops back and a success toast appears; otherwise an incorrect-response toast appears and the
 * form stays. The task is held in a field so that a repeated tap or onDestroy can cancel it.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.InputUtils;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ToastUtils;
import com.callarix.commons.R;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.CambiarClavePortalAction;
import com.callarix.commons.services.api.CambiarClavePortalResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.TypefaceUtils.Type;

public class ResetPasswordFragment extends BasePlataformFragment {

	private EditText vCurrentPasswd;
	private EditText vNewPasswd;
	private EditText vVerifyNewPasswd;
	private Button vConfirmBtn;

	/**
	 * Null until the first request passes validation, then replaced on each later request.
	 */
	private ServiceTask mTaskResetPasswd;

	private TextView vTitle;
	
	@Override
	public View onCreateViewPlataform(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.password_reset_fragment,
				container, false);

		vTitle = (TextView) view
				.findViewById(R.id.reset_password_title);
		
		vCurrentPasswd = (EditText) view.findViewById(R.id.reset_password_current);
		vNewPasswd = (EditText) view.findViewById(R.id.reset_password_new);
		vVerifyNewPasswd = (EditText) view
				.findViewById(R.id.reset_password_verify);
		vConfirmBtn = (Button) view
				.findViewById(R.id.reset_password_btn_confirm);
		vConfirmBtn.setOnClickListener(this);
		
		TypefaceUtils.setTypeface(Type.HEADLINE_BOLD, getBaseActivity(), vTitle);

		TypefaceUtils.setTypeface(Type.BOLD, getBaseActivity(), vCurrentPasswd,
				vNewPasswd, vVerifyNewPasswd, vConfirmBtn);

		return view;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.reset_password_btn_confirm) {

			String newPasswd = vNewPasswd.getText().toString();
			String password = vCurrentPasswd.getText().toString();
			// The email is not typed here; it comes from SessionStore, where RegisterFragment's
			// login, for one, stores it.
			String email = getUserEmail();

			doCambiarClavePortal(email, password, newPasswd,
					new AsyncCallback<Result>(true) {

						@Override
						protected void onSuccess(Context context, Result result) {

							CambiarClavePortalResult r = (CambiarClavePortalResult) result;
							
							// Defaults to the failure message so that the single toast call below
							// covers both outcomes.
							int toastMsg = R.string.reset_password_msg_incorrect_response;

							if (r.isSuccessfulResponse()) {

								// Reads the field again when the response arrives, not the
								// newPasswd captured at the tap; the two match unless the field
								// was edited while the request ran.
								saveNewPassword(vNewPasswd.getText()
										.toString());

								
								toastMsg = R.string.reset_password_msg_succesful_response;
								
								// Pops back first, and the toast below is shown afterwards.
								getBaseActivity().onBackPressed();
							}
							
							ToastUtils.showToast(getActivity(),toastMsg);
						}
					});

		} else {
			super.onClick(v);
		}
	}

	private String getUserEmail() {
		return SessionStore
				.getEmail(getBaseActivity().getApplicationContext());
	}

	private void saveNewPassword(String password) {
		SessionStore.setPassword(password, getBaseActivity()
				.getApplicationContext());
	}

	private void doCambiarClavePortal(String email, String password,
			String newPassword, AsyncCallback<Result> callback) {
		// Cancelled before validation, so even a rejected tap cancels a change still in flight.
		TaskUtils.cancelTask(mTaskResetPasswd);

		// Each check stops at the first failure: the current, new and repeated passwords must be
		// non-empty, then new and repeated must be equal. For example, new "abc" with repeat "abd"
		// gives only the must-match toast. The new password is never compared with the current
		// one.
		if (InputUtils.isEmpty(vCurrentPasswd)) {
			ToastUtils.showToast(getActivity(),
					R.string.reset_password_msg_current_missing);

		} else if (InputUtils.isEmpty(vNewPasswd)) {
			ToastUtils.showToast(getActivity(),
					R.string.reset_password_msg_new_missing);

		} else if (InputUtils.isEmpty(vVerifyNewPasswd)) {
			ToastUtils.showToast(getActivity(),
					R.string.reset_password_msg_confirm_missing);

		} else if (!InputUtils.getText(vNewPasswd).equals(
				InputUtils.getText(vVerifyNewPasswd))) {
			ToastUtils.showToast(getActivity(),
					R.string.reset_password_msg_must_match);

		} else {
			SParam applicationId = SParam.applicationId(SessionStore
					.getAppId(getActivity()));
			SParam sessionToken = SParam.sessionToken(SessionStore
					.getSessionToken(getActivity()));

			mTaskResetPasswd = new ServiceTask(getActivity(),
					R.string.msg_loading, new CambiarClavePortalAction(
							applicationId, sessionToken));

			mTaskResetPasswd.setCallback(callback);

			// Only the new password is sent; the repeat field exists solely for the local check.
			mTaskResetPasswd.execute(SParam.email(email),
					SParam.password(password), SParam.nuevoPassword(newPassword));

			// The keyboard is hidden only when a request was actually started.
			InputUtils.hideSoftKey(getActivity(), vVerifyNewPasswd);
		}
	}

	public static ResetPasswordFragment newInstance() {
		ResetPasswordFragment f = new ResetPasswordFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unlike RegisterFragment, this fragment cancels its task after super.onDestroy.
		TaskUtils.cancelTask(mTaskResetPasswd);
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
		// Hides the platform bottom area on this screen, while RegisterFragment shows it.
		return false;
	}
}
