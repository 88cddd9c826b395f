/*
 * Walks each top-up flow from the home menu to its effect on the backend's line. The menu offers
 * differ by account type. An easy or SOS top-up is confirmed and its transaction polled until it
 * leaves the pending state. A top-up for another number is checked on the device, and the backend
 * refuses unknown lines. A balance request becomes an SMS in the backend's outbox. Results are
 * checked on screen, in the line's state and in the request log.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.callarix.commons.fragments.ConfirmarRecargaFragment;
import com.callarix.commons.fragments.ConfirmarRecargaTerceroFragment;
import com.callarix.commons.fragments.HomeCCFragment;
import com.callarix.commons.fragments.HomeCRFragment;
import com.callarix.commons.fragments.HomePPFragment;
import com.callarix.commons.fragments.MsgFragment;
import com.callarix.commons.fragments.RecargaSuccessfulFragment;
import com.callarix.commons.fragments.RecargaTerceroFragment;
import com.callarix.commons.fragments.SaldoFragment;
import com.callarix.mimovistar.fragments.MiMovistarFragment;
import com.callarix.mimovistar.fragments.RecargasFragment;

import backend.Host;

/** Top-ups: menu, easy top-up, SOS, another number, balance, success screen and polling. */
public class TopUpTest extends AppTestBase {

	/**
	 * Each call launches the app again on the given line, so one test can compare several lines.
	 */
	private void openTopUps(String line) throws Exception {
		launch(line);
		await(MiMovistarFragment.class);
		click(R.id.home_btn_recargas);
	}

	/**
	 * Waits until both amount buttons are present, then joins their labels with a ';' after each,
	 * e.g. RECARGA - $ 50;RECARGA - $ 100;.
	 */
	private String amountButtons(int panelId) {
		LinearLayout panel = view(panelId);
		waitFor(() -> panel.getChildCount() == 2);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < panel.getChildCount(); i++) texts.append(((Button) panel.getChildAt(i)).getText()).append(';');
		return texts.toString();
	}

	private void chooseAmount(int panelId, int index) {
		LinearLayout panel = view(panelId);
		waitFor(() -> panel.getChildCount() > index);
		panel.getChildAt(index).performClick();
		waitFor(() -> true);
	}

	/**
	 * Counts the consultarTransaccion calls in the backend's request log, which is how many times
	 * the app polled a transaction.
	 */
	private int queries() {
		return Collections.frequency(backend.requests(), "consultarTransaccion");
	}

	@Test
	public void menuOptionsByAccountType() throws Exception {
		// 094123456, a PP line, gets SOS and balance; 094555666 gets easy top-up and another
		// number; 095777888 skips the menu and lands on the top-up for another number.
		openTopUps("094123456");
		await(RecargasFragment.class);
		assertTrue(shown(R.id.recargas_recarga_sos_btn) && shown(R.id.recargas_consultar_saldo_btn));
		assertFalse(shown(R.id.recargas_recarga_facil_btn) || shown(R.id.recargas_recarga_tercero_btn));

		openTopUps("094555666");
		await(RecargasFragment.class);
		assertTrue(shown(R.id.recargas_recarga_facil_btn) && shown(R.id.recargas_recarga_tercero_btn));
		assertFalse(shown(R.id.recargas_recarga_sos_btn));

		openTopUps("095777888");
		await(RecargaTerceroFragment.class);
	}

	@Test
	public void easyTopUpIsAppliedAndPolledUntilItSucceeds() throws Exception {
		openTopUps("094555666");
		await(RecargasFragment.class);
		click(R.id.recargas_recarga_facil_btn);
		await(HomeCCFragment.class);
		// Recreates the activity to check that the easy top-up screen comes back and still shows
		// its amounts.
		activity = Host.recreate();
		await(HomeCCFragment.class);
		assertEquals("RECARGA - $ 50;RECARGA - $ 100;", amountButtons(R.id.home_cc_recargas_options_panel));
		chooseAmount(R.id.home_cc_recargas_options_panel, 1);
		await(ConfirmarRecargaFragment.class);
		assertEquals("$ 100", text(R.id.cr_monto));
		assertEquals(string(R.string.confirmar_recarga_msg, "30"), text(R.id.cr_msg));
		click(R.id.cr_confimar_btn);

		await(RecargaSuccessfulFragment.class);
		assertEquals(string(R.string.recarga_successful_cc_title), text(R.id.rs_title));
		assertEquals(string(R.string.recarga_successful_dialog_success), dialogMessage());
		// The backend reports every transaction as Pending on its first query, so a success takes
		// exactly two polls. The line's balance of 0 becomes 100.
		assertEquals("pending, then success", 2, queries());
		assertEquals(100, backend.line("094555666").balance);
	}

	@Test
	public void pollingStopsOnFailedToo() throws Exception {
		// A credit of 50 not yet paid back makes the backend fail the new credit extension without
		// touching the balance, which stays at 0.
		backend.line("094555666").credit = 50;
		openTopUps("094555666");
		await(RecargasFragment.class);
		click(R.id.recargas_recarga_facil_btn);
		await(HomeCCFragment.class);
		chooseAmount(R.id.home_cc_recargas_options_panel, 0);
		await(ConfirmarRecargaFragment.class);
		click(R.id.cr_confimar_btn);
		assertEquals(string(R.string.recarga_successful_failed_RF), dialogMessage());
		// This condition should never hold; waiting on it only gives any further poll time to show
		// up. The count must stay at 2: the pending answer and the failure.
		waitFor(() -> queries() > 2);
		assertEquals(2, queries());
		assertEquals(0, backend.line("094555666").balance);
	}

	@Test
	public void sosTopUpOffersItsTwoAmounts() throws Exception {
		openTopUps("094123456");
		await(RecargasFragment.class);
		click(R.id.recargas_recarga_sos_btn);
		await(HomeCCFragment.class);
		assertEquals("RECARGA - $ 20;RECARGA - $ 75;", amountButtons(R.id.home_cc_recargas_options_panel));
		chooseAmount(R.id.home_cc_recargas_options_panel, 1);
		await(ConfirmarRecargaFragment.class);
		assertEquals(string(R.string.confirmar_recarga_sos_msg, "15"), text(R.id.cr_msg));
		click(R.id.cr_confimar_btn);
		await(RecargaSuccessfulFragment.class);
		assertEquals(string(R.string.recarga_successful_dialog_success), dialogMessage());
		// The SOS amount of 75 is added to the line's 300, giving 375.
		assertEquals(375, backend.line("094123456").balance);
	}

	@Test
	public void topUpForAnotherNumber() throws Exception {
		openTopUps("095777888");
		await(RecargaTerceroFragment.class);
		waitFor(() -> ((LinearLayout) view(R.id.rt_options_panel)).getChildCount() == 2);
		chooseAmount(R.id.rt_options_panel, 0);
		// With the number empty, choosing an amount only shows a toast; "09x" is rejected on the
		// device as an invalid number.
		assertEquals(string(R.string.recarga_tercero_enter_number), toast());
		type(R.id.rt_number, "09x");
		chooseAmount(R.id.rt_options_panel, 0);
		assertEquals(string(R.string.msg_numero_invalido), toast());

		type(R.id.rt_number, "093000111");
		chooseAmount(R.id.rt_options_panel, 0);
		await(ConfirmarRecargaTerceroFragment.class);
		assertEquals("093000111", text(R.id.crt_number));
		assertEquals("$ 50", text(R.id.crt_monto));
		click(R.id.crt_confimar_btn);
		await(RecargaSuccessfulFragment.class);
		assertEquals(string(R.string.recarga_tercero_successful_success), dialogMessage());
		// The amount is credited to the destination line, not to the calling one.
		assertEquals(60, backend.line("093000111").balance);
	}

	@Test
	public void unknownDestinationIsRefused() throws Exception {
		openTopUps("095777888");
		await(RecargaTerceroFragment.class);
		waitFor(() -> ((LinearLayout) view(R.id.rt_options_panel)).getChildCount() == 2);
		type(R.id.rt_number, "093999999");
		chooseAmount(R.id.rt_options_panel, 0);
		await(ConfirmarRecargaTerceroFragment.class);
		click(R.id.crt_confimar_btn);
		// 093999999 has the right form but is not a known line, so the backend refuses it with 404
		// and the app shows the refusal's text.
		await(MsgFragment.class);
		assertEquals("El número 093999999 no es una línea Movistar.", text(R.id.il_msg));
	}

	@Test
	public void balanceSmsForPrepaidOrTheMessageForContracts() throws Exception {
		openTopUps("094123456");
		await(RecargasFragment.class);
		click(R.id.recargas_consultar_saldo_btn);
		await(SaldoFragment.class);
		assertEquals(Collections.singletonList("SMS a 094123456: Tu saldo es $ 300."), backend.outbox());

		openTopUps("094555666");
		await(RecargasFragment.class);
		click(R.id.recargas_consultar_saldo_btn);
		await(MsgFragment.class);
		assertEquals("La consulta de saldo no está disponible para líneas de contrato.", text(R.id.il_msg));
		// A contract line gets the message and no SMS, so the outbox still holds only the first
		// one.
		assertEquals(1, backend.outbox().size());
	}

	@Test
	public void sharedPrepaidEasyTopUpScreen() throws Exception {
		openTopUps("094123456");
		await(RecargasFragment.class);
		click(R.id.recargas_recarga_sos_btn);
		await(HomeCCFragment.class);
		((MiMovistarActivity) activity).goToFragment(new HomePPFragment(), "recarga_pp");
		await(HomePPFragment.class);
		Spinner amounts = view(R.id.home_spinner);
		assertTrue(waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 6));
		assertEquals("50 pesos", amounts.getAdapter().getItem(0));
		amounts.setSelection(2);
		click(R.id.home_confimar_btn);
		await(RecargaSuccessfulFragment.class);
		assertEquals(string(R.string.recarga_successful_pp_title), text(R.id.rs_title));
		// The line began at 300 and ends at 450, so the third amount added 150.
		assertEquals(450, backend.line("094123456").balance);
	}

	@Test
	public void sharedContractTopUpScreenLeadsToAnotherNumber() throws Exception {
		launch("095777888");
		await(MiMovistarFragment.class);
		((MiMovistarActivity) activity).goToFragment(new HomeCRFragment(), "recarga_cr");
		await(HomeCRFragment.class);
		click(R.id.home_recarga_tercero_btn);
		await(RecargaTerceroFragment.class);
	}
}
