/*
 * Obtains a picture for the host activity, either from the camera or from a content picker, and
 * offers square cropping and down-scaling of an image URI. choseOption copies the request map into
 * fields and branches on its "type" value. The camera branch checks permission and launches a
 * capture that writes into a private temp file whose path lands in mCurrentPhotoPath. The gallery
 * branch checks the media-read permission and launches a picker. Results go back to mActivity
 * under PICK_IMAGE_REQUEST or CAPTURE_IMAGE_REQUEST. choseOption has to run first, because every
 * other instance method uses the mActivity it sets.
 */
package com.ss.poker.captureimage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.common.CommonTools;
import com.common.GlobalVariables;
import com.ss.poker.R;
import com.soundcloud.android.crop.Crop;
import com.ss.poker.root;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Build.VERSION.SDK_INT;

public class ProfileUpdateActivity implements GlobalVariables {

    String currentPhotoPath;

    public Uri filePath;

    public Bitmap bitmap;

    /**
     * Static, so its value is shared by all instances; createImageFile overwrites it with the
     * absolute path of each new capture file.
     */
    public static String mCurrentPhotoPath= "1234";

    public String BASE_URL ="http://203.0.113.10/pokerd/up/poker/apis_v2/api.php";

    public String token="";
    public String purpose="";
    public String filedUpdate="";
    public String option="";
    public String imageName;

    /**
     * These are the request codes that the activity's result callback sees: 1 for the picker and 2
     * for the camera.
     */
    public static int PICK_IMAGE_REQUEST = 1;
    public static int CAPTURE_IMAGE_REQUEST = 2;

    Activity mActivity;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    public Uri cameraImageUri;
    public float x1, y1, x2, y2;
    public String className="";
    public String requestType="";

    public String posture_id="";
    public String call_type_id="";

    Dialog dialog;
    /**
     * The cast is unchecked and each value may be null. A missing "type" throws a
     * NullPointerException at the equalsIgnoreCase call. A type other than Camera or Gallery, in
     * any letter case, only stores the fields.
     */
    public void choseOption(Object data, root mainActivity) {
        mActivity = mainActivity;
        HashMap<String,String> hmap = (HashMap<String,String>) data;
        token =hmap.get("token");

        // Clears the coordinates left from an earlier request, since this object can be reused.
        y2=y1=x2=x1 =0;


        purpose = hmap.get("purpose");
        filedUpdate = hmap.get("field_name");

        option = hmap.get("type");

        className = hmap.get("class_name");

        posture_id = hmap.get("pattern_id");

        call_type_id = hmap.get("call_type");

        if(option.equalsIgnoreCase("Camera")){
            initCameraPermission();
        }else if(option.equalsIgnoreCase("Gallery")){
            initStoragePermission();
        }
    }
    /**
     * The capture starts only if CAMERA is already granted. Otherwise the method asks for it with
     * request code 123 and returns, so the capture has to be started again once the result
     * arrives.
     */
    public void initCameraPermission() {
        CommonTools.log("df","click on camera calllll...");
        CommonTools.log("POKAR ::","[ProfileUpdateActivity] init");

        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            CommonTools.log("POKAR ::","[ProfileUpdateActivity] camera Permission Denayed ");
            mActivity.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 123);
        }else {
            CommonTools.log("POKAR ::","[ProfileUpdateActivity] camera Permission Granted ");
            initCameraIntent();
        }
    }
    /**
     * From Android 11 on, only all-files access counts. Below that, both the read and write
     * storage permissions must be granted.
     */
    private boolean checkPermission() {
        if (SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readResult = ContextCompat.checkSelfPermission(mActivity, READ_EXTERNAL_STORAGE);
            int writeResult = ContextCompat.checkSelfPermission(mActivity, WRITE_EXTERNAL_STORAGE);
            return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
        }
    }
    public void initStoragePermission (){
        // Pictures are read with READ_MEDIA_IMAGES from Android 13 on, READ_EXTERNAL_STORAGE before.
        String storage = SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : READ_EXTERNAL_STORAGE;

        // A missing permission is requested with code 122. In that case nothing opens until the
        // flow is started again.
        if (ContextCompat.checkSelfPermission(mActivity,
                storage) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            mActivity.requestPermissions(new String[]{storage}, 122);
        }else {
            initGalleryIntent();
        }

    }
    /**
     * Posts to the UI thread, so it may be called from any thread. If no camera app resolves the
     * intent, it only logs. If the temp file cannot be created, photoFile stays null and nothing
     * is launched. An ActivityNotFoundException is swallowed.
     */
    private void dispatchTakePictureIntent() {
        mActivity.runOnUiThread(new Runnable() {
            @SuppressLint("QueryPermissionsNeeded")
            @Override
            public void run() {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try{
                    if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                        CommonTools.log("POKAR::","[dispatchTakePictureIntent] Run Thread takePictureIntent is not Null");
                        File photoFile = null;
                        try {
                            CommonTools.log("POKAR::","[dispatchTakePictureIntent try]");
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            CommonTools.log("POKAR::","[dispatchTakePictureIntent catch] "+ ex.toString());
                        }
                        CommonTools.log("POKAR::","[dispatchTakePictureIntent catch] 002");
                        if (photoFile != null) {
                            CommonTools.log("POKAR::","[dispatchTakePictureIntent catch] photoFileFound");
                            // The authority is the package name plus ".provider", which must match
                            // a FileProvider declared in the manifest, otherwise getUriForFile
                            // throws. A content URI is used because a plain file URI cannot be
                            // handed to another app on recent Android versions.
                            Uri photoURI = FileProvider.getUriForFile(mActivity,mActivity.getApplicationContext().getPackageName()+".provider",photoFile);
                            // With EXTRA_OUTPUT set, the camera writes the full-size image to that
                            // file instead of returning a small thumbnail in the result.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            mActivity.startActivityForResult(takePictureIntent, CAPTURE_IMAGE_REQUEST);
                        }
                    }else{
                        CommonTools.log("POKAR::","[dispatchTakePictureIntent] Run Thread takePictureIntent Can't be NULL");
                    }
                }catch (ActivityNotFoundException e){

                }
            }
        });
    }

    public void initCameraIntent() {

        // Versions above S go through dispatchTakePictureIntent, which also catches
        // ActivityNotFoundException. Older versions run the same steps inline without that catch.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.S) {
            dispatchTakePictureIntent();
        }else {
            CommonTools.log("POKAR::", "[InitCameraIntent] Try To run on Thread");
            mActivity.runOnUiThread(new Runnable() {
                @SuppressLint("QueryPermissionsNeeded")
                @Override
                public void run() {

                    CommonTools.log("POKAR::", "[InitCameraIntent] Run Thread Successfull");
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    CommonTools.log("POKAR::", "[InitCameraIntent] Run Thread takePictureIntent");
                    if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                        CommonTools.log("POKAR::", "[InitCameraIntent] Run Thread takePictureIntent is not Null");
                        File photoFile = null;
                        try {
                            CommonTools.log("POKAR::", "[InitCameraIntent try]");
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            CommonTools.log("POKAR::", "[InitCameraIntent catch] " + ex.toString());
                        }
                        CommonTools.log("POKAR::", "[InitCameraIntent catch] 002");
                        if (photoFile != null) {
                            CommonTools.log("POKAR::", "[InitCameraIntent catch] photoFileFound");
                            Uri photoURI = FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".provider", photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            mActivity.startActivityForResult(takePictureIntent, CAPTURE_IMAGE_REQUEST);
                        }
                    } else {
                        CommonTools.log("POKAR::", "[InitCameraIntent] Run Thread takePictureIntent Can't be NULL");
                    }
                }
            });

        }
    }
    /**
     * The name is "JPEG_", then the local time as yyyyMMdd_HHmmss, then "_". createTempFile adds
     * random digits and ".jpg", so two captures in the same second still get distinct files. The
     * file sits in app-internal storage, so writing it needs no storage permission.
     */
    private File createImageFile() throws IOException
    {
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mActivity.getFilesDir();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Storing the path here is the only record of where the capture will land, so the result
        // handler has to read this field.
        mCurrentPhotoPath = image.getAbsolutePath();
        CommonTools.log("sd", "root director callllllllllllllll.. "+mCurrentPhotoPath);
        return image;
    }

    public void initGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActivity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }


    /**
     * Builds a timestamped .png path under the public Pictures folder, in a subfolder named after
     * the app. It returns null if that folder cannot be created or if type is not 1. Only the File
     * object is made; nothing is written to disk.
     */
    public File getOutputMediafile(int type){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                mActivity.getResources().getString(R.string.app_name));
        if(!mediaStorageDir.exists()){
            if(!mediaStorageDir.mkdirs()){
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // Only type 1 (image) is supported
        if(type == 1){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".png");
        }else{
            return null;
        }
        return mediaFile;
    }
    public void beginCrop(Uri source) {
        // The destination has a fixed name in the cache directory, so each crop overwrites the
        // previous result.
        Uri destination = Uri.fromFile(new File(mActivity.getCacheDir(), "cropped"));
        // The crop activity is started from mActivity, so its result goes to that activity.
        Crop.of(source, destination).asSquare().start(mActivity);
    }

    /**
     * Other result codes, including success, are left entirely to the caller.
     */
    public void handleCrop(int resultCode, Intent result) {
        // Crop reports failures with result code 404
        if (resultCode == 404) {
            Toast.makeText(mActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Decodes the image in two passes so that at most about 900,000 pixels are held, keeping the
     * aspect ratio. It returns null on an IOException.
     */
    public static Bitmap getScaledImage(Uri imageUri, Context context) {
        Bitmap result;
        try {
            InputStream input = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            // Reads only the dimensions into option; no pixel memory is allocated in this pass.
            BitmapFactory.decodeStream(input, null, option);
            if (input != null) {
                input.close();
            }

            int scaleTo = 1;
            // The factor divides the area by scaleTo squared. 1 / Math.pow is a double, so no
            // integer division truncates it to zero.
            double size = option.outWidth * option.outHeight * (1 / Math.pow(scaleTo, 2));
            // Finds the smallest whole factor whose reduced area is at most 900,000. For 3000x2000
            // (6,000,000 px), factor 2 gives 1,500,000 and factor 3 gives about 666,667, so the
            // loop stops at 3.
            while (size > 900000) {
                scaleTo++;
                size = option.outWidth * option.outHeight * (1 / Math.pow(scaleTo, 2));
            }

            // The first decode consumed the stream, so it is opened again.
            input = context.getContentResolver().openInputStream(imageUri);
            if (scaleTo > 1) {
                // Stepping back one factor keeps the sampled bitmap above the cap. The exact
                // resize below then only shrinks it. In the example, factor 2 gives 1500x1000.
                scaleTo--;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scaleTo;
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                double aspectRatio = bitmap.getWidth() / (double) bitmap.getHeight();
                // Height is sqrt(900000 / aspect) and width is height times aspect, so width times
                // height equals 900,000. For 1500x1000 the aspect is 1.5, height is 774.6 and
                // width is 1161.9, truncated to 1161x774.
                double newSide = Math.sqrt(900000 / aspectRatio);
                double newOtherSide = newSide / bitmap.getHeight() * bitmap.getWidth();
                result = Bitmap.createScaledBitmap(bitmap, (int) newOtherSide, (int) newSide, true);
                // Frees the intermediate sampled bitmap now that only the scaled copy is needed.
                bitmap.recycle();
            } else {
                // Images already at or under 900,000 pixels are decoded unchanged.
                result = BitmapFactory.decodeStream(input);
            }
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            return null;
        }
        return result;
    }


}
