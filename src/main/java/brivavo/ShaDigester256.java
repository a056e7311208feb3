/*
 * Shows a small Swing window where a string typed into one field is turned into a digest shown in
 * a second field when the "Determine Digest" button is pressed. The button handler passes the text
 * to PasswordEncrypter.getInstance().encrypt. The class's own encrypt method computes a Base64
 * SHA-256 digest by itself. main either prints usage or schedules the window's construction on the
 * event thread.
 */
package brivavo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ShaDigester256 extends JFrame implements ActionListener {

    JButton myButton = new JButton("Determine Digest");
    JButton exitButton = new JButton("Exit");
    JLabel fieldLabel = new JLabel("Enter string to be digested: ");
    JLabel resultLabel = new JLabel ("Digested result: ");
    JTextField myField = new JTextField(25);
    JTextField digField = new JTextField(30);
    JPanel digPanel = new JPanel();

    public ShaDigester256() {

        GridBagLayout gbag = new GridBagLayout();
        GridBagLayout gb1 = new GridBagLayout();
        getContentPane().setLayout(gbag);
        setTitle("SHA-256 Digester");
        Insets insets;
        // The panel created with the field is replaced here by one laid out with gb1, so labels
        // sit in column 0, text fields in column 1, and both buttons in row 2.
        digPanel = new JPanel(gb1);
        TitledBorder tb = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
		" SHA-256 Digester ");
	digPanel.setBorder(tb);
	insets = new Insets(20,5,5,20);
	digPanel.add(fieldLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,insets,0,0));
	digPanel.add(myField,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,insets,0,0));
	digPanel.add(resultLabel,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,insets,0,0));
	digPanel.add(digField,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,insets,0,0));
	digPanel.add(myButton,new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,insets,0,0));
	digPanel.add(exitButton,new GridBagConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,insets,0,0));
	// Weights of 1.0 with BOTH fill let the bordered panel grow with the frame when it is resized.
	getContentPane().add(digPanel, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        myButton.setActionCommand("digest");
        exitButton.setActionCommand("exit");
        myButton.addActionListener(this);
        exitButton.addActionListener(this);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        // Centers the packed frame, e.g. a 1920-wide screen and a 400-wide frame give x = (1920 -
        // 400) / 2 = 760.
        this.setLocation(new Point((screensize.width - frameSize.width)/2, (screensize.height -frameSize.height)/2));
        setVisible(true);

        // Registered after the frame is shown; on closing it hides the frame, and the
        // DISPOSE_ON_CLOSE setting then disposes it.
        addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
			setVisible(false);
		}
	});

   }

 
    /**
     * Chooses the action by the command strings set on the two buttons, so renaming one requires
     * changing both places.
     */
    public void actionPerformed(ActionEvent e){
	String eventString = e.getActionCommand();
	if (eventString.equals("exit"))
		dispose();
	else if (eventString.equals("digest")) {
		String enteredString = myField.getText();
		String digestedString = PasswordEncrypter.getInstance().encrypt(enteredString);
		digField.setText(digestedString);
	}	
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and Base64-encodes the 32-byte result, always giving 44
     * characters ending in one '='. Synchronized so concurrent callers on the same frame run one
     * at a time.
     */
    public synchronized String encrypt(String plaintext) {
        MessageDigest msgdgst= null ;
        try {
            msgdgst = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException nsae) {
        }
        try {
            msgdgst.update(plaintext.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException uee) {
        }
        byte raw[] = msgdgst.digest();
        String hash = Base64.getEncoder().encodeToString(raw);
        return hash;
    }
    /**
     * Any "-h" argument prints usage and exits with status 0 before a window is built; all other
     * arguments are ignored.
     */
    public static void main(String args[]) {
	if (args.length >= 1) {
		for (int i=0; i<args.length; i++) {
			if (args[i].equals("-h")) {
				System.out.println(" ");
				System.out.println(" Usage: java -cp brivavo.jar brivavo.ShaDigester256 [-h]");
				System.out.println(" ");
				System.out.println("\t     -h prints out help information");
				System.out.println(" ");
				System.out.println("\t eg: java -cp brivavo.jar brivavo.ShaDigester256");
				System.out.println(" ");
				System.exit(0);
			}
		}
	}
	// Builds the frame on the Swing event dispatch thread rather than the main thread.
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			new ShaDigester256();
		}
	});
    }
}
