package com.GalroRen.IAP.Altetra;

import com.DalreTo.MainActivity.MainActivity;

import kr.co.altetra.rnd.TeleditClient;
import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.util.PacketStringHelper;

/*
 * 인증 완료 후 바로 결제할 경우 사용하는 인증(Run)
 */
public class Simdeliver
{
	/**
	 * First step: sends item, phone and carrier details and reads the ServerInfo that the bill
	 * step needs.
	 */
	public static void test()
	{

		// 파라미터 설명 및 파라미터 상세정보
		String CPCode = "xxxxxxxxxx"; // CP의 CPCODE
		String CPPasswd = "xxxxxxxxxx"; // CP의 CPID 비밀번호
		// The ItemType key is sent as the literal "Amount"; this variable only goes into ItemInfo,
		// giving for example "1|500|1|code|TestItem" with the count fixed at 1.
		String ItemType = "1"; // 상품구분코드
		String ItemAmount = "500"; // 상품금액
		String ItemCode = "xxxxxxxxxx";
		// CP에서 사용하는 상품번호 , SIMBILL을 사용하지 않는다면 SMS인증시에 전송하는 CPID, 인증번호가 동일하게 사용
		String ItemName = "TestItem"; // 상품명 , SMS인증시에 전송하는 CPID, 인증번호가 동일하게 사용
		String Carrier = "xxx"; // 이동통신사, 항상 값이 들어감, "SKT"/"KTF"/"LGT" 와같이 값 리턴(MNO가 대문자)
		String DstAddr = "xxxxxxxxxx";
		// 사용자 이동전화번호, 항상 값이 들어감, 매칭 되는 파라미터 : Carrier

		String IdenNum = "xxxxxxxxxx";
		// 성인인증 , default 0, 0:청소년미인증, 1:청소년인증, 3:성인인증 의미, 미인증상태로 진행시 에러리턴 "성인인증되지 않음"
		// 또는 "청소년인증되지않음" , 본인인증 , default 0, 0:본인 미인증 1:본인인증 의미, 미인증상태로 진행시 에러
		// "본인인증되지 않음" 리턴 , 따라서 CP는 IDEN 값 0으로 요청해도 상관없음
		String Monpay = "0";

		// 파라미터 조합 kr.co.altetra.rnd.TeleditClient 참고
		String Input = "ID=" + CPCode + ";" + // CPCode
				"PWD=" + CPPasswd + ";" + // CPCode 비번
				"ItemType=Amount;" + // 상품구분코드
				"ItemCount=1;" + // 상품개수
				"ItemInfo=" + ItemType + "|" + ItemAmount + "|1|" + ItemCode + "|" + ItemName + ";" +
				// 상품구분코드|가격|개수|상품아이디|상품명 ; 이형식으로 넣어야 함
				"SERVICE=TELEDIT;" + // SIMbill을 사용하려면 TELEDIT 고정
				"DstAddr=" + DstAddr + ";" + // 결제 요청된 핸드폰 번호
				"Iden=" + IdenNum + ";" + // 성인인증번호
				"Carrier=" + Carrier + ";" +

				"Monpay=" + Monpay; // KT의 소액결제 미인증 처리시 사용

		// These stay empty if the response cannot be parsed.
		String Result = ""; // 응답결과
		String ErrorMsg = ""; // Result 필드값이 "0" 이외에 값일 경우 에러메세지
		String ServerInfo = "";

		// 결과값 수신
		String Output = new TeleditClient().simDeliver(Input); // 파라미터 생성된 Input값 넘겨줌

		// A malformed response prints a trace and keeps the defaults, so an empty ServerInfo can
		// reach the bill step.
		try
		{
			// 파라미터 가져오는 예제 Result, ErrMsg 등 응답 변수들은 PacketStringHelper을 사용하여 필요한 필드들은 가져와서 사용함.
			Result = PacketStringHelper.getString(Output, "Result", "\n"); // 응답결과
																					// 필드값
			ErrorMsg = PacketStringHelper.getString(Output, "ErrMsg", "\n"); // 에러메세지
																					// 필드값
			ServerInfo = PacketStringHelper.getString(Output, "ServerInfo", "\n"); // SimBill
																							// 요청시
																							// 넘겨줘야함.
		}
		catch (MalFormattedParamException me)
		{
			me.printStackTrace();
		}

		if (MainActivity.m_bJavaLog)
		{
			System.out.println("Result : " + Result);
			System.out.println("ServerInfo : " + ServerInfo);
			System.out.println("ErrorMessage : " + ErrorMsg);
		}
	}
}
