/*
 * Holds the address of the second-stage server (CPMS IP and port), a TID and a key sequence, and
 * converts them to and from an encrypted hex string. create formats the four values as "IP=...;
 * Port=...; TID=...; Key_Seq=...", encrypts them with Cryptography.FIXED_KEY and hex-dumps the
 * result. setServerInfo reverses those steps and overwrites the four fields. Bind fills the IP and
 * port after a type-1 bind, and Service reads them to connect. EncodedTID is only stored and
 * returned by its accessors.
 */
package kr.co.altetra.rnd.service;

import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.exception.TeleditClientException;
import kr.co.altetra.rnd.util.Cryptography;
import kr.co.altetra.rnd.util.HexaHelper;
import kr.co.altetra.rnd.util.PacketStringHelper;

public class ServerInfo
{
	private String CPMS_IP;			/* CPMS IP */
	private int CPMS_Port;			/* CPMS PORT */
	private String EncodedTID;      /* 암호화된 TID */
	private String TID;             /* TID */
	private int Key_Seq;            /* Key Sequence */

	/* CPMS_IP, CPMS_Port, TID, Key_Seq를 문자열로 만들어 암호화한 뒤 hex 문자열로 반환한다. */
	public String create()
	{
		String serverInfoString = new String("IP=" + this.CPMS_IP + "; Port=" + this.CPMS_Port + "; TID=" + this.TID + "; Key_Seq=" + this.Key_Seq);

		// getBytes() and new String(byte[]) below both use the platform default charset.
		byte[] serverInfoByte = serverInfoString.getBytes();

		byte[] encodeByte = new byte[2000];

		// encrypt writes into the fixed 2000-byte buffer and returns the count of bytes written.
		// The loop then copies exactly that prefix, so the hex dump leaves out the unused tail.
		int encodedOffset = Cryptography.encrypt(encodeByte, serverInfoByte, Cryptography.FIXED_KEY, serverInfoByte.length);

		byte[] encodedServerInfoByte = new byte[encodedOffset];

		for(int arrayIndex = 0; arrayIndex < encodedOffset; arrayIndex++) {
			encodedServerInfoByte[arrayIndex] = encodeByte[arrayIndex];
		}

		return HexaHelper.getHexaDump(encodedServerInfoByte).trim();
	}


	/* 암호화된 hex 문자열을 복호화하여 CPMS_IP, CPMS_Port, TID, Key_Seq를 저장한다. */
	public void setServerInfo(String EncodedTID) throws MalFormattedParamException, TeleditClientException
	{
		byte[] hexDeByte = HexaHelper.getDeHexaDumpBytes(EncodedTID);

		byte[] decodeByte = new byte[2000];

		// The length passed to decrypt is derived from the hex-decoded byte count by
		// getEncodedLength, not from the hex string's length.
		int decodedOffset = Cryptography.getEncodedLength(hexDeByte.length);

		Cryptography.decrypt(decodeByte, hexDeByte, Cryptography.FIXED_KEY, decodedOffset);

		// The whole 2000-byte buffer is decoded. trim() then removes the trailing NUL characters,
		// which are at or below U+0020, from the unused tail.
		String decodedServerInfoByte = new String(decodeByte);

		decodedServerInfoByte = decodedServerInfoByte.trim();

		// The parameter shadows the EncodedTID field, which this method leaves unchanged.
		this.CPMS_IP = PacketStringHelper.getString(decodedServerInfoByte, "IP");
		this.CPMS_Port = PacketStringHelper.getInt(decodedServerInfoByte, "Port");
		this.TID = PacketStringHelper.getString(decodedServerInfoByte, "TID");
		this.Key_Seq = PacketStringHelper.getInt(decodedServerInfoByte, "Key_Seq");
	}


	/* Getter and Setter */
	public String getCPMS_IP() {return this.CPMS_IP;}

	public int getCPMS_Port() {return this.CPMS_Port;}

	public String getEncodedTID() {return this.EncodedTID;}

	public int getKey_Seq() {return this.Key_Seq;}

	public String getTID() {return this.TID;}

	public void setCPMS_IP(String CPMS_IP) {this.CPMS_IP = CPMS_IP;}

	public void setCPMS_Port(int cPMS_Port) {this.CPMS_Port = cPMS_Port;}

	public void setEncodedTID(String encodedTID) {this.EncodedTID = encodedTID;}

	public void setKey_Seq(int key_Seq) {this.Key_Seq = key_Seq;}

	public void setTID(String tID) {this.TID = tID;}

}
