/*
 * Stand-in for the game's C++ side (Cocos2d-x game code, not part of this project). Under
 * Robolectric it receives root's native calls, prints each one as "[native] ..." and keeps it, so a
 * run shows and a test reads what the game got. Each map arrives as keys and values in turn.
 */
package host;

import com.ss.poker.root;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(root.class)
public class CppSide extends ShadowActivity {

    /** One entry a call: a map, a list of maps, or a list of lists of maps. */
    public static final List<Object> received = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void nativeCallToCPPWithMAP(String[] map) {
        got("nativeCallToCPPWithMAP", toMap(map));
    }

    @Implementation
    protected void nativeCallToCPPWithMAPStringArray(ArrayList<String[]> maps) {
        got("nativeCallToCPPWithMAPStringArray", toMaps(maps));
    }

    @Implementation
    protected void nativeCallToCPPWithMAPArray(ArrayList<ArrayList<String[]>> tables) {
        got("nativeCallToCPPWithMAPArray", toLists(tables));
    }

    @Implementation
    protected void nativeCallToCPPWithArrayList(ArrayList<ArrayList<String[]>> lists) {
        got("nativeCallToCPPWithArrayList", toLists(lists));
    }

    private static void got(String method, Object data) {
        System.out.println("[native] " + method + " " + data);
        received.add(data);
    }

    public static Map<String, String> toMap(String[] keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<Map<String, String>> toMaps(List<String[]> maps) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] map : maps) {
            list.add(toMap(map));
        }
        return list;
    }

    private static List<List<Map<String, String>>> toLists(List<ArrayList<String[]>> lists) {
        List<List<Map<String, String>>> list = new ArrayList<>();
        for (List<String[]> maps : lists) {
            list.add(toMaps(maps));
        }
        return list;
    }

    /** The maps the game got with this cmd, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> maps(String cmd) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (received) {
            for (Object data : received) {
                if (data instanceof Map && cmd.equals(((Map<String, String>) data).get("cmd"))) {
                    found.add((Map<String, String>) data);
                }
            }
        }
        return found;
    }
}
