/*
 * Encodes a fixed string as EUC-KR, rereads the bytes as UTF-8 and prints the result without a
 * newline.
 */
package kr.co.altetra.rnd;

import java.io.UnsupportedEncodingException;

public class Test2 {


	public Test2(){

	}

	public static void main(String argc[]) {

	String str = "\ufffd\u0233\ufffd\ufffd\u03fc\ufffd\ufffd\ufffd";
		
	try {

	String str2 = new String(str.getBytes("euc-kr"), "utf-8");

	System.out.print(str2);

	} catch (UnsupportedEncodingException e) {
	e.printStackTrace();
	}

	}

	}
