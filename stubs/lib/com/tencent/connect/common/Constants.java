// Stand-in for the Tencent QQ SDK's Constants: only the members this app calls.
package com.tencent.connect.common;

/** Request codes of the QQ sign-in screens (two distinct values of this stand-in's own). */
public class Constants {

    public static final int REQUEST_LOGIN = 9101;

    public static final int REQUEST_APPBAR = 9102;
}
