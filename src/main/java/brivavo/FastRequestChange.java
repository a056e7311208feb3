/*
 * Shows a modal dialog for adding, editing or viewing one transfer request row, identified by rqn
 * and read and written through BrivavoDbMgr. The constructor builds a GridBagLayout form. Unless
 * rqn is 0 it loads the stored row through displayRqnValues. It then either adds Save, Test and
 * Cancel controls with listeners, or disables every input and adds Close. actionPerformed routes
 * each command: Save runs updateDatabase, which validates the fields, maps radio choices to Y/N
 * flags, encrypts the remote password with StringEater keyed by the shared static ftPass, and
 * inserts or updates the row. The same algorithm and key decrypt the stored password when a row is
 * loaded, and Test Account passes the current entries to VerifyAccountInfo.
 */
package brivavo;

import java.awt.Color;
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
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Listens to its own buttons and instrument box. Because the dialog is modal, the constructor's
 * setVisible(true) call blocks until actionPerformed hides it.
 */
public class FastRequestChange extends JDialog implements ActionListener
{
    JPanel    requestPanel;
    /**
     * closeButton is created only in view mode; the other three buttons get listeners only in edit
     * mode.
     */
    JButton   doitButton,  testButton, cancelButton, closeButton;
    JTextField 
              programField, obsetField, obnumField, 
              accountField,  destdirField, dataidField,  
              transferField, destmachField;
    /**
     * Added to the layout only in edit mode, but always filled when a row loads, so Save
     * re-encrypts whatever it holds.
     */
    JPasswordField
              pwdField;
    JRadioButton  
              activeYes, activeNo, emailYes, emailNo,
              cpymemYes, cpymemNo, ftpButton, sftpButton;
    /**
     * Nine entries. Indexes 0 to 7 map to fixed identifiers, and index 8 starts as Other and is
     * replaced by a custom identifier when one is entered or loaded.
     */
    JComboBox instBox;
    ButtonGroup activeGrp, emailGrp,  cpymemGrp, ftpGrp;  
    JFrame    parentFrame;
    /**
     * Identifier saved with the request. updateDatabase recomputes it from the selected index just
     * before saving, so the box handler's value matters only through the entry it places at index
     * 8.
     */
    String    instIdent = "*";
    boolean   isNewRqn  = false;
    /**
     * Request number of the row being edited; updateRequest uses it only when isNewRqn is false.
     */
    int       rqn;
    boolean   isView    = false;
    /**
     * Set by displayRqnValues when the row cannot be read, and checked once at the end of the
     * constructor.
     */
    boolean   loadFailed = false;
    /**
     * Static, so every instance shares the key most recently passed to a constructor.
     * updateDatabase and displayRqnValues both trim it and hand it to StringEater.
     */
    private static String ftPass = null;
    BrivavoDbMgr ftMgr;




/**
 * Builds, fills and shows the dialog. The super call makes it modal, so this constructor does not
 * return until the dialog is hidden or, after a failed load, disposed. isView selects the
 * read-only layout.
 */
public FastRequestChange(JFrame frame, BrivavoDbMgr ftMgr, 
                          int rqn, boolean isView, String ftPass)
{

    // When isView == true, this is used by view.  Otherwise, add and modify.	
	super(frame, "Fastrack Request Form", true);
    this.ftMgr  = ftMgr;
    this.rqn    = rqn;
    this.isView = isView;
	FastRequestChange.ftPass = ftPass;

    if (this.rqn == 0)   // rqn 0 means a new request
        isNewRqn = true;

    // The leading letter of each entry matches the identifier assigned to its index by
    // instBox_actionPerformed and updateDatabase. For example, index 1 "j: ACS" saves "J". The
    // last entry opens a prompt.
    String[] instBoxStrings = { "*: all", "j: ACS", "l: COS", "f: FGS", "n: NIC", "o: STIS", "u: WF2", "i: WF3", "Other" };
    Container contentPane = getContentPane();

    GridBagLayout gbag = new GridBagLayout();
    requestPanel = new JPanel(gbag);    
       
    doitButton   = new JButton("Save");
    testButton   = new JButton("Test Account");
    cancelButton = new JButton("Cancel");
                                                                                                                               
    JLabel instrLab = new JLabel("Instrument Identifier:");
    JLabel pidLab   = new JLabel("program_id:");    
    JLabel oidLab   = new JLabel("obset_id:");    
    JLabel onbLab   = new JLabel("ob_number:");    
    JLabel activeLab   = new JLabel("Active*:");    
    JLabel destmachLab   = new JLabel("Remote Machine*:");    
    JLabel accountLab   = new JLabel("Remote Login Account*:");    
    JLabel pwdLab   = new JLabel("Remote Login Password*:");    
    JLabel destdirLab   = new JLabel("Remote Directory*:");    
    JLabel dataidLab   = new JLabel("Data ID:");    
    JLabel transferLab   = new JLabel("File Types:");    
    JLabel emailLab   = new JLabel("Email Failures:");    
    JLabel cpymemLab  = new JLabel("Copy ASN members:");    
    JLabel ftpLab  = new JLabel("FTP Method:");    
    JLabel reqLab  = new JLabel("* required field");    
                                                                                                                               
    instBox      = new JComboBox(instBoxStrings);                                                                          
    // The "*" defaults are wildcards: updateDatabase skips the length and character checks for a
    // field equal to "*".
    programField = new JTextField("*",7);                                                                            
    obsetField   = new JTextField("*",5);                                                                            
    obnumField   = new JTextField("*",5);                                                                            
    activeYes    = new JRadioButton("Yes");                                                                             
    activeNo     = new JRadioButton("No");                                                                             
    destmachField = new JTextField(20);                                                                            
    accountField = new JTextField("opus",20);                                                                            
    pwdField     = new JPasswordField(20);                                                                            
    destdirField = new JTextField(20);                                                                            
    dataidField  = new JTextField("*",7);                                                                            
    transferField= new JTextField("ALL",20);                                                                            
    emailYes     = new JRadioButton("Yes");                                                                             
    emailNo      = new JRadioButton("No");                                                                             
    cpymemYes    = new JRadioButton("Yes");                                                                             
    cpymemNo     = new JRadioButton("No");                                                                             
    ftpButton    = new JRadioButton("FTP");                                                                             
    sftpButton   = new JRadioButton("SFTP");                                                                          
                                                                                                                               
    instBox.setToolTipText("J for ACS, for example.");                                                                          
    programField.setToolTipText("3 character program_id.");                                                                            
    obsetField.setToolTipText("2 character obset_id.");                                                                            
    obnumField.setToolTipText("2 character ob_number.");                                                                            
    activeYes.setToolTipText("Y or N, Y to transfer files, N not to.");                                                                             
    destmachField.setToolTipText("Destination machine, remote.host.example for example.");                                                                            
    accountField.setToolTipText("Account name on destination machine.");                                                                            
    pwdField.setToolTipText("Password for the transfer account on destination machine.");                                                                            
    destdirField.setToolTipText("Directory on destination machine where data are to be placed.");                                                                            
    dataidField.setToolTipText("Specific data ID to be transferred.  ACS for example. Defualt is *.");                                                                            
    transferField.setToolTipText("File types to transfer separated by a space. Examples are flt, epc, raw.");                                                                            
    emailYes.setToolTipText("Select Yes to send email notification of failures to transfer.");                                                                             
    cpymemYes.setToolTipText("Select Yes to transfer ASN members as well.");                                                                             
    doitButton.setToolTipText("Save the entered values into database then close this dialog.");                                                                           
    cancelButton.setToolTipText("Close this dialog without saving any values.");                                                                           
    testButton.setToolTipText("Select to verify account information is valid.");                                                                           
    ftpButton.setToolTipText("Select to use standard FTP to transfer data.");                                                                             
    sftpButton.setToolTipText("Select to use secure FTP to transfer data.");                                                                             

    activeGrp   = new ButtonGroup();                                                                            
    activeGrp.add(activeYes);                                                                                                                               
    activeGrp.add(activeNo);                                                                                                                               
                                                                                                                               
    emailGrp   = new ButtonGroup();                                                                            
    emailGrp.add(emailYes);                                                                                                                               
    emailGrp.add(emailNo);                                                                                                                               
                                                                                                                               
    cpymemGrp   = new ButtonGroup();                                                                            
    cpymemGrp.add(cpymemYes);                                                                                                                               
    cpymemGrp.add(cpymemNo);                                                                                                                               
                                                                                                                               
    ftpGrp   = new ButtonGroup();                                                                            
    ftpGrp.add(ftpButton);                                                                                                                               
    ftpGrp.add(sftpButton);                                                                                                                               
                                                                                                                               
    // actionPerformed dispatches on these command strings, so they must match the literals it
    // compares against.
    doitButton.setActionCommand("save");                                              
    testButton.setActionCommand("test");                                              
    cancelButton.setActionCommand("cancel");
	// The combo box also fires its command when the selection changes, and actionPerformed
	// forwards "box" to instBox_actionPerformed.
	instBox.setActionCommand("box");
                                                                                                                               
    // One Insets object is shared by every constraint below.
    Insets insets = new Insets(5, 5, 5, 5);                                                                                                                               

    // row 1 instrument
    requestPanel.add(instrLab,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(instBox,        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 2 program_id
    requestPanel.add(pidLab,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(programField,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 3 obset_id
    requestPanel.add(oidLab,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(obsetField,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 4 ob_number
    requestPanel.add(onbLab,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(obnumField,    new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 5 active
    requestPanel.add(activeLab,    new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    // Yes and No occupy the same column-1 cell of the row; the WEST and CENTER anchors place them
    // side by side within it.
    requestPanel.add(activeYes,        new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(activeNo,         new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, insets, 0, 0));

    // row 6 remote machine
    requestPanel.add(destmachLab,    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(destmachField,new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 7 remote account
    requestPanel.add(accountLab,    new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(accountField,new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 9 remote directory
    requestPanel.add(destdirLab,    new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(destdirField,new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 10 data id
    requestPanel.add(dataidLab,    new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(dataidField,new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 11 file types
    requestPanel.add(transferLab,    new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(transferField,new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // row 12 email failures
    requestPanel.add(emailLab,    new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(emailYes,        new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(emailNo,         new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, insets, 0, 0));

    // row 13 copy ASN members
    requestPanel.add(cpymemLab,    new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(cpymemYes,        new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(cpymemNo,         new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, insets, 0, 0));

    // row 14 FTP method
    requestPanel.add(ftpLab,    new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    requestPanel.add(ftpButton,       new GridBagConstraints(1, 14, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
    // The layout copies the constraints as each component is added, so the wider left inset
    // applies only to sftpButton. Resetting it to 5 keeps later rows at the usual spacing.
    insets.left = 17;
    requestPanel.add(sftpButton,      new GridBagConstraints(1, 14, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, insets, 0, 0));
    insets.left = 5;


    // row 15 required fields notice
    requestPanel.add(reqLab,    new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));

    // Loading happens before the listeners are attached below, so the setSelectedIndex calls
    // inside displayRqnValues do not reach instBox_actionPerformed.
    if (!isNewRqn)
        displayRqnValues();
    else
    {
        // Defaults for a new request: all instruments, active, no failure email, copy members, and
        // SFTP. Each ButtonGroup starts with one choice made.
        instBox.setSelectedIndex(0);
        activeYes.setSelected(true);
        emailNo.setSelected(true);
        cpymemYes.setSelected(true);
        sftpButton.setSelected(true);
    }

    if (!this.isView)
    {
        TitledBorder title;
        // The titled border tells the user which mode is open; view mode uses the same etched
        // border with a different title.
        title = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)), " Fast Track Change ");
        requestPanel.setBorder(title);                                                                  
                                                                                                                               
        // row 8 password, only when editing
        requestPanel.add(pwdLab,    new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
        // Row 8 is filled only in this branch. In view mode the password row is absent, and the
        // grid gives the empty row no height, so row 7 sits directly above row 9.
        requestPanel.add(pwdField,        new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets, 0, 0));
                                                                                                                               
        // row 17 buttons
        requestPanel.add(doitButton,          new GridBagConstraints(0,17, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, insets, 0, 0));
        requestPanel.add(testButton,          new GridBagConstraints(1,17, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, insets, 0, 0));
        requestPanel.add(cancelButton,          new GridBagConstraints(2,17, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, insets, 0, 0));
    
        // instBox gets its listener only in edit mode, so view mode never opens the custom
        // identifier prompt.
        doitButton.addActionListener(this);  
        testButton.addActionListener(this);  
        cancelButton.addActionListener(this);  
		instBox.addActionListener(this);

		// Red marks the labels whose values updateDatabase refuses to accept blank.
		activeLab.setForeground(Color.red);
		destmachLab.setForeground(Color.red);
		accountLab.setForeground(Color.red);
		pwdLab.setForeground(Color.red);
		destdirLab.setForeground(Color.red);
		reqLab.setForeground(Color.red);
    }                                                                                                                           
    else                                                                                                                               
    {                                                                                                                                    
        TitledBorder title;                                                                                                              
        title = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)), " Fast Track View ");                                                                   
        requestPanel.setBorder(title);                                                                                                   

		// add close button for view
		closeButton  = new JButton("Close");
		closeButton.setActionCommand("close");
		closeButton.setToolTipText("Close this window.");
		closeButton.addActionListener(this);  
		// Spans both columns so Close sits centred beneath the two-column form.
		requestPanel.add(closeButton,new GridBagConstraints(0, 17, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, insets, 0, 0));

		// disable all the input stuff
		instBox.setEnabled(false);
		// Every input is disabled, so the view shows the loaded values without letting them
		// change; no Save path exists in this mode.
		programField.setEnabled(false);
		obsetField.setEnabled(false);
		obnumField.setEnabled(false);
		activeYes.setEnabled(false);
		activeNo.setEnabled(false);
		destmachField.setEnabled(false);
		accountField.setEnabled(false);
		pwdField.setEnabled(false);
		destdirField.setEnabled(false);
		dataidField.setEnabled(false);
		transferField.setEnabled(false);
		emailYes.setEnabled(false);
		emailNo.setEnabled(false);
		cpymemYes.setEnabled(false);
		cpymemNo.setEnabled(false);
		ftpButton.setEnabled(false);
		sftpButton.setEnabled(false);

	}

	contentPane.add(requestPanel);
	// pack sizes the dialog to the finished layout. It must run after every row is added and
	// before getSize is read for centring.
	pack();                                                                                                                           
	Dimension scrRez = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension rqnSize = getSize();                                                                      
	// Centres the dialog on the screen. For example, a 1920x1080 screen and a 400x600 dialog give
	// the point (760, 240).
	setLocation(new Point((scrRez.width-rqnSize.width)/2,(scrRez.height-rqnSize.height)/2));
	// A request that could not be loaded is not shown, so its blank fields cannot be saved.
	if (loadFailed)
		dispose();
	else
		setVisible(true);
}



/**
 * Handles every command from this dialog. Only a successful save or Cancel sets proceed; Test and
 * box leave the dialog open, and Close hides it directly.
 */
public void actionPerformed(ActionEvent evt) 
{
    // In view mode only Close has a listener, so only "close" arrives here.
    String action = evt.getActionCommand();  
    boolean proceed = false;

    if (action.equals("save"))
        proceed = updateDatabase();
    else if (action.equals("test"))
    {
		// All four values are trimmed and the machine is lowercased, as in updateDatabase, except
		// that the account keeps its case here.
		String destmach = destmachField.getText().toLowerCase().trim();
        testInfo(accountField.getText().trim(), 
		         new String(pwdField.getPassword()).trim(),
				 destmach, 
			     destdirField.getText().trim(), 
				 sftpButton.isSelected());
    }
    else if (action.equals("cancel"))
        proceed = true;
	else if (action.equals("box"))
	{
		instBox_actionPerformed(evt);
	}
	else if (action.equals("close"))
		this.setVisible(false);


    // Hiding the modal dialog returns control from the constructor's setVisible(true) call. A
    // failed save leaves proceed false so the user can correct the form.
    if (proceed)
        this.setVisible(false);
}



/**
 * Keeps instIdent in step with the box. Index 0 has no branch, so choosing all instruments leaves
 * instIdent unchanged, and updateDatabase sets "*" for it anyway. Index 8 prompts for a
 * one-character identifier.
 */
private void instBox_actionPerformed(ActionEvent evt)
{
	// Indexes 1 to 7 map in the same order as the mapping in updateDatabase; the two chains must
	// stay aligned.
	int index = instBox.getSelectedIndex();

	if (index == 1)
		instIdent = "J";
	if (index == 2)
		instIdent = "L";
	if (index == 3)
		instIdent = "F";
	if (index == 4)
		instIdent = "N";
	if (index == 5)
		instIdent = "O";
	if (index == 6)
		instIdent = "U";
	if (index == 7)
		instIdent = "I";
	if (index == 8)
	{
    	// showInputDialog returns null when the prompt is cancelled or closed, and that case
    	// resets the box to all instruments.
    	instIdent = JOptionPane.showInputDialog(this, "Enter instrument ID, then select Ok.", " Instrument ID?", 
										JOptionPane.QUESTION_MESSAGE);
		if (instIdent == null)
		{
			instBox.setSelectedIndex(0);  // force to default
			instIdent = "*";
		}
		else
		{
			// check input
			if (instIdent.length() == 1 && 
			    (Character.isLetterOrDigit(instIdent.charAt(0)) || instIdent.equals("*")))
			{
			    // Accepts a single letter or digit, or "*"; typing "w" becomes "W". The entry at
			    // index 8 is replaced, not added to, so the box always holds nine entries and
			    // updateDatabase finds custom identifiers at index 8.
			    instBox.removeItemAt(8);
			    instBox.insertItemAt(makeObj(instIdent.toUpperCase()),8);
				instBox.setSelectedIndex(8);
			}
			else
			{
				// Rejects empty or multi-character text such as "ab". The box returns to index 0;
				// instIdent keeps the rejected text until updateDatabase recomputes it from that
				// index.
				JOptionPane.showMessageDialog(this,		
				   "Your selection of instrument ID is not valid.\n It must be 1 char.",
					  "Invalid instrument identifier.", 
					  JOptionPane.ERROR_MESSAGE);
				instBox.setSelectedIndex(0);
			}
		}
	}
}


/**
 * Wraps text in an object whose toString returns it. The combo box displays that text, and
 * updateDatabase reads it back at index 8. The wrapper keeps Object's identity equality, so each
 * call yields a distinct entry.
 */
private Object makeObj(final String item)  
{   
	return new Object() { public String toString() { return item; } };
}



/**
 * Reads every field and rejects the first invalid one with an error dialog and a false result.
 * Otherwise it encrypts the password and inserts or updates the row, returning the manager's
 * result. A false return keeps the dialog open, and exceptions from the manager are shown and also
 * yield false.
 */
private boolean updateDatabase()
{
	int index  = 0;
	String active   = "Y";
	String email    = "N";
	String cpymem   = "Y";
	String ftpType  = "Y";

	// The box index, not the current instIdent, decides what is saved. For example, index 3 saves
	// "F", and index 8 saves the uppercased text of the custom entry.
	index = instBox.getSelectedIndex();
	if (index == 0)
		instIdent = "*";
	if (index == 1)
		instIdent = "J";
	if (index == 2)
		instIdent = "L";
	if (index == 3)
		instIdent = "F";
	if (index == 4)
		instIdent = "N";
	if (index == 5)
		instIdent = "O";
	if (index == 6)
		instIdent = "U";
	if (index == 7)
		instIdent = "I";
	if (index == 8)
		instIdent =  instBox.getSelectedItem().toString().toUpperCase();

    // get entered values
    String prog    = programField.getText().toUpperCase().trim();
    // Program, obset and number are uppercased before checking, so lowercase entries pass and are
    // stored in uppercase.
    String obs     = obsetField.getText().toUpperCase().trim();              
    String onb     = obnumField.getText().toUpperCase().trim();
    boolean isActive = activeYes.isSelected();
	// Machine and account are lowercased; the directory, data ID and password keep their case.
	String destmach= destmachField.getText().toLowerCase().trim();
    String account = accountField.getText().toLowerCase().trim();
    String pwd     = new String(pwdField.getPassword()).trim();
	String destdir = destdirField.getText().trim();
    String dataid  = dataidField.getText().trim();
    String ftype   = transferField.getText().toUpperCase().trim();
	boolean isEmail  = emailYes.isSelected();
	boolean isCpymem = cpymemYes.isSelected();
	// Each pair is read from its Yes or SFTP button alone, so an unselected pair counts as No or
	// FTP.
	boolean isSftp   = sftpButton.isSelected();
	
    // Check length and contents of entered values.
	// program_id
    if (!prog.equals("*"))
	{
		// Exactly three letters or digits: "AB1" passes, "AB" fails this length check, and "A-1"
		// fails the loop below. Each check returns at the first problem, so only one dialog
		// appears.
		if (prog.length() != 3)
		{
			JOptionPane.showMessageDialog(this,		
			   "Your selection of program_id is not valid.\n It must be 3 chars.",
				  "Invalid program_id.", 
				  JOptionPane.ERROR_MESSAGE);
			return false;
		}

		for (int i = 0; i < prog.length(); ++i)
		{
			char x = prog.charAt(i);
			if (!Character.isLetterOrDigit(x))
			{
				JOptionPane.showMessageDialog(this,		
					"Your selection of program_id is not valid.\n Remove special characters.",
					"Invalid program_id.", 
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	// obset_id
    if (!obs.equals("*"))
	{
		// Same rule as program_id with two characters: "0A" passes, "0" fails here, and "0_" fails
		// in the loop.
		if (obs.length() != 2)
		{
			JOptionPane.showMessageDialog(this,		
			   "Your selection of obset_id is not valid.\n It must be 2 chars.",
				  "Invalid obset_id.", 
				  JOptionPane.ERROR_MESSAGE);
			return false;
		}

		for (int i = 0; i < obs.length(); ++i)
		{
			char x = obs.charAt(i);
			if (!Character.isLetterOrDigit(x))
			{
				JOptionPane.showMessageDialog(this,		
					"Your selection of obset_id is not valid.\n Remove special characters.",
					"Invalid obset_id.", 
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	// ob_number
    if (!onb.equals("*"))
	{
		// Same two-character rule: "01" passes and "1" fails the length check.
		if (onb.length() != 2)
		{
			JOptionPane.showMessageDialog(this,		
			   "Your selection of ob_number is not valid.\n It must be 2 chars.",
				  "Invalid ob_number.", 
				  JOptionPane.ERROR_MESSAGE);
			return false;
		}

		for (int i = 0; i < onb.length(); ++i)
		{
			char x = onb.charAt(i);
			if (!Character.isLetterOrDigit(x))
			{
				JOptionPane.showMessageDialog(this,		
					"Your selection of ob_number is not valid.\n Remove special characters.",
					"Invalid ob_number.", 
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	// destination machine, account and directory
	if (destmach.length() < 1)
	{
		// The values were trimmed, so a field holding only spaces counts as empty.
		JOptionPane.showMessageDialog(this,		
		   "Your selection of Remote Machine is not valid.",
			  "Invalid Remote Machine.", 
			  JOptionPane.ERROR_MESSAGE);
		return false;
	}
	if (account.length() < 1)
	{
		JOptionPane.showMessageDialog(this,		
		   "Your selection of Remote Account is not valid.",
			  "Invalid Remote Account.", 
			  JOptionPane.ERROR_MESSAGE);
		return false;
	}
	if (destdir.length() < 1)
	{
		JOptionPane.showMessageDialog(this,		
		   "Your selection of Remote Directory is not valid.",
			  "Invalid Remote Directory.", 
			  JOptionPane.ERROR_MESSAGE);
		return false;
	}


	// file types: letters, digits and whitespace only
	if (!ftype.equalsIgnoreCase("ALL"))
	{
		// Only letters, digits and whitespace are allowed unless the value is ALL in any case. For
		// example, "flt raw" becomes "FLT RAW" and passes, while "flt,raw" fails on the comma. An
		// empty value passes because the loop never runs.
		for (int i = 0; i < ftype.length(); ++i)
		{
			char x = ftype.charAt(i);
			if (!Character.isLetterOrDigit(x) && !Character.isWhitespace(x))
			{
				JOptionPane.showMessageDialog(this,		
					"Your value for file transfer types is not valid.\n Remove special characters.",
					"Invalid file transfer type.", 
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

    // A blank data ID is stored as the "*" wildcard; no other check applies to this field.
    if (dataid.length() < 1)
        dataid = "*";

	if (destmach.length() < 1)
	{
		JOptionPane.showMessageDialog(this,		
		   "Your value for destination machine is blank.\n Please enter a machine.",
			  "No destination machine entered.", 
			  JOptionPane.ERROR_MESSAGE);
		return false;
	}

	if (destdir.length() < 1)
	{
		JOptionPane.showMessageDialog(this,		
		   "Your value for destination directory is blank.\n Please enter a directory.",
			  "No destination directory entered.", 
			  JOptionPane.ERROR_MESSAGE);
		return false;
	}

	if (account.length() < 1)
	{
		JOptionPane.showMessageDialog(this,		
		   "Your value for account is blank.\n Please enter an account.",
			  "No account entered.", 
			  JOptionPane.ERROR_MESSAGE);
		return false;
	}

	// The password is required on every save, including edits. For an edit the field already holds
	// the decrypted stored value, so leaving it untouched keeps the old password.
	if (pwd.length() < 1)
	{
		JOptionPane.showMessageDialog(this,		
		   "Your value for the account password is blank.\n Please enter a password.",
			  "No account password entered.", 
			  JOptionPane.ERROR_MESSAGE);
		return false;
	}

    // Remap booleans to db equivalents for entry
    if (isActive == false)
        active = "N";
    else
        active = "Y";

    // Each flag becomes the single letter stored in its column, and displayRqnValues reverses this
    // mapping when a row is loaded.
    if (isEmail == true)
        email = "Y";
    else
        email = "N";

    if (isCpymem == false)
        cpymem = "N";
    else
        cpymem = "Y";

    if (isSftp == false) // Y means SFTP
        ftpType = "N";
    else
        ftpType = "Y";

	boolean result = false;

	// encrypt the password
	String encPwd = null;
	// The same algorithm name and trimmed key are used when displayRqnValues decrypts, so both
	// places must change together.
	String alg = "DESede";
	String brivavoPwd = ftPass.trim();
	StringEater eater = null;
	try
	{
		eater = new StringEater(alg, brivavoPwd);
		// The password is encrypted before the database is touched, so an encryption failure
		// leaves the table unchanged.
		encPwd   = eater.encrypt(pwd);
	}
	catch (StringEater.EncryptionException e)
	{
		e.printStackTrace();
		JOptionPane.showMessageDialog(this,		
			"Encountered an error encrypting your password.\n No database entry will be added."
			+ "\n\n" + e,
			"Password Encryption Problem.", 
			JOptionPane.ERROR_MESSAGE);
		return false;
	}

    try
    {
        // new request or update?
        if (isNewRqn)
        {
			// Only new requests are checked. These eight values form the uniqueness key listed in
			// the message below; active, file types, flags and password are not part of it.
			if (ftMgr.checkForDuplicate(prog, obs, onb, account, destdir, dataid, instIdent, destmach))
			{
				StringBuffer buf = new StringBuffer();
				buf.append("This is a duplicate request and cannot \n");
				buf.append("be inserted into the database.\n");
				buf.append("inst, program_id, obset_id, ob_number, \n");
				buf.append("account, destination_dir, data_id, and \n");
				buf.append("destination_machine must be unique.");

				JOptionPane.showMessageDialog(this,		
				buf.toString(),
				  "Duplicate Request Insertion Error.", 
				  JOptionPane.ERROR_MESSAGE);
				return false;
			}

            // Only the encrypted password is passed to the manager. Its boolean result becomes
            // this method's return value.
            result = ftMgr.insertRequest(prog, obs, onb, active, account, encPwd, destdir,
			                             dataid, instIdent, ftype, email, cpymem, ftpType, destmach); 
        }
        else
        {
            // rqn is already set
            result = ftMgr.updateRequest(rqn, prog, obs, onb, active, account, encPwd, destdir,
			                             dataid, instIdent, ftype, email, cpymem, ftpType, destmach); 
        }
    }
    catch (SQLException e)
    {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this,		
			e.toString(),
			"Database error while updating.", 
			JOptionPane.ERROR_MESSAGE);
		result = false;
    }
    catch (IOException e)
    {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this,		
			e.toString(),
			"I/O error while updating.", 
			JOptionPane.ERROR_MESSAGE);
		result = false;
    }
	catch (Exception e)
	{
		// The catches run in order: SQL and I/O errors get their own dialog titles, and this last
		// catch takes any other exception, including runtime ones thrown by the manager.
		e.printStackTrace();
        JOptionPane.showMessageDialog(this,		
			e.toString(),
			"Java exception while updating.", 
			JOptionPane.ERROR_MESSAGE);
		result = false;
		
	}

	return result;
}



/**
 * Copies the columns of row rqn into the widgets, reversing the mappings of updateDatabase. An
 * empty row or any exception shows an error and sets loadFailed. A password that fails to decrypt
 * is reported, but it does not set loadFailed.
 */
public void displayRqnValues()
{
    Hashtable ftRow;
    try
    {
        // getRow returns a Hashtable keyed by column name, and an empty table is treated as a
        // failed load.
        ftRow = ftMgr.getRow(rqn);

        if (!ftRow.isEmpty())
        {
            // inst 
			// program_id, obset_id, ob_number 
			// data_id  
            // account,  destination_dir  
			// transfer_filetypes, email_notification, copy_members, ftp_type  
            // active  , destination_machine, 

            String inst   = (String) ftRow.get("inst");
            String pid    = (String) ftRow.get("program_id");
            String oid    = (String) ftRow.get("obset_id");
            String onb    = (String) ftRow.get("ob_number");
            String dataid = (String) ftRow.get("data_id");
            String acc    = (String) ftRow.get("account");
            // Decrypted below with the same algorithm and key that updateDatabase uses to encrypt.
            String apwd   = (String) ftRow.get("enc_pwd");
            String ftype  = (String) ftRow.get("transfer_filetypes");
            String email  = (String) ftRow.get("email_notification");
            String ddir   = (String) ftRow.get("destination_dir");
            String cpymem   = (String) ftRow.get("copy_members");
            String ftpType   = (String) ftRow.get("ftp_type");
			String active  = (String) ftRow.get("active");
			// A missing key yields null. The equalsIgnoreCase calls below then throw, the final
			// catch takes the exception, and the load is marked failed.
			String destmach= (String) ftRow.get("destination_machine");

			// set GUI instBox from inst
			if (inst.equalsIgnoreCase("*"))
			{
				// Matching ignores case, so a stored "j" or "J" both select index 1. Any other
				// identifier replaces entry 8 with its own text; a stored "W", for example, shows
				// as W in the last slot.
				instBox.setSelectedIndex(0);
			}
			else if (inst.equalsIgnoreCase("j"))
			{
				instBox.setSelectedIndex(1);
			}
			else if (inst.equalsIgnoreCase("l"))
			{
				instBox.setSelectedIndex(2);
			}
			else if (inst.equalsIgnoreCase("f"))
			{
				instBox.setSelectedIndex(3);
			}
			else if (inst.equalsIgnoreCase("n"))
			{
				instBox.setSelectedIndex(4);
			}
			else if (inst.equalsIgnoreCase("o"))
			{
				instBox.setSelectedIndex(5);
			}
			else if (inst.equalsIgnoreCase("u"))
			{
				instBox.setSelectedIndex(6);
			}
			else if (inst.equalsIgnoreCase("i"))
			{
				instBox.setSelectedIndex(7);
			}
			else if (inst.equalsIgnoreCase("*"))
			{
				instBox.setSelectedIndex(0);
			}
			else
			{
            	instBox.removeItemAt(8);
            	instBox.insertItemAt(makeObj(inst),8);
            	instBox.setSelectedIndex(8);
			}


            programField.setText(pid);
            obsetField.setText(oid);
            obnumField.setText(onb);
			// Only Y in either case selects Yes; any other value, including N or blank, selects
			// No. The email, copy and FTP flags below follow the same rule, with Y selecting SFTP.
			if (active.equalsIgnoreCase("Y"))
			{
            	activeYes.setSelected(true);
			}
        	else
        	{
            	activeNo.setSelected(true);
			}

            destmachField.setText(destmach);
            // Moving the caret to 0 makes long values show their start in the fixed-width field.
            destmachField.setCaretPosition(0);
            accountField.setText(acc);
            accountField.setCaretPosition(0);
			// decrypt password
			String pwd = null;
			String alg = "DESede";
			String brivavoPwd = ftPass.trim();
			StringEater eater = null;
			try
			{
				// The outer catch handles a failure to build StringEater, and the inner one a
				// failure to decrypt this value. Either way the rest of the row still loads.
				eater = new StringEater(alg, brivavoPwd);
				try
				{
					pwd = eater.decrypt(apwd);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,
						"Encountered an error decrypting the password.\n\n" + e,
						"Password Decryption Problem.",
						JOptionPane.ERROR_MESSAGE);
				}

				// After an inner failure pwd is still null, and setText(null) leaves the field
				// empty, so Save then demands a new password.
				pwdField.setText(pwd);
			    pwdField.setCaretPosition(0);
			}
			catch (StringEater.EncryptionException e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,		
					"Encountered an error decrypting the password.\n Cannot test account."
					+ "\n\n" + e,
					"Password Decryption Problem.", 
					JOptionPane.ERROR_MESSAGE);
			}

            destdirField.setText(ddir);
            destdirField.setCaretPosition(0);
            dataidField.setText(dataid);
            dataidField.setCaretPosition(0);
            transferField.setText(ftype);
            transferField.setCaretPosition(0);
            if (email.equalsIgnoreCase("Y"))
                emailYes.setSelected(true);
            else
                emailNo.setSelected(true);

            if (cpymem.equalsIgnoreCase("Y"))
                cpymemYes.setSelected(true);
            else
                cpymemNo.setSelected(true);

            if (ftpType.equalsIgnoreCase("Y"))
            {
                sftpButton.setSelected(true);
            }
            else
            {
                ftpButton.setSelected(true);
            }
        }   
        else
        {
            JOptionPane.showMessageDialog(this,		
               "Could not get selected RQN values.",
               "No RQN values.", 
               JOptionPane.ERROR_MESSAGE);
			loadFailed = true;
        }
    }
    catch (SQLException e)
    {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this,		
            e.toString(),
            "SQL error during modify request.", 
            JOptionPane.ERROR_MESSAGE);
        loadFailed = true;
    }
    catch (IOException e)
    {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this,		
            e.toString(),
            "I/O error during modify request.", 
            JOptionPane.ERROR_MESSAGE);
        loadFailed = true;
    }
	catch (Exception e)
	{
		e.printStackTrace();
        JOptionPane.showMessageDialog(this,		
			e.toString(),
			"Java exception during modify request.", 
			JOptionPane.ERROR_MESSAGE);
        loadFailed = true;
	}
}


/**
 * Shows a wait cursor while VerifyAccountInfo is constructed with the given values on the event
 * thread. The default cursor returns only after that constructor finishes, and the created object
 * is not kept.
 */
public void testInfo(String account, String pwd, String destmach, String destdir, boolean isSftp)
{
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	new VerifyAccountInfo(account, pwd, destmach, destdir, isSftp);

	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}

}
