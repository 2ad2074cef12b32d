/*
 * Runs the app once under Robolectric and prints the first screen after the start screen. The stub
 * server and the saved DEFAULTIP must be in place before AppStart is built. The start screen is
 * then polled until it launches an activity. That activity is built from the same intent, and the
 * text views of its window are walked and printed.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolio.fwjz.AppStart;
import com.talrolio.fwjz.MainActivity;
import com.talrolio.fwjz.tools.SettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here: the server replacement, then AppStart under Robolectric (the app's host on
 * these machines) with DEFAULTIP at 127.0.0.1, follows it to MainActivity and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		StubServer.start();
		SettingUtil.writeSetting(RuntimeEnvironment.getApplication(), "DEFAULTIP", "127.0.0.1");
		Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
		Intent next = null;
		// This polls at most 500 times, 20 ms apart, which is about 10 seconds. Each idle of the
		// main looper runs the work the start screen posted. If nothing has started by then, next
		// stays null and next.getComponent() below throws.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(start).getNextStartedActivity();
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("AppStart opened " + next.getComponent().getShortClassName() + ", which shows:");
		print(main.getWindow().getDecorView());
	}

	/**
	 * Prints the non-empty texts depth first, in child order. An invisible view returns before
	 * reaching its children, so its whole subtree is skipped.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
