/*
 * Runs one client request end to end and always answers with a string, either formatted output or
 * an error message. execute loads settings, starts a process timer, cleans the input, then either
 * cancels or prepares server info (binding when the node asks for it) and calls the service,
 * formatting what comes back. Bind, Service and Cancel receive this Manager, so they can append to
 * the per-instance Timelog that execute resets at its start. When logging is enabled, the finally
 * block writes either that time log or a one-line error record.
 */
package kr.co.altetra.rnd.service;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.altetra.rnd.config.Config;
import kr.co.altetra.rnd.config.ServiceNode;
import kr.co.altetra.rnd.exception.BindException;
import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.exception.TeleditClientException;
import kr.co.altetra.rnd.exception.TimeOutException;
import kr.co.altetra.rnd.net.Packet;
import kr.co.altetra.rnd.util.Initializer;
import kr.co.altetra.rnd.util.LogfileHelper;
import kr.co.altetra.rnd.util.OutputHelper;
import kr.co.altetra.rnd.util.PacketStringHelper;
import kr.co.altetra.rnd.util.Timer;

public class Manager {
	/**
	 * Per-request log text; null until initTimelog runs, and created on demand by the accessors
	 * below.
	 */
	private StringBuffer Timelog;
	/**
	 * Shared with collaborators through getInitializer; execute calls load() both at its start and
	 * again in finally.
	 */
	private Initializer initVars = new Initializer();
	private LogfileHelper logFileHelper = new LogfileHelper();

	public Manager() {

	}

	public void initTimelog() {
		Timelog = new StringBuffer();
	}

	/**
	 * Creates the buffer first if needed, so collaborators may append even before execute has
	 * reset it.
	 */
	public void appendMessage(String msg) {
		if( Timelog == null ) {
			initTimelog(); 
		}
		Timelog.append(msg);
	}
	public String getTimelog() {
		if( Timelog == null ) {
			initTimelog(); 
		}
		return Timelog.toString();
	}

	/*
	 * Main Method
	 */
	@SuppressWarnings("null")
	public String execute(String inputParam, String serviceType) {
		// Every catch and both normal returns set this; only a non-Exception Throwable leaves it
		// false, and then the finally return replaces that throwable with the "Uncatched
		// Exception" string.
		boolean success = false;

		Packet packet = null;

		ServerInfo serverInfo = new ServerInfo();
		Calendar cal = Calendar.getInstance();
		Date date = new Date();
		SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		String errormsg = "";

		String output = null;
		String src = null;
		String baseDir = System.getProperty("user.dir");

		SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd"); // 로그파일 날짜
		String logDate = formatter.format(cal.getTime());

		// - 넘어가는 흐름을 체크하기위한 변수입니다.
		String course = "";
		// Step trace for error messages: First/Second name the servers tried and the Bool flags
		// flip to "OK_" as stages finish, e.g. a bind-type-1 request failing in the service reads
		// "NCMS(...)_OK_CPMS(...)_Fail_".
		String First = "";
		String Second = "";
		String FirstBool = "Fail_";
		String SecondBool = "Fail_";

		Date dd = new Date();
		// Prefix for the error log line, stamped before any work starts so its time marks the
		// request entry.
		String front = "[" + logTime.format(dd) + "] <"
				+ System.currentTimeMillis() + " ms> ";

		// Each worker gets this Manager so it can add to the shared Timelog and reach the shared
		// settings.
		Bind bind = new Bind();
		bind.setManager(this);
		Service service = new Service();
		service.setManager(this);
		Cancel cancel = new Cancel();
		cancel.setManager(this);
		// Clears text left over from an earlier call on this Manager.
		initTimelog(); 
		try {

			initVars.load();
			Config config = Config.getInstance();
			ServiceNode serviceNode = config.getServiceNode(serviceType);

			// 처리 타임아웃 타이머를 시작합니다.
			Timer timer = new Timer(initVars.getProcessTimeout());
			// The timer is handed to bind, service and cancel; stopAndAddUsedTime charges the time
			// spent cleaning the input against the process timeout.
			timer.start();

			inputParam = PacketStringHelper.adjustPacketString(inputParam);
			timer.stopAndAddUsedTime();
			
			// 요청된 Command 값을 확인한다
			if (serviceType.equals("SCLIENT")) {
				// SCLIENT takes the command from the input, trying "Command" first and "COMMAND"
				// only when that returns null; this writes into the node object obtained from the
				// Config singleton.
				serviceNode.setCommand2(PacketStringHelper.getString(
						inputParam, "Command"));
				if (serviceNode.getCommand2() == null) {
					serviceNode.setCommand2(PacketStringHelper.getString(
							inputParam, "COMMAND"));
				}
			}
			String command = serviceNode.getCommand2();
			Date inTime = new Date();
			// The regex masks a password value up to the next semicolon, e.g. "ID=a;PWD=x1;N=2"
			// becomes "ID=a;PWD=****;N=2".
			front = front + "{" + command + "} " + "input : "
					+ logTime.format(inTime) + " <"
					+ System.currentTimeMillis() + " ms> " + inputParam.replaceAll("PWD=[^;]*", "PWD=****") + " / ";
			appendMessage("[" + logTime.format(inTime) + "] <" + System.currentTimeMillis() + " ms> " + "{" + command + "} ");
			Date outTime;
			// - 연결한 서버의 흐름을 기록합니다.
			if (serviceType.equals("CANCEL")) {
				// The BCDS address is only recorded for the step trace; cancel() does the actual
				// work, and this path falls through to the shared logging and formatting after the
				// else block.
				String ip = initVars.getBCDSIP();
				int port = initVars.getBCDSPort();

				First += "BCDS" + "(" + "ip _ " + ip + "- port _ "
						+ port + ")" + "_";
				output = cancel.cancel(inputParam, timer);
				outTime = new Date();				
				
			} else {
				// Bind type 1 rewrites the input via bind; 0 skips binding and fills serverInfo
				// from the input; 2 gets a Packet from bind for the service call; any other value
				// leaves packet null and records no first step.
				if (serviceNode.getBindType() == 1) {
					String ip = initVars.getNCMSIP();
					int port = initVars.getNCMSPort();

					First += "NCMS" + "(" + "ip _ " + ip + "- port _ "
							+ port + ")" + "_";
					inputParam = (String) bind.bind(inputParam, serviceNode, timer, serverInfo);
					FirstBool = "OK_";
				} else if (serviceNode.getBindType() == 0) {
					if (serviceType.equals("SCLIENT")) {
						serverInfo
								.setCPMS_IP(PacketStringHelper.getString(inputParam, "IP"));

						try {
							serverInfo.setCPMS_Port(Integer
									.parseInt(PacketStringHelper.getString(inputParam, "PORT")));
						} catch (Exception ex) {
							// An unparsable PORT value falls back to port 0 instead of failing the
							// request.
							serverInfo.setCPMS_Port(0);
						}
					} else {
						String ip = initVars.getNCMSIP();
						int port = initVars.getNCMSPort();

						First += "NCMS2" + "(" + "ip _ " + ip + "- port _ "
								+ port + ")" + "_";
						String serverInfoString = PacketStringHelper.getString(
								inputParam, "ServerInfo");
						// The ServerInfo element is parsed, removed from the input, and its TID
						// appended to the end of the input string.
						serverInfo.setServerInfo(serverInfoString);
						inputParam = PacketStringHelper.deleteElement(inputParam,
								"ServerInfo");
						inputParam += "TID=" + serverInfo.getTID();
					}

					FirstBool = "OK_";
				} else if (serviceNode.getBindType() == 2) {
					packet = (Packet) bind.bind(inputParam, serviceNode, timer, serverInfo);
				}

				Second += "CPMS" + "(" + "ip _ " + serverInfo.getCPMS_IP()
						+ "- port _ " + serverInfo.getCPMS_Port() + ")" + "_";
				output = service.execute(packet, inputParam, serviceNode, 0,
						timer, serverInfo);
				// The Command element is removed before logging and formatting, so it never
				// appears in the returned output.
				output = PacketStringHelper.deleteElement(output, "Command");
				outTime = new Date();	
				appendMessage("output : " + logTime.format(outTime) + " <" + System.currentTimeMillis() + " ms> " + output);
				SecondBool = "OK_";
				// Formatting uses the node's configured output type, and the result is trimmed.
				output = OutputHelper.getOutput(output,
						serviceNode.getOutputType(), serverInfo);
				success = true;
				return output.trim();
			}
			// Reached only by the CANCEL path, which always formats with output type 3.
			appendMessage("output : " + logTime.format(outTime) + " <" + System.currentTimeMillis() + " ms> " + output);
			success = true;
			FirstBool = "OK_";
			output = PacketStringHelper.deleteElement(output, "Command");
			output = OutputHelper.getOutput(output, 3, serverInfo);
			return output;
		} catch (SocketException socketEx) {
			socketEx.printStackTrace();
			success = true;
			errormsg = "Result = -1\n ErrMsg = Socket Connect Exception\n Step = "
					+ course
					+ First
					+ FirstBool
					+ "CPMS_"
					+ Second
					+ SecondBool
					+ "\n AddInfo = "
					+ socketEx.getClass()
					+ ": "
					+ socketEx.getMessage();
			return (new TeleditClientException(-1, "Socket Connect Exception"))
					.getMessage();
		} catch (MalFormattedParamException malFormattedEx) {
			malFormattedEx.printStackTrace();
			success = true;
			errormsg = "Result = -1\n ErrMsg = MalFormatted Parameter Exception("
					+ inputParam.replaceAll("PWD=[^;]*", "PWD=****") + ")";
			return (new TeleditClientException(-1,
					"MalFormatted Parameter Exception")).getMessage();
		} catch (UnknownHostException unknownHostEx) {
			unknownHostEx.printStackTrace();
			success = true;
			errormsg = "Result = -1\n ErrMsg = Unknown Host Exception\n Step = "
					+ course
					+ First
					+ FirstBool
					+ Second
					+ SecondBool
					+ "\n AddInfo = "
					+ unknownHostEx.getClass()
					+ ":"
					+ unknownHostEx.getMessage();
			return (new TeleditClientException(-1, "Unknown Host Exception"))
					.getMessage();
		} catch (SocketTimeoutException socketTimeoutEx) {
			socketTimeoutEx.printStackTrace();
			success = true;
			errormsg = "Result = -1\n ErrMsg = Socket Timeout Exception\n Step = "
					+ course
					+ First
					+ FirstBool
					+ Second
					+ SecondBool
					+ "\n AddInfo = "
					+ socketTimeoutEx.getClass()
					+ ":"
					+ socketTimeoutEx.getMessage();
			return (new TeleditClientException(-1,
					"Socket Timeout Exception")).getMessage();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
			success = true;
			errormsg = "Result=-1\n IO Exception\n AddInfo = "
					+ course
					+ First
					+ FirstBool
					+ Second
					+ SecondBool
					+ "\n AddInfo = "
					+ ioEx.getClass()
					+ ": "
					+ ioEx.getMessage();
			return (new TeleditClientException(-1, "IO Exception"))
					.getMessage();
		} catch (TimeOutException timeOutEx) {
			timeOutEx.printStackTrace();
			success = true;
			// This timer timeout is reported with the same text as a socket timeout.
			errormsg = "Result = -1\n ErrMsg = Socket Timeout Exception\n Step = "
					+ course
					+ First
					+ FirstBool
					+ Second
					+ SecondBool
					+ "\n AddInfo = "
					+ timeOutEx.getClass()
					+ ":"
					+ timeOutEx.getMessage();
			return (new TeleditClientException(-1,
					"Socket Timeout Exception")).getMessage();
		} catch (TeleditClientException teleditEx) {
			teleditEx.printStackTrace();
			success = true;
			errormsg = teleditEx.getMessage();
			// Already carries its own message, so it is returned unchanged.
			return teleditEx.getMessage();
		} catch (BindException bindEx) {
			bindEx.printStackTrace();
			success = true;
			errormsg = "Result = -1\n ErrMsg = Bind Exception\n AddInfo = "
					+ bindEx.getClass() + ":" + bindEx.getMessage();
			return (new TeleditClientException(-1, "Bind Exception"))
					.getMessage();
		} catch (Exception undefinedEx) {
			undefinedEx.printStackTrace();
			success = true;
			StackTraceElement[] elem = undefinedEx.getStackTrace();
			String errordebug = " ";
			// Joins every stack frame with commas into one string for the log.
			for (int i = 0; i < elem.length; i++) {
				errordebug += elem[i];
				if (i != elem.length - 1) {
					errordebug += ",";
				}
			}
			errormsg = "Result = -1\n ErrMsg = Undefined Exception\n AddInfo = "
					+ undefinedEx.getClass()
					+ ":"
					+ undefinedEx.getMessage()
					+ errordebug;
			return (new TeleditClientException(-1, "Undefined Exception"))
					.getMessage();
		} finally {
			// Settings are reloaded so the log directory and switch are read even if the first
			// load failed.
			initVars.load();
			String dir = Initializer.getLogdir();
			// Logging happens only when LogIF is "Y" or "y"; otherwise nothing is written.
			if (Initializer.getLogIF().equals("Y")
					|| Initializer.getLogIF().equals("y")) {
				try {
					if (!(new File(dir, "log").exists())) {
						(new File(dir, "log")).mkdir();
					}
					src = dir + "/log/";
				} catch (Exception ex) {
					System.err.println("log 폴더생성에 실패하였습니다.");
					src = dir;
					ex.getMessage();
				}

				try {
					Date time = new Date();
					// On error the log line shows errormsg; newlines become semicolons so each
					// record stays on one line.
					if( errormsg.length() > 0 ) output = errormsg;
					output = output.replace('\n', ';');
					if( errormsg.length() > 0 ) {
						// The error record uses the entry prefix plus the connection timeout,
						// while a successful request writes the collected Timelog instead.
						src = front + "output : " + logTime.format(time) + " <" + System.currentTimeMillis() + " ms> " + output + " ConnTimeOut : " + initVars.getConnectionTimeout();
						logFileHelper.Write(src);
					}
					else {
						logFileHelper.Write(getTimelog());
					}
				} catch (Exception ex) {
					System.err.println("파일 쓰기 오류입니다. 디렉토리를 확인해 주세요.");
					ex.getMessage();
				}
			}
			// Returning here only when success is false leaves the try or catch return value in
			// place otherwise.
			if (!(success)) {
				return "Result = -1\n ErrMsg = Uncatched Exception";
			}
		}
	}

	public Initializer getInitializer() {
		return initVars;
	}

	public LogfileHelper getLogfilehelper() {
		return logFileHelper;
	}

}
