// Stand-in for the carrier-billing servers of the phone-billing client (the servers cannot be had).
package kr.co.altetra.rnd.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.altetra.rnd.config.AckResult;
import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.net.Packet;
import kr.co.altetra.rnd.util.Cryptography;
import kr.co.altetra.rnd.util.PacketStringHelper;

/**
 * Stand-in for the carrier-billing servers that the phone-billing client (kr.co.altetra.rnd) talks
 * to: the NCMS and BCDS bind servers and the service server that the NCMS bind names, all on one
 * loopback port. Frames are an int length, an int flag (0 plain, 1 encrypted) and the body. It
 * hands out Key_Seq 0 and decrypts with Key0; it answers the bind steps and answers every command
 * unpaid: no charge goes through.
 */
public class BillingServer implements Closeable {
	public static final int UNPAID = AckResult.E_AUTH_FAIL;
	public static final String UNPAID_MSG = "No charge (billing stand-in)";

	private final ServerSocket server;
	private final byte[] key;
	private final AtomicInteger transactions = new AtomicInteger();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

	public BillingServer(String key0) throws IOException {
		key = key0.getBytes();
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		start(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						start(new Runnable() {
							public void run() {
								serve(socket);
							}
						});
					}
				} catch (IOException closed) {
				}
			}
		});
	}

	public String host() {
		return server.getInetAddress().getHostAddress();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Every body received, decrypted, in order. */
	public List<String> requests() {
		return requests;
	}

	/** Every answer sent, in order. */
	public List<String> answers() {
		return answers;
	}

	public void close() throws IOException {
		server.close();
	}

	private static void start(Runnable work) {
		Thread thread = new Thread(work, "billing stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int length = in.readInt();
				int flag = in.readInt();
				byte[] body = new byte[length];
				in.readFully(body);
				if (flag == Packet.ENCODED) {
					Cryptography.decrypt(body, body.clone(), key, length);
				}
				String request = new String(body).trim();
				requests.add(request);
				String answer = answer(request, flag);
				if (answer != null) {
					answers.add(answer);
					write(socket, answer, flag);
				}
			}
		} catch (IOException | MalFormattedParamException end) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private String answer(String request, int flag) throws MalFormattedParamException {
		String command = PacketStringHelper.getString(request, "Command");
		if (command == null) {
			command = PacketStringHelper.getString(request, "COMMAND");
		}
		if ("NCMS".equals(command)) {
			// the plain step names the CP, the encrypted one brings its password
			return flag == Packet.PLAIN ? "Result=0;Key_Seq=0" : "Result=0;IP=" + host() + ";PORT=" + port();
		} else if ("BIND1".equals(command)) {
			return "Result=0;Key_Seq=0";
		} else if ("BIND2".equals(command)) {
			return "Result=0";
		} else if (flag == Packet.PLAIN) {
			// the plain first frame of a command (SENDCPID, SENDTID, ...) is not answered
			return null;
		}
		String tid = PacketStringHelper.getString(request, "TID");
		if (tid == null) {
			tid = "T" + transactions.incrementAndGet();
		}
		return "Result=" + UNPAID + ";ErrMsg=" + UNPAID_MSG + ";TID=" + tid;
	}

	private void write(Socket socket, String answer, int flag) throws IOException {
		byte[] body = answer.getBytes();
		int length = body.length;
		if (flag == Packet.ENCODED) {
			byte[] coded = new byte[Cryptography.getEncodedLength(length)];
			length = Cryptography.encrypt(coded, body, key, length);
			body = coded;
		}
		// the frame goes out in two segments, as a network may deliver it, so the client has to
		// read the whole body
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(frame);
		out.writeInt(length);
		out.writeInt(flag);
		out.write(body, 0, length);
		byte[] bytes = frame.toByteArray();
		int half = bytes.length / 2;
		socket.getOutputStream().write(bytes, 0, half);
		socket.getOutputStream().flush();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		socket.getOutputStream().write(bytes, half, bytes.length - half);
		socket.getOutputStream().flush();
	}
}
