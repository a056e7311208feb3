/*
 * Runs as an OPUS pipeline application that copies dataset files to a remote host by FTP or sFTP.
 * main attaches to the user context named by the -i reference and reads resource values. It then
 * recovers a password by running an external crypto command on the -v value, and checks that
 * password's digest against database record rqn 0. It then polls events until HALT. For each OSF
 * event, processDataset splits the dataset name into fields, transferBouncer matches them against
 * authorization records, findTheData locates the local directory and ftpDataFiles sends the files,
 * logging each one through updateTransferTable. All state lives in static fields that one step
 * writes and a later step reads, so these steps must run in this order.
 */
package brivavo;

import OPUS.JOPUS.JMsg;
import OPUS.OPUS_API.BB.BBStateInfo;
import OPUS.OPUS_API.Field;
import OPUS.OPUS_API.OPUSUSER.EVENT_TYPE;
import OPUS.OPUS_API.OPUSUSER.Event;
import OPUS.OPUS_API.OPUSUSER.KeyValPair;
import OPUS.OPUS_API.OPUSUSER.PipelineAppContext;
import OPUS.OPUS_API.OPUSUSER.UserContext;
import OPUS.OPUS_API.OPUSUSER.UserContextHelper;

import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;

import com.sshtools.j2ssh.transport.TransportProtocolException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;

/**
 * Holds no instance state: every field and method is static, and the fields carry values from the
 * startup steps in main to the per-event calls.
 */
public class Brivavo {

	// Resource file variables
	private static String prbEmail = null;
	/**
	 * Mail server handed to BrivavoMailer by sendMail; like prbEmail, it is read once from the
	 * resource values in main.
	 */
	private static String smtpServer = null;
	// Brivavo variables
	private static String rmtAccnt = null;
	/**
	 * Remote host, lower-cased, from the authorization record that transferBouncer matched; the
	 * account, destination and password fields around it come from the same record.
	 */
	private static String rmtMachine = null;
	private static String rmtDestDir = null;
	/**
	 * Upper-cased dataset name of the current event; processDataset slices its first eight
	 * characters into inst, program_id, obset_id and ob_number.
	 */
	private static String osf_dataset = null;
	/**
	 * Data id from the current OSF trigger, with trailing underscores removed; it keeps its last
	 * value between events and starts as "unknown".
	 */
	private static String osf_data_id = "unknown";
	/**
	 * Last line the external crypto command printed for the -v argument. Its digest must equal
	 * enc_pwd of record rqn 0, and processDataset uses it as the key that decrypts each matched
	 * record's password.
	 */
	private static String fastClearPwd = null;
	/**
	 * Encrypted remote password of the matched record; it is decrypted once per dataset in
	 * processDataset.
	 */
	private static String rqnEncPwd = null;
	private static String inst = null;
	private static String program_id = null;
	private static String obset_id = null;
	private static String ob_number = null;
	/**
	 * Lower-case dataset name, used in the failure mail and, from characters 1 to 5, for the sms
	 * id lookup.
	 */
	private static String osfName = null;
	/**
	 * Local directory of the current dataset, as returned by findTheData.
	 */
	private static String dataDir = null;
	/**
	 * Exactly "Y" selects sFTP in ftpDataFiles; any other value uses plain FTP.
	 */
	private static String ftpType = null;
	/**
	 * Whitespace-separated suffix fragments to send, or "all"; it is replaced from the matched
	 * record and lower-cased before use.
	 */
	private static String fileTypes = "all";
	/**
	 * Besides setting JMsg's report level, the value DIAG turns on database debugging, extra match
	 * messages and INFO-level sFTP logging.
	 */
	private static String msgRptLvl = null;
	/**
	 * Database connection settings shared by every database helper the program creates.
	 */
	private static String dbType = null;
	private static String dbServer = null;
	private static String dbName = null;
	/**
	 * Set from copy_members; when true, files named after association members are sent too.
	 */
	private static boolean copyMembers = false;
	/**
	 * Set from email_notification. main mails prbEmail about a failed dataset only when this is
	 * true, and it keeps the value of the last matched record.
	 */
	private static boolean notifyOpus = false;
	/**
	 * Result of transferBouncer for the current event; main uses it to choose between
	 * OSF_NO_FASTING and OSF_SUCCESS.
	 */
	private static boolean doFasting = false;

	// Resource file entries
	private static KeyValPair[] res = null;
	/**
	 * Root logger, configured once, on the first sFTP transfer in the process.
	 */
	private static Logger log4j = null;

	/**
	 * Parses the dataset name and asks transferBouncer whether the dataset should be sent. If it
	 * should, the method finds the local directory, decrypts the remote password and calls
	 * ftpDataFiles. Any failure propagates to main, which closes the event as OSF_ERROR. The
	 * five-second pause at the end is reached only on success or when nothing is to be sent.
	 */
	private static void processDataset(String dataset) throws Exception {

		SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm:ss z");
		JMsg jmsg = JMsg.getInstance();

		// If main found no DATASET trigger, the name is "unknown". Upper-cased, that is seven
		// characters, so the ob_number slice throws and the event closes as OSF_ERROR.
		osf_dataset = dataset.toUpperCase();
		// The name needs at least eight characters or substring throws. For example, "X1234567"
		// gives inst "X", program_id "123", obset_id "45" and ob_number "67", each trimmed of
		// padding spaces.
		inst = osf_dataset.substring(0, 1).trim();
		program_id = osf_dataset.substring(1, 4).trim();
		obset_id = osf_dataset.substring(4, 6).trim();
		ob_number = osf_dataset.substring(6, 8).trim();
		// Lower-case copy used for the mail subject and for the sms id lookup in
		// updateTransferTable.
		osfName = osf_dataset.toLowerCase();
		jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "---- Processing started for " + osfName + " (class " + osf_data_id + ") on "
				+ formatter.format(new Date()));

		// Determine if these data should be transferred
		doFasting = transferBouncer();

		// If these data are to be Fastraked then carry on.
		if (doFasting) {
			try {
				// The directory depends only on osf_data_id; a failure is rethrown wrapped, so
				// main marks the event as an error.
				dataDir = findTheData();
			} catch (Exception e) {
				e.printStackTrace();
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "Failed to find the location of the data.");
				throw new Exception(e);
			}

			// transferBouncer copies transfer_filetypes as stored, so it is lower-cased here
			// before ftpDataFiles compares its tokens with file name suffixes.
			fileTypes = fileTypes.toLowerCase();

			jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, " * * * * * * * *  Files to transfer: " + fileTypes);
			jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, " * * * * * * * *  Copy members: " + copyMembers);

			String decFprotPwd;
			
			// The trimmed clear password from -v is the DESede key for the matched record's
			// enc_pwd. The decrypted result, not the -v password, is what the remote account gets.
			decFprotPwd = fastClearPwd.trim();
			try {
				StringEater pwdCrypt = new StringEater("DESede", decFprotPwd);

				decFprotPwd = pwdCrypt.decrypt(rqnEncPwd);
			} catch (StringEater.EncryptionException e) {
				e.printStackTrace();
				throw new StringEater.EncryptionException(e);

			}

			try {
				// Uses only settings that transferBouncer loaded from the record that matched this
				// dataset.
				ftpDataFiles(osf_dataset, dataDir, rmtAccnt, decFprotPwd, rmtMachine, rmtDestDir, ftpType, fileTypes, copyMembers);
			} catch (Exception e) {
				throw new Exception(e);
			}
		} else {
			// Not an error: doFasting is false, so main closes this event as OSF_NO_FASTING.
			jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "These data are not scheduled to be Fastraked.");
		}

		// Pause before handling the next event
		Thread.sleep(5 * 1000);
	}

	/**
	 * Entry point and event loop. The startup steps must finish in order: attach to the user
	 * context, read resources, then recover and verify the password. A failure in any of them ends
	 * the process, some with status 0 and some with 1. After that, each polled event is handled
	 * and closed until a HALT event exits.
	 */
	public static void main(String[] args) {
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm:ss z");
		JMsg jmsg = JMsg.getInstance();

		// Initializes CORBA with the full argument list so the object reference below can be
		// turned into a UserContext.
		ORB orb = ORB.init(args, null);

		// Read IOR command-line argument
		String iorString = null;
		// Takes the argument after the first -i as the stringified object reference.
		for (int i = 0; i < args.length; ++i) {
			if (args[i].equals("-i")) {
				iorString = args[++i];
				break;
			}
		}

		if (iorString == null) {
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.MISSING, "IOR not found on command-line");
			System.exit(0);
		}

		// Get Object reference from IOR
		org.omg.CORBA.Object oref = orb.string_to_object(iorString);
		UserContext uc = UserContextHelper.narrow(oref);
		if (oref == null) {
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.MISSING, "IOR not found on command-line");
			System.exit(0);
		}

		// The name of this program goes first in the registered arguments.
		String[] processedArgs = new String[args.length + 1];
		// The registered list is the program name followed by every original argument, including
		// -i and -v.
		processedArgs[0] = "Brivavo";
		System.arraycopy(args, 0, processedArgs, 1, args.length);
		/* 
		 * UserContext.registerPipelineApp
		 *  - pass command-line args as a sequence of strings
		 *  - register the callback with the user context
		 */
		PipelineAppContext pac = null;
		try {
			// The returned context is the single handle used afterwards for resources, polling and
			// closing events.
			pac = uc.registerPipelineApp(processedArgs);
		} catch (Exception e) {
			e.printStackTrace();
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "Attempt to register application with UserContext failed:\n" + e.toString());
			// Force the program to halt
			System.exit(0);
		}

		// Read the resource values from local resource file path
		try {
			// Maps the level name onto JMsg; any value not listed, such as "ALL" or a misspelling,
			// falls back to reporting everything.
			msgRptLvl = pac.getResourceValue("MSG_REPORT_LEVEL");
			if (msgRptLvl.equals("NONE"))
				jmsg.setReportLevel(JMsg.ReportLevel.NONE);
			else if (msgRptLvl.equals("DIAG"))
				jmsg.setReportLevel(JMsg.ReportLevel.DIAG);
			else if (msgRptLvl.equals("INFO"))
				jmsg.setReportLevel(JMsg.ReportLevel.INFO);
			else if (msgRptLvl.equals("WARN"))
				jmsg.setReportLevel(JMsg.ReportLevel.WARN);
			else if (msgRptLvl.equals("ERROR"))
				jmsg.setReportLevel(JMsg.ReportLevel.ERROR);
			else if (msgRptLvl.equals("FATAL"))
				jmsg.setReportLevel(JMsg.ReportLevel.FATAL);
			else
				jmsg.setReportLevel(JMsg.ReportLevel.ALL);

			// Shared by every database helper the program creates: the password check,
			// transferBouncer, the member and sms id lookups and the transfer log.
			dbType = pac.getResourceValue("DB_TYPE");
			dbServer = pac.getResourceValue("DB_SERVER");
			dbName = pac.getResourceValue("DB_NAME");

			prbEmail = pac.getResourceValue("PRB_EMAIL_ADDRESS");
			smtpServer = pac.getResourceValue("SMTP_SERVER");

			// Get all the resource file entries.
			try {
				// The pattern "*.*" fetches every resource entry, which findTheData later scans
				// for per-data-id directory keys. A failure here exits with status 0, unlike the
				// outer handler's 1.
				res = pac.getResourceClass("*.*");
			} catch (Exception e) {
				e.printStackTrace();
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.FIO, "An error occured while attempting to fetch resource values.\n" + e.toString());
				System.exit(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.FIO, "An error occured while attempting to fetch resource values.\n" + e.toString());
			System.exit(1);
		}

		/*
		 * Retrieve the encrypted Brivavo password passed in with -v and
		 * decrypt it using the crypto tool.
		 */
		for (int i = 0; i < args.length; i++) {
			// Only the first -v is used; the break after it ends the scan.
			if (args[i].equals("-v")) {
				String encpwd = args[++i];
				// Runs the external command with -d and the encrypted value as one string;
				// Runtime.exec splits that string on whitespace.
				String cmd = "crypto -d " + encpwd;
				Process p = null;
				try {
					Runtime rt = Runtime.getRuntime();
					InputStream stdin = null, stderr = null;
					BufferedReader stdin_stream = null, stderr_stream = null;
					p = rt.exec(cmd);
					try {
						stdin = p.getInputStream();
						stderr = p.getErrorStream();
						stdin_stream = new BufferedReader(new InputStreamReader(stdin));
						stderr_stream = new BufferedReader(new InputStreamReader(stderr));
						// fastClearPwd ends as the last line the command writes to standard
						// output; error output is drained but discarded. With no -v, or no output,
						// it stays null.
						String line;
						String line2;
						// The error stream is only read once standard output is exhausted
						while ((line = stdin_stream.readLine()) != null || (line2 = stderr_stream.readLine()) != null)
							if (line != null)
								fastClearPwd = line;
						// Both streams were read to end of file above, so waiting for the process
						// now cannot stall on unread output.
						stdin.close();
						stderr.close();
						stdin_stream.close();
						stderr_stream.close();
						p.waitFor();
					} catch (InterruptedException ie) {
						// Reached when waitFor is interrupted; startup stops with status 1.
						jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "Failed to create streams for password decryption.");
						System.exit(1);
					}
				} catch (IOException ioe) {
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "Failed to generate runtime for password decryption.");
					System.exit(1);
				}
				break;
			}
		} // end of for loop

		// Encrypt the password and verify it is correct
		PasswordEncrypter pwdEncrypter = PasswordEncrypter.getInstance();
		// The digest of the recovered password must equal enc_pwd of record rqn "0", which is why
		// transferBouncer skips that record. A mismatch, or any database failure, exits with
		// status 1.
		String pwdDigest = pwdEncrypter.encrypt(fastClearPwd);
		try {
			BrivavoDbMgr brivavoDbMgr = new BrivavoDbMgr(dbType, dbServer, dbName);
			if (msgRptLvl.equals("DIAG"))
				brivavoDbMgr.setDebug(true);
			if (!pwdDigest.equals(brivavoDbMgr.getValue("enc_pwd", "0").trim())) {
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "Brivavo authorization information was incorrect.");
				System.exit(1);
			}
		} catch (SQLException se) {
			se.printStackTrace();
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "Could not check the Brivavo authorization information.");
			System.exit(1);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "Could not check the Brivavo authorization information.");
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "Could not check the Brivavo authorization information.");
			System.exit(1);
		}

		// Begin the event loop.

		Event event = null;
		int doBreak = 0;

		while (doBreak == 0) {

			try {

				// Each pass handles exactly one event; a polling failure exits with status 1.
				event = pac.poll();

			} catch (Exception e) {
				e.printStackTrace();
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.SEVERE, "An error occured during polling:\n" + e.toString());
				System.exit(1);
			}

			// Read the events until a halt event signal is received.
			if (event.theEventType == EVENT_TYPE.HALT) {

				// HALT ends the process with status 0 directly, so the loop condition is never
				// tested again.
				jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "Received HALT event.  Stopping.");

				doBreak = 1;

				System.exit(0);
			}

			// If OPUS sends an OSF event, process the OSF event information.

			else if (event.theEventType == EVENT_TYPE.OSF) {

				// Get the entry id from the dictionary associated with the
				// currently running pipeline,
				// called "DATASET".

				BBStateInfo bbinfo = event.bb.getState();

				// -999 marks that no dictionary entry is named DATASET. The id found here is then
				// looked up in the first trigger row.
				int ndx, entr_id = -999;
				for (ndx = 0; ndx < bbinfo.entryInfo.length; ++ndx) {
					if (bbinfo.entryInfo[ndx].value.equals("DATASET")) {
						entr_id = bbinfo.entryInfo[ndx].id;
						break;
					}
				}

				if (entr_id == -999) {
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.MISUSE, "OSF event contains incorrect DATASET entry!");
					System.exit(1);
				}

				// Get the dataset value from the trigger vector using the
				// entry_id (eid) retrieved from
				// the dictionary above.        

				String eventDataset = "unknown";

				// Takes the value with a matching id from triggers[0]; if none matches,
				// eventDataset stays "unknown".
				for (ndx = 0; ndx < event.triggers[0].length; ++ndx) {
					if (event.triggers[0][ndx].id == entr_id) {
						// A padded value such as "X1234567__" becomes "X1234567" below; the length
						// check keeps a lone "_" from becoming an empty string.
						eventDataset = event.triggers[0][ndx].value;

						// Strip off trailing underscores if present.
						while (eventDataset.endsWith("_") && eventDataset.length() > 1)
							eventDataset = eventDataset.substring(0, eventDataset.length() - 1);

						break;
					}

				}

				// Now get the DATA_ID value as well from the dictionary and
				// trigger vector.

				entr_id = -999;

				// Same two-step lookup, dictionary id first and then trigger value, for DATA_ID.
				for (ndx = 0; ndx < bbinfo.entryInfo.length; ++ndx) {
					if (bbinfo.entryInfo[ndx].value.equals("DATA_ID")) {
						entr_id = bbinfo.entryInfo[ndx].id;
						break;
					}
				}

				if (entr_id == -999) {
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.MISUSE, "OSF event contains incorrect DATA_ID entry!");
					System.exit(1);
				}

				// If no trigger carries the DATA_ID id, osf_data_id keeps its value from the
				// previous event.
				for (ndx = 0; ndx < event.triggers[0].length; ++ndx) {
					if (event.triggers[0][ndx].id == entr_id) {
						osf_data_id = event.triggers[0][ndx].value;

						// Strip off trailing underscores if present.
						while (osf_data_id.endsWith("_") && osf_data_id.length() > 1)
							osf_data_id = osf_data_id.substring(0, osf_data_id.length() - 1);

						break;
					}

				}

				// We have all the OSF values that we need, so we can begin
				// processing the dataset.
				// we will call it normal unless the process exception

				boolean normal = true;

				// Any exception from processDataset, including a failed mail-free lookup or
				// transfer, flips the event to the error outcome below.
				try {
					processDataset(eventDataset);
				} catch (Exception e) {
					e.printStackTrace();
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Error processing dataset.");
					// Mail goes out only when the last matched record asked for notification.
					if (notifyOpus)
						sendMail(prbEmail, osfName, e.toString());
					normal = false;
				}

				try {
					// Three outcomes: no matching record closes as OSF_NO_FASTING, a finished
					// transfer as OSF_SUCCESS, and any exception as OSF_ERROR. A failure to close
					// is only logged, and polling continues.
					if (normal) {
						if (!doFasting)
							pac.closeEvent("OSF_NO_FASTING", event.eid);
						else
							pac.closeEvent("OSF_SUCCESS", event.eid);
					} else {
						pac.closeEvent("OSF_ERROR", event.eid);
					}
				} catch (Exception e) {
					e.printStackTrace();
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Error closing osf event.");

				}

				jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO,
						"---- Processing completed for " + eventDataset + " on " + formatter.format(new Date()));

				System.gc();
			}

			else {
				// Any other event type is closed as IGNORE_EVENT and polling continues.
				jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "Unhandled event type received; ignoring.");
				try {
					pac.closeEvent("IGNORE_EVENT", event.eid);
				} catch (Exception e) {
					e.printStackTrace();
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Error closing unhandled event.\n" + e.toString());
				}
			}
		} // end of while loop
	}

	/*******************************************************************************
	 * transferBouncer returns true if a Brivavo authorization record (other than
	 * rqn 0) matches the OSF's instrument, program, obset, ob number and data id
	 * in one of the supported combinations, where "*" in a record matches
	 * anything. The matching record supplies the transfer settings.
	 ******************************************************************************/

	private static boolean transferBouncer() throws SQLException, Exception {

		// rqnKey keeps the matched record's key after the loop, because every match breaks out at
		// once.
		boolean letMe = false;
		String dbInst = "*";
		String dbProgram = "*";
		String dbObset = "*";
		String dbONum = "*";
		String dbDid = "*";
		JMsg jmsg = JMsg.getInstance();

		try {
			BrivavoDbMgr ftDbMgr = new BrivavoDbMgr(dbType, dbServer, dbName, true);
			if (msgRptLvl.equals("DIAG"))
				ftDbMgr.setDebug(true);
			// Records are tried in the key order of the rqn column map and the first match wins,
			// so with overlapping rules that order decides whose settings are used.
			Iterator rqnIterator = ftDbMgr.getColumn("rqn").keySet().iterator();
			String rqnKey = " ";
			while (rqnIterator.hasNext()) {
				rqnKey = rqnIterator.next().toString();
				// Record 0 holds the digest checked in main, not a transfer rule.
				if (rqnKey.equals("0")) {
					continue;
				} else {

					dbInst = ftDbMgr.getValue("inst", rqnKey).trim();
					dbProgram = ftDbMgr.getValue("program_id", rqnKey).trim();
					dbObset = ftDbMgr.getValue("obset_id", rqnKey).trim();
					dbONum = ftDbMgr.getValue("ob_number", rqnKey).trim();
					dbDid = ftDbMgr.getValue("data_id", rqnKey).trim();

					if (msgRptLvl.equals("DIAG")) {
						jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "db = " + dbInst + dbProgram + dbObset + dbONum + " " + dbDid);
						jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "osf = " + inst + program_id + obset_id + ob_number + " " + osf_data_id);
					}

					// Sixteen branches list every accepted rule shape. Instrument and data id are
					// each "*" or equal to the OSF value ignoring case. Program, obset and ob
					// number must be given as a leading run, so a record with an obset but program
					// "*" never matches. Example: record X, 123, *, *, * matches dataset X1234567
					// through the i ppp * * * branch.
					if (dbInst.equals("*") && dbProgram.equals("*") && dbObset.equals("*") && dbONum.equals("*") && dbDid.equals("*")) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "* * * * * match found");
						letMe = true;
						break;
					} else if (dbInst.equalsIgnoreCase(inst) && dbProgram.equals("*") && dbObset.equals("*") && dbONum.equals("*") && dbDid.equals("*")) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "i * * * * match found");
						letMe = true;
						break;
					} else if (dbInst.equalsIgnoreCase(inst) && dbProgram.equalsIgnoreCase(program_id) && dbObset.equals("*") && dbONum.equals("*")
							&& dbDid.equals("*")) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "i ppp * * * match found");
						letMe = true;
						break;
					} else if (dbInst.equalsIgnoreCase(inst) && dbProgram.equalsIgnoreCase(program_id) && dbObset.equalsIgnoreCase(obset_id)
							&& dbONum.equals("*") && dbDid.equals("*")) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "i ppp ss * * match found");
						letMe = true;
						break;
					} else if (dbInst.equalsIgnoreCase(inst) && dbProgram.equalsIgnoreCase(program_id) && dbObset.equalsIgnoreCase(obset_id)
							&& dbONum.equalsIgnoreCase(ob_number) && dbDid.equals("*")) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "i ppp ss oo * match found");

						letMe = true;
						break;
					} else if (dbInst.equals("*") && dbProgram.equalsIgnoreCase(program_id) && dbObset.equals("*") && dbONum.equals("*") && dbDid.equals("*")) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "* ppp * * * match found");
						letMe = true;
						break;
					} else if (dbInst.equals("*") && dbProgram.equalsIgnoreCase(program_id) && dbObset.equalsIgnoreCase(obset_id) && dbONum.equals("*")
							&& dbDid.equals("*")) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "* ppp ss * * match found");
						letMe = true;
						break;
					} else if (dbInst.equals("*") && dbProgram.equalsIgnoreCase(program_id) && dbObset.equalsIgnoreCase(obset_id)
							&& dbONum.equalsIgnoreCase(ob_number) && dbDid.equals("*")) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "* ppp ss oo  * match found");
						letMe = true;
						break;
					} else if (dbInst.equals("*") && dbProgram.equals("*") && dbObset.equals("*") && dbONum.equals("*") && dbDid.equalsIgnoreCase(osf_data_id)) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "* * * * did match found");
						letMe = true;
						break;
					} else if (dbInst.equalsIgnoreCase(inst) && dbProgram.equals("*") && dbObset.equals("*") && dbONum.equals("*")
							&& dbDid.equalsIgnoreCase(osf_data_id)) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "i * * * did match found");
						letMe = true;
						break;
					} else if (dbInst.equalsIgnoreCase(inst) && dbProgram.equalsIgnoreCase(program_id) && dbObset.equals("*") && dbONum.equals("*")
							&& dbDid.equalsIgnoreCase(osf_data_id)) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "i ppp * * did match found");
						letMe = true;
						break;
					} else if (dbInst.equalsIgnoreCase(inst) && dbProgram.equalsIgnoreCase(program_id) && dbObset.equalsIgnoreCase(obset_id) && dbONum.equals("*")
							&& dbDid.equalsIgnoreCase(osf_data_id)) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "i ppp ss * did match found");
						letMe = true;
						break;
					} else if (dbInst.equalsIgnoreCase(inst) && dbProgram.equalsIgnoreCase(program_id) && dbObset.equalsIgnoreCase(obset_id)
							&& dbONum.equalsIgnoreCase(ob_number) && dbDid.equalsIgnoreCase(osf_data_id)) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "i ppp ss oo did match found");
						letMe = true;
						break;
					} else if (dbInst.equals("*") && dbProgram.equalsIgnoreCase(program_id) && dbObset.equals("*") && dbONum.equals("*")
							&& dbDid.equalsIgnoreCase(osf_data_id)) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "* ppp * * did match found");
						letMe = true;
						break;
					} else if (dbInst.equals("*") && dbProgram.equalsIgnoreCase(program_id) && dbObset.equalsIgnoreCase(obset_id) && dbONum.equals("*")
							&& dbDid.equalsIgnoreCase(osf_data_id)) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "* ppp ss * did match found");
						letMe = true;
						break;
					} else if (dbInst.equals("*") && dbProgram.equalsIgnoreCase(program_id) && dbObset.equalsIgnoreCase(obset_id)
							&& dbONum.equalsIgnoreCase(ob_number) && dbDid.equalsIgnoreCase(osf_data_id)) {
						if (msgRptLvl.equals("DIAG"))
							jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "* ppp ss oo did match found");
						letMe = true;
						break;
					}
				}
			} // end of while loop

			// Settings come from the matched record. Account and machine are lower-cased, and a Y
			// or y in email_notification or copy_members turns those options on.
			if (letMe) {
				rmtAccnt = ftDbMgr.getValue("account", rqnKey).trim().toLowerCase();
				rqnEncPwd = ftDbMgr.getValue("enc_pwd", rqnKey).trim();
				rmtDestDir = ftDbMgr.getValue("destination_dir", rqnKey).trim();
				fileTypes = ftDbMgr.getValue("transfer_filetypes", rqnKey).trim();
				rmtMachine = ftDbMgr.getValue("destination_machine", rqnKey).trim().toLowerCase();
				ftpType = ftDbMgr.getValue("ftp_type", rqnKey).trim();
				notifyOpus = ftDbMgr.getValue("email_notification", rqnKey).trim().equalsIgnoreCase("Y");

				copyMembers = ftDbMgr.getValue("copy_members", rqnKey).trim().equalsIgnoreCase("Y");

				if (msgRptLvl.equals("DIAG")) {
					jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "rmtAccnt = " + rmtAccnt);
					jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "rqnEncPwd = [hidden]");
					jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "rmtMachine = " + rmtMachine);
					jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "rmtDestDir = " + rmtDestDir);
					jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "notifyOpus = " + notifyOpus);
					jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "fileTypes = " + fileTypes);
					jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "ftpType = " + ftpType);
					jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "copyMembers = " + copyMembers);
				}
			}
			return letMe;
		} catch (SQLException se) {
			se.printStackTrace();
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "brivavo database error \n" + se.toString());
			throw new SQLException();
		} catch (Exception e) {
			e.printStackTrace();
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Error getting brivavo DB info. \n" + e.toString());
			throw new Exception(e);
		}
	}

	/**
	 * Returns the value of the first resource entry whose upper-cased key contains FTDATA_DIR and
	 * whose text before the first underscore equals osf_data_id, ignoring case. Example: key
	 * "abc_ftdata_dir" becomes "ABC_FTDATA_DIR", its prefix "ABC" matches data id "abc", and its
	 * value is returned. With no resources, or no matching key, it throws.
	 */
	private static String findTheData() throws Exception {
		String rString = null;
		String compString = null;

		if (res != null) {
			for (int ndx = 0; ndx < res.length; ++ndx) {
				compString = res[ndx].key.toUpperCase().trim();

				if (compString.indexOf("FTDATA_DIR") > -1) {
					// The key contains FTDATA_DIR, so an underscore is always present and the
					// substring end is never -1; a bare FTDATA_DIR key has prefix "FTDATA".
					if (osf_data_id.equalsIgnoreCase(compString.substring(0, compString.indexOf("_")))) {
						// The value is returned as stored, untrimmed; FTP uploads append file
						// names straight onto it, so it must end with a path separator.
						rString = res[ndx].val;
						break;
					}
				}
			}
		} else
			throw new Exception("brivavo.findTheData: No resource file data directory found for " + osf_data_id + " data.");

		if (rString == null)
			throw new Exception("brivavo.findTheData: No resource file data directory found for " + osf_data_id + " data.");
		return rString;

	}

	/**
	 * FTP the datafiles to specific RMT machine and dir
	 * 
	 * <p>
	 * <strong>This is what actually does the file transfers.</strong>
	 * 
	 * @param dataset dataset name for data to search for
	 * @param localDir for finding the files to transfer. - local directory
	 * @param remoteAccount account for the remote machine
	 * @param remotePwd account password for this transfer
	 * @param remoteMachine for remote access
	 * @param remoteDir for the data
	 * @param ftpTypeFlag sFTP transfer flag. "Y" for sFTP.
	 * @param fileTypes file types to transfer, or "all"
	 * @param copyMembersFlag also transfer the files of association members
	 * @throws Exception
	 */

	public static void ftpDataFiles(String dataset, String localDir, String remoteAccount, String remotePwd, String remoteMachine, String remoteDir,
			String ftpTypeFlag, String fileTypes, boolean copyMembersFlag) throws Exception {

		FileInputStream fis = null;
		JMsg jmsg = JMsg.getInstance();

		// Lists the local directory once; each entry whose name contains the dataset or a member
		// name becomes a candidate below.
		File dataPath = new File(localDir);
		File[] fileList = dataPath.listFiles();
		Vector memberNames = null;

		// Members are looked up only for datasets whose name ends in "0" and only when member
		// copying is on; otherwise memberNames stays null and only the dataset's own files match.
		if (dataset.endsWith("0")) {
			if (copyMembersFlag) {
				AsnMembersRelation asnMembers = null;
				try {
					asnMembers = new AsnMembersRelation(dbType, dbServer, dbName);
					memberNames = asnMembers.allMemberNames(dataset.toUpperCase());
				} catch (Exception e) {
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Exception with getting member list.\n" + e.toString());
					throw e;

				}
				if (memberNames == null) {
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Had a problem getting member listing.\n");
					throw new Exception("Had a problem getting member list for " + dataset);
				}
			}
		}

		SshClient ssh = null;
		SftpClient sftp = null;
		FTPClient ftpClient = null;
		String protocol = "FTP";

		// Only an exact "Y" selects sFTP; the protocol string then steers every later branch.
		if (ftpTypeFlag.equals("Y")) {

			// set up for sftp

			if (log4j == null) {
				log4j = Logger.getRootLogger();

				if (msgRptLvl.equals("DIAG"))
					log4j.setLevel(Level.INFO);
				else
					log4j.setLevel(Level.WARN);

				// BasicConfigurator attaches a console appender to the root logger, so the guard
				// above keeps repeated sFTP transfers from adding one appender per dataset.
				BasicConfigurator.configure();
			}

			ssh = new SshClient();
			protocol = "sFTP";

		} else {
			ftpClient = new FTPClient();
		}

		// Becomes 1 only after a successful login; otherwise the final else branch closes the
		// connection and throws.
		int doXfr = 0;

		if (protocol.equals("sFTP")) {

			/**
			 * ** try to connect.
			 */
			try {
				// Connection errors are rethrown as new exceptions of the same type so the
				// handlers below log one message per cause. None of those handlers rethrows, so
				// doXfr stays 0 and the generic login failure is thrown later.
				try {
					ssh.connect(remoteMachine);
				} catch (ConnectException ce) {
					throw new ConnectException();
				} catch (UnknownHostException uhe) {
					throw new UnknownHostException();
				} catch (SocketException se) {
					throw new SocketException();
				}

				/**
				 * *Now authenticate with the account name and password
				 */

				PasswordAuthenticationClient passwordAuthClient = new PasswordAuthenticationClient();
				passwordAuthClient.setUsername(remoteAccount);
				passwordAuthClient.setPassword(remotePwd);

				/**
				 * *Try to authenticate passwordAuthClient
				 */

				int authCheck = ssh.authenticate(passwordAuthClient);
				// Any result other than COMPLETE becomes an IOException and is reported as an
				// authentication problem.
				if (authCheck == AuthenticationProtocolState.COMPLETE) {

					/**
					 * *Successfully connected to sFTP server
					 */
					sftp = ssh.openSftpClient();
					doXfr = 1;
				} else {
					throw new IOException("SFTP Authentication not COMPLETE");
				}
			} catch (ConnectException ce) {
				ce.printStackTrace();
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Time out occurred when attempting to connect to remote sFTP server.");
			} catch (UnknownHostException uhe) {
				uhe.printStackTrace();
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Could not connect to " + remoteMachine + ", unknown host.");
			} catch (SocketException se) {
				se.printStackTrace();
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Could not connect to sFTP server at " + remoteMachine + ".");
			} catch (TransportProtocolException tpe) {
				tpe.printStackTrace();
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Version of sFTP on " + remoteMachine + " not supported.");
			} catch (IOException ioe) {
				ioe.printStackTrace();
				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Problem with username/password authentication.");
			}

		} else {
			int reply;

			// Plain FTP connect errors are not caught here and go straight to processDataset. A
			// greeting that is not a positive completion reply disconnects first.
			ftpClient.connect(remoteMachine);
			reply = ftpClient.getReplyCode();

			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				System.err.println("FTP server refused connection.");
				throw new IOException("FTP server refused connection.");
			}

			// A refused login leaves doXfr at 0, which sends control to the closing else branch.
			if (ftpClient.login(remoteAccount, remotePwd))
				doXfr = 1;
		}

		if (doXfr == 1) {
			try {

				if (protocol.equals("sFTP")) {
					try {
						// sFTP uploads use bare file names, so both working directories are set
						// first; a failure closes the session before rethrowing.
						sftp.lcd(localDir);
						sftp.cd(remoteDir);
					} catch (IOException ioe) {
						sftp.quit();
						ssh.disconnect();
						jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Had a problem changing to directory " + remoteDir + ".");
						throw ioe;
					}
				} else {
					// Binary mode keeps file bytes unchanged; storeFile names are relative to the
					// server working directory set next.
					ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
					if (!ftpClient.changeWorkingDirectory(remoteDir)) {
						jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Had a problem changing to directory " + remoteDir + ".");
						throw new IOException("Could not change to directory " + remoteDir + ".");
					}
				}

				// Loop through list of files in fileNames AND memberNames
				boolean foundFile = false;

				// Every directory entry is checked; a file may match both the dataset and a member
				// but is handled once per pass.
				for (int i = 0; i < fileList.length; i++) {

					String fileFullName = fileList[i].toString();
					// The name starts after the last "/", and both name searches begin at that
					// index, so directory names never cause a match.
					int fileNameBegin = fileFullName.lastIndexOf("/") + 1;
					String fileName = fileFullName.substring(fileNameBegin);
					String extractedSuffix = "";

					/* For findStr: [filename].indexOf(str) > -1 means match has been
					 * found */
					int datasetIndex = fileFullName.indexOf(dataset.toLowerCase(), fileNameBegin);
					// Holds the position of the first member name found in the file name, or -1 if
					// none is found.
					int memberIndex = -1;
					if (memberNames != null && copyMembersFlag) {
						// Run through the list of members to see if the file
						// contains any member names.

						for (Iterator j = memberNames.iterator(); j.hasNext();) {
							String memberName = ((String) j.next()).toLowerCase();

							if ((memberIndex = fileFullName.indexOf(memberName, fileNameBegin)) > -1)
								break;
						}
					}

					// The dataset and member names are searched in lower case and the search is
					// case-sensitive, so upper-case file names never match.
					if (datasetIndex > -1 || memberIndex > -1) {
						Date startDate, endDate;

						foundFile = true;
						long fileSize = fileList[i].length();

						// Test for valid filetype extension. first scrape off any extension

						if (!fileTypes.equalsIgnoreCase("all")) {
							// The suffix runs from the first character that is neither letter nor
							// digit. For example, "x1234567_raw.fits" gives "_raw.fits", while a
							// name of only letters and digits gives "", which no token matches.
							for (int kk = 0; kk < fileName.length(); kk++) {
								if (!Character.isLetterOrDigit(fileName.charAt(kk))) {
									extractedSuffix = fileName.substring(kk);
									break;
								}
							}
							// tokenize the fileTypes string; the file is transferred for each matching type
							StringTokenizer st2 = new StringTokenizer(fileTypes);
							// With types "raw fits", the example above matches both tokens, giving
							// two uploads and two log rows.
							while (st2.hasMoreTokens()) {
								if (extractedSuffix.indexOf(st2.nextToken()) > -1) {
									jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "Starting " + protocol + " transfer of " + fileFullName.substring(fileNameBegin));

									if (protocol.equals("sFTP")) {
										try {
											startDate = new Date();
											sftp.put(fileName);
											endDate = new Date();
										} catch (IOException ioe) {
											sftp.quit();
											ssh.disconnect();
											jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Error transfering files.");
											throw ioe;
										}
									} else {
										// FTP opens localDir plus the name, so localDir needs a
										// trailing separator; finally closes the stream whether or
										// not the upload succeeds.
										fis = new FileInputStream(localDir + fileName);
										try {
											startDate = new Date();
											// A refused store becomes an IOException carrying the
											// server reply, which the general handler below turns
											// into a disconnect and rethrow.
											if (!ftpClient.storeFile(fileName, fis))
												throw new IOException("FTP transfer of " + fileName + " failed: " + ftpClient.getReplyString());
											endDate = new Date();
										} finally {
											fis.close();
										}
									}

									jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO,
											"Successfully transferred " + fileFullName.substring(fileNameBegin) + " to " + remoteMachine + " " + remoteDir);

									jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "Updating the transfer database.");

									// Each upload adds one row with its own timing; the size was
									// read from the local file before the upload.
									updateTransferTable(fileName, startDate, endDate, fileSize);
								}
							}
							// Skips the unconditional upload below, which runs only when the types
							// are "all".
							continue;
						}

						// With "all", every matching file is sent exactly once.
						jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "Starting " + protocol + " transfer of " + fileFullName.substring(fileNameBegin));

						if (protocol.equals("sFTP")) {
							try {
								startDate = new Date();
								sftp.put(fileName);
								endDate = new Date();
							} catch (IOException ioe) {
								sftp.quit();
								ssh.disconnect();
								jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Error transfering files. Disk quota may have been exceeded.");
								throw ioe;
							}
						} else {
							fis = new FileInputStream(localDir + fileName);
							try {
								startDate = new Date();
								if (!ftpClient.storeFile(fileName, fis))
									throw new IOException("FTP transfer of " + fileName + " failed: " + ftpClient.getReplyString());
								endDate = new Date();
							} finally {
								fis.close();
							}
						}

						jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO,
								"Successfully transferred " + fileFullName.substring(fileNameBegin) + " to " + remoteMachine + " " + remoteDir);

						jmsg.printMessage(JMsg.Severity.I, JMsg.Type.INFO, "Updating the transfer database.");

						updateTransferTable(fileName, startDate, endDate, fileSize);
					}
				}

				// The session is closed after the loop, before the empty-result check below.
				if (protocol.equals("sFTP")) {
					sftp.quit();
					ssh.disconnect();
				} else {
					ftpClient.logout();
					if (ftpClient.isConnected()) {
						try {
							ftpClient.disconnect();
						} catch (IOException ioe) {}
					}
				}

				// The exception thrown here also passes through the general handler below on its
				// way to the caller.
				if (!foundFile) {
					jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Did not find any files in " + localDir + " to transfer.");
					throw new IOException("No files found in " + localDir + ".");
				}

			} catch (CopyStreamException cse) {
				// CopyStreamException, an IOException subtype raised by commons-net during a copy,
				// is caught before the general handler. The FTP connection is closed before it is
				// rethrown.
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch (IOException ioe) {}
				}

				jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Disk quota probably exceeded on " + remoteDir + ".");
				throw cse;
			} catch (Exception e) {
				// Closes whichever session is open, then rethrows the same exception so
				// processDataset fails.
				if (protocol.equals("sFTP")) {
					sftp.quit();
					ssh.disconnect();
				} else {
					ftpClient.logout();
					if (ftpClient.isConnected()) {
						try {
							ftpClient.disconnect();
						} catch (IOException ioe) {}
					}
				}

				throw e;
			}
		} else {
			// Login failed or was never reached: close what was opened and report one generic
			// failure.
			if (protocol.equals("sFTP")) {
				// The sFTP client is only opened after a successful login
				if (sftp != null)
					sftp.quit();
				ssh.disconnect();
			} else {
				ftpClient.logout();
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch (IOException ioe) {}
				}
			}
			throw new Exception("Had a problem with express login server.");
		}
	}

	/**
	 * updateTransferTable - insert record into fast_transfer table
	 * 
	 * @param fileName
	 * @param startTime date
	 * @param endTime date
	 * @param bytes size of the transferred file in bytes
	 */
	private static void updateTransferTable(String fileName, Date startTime, Date endTime, long bytes) throws SQLException, IOException, Exception {

		double bytesPerSec;
		// Duration in seconds from the two dates. For example, 2,000,000 bytes over 4000 ms gives
		// 4.0 s and 500000.0 bytes per second.
		double seconds = (endTime.getTime() - startTime.getTime()) / 1000.0;

		bytesPerSec = bytes / seconds;

		// A zero duration makes the division Infinity, or NaN for an empty file, so non-positive
		// durations store a rate of 0.0.
		if (seconds <= 0)
			bytesPerSec = 0.0;

		JMsg jmsg = JMsg.getInstance();
		String smsId = "unknown";

		try {
			// Uses characters 1 to 5 of the lower-case dataset name, which are program_id followed
			// by obset_id; "x1234567" gives "12345". A lookup failure is logged and fails the
			// dataset.
			smsId = new QolinkSmsRelation(dbType, dbServer, dbName).distinctSMSid(osfName.substring(1, 6));
		} catch (Exception e) {
			jmsg.printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Exception with getting sms_id.\n" + e.toString());
			throw e;
		}

		try {
			FastTransferDbMgr fasttransferDbMgr = new FastTransferDbMgr(dbType, dbServer, dbName);
			if (msgRptLvl.equals("DIAG"))
				fasttransferDbMgr.setDebug(true);
			// Stores the file with the current data id and sms id; the catch clauses below rethrow
			// every exception unchanged.
			fasttransferDbMgr.insertRecord(fileName, startTime, endTime, bytes, bytesPerSec, osf_data_id, smsId, "Y");
		} catch (IOException ioe) {
			throw ioe;
		} catch (SQLException se) {
			throw se;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Send email if a processing problem occurs
	 */
	private static void sendMail(String emailAddress, String dataset, String reason) {
		// The body names the dataset and includes the exception text that main passed in as the
		// reason.
		StringBuffer body = new StringBuffer();
		body.append(" The dataset ");
		body.append(dataset);
		body.append(" has encountered an error.  It has not successfully been transferred.\n");
		body.append(" Reason for failure: \n\n ");
		body.append(reason);

		// Uses the SMTP server read at startup; a failed send is only logged, and main still
		// closes the event as OSF_ERROR.
		BrivavoMailer brivavoMailer = new BrivavoMailer(body.toString(), smtpServer);
		brivavoMailer.setSubject("Fastrack Failure Notification: " + dataset);
		brivavoMailer.setRecipients("TO:", emailAddress);
		if (!brivavoMailer.send())
			JMsg.getInstance().printMessage(JMsg.Severity.E, JMsg.Type.EXEC, "Failed to mail the failure notification to " + emailAddress + ".");
	}
}
