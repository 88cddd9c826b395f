/*
 * Drives the app's stores map, chat and push handling under Robolectric, against the test backend.
 * The map tests place the device with simulated fixes and count titled markers to see which stores
 * are drawn. The chat test checks the entry form's validation, the URL the chat loads, and that
 * its inactivity timer thread does not outlive a recreated activity. The push tests broadcast GCM
 * messages, run GcmIntentService by hand and read what NotificationManager holds.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.callarix.commons.fragments.ChatFragment;
import com.callarix.commons.fragments.EnterDataFragment;
import com.callarix.commons.fragments.MyMapFragment;
import com.callarix.commons.notifications.GcmIntentService;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.fragments.MiMovistarFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import backend.Host;

/** The stores map, the chat and push notifications. */
public class StoresChatPushTest extends AppTestBase {

	/**
	 * Hands LocationManager one network-provider fix through Robolectric's shadow, stamped with
	 * both the current wall clock and the elapsed-realtime clock, so the fix reads as fresh by
	 * either.
	 */
	private void deviceAt(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	private GoogleMap openMap() throws Exception {
		launch("094123456");
		await(MiMovistarFragment.class);
		click(R.id.home_btn_locales);
		MyMapFragment map = await(MyMapFragment.class);
		waitFor(() -> activity instanceof MiMovistarActivity && ((MiMovistarActivity) activity).getLocales() != null);
		waitFor(() -> true);
		return map.getMap();
	}

	/**
	 * Only markers with a title are counted, so any marker with a null title is left out and the
	 * result is the number of stores drawn.
	 */
	private int storeMarkers(GoogleMap map) {
		int stores = 0;
		for (Marker marker : map.getMarkers()) if (marker.getTitle() != null) stores++;
		return stores;
	}

	/**
	 * With the device at -34.9055, -56.1913 the camera centres on it and two stores are drawn.
	 * Keeping only the sales category leaves one store, and keeping only service leaves none,
	 * because the one service store lies outside the view.
	 */
	@Test
	public void storesInViewGetMarkersAndCategoriesFilterThem() throws Exception {
		deviceAt(-34.9055, -56.1913);
		GoogleMap map = openMap();
		assertEquals(-34.9055, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals("the two stores near the device", 2, storeMarkers(map));

		click(R.id.map_change_cat_btn);
		assertTrue(shown(R.id.map_change_cat_panel));
		((CheckBox) view(R.id.cb_todos)).setChecked(false);
		((CheckBox) view(R.id.cb_ventas)).setChecked(true);
		waitFor(() -> true);
		assertEquals(1, storeMarkers(map));
		((CheckBox) view(R.id.cb_ventas)).setChecked(false);
		((CheckBox) view(R.id.cb_service)).setChecked(true);
		waitFor(() -> true);
		assertEquals("the service store is out of view", 0, storeMarkers(map));
	}

	@Test
	public void offlineMapFiltersNothingAndStopsLocatingWhenLeft() throws Exception {
		launch("094123456");
		await(MiMovistarFragment.class);
		// The active network is dropped after home has loaded, so opening the map fails its
		// connectivity check and shows the internet error dialog.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.home_btn_locales);
		await(MyMapFragment.class);
		assertEquals(string(R.string.msg_error_internet), dialogMessage());
		answerDialogYes();
		click(R.id.map_change_cat_btn);
		((CheckBox) view(R.id.cb_todos)).setChecked(false);
		((CheckBox) view(R.id.cb_ventas)).setChecked(true);
		waitFor(() -> true);
		LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// While offline the map still registers for location updates and keeps that listener until
		// a fix arrives; leaving by the left button must remove it.
		assertFalse("awaits its first fix", shadowOf(location).getLocationUpdateListeners().isEmpty());
		click(R.id.button_left);
		await(MiMovistarFragment.class);
		assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void tappingAStoreShowsItsInfoWindow() throws Exception {
		deviceAt(-34.9055, -56.1913);
		openMap();
		View mapView = view(R.id.map_container);
		// The touch goes to the first child of the map container: a single ACTION_UP at the
		// surface's centre, the point the camera is centred on.
		View surface = ((android.view.ViewGroup) mapView).getChildAt(0);
		float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f;
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(() -> true);
		assertEquals("Recargas, Ventas y Pagos", text(R.id.miw_title));
		assertEquals("Av. 18 de Julio 1234", text(R.id.miw_desc1));
		assertEquals("Lun a Vie 10 a 19 hs", text(R.id.miw_desc2));
	}

	@Test
	public void cameraStartsOnMontevideoAndFollowsTheDevice() throws Exception {
		// With no fix the camera starts at -34.8836, -56.1819. A later fix at -34.9110, -56.1400
		// moves it to exactly that point, which is why the wait compares latitude with ==, and one
		// store is drawn near there.
		GoogleMap map = openMap();
		assertEquals(-34.8836, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(-56.1819, map.getCameraPosition().target.longitude, 1e-6);
		deviceAt(-34.9110, -56.1400);
		waitFor(() -> map.getCameraPosition().target.latitude == -34.9110);
		assertEquals(-56.1400, map.getCameraPosition().target.longitude, 1e-6);
		assertEquals(1, storeMarkers(map));
		assertFalse(shown(R.id.button_right));
		click(R.id.button_left);
		await(MiMovistarFragment.class);
	}

	@Test
	public void chatKeepsTheNamesAndLoadsItsUrl() throws Exception {
		launch("094123456");
		await(MiMovistarFragment.class);
		click(R.id.home_btn_chat);
		await(EnterDataFragment.class);
		click(R.id.enter_data_signin);
		assertEquals(string(R.string.enter_data_msg_empty_name), toast());
		type(R.id.enter_data_name, "Ana Luz");
		click(R.id.enter_data_signin);
		assertEquals(string(R.string.enter_data_msg_empty_lastname), toast());
		type(R.id.enter_data_lastname, "Pérez");
		click(R.id.enter_data_signin);

		await(ChatFragment.class);
		// The chat URL carries the names percent-encoded as UTF-8 (the space as %20, é as %C3%A9),
		// followed by the session's number.
		assertEquals("http://chat.example/WebAPI812/SimpleSamples812/ChatMobile/HtmlChatFrameSet.jsp?nombre=Ana%20Luz&apellido=P%C3%A9rez&numero=094123456",
				shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
		// sending starts the inactivity timer, which ends with the chat
		long timers = timerThreads();
		type(R.id.chat_msg, "Hola");
		click(R.id.chat_send_msg_btn);
		assertEquals(timers + 1, timerThreads());
		// After recreation the Timer thread count must drop back to its value before sending, so
		// the destroyed screen leaves no timer running.
		activity = Host.recreate();
		await(ChatFragment.class);
		assertTrue(waitFor(() -> timerThreads() == timers));
		click(R.id.button_left);
		assertEquals(string(R.string.chat_exit_msg), dialogMessage());
		answerDialogYes();
		await(EnterDataFragment.class);
		assertEquals("Ana Luz", text(R.id.enter_data_name));
		assertEquals("Pérez", text(R.id.enter_data_lastname));
	}

	@Test
	public void gcmRegistersOnceWhereThePhoneIsKnown() throws Exception {
		launch("094123456");
		// Registration finishes in the background, so the test waits for a non-empty id. A second
		// launch must leave that id unchanged.
		assertTrue(waitFor(() -> !SessionStore.getRegistrationId(context).isEmpty()));
		String id = SessionStore.getRegistrationId(context);
		assertEquals("094123456", SessionStore.getRegPhoneNumber(context));
		assertEquals(1, SessionStore.getAppVersion(context));
		launch("094123456");
		waitFor(() -> true);
		assertEquals(id, SessionStore.getRegistrationId(context));
	}

	/**
	 * java.util.Timer names its thread Timer- plus a number, so live threads with that prefix are
	 * counted. Callers compare counts taken before and after an action rather than a fixed value,
	 * because other Timer threads may already be running.
	 */
	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
	}

	/** Broadcasts a GCM message as the system does and runs the service the receiver starts. */
	private List<Notification> receive(Intent message) {
		message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName());
		context.sendBroadcast(message);
		waitFor(() -> true);
		// The receiver only starts the service, so the test takes the started intent and runs
		// GcmIntentService itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		// the service completes the wakeful hand-off when it is done
		assertTrue(waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld()));
		// Returns every notification posted so far, not only this message's, which lets callers
		// see one notification replace another.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void packageMessagePostsANotificationThatOpensTheApp() throws Exception {
		List<Notification> posted = receive(new Intent().putExtra("notificationType", "100")
				.putExtra("title", "Tu paquete fue activado").putExtra("message", "Internet 1 GB").putExtra("packageId", "7"));
		assertEquals(1, posted.size());
		assertEquals("Tu paquete fue activado", shadowOf(posted.get(0)).getContentText());

		// The content intent opens the splash screen with the type, the message text and
		// packageId; packageId is turned from the string "7" into the int 7.
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(MiMovistarSplashActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("fromNotification", false));
		assertEquals("100", open.getStringExtra("type"));
		assertEquals("Internet 1 GB", open.getStringExtra("text"));
		assertEquals(7, open.getIntExtra("packageId", 0));
	}

	@Test
	public void messageTypeBranches() throws Exception {
		// A message with message_type posts a text that begins with the type's label; after the
		// second type, only one notification is posted.
		List<Notification> posted = receive(new Intent().putExtra("message_type", "send_error").putExtra("x", "1"));
		assertTrue(shadowOf(posted.get(0)).getContentText().toString().startsWith("Send error: "));
		posted = receive(new Intent().putExtra("message_type", "deleted_messages").putExtra("x", "1"));
		assertEquals("replaces the send error", 1, posted.size());
		assertTrue(shadowOf(posted.get(0)).getContentText().toString().startsWith("Deleted messages on server: "));

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		assertTrue("other types post none", receive(new Intent().putExtra("notificationType", "200").putExtra("title", "x")).isEmpty());
		assertEquals("a package message without a title", 1, receive(new Intent().putExtra("notificationType", "100").putExtra("message", "x")).size());
	}
}
