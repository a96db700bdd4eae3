/*
 * Stand-in for the Facebook SDK (a sign-in service is not rebuilt here): hands an activity result
 * to the callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    void registerCallback(int requestCode, Callback callback);

    class Factory {
        public static CallbackManager create() {
            final java.util.Map<Integer, Callback> callbacks = new java.util.HashMap<>();
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = callbacks.get(requestCode);
                    return callback != null && callback.onActivityResult(resultCode, data);
                }

                @Override
                public void registerCallback(int requestCode, Callback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
