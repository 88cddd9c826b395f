/*
 * Lets an activity set up a Google Analytics tracker, expose it with its id, and report screen
 * views.
 */
package com.callarix.commons;

import com.google.analytics.tracking.android.Tracker;

public interface HasTrackGoogleAnalitcs {
    void initGA();
    void track(String screen);
    Tracker getTracker();
    String getTrackId();
}
