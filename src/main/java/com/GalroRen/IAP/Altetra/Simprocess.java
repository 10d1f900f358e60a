package com.GalroRen.IAP.Altetra;

import com.DalreTo.MainActivity.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import kr.co.altetra.rnd.TeleditClient;
import kr.co.altetra.rnd.exception.MalFormattedParamException;
import kr.co.altetra.rnd.util.PacketStringHelper;

/*
 * 인증 완료 후 바로 결제할 경우 사용하는 인증(Run)
 */

public class Simprocess
{
	/**
	 * Console test of the deliver step: sends a fixed parameter string, then waits for an OTP
	 * typed on standard input.
	 */
	public static void main(String[] args)
	{
		// ItemInfo uses the type|price|count|id|name layout, here with price 0 and count 1.
		String parameter = "ID=xxxxxxxxxx;PWD=xxxxxxxxxx;ItemType=Amount;ItemCount=1;ItemInfo=1|0|1|1270000000|test;SERVICE=TELEDIT;DstAddr=xxxxxxxxxx;Iden=xxxxxxxxxx;Carrier=XXX";
		// SimDeliver 요청 예제 ID 와 PWD는 실제 CP CODE와 CODE에 매핑된 PASSWORD로 변경해 주셔야 합니다.
		String output = new TeleditClient().simDeliver(parameter);
		// gateway로 부터 받은 SimDeliver 결과
		if (MainActivity.m_bJavaLog)
			System.out.println(output);
		try
		{
			PacketStringHelper.getString(output, "ServerInfo", "\n");
		}
		catch (MalFormattedParamException me)
		{
			me.printStackTrace();
		}

		// 사용자가 OTP 를 입력하기 위한 테스트
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		if (MainActivity.m_bJavaLog)
			System.out.print("Enter OTP: ");
		// Blocks until a full line is read from standard input.
		try
		{
			br.readLine();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// The deliver response is printed again after the input.
		if (MainActivity.m_bJavaLog)
			System.out.println(output);

	}
}
