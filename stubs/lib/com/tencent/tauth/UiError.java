// Stand-in for the Tencent QQ SDK's UiError: only the members this app calls.
package com.tencent.tauth;

public class UiError {
}
