/*
 * Runs a Facebook sign-in through the SDK LoginManager and hands the outcome to
 * root.notifyFaceBookLoginCallback. init stores the Activity and onCreate builds the managers, so
 * both must run before signIn, signOut or onActivityResult, which otherwise dereference null
 * fields. The SDK delivers the result only after the host forwards its activity result through
 * onActivityResult.
 */
package com.ss.poker;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.common.CommonTools;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Class for doing FB login
 */
public class FacebookLogin {

    private static final String TAG = "FacebookLogin";

    private LoginManager loginManager;
    private CallbackManager callbackManager;

    public static final int RC_SIGN_IN = 64206;

    /**
     * Static, so every instance shares the Activity from the most recent init call.
     */
    private static Activity loginActivity;

    public void init(Activity activity) {
        CommonTools.log(TAG, "init");
        loginActivity = activity;
    }

    protected void onCreate() {

        CommonTools.log(TAG, "onCreate");
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
    }


    public void signIn() {
        CommonTools.log(TAG, "logIn");
        loginFB();
    }

    public void signOut() {
        CommonTools.log(TAG, "logOut");
        loginManager.logOut();
    }

    /**
     * Starts login with an empty permission list, then registers the callback that receives the
     * result relayed by onActivityResult.
     */
    private void loginFB() {

        ArrayList<String> permission = new ArrayList<String>();
        loginManager.logIn(loginActivity, permission);

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {

                CommonTools.log(TAG, "onCompleted: fgdgdgdgdgfdgfdgdfgd");
                CommonTools.log(TAG, "登入成功 Facebook getToken: " + loginResult.getAccessToken().getUserId());
                String idToken = loginResult.getAccessToken().getUserId();

                // The user id is Base64-encoded URL-safe without padding or line breaks and
                // suffixed with "#fb_id"; id "123" gives "MTIz#fb_id". The callback below receives
                // the raw id.
                final String encodedStr = Base64.encodeToString(idToken.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                System.out.println("encodedStr = " + encodedStr);
                final String finalStr = encodedStr + "#" + "fb_id";
                CommonTools.log(TAG, "run:asdas ff df f sd f sdfds s " + finalStr);
                // Success is posted to the UI thread with an empty second argument, and only for a
                // non-empty id.
                loginActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (idToken != null && idToken != "" && !idToken.isEmpty()) {
                            root.notifyFaceBookLoginCallback(idToken, "");
                        }
                    }
                });

            }

            @Override
            public void onCancel() {

                // Cancellation is reported on the Cocos2d-x GL thread, which requires root.act to
                // be a Cocos2dxActivity.
                Log.v("LoginScreen", "---onCancel");
                ((Cocos2dxActivity) root.act).runOnGLThread(new Runnable() {

                    @Override
                    public void run() {

                        // Cancel reports "failed" in both arguments, and so does onError.
                        root.notifyFaceBookLoginCallback("failed", "failed");
                    }
                });
            }

            @Override
            public void onError(FacebookException exception) {
                Log.v("LoginScreen", "----onError: " + exception.getMessage());
                // Errors take the cancel path after logging the message.
                onCancel();
            }

        });
    }

    /**
     * Revokes granted permissions with an asynchronous Graph API DELETE on /me/permissions/, then
     * logs out locally once the request completes, whatever the response.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null,
                HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    /**
     * Must be called from the host Activity's onActivityResult so the CallbackManager can dispatch
     * login results to the callback registered in loginFB.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
