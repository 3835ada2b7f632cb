// Stand-in for the Sina Weibo SDK's WbSdk: only the members this app calls.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    /** Nothing to set up: the stand-in's SsoHandler answers by itself. */
    public static void install(Context context, AuthInfo authInfo) {
    }
}
