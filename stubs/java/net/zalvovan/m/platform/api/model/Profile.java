// Stand-in for the platform SDK's user profile (the SDK cannot be had). Never null on a user.
package net.zalvovan.m.platform.api.model;

public class Profile {
    private final String nickname;
    private final String profileImageUrl;
    private final String messageBlocked;
    private final String hashedUserKey;
    private final String supportedDevice;

    public Profile(String nickname, String profileImageUrl, String messageBlocked, String hashedUserKey, String supportedDevice) {
        this.nickname = nickname;
        this.profileImageUrl = profileImageUrl;
        this.messageBlocked = messageBlocked;
        this.hashedUserKey = hashedUserKey;
        this.supportedDevice = supportedDevice;
    }

    public String getNickname() { return nickname; }

    public String getProfileImageUrl() { return profileImageUrl; }

    public String getMessageBlocked() { return messageBlocked; }

    public String getHashedUserKey() { return hashedUserKey; }

    public String getSupportedDevice() { return supportedDevice; }
}
