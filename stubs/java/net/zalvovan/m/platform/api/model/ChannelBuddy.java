// Stand-in for the platform SDK's friend on a channel (the SDK cannot be had).
package net.zalvovan.m.platform.api.model;

public class ChannelBuddy extends ChannelUser {
    public ChannelBuddy(String userKey, String channelUserKey, Profile profile) {
        super(userKey, channelUserKey, profile);
    }
}
