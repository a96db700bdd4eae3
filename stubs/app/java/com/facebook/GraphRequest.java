/*
 * Stand-in for the Facebook SDK (a sign-in service is not rebuilt here). There is no Graph API to
 * call: a DELETE of the token's permissions revokes the token here, and the callback gets its
 * answer on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (httpMethod == HttpMethod.DELETE && graphPath.startsWith("/me/permissions")
                    && AccessToken.getCurrentAccessToken() == accessToken) {
                AccessToken.setCurrentAccessToken(null);
            }
            if (callback != null) {
                callback.onCompleted(new GraphResponse());
            }
        });
    }
}
