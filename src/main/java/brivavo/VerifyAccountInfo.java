/*
 * Shows a modal report that checks, in order, whether an FTP or SFTP account can log in, change to
 * a directory, write a file there and delete it again. The constructor stores the connection
 * details, builds five check boxes and three colour-backed icons, then sizes and centers the
 * dialog. It runs testInfo before making the dialog visible, so the results are already set when
 * the dialog appears. testInfo marks each stage green on success, red on failure and yellow for a
 * failed delete, and a failure skips every later stage.
 */
package brivavo;

import com.sshtools.j2ssh.transport.TransportProtocolException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class VerifyAccountInfo extends JDialog {

    /**
     * testInfo passes these connection inputs to BrivavoFtpClient; the constructor sets them
     * before calling it.
     */
    String account, pwd, machine, directory;
    boolean isSftp;
    JCheckBox connectBox;
    JCheckBox accountBox; 
    JCheckBox cdBox; 
    JCheckBox writeBox; 
    JCheckBox deleteBox;
    Icon greenIcon;
    Icon redIcon;
    Icon yellowIcon; 	
    JPanel reportPanel;

    public VerifyAccountInfo(String account, String pwd, String machine, String directory, boolean isSftp) {

	setTitle("Test Results");
	setModal(true);
	this.account = account;
	this.pwd = pwd;
	this.machine = machine;
	this.directory = directory;
	this.isSftp = isSftp;

	// The trailing spaces widen each label before pack() sizes the dialog.
	connectBox = new JCheckBox("Connection                                  ");
	accountBox = new JCheckBox("Username/password                           ");
	cdBox = new JCheckBox("Destination directory                       ");
	writeBox = new JCheckBox("Write Privs                                 ");
	deleteBox = new JCheckBox("Delete Privs                                ");

	Container mainPanel = getContentPane();
	// Five rows, one per check, in the order testInfo runs them.
	reportPanel = new JPanel(new GridLayout(5,1));
	
	
	// Fills a rectangle one pixel smaller than the look and feel's check box icon with green, then
	// paints that icon on top; the width and height come from the wrapped icon, so the box keeps
	// its usual size.
	greenIcon = new Icon()
	    {
		Icon wrapped = UIManager.getIcon("CheckBox.icon");
		public void paintIcon(Component c, Graphics g, int x, int y)
		    {
			g.setColor(Color.green);
			g.fillRect(x, y, getIconWidth()-1, getIconHeight()-1);
			wrapped.paintIcon(c, g, x, y);
		    }
		public int getIconWidth() { return wrapped.getIconWidth(); }
		public int getIconHeight() { return wrapped.getIconHeight(); }
	    };

	// Same as greenIcon but filled red; it marks stages that failed.
	redIcon = new Icon()
	    {
		Icon wrapped = UIManager.getIcon("CheckBox.icon");
		public void paintIcon(Component c, Graphics g, int x, int y)
		    {
			g.setColor(Color.red);
			g.fillRect(x, y, getIconWidth()-1, getIconHeight()-1);
			wrapped.paintIcon(c, g, x, y);
		    }
		public int getIconWidth() { return wrapped.getIconWidth(); }
		public int getIconHeight() { return wrapped.getIconHeight(); }
	    };


	// Same as greenIcon but filled yellow; it marks a failed delete after a successful write.
	yellowIcon = new Icon()
	    {
		Icon wrapped = UIManager.getIcon("CheckBox.icon");
		public void paintIcon(Component c, Graphics g, int x, int y)
		    {
			g.setColor(Color.yellow);
			g.fillRect(x, y, getIconWidth()-1, getIconHeight()-1);
			wrapped.paintIcon(c, g, x, y);
		    }
		public int getIconWidth() { return wrapped.getIconWidth(); }
		public int getIconHeight() { return wrapped.getIconHeight(); }
	    };


 	
	reportPanel.add(connectBox);
	reportPanel.add(accountBox);
	reportPanel.add(cdBox);
	reportPanel.add(writeBox);
	reportPanel.add(deleteBox);

	mainPanel.add(reportPanel);

	connectBox.setBackground(Color.white);
	accountBox.setBackground(Color.white);
	cdBox.setBackground(Color.white);
	writeBox.setBackground(Color.white);
	deleteBox.setBackground(Color.white);

	// pack() runs before testInfo, so the dialog size comes from the padded initial labels, not
	// from the failure texts set later.
	pack();
       
	Toolkit    tk = Toolkit.getDefaultToolkit();
	Dimension  sz = tk.getScreenSize();
	Dimension frameSz = getSize();
	setLocation(new Point((sz.width - frameSz.width)/2, (sz.height - frameSz.height)/2));



	// The checks run on the calling thread before the dialog is shown; setVisible(true) on this
	// modal dialog then blocks until the user closes it.
	testInfo();
	
	// The boxes are disabled only after the results are set, so the user cannot toggle the marks.
	connectBox.setEnabled(false);
	accountBox.setEnabled(false);
	cdBox.setEnabled(false);
	writeBox.setEnabled(false);
	deleteBox.setEnabled(false);

	setVisible(true);
    }
    
    
    public void testInfo() {

	// A new client is created for each test.
	BrivavoFtpClient client = new BrivavoFtpClient(account, pwd);
	// SFTP when isSftp is set; otherwise plain FTP.
	client.isSftp = isSftp;
	if (isSftp)
		client.useSftp();
	
	try
	    {
		// Success here confirms both the connection and the credentials; the outer catch blocks
		// split login failures into connection errors and bad credentials.
		client.expressLogin(machine);
		
		connectBox.setIcon(greenIcon);
		connectBox.setSelected(true);
		accountBox.setIcon(greenIcon);
		accountBox.setSelected(true);
		
		try
		{
	        	client.cd(directory);
		
				cdBox.setSelected(true);
				cdBox.setIcon(greenIcon);
			
	        	String testString = "Brivavo sfpt test string.";
			try
		{
		    // A small file written into the target directory serves as the write test, and
		    // removing it serves as the delete test; a failed write skips the delete.
		    client.putStringAsFile(testString, "AAAAfastrak.txt");
		    
		    writeBox.setSelected(true);
		    writeBox.setIcon(greenIcon);
		    
		    try
			{
			    client.deleteFile("AAAAfastrak.txt");
			    deleteBox.setSelected(true);
			    deleteBox.setIcon(greenIcon);	    
			}
		    catch(IOException e)
			{
			    e.printStackTrace();
			    // A failed delete is shown yellow rather than red, since the write before it
			    // already succeeded.
			    deleteBox.setText("Delete privs: cannot delete");
			    deleteBox.setSelected(false);
			    deleteBox.setIcon(yellowIcon);
			}
		}

		catch(IOException e)
		{
		    e.printStackTrace();
		    writeBox.setText("Write privs: cannot write");
		    writeBox.setSelected(false);
		    writeBox.setIcon(redIcon);
		}

	    	} //end of second try
		
		catch(IOException e)
		    {
			e.printStackTrace();
			cdBox.setText("Destination directory: invalid");
		    cdBox.setSelected(false);
		    cdBox.setIcon(redIcon);
		    }

		// Once logged in, logout follows whichever stage stopped the check.
		try
		{
		    // A logout failure is only printed and leaves the marks unchanged.
		    client.logout();
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		}
	    }
	    
	    
	catch (ConnectException e)
	    {
			 // ConnectException is a subclass of SocketException, so this catch must stay ahead of
			 // the SocketException one to keep its own message, and all the specific catches must
			 // precede the final IOException catch.
			 e.printStackTrace();
		connectBox.setIcon(redIcon);
	    connectBox.setText("Connection: timed out");
	    }
		    
	catch (UnknownHostException e)
	    {
			 e.printStackTrace();
		connectBox.setIcon(redIcon);
	    connectBox.setText("Connection: unknown host");   
	    } 
		    
	catch (SocketException e)
	    {
			e.printStackTrace();
		connectBox.setIcon(redIcon);	
		connectBox.setText("Connection: no sFTP server"); 
	    }
		    
	catch (TransportProtocolException e)  //probably machine version etc. not supported
	   {
			e.printStackTrace();
		connectBox.setIcon(redIcon);
	    connectBox.setText("Connection: sFTP version not supported on this host");
	    }
	    		    
		catch (IOException e)
	    {
			// Any other IOException from login is read as the server being reachable, so the
			// connection is marked green and the credentials red.
			e.printStackTrace();
	   
	    connectBox.setIcon(greenIcon);
	    connectBox.setSelected(true);
		    
		accountBox.setIcon(redIcon);
        accountBox.setText("Username/password: invalid");
	    }
    }


}
