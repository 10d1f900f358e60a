// Stand-in for the platform SDK's friend (the SDK cannot be had).
package net.zalvovan.m.platform.api.model;

public class Buddy extends User {
    public Buddy(String userKey, Profile profile) {
        super(userKey, profile);
    }
}
