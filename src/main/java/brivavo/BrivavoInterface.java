/*
 * Runs a Swing window that lists request records held in a database and lets the user add, modify,
 * view, activate, deactivate, delete and test them, all behind one shared password. main parses
 * command-line flags into static connection settings and builds the frame on the event thread. The
 * constructor lays out the menus, table and buttons, asks for the password through verifyAccess,
 * and only then loads rows with updateTable. A selection listener records the chosen request
 * number and switches buttons on or off. Each database action opens its own BrivavoDbMgr from the
 * static settings, and edits end with a reload that also clears the selection state. The verified
 * password stays in memory and is the key for decrypting stored account passwords when a request
 * is tested.
 */
package brivavo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * This is a GUI interface which allows users to define, activate, and modify brivavo requests.
*/

public class BrivavoInterface extends JFrame implements ActionListener, MouseListener {

	// Main buttons for the interface.
	JButton newButton = new JButton("Add");
	JButton activeButton = new JButton("Activate");
	JButton modifyButton = new JButton("Modify");
	JButton deactButton = new JButton("Deactivate");
	JButton delButton = new JButton("Delete");
	JButton exitButton = new JButton("Exit");
	JButton testButton = new JButton("Test");
	/**
	 * Kept as a field, unlike the other menu items, because the selection listener and updateTable
	 * switch it on and off to match whether a row is selected.
	 */
	JMenuItem viewItem;

	// SWING stuff.
	JPanel ftiPanel;
	JScrollPane fastScroller;
	/**
	 * Shared status line; most handlers write a short outcome here as well as showing any error
	 * dialog.
	 */
	OpusStatusPanel statusPanel;

	// Database parameters.
	private static String dbType = null;
	/**
	 * The connection settings are static, so main, the five-argument constructor and every handler
	 * share one set. Each BrivavoDbMgr built in this class reads them at the moment it is created.
	 */
	private static String dbServer = null;
	private static String dbName = null;
	private static String dbUsr = null;
	private static String dbPwd = null;
	/**
	 * True selects the three-argument BrivavoDbMgr constructors, which pass no user or password.
	 * main and the five-argument constructor set it false whenever credentials are supplied.
	 */
	static boolean unixAccess = true;

	// Table stuff.
	BrivavoTableModel myModel = new BrivavoTableModel();
	/**
	 * The table and its model are created with the instance so the constructor can register
	 * listeners and size columns before any data is loaded.
	 */
	JTable table = new JTable(myModel);
	ListSelectionModel listModel;
	/**
	 * Request number of the selected row, read as a String from column 0 of the model. Handlers
	 * parse it with Integer.parseInt or pass it to the database manager unchanged. Every reload
	 * sets it back to null.
	 */
	String rqnSelected = null;
	String actReqs = null;
	/**
	 * Holds the argument of the last updateTable call; the selection listener uses it to decide
	 * which of Activate and Deactivate to offer for the rows now shown.
	 */
	String displayState = null;
	boolean isRowSelected = false;
	/**
	 * Model index of the selected row; updateTable sets it to -1 after every reload, successful or
	 * not.
	 */
	int selectedRow;

	// Brivavo password.
	private String myPass = null;

	/**
	 The constructor that uses the call to this class to enter the database
	parameters.
	*/

	public BrivavoInterface(String dbType, String dbServer, String dbName, String dbUsr, String dbPwd) {

		// The settings must be stored before the frame below is built, because building it
		// connects to the database to verify the password and load rows.
		BrivavoInterface.dbType = dbType;
		BrivavoInterface.dbServer = dbServer;
		BrivavoInterface.dbName = dbName;
		BrivavoInterface.dbUsr = dbUsr;
		BrivavoInterface.dbPwd = dbPwd;
		// Credentials were supplied, so later connections use the five-argument BrivavoDbMgr
		// constructors.
		unixAccess = false;

		// The window the user sees is this separately constructed frame. It reads the static
		// settings just assigned and runs its own password check and table load.
		new BrivavoInterface();
	}

	/*
	 The constructor method to set up the frame.
	*/
	 
	public BrivavoInterface() {
		//********************************************************************************/
		//******************* Create frame objects.
		//********************************************************************************/
		setTitle("Fast Track Interface");

		// gb arranges the content pane and gbP arranges the bordered panel that holds the table
		// and buttons.
		GridBagLayout gb = new GridBagLayout();
		GridBagLayout gbP = new GridBagLayout();

		// Create menu.
		JMenuBar jmb = new JMenuBar();
		setJMenuBar(jmb);

		// File menu.
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		// A menu item made from a String uses that text as its action command. actionPerformed
		// therefore matches menu choices by their labels, so Exit here is told apart from the
		// lower-case exit command of the button.
		fileMenu.add("Exit").addActionListener(this);
		jmb.add(fileMenu);

		// View menu.
		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic('V');
		viewMenu.add("All Requests").addActionListener(this);
		viewMenu.add("Active Requests").addActionListener(this);
		viewMenu.add("Inactive Requests").addActionListener(this);
		// Request Details needs a selected row, so it starts disabled and the selection listener
		// enables it.
		viewItem = viewMenu.add("Request Details");
		viewItem.addActionListener(this);
		viewItem.setEnabled(false);
		jmb.add(viewMenu);

		// Tools menu.
		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic('T');
		toolsMenu.add("Reset Brivavo Password").addActionListener(this);
		toolsMenu.add("Determine SHA-256 Value").addActionListener(this);
		jmb.add(toolsMenu);

		// Help menu.
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('H');
		helpMenu.add("About").addActionListener(this);
		jmb.add(helpMenu);

		// Create the ftiPanel for the Fti table.
		ftiPanel = new JPanel(gbP);
		TitledBorder ftiBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142,142,142)),
			" Fast Track Interface ");
		ftiPanel.setBorder(ftiBorder);

		// Create a panel to display the OPUS status stuff.
		statusPanel = new OpusStatusPanel("");
		TitledBorder statusBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142,142,142)),
			" Fti Status ");
		statusPanel.setBorder(statusBorder);
		statusPanel.setRows(3);

		// Create the scroller for the table.
		fastScroller = new JScrollPane(table);
		Insets tmpInsets = new Insets(20, 5, 5, 20);

		//*********************************************************************************
		//******************* Position everything in out frame and set values.
		//*********************************************************************************
		ftiPanel.add(fastScroller, new GridBagConstraints(0, 2, 7, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0,0,0,0), 0, 0));

		// Add the buttons.
		ftiPanel.add(newButton, new GridBagConstraints(0, 11, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, tmpInsets, 0, 0));
		// Each button takes one column of grid row 11, so the seven buttons sit in columns 0 to 6,
		// under the table that spans those seven columns in row 2.
		ftiPanel.add(activeButton, new GridBagConstraints(1, 11, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, tmpInsets, 0, 0));
		ftiPanel.add(modifyButton, new GridBagConstraints(2, 11, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, tmpInsets, 0, 0));
		ftiPanel.add(deactButton, new GridBagConstraints(3, 11, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, tmpInsets, 0, 0));
		ftiPanel.add(delButton, new GridBagConstraints(4, 11, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, tmpInsets, 0, 0));
		ftiPanel.add(exitButton, new GridBagConstraints(5, 11, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, tmpInsets, 0, 0));
		ftiPanel.add(testButton, new GridBagConstraints(6, 11, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, tmpInsets, 0, 0));

		// Add the Fti Panel to the container.
		Container contentPane = getContentPane();
		contentPane.setLayout(gb);
		// The table panel gets weight 1 in both directions with BOTH fill, so it grows with the
		// window, as does the status panel beneath it in row 3.
		contentPane.add(ftiPanel, new GridBagConstraints(0, 2, 1, 1, 1, 1,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0,0,0,0), 0, 0));
		contentPane.add(statusPanel, new GridBagConstraints(0, 3, 3, 1, 1, 1,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0,0,0,0), 0, 0));

		// Add the Table panel stuff.
		table.addMouseListener(this);
		myModel.addTableModelListener(table);
		// With single selection, the listener can take the minimum selected index as the one
		// selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listModel = table.getSelectionModel();
		// Must run after the JTable has built its columns from the model, since initColumnSizes
		// fetches columns 0 to 7 by index.
		initColumnSizes(table, myModel);
		table.setGridColor(new Color(100, 10, 155));
		// Add Listeners for the table
		listModel.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent lse) {
					// Routes every selection change to listModel_actionPerformed, which keeps
					// rqnSelected, isRowSelected and the button states in step with the table.
					listModel_actionPerformed(lse);
				}
			}
		);

		//*************************************************************************
		//******************* Set up the action listeners for the main Fti Interface.
		//*************************************************************************
		newButton.setActionCommand("new");
		// The button commands are lower case, so they never collide with the menu labels, which
		// all start with a capital letter and are also matched by text in actionPerformed.
		activeButton.setActionCommand("act");
		modifyButton.setActionCommand("mod");
		deactButton.setActionCommand("deact");
		delButton.setActionCommand("del");
		exitButton.setActionCommand("exit");
		testButton.setActionCommand("test");

		newButton.addActionListener(this);
		activeButton.addActionListener(this);
		modifyButton.addActionListener(this);
		deactButton.addActionListener(this);
		delButton.addActionListener(this);
		exitButton.addActionListener(this);
		testButton.addActionListener(this);

		// Add tool tips for everything.
		newButton.setToolTipText("Define a new FastTrack request.");
		activeButton.setToolTipText("Set the selected request as active.");
		modifyButton.setToolTipText("Modify a selected request.");
		deactButton.setToolTipText("Set the selected request as not active.");
		delButton.setToolTipText("Delete selected request.");
		exitButton.setToolTipText("Exit FastTrackInterface.");
		testButton.setToolTipText("Test the account of the selected request.");

		statusPanel.setString("Welcome to the FTI.");

		// Start with an empty request table.
		actReqs = "all";
		this.myModel.clear();

		newButton.setEnabled(true);
		// Only Add works until a row is selected; the selection listener enables the others.
		activeButton.setEnabled(false);
		modifyButton.setEnabled(false);
		deactButton.setEnabled(false);
		delButton.setEnabled(false);

		// Closing the window disposes only this frame, whereas the Exit button and menu item end
		// the whole process.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Populate the container.
		pack();

		//********************************************************************************/
		//******************* Set location of the frame.
		//********************************************************************************/
		// Set the frames location.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		// Centres the packed frame. For example, a 1920 by 1080 screen and an 800 by 600 frame put
		// the top-left corner at (560, 240).
		setLocation(new Point((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2));

		// The frame is shown and filled only after the password checks out. On a wrong password
		// the frame is disposed of and the table is never loaded.
		if (verifyAccess(null)) {
			setVisible(true);
			// updateTable treats the empty argument as all requests.
			updateTable("");
		}
		else {
			dispose();
		}

		//********************************************************************************/
		//******************* An anonymous inner listener class for the window.
		//********************************************************************************/
		addWindowListener (new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Runs as the frame closes; the DISPOSE_ON_CLOSE setting above then also releases
				// the frame.
				setVisible(false);
			}
		});
	}

	/**
	  Method to verify access to the Fast Track Interface.
	*/

	protected boolean verifyAccess(String thisPwd) {

		// Returns true only when the encrypted form of the password matches the stored value. A
		// null argument means the password is asked for in a login dialog; a non-null one skips
		// the dialog.
		boolean status = false;

		// If thisPwd is null then request from user.
		if (thisPwd == null) {
			BrivavoLoginDialog login = new BrivavoLoginDialog("Fast Track Authentication", false);
			thisPwd = login.password();
			login.dispose();
			// Cancel or close gives no password.
			if (thisPwd == null)
				return false;
		}

		// Encrypt the input password.
		PasswordEncrypter pe = PasswordEncrypter.getInstance();	
		// Only the encrypted forms are compared, so the stored value must have been produced by
		// the same PasswordEncrypter.
		String encPwd = pe.encrypt(thisPwd);

		// Get the brivavo information from the database.
		BrivavoDbMgr fdb = null;
		try{
			// A connection failure of any kind prints the trace and ends the process, so fdb is
			// always set by the time the comparison below runs.
			if (unixAccess)
				fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
					BrivavoInterface.dbServer, BrivavoInterface.dbName);
			else
				fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
					BrivavoInterface.dbServer, BrivavoInterface.dbName,
					BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(0);
		} catch(SQLException e) {
			e.printStackTrace();
			System.exit(0);
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(0);
		}

		// The stored value, fetched with the arguments enc_pwd and 0, is trimmed first so padding
		// in the column causes no mismatch. The comparison is case sensitive.
		if (encPwd.equals(fdb.getValue("enc_pwd", "0").trim())) {
			status = true;
			// The plain password is kept only after a match. Later handlers pass it to
			// FastRequestChange and use it as the decryption key when testing.
			myPass = thisPwd;
		}
		else {
			JOptionPane.showMessageDialog(this, "Invalid Brivavo password.",
				"Invalid Password", JOptionPane.ERROR_MESSAGE);
		}

		return status;
	}

	/**
	  Listen for a mouse double click.
	*/

	public void mouseClicked(MouseEvent me) {

		// Only double clicks act; a single click just changes the selection through the list
		// listener.
		if(me.getClickCount() == 2) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (isRowSelected == false) {
				JOptionPane.showMessageDialog(this, "You must select a row to modify.",
					"No row selected.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("No selected row.");
			}
			else {
				BrivavoDbMgr fdb = null;
				try{
					if (unixAccess)
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName);
					else
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName,
							BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
				} catch (IOException e) {
					e.printStackTrace();
					System.exit(0);
				} catch(SQLException e) {
					e.printStackTrace();
					System.exit(0);
				} catch(Exception e) {
					e.printStackTrace();
					System.exit(0);
				}
				// Opens the same editor as Modify, with the flag false as Modify passes it, for
				// the request number parsed from column 0. The table is reloaded once the editor's
				// constructor returns.
				FastRequestChange frc = new FastRequestChange(this, fdb, Integer.parseInt(rqnSelected),
					false, myPass);
				updateTable("");
			}
		}
		// The default cursor is restored after every click, double or not, including after the
		// no-row dialog.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void mouseReleased(MouseEvent me) {
	}
	public void mousePressed(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}
	public void mouseEntered(MouseEvent me) {
	}

	/**
	  Listen for actions to occur.
	*/

	public synchronized void actionPerformed(ActionEvent ae) {

		// Menu items arrive with their labels as commands, and buttons with the short lower-case
		// commands set in the constructor. A command that matches neither does nothing.
		String command = ae.getActionCommand();
		if(command.equals("Exit"))
			this.exitButton_actionPerformed(ae);
		else if (command.equals("About")) {
			JOptionPane.showMessageDialog(this,
				"The Fast Track Interface has been brought to you by\n" + 
				"Pat Example and Lee Sample: Dev Team",
				"About the Fast Track Interface", JOptionPane.INFORMATION_MESSAGE);
			repaint();
		}
		else if (command.equals("Reset Brivavo Password")) {
			BrivavoDbMgr fdb = null;
			try{
				if (unixAccess)
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName);
				else
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName,
						BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(0);
			} catch(SQLException e) {
				e.printStackTrace();
				System.exit(0);
			} catch(Exception e) {
				e.printStackTrace();
				System.exit(0);
			}
			// The changer gets its own connection. A non-null getNewPwd result means a new
			// password was accepted.
			BrivavoPwdChanger fpwd = new BrivavoPwdChanger(this, fdb);
			// myPass now holds the new password, so later decrypting and request edits use it
			// without logging in again.
			// A dialog cancelled before any password checked out leaves myPass as it was.
			if (fpwd.getNewPwd() != null)
				myPass = fpwd.getNewPwd();
		}
		else if (command.equals("Determine SHA-256 Value")) {
			// The digester is created and left to itself; nothing is read back from it here.
			ShaDigester256 sg = new ShaDigester256();
		}
		else if(command.equals("All Requests")) {
			// Each view choice reloads the table with a filter, and updateTable records the choice
			// in displayState.
			this.updateTable("all");
		}
		else if (command.equals("Active Requests")) {
			this.updateTable("active");
		}
		else if(command.equals("Inactive Requests")) {
			this.updateTable("inactive");
		}
		else if (command.equals("Request Details")) {
			this.viewDetails_actionPerformed(ae);
		}
		else if(command.equals("new"))
			this.newButton_actionPerformed(ae);
		else if(command.equals("act"))
			this.activeButton_actionPerformed(ae);
		else if(command.equals("mod"))
			this.modifyButton_actionPerformed(ae);
		else if(command.equals("deact"))
			this.deactButton_actionPerformed(ae);
		else if(command.equals("del"))
			this.delButton_actionPerformed(ae);
		else if(command.equals("test"))
			this.testButton_actionPerformed(ae);
		else if(command.equals("exit"))
			this.exitButton_actionPerformed(ae);
	}


	/**
	  Listen for selections from the model.
	*/

	private void listModel_actionPerformed(ListSelectionEvent e) {
		// Skips the intermediate events sent while a selection is still changing, so the state is
		// updated once per final selection.
		if (e.getValueIsAdjusting())
			return;

		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		if (!lsm.isSelectionEmpty()) {
			isRowSelected = true;
			// With single selection, the minimum index is the selected row itself.
			selectedRow = lsm.getMinSelectionIndex();
			rqnSelected = (String)myModel.getValueAt(selectedRow, 0);
			// In the active-only view only Deactivate is offered, and in the inactive-only view
			// only Activate. In the full view, including the empty argument used after edits, both
			// are offered.
			if (displayState == "active") {
				activeButton.setEnabled(false);
				deactButton.setEnabled(true);
			}
			else if (displayState == "inactive") {
				activeButton.setEnabled(true);
				deactButton.setEnabled(false);
			}
			else {
				activeButton.setEnabled(true);
				deactButton.setEnabled(true);
			}
			// Add is off while a row is selected; newButton_actionPerformed clears any selection
			// before it opens the editor.
			newButton.setEnabled(false);
			modifyButton.setEnabled(true);
			delButton.setEnabled(true);
			viewItem.setEnabled(true);
		}
		else {
			// With no selection only Add and the view menu filters stay usable.
			isRowSelected = false;
			newButton.setEnabled(true);
			modifyButton.setEnabled(false);
			delButton.setEnabled(false);
			activeButton.setEnabled(false);
			deactButton.setEnabled(false);
			viewItem.setEnabled(false);
		}
	}

	/**
	  Execute the new commands from the user.
	*/

	private void newButton_actionPerformed(ActionEvent e) {

		// Clearing the selection fires the selection listener, which resets isRowSelected and the
		// buttons before the editor opens.
		if(isRowSelected) {
			listModel.clearSelection();
		}

		// Define a new request.
		BrivavoDbMgr fdb = null;
		try{
			if (unixAccess)
				fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
					BrivavoInterface.dbServer, BrivavoInterface.dbName);
			else
				fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
					BrivavoInterface.dbServer, BrivavoInterface.dbName,
					BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
		} catch (IOException ex) {
			ex.printStackTrace();
			System.exit(0);
		} catch(SQLException ex) {
			ex.printStackTrace();
			System.exit(0);
		} catch(Exception ex) {
			ex.printStackTrace();
			System.exit(0);
		}
		// Passes request number 0, with the flag false, in place of a selected request number; the
		// reload afterwards shows any record that was added.
		FastRequestChange frc = new FastRequestChange(this, fdb, 0, false,
			myPass);
		updateTable("");
	}

	/**
	  Method to show the details of the selected request.
	*/

	private void viewDetails_actionPerformed(ActionEvent ae) {

		if(isRowSelected == false) {
			JOptionPane.showMessageDialog(this, "You must select a row to view details.",
				"No row selected.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("No selected row.");
		}
		else {
			BrivavoDbMgr fdb = null;
			try{
				if (unixAccess)
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName);
				else
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName,
						BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(0);
			} catch(SQLException e) {
				e.printStackTrace();
				System.exit(0);
			} catch(Exception e) {
				e.printStackTrace();
				System.exit(0);
			}
			// The flag is true here, unlike Add and Modify, and no reload follows.
			FastRequestChange frc = new FastRequestChange(this, fdb, Integer.parseInt(rqnSelected),
				true, myPass);
		}
	}

	/**
	  Method to set a selected request as active.
	*/

	private void activeButton_actionPerformed(ActionEvent e) {

		if(isRowSelected == false) {
			JOptionPane.showMessageDialog(this, "You must select a row to activate.",
				"No row selected.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("No selected row.");
		}
		else {
			// The outer try handles failures of setValue. Connection failures never reach it,
			// because the inner catches end the process.
			try {
				BrivavoDbMgr fdb = null;
				try{
					if (unixAccess)
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName);
					else
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName,
							BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
				} catch (IOException ex) {
					ex.printStackTrace();
					System.exit(0);
				} catch(SQLException ex) {
					ex.printStackTrace();
					System.exit(0);
				} catch(Exception ex) {
					ex.printStackTrace();
					System.exit(0);
				}
				// Writes Y to the active column of the selected request; Deactivate writes N to
				// the same column.
				fdb.setValue("active", rqnSelected, "Y");
				// The reload clears the selection, so the user must pick a row again before the
				// next action.
				updateTable("");
			} catch(SQLException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Ouch!! SQL error with setting active state.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Had a SQL error.");
			} catch(BrivavoDbMgr.NotInFastTrackException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Selected request # is invalid.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Not in brivavo database.");
			}catch(IOException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Ouch!! IO error with setting active state.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Had an IO error.");
			} catch(Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Ouch!! Unexpected error with setting active state.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Unexpected exception.");
			}
		}
	}

	/**
	  Allow users to modify selected requests.
	*/

	private void modifyButton_actionPerformed(ActionEvent e) {

		if(isRowSelected == false) {
			JOptionPane.showMessageDialog(this, "You must select a row to modify.",
				"No row selected.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("No selected row.");
		}
		else {
			BrivavoDbMgr fdb = null;
			try{
				if (unixAccess)
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName);
				else
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName,
						BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
			} catch (IOException ex) {
				ex.printStackTrace();
				System.exit(0);
			} catch(SQLException ex) {
				ex.printStackTrace();
				System.exit(0);
			} catch(Exception ex) {
				ex.printStackTrace();
				System.exit(0);
			}
			FastRequestChange frc = new FastRequestChange(this, fdb, Integer.parseInt(rqnSelected),
				false, myPass);
			updateTable("");
		}
	}

	/**
	  Method to set a selected request as not active.
	*/

	private void deactButton_actionPerformed(ActionEvent e) {

		if(isRowSelected == false) {
			JOptionPane.showMessageDialog(this, "You must select a row to activate.",
				"No row selected.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("No selected row.");
		}
		else {
			try {
				BrivavoDbMgr fdb = null;
				try{
					if (unixAccess)
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName);
					else
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName,
							BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
				} catch (IOException ex) {
					ex.printStackTrace();
					System.exit(0);
				} catch(SQLException ex) {
					ex.printStackTrace();
					System.exit(0);
				} catch(Exception ex) {
					ex.printStackTrace();
					System.exit(0);
				}
				// Same flow as Activate, but writes N.
				fdb.setValue("active", rqnSelected, "N");
				updateTable("");
			} catch(SQLException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Ouch!! SQL error with setting active state.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Had a SQL error.");
			} catch(BrivavoDbMgr.NotInFastTrackException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Selected request # is invalid.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Not in brivavo database.");
			} catch(IOException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Ouch!! IO error with setting active state.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Had an IO error.");
			} catch(Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Ouch!! Unexpected exception with setting active state.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Unexpected exception.");
			}
		}
	}

	/**
	  Remove a requests definition.
	*/

	private void delButton_actionPerformed(ActionEvent e) {

		if(isRowSelected == false) {
			JOptionPane.showMessageDialog(this, "You must select a row to delete.",
				"No row selected.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("No selected row.");
		}
		else {
			BrivavoDbMgr fdb = null;
			try {
				try{
					if (unixAccess)
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName);
					else
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName,
							BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
				} catch (IOException ex) {
					ex.printStackTrace();
					System.exit(0);
				} catch(SQLException ex) {
					ex.printStackTrace();
					System.exit(0);
				} catch(Exception ex) {
					ex.printStackTrace();
					System.exit(0);
				}
				// Removes the record by its request number; the reload then drops its row from the
				// table.
				fdb.deleteRequest(rqnSelected);
				updateTable("");
			} catch (SQLException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Ouch!! SQL error with deleting request.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Had a SQL error.");
			} catch (IOException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"I/O problem encountered.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("I/O problem.");
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
					"Java exception encountered.", JOptionPane.ERROR_MESSAGE);
				statusPanel.setString("Java exception.");
			}
		}
	}

	/**
	  Method to test a selected RQN.
	*/

	private void testButton_actionPerformed(ActionEvent e) {

		// This text is replaced at once when no row is selected.
		statusPanel.setString("Testing account information.");
		if(isRowSelected == false) {
			JOptionPane.showMessageDialog(this, "You must select a row to test.",
				"No row selected.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("No selected row.");
		}
		else {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Stays null only if the try below fails, and every catch there returns, so the code
			// after it always has a row table.
			Hashtable fastHash = null;
			try {
				BrivavoDbMgr fdb = null;
				try{
					if (unixAccess)
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName);
					else
						fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
							BrivavoInterface.dbServer, BrivavoInterface.dbName,
							BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
				} catch (IOException ex) {
					ex.printStackTrace();
					System.exit(0);
				} catch(SQLException ex) {
					ex.printStackTrace();
					System.exit(0);
				} catch(Exception ex) {
					ex.printStackTrace();
					System.exit(0);
				}
				// The stored row is fetched by the number from column 0. A value that is not an
				// integer ends in the NumberFormatException branch.
				fastHash = fdb.getRow(Integer.parseInt(rqnSelected));
			} catch(NumberFormatException nfe) {
				nfe.printStackTrace();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this, nfe, "NumberFormatException converting RQN.",
					JOptionPane.ERROR_MESSAGE);
				return;
			} catch(SQLException se) {
				se.printStackTrace();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this, se, "SQLException getting RQN row.",
					JOptionPane.ERROR_MESSAGE);
				return;
			} catch(IOException ioe) {
				ioe.printStackTrace();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this, ioe, "IOException creating fast track hashtable.",
					JOptionPane.ERROR_MESSAGE);
				return;
			} catch(Exception ioe) {
				ioe.printStackTrace();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this, ioe, "Exception creating fast track hashtable.",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			// An empty row table means nothing came back for that number, and only a message is
			// shown.
			if (!fastHash.isEmpty()) {
				String account = null;
				String encPwd = null;
				String ftpType = null;
				String destMachine = null;
				String destDir = null;

				account = (String)fastHash.get("account");
				encPwd = (String)fastHash.get("enc_pwd");
				ftpType = (String)fastHash.get("ftp_type");
				destMachine = (String)fastHash.get("destination_machine");
				destDir = (String)fastHash.get("destination_dir");

				// Values are trimmed so that padded columns are used exactly as typed when
				// connecting.
				account = account.trim();
				encPwd = encPwd.trim();
				ftpType = ftpType.trim();
				destMachine = destMachine.trim();
				destDir = destDir.trim();

				// Only an exact Y in ftp_type after trimming selects SFTP; any other value,
				// including a lower-case y, gives false.
				boolean isSftp;
				// Convert the 'Y/N' input to boolean.
				if (ftpType.equals("Y"))
					isSftp = true;
				else
					isSftp = false;

				// The Brivavo password is the DESede key for the stored account passwords. This is
				// why a password reset must also replace myPass.
				String trimmedPass = myPass.trim();
				String algorithm = "DESede";
				String accountPwd = null;

				try{
					// An EncryptionException from building the StringEater or from the account
					// check leads to the error dialog below.
					StringEater se = new StringEater(algorithm, trimmedPass);
					try{
						// If decryption fails, accountPwd stays null and the account check below still
						// runs with that null password.
						accountPwd = se.decrypt(encPwd);
					}
					catch(Exception dex) {
						dex.printStackTrace();
					}
					// Starts the account check with the decrypted password, host, directory and
					// transfer type, and clears the wait cursor once the check returns.
					VerifyAccountInfo ai = new VerifyAccountInfo(account, accountPwd, destMachine, destDir, isSftp);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}catch(StringEater.EncryptionException enc) {
					enc.printStackTrace();
					JOptionPane.showMessageDialog(this,
						"Encountered an error decrypting the password.\n Cannot test account.\n\n"+enc,
						"Password Decryption Problem.", JOptionPane.ERROR_MESSAGE);
				}
			}
			else
				JOptionPane.showMessageDialog(this, "Could not get selected RQN values.",
					"No RQN values.", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	  Method to exit the BrivavoInterface program/method.
	*/

	private void exitButton_actionPerformed(ActionEvent e) {

		// Hides the frame, then ends the Java process, closing every window it has.
		setVisible(false);
		System.exit(0);
	}

	/**
	Method to update the table with selected values.
	@param displayList the list of requests to display {active|inactive|all}
	*/

	protected void updateTable(String displayList) {
		BrivavoDbMgr fdb = null;
		Hashtable fti = null;
		statusPanel.setString("Updating request table ...");
		// Stored before loading so the selection listener can match button states to the view.
		displayState = displayList;

		try {
			// The empty string and all both build an unfiltered manager. Any other value leaves
			// fdb null, so the next call fails into the generic catch and shows an error dialog.
			if (displayList.equals("all") || displayList.equals("")) {
				statusPanel.setString("Updating table with all requests.");
				if (unixAccess)
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName);
				else
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName,
						BrivavoInterface.dbUsr, BrivavoInterface.dbPwd);
			}
			else if(displayList.equals("active")) {
				statusPanel.setString("Updating table with active requests.");
				// The boolean argument picks the filter named in the status text: true for active
				// requests, false for inactive ones.
				if (unixAccess)
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName, true);
				else
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName,
						BrivavoInterface.dbUsr, BrivavoInterface.dbPwd, true);
			}
			else if(displayList.equals("inactive")) {
				statusPanel.setString("Updating table with inactive requests.");
				if (unixAccess)
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName, false);
				else
					fdb = new BrivavoDbMgr(BrivavoInterface.dbType,
						BrivavoInterface.dbServer, BrivavoInterface.dbName,
						BrivavoInterface.dbUsr, BrivavoInterface.dbPwd, false);
			}
			
			// The rqn column supplies the request numbers; its values, not its keys, are parsed
			// into rqns.
			fti = fdb.getColumn("rqn");

			if (!fti.isEmpty()) {	
				// Every array has one slot per request, so index i refers to the same request in
				// each array once the numbers are sorted.
				String[] tmpRqn = new String[fti.size()];
				int[] rqns = new int[fti.size()];
				String[] inst = new String[fti.size()];
				String[] prog = new String[fti.size()];
				String[] obset = new String[fti.size()];
				String[] obNumber = new String[fti.size()];
				String[] data = new String[fti.size()];
				String[] filetype = new String[fti.size()];
				String[] active = new String[fti.size()];
				// Get the things we need to display to user out of the hashtable.
				int counter = 0;
				String key;
				Enumeration e1 = fti.keys();
				while(e1.hasMoreElements()) {
					key = (String)e1.nextElement();
					// toString accepts any value type in the column. A value that is not a decimal
					// integer throws NumberFormatException, which the generic handler catches.
					rqns[counter] = Integer.parseInt(fti.get(key).toString());
					counter++;
				}

				// Sort the request numbers.
				Arrays.sort(rqns);

				// Set up the hashtables of DBS information.
				fti = fdb.getColumn("inst");
				// Each column comes back as its own table, which the loop below indexes by the
				// sorted request numbers.
				Hashtable fpp = fdb.getColumn("program_id");
				Hashtable fss = fdb.getColumn("obset_id");
				Hashtable foo = fdb.getColumn("ob_number");
				Hashtable fdi = fdb.getColumn("data_id");
				Hashtable fft = fdb.getColumn("transfer_filetypes");
				Hashtable fa = fdb.getColumn("active");

				for (int i = 0; i < rqns.length; i++) {
					// The lookup key is the plain decimal form of the sorted number, so the column
					// tables must be keyed that way. Numbers 12, 3 and 7 become rows in the order
					// 3, 7, 12, looked up with keys 3, 7 and 12. A key stored as 007 would not
					// match 7, and its cells would come out null.
					key = Integer.toString(rqns[i]);
					inst[i] = (String)fti.get(key);
					prog[i] = (String)fpp.get(key);
					obset[i] = (String)fss.get(key);
					obNumber[i] = (String)foo.get(key);
					data[i] = (String)fdi.get(key);
					filetype[i] = (String)fft.get(key);
					active[i] = (String)fa.get(key);
				}
			
				// Clear the table and reset values.
				myModel.clear();
				// The model is cleared before the arrays are handed over, so no rows from the
				// previous view remain.
				myModel.setTableData(rqns, inst, prog, obset, obNumber, data,
					filetype, active);
			
				// A reload leaves no selection, so the row-based actions are switched off; Add is
				// left as it was.
				activeButton.setEnabled(false);
				deactButton.setEnabled(false);
				delButton.setEnabled(false);
				modifyButton.setEnabled(false);
				viewItem.setEnabled(false);
			}
			else
				myModel.clear();

		} catch(SQLException e) {
			e.printStackTrace();
			// A failure while loading leaves the table as it was, because the model is cleared
			// only after every column has been read.
			JOptionPane.showMessageDialog(this, e.toString(),
				"Ouch!! SQL error with building table input.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("Had a SQL error.");
		} catch(IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(),
				"Ouch!! IO error with building table input.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("Had an IO error.");
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(),
				"Ouch!! Error with building table input.", JOptionPane.ERROR_MESSAGE);
			statusPanel.setString("Had an error.");
		} finally {
			// Runs on success and failure alike, so after any reload no row counts as selected and
			// the handlers ask for a new selection.
			rqnSelected = null;
			isRowSelected = false;
			selectedRow = -1;
		}
	}

	/**
	  Method to set the widths of the table columns.
	*/

	private void initColumnSizes(JTable table, BrivavoTableModel model) {
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		// Only the length of this array is used, to run over the eight columns.
		Object[] longValues = {model.rqnStr, model.instrumentStr,
			model.pppStr, model.ssStr, model.ooStr, model.diStr,
			model.ftStr, model.activeStr};

		// This assumes the model has the eight columns of longValues, in the order RQN, Inst, PPP,
		// SS, OO, DI, FT, Active. getColumn throws if there are fewer.
		for (int i = 0; i < longValues.length; i++) {
			column = table.getColumnModel().getColumn(i);

			if (i == 0) {	// RQN
				// RQN and FT get a preferred width of 10; the other six columns get 5.
				column.setPreferredWidth(10);
			}
			if (i == 1) {	// Inst
				column.setPreferredWidth(5);
			}
			if (i == 2) {	// PPP
				column.setPreferredWidth(5);
			}
			if (i == 3) {	// SS
				column.setPreferredWidth(5);
			}
			if (i == 4) {	// OO
				column.setPreferredWidth(5);
			}
			if (i == 5) {	// DI
				column.setPreferredWidth(5);
			}
			if (i == 6) {	// FT
				column.setPreferredWidth(10);
			}
			if (i == 7) {	// Active
				column.setPreferredWidth(5);
			}
		}
	}

	public static void main(String[] args) {

		// Fewer than two or more than ten arguments prints the usage text and exits. Ten allows
		// five flags, each with its value.
		if(args.length < 2 || args.length > 10) {
			System.out.println(" ");
			System.out.println(" Usage: java -cp brivavo.jar brivavo.BrivavoInterface " +
				"-t dbType -s dbServer -n dbName [-u dbUser -p dbPwd]");
			System.out.println(" ");
			System.out.println("             -t is the database type, SYBASE, MSSQL or MYSQL\n\n");
			System.out.println("\t     -s is the Brivavo database server name\n\n");
			System.out.println("\t     -n is the database name that contains the FastTrack table\n\n");
			System.out.println("\t     -u is the username to use to gain access to the database.");
			System.out.println("                This parameter is not required for UNIX systems that have ");
			System.out.println("                the usual SYBASE user access setup (/usr/local/sybase and $ACAREA).");
			System.out.println("                It is required for all other systems.");
			System.out.println("             -p is the database password needed to gain access to the database");
			System.out.println(" ");
			System.out.println("\t eg: java -cp brivavo.jar brivavo.BrivavoInterface -t MSSQL -s dbhost.example " +
				"-n opus -u dbuser -p dbpassword");
			System.out.println(" ");
			System.exit(0);
		}
		else {
			for (int idx = 0; idx < args.length; idx++) {
				// Each flag takes the next argument as its value by advancing idx, so the loop's
				// own increment then moves past that value.
				if (args[idx].equalsIgnoreCase("-t")) {
					idx++;
					BrivavoInterface.dbType = args[idx];
					// The type and server are upper-cased and the name lower-cased. For example,
					// -t mssql -s host1 -n Opus gives MSSQL, HOST1 and opus.
					BrivavoInterface.dbType = BrivavoInterface.dbType.toUpperCase();
				}
				if (args[idx].equalsIgnoreCase("-s")) {
					idx++;
					BrivavoInterface.dbServer = args[idx];
					BrivavoInterface.dbServer = BrivavoInterface.dbServer.toUpperCase();
				}
				if (args[idx].equalsIgnoreCase("-n")) {
					idx++;
					BrivavoInterface.dbName = args[idx];
					BrivavoInterface.dbName = BrivavoInterface.dbName.toLowerCase();
				}
				if (args[idx].equalsIgnoreCase("-u")) {
					idx++;
					BrivavoInterface.dbUsr = args[idx];
					// Either -u or -p switches to credential access; the checks below require the
					// two to come as a pair.
					BrivavoInterface.unixAccess = false;
				}
				if (args[idx].equalsIgnoreCase("-p")) {
					idx++;
					BrivavoInterface.dbPwd = args[idx];
					BrivavoInterface.unixAccess = false;
				}
			}
			// A user without a password, or a password without a user, prints a message and exits
			// before any window is built.
			if (BrivavoInterface.unixAccess == false) {
				if (BrivavoInterface.dbUsr != null) {
					if (BrivavoInterface.dbPwd == null) {
						System.out.println("You must enter a database password with the -p argument.");
						System.exit(0);
					}
				}
				if (BrivavoInterface.dbUsr == null) {
					if (BrivavoInterface.dbPwd != null) {
						System.out.println("You must enter a database user with the -u argument.");
						System.exit(0);
					}
				}
			}
		}

		// The frame is built on the Swing event thread, so the password dialog and first table
		// load also run there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Once shown, the frame stays open without this local reference, which is not used
				// afterwards.
				BrivavoInterface frame = new BrivavoInterface();
			}
		});
	}
}
