package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;

import com.callarix.commons.fragments.ActivationCodeFragment;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.fragments.MiMovistarFragment;

import backend.Host;

/** The start, with and without a line reported by the mobile network, and the splash's SIM rules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.backend().reset();
		Host.backend().setNetworkLine(null);
	}

	private void storeSession(String simId) {
		SessionStore.setKey("Mi Movistar");
		SessionStore.setSessionToken("stored-token", context);
		SessionStore.setPhoneNumber("094555666", context);
		SessionStore.setAcccountType("CC", context);
		SessionStore.setAccountQty("2", context);
		SessionStore.setSimId(simId, context);
		SessionStore.login(context);
	}

	@Test
	public void networkLineOpensHomeWithItsSession() throws Exception {
		Host.backend().setNetworkLine("094123456");
		Activity activity = Host.launch();

		assertTrue(activity instanceof MiMovistarActivity);
		assertTrue(Host.topFragment(activity) instanceof MiMovistarFragment);
		assertEquals("094123456", SessionStore.getPhoneNumber(context));
		assertEquals("PP", SessionStore.getAccountType(context));
		assertEquals(Host.SIM_SERIAL, SessionStore.getSimId(context));
	}

	@Test
	public void noLineAndNoSessionOpensActivation() throws Exception {
		Activity activity = Host.launch();

		assertTrue(activity instanceof MiMovistarActivity);
		assertTrue(Host.topFragment(activity) instanceof ActivationCodeFragment);
	}

	@Test
	public void unchangedSimReusesStoredSession() throws Exception {
		storeSession(Host.SIM_SERIAL);
		Activity activity = Host.launch();

		assertTrue(Host.topFragment(activity) instanceof MiMovistarFragment);
		assertEquals("stored-token", SessionStore.getSessionToken(context));
		assertTrue(SessionStore.isLogged(context));
	}

	@Test
	public void changedSimLogsStoredSessionOut() throws Exception {
		storeSession("another-sim");
		Activity activity = Host.launch();

		assertTrue(Host.topFragment(activity) instanceof ActivationCodeFragment);
		assertFalse(SessionStore.isLogged(context));
		assertNull(SessionStore.getSimId(context));
	}
}
