/*
 * Forwards a game log entry to the platform. A JSON description string is parsed into a map and
 * sent together with the log id, detail id and account sequence number. Parsing and sending run
 * together on the base activity's UI thread.
 */
package com.GalroRen.NMSLog;

import com.GalroRen.NMSCenter.BpNMSCenter;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class BpNMSLog {
    public static void SendLog(final int nLogID, final int nLogDetailID, final int nAccountSeq, final String sLogDescription) {
        // A null description drops the entry silently, and nothing reports that it was dropped.
        if (sLogDescription == null) {
            return;
        }

        BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null for malformed JSON or an empty object; HashMap accepts the null, so
                // I_LogDes is then sent as null.
                Map<String, Object> mapDesc = JsonToMap(sLogDescription);

                Map<String, Object> mapLogData = new HashMap<String, Object>();
                mapLogData.put("I_LogDes", mapDesc);
                mapLogData.put("I_LogId", nLogID);
                mapLogData.put("I_LogDetailId", nLogDetailID);
                mapLogData.put("I_PCSeq", nAccountSeq);
                MobilePlatform.sendGameLog(BpNMSCenter.GetInstance().GetBaseActivity(), mapLogData);
            }
        });
    }

    /**
     * Returns null when parsing throws JSONException, after printing the stack trace, or when the
     * helper reports the object empty. Otherwise it returns the helper's map conversion.
     */
    private static Map<String, Object> JsonToMap(String sJsonString) {
        Map<String, Object> map = null;
        try {
            JSONObject jsonData = new JSONObject(sJsonString);
            if (!BpNMSLogJsonHelper.isEmptyObject(jsonData)) {
                map = BpNMSLogJsonHelper.toMap(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
