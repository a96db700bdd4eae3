/*
 * Exercises root's service calls under Robolectric: in-app purchases through the replaceable
 * IabHelper.store, Facebook sign-in results, and OTP checks against a local ApiServer. It also
 * covers speech recognition through the shadow recognizer, text sharing, and saving a screenshot
 * into PhoneMediaStore. Each test triggers a call on root, runs the main looper, then reads what
 * CppSide recorded for the game or which activity root started. IabHelper.store is static, so
 * after every test it is reset to a store that returns no purchase.
 */
package poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;

import com.facebook.AccessToken;
import com.ss.poker.InAppManager;
import com.ss.poker.MySharedPreference;
import com.ss.poker.root;
import com.ss.poker.util.IabHelper;
import com.ss.poker.util.Purchase;

import host.ApiServer;
import host.CppSide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** Purchases, Facebook sign-in, the OTP check, voice input, sharing and saving a screenshot. */
public class ServicesTest extends RunsRoot {

    @After
    public void unpaid() {
        // Without this reset, a test that installs a paying store would leak it into the next
        // test.
        IabHelper.store = (sku, developerPayload) -> null;
    }

    @Test
    public void buyingIsRefusedUnpaid() {
        // With the default store answering null, no order reaches the game and nothing is stored.
        // The item id 3 is still remembered.
        root.buyItem(3);
        idle();
        assertTrue(CppSide.maps("in-app-purchase").isEmpty());
        assertTrue(MySharedPreference.getOrderIds().isEmpty());
        assertEquals(3, MySharedPreference.getCurrentItemId());

        root.buyItem(12);
        idle();
        assertEquals("an item past the list does nothing", 3, MySharedPreference.getCurrentItemId());
    }

    @Test
    public void aPaidPurchaseReachesTheGameAndIsConsumed() {
        // The store now returns a purchase for the requested sku, carrying the developer payload
        // through.
        IabHelper.store = (sku, developerPayload) -> new Purchase(sku, "gpa.1234", developerPayload, "token-1");
        root.buyItem(3);
        Map<String, String> order = gameGot("in-app-purchase");
        // Item 3 maps to the package3 chip bundle sku.
        assertEquals("pokerdate.chipsbundle.package3", order.get("sku"));
        assertEquals("gpa.1234", order.get("orderId"));
        assertEquals("token-1", order.get("token"));
        // Stored order ids are upper-cased: gpa.1234 becomes GPA.1234.
        assertEquals(Arrays.asList("GPA.1234"), MySharedPreference.getOrderIds());
        assertTrue("consumed and dropped", MySharedPreference.getConsumedItems().isEmpty());
        // An alert dialog is left showing once the purchase completes.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void storedListsAndTheInventoryPass() {
        ArrayList<String> skus = new ArrayList<>(Arrays.asList("pokerdate.coin.package1", "pokerdate.coin.package2"));
        // The consumed list round-trips unchanged.
        MySharedPreference.updateConsumedItems(skus);
        assertEquals(skus, MySharedPreference.getConsumedItems());
        MySharedPreference.updateOrderIds("gpa.1");
        MySharedPreference.updateOrderIds("gpa.2");
        assertEquals(Arrays.asList("GPA.1", "GPA.2"), MySharedPreference.getOrderIds());
        // Stored order ids are joined with + into one string.
        assertEquals("GPA.1+GPA.2", MySharedPreference.getOrderIdsAsString());

        // initInApp checks the stored consumed skus against the store's inventory.
        InAppManager.initInApp(app);
        assertTrue("skus the store no longer holds are dropped", MySharedPreference.getConsumedItems().isEmpty());
    }

    @Test
    public void facebookSignInCancelAndSignOut() {
        root.facebookSignIn();
        idle();
        // The sign-in result is delivered directly, with the user id as an intent extra.
        shadowOf(app).callOnActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb-4711"));
        idle();
        assertEquals("fb-4711", gameGot("facebook-login").get("userId"));
        // A successful sign-in sets the current access token; sign-out clears it.
        assertNotNull(AccessToken.getCurrentAccessToken());

        root.facebookSignOut();
        idle();
        assertNull(AccessToken.getCurrentAccessToken());

        root.facebookSignIn();
        idle();
        // A cancelled result becomes the game's second facebook-login map, with failed as both
        // userId and token.
        shadowOf(app).callOnActivityResult(64206, Activity.RESULT_CANCELED, null);
        idle();
        Map<String, String> cancelled = CppSide.maps("facebook-login").get(1);
        assertEquals("failed", cancelled.get("userId"));
        assertEquals("failed", cancelled.get("token"));

        root.facebookSignIn();
        idle();
        // An OK result without a user id ends in an error that arrives asynchronously. Hence the
        // wait until a third map is recorded.
        shadowOf(app).callOnActivityResult(64206, Activity.RESULT_OK, new Intent());
        await("the sign-in error", () -> CppSide.maps("facebook-login").size() == 3);
        assertEquals("failed", CppSide.maps("facebook-login").get(2).get("userId"));
    }

    @Test
    public void otpIsCheckedByTheApi() throws IOException {
        // The server runs on the port in root's base URL and is closed by try-with-resources.
        try (ApiServer api = new ApiServer(ApiServer.portOf(root.getBaseURL()))) {
            api.setOtp("alice", "4321");
            // Setting loginToken through the game's setPref call makes the OTP check run for
            // alice.
            root.callFromC(map("funcName", "setPref", "key", "loginToken", "value", "alice"));
            root.verifyOtp("4321");
            // The correct code gives status 1. The wrong code below gives status 0 as the second
            // answer.
            assertEquals("1", gameGot("otp-verify").get("status"));
            root.verifyOtp("1111");
            await("the second answer", () -> CppSide.maps("otp-verify").size() == 2);
            assertEquals("0", CppSide.maps("otp-verify").get(1).get("status"));
        }
    }

    private static ShadowSpeechRecognizer recognizer() {
        // Returns the most recently created recognizer, so once a new screen is created this
        // refers to that screen's recognizer.
        SpeechRecognizer latest = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        return shadowOf(latest);
    }

    @Test
    public void voiceInputWithPermission() {
        // With the permission already granted, voice input starts listening without asking.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        root.startVoiceInput();
        idle();
        assertNotNull("listening", recognizer().getLastRecognizerIntent());

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("raise", "praise")));
        recognizer().triggerOnResults(results);
        // Only the first recognition candidate, raise, is passed on.
        assertEquals("raise", gameGot("voice-result").get("text"));

        // The two errors together add just one voice-result, NO_INPUT, bringing the count to two.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        recognizer().triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        idle();
        assertEquals(2, CppSide.maps("voice-result").size());
        assertEquals("NO_INPUT", gameGot("voice-result").get("text"));

        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Creating and tearing down a second root destroys the recognizer the first screen made.
        Robolectric.buildActivity(root.class).setup().pause().stop().destroy();
        assertTrue("a new screen releases the old recognizer", shadowOf(first).isDestroyed());
    }

    @Test
    public void voiceInputAsksForThePermissionFirst() {
        root.startVoiceInput();
        idle();
        // Without the permission, code 120 is requested and no listening starts.
        assertEquals(120, shadowOf(app).getLastRequestedPermission().requestCode);
        assertNull(recognizer().getLastRecognizerIntent());

        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Granting in the shadow first lets the callback's permission check pass. Listening starts
        // without any idle step.
        app.onRequestPermissionsResult(120, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void shareText() {
        // The poker date title starts an ACTION_SEND with the message as text.
        assertTrue(root.shareImage("/data/shot.png", "poker date", "Play with me"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));

        // The table title returns true but starts no activity. An empty title returns false.
        assertTrue(root.shareImage("/data/shot.png", "table", "Play with me"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(root.shareImage("/data/shot.png", "", "Play with me"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveToTheGalleryAfterStoragePermission() throws IOException {
        File shot = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers PhoneMediaStore under the media store authority, so the app's inserts land in
        // its files.
        PhoneMediaStore media = Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        // Without storage permission the save returns false and asks for it with code 124.
        assertFalse(root.saveImageToGallery(shot.getPath(), "shot", "shareByEmail"));
        assertEquals(124, shadowOf(app).getLastRequestedPermission().requestCode);

        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.onRequestPermissionsResult(124, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", email.getType());
        assertNotNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
        // The app wrote the picture into the first file the provider handed out.
        assertTrue("the picture is stored", media.pictures.get(0).length() > 0);

        // A full provider returns null from insert.
        media.full = true;
        // Clearing the earlier started activities makes the null check below refer only to this
        // second save.
        shadowOf(app).clearNextStartedActivities();
        assertFalse("nothing stored, nothing shared", root.saveImageToGallery(shot.getPath(), "shot", "shareByEmail"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
