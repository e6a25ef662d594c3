// Stand-in for the one-key number login SDK's web page activity (not served by any registry reached here).
// The app only checks activities against this class.
package com.mobile.auth.gatewayauth.activity;

import android.app.Activity;

public class AuthWebVeiwActivity extends Activity {
}
