/*
 * Sends a BILL_CANCEL request and returns the server's raw response body. A missing ID or PWD in
 * the request is appended from configuration. The same credentials drive a Bind2 handshake, whose
 * Packet then carries "Command=BILL_CANCEL;" plus the request, written with argument 1. Two
 * sockets exist during the call: one this method opens to the BCDS server, and the one inside the
 * Packet from Bind2. The finally block closes both, and the logged request has its password
 * masked.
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

public class Cancel {

	private Initializer initVars;
	private Manager manager;

	public Cancel() {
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
	 * The response body is returned as read; no Result check is made here, so the caller must
	 * inspect it.
	 */
	public String cancel(String inputString, Timer timer)
			throws MalFormattedParamException,
			TeleditClientException,
			IOException,
			TimeOutException,
			BindException,
			Exception {

		String CPID;
		String CPPWD;

		TimerSocket timerSocket = new TimerSocket(initVars);

		Bind2 Bind21 = new Bind2();
		Bind21.setManager(manager);

		Socket bcdsSocket = null;
		Packet packet = null;

		String bcds_ip = initVars.getBCDSIP();
		int bcds_port = initVars.getBCDSPort();

		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss SSS");

		// Opened before the try, so a failed connect propagates without reaching the finally
		// block.
		bcdsSocket = timerSocket.createSocket(bcds_ip, bcds_port, timer);
		try {

		Date nowDate1 = new Date();

		getManager().appendMessage(
				"Connection : " + formatter.format(nowDate1) + " <"
						+ System.currentTimeMillis() + " ms> FirIP : "
						+ bcds_ip + " - FirPort : " + bcds_port
						+ " ConnTimeout : "
						+ initVars.getConnectionTimeout() + " / ");

		CPID = PacketStringHelper.getString(inputString, "ID");
		CPPWD = PacketStringHelper.getString(inputString, "PWD");

		// Appended pairs end with ';' and no adjustPacketString call is made. For example,
		// "Amount=1000;" becomes "Amount=1000;ID=<CPID>;" when ID is missing.
		if (CPID == null) {
			CPID = initVars.getCPID();
			inputString += "ID=" + CPID + ";";
		}
		if (CPPWD == null) {
			CPPWD = initVars.getCPPWD();
			inputString += "PWD=" + CPPWD + ";";
		}

		// If Bind2 fails it closes its own socket, and packet stays null, so the finally block
		// closes only bcdsSocket.
		packet = Bind21.bind(CPID, CPPWD, timer);

		// The cancel body includes the whole request, including ID and PWD.
		packet.setBody("Command=BILL_CANCEL;" + inputString);

		Date nowDate2 = new Date();

		// the password is masked before the request is written to the message log
		getManager().appendMessage(
				"input : " + formatter.format(nowDate2) + " <"
						+ System.currentTimeMillis() + " ms> "
						+ inputString.replaceAll("PWD=[^;]*", "PWD=****")
						+ " / ");

		packet.write(1);

		Date nowDate3 = new Date();
		getManager().appendMessage(
				"Write : " + formatter.format(nowDate3) + " <"
						+ System.currentTimeMillis() + " ms> / ");

		packet.read();

		Date nowDate4 = new Date();
		getManager().appendMessage(
				"Read : " + formatter.format(nowDate4) + " <"
						+ System.currentTimeMillis() + " ms> / ");

		return packet.getBodyString();
		} finally {
			// The packet's socket is the one Bind2 opened, separate from bcdsSocket, so each must
			// be closed.
			if (packet != null) {
				packet.getSocket().close();
			}
			bcdsSocket.close();
		}
	}

}
