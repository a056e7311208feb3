/*
 * Wraps a legacy FTP client so that one set of calls can work either over SFTP, through a j2ssh
 * SshClient and SftpClient, or over plain FTP through the inherited methods, with the isSftp flag
 * choosing the mode. For SFTP, useSftp creates the SshClient. Then login, which asks for
 * credentials in a modal dialog, or expressLogin, which uses the stored User and Password,
 * connects, authenticates by password and opens the sftp channel. logout closes the session. Only
 * expressLogin, logout, cd, deleteFile and putStringAsFile branch to plain FTP; the other transfer
 * and directory methods act on sftp directly. The reply-code helpers read the inherited response
 * string so plain FTP commands can be checked.
 */
package brivavo;

import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.sftp.SftpFile;
import com.sshtools.j2ssh.transport.ConsoleKnownHostsKeyVerification;
import com.sshtools.j2ssh.transport.HostKeyVerification;
import com.sshtools.j2ssh.transport.InvalidHostFileException;
import com.sshtools.j2ssh.transport.TransportProtocolException;
import com.sshtools.j2ssh.transport.publickey.SshPublicKey;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import legacy.ftp.FtpClient;

/**
*       A class to provide FTP access features
*/

public class BrivavoFtpClient extends FtpClient {

   /**
    * Selects SFTP mode, where the transfer and directory methods go through sftp and ssh, so those
    * must be set up first. When false, the methods that VerifyAccountInfo calls use plain FTP.
    */
   public boolean isSftp = true;
   /**
    * Set only after password authentication reaches COMPLETE in login or expressLogin, and null
    * before that, so every sftp-based method needs a successful login first.
    */
   SftpClient sftp;
   /**
    * Created only by useSftp, so useSftp must run before login or expressLogin in SFTP mode.
    */
   SshClient ssh;
   Component parent;
   String serverName;
   String logBoxTitle;
   int port;
   /**
    * frameBuffer is switched to bigFrame by uploadStream and to smallFrame by the two-argument
    * get.
    */
   int bigFrame = 1024 ;
   int smallFrame = 2880 ;
   int frameBuffer = 1024 ;

   /**
    * Both timestamps are set only by put(String, String), so they describe the last call of that
    * overload and no other transfer.
    */
   public Date TRANSFER_START_TIME;
   public Date TRANSFER_END_TIME;

   /**
    * Chooses which dialog login opens: true gives a dialog built from the title only, false gives
    * one built with parent and the title.
    */
   boolean center_screen;
   private boolean DEBUG = false;
   /**
    * Holds "A" for ascii or "I" for binary; ascii(), binary() and uploadStream are the only
    * methods that read or set it.
    */
   String xfer_type = "A";
   String recovery_string;
   String User =   null;
   String Password =   null;
   /**
    * Static and shared by all instances, so the root logger is set up only by the first useSftp
    * call while this stays null.
    */
   private static Logger log4j = null;



   public BrivavoFtpClient(Component target) {
        parent = target;
        logBoxTitle = "OPUS FTP Login Dialog Box";
        center_screen = false;
   }

   public BrivavoFtpClient(Component target, String title) {
        parent = target;
        logBoxTitle = title;
        center_screen = false;
   }

   public BrivavoFtpClient(String title) {
        logBoxTitle = title;
        center_screen = true;
   }

   public BrivavoFtpClient() {
        logBoxTitle = "OPUS FTP Login Dialog Box";
        center_screen = true;
   }

   /**
    * Stores credentials for expressLogin; parent stays null and center_screen stays false.
    */
   public BrivavoFtpClient(String user, String password) {
        this.User = user;
        this.Password = password;
   }

   /**
    * Each call replaces ssh with a new unconnected client. DEBUG is read only on the first call,
    * so setDebug affects the log level only when it comes before that call.
    */
   public void useSftp() {
      this.isSftp = true;
      if (log4j == null) {
         log4j = Logger.getRootLogger();

         if (DEBUG){log4j.setLevel(Level.INFO);}
         else {log4j.setLevel(Level.WARN);}
         // Adds a console appender to the root logger, so the level set above applies to console
         // output.
         BasicConfigurator.configure();
      }
         this.ssh =  new SshClient();
   }
   
   /**
    * Connects first, then shows the modal dialog whatever the connect outcome, takes the username
    * and password typed there, and authenticates with them. Returns true only when authentication
    * completes and the sftp channel opens.
    */
   public boolean login(String host) {

       this.serverName = host;
       boolean success = false;

       try {
          this.ssh.connect(this.serverName);
          // This early true is overwritten by the authentication step below, so the return value
          // reflects authentication.
          success = true;

       } catch (IOException ioe) {
          ioe.printStackTrace();
          System.out.println("HEY! Bad user name or password for " + host + " " + this.User + " ");
       }

        if (center_screen)  {
            BrivavoLoginDialog dialog = new BrivavoLoginDialog(logBoxTitle);
            this.Password =    dialog.password();
            this.User =    dialog.username();
            }
         else {
            BrivavoLoginDialog dialog = new BrivavoLoginDialog(parent, logBoxTitle);
            this.Password =    dialog.password();
            this.User =    dialog.username();
            }

       try {
         PasswordAuthenticationClient pwds = new PasswordAuthenticationClient();
         pwds.setUsername(this.User);
         pwds.setPassword(this.Password);

         int result = this.ssh.authenticate(pwds);

         // Any state other than COMPLETE is turned into an IOException, so it falls through to the
         // catch path that disconnects.
         if (result == AuthenticationProtocolState.COMPLETE) {
            // Open the SFTP channel
            this.sftp = this.ssh.openSftpClient();
         } else {
            throw new IOException("SFTP Authentication not COMPLETE");
         }
         success = true;
       } catch (IOException ioe) {
          ioe.printStackTrace();
          success = false;
          // Disconnects only when a connection is open, so the session is not left half open after
          // a failed login.
          if (this.ssh.isConnected()) this.ssh.disconnect();
          }

     return success;
   }


   /**
    * Logs in without a dialog, using the User and Password fields. Over SFTP the host key is
    * checked against known hosts through HostKeyValidation.
    */
   public boolean expressLogin(String host) throws ConnectException, UnknownHostException, SocketException, IOException {
       this.serverName = host;
       int attempts = 0;
       // In plain FTP mode the server connection is closed before the login failure is rethrown,
       // so no open connection is left behind.
       if (!this.isSftp) {
          openServer(host);
          try {
             login(this.User, this.Password);
          } catch (IOException ioe) {
             closeServer();
             throw ioe;
          }
          return true;
       }
       // The host key is checked through HostKeyValidation while connecting.
       BrivavoFtpClient.HostKeyValidation hostKey = new BrivavoFtpClient.HostKeyValidation();
         
         try {
          this.ssh.connect(this.serverName,hostKey);

         } catch (ConnectException ioe) {
            // Each handler throws a new exception of the same type, carrying neither the message
            // nor the cause of the one caught.
            throw new ConnectException();
         } catch (UnknownHostException ioe) {
            throw new UnknownHostException();
         } catch (SocketException ioe) {
            throw new SocketException();
         }

       PasswordAuthenticationClient pwds = new PasswordAuthenticationClient();

       pwds.setUsername(this.User);
       pwds.setPassword(this.Password);

       int result = this.ssh.authenticate(pwds);
       if (result == AuthenticationProtocolState.COMPLETE) {
          // Open the SFTP channel
          this.sftp = this.ssh.openSftpClient();
       } else {
          // Disconnects before throwing, so a rejected login leaves no open SSH session.
          this.ssh.disconnect();
          throw new IOException("SFTP Authentication not COMPLETE");
       }
       return true;
   }


   /**
    * Over SFTP the finally block disconnects ssh even when quitting the channel throws.
    */
   public void logout() throws IOException {
         if (!this.isSftp) {
            closeServer();
            return;
         }
         try {
            this.sftp.quit();
         } finally {
            this.ssh.disconnect();
         }
     }

   public void loginMessage(String msg) {
         logBoxTitle = msg;
     }


   /**
    * Records the type letter only; no command is sent to the server here.
    */
   public void binary()  throws IOException {
         xfer_type = "I";
     }

   public void ascii()  throws IOException {
         xfer_type = "A";
     }



   public void cd(String dir) throws IOException {
         if (!this.isSftp) super.cd(dir);
         else this.sftp.cd(dir);
     }

   public void umask(String dir) throws IOException {
         if(this.isSftp){
            }
     }

   /**
    * Like pwd and mkdir, this goes through sftp whatever isSftp says, so it needs a completed SFTP
    * login.
    */
   public void chmod(int p, String f) throws IOException {
         this.sftp.chmod(p,f);
     }


   public String  pwd() throws IOException {
         return this.sftp.pwd();
     }

   /**
    * Returns true on success; a failure comes back as an IOException, never as false.
    */
   public boolean mkdir(String dir) throws IOException {
         this.sftp.mkdir(dir);
         return true;
     }
   
   /**
    * In plain FTP mode a reply outside 2xx to DELE becomes an IOException carrying the server's
    * reply text.
    */
   public boolean deleteFile(String filename) throws IOException {
         if (!this.isSftp) {
            issueRawCommand("DELE " + filename);
            if (!isValidResponse()) throw new IOException(getResponseString());
         }
         else this.sftp.rm(filename);
         return true;
     }

   /**
    * Sends the local file under its last name component only, so a file at /tmp/x/a.txt lands as
    * a.txt in the current remote directory.
    */
   public void put(File fn) throws IOException {
        String localFile = fn.getPath();
        String remoteFile = fn.getName();

        try {
        this.sftp.put(localFile, remoteFile);
        } catch (IOException ioe) {
           throw ioe;
        }
    }

   public void put(String local_fn, String remote_fn) throws IOException {

        try {
        TRANSFER_START_TIME = new Date();
        this.sftp.put(local_fn, remote_fn);
        // Set only when the transfer succeeds; after a failure START is new while END keeps the
        // previous value.
        TRANSFER_END_TIME = new Date();
        } catch (IOException ioe) {
           throw ioe;
        }
    }


   public void putStringAsFile(String data, String fn) throws IOException {

        try {
           // The string becomes bytes in the platform default charset. In SFTP mode they are
           // streamed directly, otherwise they are copied into the stream from the inherited
           // put(fn).
           ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes());
           if (this.isSftp) this.sftp.put(in, fn);
           else {
              OutputStream out = put(fn);
              in.transferTo(out);
              out.close();
           }

        } catch (IOException ioe) {
           throw ioe;
        }
    }
 
   /**
    * Does the reverse of put(File): the full path names the remote file and the last name
    * component names the local file, so a File for /srv/r.txt fetches /srv/r.txt into r.txt.
    * Errors are printed, not thrown.
    */
   public void get(File fn) {

        String remoteFile = fn.getPath();
        String localFile = fn.getName();
        try {
        this.sftp.get(remoteFile, localFile);
            } 
        catch (IOException ioe) {
           ioe.printStackTrace();
            }
    }


   public void get(String remote_fn, String local_fn) {

        try {
        this.sftp.get(remote_fn, local_fn);
            } 
        catch (IOException ioe) {
           ioe.printStackTrace();
            }
    // Runs even when the download failed, since the exception is caught above.
    frameBuffer = smallFrame;
    }


   /**
    * Downloads the whole file into memory, then writes each byte as one char valued 0 to 255. A
    * multi-byte character therefore turns into several chars. Returns null on an IOException.
    */
   public String getFileAsString(String fn) { 

   String retrievedFile = null;
   StringWriter buffer = new StringWriter();
   ByteArrayOutputStream outFile = new ByteArrayOutputStream();

        try {
           this.sftp.get(fn, outFile);
           byte[] aBuffer = outFile.toByteArray();
           ByteArrayInputStream in = new ByteArrayInputStream(aBuffer);
        
           BufferedInputStream bufferedInput = new BufferedInputStream(in);
           int b;
           while ((b = bufferedInput.read()) != -1) {
              buffer.write(b);
           }
                   // Close streams
           buffer.close();
           bufferedInput.close();
           retrievedFile = buffer.toString();

           } 
        catch (IOException ioe) {
           ioe.printStackTrace();
            }

        return retrievedFile;
   }
 
   /**
    * Appends the name of each entry that sftp lists for the current remote directory, each
    * followed by a newline.
    */
   public String ls() throws IOException {
      List fileList;
      StringBuffer list = new StringBuffer();

      fileList = this.sftp.ls();

            for (Object item : fileList) {
                SftpFile o = (SftpFile)item;
                    list.append( o.getFilename() + "\n");
               }
      return list.toString();
     }


   public void setDebug(boolean debug) {
         this.DEBUG=debug;
        }

/////////////// low level methods ///////////////////
   public void uploadStream(String in, String out, String output_file) throws IOException {
         uploadStream(in, out, output_file, true);
         }

   public void uploadStream(String local_path, String remote_path_ftp, String remote_file_ftp,  boolean response) throws IOException {

        // response true forces ascii and false forces binary, so xfer_type ends up matching
        // response.
        this.frameBuffer = this.bigFrame;
        if(response != false && this.xfer_type.equals("I")) {
            ascii();
            }
        if (response == false && this.xfer_type.equals("A")) {
            binary();
        }

        // The local path is a plain concatenation: "/data/" + "a.txt" gives "/data/a.txt", so
        // local_path must end with a separator. remote_path_ftp is used as the whole remote
        // target.
        put( local_path + remote_file_ftp, remote_path_ftp );

     }

   // Parses the three digit reply code from the last server response
   public int getResponseCode() throws NumberFormatException {
         // For example "250 OK" gives 250. A reply shorter than three characters throws
         // StringIndexOutOfBoundsException, and one without leading digits throws
         // NumberFormatException.
         return Integer.parseInt(getResponseString().substring(0, 3));
     }

   /**
    * Any 2xx code counts as success, so 226 gives true and 550 gives false. A reply that can't be
    * parsed is printed and gives false.
    */
   public boolean isValidResponse() {
         try {
            int code = getResponseCode();
            return code >= 200 && code < 300;
         } catch (Exception ex) {
            ex.printStackTrace();
            return false;
         }
     }

   /**
    * Passes the command to the inherited issueCommand and returns its result unchanged.
    */
   public int issueRawCommand(String cmd) throws IOException {
         return issueCommand(cmd);
     }


   public class HostKeyValidation implements HostKeyVerification {
      /**
       * Builds a new ConsoleKnownHostsKeyVerification for each check. It turns
       * InvalidHostFileException into TransportProtocolException, the only checked exception this
       * method declares.
       */
      public boolean verifyHost(String host, SshPublicKey key) throws TransportProtocolException {
         try {
            return new ConsoleKnownHostsKeyVerification().verifyHost(host, key);
         } catch (InvalidHostFileException e) {
            throw new TransportProtocolException(e.getMessage());
         }
      }
   }

}
