/*
 * Builds a Swing window where a key password and a user password are typed in, and on request
 * passes them to StringEater with the "DESede" algorithm, showing the returned string in a third
 * field. The constructor lays out and shows the frame and registers the frame as the listener of
 * both buttons. actionPerformed then picks its branch by the action command strings set in the
 * constructor. main handles -h and otherwise creates the frame on the Swing event thread.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Small Swing frame that turns a user password into a Triple DES ("DESede") string, using the
 * entered brivavo password as the key material.
 */
public class TripleDesEncrypter extends JFrame implements ActionListener
{
    /**
     * actionPerformed matches on the action command given to this button in the constructor, not
     * on its label text.
     */
    JButton  myButton = new JButton("Determine Encryption String");
    JButton exitButton = new JButton("Exit");
    JLabel fieldLabel = new JLabel("Enter brivavo password: ");
    JLabel fieldLabel2 = new JLabel("Enter user password:");
    JLabel resultLabel = new JLabel("Encrypted result: ");
    JTextField myField = new JTextField(25);
    JTextField myField2 = new JTextField(25);
    /**
     * Receives the output of each encryption and is overwritten on every click of the encrypt
     * button.
     */
    JTextField digField = new JTextField(25);
    /**
     * The constructor replaces this initial panel with one that uses its own GridBagLayout.
     */
    JPanel digPanel = new JPanel();
    
    public TripleDesEncrypter()
    {
        // The content pane and the inner panel get separate layout instances, because each
        // GridBagLayout records the constraints of the components added to its own container.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagLayout digbag = new GridBagLayout();
        getContentPane().setLayout(gridbag);
        setTitle("Triple DES Encrypter");
        
        // use a separate panel to control this brivavo panel
        digPanel = new JPanel(digbag);
        TitledBorder tb1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), 
                " Triple DES Encrypter ");
        digPanel.setBorder(tb1);
        
        
        // define our remaining panel properties
        Insets inset = new Insets(20,5,5,20);
        
        // The grid has two columns: labels in column 0 and text fields in column 1 for rows 0 to
        // 2, then the two buttons side by side in row 3. Every cell uses the same Insets (20 top,
        // 5 left, 5 bottom, 20 right) and zero weights, so the cells keep their preferred sizes
        // and only the outer panel stretches.
        digPanel.add(fieldLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        inset, 0, 0));
        digPanel.add(myField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     inset, 0, 0));
        digPanel.add(fieldLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         inset, 0, 0));
        digPanel.add(myField2, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      inset, 0, 0));
        digPanel.add(resultLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         inset, 0, 0));
        digPanel.add(digField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      inset, 0, 0));
    
        digPanel.add(myButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                      inset, 0, 0));
        digPanel.add(exitButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                      inset, 0, 0));
                                                      
                                                      
        // add the brivavo panel
        getContentPane().add(digPanel, new GridBagConstraints(0, 0, 1, 1,
                                                              1.0, 1.0, GridBagConstraints.CENTER,
                                                              GridBagConstraints.BOTH,
                                                              new Insets(0, 0, 0, 0), 0, 0));
                                                              
        // These strings are the only link to the branches in actionPerformed, so renaming one here
        // means changing the matching equals() test there.
        myButton.setActionCommand("encrypt");
        exitButton.setActionCommand("exit");
        myButton.addActionListener(this);
        exitButton.addActionListener(this);
        // Closing disposes of the frame instead of calling System.exit, so the JVM ends only once
        // no other windows or non-daemon threads remain.
        setDefaultCloseOperation (JFrame.DISPOSE_ON_CLOSE);
        // pack() has to run before the centering below, because getSize() reports the packed size
        // only after this call.
        pack();
        
        // center the frame
        Toolkit    tk = Toolkit.getDefaultToolkit();
        Dimension  sz = tk.getScreenSize();
        Dimension frameSz = getSize();
        // Centers the frame on the screen: for example, a 1920x1080 screen and a 500x260 frame
        // give a top-left corner of (710, 410).
        setLocation(new Point((sz.width - frameSz.width)/2, (sz.height - frameSz.height)/2));
        
        
        // show the frame
        setVisible(true);
        
        // when the window closes, make it not visible
        addWindowListener (new WindowAdapter () {
            // Runs when the window starts closing, alongside the DISPOSE_ON_CLOSE default set
            // above.
            public void windowClosing (WindowEvent e) {
                setVisible (false);
            }
        });
        
    }
    
                

    /**
     * Handles both buttons. Exit disposes of the frame; encrypt fills digField with the result.
     */
    public void actionPerformed(ActionEvent ae)
    {
        // A JButton with no explicit action command reports its label text here, so any button
        // added later needs its own setActionCommand to reach a branch.
        String cmd = ae.getActionCommand();
        
        // close the window
        if (cmd.equals("exit"))
        {
            // The return keeps the encrypt test from running after the frame has been disposed.
            dispose();
            return;
        }
        
       if (cmd.equals("encrypt"))
       {
            String brivavoPwd = myField.getText();
            String userPwd = myField2.getText();
            // Only the key password is trimmed, so "  secret " is used as "secret", while spaces
            // around the user password stay part of the encrypted text.
            String local_pwd = brivavoPwd.trim();
            // "DESede" is the Java Cryptography Architecture name for Triple DES.
            String algorithm = "DESede";
            String enc_pwd = null;
            try {
                // A new StringEater is built on every click, so a changed key field takes effect
                // on the next encryption with no other state to reset.
                enc_pwd = new StringEater(algorithm, local_pwd).encrypt(userPwd);
            } catch (StringEater.EncryptionException ee) {
                // On failure the stack trace goes to standard error, a modal error dialog shows
                // the exception text, and enc_pwd stays null.
                ee.printStackTrace();
                JOptionPane.showMessageDialog(this, "Encountered an error encrypting your password.\n" + ee, 
                                              "Password Encryption Problem.",
                                              JOptionPane.ERROR_MESSAGE);
            }
            // This runs after both success and failure; given null, a Swing text field deletes its
            // old text, so a failed attempt blanks the previous result.
            digField.setText(enc_pwd);
            return;
       }
            
        
    }
    

    public static void main(String[] args)
    {
        // An argument equal to -h in any position prints the usage text and exits before any
        // window is created; other arguments are ignored.
        if (args.length >= 1)
        {
            for (int i = 0; i < args.length; i++)
            {
                // catch a request for help
                if (args[i].equals("-h"))
                {
                    System.out.println(" ");
                    System.out.println(" Usage: java -cp brivavo.jar brivavo.TripleDesEncrypter [-h]");
                    System.out.println(" ");
                    System.out.println("\t     -h prints out help information");
                    System.out.println(" ");                        
                    System.out.println("\t eg: java -cp brivavo.jar brivavo.TripleDesEncrypter");
                    System.out.println(" ");
                    System.exit(0);
                }
            }
        }
        
        // The frame is built and shown on the event dispatch thread, where Swing components are
        // meant to be created.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new TripleDesEncrypter();
            }
        });
        
    }
}
