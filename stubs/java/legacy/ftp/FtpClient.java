/*
 * Stand-in for the Java 6 form of sun.net.ftp.FtpClient, which Java 17 no longer has. It holds
 * only the members BrivavoFtpClient calls and hands them on to commons-net's FTPClient.
 */
package legacy.ftp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpClient {

	protected FTPClient ftp = new FTPClient();

	public String getResponseString() {
		return ftp.getReplyString();
	}

	protected int issueCommand(String cmd) throws IOException {
		return ftp.sendCommand(cmd);
	}

	public void openServer(String host) throws IOException {
		ftp.connect(host);
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			ftp.disconnect();
			throw new IOException(getResponseString());
		}
		ftp.enterLocalPassiveMode();
	}

	public void login(String user, String password) throws IOException {
		if (!ftp.login(user, password))
			throw new IOException(getResponseString());
	}

	public void cd(String dir) throws IOException {
		if (!ftp.changeWorkingDirectory(dir))
			throw new IOException(getResponseString());
	}

	/** Starts sending the file; closing the stream ends the transfer. */
	public OutputStream put(String name) throws IOException {
		OutputStream out = ftp.storeFileStream(name);
		if (out == null)
			throw new IOException(getResponseString());
		return new FilterOutputStream(out) {
			public void close() throws IOException {
				super.close();
				if (!ftp.completePendingCommand())
					throw new IOException(getResponseString());
			}
		};
	}

	public void closeServer() throws IOException {
		try {
			ftp.logout();
		} finally {
			ftp.disconnect();
		}
	}
}
