/*
 * Tests request storage against a MariaDB database that TestSite resets, with requests 30 and 31
 * set up once for the whole class. The tests cover the case rules of the duplicate check, the
 * active and inactive views, how NULL columns read, refusal of an unknown database type, and the
 * qolink_sms and asn_members lookups. They also cover how SetEnvironment takes a Sybase server's
 * host from the interfaces file and its password from a per-user file.
 */
package brivavo;

import static brivavo.TestSite.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class BrivavoDbMgrTest {

	@BeforeClass
	public static void schema() throws Exception {
		resetDatabase("fastpass");
		// Requests 30 and 31 differ only in program id and in the Y/N flag that the active and
		// inactive views select on.
		request(30, "O", "3AA", "01", "*", "Y", "pw", "fastpass", "/in", "ALL", "N", "N", "Y");
		request(31, "O", "3AB", "01", "*", "N", "pw", "fastpass", "/in", "ALL", "N", "N", "Y");
	}

	@Test
	public void duplicatesIgnoreCaseOnlyInTheDatasetFields() throws Exception {
		BrivavoDbMgr db = new BrivavoDbMgr("MYSQL", "localhost", DB, DB_USER, DB_PWD);
		// The request is stored with upper-case program, data id and instrument. The first check
		// matches with those fields in lower case, while a change of case in the account or in the
		// directory is no longer a duplicate.
		db.insertRequest("8FJ", "01", "*", "Y", "acct", "enc", "/dup", "STI", "O", "ALL", "N", "N", "Y", "host");
		assertTrue(db.checkForDuplicate("8fj", "01", "*", "acct", "/dup", "sti", "o", "host"));
		assertFalse(db.checkForDuplicate("8FJ", "01", "*", "ACCT", "/dup", "STI", "O", "host"));
		assertFalse(db.checkForDuplicate("8FJ", "01", "*", "acct", "/DUP", "STI", "O", "host"));
	}

	/** The three-argument forms log in as the environment's DB_USER with DB_PASSWD. */
	@Test
	public void activeAndInactiveViews() throws Exception {
		// The boolean picks the active rows (true) or the inactive rows (false). The form without
		// it, used below, reads request 0 as well.
		BrivavoDbMgr active = new BrivavoDbMgr("MYSQL", "localhost", DB, true);
		assertTrue(active.getColumn("rqn").containsKey("30"));
		assertFalse(active.getColumn("rqn").containsKey("31"));
		BrivavoDbMgr inactive = new BrivavoDbMgr("MYSQL", "localhost", DB, false);
		assertTrue(inactive.getColumn("rqn").containsKey("31"));
		assertFalse(inactive.getColumn("rqn").containsKey("30"));
		// A NULL string column reads as a single space, a NULL date as the first day of 1970.
		assertEquals(" ", new BrivavoDbMgr("MYSQL", "localhost", DB).getValue("account", "0"));
		// The column is added only for this check and dropped in finally, so other tests see the
		// usual schema even if the assertion fails.
		sql("ALTER TABLE brivavo ADD checked DATE");
		try {
			assertEquals(new java.sql.Date(0).toString(), new BrivavoDbMgr("MYSQL", "localhost", DB).getValue("checked", "30"));
		} finally {
			sql("ALTER TABLE brivavo DROP checked");
		}
	}

	@Test
	public void unknownDatabaseTypeIsRefused() throws Exception {
		try {
			// The constructor must throw an SQLException whose message names the refused type.
			new BrivavoDbMgr("ORACLE", "localhost", DB, DB_USER, DB_PWD);
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("ORACLE"));
		}
	}

	@Test
	public void opusRelationsGiveNothingForUnknownDatasets() throws Exception {
		sql("INSERT INTO qolink_sms VALUES ('5AA', '01', 'SMS5')");
		// Association O5AA01010 gets two members. A different association id must give an empty
		// Vector, and a program and obset pair absent from qolink_sms must give null.
		sql("INSERT INTO asn_members VALUES ('O5AA01010', 'O5AA01011'), ('O5AA01010', 'O5AA01012')");
		assertEquals("SMS5", new QolinkSmsRelation("MYSQL", "localhost", DB).distinctSMSid("5aa01"));
		assertNull(new QolinkSmsRelation("MYSQL", "localhost", DB).distinctSMSid("5aa02"));
		Vector members = new AsnMembersRelation("MYSQL", "localhost", DB).allMemberNames("O5AA01010");
		assertEquals(2, members.size());
		assertTrue(members.contains("O5AA01012"));
		assertTrue(new AsnMembersRelation("MYSQL", "localhost", DB).allMemberNames("O5AA02010").isEmpty());
	}

	@Test
	public void sybaseServerHostFromInterfacesAndPasswordFromAcarea() throws Exception {
		File sybase = Files.createTempDirectory("sybase").toFile();
		// The interfaces file lists two servers. For MYSRV the expected host and port come from
		// its query entry, not its master entry.
		Files.write(new File(sybase, "interfaces").toPath(), ("# servers\nOTHER\n\tquery tcp ether other.example 4000\n"
				+ "MYSRV\n\tmaster tcp ether db.example 5001\n\tquery tcp ether db.example 5000\n").getBytes());
		String user = System.getProperty("user.name").toLowerCase();
		// The password file is named after the lower-cased login name and maps server names to
		// passwords, one per line.
		Files.write(new File(sybase, user + ".dat").toPath(), "MYSRV=s3cret\nOTHER=other\n".getBytes());
		SetEnvironment env = new SetEnvironment();
		env.setEnv("SYBASE", sybase.getPath());
		env.setEnv("ACAREA", sybase.getPath());
		env.switchToDatabaseServer("MYSRV", "SYBASE");
		assertEquals("db.example:5000", env.getEnv("DB_HOST"));
		assertEquals(user, env.getEnv("DB_USER"));
		assertEquals("s3cret", env.getEnv("DB_PASSWD"));

		// No DSQUERY, or a server that the .dat file does not name, leaves DB_PASSWD as it was.
		SetEnvironment bare = new SetEnvironment();
		String passwd = bare.getEnv("DB_PASSWD");
		bare.setEnv("ACAREA", sybase.getPath());
		bare.setEnv("DB_VENDOR", "SYBASE");
		// DSQUERY names a server that the .dat file does not list, so DB_PASSWD should keep the
		// value read before.
		bare.setEnv("DSQUERY", "NOSRV");
		assertEquals(user, bare.getEnv("DB_USER"));
		assertEquals(passwd, bare.getEnv("DB_PASSWD"));
	}
}
