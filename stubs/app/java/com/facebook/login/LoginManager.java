/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service is not rebuilt here). logIn asks
 * for nothing; the answer comes as on a phone, through the activity's onActivityResult with request
 * code 64206: RESULT_OK with the user id in the "user_id" extra gives onSuccess, RESULT_CANCELED
 * gives onCancel, anything else onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_USER_ID = "user_id";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logIn(Activity activity, Collection<String> permissions) {
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            if (resultCode == Activity.RESULT_OK && userId != null) {
                AccessToken token = new AccessToken(userId);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Sign-in failed"));
            }
            return true;
        });
    }
}
