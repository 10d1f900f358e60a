/*
 * Reads and writes length-framed messages on a socket. Each frame is a 4-byte length, a 4-byte
 * flag (PLAIN or ENCODED), then the body. Reading goes through read, which calls readHeader and
 * then readBody, and decrypts the body with the Initializer key when the flag is not PLAIN.
 * Writing sends a body set by the constructor or setBody, encrypted if the caller asks. msglen,
 * desflag and body are shared across these calls, so readBody depends on readHeader having run
 * first.
 */
package kr.co.altetra.rnd.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Arrays;

import kr.co.altetra.rnd.config.AckResult;
import kr.co.altetra.rnd.exception.TeleditClientException;
import kr.co.altetra.rnd.util.Cryptography;
import kr.co.altetra.rnd.util.Initializer;

public class
Packet {
	public static final int PLAIN = 0;
	public static final int ENCODED = 1;

	private Initializer initVars;
	private Socket socket;
	private int msglen;
	private int desflag;
	private byte[] body;

	public
	Packet(Socket socket, Initializer initVars) {
		this.socket = socket;
		this.initVars = initVars;
	}

	public
	Packet(Socket socket, String body, Initializer initVars) {
		this.socket = socket;
		this.initVars = initVars;

		this.body = body.getBytes();
		this.msglen = this.body.length;
		this.desflag = PLAIN;
	}

	public int
	readHeader() throws IOException {
		int ret = 0;

		DataInputStream dis = new DataInputStream(socket.getInputStream());

		this.msglen = dis.readInt();
		this.desflag = dis.readInt();

		return ret;
	}

	public void setBody(String body){
		this.body = body.getBytes();
		this.msglen = this.body.length;
	}

	public int
	readBody() throws IOException, TeleditClientException {
		int ret = 0;
		// This buffer is also the decryption target, so an encoded frame may be at most 2000
		// bytes. Plain frames replace it and have no such cap.
		body = new byte[2000];
		// Rejecting Integer.MAX_VALUE keeps msglen + 1 below overflow when the receive array is
		// sized.
		if (this.msglen < 0 || this.msglen == Integer.MAX_VALUE
				|| (this.desflag != PLAIN && this.msglen > body.length)) {
			throw new TeleditClientException(AckResult.E_FORMAT_ERR, "Invalid message length : " + this.msglen);
		}
		// The spare byte stays zero and is later removed by trim in getBodyString. For example,
		// length 5 gives a 6-byte array.
		byte[] rbody = new byte[this.msglen + 1];

		try {
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			dis.readFully(rbody, 0, msglen);
			// Returns the length read from the wire, not the decrypted length that is later stored
			// in msglen.
			ret = msglen;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		if (this.desflag == PLAIN) {
			body = rbody;
		} else {
			byte [] key = initVars.getKey();	
			msglen = Cryptography.decrypt(body, rbody, key, msglen);
		}

		return ret;
	}

	public int
	read() throws Exception {

		int result = 0;

		if (readHeader() != 0) {
			result = -1;
		} else {
			int ret = readBody();
			result = ret;
		}

		return result;
	}

	public int
	write(int flag) throws IOException, TeleditClientException {

		// The flag is stored so that getDesflag reports the mode of the last write.
		desflag = flag;

		if (desflag == PLAIN) {
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
		
			dos.writeInt(this.msglen);
			dos.writeInt(desflag);
			dos.write(this.body, 0, this.msglen);
			dos.flush();
		} else {
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

			// The length returned by encrypt replaces msglen, so the header carries the ciphertext
			// size rather than the plain size.
			int resize = Cryptography.getEncodedLength(this.msglen);
			byte[] ebody = new byte[resize];
			Arrays.fill(ebody, 0, resize - 1, (byte)0);

			byte [] key = initVars.getKey();
			msglen = Cryptography.encrypt(ebody, this.body, key, this.msglen);

			dos.writeInt(msglen);
			dos.writeInt(desflag);
			dos.write(ebody, 0, msglen);
			dos.flush();
		}

		return 0;
	}

	public String
	getBodyString() {
		String text;

		try{
			// Decodes as EUC-KR and trims. Trimming also strips trailing zero bytes left by
			// readBody's padded buffers.
			text = (new String(this.body, "euc-kr")).trim();
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			text = (new String(this.body)).trim();
		}

		return text;
	}
	
	public byte[] getBodyByte(){
		return this.body;
	}

	public int
	getDesflag() {
		return this.desflag;
	}

	public int
	getMsglen() {
		return this.msglen;
	}

	public Socket
	getSocket() {
		return this.socket;
	}
}
