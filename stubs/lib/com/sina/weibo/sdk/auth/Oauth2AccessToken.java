// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: only the members this app calls.
package com.sina.weibo.sdk.auth;

/** The signed-in user's token; here it carries only the user's uid. */
public class Oauth2AccessToken {

    private final String uid;

    public Oauth2AccessToken(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSessionValid() {
        // Tests only the uid, while the Weibo SDK's isSessionValid tests the access token and its
        // expiry time.
        return uid != null && !uid.isEmpty();
    }
}
