/*
 * Inserts one row per transferred file into fast_transfer. Each call opens a connection through
 * the inherited three-argument connect, so the login user and password come from the environment's
 * DB_USER and DB_PASSWD. The connection is closed after the insert. setDebug turns on printing of
 * the SQL text before it runs.
 */
package brivavo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Records each transferred file in the fast_transfer table.
 */
public class FastTransferDbMgr extends DbInteractor {

	String dbType;
	String dbServer;
	String dbName;
	boolean deBug = false;

	public FastTransferDbMgr(String dbType, String dbServer, String dbName) {
		this.dbType = dbType;
		this.dbServer = dbServer;
		this.dbName = dbName;
	}

	public void setDebug(boolean debug) {
		this.deBug = debug;
	}

	public void insertRecord(String fileName, Date startTime, Date endTime, long bytes, double bytesPerSec, String dataId,
			String smsId, String flag) throws SQLException, IOException {
		String statement = "INSERT INTO fast_transfer (file_name, start_time, end_time, bytes, bytes_per_sec, data_id, sms_id, flag)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		if (deBug)
			System.out.println("FastTransferDbMgr.insertRecord: \n" + statement);
		Connection con = connect(dbType, dbServer, dbName);
		PreparedStatement pst = con.prepareStatement(statement);
		pst.setString(1, fileName);
		// The java.util.Date start and end times are turned into SQL timestamps through their
		// millisecond values, so no precision below a millisecond is involved.
		pst.setTimestamp(2, new Timestamp(startTime.getTime()));
		pst.setTimestamp(3, new Timestamp(endTime.getTime()));
		pst.setLong(4, bytes);
		pst.setDouble(5, bytesPerSec);
		pst.setString(6, dataId);
		pst.setString(7, smsId);
		pst.setString(8, flag);
		pst.executeUpdate();
		pst.close();
		con.close();
	}
}
