/*
 * Stand-in for the Java 6 form of sun.net.ftp.FtpClient, which Java 17 no longer has. It holds
 * only the members BrivavoFtpClient calls and hands them on to commons-net's FTPClient.
 */
package legacy.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

public class FtpClient {

	protected FTPClient ftp = new FTPClient();

	public String getResponseString() {
		return ftp.getReplyString();
	}

	protected int issueCommand(String cmd) throws IOException {
		return ftp.sendCommand(cmd);
	}
}
