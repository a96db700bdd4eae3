/*
 * Answers Android geocoder lookups under Robolectric from the static places list that tests fill.
 * Both lookups scan the list in insertion order and return the first match as a one-element list,
 * or an empty list when nothing matches. The list is static, so it outlives a single test; the
 * location tests clear it in their setup before adding entries.
 */
package poker;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's geocoder for a run: answers from the places the run has set. */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    /**
     * Shared by every geocoder instance and by the tests that add to it. Order matters, because
     * the first matching entry wins.
     */
    static final List<Address> places = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        for (Address place : places) {
            // A point matches when both coordinates are within 0.01 degrees of an entry. So
            // 26.9124, 75.7873 matches an entry at 26.92, 75.79 but not one at 26.93. maxResults
            // is not consulted.
            if (Math.abs(place.getLatitude() - latitude) < 0.01 && Math.abs(place.getLongitude() - longitude) < 0.01) {
                return Collections.singletonList(place);
            }
        }
        return Collections.emptyList();
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        for (Address place : places) {
            // Only the feature name is compared, ignoring case, so "calangute beach" finds
            // "Calangute Beach". An entry whose feature name is null never matches.
            if (locationName.equalsIgnoreCase(place.getFeatureName())) {
                return Collections.singletonList(place);
            }
        }
        return Collections.emptyList();
    }
}
