/* Stand-in for Google Places (the served Places has another API and needs Google's servers): a place. */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /**
     * Only five of the many Field values in the Places SDK exist in this stub.
     */
    public enum Field { ID, NAME, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS }

    private final String name;
    private final LatLng latLng;
    private final AddressComponents addressComponents;

    public Place(String name, LatLng latLng, AddressComponents addressComponents) {
        this.name = name;
        this.latLng = latLng;
        this.addressComponents = addressComponents;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    @Override
    public String toString() {
        return "Place{name=" + name + ", latLng=" + latLng + "}";
    }
}
