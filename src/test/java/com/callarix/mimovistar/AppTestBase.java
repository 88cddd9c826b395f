/*
 * Base for tests that use the app as a user would under Robolectric. Each test gets a freshly
 * reset backend from Host, launches the activity, then types, clicks and reads views and dialogs
 * through these helpers. Helpers that can start work then call Host.waitFor before the next step.
 * activity holds the current screen, and a test that recreates it must assign the new one.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.callarix.commons.utils.SessionStore;
import android.widget.TextView;

import backend.Backend;
import backend.Host;

/** Drives the started app as a user does: launch, type, click, read the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The Robolectric application context, used for string resources and for SessionStore.
	 */
	protected final Context context = RuntimeEnvironment.getApplication();
	protected Backend backend;
	protected Activity activity;

	@Before
	public void resetBackend() throws Exception {
		// Runs before each test, so the outbox, request log and network state of an earlier test
		// do not carry over.
		backend = Host.backend();
		backend.reset();
		// The network defaults to WiFi until launch sets a line.
		backend.setNetworkLine(null);
	}

	/** Starts the app with the mobile network reporting the line (null: WiFi). */
	protected Activity launch(String networkLine) throws Exception {
		// The line is set before the launch, so startup already sees it.
		backend.setNetworkLine(networkLine);
		activity = Host.launch();
		return activity;
	}

	/** A session kept from an earlier activation, on this SIM. */
	protected void storeSession(String phone, String accountType, String token) {
		// The key is set before any value is written, and the SIM id is set to Host.SIM_SERIAL, so
		// the stored session belongs to the launched device.
		SessionStore.setKey("Mi Movistar");
		SessionStore.setSessionToken(token, context);
		SessionStore.setPhoneNumber(phone, context);
		SessionStore.setAccountType(accountType, context);
		SessionStore.setAccountQty("1", context);
		SessionStore.setSimId(Host.SIM_SERIAL, context);
	}

	protected void clickItem(int listId, int position) {
		ListView list = view(listId);
		// The adapter builds a fresh row for the click, because performItemClick needs a view; the
		// position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// An always-true condition only hands control to Host.waitFor after the click, as the
		// other actions here do.
		Host.waitFor(() -> true);
	}

	protected Fragment top() {
		return Host.topFragment(activity);
	}

	/** Waits for the screen and for the loading its calls show. */
	protected <T extends Fragment> T await(Class<T> type) {
		// First waits until the top fragment has the wanted type, failing with the actual top
		// fragment in the message, then waits until no progress dialog is showing.
		assertTrue("expected " + type.getSimpleName() + " but was " + top(), Host.waitFor(() -> type.isInstance(top())));
		Host.waitFor(() -> !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowAlertDialog.getLatestDialog().isShowing()));
		return type.cast(top());
	}

	protected boolean waitFor(BooleanSupplier condition) {
		return Host.waitFor(condition);
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V view(int id) {
		// Unchecked cast: the type the caller expects must match the view, or a ClassCastException
		// appears where the result is used.
		return (V) activity.findViewById(id);
	}

	protected void click(int id) {
		View v = view(id);
		// A hidden view fails the test, naming its resource entry, so a test cannot click what a
		// user could not see.
		assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), v.isShown());
		v.performClick();
		Host.waitFor(() -> true);
	}

	/**
	 * Sets the text directly, with no key events and no waiting.
	 */
	protected void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The text of a view inside a row, or inside any view not looked up on the screen. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected boolean shown(int id) {
		View v = view(id);
		// A missing id counts as not shown rather than failing.
		return v != null && v.isShown();
	}

	protected String toast() {
		// Gives the latest toast of the whole test, so a step that shows no toast returns an
		// earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a dialog other than the loading one and returns its message. */
	protected String dialogMessage() {
		// The progress dialog is also an AlertDialog, so it is excluded here; if waitFor gives up,
		// the latest dialog's message, or null, is returned anyway.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected void answerDialog(int button) {
		// Clicks a button of the latest alert dialog, e.g. DialogInterface.BUTTON_POSITIVE, then
		// hands control to Host.waitFor.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.waitFor(() -> true);
	}

	protected void answerDialogYes() {
		answerDialog(DialogInterface.BUTTON_POSITIVE);
	}

	protected Intent nextStartedActivity() {
		// Each call takes the next intent from the shadow's queue, so a second call returns the
		// following one.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected String string(int id, Object... args) {
		// Formats the resource with the given args, as Context.getString does.
		return context.getString(id, args);
	}
}
