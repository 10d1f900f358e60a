// Stand-in for the platform SDK's friend list (the SDK cannot be had): friends who play the game
// and friends who do not.
package net.zalvovan.m.platform.api.model;

import java.util.ArrayList;
import java.util.List;

public class BuddyList {
    private final List<Buddy> played = new ArrayList<Buddy>();
    private final List<Buddy> unplayed = new ArrayList<Buddy>();

    public List<Buddy> getPlayedList() { return played; }

    public List<Buddy> getUnplayedList() { return unplayed; }
}
