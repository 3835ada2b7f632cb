// Stand-in for the Sina Weibo SDK's SsoHandler: only the members this app calls.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Signs nobody in by itself. A test hands it the next result with {@link #setNextOpenId(String)};
 * the next {@link #authorize} then answers its listener's onSuccess with an Oauth2AccessToken
 * whose uid is that id, once. With no id handed in, authorize answers cancel.
 */
public class SsoHandler {

    private static volatile String nextOpenId;

    /** For tests: the uid that the next authorize succeeds with. */
    public static void setNextOpenId(String openId) {
        nextOpenId = openId;
    }

    public SsoHandler(Activity activity) {
    }

    /**
     * The listener is called before authorize returns, unlike the Weibo SDK, which opens a sign-in
     * screen and reports later through authorizeCallBack.
     */
    public void authorize(WbAuthListener listener) {
        String openId = nextOpenId;
        nextOpenId = null;
        if (openId == null) {
            listener.cancel();
            return;
        }
        listener.onSuccess(new Oauth2AccessToken(openId));
    }

    /** No result comes back through activity results here; authorize answers directly. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
