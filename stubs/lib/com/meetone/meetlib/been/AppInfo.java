// Stand-in for the MeetOne SDK's AppInfo: only the members this app calls.
package com.meetone.meetlib.been;

public class AppInfo {

    public String name;
    public String icon;
    public String dappRedirectURL;
    public String dappCallbackScheme;
    public String description;
    public String version;
    public String uuID;
}
