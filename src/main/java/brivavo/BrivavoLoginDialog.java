package brivavo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.CharArrayWriter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A modal login dialog. Every constructor shows it and blocks until it is hidden, so username()
 * and password() can be read once the constructor returns. Both stay null on Cancel or close.
 */
public class BrivavoLoginDialog extends JDialog {
    private String username;
    private String password;

    private JOptionPane optionPane;

   final JTextField userField = new JTextField(25);
   final JPasswordField passField = new JPasswordField(25);

    public String username() {
        return username;
    }

    public String password() {
        return password;
    }


    String Title;

    public BrivavoLoginDialog(Component frame) {
        Title = "OPUS Login Dialog Box";
        customDialog(frame);
    }

    public BrivavoLoginDialog(Component frame, String message) {
        Title = message;
        customDialog(frame);
    }

    public BrivavoLoginDialog(String message) {
        Title = message;
        // The password field is not showing yet, so it only serves as a location reference. The
        // location is replaced by screen centring anyway.
        customDialog(passField);
    }

    /**
     * When with_user is false, only the password is asked for. On OK, username is read from the
     * empty, hidden user field, which gives "".
     */
    public BrivavoLoginDialog(String message, boolean with_user) {
        Title = message;
        if (with_user) {
           customDialog(passField);}
        if (!with_user) {
           customPassDialog(passField);}
    }


    public BrivavoLoginDialog() {
        Title = "OPUS Login Dialog Box";
        customDialog(passField);
    }



    public void customDialog(Component frame) {

        // Modal must be set before setVisible(true) below, so that call blocks the caller until
        // the dialog is hidden.
        setModal(true);
        setTitle(Title);

        passField.setEchoChar('*');

        //Create an array of the text and components to be displayed.
        Object[] array = {"user:", userField, "password:", passField};

        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"OK", "Cancel"};

        //Create the JOptionPane.
        optionPane = new JOptionPane(array,
                                    JOptionPane.QUESTION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    options,
                                    options[0]);

        //Make this dialog display it.
  setLocationRelativeTo( frame );  


  // The window's close button does not hide the dialog directly. The listener below turns it into
  // a pane value, and that value path hides it.
  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

  setContentPane(optionPane);


  //Handle window closing correctly.
  addWindowListener(new WindowAdapter() {
      // CLOSED_OPTION is an Integer, not "OK", so the property listener treats it like Cancel and
      // hides the dialog.
      public void windowClosing(WindowEvent we) {
/*
      When BrivavoLoginDialog is showing and the user closes the window,
      make sure BrivavoLoginDialog knows that it was explicitly closed.
*/
          optionPane.setValue(JOptionPane.CLOSED_OPTION);
      }
  });

    //Register an event handler that reacts to option pane state changes.
    optionPane.addPropertyChangeListener(
        new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();

                // Ignores value changes made while the dialog is not showing, and changes from
                // other sources.
                if (isVisible()
                        && (e.getSource() == optionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY)
                        || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

                    Object value = optionPane.getValue();

                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }

                    // The options are Strings, so the chosen button's text is the value.
                    if (value.equals("OK")) {
                        username = userField.getText();

                        CharArrayWriter passArray = new CharArrayWriter();
                        char[] buf = passField.getPassword();
                        passArray.write( buf, 0 , buf.length);
                        password =  passArray.toString();
                        // Leading and trailing whitespace is removed, so " pw " becomes "pw".
                        password =  password.trim();
                        setVisible(false);
                        }
                    else {
                        setVisible(false);
                        }
                }
            }
        });

  pack();
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dialogSize = getSize();
  
  // Centres the dialog on the screen, overriding setLocationRelativeTo. A 1920x1080 screen and a
  // 400x200 dialog give (760, 440).
  setLocation(new Point((screenSize.width - dialogSize.width) / 2, 
                        (screenSize.height - dialogSize.height) / 2));
  setVisible(true);
  
  }



    /**
     * Same flow as customDialog, but the pane shows only the password field.
     */
    public void customPassDialog(Component frame) {

        setModal(true);
        setTitle(Title);

        passField.setEchoChar('*');

        //Create an array of the text and components to be displayed.
        Object[] array = {"password:", passField};

        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"OK", "Cancel"};

        //Create the JOptionPane.
        optionPane = new JOptionPane(array,
                                    JOptionPane.QUESTION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    options,
                                    options[0]);

        //Make this dialog display it.
  setLocationRelativeTo( frame );  


  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

  setContentPane(optionPane);


  //Handle window closing correctly.
  addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
/*
      When BrivavoLoginDialog is showing and the user closes the window,
      make sure BrivavoLoginDialog knows that it was explicitly closed.
*/
          optionPane.setValue(JOptionPane.CLOSED_OPTION);
      }
  });

    //Register an event handler that reacts to option pane state changes.
    optionPane.addPropertyChangeListener(
        new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();

                if (isVisible()
                        && (e.getSource() == optionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY)
                        || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

                    Object value = optionPane.getValue();

                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }

                    if (value.equals("OK")) {
                        username = userField.getText();

                        CharArrayWriter passArray = new CharArrayWriter();
                        char[] buf = passField.getPassword();
                        passArray.write( buf, 0 , buf.length);
                        password =  passArray.toString();
                        password =  password.trim();
                        setVisible(false);
                        }
                    else {
                        setVisible(false);
                        }
                }
            }
        });

  pack();
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dialogSize = getSize();
  
  setLocation(new Point((screenSize.width - dialogSize.width) / 2, 
                        (screenSize.height - dialogSize.height) / 2));
  setVisible(true);
  
  }



  }
