/*
 * Carries the display settings of one schedule, each field mapped from the JSON key noted beside
 * it. It has no logic of its own; the converter sets only the keys that are present and not null,
 * so the rest keep null or 0.
 */
package com.igaworks.adbrixtracersdk.model;

public class ScheduleDisplay {
    private String type; //JSON key : type
    private String url; //JSON key : url
    private String clickAction; //JSON key : click_action
    private String landingUrl; //JSON key : landing_url
    /**
     * Both keys are ints, so an absent key reads back as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int campaignKey; //JSON key : campaign_key
    private int resourceKey; //JSON key : resource_key

    public ScheduleDisplay() {
    }

    public ScheduleDisplay(String type, String url, String clickAction, String landingUrl, int campaignKey, int resourceKey) {
        this.type = type;
        this.url = url;
        this.clickAction = clickAction;
        this.landingUrl = landingUrl;
        this.campaignKey = campaignKey;
        this.resourceKey = resourceKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getCampaignKey() {
        return campaignKey;
    }

    public void setCampaignKey(int campaignKey) {
        this.campaignKey = campaignKey;
    }

    public int getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(int resourceKey) {
        this.resourceKey = resourceKey;
    }
}
