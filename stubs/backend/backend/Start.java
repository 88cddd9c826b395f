package backend;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * The start: runs the backend replacement, launches the app under Robolectric (its host here) and
 * prints the screen that shows, with its visible texts, and writes a PNG of it under target/.
 * Run it with the README's start command; -Dbackend.networkLine=PHONE names the line the mobile
 * network reports (none: the phone is on WiFi).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = Host.launch();
		Fragment top = Host.topFragment(activity);
		System.out.println("\n=== Screen: " + activity.getClass().getSimpleName()
				+ (top == null ? "" : " / " + top.getClass().getSimpleName()));
		for (String text : Host.visibleTexts(activity)) System.out.println("  " + text);
		System.out.println("=== Backend outbox (SMS and mail sent):");
		for (String message : Host.backend().outbox()) System.out.println("  " + message);
		File png = Host.screenshot(activity, new File("target/start.png"));
		System.out.println("=== PNG: " + png.getAbsolutePath() + "\n");
	}
}
