/*
 * Checks which screen the app opens first and which session it keeps: a line reported by the
 * mobile network logs straight in to home, having no line and no session leads to activation, and
 * a stored session lasts only while its SIM id matches the device's Host.SIM_SERIAL.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.callarix.commons.fragments.ActivationCodeFragment;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.fragments.MiMovistarFragment;

import backend.Host;

/** The start, with and without a line reported by the mobile network, and the splash's SIM rules. */
public class StartTest extends AppTestBase {

	/**
	 * Stores a logged-in CC session for 094555666 that is bound to the given SIM id, so a test can
	 * compare that id with the device's SIM.
	 */
	private void storeSessionOnSim(String simId) {
		storeSession("094555666", "CC", "stored-token");
		SessionStore.setSimId(simId, context);
		SessionStore.login(context);
	}

	@Test
	public void networkLineOpensHomeWithItsSession() throws Exception {
		launch("094123456");

		assertTrue(activity instanceof MiMovistarActivity);
		assertTrue(top() instanceof MiMovistarFragment);
		assertEquals("094123456", SessionStore.getPhoneNumber(context));
		assertEquals("PP", SessionStore.getAccountType(context));
		assertEquals(Host.SIM_SERIAL, SessionStore.getSimId(context));
	}

	@Test
	public void noLineAndNoSessionOpensActivation() throws Exception {
		launch(null);

		assertTrue(activity instanceof MiMovistarActivity);
		assertTrue(top() instanceof ActivationCodeFragment);
	}

	@Test
	public void unchangedSimReusesStoredSession() throws Exception {
		storeSessionOnSim(Host.SIM_SERIAL);
		launch(null);

		assertTrue(top() instanceof MiMovistarFragment);
		assertEquals("stored-token", SessionStore.getSessionToken(context));
		assertTrue(SessionStore.isLogged(context));
	}

	@Test
	public void changedSimLogsStoredSessionOut() throws Exception {
		// A stored SIM id other than the device's ends the session and clears the id, which sends
		// the user to activation.
		storeSessionOnSim("another-sim");
		launch(null);

		assertTrue(top() instanceof ActivationCodeFragment);
		assertFalse(SessionStore.isLogged(context));
		assertNull(SessionStore.getSimId(context));
	}
}
