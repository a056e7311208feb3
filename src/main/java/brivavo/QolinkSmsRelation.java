package brivavo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the OPUS database's qolink_sms table, which links a program and obset to its SMS.
 */
public class QolinkSmsRelation extends DbInteractor {

	String dbType;
	String dbServer;
	String dbName;

	public QolinkSmsRelation(String dbType, String dbServer, String dbName) {
		this.dbType = dbType;
		this.dbServer = dbServer;
		this.dbName = dbName;
	}

	/**
	 * Gives the SMS id of a program_id and obset_id written together, e.g. "8fj01", or null when
	 * the table has none.
	 */
	public String distinctSMSid(String programObset) throws SQLException {
		// Upper-cased, then split by position: "8fj01" queries program_id "8FJ" and obset_id "01".
		// Fewer than five characters throws StringIndexOutOfBoundsException.
		String id = programObset.toUpperCase();
		Connection con = connect(dbType, dbServer, dbName);
		PreparedStatement pst = con.prepareStatement("SELECT DISTINCT sms_id FROM qolink_sms WHERE program_id = ? AND obset_id = ?");
		pst.setString(1, id.substring(0, 3));
		pst.setString(2, id.substring(3, 5));
		ResultSet rs = pst.executeQuery();
		// Only the first row is read; when several sms_id values match, one of them is returned.
		String smsId = rs.next() ? rs.getString(1).trim() : null;
		rs.close();
		pst.close();
		con.close();
		return smsId;
	}
}
