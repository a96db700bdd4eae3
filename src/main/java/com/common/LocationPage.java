/*
 * Lets the user pick a place on a map and hands it back to the calling activity as result extras.
 * The map loads asynchronously. When it is ready, it centers on the device position from
 * GpsTracker, but only if location permission and GPS are both available. Every map tap and every
 * autocomplete selection goes through getAddressFromLatLong. That method reverse-geocodes the
 * point, swaps in a single marker drawn by createCustomMarker, and installs a marker click handler
 * that fills the result and finishes. The map and autocompleteFragment fields are shared between
 * the setup callbacks and that method, and map is set only inside onMapReady.
 */
package com.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.ss.poker.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements LocationListener, but its callbacks only log or do nothing; the device position is
 * read from GpsTracker instead.
 */
public class LocationPage extends FragmentActivity implements LocationListener {

    /**
     * Null until onMapReady assigns it; getAddressFromLatLong draws on it.
     */
    GoogleMap map;
    ArrayList<LatLng> polyline_points;
    /**
     * Created lazily by onCreate or isDeviceGpsEnabled, whichever runs first.
     */
    GpsTracker gpsTracker;
    /**
     * Filled once when the map becomes ready; getAddressFromLatLong uses local strings of its own
     * and does not read these.
     */
    double latitude;
    double longitude;
    /**
     * Kept as a field so getAddressFromLatLong can write the chosen label back into the search
     * box.
     */
    AutocompleteSupportFragment autocompleteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_page);
        if(gpsTracker == null) gpsTracker = new GpsTracker(LocationPage.this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        
        
        autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Address components are requested because onPlaceSelected uses the first component's
        // short name as the marker label.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG,Place.Field.ADDRESS,Place.Field.ADDRESS_COMPONENTS));
        // The GEOCODE filter limits suggestions to geographic results rather than businesses.
        autocompleteFragment.setTypeFilter(TypeFilter.GEOCODE);
        
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener(){

                @Override
                public void onPlaceSelected (Place place) {
                    Log.i("Poker", "Place: ............+++." + place);
                    Log.i("Poker", "Place: ............." + place.getName() + ", " + (!place.getAddressComponents().asList().isEmpty()? place.getAddressComponents().asList().get(0).getShortName() : null));
                    // Passes the first component's short name as the label override, or null when
                    // the place has no components, so the label then falls back to geocoder
                    // fields.
                    getAddressFromLatLong(place.getLatLng(), !place.getAddressComponents().asList().isEmpty()? place.getAddressComponents().asList().get(0).getShortName() : null);
                }

                @Override
                public void onError (Status status) {
                    Log.i("Poker", "An error occurred: on location map " + status);
                }
                });

        polyline_points = new ArrayList<>();

        // The map arrives later through this callback, so anything that needs map must run here or
        // afterwards.
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.e("tag","On map ready");
                map = googleMap;

                // The my-location layer and the jump to the device run only when the check returns
                // 1. Otherwise the map keeps its default camera, but taps still work.
                if(isDeviceLocationPermissionExist() == 1) {

                    map.setMyLocationEnabled(true);
                    map.setMapType(3);
                    map.setBuildingsEnabled(false);

                    map.getUiSettings().setZoomControlsEnabled(true);
                    Location deviceLocation = gpsTracker.getLocation();

                    latitude = deviceLocation.getLatitude();
                    longitude = deviceLocation.getLongitude();
                    Log.d("Location Page", "" +
                            "Current Latitude: " + latitude +" Current Longitude: "+ longitude);

                    LatLng deviceLatLng = new LatLng(latitude, longitude);

                    // moveCamera jumps with no animation; later selections use animateCamera
                    // instead.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(deviceLatLng, 10));
                }
                
                // Set whether or not location is available, so the user can always pick by
                // tapping. A tapped point has no place name, so the label comes from the geocoder
                // fields.
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
                        @Override
                        public void onMapClick(LatLng point){
                            
                            Log.e("Poker", "Location: " + point.latitude + "," + point.longitude);
                            getAddressFromLatLong(point,null);
                        }
                    });
                
            }
            
            private String getDirectionsUrl(LatLng origin, LatLng dest) {
                Log.d("Locaiton","Get Direction funciton called");
                String str_origin = "origin="+origin.latitude+","+origin.longitude;
                String str_dest = "destination="+dest.latitude+","+dest.longitude;

                String sensor = "sensor=false";
                String parameters = str_origin+"&"+str_dest+"&"+sensor;

                return "https://maps.googleapis.com/maps/api/directions/json?"+parameters;
            }
        });

    }


    public void onBackPressed() {
        super.onBackPressed();
        // Marks the result as cancelled; a confirmed pick sets RESULT_OK from the marker click
        // handler instead.
        this.setResult(RESULT_CANCELED);
    }
    
    /**
     * True when GpsTracker reports it can get a location; creates the tracker first if onCreate
     * has not.
     */
    public boolean isDeviceGpsEnabled() {
        boolean isGpsEnabled = false;
        if(gpsTracker == null) gpsTracker = new GpsTracker(LocationPage.this);

        // getting GPS status
        if (gpsTracker.canGetLocation()) {
            isGpsEnabled = true;
        }

        return isGpsEnabled;

    }

    /**
     * Returns 1 or 0 rather than a boolean. Below API 23 it is always 1, since permissions are
     * granted at install time there. From 23 on it returns 0 if coarse or fine permission is
     * missing, or, with both granted, if GPS cannot give a location. The GPS check runs only after
     * both permission checks pass.
     */
    public int isDeviceLocationPermissionExist() {
        int status = 1;
        if (Build.VERSION.SDK_INT >= 23) {
            int permCoarseLoc = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int permFineLoc = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (permCoarseLoc != PackageManager.PERMISSION_GRANTED ||
                    permFineLoc != PackageManager.PERMISSION_GRANTED || !this.isDeviceGpsEnabled()) {
                status = 0;
            }
        }

        return status;
    }

    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
        return true;
    }


    private void show_alert_msg(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only logs; location updates never move the camera or the marker.
        Log.e("tag","from onLocationChanged()");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    
    /**
     * Reverse-geocodes one point and shows it as the single selectable marker. A non-null
     * plcaeName overrides the label taken from the address. A null point does nothing. An
     * IOException from the geocoder is only logged and leaves the map as it was, because clearing
     * happens after the lookup.
     */
    void getAddressFromLatLong(LatLng currentLocation, String plcaeName){
        
            Log.d("xcxc","get tha value ooooo location in attributes" + currentLocation);
            
            if(currentLocation!=null){
                Geocoder geoCoder = new Geocoder(LocationPage.this, Locale.getDefault());
                 List<Address> addresses = null;
                 try {
                      // getFromLocation is synchronous and asks for one result, so this method
                      // returns only after the lookup finishes.
                      addresses = geoCoder.getFromLocation(
                           currentLocation.latitude,
                           currentLocation.longitude,
                           1);
                     
                           Log.d("xcxc","get tha value ooooo location in attributes address "+addresses);
                     // With no result, nothing on the map or in the search box changes.
                     if (addresses.size() > 0) {
                         String country = addresses.get(0).getCountryName();
                         String state = addresses.get(0).getAdminArea();
                         String city = addresses.get(0).getSubAdminArea();
                         String town = addresses.get(0).getLocality();
                         String countryCode = addresses.get(0).getCountryCode();
                         // Label priority is the given place name, then sub-admin area, admin
                         // area, locality, else UNKNOWN. For example, with no place name, a null
                         // sub-admin area and admin area Ontario, the label is Ontario even if a
                         // locality exists.
                         String label = plcaeName != null? plcaeName : city !=null? city :state != null? state : town !=null? town :"UNKNOWN";
                         System.out.println("Location value.......::"+label);
                         
                         final String finalCity = label;
                         
                         // Coordinates go back to the caller as strings made by plain double
                         // concatenation, so 43.65 becomes "43.65".
                         String longitude = currentLocation.longitude + "";
                         String latitude = currentLocation.latitude + "";
                         String finalState = state != null? state : "UNKNOWN";
                         
                         // Subtitle is the admin area only when both sub-admin and admin areas
                         // exist; otherwise it is the country, which may itself be null.
                         final String subtitle = city !=null && state != null? state : country;
                         final String finalLongitude = longitude;
                         final String finalLatitude =latitude;
                         
                         // Clearing first keeps exactly one marker, so any marker click refers to
                         // the latest selection.
                         map.clear();
                            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this,label,subtitle))).title(label)
                            .position(currentLocation));
                                
                        // Shows the same label in the search box so it matches the marker.
                        autocompleteFragment.setText(label);
                                
                        // Keeps the current zoom but never goes below 3: at zoom 2 the camera
                        // moves to 3, at 12 it stays 12.
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(currentLocation)
                        .zoom(map.getCameraPosition().zoom < 3? 3 :map.getCameraPosition().zoom).build();
                        
                        
                        // Replaces any earlier handler, so the extras always carry the values
                        // captured by this call. Returning true consumes the click, so the map's
                        // default info window and centering do not happen.
                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                
                                Intent intent_location = new Intent();
                                // The city extra holds the label, which may be the place name or
                                // UNKNOWN rather than a geocoded city.
                                intent_location.putExtra("city", finalCity );
                                intent_location.putExtra("country", country);
                                intent_location.putExtra("countryCode", countryCode);
                                intent_location.putExtra("longitude", finalLongitude);
                                intent_location.putExtra("latitude", finalLatitude);
                                // State falls back to UNKNOWN, while country and countryCode are
                                // passed as the geocoder gave them, possibly null.
                                intent_location.putExtra("state", finalState);
                                // The result is set before finish so it is delivered to the caller
                                // along with the close.
                                setResult(RESULT_OK, intent_location);
                                finish();
                                return true;
                            }
                        });
                            
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                     }
                 } catch (IOException e) {
                                Log.d("xcxc","get tha value ooooo9999 location in attributes address ");
                     e.printStackTrace();
                 }
            }      
    }
              
    
    /**
     * Draws the marker layout into a bitmap, with the name and subtitle in its two text views.
     * context must be an Activity, because it is cast to reach the window's display metrics.
     */
    public static Bitmap createCustomMarker(Context context, String _name, String _address) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View marker = inflater.inflate(R.layout.map_marker, null);
        

        TextView txt_city = (TextView) marker.findViewById(R.id.Marker_lblCity);
        TextView txt_country = (TextView) marker.findViewById(R.id.Marker_lblCountry);

        txt_city.setText(_name);
        txt_country.setText(_address);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Screen size is passed to measure and layout, but the bitmap below takes the view's
        // measured size, not the screen size.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();

        // ARGB_8888 keeps an alpha channel, so unpainted areas of the marker stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);

        return bitmap;
    }

}
