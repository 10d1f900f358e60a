// Stand-in for the platform SDK's friend list on a channel (the SDK cannot be had).
package net.zalvovan.m.platform.api.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelBuddyList {
    private final List<ChannelBuddy> played = new ArrayList<ChannelBuddy>();
    private final List<ChannelBuddy> unplayed = new ArrayList<ChannelBuddy>();

    public List<ChannelBuddy> getPlayedList() { return played; }

    public List<ChannelBuddy> getUnplayedList() { return unplayed; }
}
