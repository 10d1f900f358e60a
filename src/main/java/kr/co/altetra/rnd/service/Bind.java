/*
 * Opens a connection to one of two configured servers, chosen by the node's bind type, and runs a
 * two-round handshake on it. Missing ID or PWD is filled in from configuration first. Round one
 * sends the ID and client version and must answer Result 0 with a Key_Seq of 0 or 1, which is
 * stored in the shared Initializer. Round two sends the password (type 1) or a BIND2 command (type
 * 2). Type 1 then closes the socket, records the returned IP and PORT in ServerInfo and returns
 * the input string; type 2 returns the still-open Packet. setManager must be called before bind.
 */
package kr.co.altetra.rnd.service;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.altetra.rnd.config.ServiceNode;
import kr.co.altetra.rnd.exception.BindException;
import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.exception.TeleditClientException;
import kr.co.altetra.rnd.exception.TimeOutException;
import kr.co.altetra.rnd.net.Packet;
import kr.co.altetra.rnd.net.TimerSocket;
import kr.co.altetra.rnd.util.Initializer;
import kr.co.altetra.rnd.util.PacketStringHelper;
import kr.co.altetra.rnd.util.Timer;

public class Bind {
	/**
	 * Taken from the manager in setManager; it stays null until then, so calling bind first fails
	 * on its first configuration read.
	 */
	private Initializer initVars;
	private Manager manager;

	public Bind() {
		super();
	}

	public void setManager(Manager manager) {
		this.manager = manager;
		this.initVars = manager.getInitializer();
	}

	public Manager getManager() {
		return manager;
	}

	/**
	 * Returns a String for bind type 1 and a Packet for bind type 2. A non-zero Result in either
	 * round throws TeleditClientException carrying that Result and the ErrMsg field.
	 */
	public Object bind(	String inputString,
						ServiceNode serviceNode,
						Timer timer,
						ServerInfo serverInfo)
			throws MalFormattedParamException,
			IOException,
			TimeOutException,
			TeleditClientException,
			BindException,
			Exception {
		String ip;
		int port;
		int tlv_index;
		String version;
		String commonString;
		String bind1_secondString;
		String bind2_firstString;
		int keySeq;
		Object resultObj = null;
		tlv_index = 0;
		version = "J1.1.7.15113";

		// Any bind type other than 1 or 2 is rejected here, before a socket is opened.
		if (serviceNode.getBindType() == 1) {
			ip = initVars.getNCMSIP();
			port = initVars.getNCMSPort();
			commonString = "Command=NCMS;CPID=";
		} else if (serviceNode.getBindType() == 2){
			ip = initVars.getBCDSIP();
			port = initVars.getBCDSPort();
			commonString = "Command=BIND1;ID=";
		}else {
			throw new TeleditClientException();
		}
		int timeoutLimit = initVars.getTimeoutLimit();
		String k0 = initVars.getKey0();
		String k1 = initVars.getKey1();

		String ID = PacketStringHelper.getString(inputString, "ID");
		String PWD = PacketStringHelper.getString(inputString, "PWD");

		// A missing ID or PWD is taken from configuration and appended, so the string returned for
		// type 1 always carries both. Each append goes onto the string after adjustPacketString,
		// and the whole string is adjusted once more afterwards.
		if (ID == null) {
			inputString = PacketStringHelper.adjustPacketString(inputString);
			ID = initVars.getCPID();
			inputString += "ID=" + ID;
		}
		if (PWD == null) {
			inputString = PacketStringHelper.adjustPacketString(inputString);
			PWD = initVars.getCPPWD();
			inputString += "PWD=" + PWD;
		}
		inputString = PacketStringHelper.adjustPacketString(inputString);

		int keyseq_mode = initVars.getKey_seq();
		TimerSocket timerSocket = new TimerSocket(initVars);
		Socket socket = null;
		Packet packet = null;
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss SSS");
		try {
			socket = timerSocket.createSocket(ip, port, timer);
			Date nowDate1 = new Date();

			getManager().appendMessage(
					"Connection : "
							+ formatter.format(nowDate1)
							+ " <"
							+ System.currentTimeMillis()
							+ " ms> FirIP : "
							+ ip
							+ " - FirPort : "
							+ port
							+ " ConnTimeout : "
							+ initVars.getConnectionTimeout()
							+ " / ");
			// Round-one body, for example "Command=BIND1;ID=abc;Version=" followed by the version
			// for type 2 with ID "abc".
			packet = new Packet(socket, commonString + ID
					+ ";Version=" + version, initVars);
			// Round one is written with argument 0 and round two with 1. Service and Cancel also
			// write with 1 on a packet after a bind.
			packet.write(0);
			Date nowDate2 = new Date();
			getManager().appendMessage(
					"Write : "
							+ formatter.format(nowDate2) + " <"
							+ System.currentTimeMillis() + " ms> / ");
			packet.read();
			Date nowDate3 = new Date();
			getManager().appendMessage(
					"Read : "
							+ formatter.format(nowDate3) + " <"
							+ System.currentTimeMillis() + " ms> / ");

			String bodyString = packet.getBodyString();

			switch (PacketStringHelper.getInt(bodyString, "Result")) {
			case 0:
				// The server's Key_Seq is stored in the shared Initializer before the second
				// write. Any value other than 0 or 1 aborts with BindException, and the finally
				// block closes the socket.
				keySeq = PacketStringHelper.getInt(bodyString, "Key_Seq");

				if (keySeq == 0 || keySeq == 1) {
					initVars.setKeySeq(keySeq);
				} else {
					throw new BindException("Bind Exception - Key Seq must 0 or 1!");
				}

				// Only types 1 and 2 reach this point, so one of the two branches below always
				// replaces this value.
				bind1_secondString = commonString;
				if (serviceNode.getBindType() == 1) {
					bind1_secondString = "Command=NCMS" + ";CPPWD=" + PWD;
				} else {
					if (serviceNode.getBindType() == 2) {
						// Mode is tlv_index, which is always 0 here.
						bind2_firstString = "Command=BIND2" + ";ID=" + ID
								+ ";PWD=" + PWD + ";Mode=" + String.valueOf(tlv_index)
								+ ";Version=" + version;
						bind1_secondString = bind2_firstString;
					}
				}

				packet.setBody(bind1_secondString);

				packet.write(1);
				Date nowDate4 = new Date();
				getManager().appendMessage(
						"Write : "
								+ formatter.format(nowDate4) + " <"
								+ System.currentTimeMillis() + " ms> / ");
				packet.read();
				Date nowDate5 = new Date();
				getManager().appendMessage(
						"Read : "
								+ formatter.format(nowDate5) + " <"
								+ System.currentTimeMillis() + " ms> / ");

				bodyString = packet.getBodyString();

				switch (PacketStringHelper.getInt(bodyString, "Result")) {
				case 0:
					if (serviceNode.getBindType() == 1) {
						// Type 1 needs no further traffic on this connection. The reply supplies
						// the address of the next server, which Service reads from ServerInfo to
						// connect.
						socket.close();
						serverInfo.setCPMS_IP(PacketStringHelper.getString(
								bodyString, "IP"));
						serverInfo.setCPMS_Port(PacketStringHelper.getInt(
								bodyString, "PORT"));
						// Appends the negotiated key sequence to the caller's request string, for
						// example "...;Key_Seq=1".
						inputString += "Key_Seq=" + keySeq;
						resultObj = inputString;
					} else {
						if (serviceNode.getBindType() == 2) {
							// The packet keeps its socket open for the caller's next request.
							// Because resultObj is now non-null, the finally block leaves the
							// socket alone.
							resultObj = packet;
						}
					}
					break;
				default:
					throw new TeleditClientException(PacketStringHelper.getInt(
							bodyString, "Result"), PacketStringHelper
							.getString(bodyString, "ErrMsg"));
				}
				break;
			default:
				throw new TeleditClientException(PacketStringHelper.getInt(
						bodyString, "Result"), PacketStringHelper.getString(
						bodyString, "ErrMsg"));
			}

			return resultObj;
		} catch (MalFormattedParamException e) {
			e.printStackTrace();
			throw e;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// resultObj is still null only when an exception was thrown, so the socket is closed
			// here only on failure. A type-1 success already closed it, and a type-2 success hands
			// it to the caller.
			if (resultObj == null && socket != null) {
				try {
					socket.close();
				} catch (IOException closeEx) {
				}
			}
		}

	}
}
