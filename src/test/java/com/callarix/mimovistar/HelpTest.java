/*
 * Drives the help area of the app end to end and checks what each screen shows, which intents it
 * starts, what the session store holds and which requests the backend logged. Every test first
 * calls launch with a line, or with null to start from a session stored beforehand. It then moves
 * between screens with click and back presses and waits with await after each move before reading
 * views. openHelp is the shared route from the home fragment to help, and most tests start from
 * there.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;

import com.callarix.commons.fragments.ActivationCodeFragment;
import com.callarix.commons.fragments.BuyPackageFragment;
import com.callarix.commons.fragments.EnterDataFragment;
import com.callarix.commons.fragments.LoginFragment;
import com.callarix.commons.fragments.MyMapFragment;
import com.callarix.mimovistar.fragments.RecargasFragment;
import com.callarix.commons.fragments.CategoriesFaqFragment;
import com.callarix.commons.fragments.FaqResponseFragment;
import com.callarix.commons.fragments.HelpFragment;
import com.callarix.commons.fragments.MsgFragment;
import com.callarix.commons.fragments.QuestionsFragment;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.fragments.MiMovistarFragment;

/** Help, the FAQ and the message screen. */
public class HelpTest extends AppTestBase {

	/**
	 * Needs the home fragment to be reachable first, because the right header button is what opens
	 * help.
	 */
	private void openHelp() {
		await(MiMovistarFragment.class);
		click(R.id.button_right);
		await(HelpFragment.class);
	}

	@Test
	public void homeMenuButtonsOpenTheirScreens() throws Exception {
		launch("094123456");
		await(MiMovistarFragment.class);
		// Payments is expected hidden, which is why it has no entry in the two arrays below.
		assertFalse("payments has no screen", shown(R.id.home_btn_payments));
		// The two arrays are parallel: the button at index i must open the screen at index i, so
		// they must keep the same length and order.
		int[] buttons = { R.id.home_btn_autogestion, R.id.home_btn_recargas, R.id.home_btn_paquetes, R.id.home_btn_locales, R.id.home_btn_chat };
		Class<?>[] screens = { LoginFragment.class, RecargasFragment.class, BuyPackageFragment.class, MyMapFragment.class, EnterDataFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			// asSubclass narrows Class<?> to a support Fragment class for await, and it throws if
			// an entry is not one.
			await(screens[i].asSubclass(android.support.v4.app.Fragment.class));
			// Going back to home before the next click makes every button start from the same
			// state.
			activity.onBackPressed();
			await(MiMovistarFragment.class);
		}
		// After the round trips, the header button must still open help.
		openHelp();
	}

	@Test
	public void helpShowsWhatTheCodeDecidesAndOpensTheSocialLinks() throws Exception {
		launch("094123456");
		openHelp();
		assertEquals("Ayuda", text(R.id.help_title));
		assertTrue(shown(R.id.help_questions_btn) && shown(R.id.help_autogestion_btn));
		assertFalse(shown(R.id.help_movistar_places_btn));
		// With a fresh launch and no stored session, the change-line button is expected hidden.
		assertFalse("line change only on WiFi", shown(R.id.help_cambiarlinea_btn));

		click(R.id.help_facebook_btn);
		// nextStartedActivity hands back the intent that the click started, so the Facebook intent
		// is read before the Twitter one.
		Intent browser = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(string(R.string.facebook_url), browser.getDataString());
		click(R.id.help_twitter_btn);
		assertEquals(string(R.string.twitter_url), nextStartedActivity().getDataString());
	}

	@Test
	public void contractLinesGetTheirTitle() throws Exception {
		launch("095777888");
		openHelp();
		// For this line the title must come from the contract string rather than the plain "Ayuda"
		// seen for 094123456.
		assertEquals(string(R.string.help_title_cr), text(R.id.help_title));
	}

	@Test
	public void changeLineOnWifiLogsOutAndOpensActivation() throws Exception {
		// The session is stored and logged in before launch(null), so the app starts from it and
		// help offers the line change.
		storeSession("094555666", "CC", "any");
		SessionStore.login(context);
		launch(null);
		openHelp();
		click(R.id.help_cambiarlinea_btn);
		// The confirmation dialog must name the stored line.
		assertTrue(dialogMessage().contains("094555666"));
		answerDialogYes();

		await(ActivationCodeFragment.class);
		// Accepting logs out and clears the SIM id, besides opening the activation screen.
		assertFalse(SessionStore.isLogged(context));
		assertEquals(null, SessionStore.getSimId(context));
	}

	@Test
	public void faqCategoriesQuestionsAndAnswer() throws Exception {
		launch("094123456");
		openHelp();
		click(R.id.help_questions_btn);
		await(CategoriesFaqFragment.class);
		// The backend serves three FAQ categories.
		assertEquals(3, ((android.widget.ListView) view(R.id.categories_faq_list)).getAdapter().getCount());

		clickItem(R.id.categories_faq_list, 0);
		await(QuestionsFragment.class);
		// Index 1 picks the second question of the first category, and its text and answer are
		// checked below.
		clickItem(R.id.questions_categories, 1);
		await(FaqResponseFragment.class);
		assertEquals("¿Qué es la Recarga SOS?", text(R.id.question_text));
		// trim makes the check ignore whitespace around the rendered answer.
		assertEquals("Un adelanto de saldo que se descuenta de tu próxima recarga.", text(R.id.question_response).trim());
	}

	@Test
	public void faqCategoriesArriveWhileTheAppIsInTheBackground() throws Exception {
		launch("094123456");
		openHelp();
		click(R.id.help_questions_btn);
		// Pause, save state and stop mimic the app going to the background while the categories
		// request is still running.
		android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnSaveInstanceState(activity, new android.os.Bundle());
		instrumentation.callActivityOnStop(activity);
		// Even after onSaveInstanceState, the categories fragment is expected to be added under
		// TAG_CATEGORIES_FAQ instead of being dropped.
		assertTrue(waitFor(() -> ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag(com.callarix.commons.BaseActivity.TAG_CATEGORIES_FAQ) != null));
		// Restart, start and resume follow the platform lifecycle order, and the saved fragment
		// must then be visible.
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		await(CategoriesFaqFragment.class);
	}

	@Test
	public void faqCategoriesAreKeptAndQuestionsCachedPerCategory() throws Exception {
		launch("094123456");
		openHelp();
		click(R.id.help_questions_btn);
		await(CategoriesFaqFragment.class);
		clickItem(R.id.categories_faq_list, 0);
		await(QuestionsFragment.class);
		activity.onBackPressed();
		await(CategoriesFaqFragment.class);
		clickItem(R.id.categories_faq_list, 0);
		await(QuestionsFragment.class);
		activity.onBackPressed();
		activity.onBackPressed();
		await(HelpFragment.class);
		click(R.id.help_questions_btn);
		await(CategoriesFaqFragment.class);
		clickItem(R.id.categories_faq_list, 1);
		await(QuestionsFragment.class);

		// The exact log proves the caching: one login and one categories fetch for both visits to
		// the list. Category 0 opened twice costs one questions fetch and category 1 costs one
		// more, which makes two getFaqByCategoriaId in all.
		assertEquals("[LoginAutomatico, getCategoriasFaq, getFaqByCategoriaId, getFaqByCategoriaId]", backend.requests().toString());
	}

	@Test
	public void serviceErrorOfALoggedScreenOpensTheMessageScreen() throws Exception {
		// A stale token makes the FAQ request fail, and the error must land on the message screen
		// instead of the FAQ list.
		storeSession("094123456", "PP", "stale-token");
		launch(null);
		openHelp();
		click(R.id.help_questions_btn);

		await(MsgFragment.class);
		assertEquals("Sesión inválida", text(R.id.il_msg));
		assertFalse(shown(R.id.il_title));
		// The right button opens help on top of the message screen, so one back returns to the
		// message.
		click(R.id.button_right);
		await(HelpFragment.class);
		activity.onBackPressed();
		await(MsgFragment.class);
		// The left button leaves the message screen for home.
		click(R.id.button_left);
		await(MiMovistarFragment.class);
	}
}
