/*
 * Integer result codes shared across the package; Packet uses E_FORMAT_ERR when a received frame
 * length is out of range.
 */
package kr.co.altetra.rnd.config;

public class
AckResult
{
	public static final int E_OK                           = 0;
	public static final int E_SYSFAIL                      = 1;
	public static final int E_AUTH_FAIL                    = 2;
	public static final int E_FORMAT_ERR                   = 3;
	public static final int E_NOT_BIND                     = 4;
	public static final int E_NOT_DESTIN                   = 5;
	public static final int E_OVER_AMT                     = 6;
	public static final int E_NOT_DELIVER                  = 7;
	public static final int E_NO_PWD                       = 8;
	/**
	 * E_TIMEOUT (9) and E_TIME_OUT (13) are separate codes despite the near-identical names, so
	 * compare by the constant you mean, not the spelling.
	 */
	public static final int E_TIMEOUT 					   = 9;
	public static final int E_OUTBOUND_ERR                 = 10;
	public static final int E_USER_LOCK                    = 11;

	public static final int E_NO_SESSION                   = 12; //데이터 서비스 세션 없음
	public static final int E_TIME_OUT					   = 13; //연결 대기 시간 초과
	public static final int E_AUTH_TIME_OUT                = 14;
	public static final int E_SMS_TIME_OUT				   = 15; //전달 시간 초과
	public static final int E_UCMS_TIME_OUT				   = 16;
	public static final int E_SESSION_TIME_OUT 			   = 17;
	
	/**
	 * Codes 18 and 19 carry the same description but are different values, so a check for one
	 * never matches the other.
	 */
	public static final int E_REMOTE_SERVER_TIME_OUT	   = 18; //원격지 서버 응답시간 초과
	public static final int E_REMOTE_SERVER_TIMEOUT	   	   = 19; //원격지 서버 응답시간 초과
}
