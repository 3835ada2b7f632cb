// Stand-in for the MeetOne SDK's Authorize: only the members this app calls.
package com.meetone.meetlib.been;

public class Authorize {

    public String description;
}
