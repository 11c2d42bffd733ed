// Stand-in for Play Core's update types.
package com.google.android.play.core.install.model;

public interface AppUpdateType {
    /**
     * Play Core also defines FLEXIBLE (0), which is absent here.
     */
    int IMMEDIATE = 1;
}
