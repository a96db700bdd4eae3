package com.ss.poker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.FileNotFoundException;

/**
 * Keeps the file name and path in static fields, so a later call such as addImageToGallery can
 * reuse the values given to shareImage or initStorageWritePermission.
 */
public class CaptureScreen {

    Activity mActivity;
    public static String file_name = "";
    public static String file_path = "";

    CaptureScreen(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Share Image
     * @param filePath file path
     * @param fileName file name
     * @param shareText text to share
     * @return share is success or not
     */
    public boolean shareImage(String filePath, String fileName, String shareText) {
        // The values are stored before the empty check, so an empty argument also clears what
        // addImageToGallery sees.
        file_name = fileName;
        file_path = filePath;

        if (!file_name.equalsIgnoreCase("") && !file_path.equalsIgnoreCase("")) {
            // Only the name "poker date", in any case, opens the text share; other non-empty names
            // still return true without sharing.
            if (fileName.equalsIgnoreCase("poker date")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TITLE, "Poker Date");
                share.putExtra(Intent.EXTRA_TEXT, shareText);

                mActivity.startActivity(share);
            }
            return true;
        }

        return false;
    }

    /**
     * Check the storage write permission and request it if missing
     * @param filePath file path
     * @param fileName file name
     * @return permission granted or not
     */
    public boolean initStorageWritePermission(String filePath, String fileName) {
        file_name = fileName;
        file_path = filePath;

        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Returns false at once; the grant arrives later through the activity's permission
            // callback with request code 124.
            mActivity.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
            return false;
        } else {

            return true;
        }
    }

    /**
     * Save file into the gallery
     * @param type share type
     * @return saved or not
     */
    public boolean addImageToGallery(String type) {
        System.out.println("DEBUGG::SAVE IMAGE INTO gallery::");
        try {
            // Relies on the name and path left by an earlier call; if either is empty nothing is
            // inserted.
            if (!file_name.equalsIgnoreCase("") && !file_path.equalsIgnoreCase("")) {
                // Save a file: path, name, description
                String url = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file_path, "", null);
                // A failed insert gives no location; nothing was saved and there is nothing to share.
                if (url == null) {
                    return false;
                }
                // Only "shareByEmail" opens the chooser; other types just insert the image.
                if (type.equalsIgnoreCase("shareByEmail")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                    intent.putExtra(Intent.EXTRA_TITLE, "Poker Date");
                    intent.putExtra(Intent.EXTRA_TEXT, "Hi! Install Poker Date - you won't regret it! See you ;) http://cardgame.example/referral/");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                    intent.setType("image/*");
                    mActivity.startActivity(Intent.createChooser(intent, "Share Image!"));

                }
                return true;

            }

        } catch (FileNotFoundException e) {
            System.out.println("DEBUGG::SAVE IMAGE INTO gallery::ERROR");
            e.printStackTrace();
        }
        return false;
    }
}
