/*
 * Drives the example game end to end as a Robolectric test: it registers demo01 with the SzTesting
 * server, builds GameActivity, then fills in and clicks the SDK's dialogs, found by fragment tag,
 * between calls into the game. Each step waits with idle so that work queued on the main looper
 * runs before the next page is looked up. The server is stopped in finally whatever step fails.
 */
package com.sysaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;

import com.sysaria.sdk.external.SzTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric against the stand-in server, and plays the user's part
 * on the SDK's pages:
 * mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Runs the main looper's queued tasks and then sleeps 50 ms, repeating until millis of wall
     * time have passed, so work posted from other threads still gets delivered; idle(2000) gives
     * about 40 rounds.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Returns null when no fragment has that tag; the cast assumes the SDK adds its pages as
     * DialogFragments.
     */
    private static DialogFragment page(GameActivity game, String tag) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void run() throws Exception {
        SzTesting standIn = new SzTesting(); // the stand-in server, with the SDK's URL settings pointed at it
        standIn.account("demo01", "demo123");
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Init and then login start from the activity's onCreate callbacks, so this wait lets
            // the login page appear before it is looked up.
            idle(2000);
            DialogFragment login = page(game, "UserCenterDialog");
            System.out.println("[user] login page shown: " + (login != null) + "; logs in as demo01");
            SzTesting.type(login, "edt_username", "demo01");
            SzTesting.type(login, "edt_password", "demo123");
            SzTesting.click(login, "btn_confirm");
            idle(2000);
            game.updateRoleInfo(true);
            game.trackEvent("enterGame");
            game.certification();
            idle(500);
            System.out.println("[user] closes the real-name page");
            DialogFragment realName = page(game, "UserCenterDialog");
            // The real-name page may not be showing, so the click is skipped when no fragment with
            // that tag is found.
            if (realName != null) {
                SzTesting.click(realName, "fl_close");
            }
            game.pay("item1", "60 gems", "6");
            idle(500);
            System.out.println("[user] backs out of the pay page");
            SzTesting.click(page(game, "PayDialog"), "fl_back");
            idle(500);
            game.logout();
            game.exitGame();
            idle(500);
            System.out.println("[user] exit dialog shown: " + (page(game, "ExitDialog") != null));
        } finally {
            // In finally so a failing step does not leave the server running after the test.
            standIn.stop();
        }
    }
}
