/*
 * Starts the Fast Track Interface through its main method and logs in once for the whole class. It
 * then works the menus, buttons and forms on the event thread through TestSite helpers and checks
 * the results in the brivavo table. Each of requests 10 to 28 serves one test, because all tests
 * share the frame and the database in whatever order JUnit runs them. pass holds the Brivavo
 * password in force, and accountPwd decrypts with it, so the reset test updates it.
 */
package brivavo;

import static brivavo.TestSite.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the Fast Track Interface window as an operator would, against MariaDB. */
public class BrivavoInterfaceTest {

	/**
	 * This is not final because the password-reset test replaces it, so later decryption uses the
	 * new key.
	 */
	static String pass = "fastpass";
	static BrivavoInterface frame;
	static File destination;

	@BeforeClass
	public static void logIn() throws Exception {
		resetDatabase(pass);
		// Set before the window starts, so the program under test reads its home-directory files
		// from the directory that knownHostsHome supplies.
		System.setProperty("user.home", knownHostsHome().getPath());
		destination = openDirectory();
		request(10, "O", "1AA", "01", "*", "Y", "pw", pass, "/in", "ALL", "N", "N", "Y");
		request(11, "O", "1AB", "01", "*", "N", "pw", pass, "/in", "ALL", "N", "N", "Y");
		request(20, "O", "2AA", "01", "*", "Y", "pw twenty", pass, "/old", "ALL", "N", "N", "Y");
		request(21, "J", "2AB", "02", "ACS", "Y", "pw", pass, "/details", "RAW FLT", "Y", "N", "N");
		request(22, "O", "2AC", "01", "*", "N", "pw", pass, "/in", "ALL", "N", "N", "Y");
		// 23 and 24 use the account password the test servers accept. 24's directory does not
		// exist, which gives the invalid-directory result.
		request(23, "O", "2AD", "01", "*", "Y", ACCOUNT_PWD, pass, destination.getPath(), "ALL", "N", "N", "Y");
		request(24, "O", "2AE", "01", "*", "Y", ACCOUNT_PWD, pass, destination.getPath() + "/missing", "ALL", "N", "N", "Y");
		request(25, "O", "2AF", "01", "*", "Y", "pw 25", pass, "/in", "ALL", "N", "N", "Y");
		request(26, "O", "2AG", "01", "*", "Y", "pw", pass, "/in", "ALL", "N", "N", "Y");
		request(27, "O", "2AH", "01", "*", "Y", "pw", pass, "/in", "ALL", "N", "N", "Y");
		// An account that the FTP server takes and the SFTP server refuses.
		request(28, "O", "2AI", "01", "*", "Y", ACCOUNT_PWD, pass, destination.getPath(), "ALL", "N", "N", "N");
		// The account is changed in the table after request has stored the row.
		sql("UPDATE brivavo SET account = 'fastftp' WHERE rqn = 28");
		start();
		enterPassword(pass);
		frame = (BrivavoInterface) window("Fast Track Interface");
	}

	static void start() {
		BrivavoInterface.main(new String[] { "-t", "MYSQL", "-s", "localhost", "-n", DB, "-u", DB_USER, "-p", DB_PWD });
	}

	static void enterPassword(String password) throws Exception {
		Window login = window("Fast Track Authentication");
		JPasswordField field = find(login, JPasswordField.class, null);
		onEdt(() -> field.setText(password));
		click(find(login, JButton.class, "OK"));
	}

	/**
	 * Clicks every item, in any menu, whose text matches. getItem gives null for separators, which
	 * are skipped.
	 */
	static void menu(String text) throws Exception {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = frame.getJMenuBar().getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);
				if (item != null && item.getText().equals(text))
					click(item);
			}
		}
	}

	/**
	 * Reads column 0 on the event thread, so the model is not read while Swing is replacing its
	 * rows.
	 */
	static List<String> rqns() throws Exception {
		List<String> rqns = new ArrayList<String>();
		onEdt(() -> {
			for (int i = 0; i < frame.myModel.getRowCount(); i++)
				rqns.add((String) frame.myModel.getValueAt(i, 0));
		});
		return rqns;
	}

	/**
	 * Checked exceptions are rethrown unchecked, so this fits inside a waitFor condition.
	 */
	static boolean listed(int rqn) {
		try {
			return rqns().contains(Integer.toString(rqn));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lists all requests and selects one. */
	static void select(int rqn) throws Exception {
		// All Requests is listed first, so the request shows up whether it is active or not.
		menu("All Requests");
		waitFor(() -> listed(rqn));
		int row = rqns().indexOf(Integer.toString(rqn));
		onEdt(() -> frame.table.setRowSelectionInterval(row, row));
	}

	static FastRequestChange form() throws Exception {
		return (FastRequestChange) window("Fastrack Request Form");
	}

	static String accountPwd(int rqn) throws Exception {
		// Stored account passwords are DESede with a key from the Brivavo password, so decryption
		// uses whatever pass holds now.
		return new StringEater("DESede", pass).decrypt(value("SELECT enc_pwd FROM brivavo WHERE rqn = ?", rqn));
	}

	/** A refused or cancelled login leaves nothing behind that would keep the program running. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// A second start opens another login window. Its wrong password must be reported; a third
		// start is then cancelled. Afterwards exactly one frame or login dialog may stay
		// displayable, the frame from the class setup.
		start();
		enterPassword("not the password");
		assertEquals("Invalid Brivavo password.", dismiss("Invalid Password"));
		start();
		click(find(window("Fast Track Authentication"), JButton.class, "Cancel"));
		waitFor(() -> {
			int shown = 0;
			for (Window w : Window.getWindows())
				shown += (w instanceof BrivavoInterface || w instanceof BrivavoLoginDialog) && w.isDisplayable() ? 1 : 0;
			return shown == 1;
		});
		assertTrue(frame.isShowing());
	}

	@Test
	public void viewsListAllActiveOrInactiveRequests() throws Exception {
		menu("All Requests");
		waitFor(() -> listed(10) && listed(11) && listed(0));
		menu("Active Requests");
		waitFor(() -> listed(10) && !listed(11));
		menu("Inactive Requests");
		waitFor(() -> listed(11) && !listed(10));
	}

	@Test
	public void addRequestOnceTheFormAcceptsIt() throws Exception {
		// With no selection, New opens an empty form.
		onEdt(() -> frame.table.clearSelection());
		click(frame.newButton);
		FastRequestChange form = form();
		onEdt(() -> {
			// A two-character program id must be refused with the form kept open and nothing
			// stored. Only then is it corrected to three characters.
			form.programField.setText("8f");
			form.destmachField.setText("localhost");
			form.pwdField.setText("new account pw");
			form.destdirField.setText("/added");
		});
		click(form.doitButton);
		assertEquals("Your selection of program_id is not valid.\n It must be 3 chars.", dismiss("Invalid program_id."));
		assertTrue(form.isShowing());
		assertNull(value("SELECT rqn FROM brivavo WHERE destination_dir = '/added'"));

		onEdt(() -> form.programField.setText("8fj"));
		click(form.doitButton);
		waitFor(() -> !form.isShowing());
		// The program assigns the request number, so the test looks it up by the fields it
		// entered.
		int rqn = Integer.parseInt(value("SELECT rqn FROM brivavo WHERE destination_dir = '/added' AND program_id = '8FJ'"));
		assertEquals("new account pw", accountPwd(rqn));
		assertEquals("Y", value("SELECT ftp_type FROM brivavo WHERE rqn = ?", rqn));
		waitFor(() -> listed(rqn));
	}

	@Test
	public void modifyRequestShowsAndKeepsItsAccountPassword() throws Exception {
		select(20);
		click(frame.modifyButton);
		FastRequestChange form = form();
		// The form shows the decrypted account password, and saving another field must leave it
		// encrypting to the same text.
		assertEquals("pw twenty", new String(form.pwdField.getPassword()));
		onEdt(() -> form.destdirField.setText("/new"));
		click(form.doitButton);
		waitFor(() -> !form.isShowing());
		assertEquals("/new", value("SELECT destination_dir FROM brivavo WHERE rqn = 20"));
		assertEquals("pw twenty", accountPwd(20));

		// A request deleted meanwhile is not opened with blank fields.
		select(27);
		// The row is deleted after it was selected, so Modify finds no values for the selected
		// number and must not open a blank form.
		sql("DELETE FROM brivavo WHERE rqn = 27");
		click(frame.modifyButton);
		assertEquals("Could not get selected RQN values.", dismiss("No RQN values."));
		waitFor(() -> !listed(27));
		assertNull(showing("Fastrack Request Form"));
	}

	@Test
	public void requestDetailsShowTheRequestReadOnly() throws Exception {
		select(21);
		menu("Request Details");
		FastRequestChange form = form();
		assertEquals("2AB", form.programField.getText());
		assertEquals("RAW FLT", form.transferField.getText());
		assertTrue(form.ftpButton.isSelected() && form.emailYes.isSelected());
		assertFalse(form.destdirField.isEnabled());
		click(form.closeButton);
		waitFor(() -> !form.isShowing());
	}

	@Test
	public void activateAndDeactivate() throws Exception {
		select(22);
		// 22 starts inactive. The table is polled because the change may land after the click
		// returns.
		click(frame.activeButton);
		waitFor(() -> "Y".equals(value("SELECT active FROM brivavo WHERE rqn = 22")));
		select(22);
		click(frame.deactButton);
		waitFor(() -> "N".equals(value("SELECT active FROM brivavo WHERE rqn = 22")));
	}

	static long sessions() {
		// Counts processes whose user name starts with "fast". The test waits for the count to
		// fall to 0, so each account test leaves no session running.
		return ProcessHandle.allProcesses().filter(p -> p.info().user().orElse("").startsWith("fast")).count();
	}

	@Test
	public void testAccountOverSftpAndFtp() throws Exception {
		select(23);
		click(frame.testButton);
		VerifyAccountInfo results = (VerifyAccountInfo) window("Test Results");
		assertTrue(results.connectBox.isSelected() && results.accountBox.isSelected() && results.cdBox.isSelected());
		assertTrue(results.writeBox.isSelected() && results.deleteBox.isSelected());
		// The write and delete checks must leave the destination empty.
		assertEquals(0, destination.list().length);
		onEdt(results::dispose);

		select(24);
		click(frame.testButton);
		VerifyAccountInfo missing = (VerifyAccountInfo) window("Test Results");
		assertTrue(missing.accountBox.isSelected());
		// For 24 the login works but changing into the missing directory fails, which shows in the
		// checkbox text.
		assertEquals("Destination directory: invalid", missing.cdBox.getText());
		onEdt(missing::dispose);
		waitFor(() -> sessions() == 0);

		select(28);
		click(frame.testButton);
		VerifyAccountInfo ftp = (VerifyAccountInfo) window("Test Results");
		assertTrue(ftp.connectBox.isSelected() && ftp.accountBox.isSelected() && ftp.cdBox.isSelected());
		assertTrue(ftp.writeBox.isSelected() && ftp.deleteBox.isSelected());
		assertEquals(0, destination.list().length);
		onEdt(ftp::dispose);
		waitFor(() -> sessions() == 0);
	}

	@Test
	public void resetPasswordEncryptsTheAccountPasswordsAgain() throws Exception {
		menu("Reset Brivavo Password");
		BrivavoPwdChanger changer = (BrivavoPwdChanger) window("Reset Brivavo Password");
		// Three tries are made on the same dialog: a wrong current password, a mismatched
		// confirmation, then a valid reset. The first two each raise an error dialog, which is
		// matched by array identity and dismissed.
		String[][] tries = { { "wrong", "newpass", "newpass" }, { pass, "newpass", "other" }, { pass, "newpass", "newpass" } };
		for (String[] fields : tries) {
			onEdt(() -> {
				changer.currentField.setText(fields[0]);
				changer.newField.setText(fields[1]);
				changer.confirmField.setText(fields[2]);
			});
			click(find(changer, JButton.class, "Reset"));
			if (fields == tries[0])
				dismiss("Invalid Password");
			else if (fields == tries[1])
				dismiss("Invalid New Password");
		}
		waitFor(() -> !changer.isShowing());
		// Request 0 must now hold the new password's digest.
		assertEquals(PasswordEncrypter.getInstance().encrypt("newpass"), value("SELECT enc_pwd FROM brivavo WHERE rqn = 0"));
		// Set before accountPwd, so decryption uses the new key. Request 25 was stored under the
		// old key, so reading it back proves it was re-encrypted.
		pass = "newpass";
		assertEquals("pw 25", accountPwd(25));

		// The window goes on with the new password.
		select(25);
		click(frame.modifyButton);
		FastRequestChange form = form();
		// The frame's form must still decrypt the account password, now with the new Brivavo
		// password.
		assertEquals("pw 25", new String(form.pwdField.getPassword()));
		click(form.cancelButton);
		waitFor(() -> !form.isShowing());
	}

	@Test
	public void deleteRequest() throws Exception {
		select(26);
		click(frame.delButton);
		// Deletion is checked first in the database and then in the table.
		waitFor(() -> value("SELECT rqn FROM brivavo WHERE rqn = 26") == null);
		waitFor(() -> !listed(26));
	}
}
