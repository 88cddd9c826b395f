/*
 * Drives the activation screen end to end through AppTestBase and the test backend. The user types
 * a number, asks for a code, reads it from the latest SMS in the backend's outbox and confirms it.
 * The tests check that a correct code stores the session and that a wrong code, a device rotation,
 * an unknown number or a malformed number each leave the activation screen in place. Malformed
 * numbers must be refused before any request reaches the backend.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.callarix.commons.fragments.ActivationCodeFragment;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.fragments.MiMovistarFragment;

import backend.Host;

/** Activation of the line by SMS code. */
public class ActivationTest extends AppTestBase {

	private void requestCode(String number) {
		type(R.id.ac_number, number);
		click(R.id.ac_get_code_btn);
	}

	/** Asks for a code and returns the one the SMS brought. */
	private String codeBySms(String number) {
		requestCode(number);
		dialogMessage();
		// Accepting the dialog that follows a successful request is what reveals the code field.
		answerDialogYes();
		List<String> outbox = backend.outbox();
		String sms = outbox.get(outbox.size() - 1);
		// The code is the last six characters of the latest outbox message.
		return sms.substring(sms.length() - 6);
	}

	@Test
	public void codeSentBySmsActivatesTheLine() throws Exception {
		launch(null);
		await(ActivationCodeFragment.class);
		// The code field stays hidden until a code has been requested.
		assertFalse(shown(R.id.ac_code));

		requestCode("094555666");
		assertEquals(string(R.string.activation_code_succesful_msg), dialogMessage());
		answerDialogYes();
		assertTrue(shown(R.id.ac_code) && shown(R.id.ac_confirm_code_btn));

		List<String> outbox = backend.outbox();
		String sms = outbox.get(outbox.size() - 1);
		// The message must start with the typed number, which checks that the SMS went to that
		// line.
		assertTrue(sms.startsWith("SMS a 094555666"));
		type(R.id.ac_code, sms.substring(sms.length() - 6));
		click(R.id.ac_confirm_code_btn);

		await(MiMovistarFragment.class);
		assertEquals("094555666", SessionStore.getPhoneNumber(context));
		// "CC" is the code that AccountTypeEnum gives CUENTA_CONTROLADA.
		assertEquals("CC", SessionStore.getAccountType(context));
		assertEquals("2", SessionStore.getAccountQty(context));
	}

	@Test
	public void wrongCodeGivesNoSession() throws Exception {
		launch(null);
		// Picks a six-digit code that differs from the real one, so the check can never pass by
		// chance.
		String wrong = codeBySms("094123456").equals("000000") ? "111111" : "000000";
		type(R.id.ac_code, wrong);
		click(R.id.ac_confirm_code_btn);

		assertEquals(string(R.string.msg_error_general), dialogMessage());
		assertTrue(top() instanceof ActivationCodeFragment);
		// A failed check must leave no session token stored.
		assertEquals(null, SessionStore.getSessionToken(context));
	}

	@Test
	public void turningTheDeviceWhileTheCodeIsCheckedKeepsTheActivationScreen() throws Exception {
		launch(null);
		type(R.id.ac_code, codeBySms("094123456"));
		view(R.id.ac_confirm_code_btn).performClick();
		// Host.recreate replaces the activity the way a rotation does, while the validation
		// request may still be pending.
		activity = Host.recreate();
		// the answer, if the request went out, arrives after the old screen is gone
		for (int i = 0; i < 10 && !backend.requests().contains("ValidarCodigoActivacion"); i++) waitFor(() -> true);
		waitFor(() -> true);
		// The new activity must still show the activation screen instead of moving on.
		await(ActivationCodeFragment.class);
	}

	@Test
	public void unknownNumberIsRefusedWithTheBackendsDescription() throws Exception {
		launch(null);
		requestCode("093999999");
		// The dialog must show the backend's own description of the refusal.
		assertEquals("El número 093999999 no es una línea Movistar.", dialogMessage());
		assertFalse(shown(R.id.ac_code));
	}

	@Test
	public void numberRulesAskNothingOfTheBackend() throws Exception {
		launch(null);
		// An empty field, a letter, a 091 prefix and ten digits are each refused with a toast.
		requestCode("");
		assertEquals(string(R.string.activation_code_msg_ingresa_tu_numero_tel), toast());
		requestCode("09412345a");
		assertEquals(string(R.string.activation_code_msg_numero_invalido), toast());
		requestCode("091123456");
		assertEquals(string(R.string.activation_code_msg_numero_invalido), toast());
		requestCode("0941234567");
		assertEquals(string(R.string.activation_code_msg_numero_invalido), toast());
		// None of these attempts may produce a code request.
		assertFalse(backend.requests().contains("GetCodigoActivacion"));
	}
}
