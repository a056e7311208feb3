/*
 * A modal dialog with fields for the current password, the new password and a confirmation of the
 * new password. Reset compares the current password's SHA-256 digest with the digest stored in
 * request 0's enc_pwd. It then decrypts every other request's enc_pwd with a DESede key made from
 * the current password and encrypts it again with a key made from the new one. All the values,
 * along with the new digest, are written in one set call. Because setVisible(true) on a modal
 * dialog blocks until the dialog is hidden, the caller reads getNewPwd once the constructor
 * returns.
 */
package brivavo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A modal dialog that changes the Brivavo password. The Brivavo password is the DESede key of the
 * stored account passwords, so a reset encrypts each of them again with the new password, and
 * stores the new digest in request 0.
 */
public class BrivavoPwdChanger extends JDialog implements ActionListener {

	JPasswordField currentField = new JPasswordField(20);
	JPasswordField newField = new JPasswordField(20);
	JPasswordField confirmField = new JPasswordField(20);
	BrivavoDbMgr fdb;
	// The password in force: the current one once it checked out, then the new one after a reset.
	private String pwdInForce = null;

	public BrivavoPwdChanger(JFrame frame, BrivavoDbMgr fdb) {
		super(frame, "Reset Brivavo Password", true);
		this.fdb = fdb;

		JPanel panel = new JPanel(new GridBagLayout());
		Insets insets = new Insets(5, 5, 5, 5);
		Object[] rows = { "Current Brivavo password:", currentField, "New Brivavo password:", newField,
			"New password again:", confirmField };
		// rows alternates labels and fields, so i steps by 2 and each pair goes in grid row i (0,
		// 2 and 4). The buttons then take row 6, below the last pair.
		for (int i = 0; i < rows.length; i += 2) {
			panel.add(new JLabel((String) rows[i]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
			panel.add((JPasswordField) rows[i + 1], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		}
		JButton resetButton = new JButton("Reset");
		JButton cancelButton = new JButton("Cancel");
		resetButton.setActionCommand("reset");
		cancelButton.setActionCommand("cancel");
		resetButton.addActionListener(this);
		cancelButton.addActionListener(this);
		panel.add(resetButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
		panel.add(cancelButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));

		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(frame);
		// Since the dialog is modal, this call blocks until actionPerformed or a cancel hides it,
		// so the constructor returns only after the user has finished.
		setVisible(true);
	}

	/** The password in force when the dialog closed, or null when none checked out. */
	public String getNewPwd() {
		return pwdInForce;
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals("cancel")) {
			setVisible(false);
			return;
		}
		String current = new String(currentField.getPassword()).trim();
		String newPwd = new String(newField.getPassword()).trim();
		PasswordEncrypter pe = PasswordEncrypter.getInstance();
		// Both sides are trimmed, so spaces around the typed text or around the stored value do
		// not make a correct password fail.
		if (!pe.encrypt(current).equals(fdb.getValue("enc_pwd", "0").trim())) {
			JOptionPane.showMessageDialog(this, "Invalid Brivavo password.",
				"Invalid Password", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// This is recorded before the new password is validated. A user who then hits a blank or
		// mismatched new password and cancels still leaves getNewPwd giving the verified current
		// password.
		pwdInForce = current;
		// A new password that is empty after trimming, or that differs from the trimmed
		// confirmation, is refused and the dialog stays open for another try.
		if (newPwd.length() < 1 || !newPwd.equals(new String(confirmField.getPassword()).trim())) {
			JOptionPane.showMessageDialog(this, "The new password is blank, or the two new passwords differ.",
				"Invalid New Password", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// Two cipher pairs are used: the old key reads each stored account password and the
			// new key writes it back.
			StringEater oldEater = new StringEater("DESede", current);
			StringEater newEater = new StringEater("DESede", newPwd);
			Hashtable encPwds = fdb.get("enc_pwd", null);
			Hashtable newValues = new Hashtable();
			for (Enumeration e = encPwds.keys(); e.hasMoreElements();) {
				String rqn = (String) e.nextElement();
				// Request 0 holds the digest of the Brivavo password, not an encrypted account
				// password, so it is left out here and replaced with the new digest below.
				if (!rqn.equals("0"))
					newValues.put(rqn, newEater.encrypt(oldEater.decrypt(((String) encPwds.get(rqn)).trim())));
			}
			newValues.put("0", pe.encrypt(newPwd));
			// Nothing is written until every value has been re-encrypted. A decryption failure
			// throws before this call, which leaves the stored values, and pwdInForce, on the old
			// password.
			fdb.set("enc_pwd", newValues);
			pwdInForce = newPwd;
			setVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(),
				"Password Reset Problem.", JOptionPane.ERROR_MESSAGE);
		}
	}
}
