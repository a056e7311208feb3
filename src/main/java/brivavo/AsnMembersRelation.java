package brivavo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads the OPUS database's asn_members table, which lists the member datasets of each
 * association.
 */
public class AsnMembersRelation extends DbInteractor {

	String dbType;
	String dbServer;
	String dbName;

	public AsnMembersRelation(String dbType, String dbServer, String dbName) {
		this.dbType = dbType;
		this.dbServer = dbServer;
		this.dbName = dbName;
	}

	/** Gives the member dataset names of the association, none when it has no members. */
	public Vector allMemberNames(String association) throws SQLException {
		// Empty, not null, when the association has no members.
		Vector names = new Vector();
		Connection con = connect(dbType, dbServer, dbName);
		PreparedStatement pst = con.prepareStatement("SELECT member_name FROM asn_members WHERE association_id = ?");
		pst.setString(1, association);
		ResultSet rs = pst.executeQuery();
		while (rs.next())
			names.add(rs.getString(1).trim());
		rs.close();
		pst.close();
		con.close();
		return names;
	}
}
