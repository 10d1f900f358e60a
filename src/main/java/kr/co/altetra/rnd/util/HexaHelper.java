/*
 * Converts bytes to a lowercase hex string, two digits per byte, and back again. The String
 * overloads go through getBytes and new String with the platform default charset. A round trip
 * through getHexaDump and getDeHexaDumpString returns the input only when that charset can encode
 * it.
 */
package kr.co.altetra.rnd.util;

import kr.co.altetra.rnd.exception.TeleditClientException;

/*
 * 입력 메시지를 호스트인포 생성에 쓰이는 16진수 스트링으로 바꾸고 되돌리는 helper
 */
public class HexaHelper {
    
    public static String getHexaDump(String serverInfo) {
        return getHexaDump(serverInfo.getBytes());
    }
    
    public static String getHexaDump(byte[] serverInfoBytes) {
        StringBuffer serverInfoBuffer = new StringBuffer("");
        
        for(int j = 0; j < serverInfoBytes.length; j++) {
            // A byte widens with its sign, so the byte -1 becomes the int -1; masking with 0xff
            // maps it to 255, which gives "ff". The 0x80 bit is already set for every negative
            // byte after the mask.
            int theInt = serverInfoBytes[j];
            if(theInt < 0) {
                theInt = (theInt & 0xff | 0x80);
            }
            String theChar = Integer.toHexString(theInt);
            // Values below 16 yield one digit, for example 10 gives "a", which is padded to "0a"
            // so that every byte takes exactly two characters.
            if(theChar.length() == 1) {
                theChar = "0" + theChar;
            }
            serverInfoBuffer.append(theChar);
        }
        
        return serverInfoBuffer.toString();
    }
    
    public static String getDeHexaDumpString(String serverInfo) throws TeleditClientException {
        return new String(getDeHexaDumpBytes(serverInfo));
                
    }
    
    public static byte[] getDeHexaDumpBytes(String serverInfo) throws TeleditClientException {
        if(serverInfo == null) {
            throw new TeleditClientException(-1, "Serverinfo is null");
        } else {
            // Two characters make one byte. An odd-length input is rejected with
            // TeleditClientException.
            if(serverInfo.length() % 2 != 0) {
                throw new TeleditClientException(-1, "Invalid ServerInfo");
            }
            byte[] serverInfoBytes = new byte[serverInfo.length() / 2];
            int i = 0;

            try {
                while(i < serverInfo.length()) {
                    // Each pair is parsed as a short and then narrowed, so "ff" gives 255 and then
                    // the byte -1. A pair that is not hex throws NumberFormatException, which is
                    // reported as Invalid ServerInfo.
                    byte value = Short.decode("0x" + serverInfo.substring(i, i + 2)).byteValue();
                    serverInfoBytes[i / 2] = value;
                    i += 2;
                }

                return serverInfoBytes;
            } catch (NumberFormatException e) {
                throw new TeleditClientException(-1, "Invalid ServerInfo");
            }
        }
    }
    
    /**
     * Round-trips a short string, then turns a fixed hex string into bytes and passes them to
     * Cryptography.decrypt with a 2000-byte output buffer, printing the result.
     */
    public static void main(String[] args) {
        try {
            String temp = HexaHelper.getHexaDump("123454");
            System.out.println(temp);
            System.out.println(HexaHelper.getDeHexaDumpString(temp));
            String test = "23fe996914129addce8bdb2a9ba1381198c6d17bab6dfe0548c0f543c0843f00796f6f03281f83fbc0c85e1f4ca85d8f28215719042730c588c3980a52f9b0be";
            byte[] deHexaBytes = HexaHelper.getDeHexaDumpBytes(test);
            System.out.println(deHexaBytes.length);
            
            byte[] detemp = new byte[2000];
            Cryptography.decrypt(detemp, deHexaBytes, Cryptography.FIXED_KEY, deHexaBytes.length * 2);
            System.out.println(new String(detemp).toString());
        } catch (TeleditClientException e) {
            e.printStackTrace();
        }    
    }
}
