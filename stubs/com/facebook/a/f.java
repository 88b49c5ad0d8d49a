/*
 * Stand-in for the Facebook SDK's session (f in the SDK build the old main screen was written
 * against). Facebook sign-in is a service that is not rebuilt here: no one is ever signed in, so
 * the session is never valid. Only the members that ChineseDestinyLots calls.
 */
package com.facebook.a;

import android.content.Context;

public class f {
    public f(String appId) {
    }

    /** Sets the access token: there is no sign-in here to use it with. */
    public void a(String accessToken) {
    }

    /** Sets the access token's expiry: there is no sign-in here to use it with. */
    public void a(long accessExpires) {
    }

    /** Whether the session is valid: never, as no one is signed in. */
    public boolean b() {
        return false;
    }

    /** Extends the access token if needed: there is none to extend. */
    public boolean b(Context context, Object listener) {
        return false;
    }
}
