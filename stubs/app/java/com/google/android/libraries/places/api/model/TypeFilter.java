/* Stand-in for Google Places (needs Google's servers): which kinds of place a search offers. */
package com.google.android.libraries.places.api.model;

public enum TypeFilter { ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS }
