/*
 * Runs brivavo.Brivavo in a separate JVM with a resource file, a CORBA locator and the
 * Base64-encoded Brivavo password. The test writes event lines to its standard input, then checks
 * its output, its exit code, the transferred files, the fast_transfer rows and any mail. Each test
 * starts from a reset database and a fresh data directory. Programs from the stub directory come
 * ahead of the system PATH. A GreenMail server on port 25 receives mail where a test checks it.
 */
package brivavo;

import static brivavo.TestSite.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Runs Brivavo as the OPUS host starts it, with events on its standard input. */
public class BrivavoPipelineTest {

	static final String PASS = "fastpass";
	File data;
	File home;
	/**
	 * This is not static, so a test can point it at another stub directory for its later runs.
	 */
	String bin = "stubs/bin";

	@Before
	public void setUp() throws Exception {
		resetDatabase(PASS);
		data = openDirectory();
		home = knownHostsHome();
	}

	/**
	 * Writes brivavo.rsc into the test home. Any line whose key, the text before the first space,
	 * is named in skip is left out, so a test can drop one resource.
	 */
	File resourceFile(String... skip) throws Exception {
		StringBuilder text = new StringBuilder("! Brivavo process resources\n");
		String[] lines = { "MSG_REPORT_LEVEL = INFO", "DB_TYPE = MYSQL", "DB_SERVER = localhost", "DB_NAME = " + DB,
			"PRB_EMAIL_ADDRESS = ops@localhost", "SMTP_SERVER = localhost", "STI_FTDATA_DIR = " + data + "/" };
		for (String line : lines) {
			if (!Arrays.asList(skip).contains(line.split(" ")[0]))
				text.append(line).append("\n");
		}
		File file = new File(home, "brivavo.rsc");
		Files.write(file.toPath(), text.toString().getBytes());
		return file;
	}

	String run(String events, String password, File resources, int exitCode) throws Exception {
		ProcessBuilder pb = new ProcessBuilder("java", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
				"brivavo.Brivavo", "-r", resources.getPath(), "-i", "corbaloc::localhost:2809/OPUS",
				"-v", Base64.getEncoder().encodeToString(password.getBytes()));
		// Putting the stub directory first on PATH means the program runs those stubs instead of
		// any system commands of the same name.
		pb.environment().put("PATH", new File(bin).getAbsolutePath() + ":" + System.getenv("PATH"));
		// Merging the error stream lets one read collect all output, and the child cannot stall on
		// a full stderr pipe.
		pb.redirectErrorStream(true);
		Process process = pb.start();
		// Closing standard input after writing the events marks the end of input.
		try (OutputStream in = process.getOutputStream()) {
			in.write(events.getBytes());
		}
		String out = new String(process.getInputStream().readAllBytes());
		// The output is used as the failure message, so a wrong exit code shows what the program
		// printed.
		assertEquals(out, exitCode, process.waitFor());
		return out;
	}

	void file(String name) throws Exception {
		Files.write(new File(data, name).toPath(), ("contents of " + name).getBytes());
	}

	@Test
	public void sendsMatchedDatasetsAndClosesEachEvent() throws Exception {
		File sftpDir = openDirectory();
		File ftpDir = openDirectory();
		// SFTP, all files and the association's members; an earlier match must not carry over.
		request(1, "O", "8FJ", "*", "*", "Y", ACCOUNT_PWD, PASS, sftpDir.getPath(), "ALL", "N", "Y", "Y");
		// FTP, raw files only, for data id STI.
		request(2, "*", "9ZZ", "01", "STI", "Y", ACCOUNT_PWD, PASS, ftpDir.getPath(), "RAW", "N", "N", "N");
		// Not sent: inactive, and another data id.
		request(3, "O", "7AA", "*", "*", "N", ACCOUNT_PWD, PASS, sftpDir.getPath(), "ALL", "N", "N", "Y");
		request(4, "O", "4DD", "*", "ACS", "Y", ACCOUNT_PWD, PASS, sftpDir.getPath(), "ALL", "N", "N", "Y");
		// Failures: a missing directory, mailed; no files, not mailed.
		request(5, "O", "6CC", "*", "*", "Y", ACCOUNT_PWD, PASS, "/no/such/dir", "ALL", "Y", "N", "Y");
		request(6, "O", "3EE", "*", "*", "Y", ACCOUNT_PWD, PASS, sftpDir.getPath(), "ALL", "N", "N", "Y");
		// Only request 1 takes association members. So O8FJ01011 is sent while O9ZZ01011 is not.
		sql("INSERT INTO asn_members VALUES ('O8FJ01010', 'O8FJ01011'), ('O9ZZ01010', 'O9ZZ01011')");
		sql("INSERT INTO qolink_sms VALUES ('8FJ', '01', 'SMS8'), ('9ZZ', '01', 'SMS9')");
		// o8fj02010 shares request 1's program but is named by no event, so it must not be sent.
		for (String name : new String[] { "o8fj01010_raw.fits", "o8fj01010_asn.fits", "o8fj01011_raw.fits", "o8fj02010_raw.fits",
			"o9zz01010_raw.fits", "o9zz01010_spt.fits", "o9zz01011_raw.fits", "o7aa01010_raw.fits", "o4dd01010_raw.fits",
			"o6cc01010_raw.fits" })
			file(name);

		// Loopback port 25 is where SMTP_SERVER localhost sends.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		mail.start();
		String out;
		MimeMessage[] received;
		try {
			// There are seven events. O8FJ and O9ZZ succeed. O7AA is inactive and O4DD wants data
			// id ACS, so both get no transfer. O6CC's directory is missing and O3EE has no files,
			// so both fail. TIME is ignored and HALT ends the run.
			out = run("O8FJ01010 STI\nO9ZZ01010_ STI\nO7AA01010 STI\nO4DD01010 STI\nO6CC01010 STI\nO3EE01010 STI\nTIME\nHALT\n",
					PASS, resourceFile(), 0);
			received = mail.getReceivedMessages();
		} finally {
			mail.stop();
		}
		String[] closed = { "OSF_SUCCESS", "OSF_SUCCESS", "OSF_NO_FASTING", "OSF_NO_FASTING", "OSF_ERROR", "OSF_ERROR", "IGNORE_EVENT" };
		for (int i = 0; i < closed.length; i++)
			assertTrue(out, out.contains("Event " + (i + 1) + " closed: " + closed[i] + "\n"));
		assertTrue(out.contains("Received HALT event.  Stopping."));

		String[] sent = sftpDir.list();
		Arrays.sort(sent);
		assertArrayEquals(new String[] { "o8fj01010_asn.fits", "o8fj01010_raw.fits", "o8fj01011_raw.fits" }, sent);
		assertArrayEquals(new String[] { "o9zz01010_raw.fits" }, ftpDir.list());
		assertEquals("contents of o9zz01010_raw.fits", new String(Files.readAllBytes(new File(ftpDir, "o9zz01010_raw.fits").toPath())));

		// Four rows are expected: three files sent over SFTP and one over FTP.
		assertEquals("4", value("SELECT COUNT(*) FROM fast_transfer"));
		// bytes is 30, the length of "contents of " (12) plus "o9zz01010_raw.fits" (18).
		assertEquals("30 STI SMS9 Y", value("SELECT CONCAT_WS(' ', bytes, data_id, sms_id, flag) FROM fast_transfer"
				+ " WHERE file_name = 'o9zz01010_raw.fits'"));
		assertEquals("SMS8", value("SELECT sms_id FROM fast_transfer WHERE file_name = 'o8fj01011_raw.fits'"));

		// Only request 5 asks for mail, so exactly one message arrives.
		assertEquals(1, received.length);
		assertEquals("ops@localhost", received[0].getAllRecipients()[0].toString());
		assertEquals("Fastrack Failure Notification: o6cc01010", received[0].getSubject());
	}

	@Test
	public void ftpFailuresFailOnlyTheirEvent() throws Exception {
		File ftpDir = openDirectory();
		// A server that answers with a refusal, a wrong account password (mailed, with no mail
		// server to take it), a missing directory and one the account may not write in.
		request(1, "O", "1AA", "*", "*", "Y", ACCOUNT_PWD, PASS, ftpDir.getPath(), "ALL", "N", "N", "N");
		sql("UPDATE brivavo SET destination_machine = '127.0.0.2' WHERE rqn = 1");
		request(2, "O", "2AA", "*", "*", "Y", "wrong", PASS, ftpDir.getPath(), "ALL", "Y", "N", "N");
		request(3, "O", "3AA", "*", "*", "Y", ACCOUNT_PWD, PASS, "/no/such/dir", "ALL", "N", "N", "N");
		request(4, "O", "4AA", "*", "*", "Y", ACCOUNT_PWD, PASS, "/usr", "ALL", "N", "N", "N");
		request(5, "O", "5AA", "*", "*", "Y", ACCOUNT_PWD, PASS, ftpDir.getPath(), "ALL", "N", "N", "N");
		for (String name : new String[] { "o1aa01010_raw.fits", "o2aa01010_raw.fits", "o3aa01010_raw.fits", "o4aa01010_raw.fits",
			"o5aa01010_raw.fits" })
			file(name);
		String out;
		// A listener on a second loopback address at port 21 serves one client with a 500 reply
		// and closes. Request 1's FTP login therefore fails at the greeting.
		try (ServerSocket refusing = new ServerSocket(21, 1, InetAddress.getByName("127.0.0.2"))) {
			new Thread(() -> {
				try (Socket client = refusing.accept()) {
					client.getOutputStream().write("500 Service refused.\r\n".getBytes());
				} catch (IOException e) {
				}
			}).start();
			out = run("O1AA01010 STI\nO2AA01010 STI\nO3AA01010 STI\nO4AA01010 STI\nO5AA01010 STI\nHALT\n", PASS, resourceFile(), 0);
		}
		// Only request 5 succeeds, which shows each failure closes just its own event.
		String[] closed = { "OSF_ERROR", "OSF_ERROR", "OSF_ERROR", "OSF_ERROR", "OSF_SUCCESS" };
		for (int i = 0; i < closed.length; i++)
			assertTrue(out, out.contains("Event " + (i + 1) + " closed: " + closed[i] + "\n"));
		assertTrue(out, out.contains("Had a problem with express login server."));
		// Request 2 asks for mail, but no mail server runs in this test, so the send fails and is
		// reported.
		assertTrue(out, out.contains("Failed to mail the failure notification to ops@localhost."));
		assertArrayEquals(new String[] { "o5aa01010_raw.fits" }, ftpDir.list());
		assertEquals("o5aa01010_raw.fits", value("SELECT GROUP_CONCAT(file_name) FROM fast_transfer"));
	}

	/** Each mailer sends through its own server, whatever server an earlier one used. */
	@Test
	public void mailGoesThroughTheMailersServer() throws Exception {
		// The first mailer sends to localhost, where GreenMail listens. The second uses another
		// loopback address with no server, so its send fails and the count stays 1.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		mail.start();
		try {
			BrivavoMailer first = new BrivavoMailer("first", "localhost");
			first.setRecipients("TO:", "ops@localhost");
			assertTrue(first.send());
			BrivavoMailer second = new BrivavoMailer("second", "127.0.0.2");
			second.setRecipients("TO:", "ops@localhost");
			assertFalse(second.send());
			assertEquals(1, mail.getReceivedMessages().length);
		} finally {
			mail.stop();
		}
	}

	@Test
	public void checksTheBrivavoPasswordAndResources() throws Exception {
		// A wrong password exits with 1, and so does a resource file missing SMTP_SERVER.
		assertTrue(run("HALT\n", "wrong", resourceFile(), 1).contains("Brivavo authorization information was incorrect."));
		String out = run("HALT\n", PASS, resourceFile("SMTP_SERVER"), 1);
		assertTrue(out, out.contains("An error occured while attempting to fetch resource values."));

		// A warning from crypto on its error stream leaves the password it gives.
		bin = Files.createTempDirectory("bin").toString();
		File crypto = new File(bin, "crypto");
		// bin now points at a directory holding only this wrapper. It prints a warning to stderr
		// and then runs the stub crypto with the same arguments.
		Files.write(crypto.toPath(), ("#!/bin/sh\necho 'crypto: warning' >&2\nexec " + new File("stubs/bin/crypto").getAbsolutePath()
				+ " \"$@\"\n").getBytes());
		// Without execute permission the wrapper could not be run from PATH.
		crypto.setExecutable(true);
		assertTrue(run("HALT\n", PASS, resourceFile(), 0).contains("Received HALT event."));

		// Without the brivavo table the password cannot be checked, and nothing is processed.
		sql("DROP TABLE brivavo");
		out = run("HALT\n", PASS, resourceFile(), 1);
		assertTrue(out, out.contains("Could not check the Brivavo authorization information."));
	}
}
