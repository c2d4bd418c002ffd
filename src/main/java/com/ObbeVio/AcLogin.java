package com.ObbeVio;

import android.app.Activity;

/**
 * The sign-in screen. AcChangPassword opens it with the extra "isFromLogout" after a password
 * change; signing in itself is not part of this app's code here.
 */
public class AcLogin extends Activity {
}
