/*
 * Shows the result screen after a top-up: a title, a message and an info line chosen by account
 * type, with a back-to-start button on the left and a more-info button on the right. newInstance
 * puts the transaction id, the texts and two dialog messages in the arguments. onCreate reads them
 * and, on first creation with an id, asks the root activity to query the transaction with the
 * success and failure messages. onActivityCreated fills the views created in
 * onCreateViewPlataform.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

public class RecargaSuccessfulFragment extends PlataformFragment {
	private TextView vTitle;
	private TextView vMsg;
	private TextView vInfo;

	private String mTitle;
	private String mMsg;
	private String mIdTransaction;
	private String mMsgDialog;
	private String msgOnFail;

	/**
	 * idTransaction may be null, which skips the transaction query; the two dialog messages are
	 * stored as strings under keys ending in Id.
	 */
	public static RecargaSuccessfulFragment newInstance(String idTransaction,
                                                        String title, String msg, String dialogMsg,
                                                        String dialogMsgFail) {
		RecargaSuccessfulFragment f = new RecargaSuccessfulFragment();
		Bundle args = new Bundle();
		args.putString("idTransaction", idTransaction);
		args.putString("title", title);
		args.putString("msg", msg);
		args.putString("transactionMsgSuccessId", dialogMsg);
		args.putString("transactionMsgFailId", dialogMsgFail);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle = getArguments().getString("title");
		mMsg = getArguments().getString("msg");

		mIdTransaction = getArguments().getString("idTransaction");
		mMsgDialog = getArguments().getString("transactionMsgSuccessId");
		msgOnFail = getArguments().getString("transactionMsgFailId");
		// The transaction query starts in onCreate, only when an id was given and not again when
		// the system re-creates the fragment. It needs a BaseActivity host, because
		// getRootActivity() casts.
		if (mIdTransaction != null && savedInstanceState == null) {
			getRootActivity().doConsultarTransaccion(mIdTransaction,
					mMsgDialog, msgOnFail);
		}
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.recarga_successful_fragment, container, false);

		vTitle = (TextView) view.findViewById(R.id.rs_title);
		vMsg = (TextView) view.findViewById(R.id.rs_msg);
		vInfo = (TextView) view.findViewById(R.id.rs_info);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Texts and typefaces are applied only with a BaseActivity host; otherwise the views keep
		// the layout's defaults.
		if (BaseActivity.class.isInstance(getActivity())) {
			vTitle.setText(mTitle);
			vMsg.setText(mMsg);

			TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD,
					getActivity(), vTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR,
					getActivity(), vMsg);

			// Account type CR, in any letter case, gets the more-info text; every other type,
			// including null, gets the help text.
			if ("CR"
					.equalsIgnoreCase(SessionStore.getAccountType(getActivity()))) {
				vInfo.setText(R.string.recarga_successful_masinfo_info);
			} else {
				vInfo.setText(R.string.recarga_successful_ayuda_info);
			}
		}
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
	}

	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volder_inicio_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		// Back on the root activity leaves this screen the way the back key would.
		getRootActivity().onBackPressed();
	}

	@Override
	protected int getBtnRightResource() {
		// Both branches return the more-info drawable, so the right button looks the same for
		// every account type.
		if ("CR".equalsIgnoreCase(SessionStore.getAccountType(getActivity()
				.getApplicationContext()))) {
			return R.drawable.btn_masinfo_selector;
		}

		return R.drawable.btn_masinfo_selector;
	}

	@Override
	protected void onBtnRightClick() {
		// Opens the help screen through the root activity.
		getRootActivity().goToHelp();
	}
}
