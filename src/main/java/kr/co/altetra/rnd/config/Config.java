/*
 * Maps service-type strings to ServiceNode settings in a fixed table that is built once in the
 * static initializer and read through the singleton from getInstance. Each node pairs a bind type
 * (NO_BIND, NCMS_BIND, BCDS_BIND) and an output option with two command names and the key list
 * used with the first command. Callers look up a service with getInstance().getServiceNode(type).
 * Every caller gets the same node objects, so a setCommand2 call changes that entry for all later
 * lookups.
 */
package kr.co.altetra.rnd.config;

import java.util.HashMap;

public class
Config
{
	public static final String BILL            = "BILL";
	public static final String OTBILL          = "OTBILL";
	public static final String AUTH            = "AUTH";
	public static final String SCLIENT         = "SCLIENT";
	public static final String CANCEL          = "CANCEL";
	public static final String DELIVER         = "DELIVER";
	public static final String ARS_DELIVER     = "ARS_DELIVER";
	public static final String TARS_DELIVER    = "TARS_DELIVER";
	public static final String SIMBILL         = "SIMBILL";
	public static final String PBILL_DELIVER   = "PBILL_DELIVER";
	public static final String SIMDELIVER      = "SIMDELIVER";
	public static final String CONFIRM         = "CONFIRM";
	public static final String REPORT          = "REPORT";

	public static final String PBAS_OTBILL     = "PBAS_OTBILL";
	public static final String PBAS_DELIVER    = "PBAS_DELIVER";
	public static final String UAAPS_DELIVER   = "UAAPS_DELIVER";
	public static final String WAPDELIVER         = "WAPDELIVER";
	public static final String HUD_DELIVER         = "HUD_DELIVER";
	public static final String ARS_CHECK_REQ  = "ARS_CHECK_REQ";
	public static final String SESSIONCLOSE           = "SESSIONCLOSE";

	public static final String ITEMSEND        = "ITEMSEND";

	public static final String FUNC_VERSION    =  "J1.1.7"; //Java 내부 Funcion 버전
	public static final String OUTPUT_VERSION  =  "15113"; //소스가 변경된 내역을 확인하기 위한 버전

	/**
	 * Bind types are stored in ServiceNode.bindType. ITEMSEND and SIMDELIVER also pass NO_BIND as
	 * their output value, where it equals OPTION1 (0).
	 */
	public static final int NO_BIND            = 0;
	public static final int NCMS_BIND          = 1;
	public static final int BCDS_BIND          = 2;

	/**
	 * Output options are zero-based, so OPTION4 is 3. Seventeen of the 21 entries below use it.
	 */
	public static final int OPTION1           = 0;
	public static final int OPTION2           = 1;
	public static final int OPTION3           = 2;
	public static final int OPTION4           = 3;
	
	/**
	 * This instance is created during class initialization. getInstance only returns it, so the
	 * synchronized modifier guards nothing beyond that read.
	 */
	private static Config config             = new Config();
	/**
	 * The static block below fills this map. Static initializers run in textual order, so this
	 * null assignment happens first and is then overwritten.
	 */
	private static HashMap serviceMap        = null;

	/**
	 * Many nodes share these arrays by reference. ServiceNode stores the array itself, so an
	 * element written through one node is seen by every node that uses the same list.
	 */
	private static final String[] itemSendList        = { "ID", "Key_Seq" };
	private static final String[] sendTIDList         = { "TID" };
	private static final String[] bagwList			  = { "ID", "PWD" };

	private
	Config()
	{
		super();
	}

	public static synchronized Config
	getInstance()
	{
		return config;
	}

	/**
	 * Returns null for any type string without an entry. Keys must match exactly, including case,
	 * so "bill" finds nothing while BILL does.
	 */
	public ServiceNode
	getServiceNode(String serviceType)
	{
		return (ServiceNode) serviceMap.get(serviceType);
	}

	static
	{
		serviceMap = new HashMap();

		// The local variable is reused for each entry, but every put stores a new node, so
		// reassigning the variable leaves earlier entries unchanged.
		ServiceNode serviceNode = new ServiceNode(NCMS_BIND,NO_BIND,"ITEMSEND1","ITEMSEND2",itemSendList);
		serviceMap.put(ITEMSEND,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION2,"SENDTID","DELIVER",sendTIDList);
		serviceMap.put(DELIVER,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION3,"SENDTID","REPORT",sendTIDList);
		serviceMap.put(REPORT,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","BILL",sendTIDList);
		serviceMap.put(BILL,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","CONFIRM",sendTIDList);
		serviceMap.put(CONFIRM,serviceNode);

		serviceNode = new ServiceNode(NCMS_BIND,OPTION4,"AUTHKEYSEND","AUTH",itemSendList);
		serviceMap.put(AUTH,serviceNode);

		serviceNode = new ServiceNode(NCMS_BIND,OPTION4,"OTBILLKEYSEND","OTBILL",itemSendList);
		serviceMap.put(OTBILL,serviceNode);

		serviceNode = new ServiceNode(NCMS_BIND,NO_BIND,"SENDCPID","SIMDELIVER",itemSendList);
		serviceMap.put(SIMDELIVER,serviceNode);

		serviceNode = new ServiceNode(NCMS_BIND,OPTION4,"SENDCPID","PBAS_OTBILL",itemSendList);
		serviceMap.put(PBAS_OTBILL,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","ARS_DELIVER",sendTIDList);
		serviceMap.put(ARS_DELIVER,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","TARS_DELIVER",sendTIDList);
		serviceMap.put(TARS_DELIVER,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","PBAS_DELIVER",sendTIDList);
		serviceMap.put(PBAS_DELIVER,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","UAAPS_DELIVER",sendTIDList);
		serviceMap.put(UAAPS_DELIVER,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","WAPDELIVER",sendTIDList);
		serviceMap.put(WAPDELIVER,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","PBILL_DELIVER",sendTIDList);
		serviceMap.put(PBILL_DELIVER,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","HUD_DELIVER",sendTIDList);
		serviceMap.put(HUD_DELIVER,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","ARS_CHECK_REQ",sendTIDList);
		serviceMap.put(ARS_CHECK_REQ,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","SIMBILL",sendTIDList);
		serviceMap.put(SIMBILL,serviceNode);

		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDTID","SESSIONCLOSE",sendTIDList);
		serviceMap.put(SESSIONCLOSE,serviceNode);

		// CANCEL is the only BCDS_BIND entry and the only one whose first command is empty. Its
		// second command is BILL_CANCEL, which differs from its key.
		serviceNode = new ServiceNode(BCDS_BIND,OPTION4,"","BILL_CANCEL",sendTIDList);
		serviceMap.put(CANCEL,serviceNode);

		// SCLIENT has an empty second command and is the only entry using the ID/PWD key list.
		serviceNode = new ServiceNode(NO_BIND,OPTION4,"SENDCPID","",bagwList);
		serviceMap.put(SCLIENT,serviceNode);
	}
}
