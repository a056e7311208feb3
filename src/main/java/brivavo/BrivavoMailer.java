/*
 * Builds an email and sends it over SMTP with JavaMail. The body is plain text, or text plus a
 * file attachment when attachment is set. The constructor puts the body and the SMTP host into a
 * Properties object, and the setters add recipients, subject, reply-to address, authentication and
 * SMTPS. send() then builds a new Session and MimeMessage from that state and sends it. It returns
 * false on any MessagingException, so recipients must be set before send.
 */
package brivavo;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
* This class is used to send Internet Messages to a mail server.
* SMTP is used to send the outbound mail.
*/


public class BrivavoMailer {
   /**
    * session and msg are replaced on every send call.
    */
   Session session;
   Message msg;
   boolean debug = false;
   String defaultSubject = "A message of some importance from Brivavo.";
   String replyTo = null;
   /**
    * Filled by setRecipients; each stays null until its type has been set.
    */
   InternetAddress ccAddrs[];
   InternetAddress toAddrs[];
   InternetAddress replyAddrs[];
   String user;
   String pswd;
   String smtpServer;
   /**
    * use_ssl only changes protocol, and protocol is read only in the authenticated branch of send.
    */
   public boolean use_ssl = false;
   public boolean use_auth = false;
   Properties props;
   String protocol="smtp";
   String subject;
   boolean attachment = false;
   String text_message;
   String file;


   public BrivavoMailer(String message, String host) {

        props = new Properties();
        this.smtpServer = host;
        // Transport.send reads this property, while the authenticated path connects to the
        // smtpServer field; setSmtpServer keeps the two in step.
        props.put("mail.smtp.host", this.smtpServer);
        props.put("mail.transport.protocol", "smtp");
        this.text_message = message;
   }


   // Set debug state
   public void setDebug() {
        this.debug=true;
        }

  public void setSmtpServer(String data) {
     props.put("mail.smtp.host", data);
     this.smtpServer = data;
  }

  public void useAuth(String user, String pass) {
       this.use_auth = true;
       this.user = user;
       this.pswd = pass;
       // This key is the one for the smtps protocol. The credentials themselves are used only by
       // the explicit connect in send.
       props.put("mail.smtps.auth", "true");
  }

  public void useSSL() {
       this.use_ssl = true;
       this.protocol="smtps";
  }

  public void setReply(String user) {
        this.replyTo = user;
   }

   /**
    * Removes double quotes, splits on commas and keeps only entries that contain "@", dropping
    * bare aliases. For example, three entries where the middle one has no "@" give the first and
    * third joined by one comma. type is matched by substring, with "CC" checked first; a type
    * containing neither leaves both arrays unchanged.
    */
   public void setRecipients(String type, String addresses) {

     StringBuffer list = new StringBuffer(); 
     InternetAddress addr = new InternetAddress();
     int count = 0;
     String addrString = null;

       // var to help parse addresses
       addrString = addresses.replaceAll("\"","");

       // strip out alias items from addresses
        StringTokenizer aliasFinder = new StringTokenizer(addrString,",");
        while ( aliasFinder.hasMoreTokens()) {
                String item = aliasFinder.nextToken();
                item.trim();
        String addressItem = null;

              if (item.indexOf("@") >= 0 ) {
                 addressItem = item;
                 // count is nonzero after the first kept entry, so a comma goes only between
                 // entries, never before the first.
                 if (count > 0) {
                    list.append(","+ addressItem); 
                    ++count;
                    }
                 else {
                    list.append(addressItem);
                    ++count;
                 }

           }
        }
        String theList = list.toString();
        try {
           if (type.indexOf("CC") >= 0) {
                ccAddrs = InternetAddress.parse(theList);}
           else  if (type.indexOf("TO") >= 0) {
                toAddrs = InternetAddress.parse(theList);}
           } catch (AddressException ae) {
                            ae.printStackTrace();
           }
        }


   // Set the message subject
   public void setSubject(String subject) {
        this.subject = subject;
        }

   
   // Send the notification; false when it could not be sent
    public boolean send() {

        try {
                // Each send gets a session of its own, so it uses this mailer's properties.
                this.session = Session.getInstance(props,null);
                session.setDebug(debug);
                // JavaMail writes debug output to System.out when the debug stream is null.
                if (debug) {session.setDebugOut(null);}
                this.msg = new MimeMessage(session);
                msg.setHeader("X-Mailer", "JavaMail APIs");

                // The default is stored in the field, so later sends reuse it unless setSubject
                // changes it.
                if (this.subject == null) {subject = defaultSubject;}

                msg.setSubject(subject);

                // When an array is still null, JavaMail removes that header instead of setting it.
                msg.setRecipients(Message.RecipientType.TO, toAddrs); 
                msg.setRecipients(Message.RecipientType.CC, ccAddrs); 

                if (replyTo != null) {
                  replyAddrs = new InternetAddress[1];
                  // The reply-to string is parsed only here. A malformed one throws
                  // AddressException, a MessagingException, so send returns false.
                  replyAddrs[0] = new InternetAddress(replyTo);
                  msg.setReplyTo(replyAddrs);
                  }

                // Set the sent Date
                msg.setSentDate(new Date());


               if (attachment) {
                  // Create the message part
                  BodyPart messageBodyPart = new MimeBodyPart();

                  // Fill the message
                  messageBodyPart.setText(text_message);
                  
                  // Create a Multipart
                  Multipart multipart = new MimeMultipart();
  
                  // Add part one
                  multipart.addBodyPart(messageBodyPart);
  
                  // Part two is attachment
                  messageBodyPart = new MimeBodyPart();
                  FileDataSource source = new FileDataSource(file);
                  messageBodyPart.setDataHandler(new DataHandler(source));
                  // The attachment's file name is the whole file string, path included.
                  messageBodyPart.setFileName(file);
                  multipart.addBodyPart(messageBodyPart);
  
                  // Put parts in message
                  msg.setContent(multipart);
                  }
                  else {
                   msg.setContent(text_message,"text/plain");
                  }
   
   Transport trans = null;

                  if (use_auth) {
                        // saveChanges is called by hand because sendMessage on a Transport
                        // instance doesn't call it, unlike Transport.send. The transport is closed
                        // in finally even when sending fails.
                        msg.saveChanges();
                        trans = session.getTransport(protocol);
                        trans.connect(smtpServer, user, pswd);
                        try { trans.sendMessage(msg, msg.getAllRecipients()); }
                        finally { trans.close(); }
                  }

                  else { Transport.send(msg); }
                  // Reached only after the message was handed to the transport without a
                  // MessagingException.
                  return true;

        }
        catch (MessagingException me) {
            me.printStackTrace();
            return false;
        }
    }


    /**
     * These are inner, non-static classes, so creating one needs a BrivavoMailer instance.
     */
    public class DistributionListException extends Exception {
                    public DistributionListException (String e) {
                      super(e);
                    }
    }

    public class AliasAddressException extends Exception {
                    public AliasAddressException (String e) {
                      super(e);
                    }
    }

     
}
