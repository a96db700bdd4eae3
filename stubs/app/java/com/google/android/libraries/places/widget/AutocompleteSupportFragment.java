/*
 * Stand-in for Google Places' AutocompleteSupportFragment (the served Places needs Google's
 * servers). Its view is a text box; the typed text, when entered, is looked up with Android's
 * Geocoder and the first address found becomes the selected place, named by its feature name.
 * Nothing found is an error with status 9011 (no results).
 */
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteSupportFragment extends Fragment {

    private static final int ZERO_RESULTS = 9011;

    private EditText searchBox;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchBox = new EditText(inflater.getContext());
        searchBox.setSingleLine(true);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        return searchBox;
    }

    /** A place found here always has its name, point and address parts. */
    public void setPlaceFields(List<Place.Field> fields) {
    }

    /** The Geocoder finds addresses, as GEOCODE asks. */
    public void setTypeFilter(TypeFilter filter) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        searchBox.setText(text);
    }

    private void search(String text) {
        List<Address> found = null;
        try {
            found = new Geocoder(requireContext(), Locale.getDefault()).getFromLocationName(text, 1);
        } catch (IOException e) {
            // as nothing found
        }
        if (found == null || found.isEmpty()) {
            listener.onError(new Status(ZERO_RESULTS));
            return;
        }
        Address address = found.get(0);
        String name = address.getFeatureName() != null ? address.getFeatureName() : text;
        List<AddressComponent> components = new ArrayList<>();
        for (String part : new String[]{name, address.getLocality(), address.getAdminArea(), address.getCountryName()}) {
            if (part != null) {
                components.add(new AddressComponent(part));
            }
        }
        listener.onPlaceSelected(new Place(name, new LatLng(address.getLatitude(), address.getLongitude()), new AddressComponents(components)));
    }
}
