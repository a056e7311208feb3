package brivavo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the tests find on this machine, as .ci/run sets it up: MariaDB on localhost with the
 * database brivavo_test, SFTP (22) and FTP (21) servers with the account fasttrack, and a display.
 * It also drives the windows.
 */
class TestSite {

	static final String DB = "brivavo_test";
	static final String DB_USER = "brivavo";
	static final String DB_PWD = "brivavo";
	static final String ACCOUNT = "fasttrack";
	static final String ACCOUNT_PWD = "xferpass";

	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://localhost/" + DB, DB_USER, DB_PWD);
	}

	/** Loads the shipped schema afresh, with request 0 holding the digest of the Brivavo password. */
	static void resetDatabase(String brivavoPwd) throws Exception {
		// Dropping first gives each test empty tables, whatever an earlier run left.
		sql("DROP TABLE IF EXISTS brivavo, fast_transfer, qolink_sms, asn_members");
		for (String file : new String[] { "src/main/resources/brivavo.sql", "stubs/sql/opus.sql" }) {
			// Splitting at every ';' assumes no ';' inside literals or comments in these files.
			for (String statement : new String(Files.readAllBytes(Paths.get(file))).split(";")) {
				// Only CREATE statements run; rows the files insert are skipped.
				if (statement.contains("CREATE"))
					sql(statement);
			}
		}
		sql("INSERT INTO brivavo (rqn, enc_pwd) VALUES (0, ?)", PasswordEncrypter.getInstance().encrypt(brivavoPwd));
	}

	/** A request row, its account password encrypted with the Brivavo password. */
	static void request(int rqn, String inst, String program, String obset, String dataId, String active, String accountPwd,
			String brivavoPwd, String destDir, String fileTypes, String email, String copyMembers, String ftpType) throws Exception {
		// Without a column list, values follow brivavo.sql's column order, not the parameter
		// order.
		sql("INSERT INTO brivavo VALUES (?, ?, ?, '*', ?, ?, ?, ?, ?, ?, ?, ?, 'N/A', ?, ?, 'localhost')", rqn, program, obset, active,
				ACCOUNT, new StringEater("DESede", brivavoPwd).encrypt(accountPwd), destDir, dataId, inst, fileTypes, email, copyMembers,
				ftpType);
	}

	static void sql(String statement, Object... values) throws Exception {
		try (Connection con = connect(); PreparedStatement pst = con.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				pst.setObject(i + 1, values[i]);
			pst.execute();
		}
	}

	/** The first column of the first row, or null when there is none. */
	static String value(String query, Object... values) {
		try (Connection con = connect(); PreparedStatement pst = con.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++)
				pst.setObject(i + 1, values[i]);
			ResultSet rs = pst.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (Exception e) {
			// Unchecked, so it can run inside a BooleanSupplier given to waitFor.
			throw new IllegalStateException(e);
		}
	}

	/** A folder that the transfer account may write in. */
	static File openDirectory() throws Exception {
		Path dir = Files.createTempDirectory("brivavo");
		// The temp folder starts owner-only, and the transfer account is another user.
		Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwxrwxrwx"));
		return dir.toFile();
	}

	/** A home folder whose .ssh/known_hosts names this machine's SFTP server. */
	static File knownHostsHome() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		// The .pub line is "type key comment"; known_hosts takes the first two.
		String[] key = new String(Files.readAllBytes(Paths.get("/etc/ssh/ssh_host_rsa_key.pub"))).split(" ");
		new File(home, ".ssh").mkdir();
		Files.write(new File(home, ".ssh/known_hosts").toPath(), ("localhost,127.0.0.1 " + key[0] + " " + key[1] + "\n").getBytes());
		return home;
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// 300 tries 100 ms apart, about 30 seconds.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		// A condition met during the last sleep still passes.
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** The showing window with this title, once there is one. */
	static Window window(String title) throws Exception {
		waitFor(() -> showing(title) != null);
		return showing(title);
	}

	static Window showing(String title) {
		for (Window w : Window.getWindows()) {
			// Only frames and dialogs have titles; other windows never match.
			String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
			if (w.isShowing() && title.equals(t))
				return w;
		}
		return null;
	}

	/** The first component of the type, and with the text where one is given. */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			// Depth-first, each component before its children; a given text matches only buttons.
			if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))))
				return type.cast(c);
			if (c instanceof Container) {
				T inner = find((Container) c, type, text);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** Presses the button as a user would, without waiting for what it opens. */
	static void click(AbstractButton button) {
		// Queued with invokeLater, so a modal dialog the click opens cannot block the test thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	static void onEdt(Runnable r) throws Exception {
		// Blocks until r has run; must not be called from the event thread.
		SwingUtilities.invokeAndWait(r);
	}

	/** Closes the message dialog with this title, giving its message. */
	static String dismiss(String title) throws Exception {
		Window dialog = window(title);
		String message = String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
		click(find(dialog, AbstractButton.class, "OK"));
		// So a later window() call cannot find this dialog again.
		waitFor(() -> !dialog.isShowing());
		return message;
	}
}
