/*
 * Performs the BIND1/BIND2 handshake against the configured BCDS server using credentials the
 * caller passes in, and returns the Packet with its socket still open. Round one sends the ID and
 * version and requires Result 0 and a Key_Seq of 0 or 1, which is stored in the shared
 * Initializer. Round two sends ID, PWD, a Mode of 0 and the version, and again requires Result 0.
 * The caller owns the returned socket; on any exception inside the handshake, the socket is closed
 * before the exception propagates. setManager must be called first.
 */
package kr.co.altetra.rnd.service;

import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.altetra.rnd.exception.BindException;
import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.exception.TeleditClientException;
import kr.co.altetra.rnd.exception.TimeOutException;
import kr.co.altetra.rnd.net.Packet;
import kr.co.altetra.rnd.net.TimerSocket;
import kr.co.altetra.rnd.util.Initializer;
import kr.co.altetra.rnd.util.PacketStringHelper;
import kr.co.altetra.rnd.util.Timer;

public class Bind2 {

	private Initializer initVars;
	private Manager manager;

	public Bind2() {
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
	 * CPID and CPPWD are used exactly as given, with no fallback to configuration. A non-zero
	 * Result in either round throws TeleditClientException with the code and ErrMsg.
	 */
	public Packet bind(String CPID, String CPPWD, Timer timer)
			throws MalFormattedParamException,
			TeleditClientException,
			IOException,
			TimeOutException,
			BindException,
			Exception {

		int keySeq = 0;
		int bcds_mode = 0;

		String bcds_ip = initVars.getBCDSIP();
		int bcds_port = initVars.getBCDSPort();
		int k_timeOutLimit = initVars.getTimeoutLimit();
		String k0 = initVars.getKey0();
		String k1 = initVars.getKey1();
		int keyseq_mode = initVars.getKey_seq();
		String version = "J1.1.7.15113";

		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss SSS");
		TimerSocket timerSocket = new TimerSocket(initVars);
		// The socket is created outside the try, so a failed connect leaves nothing to close and
		// its exception propagates directly.
		Socket bcdsSocket = timerSocket
				.createSocket(bcds_ip, bcds_port, timer);
		try {

		Date formatDate1 = new Date();

		getManager().appendMessage(
				"Connection : " + formatter.format(formatDate1) + " <"
						+ System.currentTimeMillis() + " ms> SecIP : "
						+ bcds_ip + " - SecPort : " + bcds_port
						+ " ConnTimeout : "
						+ initVars.getConnectionTimeout() + " / ");

		String inputString = "Command=BIND1;ID=" + CPID + ";Version=" + version;

		Packet packet = new Packet(bcdsSocket, inputString, initVars);

		// Round one is written with argument 0. Round two, after the body is replaced, is written
		// with 1.
		packet.write(0);

		Date formatDate2 = new Date();

		getManager().appendMessage(
				"Write : " + formatter.format(formatDate2) + " <"
						+ System.currentTimeMillis() + " ms> / ");

		packet.read();

		Date formatDate3 = new Date();
		getManager().appendMessage(
				"Read : " + formatter.format(formatDate3) + " <"
						+ System.currentTimeMillis() + " ms> / ");

		String bodyString = packet.getBodyString();

		switch (PacketStringHelper.getInt(bodyString, "Result")) {
		case 0:
			// The key sequence goes into the shared Initializer before round two is written.
			// Values outside 0 and 1 abort the handshake.
			keySeq = PacketStringHelper.getInt(bodyString, "Key_Seq");

			if (keySeq == 0 || keySeq == 1) {
				initVars.setKeySeq(keySeq);
			} else {
				throw new BindException("Bind Exception - Key Seq must 0 or 1!");
			}
			break;
		default:
			throw new TeleditClientException(PacketStringHelper.getInt(
					bodyString, "Result"), PacketStringHelper.getString(
					bodyString, "ErrMsg"));
		}

		// bcds_mode is fixed at 0, so the body is, for example,
		// "Command=BIND2;ID=abc;PWD=xyz;Mode=0;Version=" plus the version.
		inputString = "Command=BIND2;ID=" + CPID + ";PWD=" + CPPWD + ";Mode="
				+ bcds_mode + ";Version=" + version;

		packet.setBody(inputString);
		packet.write(1);

		Date formatDate4 = new Date();
		getManager().appendMessage(
				"Write : " + formatter.format(formatDate4) + " <"
						+ System.currentTimeMillis() + " ms> / ");

		packet.read();

		Date formatDate5 = new Date();
		getManager().appendMessage(
				"Read : " + formatter.format(formatDate5) + " <"
						+ System.currentTimeMillis() + " ms> / ");

		bodyString = packet.getBodyString();

		// Only Result is checked in the round-two reply; no other field is read.
		switch (PacketStringHelper.getInt(bodyString, "Result")) {
		case 0:
			break;
		default:
			throw new TeleditClientException(PacketStringHelper.getInt(
					bodyString, "Result"), PacketStringHelper.getString(
					bodyString, "ErrMsg"));
		}
		// The open socket inside packet now belongs to the caller, who must close it.
		return packet;
		} catch (Exception e) {
			try {
				bcdsSocket.close();
			} catch (IOException closeError) {
			}
			throw e;
		}
	}

}
