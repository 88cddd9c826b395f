/*
 * Covers the self-service portal account: the autogestión menu, log in, remember-me, register,
 * forgot password and change password. openAutogestion reaches the menu through help and leaves
 * the user logged out. The home autogestion button is used where the tests check that login leads
 * on to usage. logIn and fillRegister only type and click, and each test then asserts a toast, a
 * dialog, the screen it waits for, the session store or the backend's request log and outbox.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.callarix.commons.fragments.AutogestionFragment;
import com.callarix.commons.fragments.ForgotPasswordFragment;
import com.callarix.commons.fragments.HelpFragment;
import com.callarix.commons.fragments.LoginFragment;
import com.callarix.commons.fragments.RegisterFragment;
import com.callarix.commons.fragments.ResetPasswordFragment;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.fragments.MiMovistarFragment;
import com.callarix.mimovistar.fragments.MisConsumosFragment;

import backend.Host;

/** The self-service portal account: autogestión, log in, register, forgot and change password. */
public class SelfServiceTest extends AppTestBase {

	/**
	 * Unlike the usage tests, no session login happens here, so the menu starts in the logged-out
	 * state.
	 */
	private void openAutogestion() throws Exception {
		launch("094123456");
		await(MiMovistarFragment.class);
		click(R.id.button_right);
		await(HelpFragment.class);
		click(R.id.help_autogestion_btn);
		await(AutogestionFragment.class);
	}

	/**
	 * Only types and submits, and the caller checks the outcome, since bad input gives a toast and
	 * a refusal gives a dialog.
	 */
	private void logIn(String email, String password) {
		type(R.id.login_input_email, email);
		type(R.id.login_input_password, password);
		click(R.id.login_btn_log_in);
	}

	@Test
	public void autogestionButtonsFollowTheLoginState() throws Exception {
		openAutogestion();
		// Logged out, the menu offers login, register and forgot password, and hides logout and
		// change password.
		assertTrue(shown(R.id.ag_btn_login) && shown(R.id.ag_btn_register) && shown(R.id.ag_btn_forgot_passwd));
		assertFalse(shown(R.id.ag_btn_logout) || shown(R.id.ag_btn_reset_passwd));
		click(R.id.ag_btn_register);
		await(RegisterFragment.class);
		activity.onBackPressed();
		await(AutogestionFragment.class);
		click(R.id.ag_btn_forgot_passwd);
		await(ForgotPasswordFragment.class);
		activity.onBackPressed();
		await(AutogestionFragment.class);
		click(R.id.ag_btn_login);
		await(LoginFragment.class);

		logIn("ana@correo.uy", "clave123");
		await(AutogestionFragment.class);
		// After login, the buttons swap: logout and change password show and login hides.
		assertTrue(shown(R.id.ag_btn_logout) && shown(R.id.ag_btn_reset_passwd));
		assertFalse(shown(R.id.ag_btn_login));
		click(R.id.ag_btn_reset_passwd);
		await(ResetPasswordFragment.class);
		activity.onBackPressed();
		await(AutogestionFragment.class);
		// Logout acts in place: the login button returns and the store is logged out without
		// leaving the screen.
		click(R.id.ag_btn_logout);
		assertTrue(shown(R.id.ag_btn_login));
		assertFalse(SessionStore.isLogged(context));
	}

	@Test
	public void logInFromHomeRemembersAndOpensMyUsage() throws Exception {
		launch("094123456");
		await(MiMovistarFragment.class);
		click(R.id.home_btn_autogestion);
		// With no session, the home autogestion button opens the login form.
		await(LoginFragment.class);
		((CheckBox) view(R.id.cb_rememberme)).setChecked(true);
		logIn("ana@correo.uy", "clave123");

		await(MisConsumosFragment.class);
		assertTrue(SessionStore.isLogged(context));
		assertEquals("ana@correo.uy", SessionStore.getEmail(context));
		// The ticked remember-me is stored for this line.
		assertTrue(SessionStore.isRemembered("094123456", context));
	}

	@Test
	public void rememberedCredentialsLogInByThemselves() throws Exception {
		launch("094123456");
		// Credentials and remember-me are set after launch but before the click. The click then
		// logs in through autenticarUsuarioPortal and goes straight to usage.
		SessionStore.setEmail("ana@correo.uy", context);
		SessionStore.setPassword("clave123", context);
		SessionStore.setRememberMe("094123456", context);
		await(MiMovistarFragment.class);
		click(R.id.home_btn_autogestion);

		await(MisConsumosFragment.class);
		assertTrue(backend.requests().contains("autenticarUsuarioPortal"));
		assertTrue(SessionStore.isLogged(context));
	}

	@Test
	public void wrongPairShowsTheBackendsDescription() throws Exception {
		openAutogestion();
		click(R.id.ag_btn_login);
		await(LoginFragment.class);
		logIn("ana@correo.uy", "otra");
		assertEquals("El e-mail o la contraseña no son correctos.", dialogMessage());
		logIn("luis@correo.uy", "secreto9");
		// A valid pair that belongs to another line's user is refused with the same message as a
		// wrong password.
		assertEquals("a user of another line", "El e-mail o la contraseña no son correctos.", dialogMessage());
		assertFalse(SessionStore.isLogged(context));
	}

	@Test
	public void logInInputRules() throws Exception {
		openAutogestion();
		click(R.id.ag_btn_login);
		await(LoginFragment.class);
		// An address without a dotted domain and an empty address both count as invalid. An empty
		// password gets its own message, and none of these reach the backend.
		logIn("ana@correo", "clave123");
		assertEquals(string(R.string.create_account_msg_email_invalid), toast());
		logIn("", "clave123");
		assertEquals(string(R.string.create_account_msg_email_invalid), toast());
		logIn("ana@correo.uy", "");
		assertEquals(string(R.string.create_account_msg_password_required), toast());
		assertFalse(backend.requests().contains("autenticarUsuarioPortal"));
	}

	private void fillRegister(String name, String email, String verify, String password) {
		type(R.id.create_account_user, name);
		type(R.id.create_account_email, email);
		type(R.id.create_account_verify_email, verify);
		type(R.id.create_account_password, password);
	}

	@Test
	public void registerWithBirthDateLogsTheNewUserIn() throws Exception {
		openAutogestion();
		click(R.id.ag_btn_register);
		await(RegisterFragment.class);
		fillRegister("Eva Díaz", "eva@correo.uy", "eva@correo.uy", "eva2024");
		click(R.id.create_account_birthday);
		// the device turns while the date dialog is open
		activity = Host.recreate();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// DatePicker months count from 0, so 2 is March and the field reads 07/03/1992.
		picker.updateDate(1992, 2, 7);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("07/03/1992", text(R.id.create_account_birthday));
		// A successful registration also logs the new user in, so both portal requests appear in
		// the log.
		click(R.id.create_account_btn_confirm);

		await(AutogestionFragment.class);
		assertTrue(SessionStore.isLogged(context));
		assertEquals("eva@correo.uy", SessionStore.getEmail(context));
		assertTrue(backend.requests().containsAll(java.util.Arrays.asList("registrarUsuarioPortal", "autenticarUsuarioPortal")));
	}

	@Test
	public void registerRules() throws Exception {
		openAutogestion();
		click(R.id.ag_btn_register);
		await(RegisterFragment.class);
		fillRegister("Ana", "ana@correo.uy", "ana@correo.uy", "x");
		click(R.id.create_account_btn_confirm);
		// The birth date is still missing, so the all-fields message wins over the other checks.
		assertEquals("no birth date", string(R.string.create_account_msg_all_fields_required), toast());
		type(R.id.create_account_birthday, "01/01/1990");
		// The address without @ is rejected first, then mismatched addresses, all before any
		// register request.
		fillRegister("Ana", "ana-correo.uy", "ana-correo.uy", "x");
		click(R.id.create_account_btn_confirm);
		assertEquals(string(R.string.create_account_msg_email_invalid), toast());
		fillRegister("Ana", "ana@correo.uy", "ana@otro.uy", "x");
		click(R.id.create_account_btn_confirm);
		assertEquals(string(R.string.create_account_msg_email_must_match), toast());
		assertFalse(backend.requests().contains("registrarUsuarioPortal"));

		fillRegister("Ana", "ana@correo.uy", "ana@correo.uy", "x");
		click(R.id.create_account_btn_confirm);
		// With valid input, the backend refuses an address already registered, and the form stays
		// on top.
		assertEquals("Ya existe un usuario con el e-mail ana@correo.uy.", dialogMessage());
		assertTrue(top() instanceof RegisterFragment);
	}

	@Test
	public void forgotPasswordMailsAKnownUser() throws Exception {
		openAutogestion();
		click(R.id.ag_btn_forgot_passwd);
		await(ForgotPasswordFragment.class);
		type(R.id.forgot_password_email, "nadie@correo.uy");
		click(R.id.forgot_password_btn_confirm);
		// An unknown address gets the incorrect-response dialog and no mail.
		assertEquals(string(R.string.forgot_password_msg_incorrect_response), dialogMessage());
		answerDialogYes();

		type(R.id.forgot_password_email, "ana@correo.uy");
		click(R.id.forgot_password_btn_confirm);
		assertEquals(string(R.string.forgot_password_msg_succesful_response), dialogMessage());
		// A known address is mailed, and the first outbox entry is addressed to it.
		assertTrue(backend.outbox().get(0).startsWith("Mail a ana@correo.uy"));
		answerDialogYes();
		await(AutogestionFragment.class);
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
		openAutogestion();
		click(R.id.ag_btn_login);
		await(LoginFragment.class);
		logIn("ana@correo.uy", "clave123");
		await(AutogestionFragment.class);
		click(R.id.ag_btn_reset_passwd);
		await(ResetPasswordFragment.class);
		type(R.id.reset_password_current, "clave123");
		type(R.id.reset_password_new, "nueva456");
		type(R.id.reset_password_verify, "nueva457");
		click(R.id.reset_password_btn_confirm);
		// A mismatched confirmation is caught on the screen with a toast.
		assertEquals(string(R.string.reset_password_msg_must_match), toast());
		// Only the confirmation is retyped, and the current and new passwords keep the values
		// typed above.
		type(R.id.reset_password_verify, "nueva456");
		click(R.id.reset_password_btn_confirm);
		await(AutogestionFragment.class);
		assertEquals(string(R.string.reset_password_msg_succesful_response), toast());

		click(R.id.ag_btn_logout);
		click(R.id.ag_btn_login);
		await(LoginFragment.class);
		// After the change, the old password is refused and only the new one logs in.
		logIn("ana@correo.uy", "clave123");
		assertEquals("El e-mail o la contraseña no son correctos.", dialogMessage());
		answerDialogYes();
		logIn("ana@correo.uy", "nueva456");
		await(AutogestionFragment.class);
		assertTrue(SessionStore.isLogged(context));
	}
}
