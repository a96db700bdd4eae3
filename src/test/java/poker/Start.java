package poker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.poker.root;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android (Robolectric) launches root, then this plays the C++ game's first call and
 * the native stand-in prints what the game got. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Robolectric.buildActivity(root.class).setup();

        HashMap<String, String> lobbies = new HashMap<>();
        lobbies.put("funcName", "getLobbies");
        lobbies.put("gameType", "TP_CLASSIC");
        root.callFromC(lobbies);

        shadowOf(Looper.getMainLooper()).idle();
    }
}
