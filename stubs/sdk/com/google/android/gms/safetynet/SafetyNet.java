// Stand-in for Play services' SafetyNet: reCAPTCHA runs inside the Google Play services app, which
// no machine here has. Only what RegisterUser calls.
package com.google.android.gms.safetynet;

import android.app.Activity;

public class SafetyNet {
    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
