package kr.co.altetra.rnd.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*
 * 통신 전문과 ServerInfo를 8바이트 키의 DES로 암호화/복호화한다.
 * 입력은 0으로 채워 8바이트 블록 단위로 맞춘다.
 */
public class Cryptography {

	public static final int BLOCK_SIZE = 8;

	// ServerInfo 문자열을 암호화하는 고정 키
	public static final byte[] FIXED_KEY = "SvrInfo0".getBytes();

	// length 바이트를 블록 단위로 채운 길이
	public static int getEncodedLength(int length) {
		return (length + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
	}

	// in의 앞 length 바이트를 암호화해 out에 쓰고, 쓴 길이를 돌려준다.
	public static int encrypt(byte[] out, byte[] in, byte[] key, int length) {
		byte[] plain = new byte[getEncodedLength(length)];
		System.arraycopy(in, 0, plain, 0, length);
		byte[] coded = crypt(Cipher.ENCRYPT_MODE, key, plain);
		System.arraycopy(coded, 0, out, 0, coded.length);
		return coded.length;
	}

	// in의 앞 length 바이트(온전한 블록만)를 복호화해 out에 쓰고, 쓴 길이를 돌려준다.
	public static int decrypt(byte[] out, byte[] in, byte[] key, int length) {
		byte[] coded = new byte[Math.min(length, in.length) / BLOCK_SIZE * BLOCK_SIZE];
		System.arraycopy(in, 0, coded, 0, coded.length);
		byte[] plain = crypt(Cipher.DECRYPT_MODE, key, coded);
		System.arraycopy(plain, 0, out, 0, plain.length);
		return plain.length;
	}

	private static byte[] crypt(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
