package poker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.ss.poker.root;

import host.CppSide;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Launches root as Android does; the C++ stand-in records what the game gets. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunsRoot {

    protected ActivityController<root> controller;
    protected root app;

    @Before
    public void launch() {
        // frames come with the looper's clock, so a screen that lays itself out again and again
        // (the chat's keyboard listener) takes one frame an idle step
        ShadowChoreographer.setPaused(true);
        CppSide.received.clear();
        controller = Robolectric.buildActivity(root.class).setup();
        app = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    protected static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Sets whether the app's process counts as in the background, as the phone reports it. */
    protected static void inBackground(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.ss.poker", Process.myPid(), null);
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        process.uid = Process.myUid();
        shadowOf((ActivityManager) root.instance.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Runs what the main looper has due, 20 ms of its clock on. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until done holds, for up to 10 s of other threads' work. */
    protected static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The newest map the game got with this cmd, waiting for the first. */
    protected static Map<String, String> gameGot(String cmd) {
        await("the game to get cmd " + cmd, () -> !CppSide.maps(cmd).isEmpty());
        List<Map<String, String>> maps = CppSide.maps(cmd);
        return maps.get(maps.size() - 1);
    }
}
