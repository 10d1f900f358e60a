/*
 * Reformats a packet string for output. For option 0 it stores the packet's TID in the given
 * ServerInfo and appends the ServerInfo text; options 0 to 2 remove the TID element, and every ';'
 * becomes a line break.
 */
package kr.co.altetra.rnd.util;

import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.service.ServerInfo;

public class OutputHelper {
    
    public static String getOutput(String output, int option, ServerInfo serverInfo) throws MalFormattedParamException {

        String result = PacketStringHelper.adjustPacketString(output);
        
        switch (option) {
            case 0:
                // serverInfo is used only for option 0, so callers passing options 1 or 2 may pass
                // null.
                serverInfo.setTID(PacketStringHelper.getString(result, "TID"));
                result = PacketStringHelper.deleteElement(result + "ServerInfo = " + serverInfo.create().trim(), "TID");
                break;
            case 1:
            case 2:
                result = PacketStringHelper.deleteElement(result, "TID");
                break;
            default:
                break;
        }
        
        // The replacement covers the whole string, including any appended ServerInfo text, and
        // trim drops the newline left by a final ';'.
        result = result.replace(';', '\n').trim();
        return result;
    }
}
