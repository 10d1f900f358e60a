/*
 * Manual harness that starts one background thread, which sends a single SIMDELIVER request
 * through TeleditClient. The thread prints the raw reply, then that reply reinterpreted under
 * every pairing of three charsets, then a FileWriter's encoding. main also prints the JVM default
 * charset. The thread class carries helpers that move text between ISO-8859-1, EUC-KR and UTF-8 by
 * encoding with one charset and decoding with another.
 */
package kr.co.altetra.rnd;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.altetra.rnd.exception.MalFormattedParamException;

public class Test {
	public void test() {
		TestThread test = new TestThread();
		test.start();
	}
	
	/**
	 * @param args
	 * @throws MalFormattedParamException 
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException, MalFormattedParamException {
		// The array has one element, so exactly one thread starts, and main does not wait for it.
		Test [] test = new Test [1];
		for(int i = 0; i < test.length; i++) {
			test[i] = new Test();
			test[i].test();
		}

		String defaultCharset = Charset.defaultCharset().displayName();
		System.out.println("Default charset: " + defaultCharset);

	}

	class TestThread extends Thread {
		String output = "";
		/**
		 * Encodes with ISO-8859-1, one byte per char, and rereads those bytes as EUC-KR; null
		 * input or an encoding failure leaves the result empty.
		 */
		public String toEuckr(String str) {
			String str_conv = "";
			try
			{
				if (str == null)
				{
					str_conv = "";
				}
				else
				{
					str_conv = new String(str.getBytes("ISO-8859-1"), "EUC-KR");
				}
			}
			catch (IOException ex)
			{

			}
			return str_conv;
		}
		/**
		 * The reverse of toEuckr: EUC-KR bytes are read back as ISO-8859-1, so each byte becomes
		 * one char; the result is null if the charset lookup fails.
		 */
		public String toUnicode(String str)
		{
		    String mojiStr = null;
		    try
		    {
		        byte[] moji = str.getBytes("euc-kr");
		        mojiStr = new String(moji, "8859_1");
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        // Character Code Conversion Error
		    }
		    return mojiStr;
		}

		/**
		 * Prints all nine from/to pairs, identity pairs included, and returns null, so the
		 * caller's line reads "toChange : null" after the listing.
		 */
		public String toChange(String str) {
			String[] charSet = new String [] {"utf-8", "euc-kr", "8859_1"};
			for(int i=0;i<charSet.length;i++) {
				for(int j=0;j<charSet.length;j++) {
					try {
						System.out.println("[" + charSet[i] + " to " + charSet[j] + "] = " + new String(str.getBytes(charSet[i]), charSet[j]));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		/**
		 * A decoder from newDecoder reports malformed input instead of replacing it, which is what
		 * makes the EUC-KR fallback reachable; null input returns null.
		 */
		public String LocalString(String val)
		{
		    String moji = null;

		    String str = val;
		    if (str != null)
		    {
		        try
		        {
		            byte[] moji_telem = str.getBytes("8859_1");
		            Charset charset = Charset.forName("UTF-8");
		            CharsetDecoder decoder = charset.newDecoder();
		            try
		            {
		                CharBuffer uCharBuffer = decoder.decode(ByteBuffer.wrap(moji_telem));
		                moji = uCharBuffer.toString();
		            }
		            catch (CharacterCodingException e)
		            {
		                // not valid UTF-8, fall back to EUC-KR
		                moji = new String(moji_telem, "EUC-KR");
		            }
		        }
		        catch (java.io.UnsupportedEncodingException e)
		        {
		            e.printStackTrace();
		        }
		    }
		    return moji;
		}

		/**
		 * Maps 'A'-'F' to 10-15 and '0'-'9' to 0-9; any other char, lowercase hex included,
		 * returns its own code.
		 */
		private int hexToInt(char hex) {
		 int ret = hex;
		 if(hex >= 'A' && hex <= 'F') ret = hex - 'A' + 10;
		 else if(hex >= '0' && hex <= '9') ret = hex - '0';
		 
		 return ret;
		}
		 
		/**
		 * After each '%', the next char gives the high nibble and the one after gives the low
		 * nibble; e.g. %41 gives 4*16+1=65, appended as 'A'. The collected chars are then encoded
		 * with sourceCharset and decoded with targetCharset.
		 */
		private String unesacpe(String jsEscapedString, String sourceCharset, String targetCharset) throws UnsupportedEncodingException {
	     StringBuffer sb = new StringBuffer();
	     
	     int stat = 0, iChar = 0;
	     
	     for(char c : jsEscapedString.toCharArray()) {
	      switch(stat) {
	      case 0:
	       if(c == '%') stat = 1;
	       else sb.append(c);
	       break;
	       
	      case 1:
	       iChar = hexToInt(c) * 16;
	       stat = 2;
	       break;
	       
	      case 2:
	       iChar += hexToInt(c);
	       sb.append((char)iChar);
	       stat = 0;
	       break;
	      }
	     }
	     
	     return new String(sb.toString().getBytes(sourceCharset), targetCharset);
		 }
		 
		
		public void run() {
			for(int i = 0; i < 1; i++) {
				long time = System.currentTimeMillis();
				String parameter = "ID=YOUR_CP_ID;PWD=YOUR_PASSWORD;ItemType=Amount;ItemCount=1;ItemInfo=1|618|1|1270000000|test;SERVICE=TELEDIT;DstAddr=01000000000;Iden=000000000;Carrier=SKT;OrderId=홍길동" + time;
				System.out.println(parameter);
				output = new TeleditClient().simDeliver(parameter);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
				String date =sdf.format(cal.getTime());
				
				System.out.println("noChange : " + output);
				System.out.println("toChange : " + toChange(output));
				
				FileWriter filewriter = null;
				String encname = null ;
				
				try {
					filewriter = new FileWriter("D:/eclipse/javaspace/TeleditJava_1.1.7_3/log/info.090121.log", true);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				// The writer is opened in append mode only to read its encoding, then closed at
				// once; if opening fails, null is printed.
				encname = filewriter != null ? filewriter.getEncoding() : null;
				  
				  try {
					if (filewriter != null) filewriter.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				  
				  System.out.println("default charset is: " + encname);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
}
