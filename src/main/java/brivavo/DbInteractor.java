package brivavo;

import OPUS.JOPUS.JMsg;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens database connections. SetEnvironment supplies the server's host (DB_HOST, where one is
 * set; otherwise the server name is the host) and, for the UNIX-style login, the user and
 * password (DB_USER and DB_PASSWD).
 */
public class DbInteractor {

	protected JMsg msgObj = JMsg.getInstance();

	/** Logs in as SetEnvironment's DB_USER with DB_PASSWD. */
	public Connection connect(String dbType, String dbServer, String dbName) throws SQLException {
		SetEnvironment env = new SetEnvironment();
		env.switchToDatabaseServer(dbServer, dbType);
		// Both public forms switch to the server first, so DB_HOST, DB_USER and DB_PASSWD are read
		// for that server.
		return connect(env, dbType, dbServer, dbName, env.getEnv("DB_USER"), env.getEnv("DB_PASSWD"));
	}

	public Connection connect(String dbType, String dbServer, String dbName, String dbUsr, String dbPwd) throws SQLException {
		SetEnvironment env = new SetEnvironment();
		env.switchToDatabaseServer(dbServer, dbType);
		return connect(env, dbType, dbServer, dbName, dbUsr, dbPwd);
	}

	private Connection connect(SetEnvironment env, String dbType, String dbServer, String dbName, String dbUsr, String dbPwd)
			throws SQLException {
		String host = env.getEnv("DB_HOST");
		if (host == null)
			host = dbServer;
		String url;
		// The type is matched ignoring case; any other type throws a SQLException naming it,
		// before a connection is tried.
		if (dbType.equalsIgnoreCase("SYBASE"))
			url = "jdbc:jtds:sybase://" + host + "/" + dbName;
		else if (dbType.equalsIgnoreCase("MSSQL"))
			url = "jdbc:jtds:sqlserver://" + host + "/" + dbName;
		else if (dbType.equalsIgnoreCase("MYSQL"))
			url = "jdbc:mariadb://" + host + "/" + dbName;
		else
			throw new SQLException("The database type " + dbType + " is not supported.");
		// The caller owns the connection and must close it.
		return DriverManager.getConnection(url, dbUsr, dbPwd);
	}
}
