/*
 * Checks what launching root sets up, and how root answers the getLobbies call that arrives
 * through callFromC. CppSide records what the game side receives.
 */
package poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.ss.poker.root;

import host.CppSide;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RootStartTest extends RunsRoot {

    @Test
    public void startShowsTheGlSurface() {
        // Launching sets the static root.instance to the launched activity.
        assertSame(app, root.instance);
        ViewGroup content = app.findViewById(android.R.id.content);
        // The GL surface is the first child of the content view's first child.
        assertSame(app.getGLSurfaceView(), ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        assertNotNull(app.sfsClient);
    }

    /**
     * Clears the recorded answers, sends getLobbies through callFromC, and expects exactly one
     * answer: a list of string maps.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> lobbies(String gameType) {
        CppSide.received.clear();
        root.callFromC(map("funcName", "getLobbies", "gameType", gameType));
        idle();
        assertEquals(1, CppSide.received.size());
        return (List<Map<String, String>>) CppSide.received.get(0);
    }

    @Test
    public void getLobbiesAnswersByGameType() {
        List<Map<String, String>> hukum = lobbies("tp_hukum");
        assertEquals(10, hukum.size());
        // Index 5 of the ten hukum lobbies is the 50K zone. Its zone name carries the _hukum
        // suffix; its display name does not.
        assertEquals("50K_hukum", hukum.get(5).get("zoneName"));
        assertEquals("50K", hukum.get(5).get("zoneDisplayName"));
        assertEquals("getLobbies", hukum.get(5).get("cmd"));

        List<Map<String, String>> plain = lobbies("POKER");
        // POKER gets a thirteen-entry list, starting at zone 250 and ending with the Pro display
        // name.
        assertEquals(13, plain.size());
        assertEquals("250", plain.get(0).get("zoneName"));
        assertEquals("Pro", plain.get(12).get("zoneDisplayName"));
    }
}
