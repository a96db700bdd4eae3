/*
 * Drives root's profile-picture and location-picker flows end to end under Robolectric, with the
 * test acting as the phone. It grants permissions, answers the gallery, camera and crop requests
 * with generated PNGs, and seeds the geocoder and the last known GPS fix. An ApiServer started
 * before each test, on the port from root.getBaseURL(), receives the upload. gameGot waits for
 * what the game side is sent. Picture tests check the 1:1 crop request and the scaled JPEG;
 * location tests tap the map, search by name, and check the marker title and the returned fields.
 */
package poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.common.LocationPage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.soundcloud.android.crop.Crop;
import com.ss.poker.R;
import com.ss.poker.captureimage.ProfileUpdateActivity;
import com.ss.poker.root;

import host.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Robolectric is the phone: the run sets the gallery, camera and crop results, the location and the geocoder. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneGeocoder.class)
public class PictureAndLocationTest extends RunsRoot {

    /**
     * Recreated before each test and closed after it, so every test starts with no recorded
     * requests or pictures.
     */
    private ApiServer api;

    @Before
    public void startApi() throws IOException {
        api = new ApiServer(ApiServer.portOf(root.getBaseURL()));
        // The geocoder list is static, so entries from an earlier test would otherwise still match
        // here.
        PhoneGeocoder.places.clear();
    }

    @After
    public void stopApi() {
        api.close();
    }

    /**
     * Writes a blank width-by-height PNG into the cache directory. Only its dimensions matter to
     * the flows under test.
     */
    private File picture(String name, int width, int height) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Builds the request root.choosePicture receives. type picks the source, and the remaining
     * fields are what assertUploaded expects to see forwarded to the API.
     */
    private static Map<String, String> pictureMap(String type) {
        return map("type", type, "token", "alice", "purpose", "updateProfilePicture", "field_name", "profile_pic",
                "class_name", "Accounts\\Profile", "pattern_id", "p1", "call_type", "c1");
    }

    /**
     * Grants the permission in the shadow application before delivering the callback, so a check
     * inside the callback sees it granted. idle then lets the follow-up request start.
     */
    private void grant(int requestCode, String permission) {
        shadowOf(app.getApplication()).grantPermissions(permission);
        app.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** Plays the crop screen: it writes the square part of the picture to its output and returns it. */
    private void crop(Intent cropRequest) throws IOException {
        // The app must ask for a square crop. A missing extra reads as 0 and fails here.
        assertEquals(1, cropRequest.getIntExtra("aspect_x", 0));
        assertEquals(1, cropRequest.getIntExtra("aspect_y", 0));
        Bitmap source = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(cropRequest.getData()));
        // For the 3000x2000 gallery picture and the 2000x3000 camera shot alike, side is 2000, so
        // the top-left 2000x2000 square is kept.
        int side = Math.min(source.getWidth(), source.getHeight());
        Uri output = cropRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path is written directly, so it must be a file URI.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(source, 0, 0, side, side).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the output back as the crop result; this is what leads the app to scale and
        // upload.
        shadowOf(app).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private void assertUploaded() {
        // Waiting for the profile-picture cmd ensures the upload has finished before the server's
        // records are read.
        Map<String, String> answer = gameGot("profile-picture");
        assertEquals("/pictures/alice.jpg", answer.get("image_url"));
        // The last logged request is taken as the upload, so no other API call may come after it.
        Map<String, String> sent = api.requests.get(api.requests.size() - 1);
        assertEquals("updateProfilePicture", sent.get("purpose"));
        assertEquals("profile_pic", sent.get("field_name"));
        assertEquals("Accounts\\Profile", sent.get("class_name"));
        assertEquals("p1", sent.get("pattern_id"));
        assertEquals("c1", sent.get("call_type"));
        byte[] jpeg = api.pictures.get("alice");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decodes only the header, giving the dimensions without allocating pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
        // 948 x 948 is 898,704 pixels, just under 900,000.
        assertEquals("2000x2000 cropped, then scaled to about 900000 pixels", 948, size.outWidth);
        assertEquals(948, size.outHeight);
    }

    @Test
    public void galleryPictureIsCroppedScaledAndUploaded() throws IOException {
        root.choosePicture(pictureMap("Gallery"));
        // 122 is the gallery's permission request code; the camera path below uses 123.
        assertEquals(122, shadowOf(app).getLastRequestedPermission().requestCode);
        assertEquals("the gallery asks to read pictures, not for the camera",
                Manifest.permission.READ_MEDIA_IMAGES, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
        grant(122, Manifest.permission.READ_MEDIA_IMAGES);

        ShadowActivity.IntentForResult gallery = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The chosen picture comes back as a file URI to a 3000x2000 PNG.
        shadowOf(app).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("beach.png", 3000, 2000))));

        ShadowActivity.IntentForResult cropRequest = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, cropRequest.requestCode);
        crop(cropRequest.intent);
        assertUploaded();
    }

    @Test
    public void otherTypesDoNothingAndACropErrorIsShown() {
        // The Video type requests no permission and starts no activity.
        root.choosePicture(pictureMap("Video"));
        idle();
        assertNull(shadowOf(app).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedActivity());

        root.choosePicture(pictureMap("Gallery"));
        // The crop error is delivered straight to the activity, with no gallery step. The
        // exception's message is what the toast must show.
        shadowOf(app).callOnActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent().putExtra("error", new IllegalStateException("Picture too small")));
        idle();
        assertEquals("Picture too small", ShadowToast.getTextOfLatestToast());
        // After the error, no upload reached the API.
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void cameraPictureGoesTheSameWay() throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for the capture intent, so that intent resolves on this phone.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        root.choosePicture(pictureMap("Camera"));
        assertEquals(123, shadowOf(app).getLastRequestedPermission().requestCode);
        grant(123, Manifest.permission.CAMERA);

        ShadowActivity.IntentForResult capture = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(ProfileUpdateActivity.CAPTURE_IMAGE_REQUEST, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is handed out through the app's provider authority, not as a file
        // URI.
        assertEquals("com.ss.poker.provider", output.getAuthority());
        // The app keeps the chosen photo path in the static mCurrentPhotoPath. Playing the camera,
        // the test writes a 2000x3000 shot to that path.
        File photo = new File(ProfileUpdateActivity.mCurrentPhotoPath);
        assertEquals(app.getFilesDir(), photo.getParentFile());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            BitmapFactory.decodeFile(picture("shot.png", 2000, 3000).getPath()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result carries no data; the flow goes on to the crop regardless.
        shadowOf(app).receiveResult(capture.intent, Activity.RESULT_OK, null);

        crop(shadowOf(app).getNextStartedActivityForResult().intent);
        assertUploaded();
    }

    @Test
    public void scaledImageSizes() throws IOException {
        // 3000x2000 becomes 1161x774: still 3:2, since 1161 / 774 = 1.5, and 898,614 pixels.
        Bitmap large = ProfileUpdateActivity.getScaledImage(Uri.fromFile(picture("large.png", 3000, 2000)), app);
        assertEquals(1161, large.getWidth());
        assertEquals(774, large.getHeight());
        // 900x1000 is exactly 900,000 pixels and keeps its width.
        Bitmap small = ProfileUpdateActivity.getScaledImage(Uri.fromFile(picture("small.png", 900, 1000)), app);
        assertEquals(900, small.getWidth());
        // A file that does not exist yields null rather than an exception.
        assertNull(ProfileUpdateActivity.getScaledImage(Uri.fromFile(new File(app.getCacheDir(), "missing.png")), app));
    }

    // ---- the location picker ----

    private static Address place(double latitude, double longitude, String feature, String subAdmin, String admin, String locality) {
        // Fills the fields the marker label may fall back on, and registers the address with the
        // geocoder so later lookups find it.
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setFeatureName(feature);
        address.setSubAdminArea(subAdmin);
        address.setAdminArea(admin);
        address.setLocality(locality);
        address.setCountryName("India");
        address.setCountryCode("IN");
        PhoneGeocoder.places.add(address);
        return address;
    }

    private ActivityController<LocationPage> openLocationPage() {
        // Location permissions, an enabled GPS provider and a last known fix at 26.9124, 75.7873
        // are all set before the page opens; the page centers on that fix.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.9124);
        here.setLongitude(75.7873);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        root.pickLocation();
        // peek leaves the request queued. A test can later take it with
        // getNextStartedActivityForResult and deliver the page's result to root.
        Intent page = shadowOf(app).peekNextStartedActivityForResult().intent;
        assertEquals(LocationPage.class.getName(), page.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the page is built from the
        // same intent.
        return Robolectric.buildActivity(LocationPage.class, page).setup();
    }

    private static View mapView(FragmentActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** The map the page shows, as the map fragment hands it out. */
    private static GoogleMap map(LocationPage page) {
        // The one-element array lets the callback store the map. The result is non-null only if
        // getMapAsync calls back before returning.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    /** A tap in the middle of the map, where the camera looks. */
    private static void tapMiddle(View map) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at the view's center serves as the tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
    }

    private static String searchText(FragmentActivity page) {
        // The autocomplete fragment's view is itself the EditText, and the page writes the chosen
        // label into it.
        return ((EditText) page.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView()).getText().toString();
    }

    @Test
    public void aTapPlacesALabelledMarkerAndTheMarkerReturnsThePlace() {
        place(26.9124, 75.7873, "Hawa Mahal", null, "Rajasthan", "Jaipur");
        LocationPage page = openLocationPage().get();
        // The page opens at zoom 10 on the last known fix.
        assertEquals(10, map(page).getCameraPosition().zoom, 0);
        assertEquals(26.9124, map(page).getCameraPosition().target.latitude, 1e-9);

        // The first tap, at the fix, matches the Hawa Mahal entry within the geocoder's 0.01
        // tolerance and drops one marker.
        tapMiddle(mapView(page));
        assertEquals(1, map(page).getMarkers().size());
        assertEquals("no sub-admin area: the state", "Rajasthan", map(page).getMarkers().get(0).getTitle());
        assertEquals("Rajasthan", searchText(page));

        // A second tap on the same spot accepts the place and finishes the page with RESULT_OK.
        tapMiddle(mapView(page));
        assertTrue(page.isFinishing());
        Intent picked = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Feeds the page's result back to root against the request root made, as Android would.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        Map<String, String> location = gameGot("location");
        assertEquals("ok", location.get("status"));
        // city carries the same Rajasthan label as the marker, not the locality Jaipur.
        assertEquals("Rajasthan", location.get("city"));
        assertEquals("Rajasthan", location.get("state"));
        assertEquals("India", location.get("country"));
        assertEquals("IN", location.get("countryCode"));
        // Coordinates are sent as plain decimal strings.
        assertEquals("26.9124", location.get("latitude"));
        assertEquals("75.7873", location.get("longitude"));
    }

    @Test
    public void anUnknownPointLeavesTheMapAndBackCancels() {
        LocationPage page = openLocationPage().get();
        // No geocoder entry lies near the fix, so no marker appears.
        tapMiddle(mapView(page));
        assertTrue(map(page).getMarkers().isEmpty());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The page's result on back is passed to root unchanged, and root reports status cancel to
        // the game.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("cancel", gameGot("location").get("status"));
    }

    @Test
    public void aSearchedPlaceBecomesTheMarkerWithItsOwnName() {
        place(15.2993, 74.1240, "Calangute Beach", "North Goa", "Goa", "Calangute");
        LocationPage page = openLocationPage().get();
        EditText search = (EditText) page.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        // Lower case still matches, because the geocoder compares feature names ignoring case.
        search.setText("calangute beach");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The marker takes the searched place's own feature name, not a region, and sits at its
        // coordinates.
        assertEquals("Calangute Beach", map(page).getMarkers().get(0).getTitle());
        assertEquals(15.2993, map(page).getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("Calangute Beach", searchText(page));
    }

    @Test
    public void markerLabelFallbacks() {
        // The entries are one degree apart in latitude, far beyond the 0.01 tolerance, so each
        // camera position finds only its own entry.
        place(10.0, 20.0, null, "North Goa", "Goa", "Calangute");
        place(11.0, 20.0, null, null, null, "Calangute");
        place(12.0, 20.0, null, null, null, null);
        LocationPage page = openLocationPage().get();
        // With the first location test, these labels show the order: sub-admin area, then admin
        // area, then locality, then UNKNOWN when none is set.
        String[] expected = {"North Goa", "Calangute", "UNKNOWN"};
        for (int i = 0; i < expected.length; i++) {
            // Moving the camera makes the middle tap land on the i-th entry's point.
            map(page).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                    new com.google.android.gms.maps.model.LatLng(10.0 + i, 20.0), 10));
            tapMiddle(mapView(page));
            assertEquals(expected[i], map(page).getMarkers().get(0).getTitle());
        }
    }
}
