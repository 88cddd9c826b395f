package backend;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import android.app.Activity;
import android.location.LocationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callarix.mimovistar.MiMovistarSplashActivity;

/**
 * The host's part, done here by Robolectric in place of a device: it starts the backend
 * replacement once per run and points the app's base URL at it, grants what a device grants at
 * install, launches the app as the launcher would, lets its timers and background calls run, and
 * shows what is on screen.
 */
public class Host {

	public static final String SIM_SERIAL = "8959801000000000001";
	private static Backend backend;
	private static org.robolectric.android.controller.ActivityController<? extends Activity> started;

	/** The backend replacement, started on first use; the app's base URL names it. */
	public static synchronized Backend backend() throws IOException {
		if (backend == null) {
			backend = new Backend().start();
			System.setProperty("movistar.baseUrl", backend.baseUrl());
		}
		return backend;
	}

	/** Grants the manifest's permissions, as a device does at install for this target SDK, and puts a SIM in. */
	public static void installDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(SIM_SERIAL);
		// The device locates itself by the network: Robolectric refuses the GpsStatus API the
		// app's GPS path uses on SDK 35 whatever the app's target SDK, which a device does not.
		ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** Runs the main looper, and lets background calls finish, until the condition holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Launches the app from its launcher activity and returns the activity showing once the splash is done. */
	public static Activity launch() throws Exception {
		backend();
		installDevice();
		final MiMovistarSplashActivity splash = Robolectric.buildActivity(MiMovistarSplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		if (next[0] == null) return splash;
		return startActivity(next[0]);
	}

	/** Starts the activity an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public static Activity startActivity(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		started = Robolectric.buildActivity(type, intent).setup();
		waitFor(() -> true);
		return started.get();
	}

	/** Rotates the device: the last started activity is destroyed and built again from its saved state. */
	public static Activity recreate() {
		Activity activity = started.recreate().get();
		waitFor(() -> true);
		return activity;
	}

	/** The system ends the app in the background and later brings the last started activity back from its saved state. */
	public static Activity restore() {
		android.os.Bundle state = new android.os.Bundle();
		started.pause().saveInstanceState(state).stop().destroy();
		started = Robolectric.buildActivity(started.get().getClass(), started.getIntent()).setup(state);
		waitFor(() -> true);
		return started.get();
	}

	/** The fragment on top of a FragmentActivity's content. */
	public static Fragment topFragment(Activity activity) {
		if (!(activity instanceof FragmentActivity)) return null;
		List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
		Fragment top = null;
		if (fragments != null) for (Fragment f : fragments) if (f != null && f.isVisible()) top = f;
		return top;
	}

	/** The texts a person sees on the activity, in screen order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			CharSequence text = t.getText().length() > 0 || !(t instanceof EditText) ? t.getText() : t.getHint();
			if (text != null && text.length() > 0) texts.add(text.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
