/*
 * Sends one service request after a bind and returns the raw response body. Two commands are built
 * from the node: a Command1 string from selected keys of the input, and a Command2 string carrying
 * the whole input. For bind type 2, the request goes over the packet Bind left open, and that
 * socket is closed afterwards. For other types, a new connection to the CPMS address in ServerInfo
 * is opened. The key sequence is set from ServerInfo, both commands are written and one reply is
 * read before the socket is closed.
 */
package kr.co.altetra.rnd.service;

import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.altetra.rnd.config.ServiceNode;
import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.exception.TimeOutException;
import kr.co.altetra.rnd.net.Packet;
import kr.co.altetra.rnd.net.TimerSocket;
import kr.co.altetra.rnd.util.Initializer;
import kr.co.altetra.rnd.util.PacketStringHelper;
import kr.co.altetra.rnd.util.Timer;

public class Service {

	private Initializer initVars;
	private Manager manager;

	public Service() {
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
	 * For bind type 2, packet must be the open Packet returned by Bind. For other types, the
	 * passed packet is replaced, and serverInfo must hold the CPMS IP, port and key sequence.
	 */
	public String execute(	Packet packet,
							String inputString,
							ServiceNode serviceNode,
							int cryptoOption,
							Timer timer,
							ServerInfo serverInfo)
			throws IOException, TimeOutException, MalFormattedParamException, Exception {
		inputString = PacketStringHelper.adjustPacketString(inputString);
		TimerSocket timerSocket = new TimerSocket(initVars);
		String timeOutCommand = null;
		String requestCommand = null;
		Socket socket = null;
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss SSS");

		// timeOutCommand is sent only on the new-connection path. Its keys come from the node's
		// Command1 key list applied to the adjusted input.
		timeOutCommand = "COMMAND=" + serviceNode.getCommand1() + ";"
						+ PacketStringHelper.makePacketString(serviceNode
								.getCommand1KeyList(), inputString);
		requestCommand = "COMMAND=" + serviceNode.getCommand2() + ";"
						+ inputString;

		Date nowDate1 = new Date();
		// Masks every password value before logging; for example, "PWD=secret;X=1" is logged as
		// "PWD=****;X=1".
		getManager().appendMessage(
				"input : "
						+ formatter.format(nowDate1) + " <"
						+ System.currentTimeMillis() + " ms> "
						+ requestCommand.replaceAll("PWD=[^;]*", "PWD=****") + " / ");

		if (serviceNode.getBindType() == 2) {
			packet.setBody(requestCommand);
			packet.write(1);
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

			// Closing here means a type-2 bound packet serves exactly one request.
			packet.getSocket().close();
		} else {
			socket = timerSocket.createSocket(serverInfo.getCPMS_IP(),
					serverInfo.getCPMS_Port(), timer);
			try {

			Date nowDate4 = new Date();

			getManager().appendMessage(
					"Connection : "
							+ formatter.format(nowDate4)
							+ " <"
							+ System.currentTimeMillis()
							+ " ms> SecIP : "
							+ serverInfo.getCPMS_IP()
							+ " - SecPort : "
							+ serverInfo.getCPMS_Port()
							+ " ConnTimeout : "
							+ initVars.getConnectionTimeout()
							+ " / ");
			packet = new Packet(socket, timeOutCommand, initVars);
			// The key sequence carried in ServerInfo replaces whatever value the Initializer held,
			// before the first write on this connection.
			initVars.setKeySeq(serverInfo.getKey_Seq());
			// The Command1 string is written with argument 0, then the body is swapped and the
			// request is written with 1. Only one reply is read, after both writes.
			packet.write(0);
			packet.setBody(requestCommand);
			packet.write(1);
			Date nowDate5 = new Date();
			getManager().appendMessage(
					"Write : "
							+ formatter.format(nowDate5) + " <"
							+ System.currentTimeMillis() + " ms> / ");
			packet.read();
			Date nowDate6 = new Date();
			getManager().appendMessage(
					"Read : "
							+ formatter.format(nowDate6) + " <"
							+ System.currentTimeMillis() + " ms> / ");

			} finally {
				// The socket is closed even when a write or read fails. On success, the body is
				// then taken from the packet after closing.
				socket.close();
			}
		}
		String bodyString = packet.getBodyString();

		return bodyString;
	}

}
