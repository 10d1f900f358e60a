/*
 * Turns a JSON response text into a list of CPESchedule objects. The root must be an object whose
 * "Data" array holds one object per schedule. Each entry becomes a CPESchedule: its nested
 * "Segments" array becomes ScheduleSegment items, "Trigger" becomes a ScheduleTrigger and
 * "DisplayData" becomes a ScheduleDisplay. Keys that are absent leave the matching setter
 * uncalled, so the models keep their defaults. Errors are handled at two levels: a bad entry is
 * logged and dropped while the rest are kept, and a bad root makes the whole result null.
 */
package com.igaworks.adbrixtracersdk.json;

import android.util.Log;

import com.igaworks.adbrixtracersdk.model.CPESchedule;
import com.igaworks.adbrixtracersdk.model.ScheduleDisplay;
import com.igaworks.adbrixtracersdk.model.ScheduleSegment;
import com.igaworks.adbrixtracersdk.model.ScheduleTrigger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSON2ScheduleConverter {

    /**
     * Returns null when the text cannot be parsed or has no "Data" array; otherwise it returns a
     * list, possibly empty, in the same order as the array. Example: with three entries where the
     * second has "Count": "abc" in its Trigger, getInt throws, the second entry is skipped and the
     * list holds the first and third.
     */
    public static List<CPESchedule> json2Schedule(String json) {
        List<CPESchedule> scheduleList = null;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // getJSONArray throws when "Data" is missing or is not an array; the outer catch then
            // leaves the result null.
            JSONArray jsonData = jsonObject.getJSONArray("Data");

            if(jsonData != null) {
                // A length is never negative, so the list is created for every "Data" array, and
                // an empty array gives an empty list rather than null.
                if(jsonData.length() >= 0){
                    scheduleList = new ArrayList<CPESchedule>();
                }

                for(int i = 0 ; i < jsonData.length(); i++) {
                    // Each entry has its own try, so one malformed schedule, including a bad
                    // element deep in its segments or trigger, is logged and left out without
                    // stopping the loop.
                    try {
                        JSONObject curScheduleJsonObject = jsonData.getJSONObject(i);

                        CPESchedule curSchedule = new CPESchedule();

                        // Name and CampaignType are checked only for presence, while the nested
                        // objects below also skip an explicit JSON null.
                        if(curScheduleJsonObject.has("Name")){
                            curSchedule.setName(curScheduleJsonObject.getString("Name"));
                        }

                        if(curScheduleJsonObject.has("CampaignType")){
                            curSchedule.setCampaignType(curScheduleJsonObject.getInt("CampaignType"));
                        }

                        // A missing or null "Segments" leaves the schedule's segment list null,
                        // while an empty array gives an empty list.
                        if (curScheduleJsonObject.has("Segments") && !curScheduleJsonObject.isNull("Segments")) {
                            List<ScheduleSegment> conditionList = new ArrayList<ScheduleSegment>();
                            JSONArray conditionArray = curScheduleJsonObject.getJSONArray("Segments");
                            for(int j = 0; j < conditionArray.length(); j++){
                                JSONObject curConditionJsonObject = conditionArray.getJSONObject(j);

                                ScheduleSegment curCondition = new ScheduleSegment();

                                if(curConditionJsonObject.has("scheme")){
                                    curCondition.setScheme( curConditionJsonObject.getString("scheme") );
                                }

                                if(curConditionJsonObject.has("key")){
                                    curCondition.setKey( curConditionJsonObject.getString("key") );
                                }

                                if(curConditionJsonObject.has("op")){
                                    curCondition.setOp( curConditionJsonObject.getString("op") );
                                }

                                // A "val" may be an array or a single value: an array fills
                                // listVal element by element, and anything else is read with
                                // getString into val, so only one of the two is set per segment.
                                if (curConditionJsonObject.has("val") && !curConditionJsonObject.isNull("val")) {
                                    JSONArray tempValArr = curConditionJsonObject.optJSONArray("val");
                                    if(tempValArr != null)
                                    {
                                        List<String> listVal = new ArrayList<String>();
                                        for(int k = 0; k < tempValArr.length(); k++){
                                            listVal.add(tempValArr.getString(k));
                                        }

                                        curCondition.setListVal(listVal);
                                    }
                                    else {
                                        curCondition.setVal( curConditionJsonObject.getString("val") );
                                    }
                                }

                                conditionList.add(curCondition);
                            }

                            // setConditions is the setter that fills the schedule's segments
                            // field.
                            curSchedule.setConditions(conditionList);
                        }

                        // The trigger is attached only when "Trigger" is present and not null;
                        // otherwise getTrigger stays null.
                        if (curScheduleJsonObject.has("Trigger") && !curScheduleJsonObject.isNull("Trigger")) {
                            ScheduleTrigger trigger = new ScheduleTrigger();

                            JSONObject curJsonTrigger = curScheduleJsonObject.getJSONObject("Trigger");

                            if(curJsonTrigger.has("Group")){
                                trigger.setGroup( curJsonTrigger.getString("Group") );
                            }

                            if(curJsonTrigger.has("Activity")){
                                trigger.setActivity( curJsonTrigger.getString("Activity") );
                            }

                            // Count and Intervalmsec are read with getInt, so a value that is not
                            // a number throws and drops this whole schedule.
                            if(curJsonTrigger.has("Count")){
                                trigger.setCount( curJsonTrigger.getInt("Count") );
                            }

                            if(curJsonTrigger.has("Intervalmsec")){
                                trigger.setIntervalMSec( curJsonTrigger.getInt("Intervalmsec") );
                            }

                            if(curJsonTrigger.has("Continue")){
                                trigger.setContinuous( curJsonTrigger.getBoolean("Continue") );
                            }

                            if(curJsonTrigger.has("IsProgressShow")){
                                trigger.setProgressShow( curJsonTrigger.getBoolean("IsProgressShow") );
                            }

                            if(curJsonTrigger.has("ProgressTitle")){
                                trigger.setProgressTitle( curJsonTrigger.getString("ProgressTitle") );
                            }

                            if(curJsonTrigger.has("ProgressMessage")){
                                trigger.setProgressMessage( curJsonTrigger.getString("ProgressMessage") );
                            }

                            // The reset and completion fields are optional and also skip JSON
                            // null, so the trigger keeps its defaults for them.
                            if (curJsonTrigger.has("ResetType") && !curJsonTrigger.isNull("ResetType")) {
                                trigger.setResetType( curJsonTrigger.getString("ResetType") );
                            }

                            if (curJsonTrigger.has("ResetData") && !curJsonTrigger.isNull("ResetData")) {
                                trigger.setResetData( curJsonTrigger.getInt("ResetData") );
                            }

                            if (curJsonTrigger.has("CompleteMessage") && !curJsonTrigger.isNull("CompleteMessage")) {
                                trigger.setCompleteMessage(curJsonTrigger.getString("CompleteMessage"));
                            }

                            if (curJsonTrigger.has("CompleteToastmsec") && !curJsonTrigger.isNull("CompleteToastmsec")) {
                                trigger.setCompleteToastMSec(curJsonTrigger.getInt("CompleteToastmsec"));
                            }

                            curSchedule.setTrigger(trigger);
                        }


                        // The display part follows the same pattern: every key skips both absence
                        // and JSON null, so a DisplayData of {} yields a ScheduleDisplay holding
                        // only defaults.
                        if (curScheduleJsonObject.has("DisplayData") && !curScheduleJsonObject.isNull("DisplayData")) {
                            ScheduleDisplay displayData = new ScheduleDisplay();

                            JSONObject curDisplayDataObject = curScheduleJsonObject.getJSONObject("DisplayData");

                            if (curDisplayDataObject.has("type") && !curDisplayDataObject.isNull("type")) {
                                displayData.setType(curDisplayDataObject.getString("type"));
                            }

                            if (curDisplayDataObject.has("url") && !curDisplayDataObject.isNull("url")) {
                                displayData.setUrl(curDisplayDataObject.getString("url"));
                            }

                            if (curDisplayDataObject.has("click_action") && !curDisplayDataObject.isNull("click_action")) {
                                displayData.setClickAction(curDisplayDataObject.getString("click_action"));
                            }

                            if (curDisplayDataObject.has("landing_url") && !curDisplayDataObject.isNull("landing_url")) {
                                displayData.setLandingUrl(curDisplayDataObject.getString("landing_url"));
                            }

                            if (curDisplayDataObject.has("campaign_key") && !curDisplayDataObject.isNull("campaign_key")) {
                                displayData.setCampaignKey(curDisplayDataObject.getInt("campaign_key"));
                            }

                            if (curDisplayDataObject.has("resource_key") && !curDisplayDataObject.isNull("resource_key")) {
                                displayData.setResourceKey(curDisplayDataObject.getInt("resource_key"));
                            }

                            curSchedule.setDisplayData(displayData);
                        }

                        // When ConversionKey or ParentConversionKey is absent, the int fields keep
                        // 0, the default for an unset int.
                        if(curScheduleJsonObject.has("ConversionKey")){
                            curSchedule.setConversionKey( curScheduleJsonObject.getInt("ConversionKey") );
                        }

                        if(curScheduleJsonObject.has("ParentConversionKey")){
                            curSchedule.setParentConversionKey( curScheduleJsonObject.getInt("ParentConversionKey") );
                        }

                        // The schedule is added only after every field has been read, so one that
                        // throws part way is never half added.
                        scheduleList.add(curSchedule);

                    } catch( Exception ex ) {
                        // Failures here affect only the current entry, and the loop moves on to
                        // the next index.
                        ex.printStackTrace();
                        Log.d("IGAW_QA", "JSON2Schedule error : " + ex.toString());
                    }
                }
            }
        }catch(Exception e){
            // Reached when the text is not a JSON object or "Data" is missing or not an array;
            // scheduleList is still null then and is returned as such.
            Log.d("IGAW_QA", "JSON2Schedule error : " + e.toString());
        }

        // The caller must handle a null return as well as an empty list.
        return scheduleList;
    }
}
