package com.sysaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysaria.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric against the stand-in server:
 * mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            idle(2000);
            game.updateRoleInfo(true);
            game.trackEvent("enterGame");
            game.certification();
            game.pay("item1", "60 gems", "6");
            idle(1000);
            game.logout();
            game.exitGame();
            idle(1000);
        } finally {
            server.stop();
        }
    }
}
