/*
 * Reads and rebuilds delimited key=value packet strings such as "A=1;B=2;". getString normalizes
 * the text with adjustPacketString, cuts it into entries with split and scans them for a key.
 * getInt and makePacketString build on that lookup, while deleteElement edits the raw text
 * directly. No state is kept between calls.
 */
package kr.co.altetra.rnd.util;

import java.util.ArrayList;
import java.util.List;

import kr.co.altetra.rnd.exception.MalFormattedParamException;

public class PacketStringHelper {

	private PacketStringHelper() {
	}

	public static int getInt(String param, String key) throws MalFormattedParamException {
		// An absent key yields 0, while a present but non-numeric value throws
		// NumberFormatException.
		return getString(param, key) == null ? 0 : Integer.parseInt(getString(param, key));
	}

	public static String getString(String param, String elementKey) throws MalFormattedParamException {
		return getString(param, elementKey, ";");
	}

	public static String getString(String param, String elementKey, String delim) throws MalFormattedParamException {
		String packet = adjustPacketString(param, delim);
		String[] values = split(packet, delim);
		String value = null;

		elementKey = elementKey.trim();
		for (int i = 0; i < values.length; i++) {
			String[] temp = split(values[i], "=");
			String selectedKey = null;
			String selectedValue = null;
			// Because split drops empty tokens, "A=" gives one part and "A=1=2" gives three, so
			// both throw.
			if (temp.length != 2) {
				String errString =
					"\t통신 전문 중 일부가 XXX=YYY" + delim + "의 형태가 아닙니다. 넘어온 통신 전문 : " + packet;
				System.err.println(errString);
				throw new MalFormattedParamException(errString);
			}

			selectedKey = temp[0].trim();
			selectedValue = temp[1].trim();
			// The first matching entry wins, and keys are compared after trimming; if no entry
			// matches, value stays null.
			if (selectedKey.equals(elementKey)) {
				value = selectedValue.trim();
				break;
			}
		}
		return value;
	}

	// Splits target on delim, dropping empty tokens
	public static String[] split(String target, String delim) {
		List list = new ArrayList();
		String temp = null;
		int index = 0;

		while (true) {
			index = target.indexOf(delim);

			if (index == -1) {
				if (!target.equals("")) list.add(target);
				break;
			}

			temp = target.substring(0, index);
			if (!temp.equals("")) list.add(temp);
			if ((index + delim.length()) <= (target.length() + delim.length())) {
				target = target.substring(index + delim.length(), target.length());
			}
		}

		String[] array = new String[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = (String)list.get(i);
		}
		return array;
	}

	public static String deleteElement(String param, String deleteElement) {
		String packet = adjustPacketString(param);
		// The match is a plain text search anywhere in the packet, and the cut runs from there
		// through the next ";". For "A=1;B=2;" and "A=" this leaves "B=2;".
		int index = packet.indexOf(deleteElement);
		if (index != -1) {
			String temp1 = packet.substring(0, index);
			String temp2 = packet.substring(packet.indexOf(deleteElement));
			temp2 = temp2.substring(temp2.indexOf(";") + 1);
			packet = temp1 + temp2;
			packet = packet.trim();
		}
		return packet;
	}

	public static String makePacketString(String[] elementList, String inputParam) throws MalFormattedParamException {
		String result = "";
		if (elementList != null) {
			for (int i = 0; i < elementList.length; i++) {
				String key = elementList[i];
				String value = getString(inputParam, key);
				// A key missing from inputParam is written as "key=null;".
				result += (key + "=" + value + ";");
			}
			return result;
		}
		// A null list returns the input unchanged, while an empty list returns "".
		return inputParam;
	}

	public static String adjustPacketString(String param, String delim) {
		// The delimiter is appended before trimming, so any trailing spaces stay in front of it.
		if (!param.endsWith(delim)) {
			param += delim;
		}
		return param.trim();
	}

	public static String adjustPacketString(String param) {
		return adjustPacketString(param, ";");
	}
}
