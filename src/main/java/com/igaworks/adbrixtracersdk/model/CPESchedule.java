/*
 * Holds one parsed schedule: a name, a campaign type, its segment conditions, an optional trigger
 * and display part, and two conversion keys. It is a plain holder with no checks, filled setter by
 * setter by the JSON converter or all at once by the full constructor.
 */
package com.igaworks.adbrixtracersdk.model;

import java.util.List;

public class CPESchedule {
    private String name;
    private int campaignType;

    /**
     * Null until set; the converter leaves it null when the JSON has no usable "Segments".
     */
    private List<ScheduleSegment> segments;

    private ScheduleTrigger trigger;

    private ScheduleDisplay displayData;

    private int conversionKey;
    private int parentConversionKey;

    public CPESchedule() {
    }

    /**
     * Stores the given list reference itself in segments, so later changes through the caller's
     * reference show through getSegments.
     */
    public CPESchedule(String name, int campaignType, List<ScheduleSegment> conditions, ScheduleTrigger trigger, ScheduleDisplay displayData, int conversionKey, int parentConversionKey) {
        this.name = name;
        this.campaignType = campaignType;
        this.segments = conditions;
        this.trigger = trigger;
        this.displayData = displayData;
        this.conversionKey = conversionKey;
        this.parentConversionKey = parentConversionKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCampaignType() {
        return campaignType;
    }

    public void setCampaignType(int campaignType) {
        this.campaignType = campaignType;
    }

    public List<ScheduleSegment> getSegments() {
        return segments;
    }

    /**
     * Named for conditions, but it writes the segments field that getSegments returns.
     */
    public void setConditions(List<ScheduleSegment> segments) {
        this.segments = segments;
    }

    public ScheduleTrigger getTrigger() {
        return trigger;
    }

    public void setTrigger(ScheduleTrigger trigger) {
        this.trigger = trigger;
    }

    public ScheduleDisplay getDisplayData() {
        return displayData;
    }

    public void setDisplayData(ScheduleDisplay displayData) {
        this.displayData = displayData;
    }

    public int getConversionKey() {
        return conversionKey;
    }

    public void setConversionKey(int conversionKey) {
        this.conversionKey = conversionKey;
    }

    public int getParentConversionKey() {
        return parentConversionKey;
    }

    public void setParentConversionKey(int parentConversionKey) {
        this.parentConversionKey = parentConversionKey;
    }
}
