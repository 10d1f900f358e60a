// Stand-in for the platform SDK's user of a channel such as Facebook (the SDK cannot be had).
package net.zalvovan.m.platform.api.model;

public class ChannelUser extends User {
    private final String channelUserKey;

    public ChannelUser(String userKey, String channelUserKey, Profile profile) {
        super(userKey, profile);
        this.channelUserKey = channelUserKey;
    }

    public String getChannelUserKey() { return channelUserKey; }
}
