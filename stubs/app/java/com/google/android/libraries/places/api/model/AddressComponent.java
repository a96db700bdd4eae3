/* Stand-in for Google Places (needs Google's servers): one part of a place's address. */
package com.google.android.libraries.places.api.model;

public final class AddressComponent {
    private final String shortName;

    public AddressComponent(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }
}
