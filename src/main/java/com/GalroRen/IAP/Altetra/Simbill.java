package com.GalroRen.IAP.Altetra;

import com.DalreTo.MainActivity.MainActivity;

import kr.co.altetra.rnd.TeleditClient;
import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.util.PacketStringHelper;

/*
 *  인증 완료 후 바로 결제할 경우 사용하는 인증
 */
public class Simbill
{
	/**
	 * Second step: sends the ServerInfo from the deliver response together with the SMS code, then
	 * reads Result, ErrMsg and TID.
	 */
	public static void main(String[] args)
	{
		// 파라미터 설명 및 파라미터 상세정보
		String ServerInfo = ""; // [필수] SIMDeliver 응답으로 Return받은 ServerInfo 필드
		String OTP = ""; // [필수] 사용자가 SMS로 받은 인증번호
		String Carrier = ""; // [필수] SIMDeliver 파라미터의 Carrier 필드
		// 파라미터 조합
		String Input = "ServerInfo=" + ServerInfo + ";OTP=" + OTP;
		String Result = ""; // 응답결과
		String ErrorMsg = ""; // Result 필드값이 "0" 이외에 값일 경우 에러메세지
		String TID = ""; // SIMBill을 호출해서 인증이 성공했을 경우 SK, KT, LG 구분없이 return
		// 결과값 수신
		String Output = new TeleditClient().simBill(Input);
		// Fields are newline-separated key=value pairs; a malformed response prints a trace and
		// leaves the empty defaults.
		try
		{
			// 파라미터 가져오는 예제 Result, ErrMsg 등 응답 변수들은 PacketStringHelper을 사용하여 필요한 필드들은 가져와서 사용함.
			Result = PacketStringHelper.getString(Output, "Result", "\n"); // 응답결과
																				// 필드값
			ErrorMsg = PacketStringHelper.getString(Output, "ErrMsg", "\n"); // 에러메시지
																				// 필드
			TID = PacketStringHelper.getString(Output, "TID", "\n"); // 거래번호
		}
		catch (MalFormattedParamException me)
		{
			me.printStackTrace();
		}

		if (MainActivity.m_bJavaLog)
		{
			// Uses print with "<br>" separators, so the lines run together on a plain console.
			System.out.print("Result : " + Result + "<br>");
			System.out.print("TID : " + TID + "<br>");
			System.out.print("Carrier : " + Carrier + "<br>");
			System.out.print("OTP : " + OTP + "<br>");
			System.out.print("ErrorMessage : " + ErrorMsg + "<br>");
		}
	}
}
