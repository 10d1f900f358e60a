/*
 * Runs the TELEDIT phone-billing client against a BillingServer the test starts with key KEY0. The
 * client finds that server through an info.properties file written into a per-test temporary
 * folder. The first test drives the Simdeliver sample, then a deliver and a bill of its own, and
 * checks the exact request lines the server recorded. Both of those calls must come back with the
 * server's unpaid result, and the TID the deliver opened must reach the bill. The other two tests
 * cover a closed port and empty bill fields; each gives Result -1 with the client's own message.
 */
package kr.co.altetra.rnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.GalroRen.IAP.Altetra.Simdeliver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import kr.co.altetra.rnd.server.BillingServer;
import kr.co.altetra.rnd.util.Initializer;
import kr.co.altetra.rnd.util.PacketStringHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone-billing client against the billing stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TeleditClientTest {
	/**
	 * The same key goes to the server and into info.properties as Key0, so both sides use one key.
	 */
	private static final String KEY0 = "Key0Test";
	private static final String DELIVER = "ID=cp01;PWD=pw01;ItemType=Amount;ItemCount=1;ItemInfo=1|500|1|item7|Gems;"
			+ "SERVICE=TELEDIT;DstAddr=01012345678;Iden=0;Carrier=SKT";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private BillingServer server;

	@After
	public void stop() throws IOException {
		// Only the tests that started a server set this field, so the closed-port test leaves it
		// null.
		if (server != null) server.close();
	}

	/** Writes the run's info.properties, pointing the client at host:port, and makes it the one read. */
	private void settings(String host, int port) throws IOException {
		try (FileWriter out = new FileWriter(folder.newFile("info.properties"))) {
			out.write("NCMS_IP=" + host + "\nNCMS_PORT=" + port + "\nBCDS_IP=" + host + "\nBCDS_PORT=" + port
					+ "\nKey0=" + KEY0 + "\n");
		}
		// The folder path gets a trailing separator, so Initializer is given a directory to which
		// the file name is appended.
		Initializer.setPropertyFileLocation(folder.getRoot().getPath() + File.separator);
	}

	private static String field(String output, String key) throws Exception {
		// Client output is newline-separated key=value lines, unlike the semicolon-separated
		// requests.
		return PacketStringHelper.getString(output, key, "\n");
	}

	@Test
	public void simDeliverAndSimBillReachTheStandInAndComeBackUnpaid() throws Exception {
		server = new BillingServer(KEY0);
		settings(server.host(), server.port());

		Simdeliver.test();
		List<String> requests = server.requests();
		// The sample's first request is the NCMS one, and its last is the deliver with placeholder
		// IDs.
		assertTrue(requests.get(0).startsWith("Command=NCMS;CPID=xxxxxxxxxx;"));
		assertTrue(requests.get(requests.size() - 1).startsWith("COMMAND=SIMDELIVER;ID=xxxxxxxxxx;PWD=xxxxxxxxxx;"
				+ "ItemType=Amount;ItemCount=1;ItemInfo=1|500|1|xxxxxxxxxx|TestItem;SERVICE=TELEDIT;"));

		String delivered = new TeleditClient().simDeliver(DELIVER);
		// The client sends DELIVER unchanged between the COMMAND prefix and a trailing Key_Seq=0
		// field.
		assertEquals("COMMAND=SIMDELIVER;" + DELIVER + ";Key_Seq=0;", requests.get(requests.size() - 1));
		assertEquals(String.valueOf(BillingServer.UNPAID), field(delivered, "Result"));
		assertEquals(BillingServer.UNPAID_MSG, field(delivered, "ErrMsg"));
		// The TID is read from the server's last answer, which is what the deliver got back.
		String tid = PacketStringHelper.getString(server.answers().get(server.answers().size() - 1), "TID");

		// the transaction the deliver opened travels in ServerInfo to the bill step
		String billed = new TeleditClient().simBill("ServerInfo=" + field(delivered, "ServerInfo") + ";OTP=246810");
		// The bill request carries the TID taken out of ServerInfo, not ServerInfo itself.
		assertEquals("COMMAND=SIMBILL;OTP=246810;TID=" + tid + ";", requests.get(requests.size() - 1));
		assertEquals(String.valueOf(BillingServer.UNPAID), field(billed, "Result"));
		assertEquals(BillingServer.UNPAID_MSG, field(billed, "ErrMsg"));
		assertEquals(tid, field(billed, "TID"));
	}

	@Test
	public void noServerListeningGivesResultMinusOne() throws Exception {
		// The socket binds a free loopback port and is closed at once, so nothing listens there
		// when the client connects.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		settings(closed.getInetAddress().getHostAddress(), closed.getLocalPort());

		String output = new TeleditClient().simDeliver(DELIVER);
		assertEquals("-1", field(output, "Result"));
		assertEquals("Socket Connect Exception", field(output, "ErrMsg"));
	}

	@Test
	public void malformedInputGivesTheClientsOwnError() throws Exception {
		server = new BillingServer(KEY0);
		settings(server.host(), server.port());

		// what the Simbill sample sends with its fields left empty
		String output = new TeleditClient().simBill("ServerInfo=;OTP=");
		assertEquals("-1", field(output, "Result"));
		assertEquals("MalFormatted Parameter Exception", field(output, "ErrMsg"));
		assertTrue(server.requests().isEmpty());
	}
}
