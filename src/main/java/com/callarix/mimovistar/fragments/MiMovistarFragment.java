/*
 * Serves as the home screen, routing each button to a section of the root activity. The
 * self-management button first checks the session. A logged-in user goes straight to consumption,
 * and a remembered user is signed in again with stored credentials through
 * autenticarUsuarioPortal. Anyone else is sent to login, with MIS_CONSUMOS as the destination
 * afterwards. Only one authentication task is held in mTaskAuthUser at a time.
 */
package com.callarix.mimovistar.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.enums.FragmentEnum;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.AutenticarUsuarioPortalAction;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;

public class MiMovistarFragment extends MiMovistarPlataformFragment {
	private TextView vTitle;
	private Button vBtnAutoGestion;
	private Button vBtnRecargas;
	private Button vBtnLocales;
	private Button vBtnChat;
	private Button vBtnPaquetes;
	private Button vBtnPayments;

	//Services
	private ServiceTask mTaskAuthUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		vBtnAutoGestion = (Button) view.findViewById(R.id.home_btn_autogestion);
		vBtnRecargas = (Button) view.findViewById(R.id.home_btn_recargas);
		vBtnLocales = (Button) view.findViewById(R.id.home_btn_locales);
		vBtnChat = (Button) view.findViewById(R.id.home_btn_chat);
		vBtnPaquetes = (Button) view.findViewById(R.id.home_btn_paquetes);
		vBtnPayments = (Button) view.findViewById(R.id.home_btn_payments);
		// All six buttons share onClick, which dispatches on the view id.
		vBtnPayments.setOnClickListener(this);
		vBtnAutoGestion.setOnClickListener(this);
		vBtnRecargas.setOnClickListener(this);
		vBtnLocales.setOnClickListener(this);
		vBtnChat.setOnClickListener(this);
		vBtnPaquetes.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (R.id.home_btn_autogestion == v.getId()) {
			autoLogin(getRootActivity());
		} else if (R.id.home_btn_recargas == v.getId()) {
			// Account type "CR" opens goToRecargaTercero(true). Any other type, null included,
			// opens goToRecargas, because equals is called on the literal.
			if ("CR".equals(SessionStore.getAccountType(this.getActivity().getApplicationContext()))) {
				getRootActivity().goToRecargaTercero(true);
			} else {
				getRootActivity().goToRecargas();
			}
		} else if (R.id.home_btn_payments == v.getId()) {
		} else if (R.id.home_btn_locales == v.getId()) {
			getRootActivity().goToLocales();
		} else if (R.id.home_btn_chat == v.getId()) {
			getRootActivity().goToChatEnterData();
		} else if (R.id.home_btn_paquetes == v.getId()) {
			getRootActivity().goToPaquetes();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Chooses among three paths by session state: already logged in, remembered credentials, or
	 * manual login.
	 */
	private void autoLogin(final Context c) {
		if (SessionStore.isLogged(c.getApplicationContext())) {
			goToMisConsumos();
		} else {
			// Remembered status is looked up by the stored phone number, while the re-login itself
			// uses the stored email and password.
			if (SessionStore.isRemembered(SessionStore.getPhoneNumber(c.getApplicationContext()), c.getApplicationContext())) {
				final String email = SessionStore.getEmail(c.getApplicationContext());
				String password = SessionStore.getPassword(c.getApplicationContext());
				autenticarUsuarioPortal(email, password, new AsyncCallback<Result>(true) {
					@Override
					protected void onSuccess(Context context, Result response) {
						// The email is stored and the session marked as logged in before
						// navigating, so the next tap takes the isLogged shortcut.
						SessionStore.setEmail(email, getBaseActivity().getApplicationContext());
						SessionStore.login(context.getApplicationContext());
						goToMisConsumos();
					}
				});
			} else {
				// Login is told to continue to the consumption screen once it succeeds.
				getRootActivity().goToLogin(FragmentEnum.MIS_CONSUMOS);
			}
		}
	}

	private void goToMisConsumos() {
		getRootActivity().goToMisConsumos();
	}

	/**
	 * Cancels any earlier authentication task before starting a new one, so only the latest
	 * request's callback runs. The request uses the session's application id and token plus the
	 * given credentials.
	 */
	private void autenticarUsuarioPortal(String email, String password, AsyncCallback<Result> callback) {
		TaskUtils.cancelTask(mTaskAuthUser);
		SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));
		mTaskAuthUser = new ServiceTask(getActivity(), R.string.msg_loading, new AutenticarUsuarioPortalAction(applicationId, sessionToken));
		mTaskAuthUser.setCallback(callback);
		mTaskAuthUser.execute(SParam.email(email), SParam.password(password));
	}

	/**
	 * The header's right button opens help.
	 */
	@Override
	protected int getBtnRightResource() {
		return R.drawable.btn_masinfo_selector;
	}

	@Override
	protected void onBtnRightClick() {
		getBaseActivity().goToHelp();
	}
}
