/*
 * Loads the brivavo table into column_names, a Hashtable mapping each column name to a Hashtable
 * of rqn string to value, and writes single-column changes and whole request rows back. Every
 * constructor normalizes the connection settings and then calls createFti, so the cache is filled
 * before any other method can run; the variants differ in whether credentials are used and which
 * rows (all, active 'Y', or active 'N') are loaded. getValue, get and getColumn read only the
 * cache, while getRow, getCurrentMaxrqn, checkForDuplicate and the insert, update and delete
 * methods query the table through dbConnect. No writing method updates column_names, so the cache
 * keeps the values read at construction. Every query chooses between the credential and
 * credential-free connection by unixAccess.
 */
package brivavo;

import OPUS.JOPUS.JMsg;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps an in-memory copy of the brivavo table and writes changes back to it. Every query opens
 * its own connection and closes it before returning.
 */
public class BrivavoDbMgr extends DbInteractor {

    /**
     * Set to true only by the active_only constructors when active_only is false, that is, when
     * the cache holds the rows with active = 'N'.
     */
    public boolean is_updatable;
    /**
     * Maps each column name, as reported by the result-set metadata, to a Hashtable from rqn (as
     * decimal text) to that column's value; createFti rebuilds it, and the getters and setters
     * read it.
     */
    public Hashtable column_names;
    public Integer maxinst = null, maxProgram = null, maxObset = null;
    /**
     * maxrqn is assigned by getCurrentMaxrqn and keeps its last result; it stays null until that
     * method runs.
     */
    public Integer maxObnumber = null, maxrqn = null;

    /* Object variables */

    String url;
    /**
     * Every constructor upper-cases dbType and dbServer and lower-cases dbName, and each query
     * passes them unchanged to dbConnect.
     */
    String dbType      = null;
    String dbServer    = null;
    String dbName      = null;
    String dbUsr       = null;
    String dbPwd       = null;
    /**
     * Gates only the System.out tracing; the constructors call createFti before setDebug can run,
     * so construction-time queries are never traced.
     */
    boolean deBug      = false;
    /**
     * True for the constructors without dbUsr and dbPwd; each query uses it to pick the
     * three-argument dbConnect over the one that passes credentials.
     */
    boolean unixAccess;
    /**
     * dbConnect stores each new connection here as well as returning it; callers close the
     * returned connection, so this field ends up referring to the most recent, closed one.
     */
    private Connection con;

    /**
     * Loads every row, since the where clause is a single space, and connects without credentials;
     * is_updatable stays false.
     */
    public BrivavoDbMgr(String dbType, String dbServer, String dbName)
                          throws SQLException, IOException, Exception {

        this.is_updatable = false;
        this.dbType       = dbType.toUpperCase();
        this.dbServer     = dbServer.toUpperCase();
        this.dbName       = dbName.toLowerCase();

        this.unixAccess   = true;

        this.createFti (" ");

    }

    /**
     * Same as the three-argument constructor but connects with dbUsr and dbPwd, which must be
     * assigned before createFti because createFti already opens a connection.
     */
    public BrivavoDbMgr(String dbType, String dbServer, String dbName, String dbUsr, String dbPwd)
                           throws SQLException, IOException, Exception {

        this.is_updatable = false;
        this.dbType       = dbType.toUpperCase();
        this.dbServer     = dbServer.toUpperCase();
        this.dbName       = dbName.toLowerCase();
        this.dbUsr        = dbUsr;
        this.dbPwd        = dbPwd;

        this.unixAccess   = false;

        this.createFti (" ");

    }

    /**
     * active_only true loads only rows with active = 'Y' and leaves is_updatable false; false
     * loads only rows with active = 'N' and sets is_updatable true, so neither choice loads the
     * whole table.
     */
    public BrivavoDbMgr(String dbType, String dbServer, String dbName, boolean active_only)
                          throws SQLException, IOException, Exception {

        this.dbType   = dbType.toUpperCase();
        this.dbServer = dbServer.toUpperCase();
        this.dbName   = dbName.toLowerCase();

        this.unixAccess =true;

        String whereClause;

        if (active_only) {
            this.is_updatable = false;
            whereClause =  "where active = 'Y'";
        } else {
            this.is_updatable = true;
            whereClause =  "where active = 'N'";
        }

        this.createFti (whereClause);

    }

    /**
     * Credential variant of the active_only constructor, with the same row selection and
     * is_updatable setting.
     */
    public BrivavoDbMgr(String dbType, String dbServer, String dbName,
		 String dbUsr, String dbPwd, boolean active_only)
                           throws SQLException, IOException, Exception {

        this.dbType   = dbType.toUpperCase();
        this.dbServer = dbServer.toUpperCase();
        this.dbName   = dbName.toLowerCase();
        this.dbUsr    = dbUsr;
        this.dbPwd    = dbPwd;

        this.unixAccess=false;

        String whereClause;

        if (active_only) {
            this.is_updatable = false;
            whereClause =  "where active = 'Y'";
        } else {
            this.is_updatable = true;
            whereClause =  "where active = 'N'";
        }

        this.createFti (whereClause);

    }


    /**
     * Obtains a connection through the inherited connect, logs the exception and the
     * type/server/name target through msgObj, then rethrows so the calling query is abandoned.
     */
    public Connection dbConnect (String dbType, String dbServer, String dbName)
                throws SQLException, IOException, Exception {

	try{
	    con = connect(dbType, dbServer, dbName);
	}
	catch (Exception e){
	    msgObj.printMessage (JMsg.Severity.F, JMsg.Type.SEVERE, e.toString());
	    msgObj.printMessage (JMsg.Severity.F, JMsg.Type.SEVERE, 
				 "ERROR getting DB connection in BrivavoDbMgr using: " 
				 + dbType + "/" + dbServer + "/" + dbName);
	    throw e;
	}
        return con;
    }

    /**
     * Credential variant; the logged target includes the user name but not the password.
     */
    public Connection dbConnect (String dbType, String dbServer, String dbName, 
				 String dbUsr, String dbPwd)
                throws SQLException, IOException, Exception {

	try{
	    con = connect(dbType, dbServer, dbName, dbUsr, dbPwd);
	}
	catch (Exception e){
	    msgObj.printMessage (JMsg.Severity.F, JMsg.Type.SEVERE, e.toString());
	    msgObj.printMessage (JMsg.Severity.F, JMsg.Type.SEVERE, 
				 "ERROR getting DB connection in BrivavoDbMgr using: " 
				 + dbType + "/" + dbServer + "/" + dbName + "/" + dbUsr);
	    throw e;
	}
        return con;
    }

    /**
     * Returns the cached Hashtable itself, so changes made to it alter what getValue and get see
     * without touching the database; an unknown column yields null.
     */
    public Hashtable getColumn (String column_name) {
        return (Hashtable) this.column_names.get(column_name);
    }

    /**
     * Writes newValue to every rqn cached for the column in a single updateFti call, so only rows
     * loaded at construction are touched; three cached rows give {3} if each matches. An unknown
     * column throws NullPointerException at keys().
     */
    public  int[] setColumn(String column_name, String newValue) 
        throws SQLException, IOException, NotInFastTrackException, Exception {

        Hashtable ht    = new Hashtable();
        Hashtable column_ht = (Hashtable) this.column_names.get(column_name);
        Enumeration enum_ = column_ht.keys();

        while (enum_.hasMoreElements()) {
            String rqn = (String) enum_.nextElement();
            Object row = column_ht.get(rqn);
            row.toString();
            ht.put (rqn, newValue);
        }
        return updateFti (column_name, ht);
    }

    /**
     * Reads only the cache: if rqn 999 was not loaded, getValue("inst", "999") returns a single
     * space, while an unknown column name throws NullPointerException.
     */
    public String getValue (String column_name, String rowKey) {
        String results = null;
        if ( ((Hashtable) this.column_names.get(column_name)).get(rowKey) != null)
            results = ((Hashtable) this.column_names.get(column_name)).get(rowKey).toString();
        else
            results = " ";
        return results;
    }


/**
   Method getRow
   Obtain all attributes from Database for a given rqn. 
 **/
 public Hashtable getRow(int rqn_num) throws SQLException, IOException, Exception {

     Connection con = null;
     Statement smt = null;
     ResultSet rs= null;


     /* Hashtable to hold all results to be keyed by attribute name */
     Hashtable ht = new Hashtable();

     // Builds a map from column name to value for the row whose rqn equals rqn_num, which is
     // spliced into the SQL as an int; no match returns an empty Hashtable, and the cache is
     // neither read nor changed.
     StringBuffer sb= new StringBuffer("SELECT ");
     sb.append("* ");
     sb.append("from brivavo ");

     sb.append(" where rqn = "+rqn_num);

     String statement = sb.toString();

     if (deBug){
       System.out.println("BrivavoDbMgr.getRow: \n"+statement);
       System.out.println("server: "+dbServer);
       System.out.println("db: "+dbName);
       System.out.println("user: "+dbUsr);
     }

     if(unixAccess){
       con = dbConnect (dbType, dbServer, dbName);
     }
     else{
       con = dbConnect (dbType, dbServer, dbName, dbUsr, dbPwd);
     }
     smt = con.createStatement();
     rs = smt.executeQuery(statement);
 
     ResultSetMetaData rsmd = rs.getMetaData();
     int colCount =  rsmd.getColumnCount();
     int rowCount = 1;
 
     // If more than one row matched, each later row overwrites the earlier values column by
     // column.
     while (rs.next()) {
         for (int i = 1; i <= colCount; i++) {
             String colName = rsmd.getColumnName(i);
             ht.put(colName, rs.getObject(colName));
         }
         rowCount++;
     }
     rs.close();
     smt.close();
     con.close();
     return ht;
 }

    /**
     * Writes newValue for a single rqn. row.toString() throws NullPointerException when that rqn is
     * not cached for the column, so only rows loaded at construction can be set.
     */
    public  int[] setValue(String column_name, String rqn, String newValue)
        throws SQLException, IOException, NotInFastTrackException, Exception {
        Hashtable ht = new Hashtable();
        Hashtable ht_column = (Hashtable) this.column_names.get(column_name);
        Object row = ht_column.get(rqn);
        row.toString();
        // Wrapping the single value lets updateFti's per-key loop issue exactly one UPDATE; the
        // result is {rows changed}.
        ht.put (rqn, newValue);
        return updateFti(column_name, ht);
    }

    public void setDebug(boolean debug){
        this.deBug = debug;
    }

    /**
     * Copies each cached value of the column as a string, keyed by rqn; the returned table is a
     * new object, so changing it leaves the cache alone.
     */
    public Hashtable get (String column_name, String rowKey) {
        Hashtable ht = new Hashtable();
        Hashtable ht_column = (Hashtable) this.column_names.get(column_name);
        Enumeration enum_ = ht_column.keys();
        while (enum_.hasMoreElements()) {
            String rqn = (String) enum_.nextElement();
            Object row = ht_column.get(rqn);
            String value   = row.toString();
            ht.put (rqn, value);
        }
        return ht;
    }

    /**
     * Passes newValues straight to updateFti: keys must be rqn strings, each value is written
     * through toString, and the cache is not updated.
     */
    public int[] set (String column_name, Hashtable newValues)
        throws SQLException, IOException, NotInFastTrackException, Exception {
	return updateFti(column_name, newValues);
    }

 public int getCurrentMaxrqn() throws SQLException, IOException, Exception {

     Connection con = null;
     Statement smt = null;
     ResultSet rs = null;
     ResultSetMetaData rsmd = null;

     // Reads the highest rqn in the whole table, ignoring any active filter used for the cache.
     StringBuffer sb= new StringBuffer("SELECT MAX(rqn) ");
     sb.append(" FROM brivavo");

     String statement = sb.toString();

     if (deBug){
       System.out.println("BrivavoDbMgr.getCurrentMaxrqn: \n"+statement);
       System.out.println("server: "+dbServer);
       System.out.println("db: "+dbName);
       System.out.println("user: "+dbUsr);
     }

     if(unixAccess){
       con = dbConnect (dbType, dbServer, dbName);
     }
     else{
       con = dbConnect (dbType, dbServer, dbName, dbUsr, dbPwd);
     }
     smt = con.createStatement();
     rs = smt.executeQuery(statement);
     rsmd   = rs.getMetaData();
     // An aggregate query without GROUP BY returns exactly one row, so the result of next() is not
     // checked.
     rs.next();
     rs.getRow(); 
     String temp_maxrqn= rs.getString(1); 
     // MAX over an empty table is SQL NULL, which getString reports as null, so maxrqn becomes 0
     // and the first insertRequest uses rqn 1.
     if (temp_maxrqn==null)
     	maxrqn= 0;		
     else
        maxrqn= Integer.valueOf(temp_maxrqn);
     rs.close();
     smt.close();
     con.close();

     return maxrqn;
 }

/**
   Method insertRequest
   Saves a new request row in the database under the next free rqn.
**/

 public boolean insertRequest (String program_id, String obset_id, String ob_number,
				  String active, String account, String enc_pwd,String destination_dir,
				  String data_id, String inst, String transfer_filetypes,
				  String email_notification, String copy_members,
				  String ftp_type, String destination_machine)throws SQLException,IOException, Exception {
 String statement;
 StringBuffer sb; 

 PreparedStatement pst= null;
 int numRows = 0;
 Connection con = null;
 int test_rqn = 0, max_rqn = 0;

 // The new rqn is one above the current maximum, e.g. a table whose highest rqn is 41 gets 42; it
 // is spliced into the SQL as a number while the other fields are bound.
 max_rqn=getCurrentMaxrqn();
 max_rqn++;
 sb= new StringBuffer("INSERT INTO brivavo ");
 sb.append(" (rqn,program_id,obset_id,ob_number,");
 sb.append("active,account,enc_pwd,destination_dir,data_id,inst,");
 sb.append("transfer_filetypes,email_notification,umask,");
 sb.append("copy_members,ftp_type,destination_machine)");
 sb.append(" VALUES (");
 sb.append(max_rqn+",?,?,");
 sb.append("?,?,?,?,");
 sb.append("?,?,?,");
 sb.append("?,?,");
     // umask is written as the literal 'N/A', so besides rqn it is the only column without a
     // placeholder; the fourteen placeholders must stay in the order of the values array below.
     sb.append("'N/A',?,?,");
     sb.append("?)");
     
     statement = sb.toString();
     if (deBug){
       System.out.println("BrivavoDbMgr.insertRequest: \n"+statement);
       System.out.println("server: "+dbServer);
     }
     if(unixAccess){
       con = dbConnect (dbType, dbServer, dbName);
     }
     else{
       con = dbConnect (dbType, dbServer, dbName, dbUsr, dbPwd);
     }
     pst = con.prepareStatement (statement);
     // Order matches the column list: parameter 1 is program_id and parameter 14 is
     // destination_machine.
     String[] values = {program_id, obset_id, ob_number, active, account, enc_pwd,
                        destination_dir, data_id, inst, transfer_filetypes,
                        email_notification, copy_members, ftp_type, destination_machine};
     for (int l = 0; l < values.length; l++) {
       pst.setString(l + 1, values[l]);
     }
     numRows=pst.executeUpdate();
         
     pst.close();
     con.close();
        
        // Returns true whenever executeUpdate completes; failures surface only as exceptions.
        return true;

 }


/**
   Method updateRequest
   Overwrites the attributes of the row with the given rqn.
**/

 public boolean updateRequest (int rqn, String program_id, String obset_id, String ob_number,
				  String active, String account, String enc_pwd,String destination_dir,
				  String data_id, String inst, String transfer_filetypes,
				  String email_notification, String copy_members, 
				  String ftp_type, String destination_machine)throws SQLException,IOException, Exception {
   String statement;
   StringBuffer sb;

   PreparedStatement pst= null;
   int numRows = 0;
   Connection con = null;

   // Overwrites all fourteen bound fields and sets umask to 'N/A' for the given rqn; an rqn with
   // no row updates nothing and the method still returns true.
   sb= new StringBuffer("UPDATE brivavo SET ");
   sb.append("   program_id = ?");
   sb.append(", obset_id = ?");
   sb.append(", ob_number = ?");
   sb.append(", active = ?");
   sb.append(", account = ?");
   sb.append(", enc_pwd = ?");
   sb.append(", destination_dir = ?");
   sb.append(", data_id = ?");
   sb.append(", inst = ?");
   sb.append(", transfer_filetypes = ?");
   sb.append(", email_notification = ?");
   sb.append(", umask = 'N/A'");
   sb.append(", copy_members = ?");
   sb.append(", ftp_type = ?");
   sb.append(", destination_machine = ?");
   sb.append(" WHERE rqn = "+rqn);

     statement = sb.toString();
     if (deBug){
       System.out.println("BrivavoDbMgr.updateRequest: \n"+statement);
       System.out.println("server: "+dbServer);
       System.out.println("db: "+dbName);
       System.out.println("user: "+dbUsr);
     }     
     if(unixAccess){
       con = dbConnect (dbType, dbServer, dbName);
     }
     else{
       con = dbConnect (dbType, dbServer, dbName, dbUsr, dbPwd);
     }
     pst = con.prepareStatement (statement);
     // Same order as the SET list above, so adding a column means adding it in both places at the
     // same position.
     String[] values = {program_id, obset_id, ob_number, active, account, enc_pwd,
                        destination_dir, data_id, inst, transfer_filetypes,
                        email_notification, copy_members, ftp_type, destination_machine};
     for (int l = 0; l < values.length; l++) {
       pst.setString(l + 1, values[l]);
     }
     numRows=pst.executeUpdate();

     pst.close();
     con.close();

        return true;
 }


/**
 * Reports whether any row matches all eight fields; inst, program_id, obset_id, ob_number and
 * data_id compare case-insensitively by lower-casing both sides, while account, destination_dir
 * and destination_machine must match exactly. Those five lower-cased arguments must not be null.
 */
public boolean checkForDuplicate (String program_id, String obset_id, String ob_number,
					String account, String destination_dir,
					 String data_id, String inst,String destination_machine) throws SQLException,IOException, Exception {

    int i=0;

    StringBuffer sb= new StringBuffer("SELECT program_id FROM brivavo ");
    sb.append("WHERE lower(inst) = ?");
    sb.append(" and lower(program_id) = ?");
    sb.append(" and lower(obset_id) = ?");
    sb.append(" and lower(ob_number) = ?");
    sb.append(" and account = ?");
    sb.append(" and destination_dir = ?");
    sb.append(" and lower(data_id) = ?");
    sb.append(" and destination_machine = ?");
    String[] values = {inst.toLowerCase(), program_id.toLowerCase(), obset_id.toLowerCase(),
                       ob_number.toLowerCase(), account, destination_dir,
                       data_id.toLowerCase(), destination_machine};

    String statement = sb.toString();
    if (deBug){
      System.out.println("BrivavoDbMgr.checkForDuplicate: \n"+statement);
      System.out.println("server: "+dbServer);
      System.out.println("db: "+dbName);
      System.out.println("user: "+dbUsr);
    }
    
    Connection con = null;
    PreparedStatement smt = null;
    ResultSet rs= null;
    boolean repeat=false;

    if(unixAccess){
      con=dbConnect (dbType, dbServer, dbName);		
    }
    else{
      con = dbConnect (dbType, dbServer, dbName, dbUsr, dbPwd);
    }
    smt = con.prepareStatement(statement);
    for (int l = 0; l < values.length; l++) {
      smt.setString(l + 1, values[l]);
    }
    rs = smt.executeQuery();
    // Only the existence of a first row matters, so one matching row or ten both give true.
    repeat=rs.next();
    rs.close();
    smt.close();
    con.close();
    return repeat;

}

/**
   Method deleteRequest
   Deletes the attributes of a row in the database (whose rqn is given).
**/
 public void deleteRequest( String rqn)throws SQLException, IOException, Exception {

     Connection con = null;
     PreparedStatement smt = null;
   
     // Removes the row from the table only; its entry stays in column_names, so getValue still
     // returns the old value for that rqn.
     StringBuffer sb= new StringBuffer("delete from brivavo ");
     sb.append("where rqn = ?");

     String statement = sb.toString();
     if (deBug){
       System.out.println("BrivavoDbMgr.deleteRequest: \n"+statement);
       System.out.println("server: "+dbServer);
       System.out.println("db: "+dbName);
       System.out.println("user: "+dbUsr);
     }
     if(unixAccess){
       con = dbConnect (dbType, dbServer, dbName);
     }
     else{
       con = dbConnect (dbType, dbServer, dbName, dbUsr, dbPwd);
     }
     smt = con.prepareStatement(statement);
     // rqn is bound as a string here, unlike getRow and updateRequest, which splice an int into
     // the SQL.
     smt.setString(1, rqn);
     smt.execute();
     smt.close();
     con.close();
 }

 private void createFti () throws SQLException, IOException, Exception {
   // The single-space clause adds no filter, so every row is loaded.
   this.createFti (" "); 
 }

 private void createFti (String where_clause) throws SQLException, IOException, Exception {

   Connection con = null;
   Statement smt = null;
   ResultSet rs= null;
   ResultSetMetaData rsmd = null;
   int numRows = 0;
   PreparedStatement pst= null;

   // The map is replaced before the query runs, so a failing query leaves an empty cache rather
   // than the previous contents.
   this.column_names = new Hashtable();

   StringBuffer sb= new StringBuffer("SELECT ");
   sb.append("*");

   sb.append(" FROM brivavo  ");
   // where_clause is appended as raw SQL text, so it must begin with WHERE or be blank.
   sb.append(where_clause);

   String statement = sb.toString();

   if (deBug){
     System.out.println("BrivavoDbMgr.createFti: \n"+statement);
     System.out.println("server: "+dbServer);
     System.out.println("db: "+dbName);
     System.out.println("user: "+dbUsr);
   }

   if(unixAccess){
     con = dbConnect (dbType, dbServer, dbName);
   }
   else{
     con = dbConnect (dbType, dbServer, dbName, dbUsr, dbPwd);
   }
   smt = con.createStatement();
   rs = smt.executeQuery(statement);
   rsmd   = rs.getMetaData();

   int colCount =  rsmd.getColumnCount();

   // One inner table is created per column before any row is read, so columns exist in the cache
   // even when no row is selected, and getColumn then returns an empty table rather than null.
   for (int i = 1; i <= colCount; i++) {
     String colName = rsmd.getColumnName(i);
     column_names.put(colName,  new Hashtable());
   }

   int i = 1;
   while (rs.next()) { 
     // Keys are the rqn read as int and turned into decimal text, e.g. 7 becomes "7", the same
     // form that setValue and updateFti receive as keys.
     String row = Integer.toString(rs.getInt("rqn"));

     for (i = 1; i <= colCount; i++) {
        String colName = rsmd.getColumnName(i);
        String colClassName = rsmd.getColumnClassName(i); 
        Object temp_object  = rs.getObject (colName);
        // Hashtable rejects null values, so SQL NULL is replaced: String-class columns get " ",
        // others a zero built by createObject, e.g. java.lang.Integer from "0", or a
        // java.sql.Timestamp at epoch 0, where the "0" text is not used.
        if ( temp_object == null) {
          String zero;
          if (colClassName.indexOf("String") >=0 ) 
            zero = " ";
          else
            zero = "0";
          temp_object = this.createObject(colClassName, zero);
        }
       ( (Hashtable) column_names.get(colName) ).put(row.trim(), temp_object);
     }
   }

   rs.close();
   smt.close();
   con.close();   
 }

 /**
  * createObject 
  * Builds a default value of the given column class (dates and times from 0).
  *
  * @param classType String
  * @param value String
  * @return Object
  */
 private Object createObject(String classType, String value) {
   // Date classes (java.sql.Date, Time and Timestamp) are built through a long constructor with 0.
   // All other classes are built through a String constructor with the given value.
   Class[] longParameters = { long.class };
   Class[] stringParameters = { String.class };

   Object[] longArguments = { 0L };
   Object[] stringArguments = { value };
   Constructor constructor;
   Object object = null;

   // Any reflection failure prints the stack trace and leaves object null, which is then returned.
   try {
     Class newClass = Class.forName(classType);
     if (java.util.Date.class.isAssignableFrom(newClass)) 
       constructor = newClass.getConstructor(longParameters);
     else
       constructor = newClass.getConstructor(stringParameters);
     if (java.util.Date.class.isAssignableFrom(newClass))
       object = constructor.newInstance(longArguments);
     else
       object = constructor.newInstance(stringArguments);
   }
     catch (InstantiationException ex) {
	 ex.printStackTrace();
     }catch (NoSuchMethodException ex) {
       ex.printStackTrace();
       }catch (ClassNotFoundException ex) {
	 ex.printStackTrace();
	 }catch (IllegalAccessException ex) {
	   ex.printStackTrace();
	   }catch (IllegalArgumentException ex) {
	     ex.printStackTrace();
	     }catch (InvocationTargetException ex) {
	       ex.printStackTrace();
	       }
	       return object;
 }



 /**
  * Opens one connection and issues one UPDATE per key in newValues, setting attribute_name to the
  * value's toString() where rqn matches, and returns the total of affected rows as a one-element
  * array. attribute_name becomes part of the SQL text, so it must be an actual column name; an
  * empty newValues runs no statement and returns {0}.
  */
 private int[] updateFti (String attribute_name, Hashtable newValues) throws  SQLException, IOException, Exception {
     String value;
     String statement;
     int[] numberOfRowsUpdated;
     PreparedStatement pst= null;
     Connection con = null;
     
     int len = 0;
     StringBuffer sb;
     int numRows = 0;

     if (deBug){
       System.out.println("BrivavoDbMgr.updateFti:");
       System.out.println("server: "+dbServer);
       System.out.println("db: "+dbName);
       System.out.println("user: "+dbUsr);
     }
   
     if(unixAccess){
       con = dbConnect (dbType, dbServer, dbName);
     }
     else{
       con = dbConnect (dbType, dbServer, dbName, dbUsr, dbPwd);
     }

     Enumeration e = newValues.keys();

     while(e.hasMoreElements() ) {
         String rqn = (String) e.nextElement();
         value = newValues.get(rqn).toString();
         sb= new StringBuffer("UPDATE ");
         sb.append("brivavo SET ");
         sb.append(attribute_name);
         sb.append(" = ?");
         sb.append(" WHERE rqn = ?");
         statement = sb.toString();
         pst = con.prepareStatement(statement);
         pst.setString(1, value);
         pst.setString(2, rqn);
         if (deBug){
           System.out.println("BrivavoDbMgr.updateFti: \n"+statement);
         }

         // Sums across keys: keys "3" and "8" each matching one row give numRows 2 and the result
         // {2}, while a key with no row adds 0.
         numRows = numRows + pst.executeUpdate();
         pst.close();
     }
     if (pst != null) {
       pst.close();
     }
     con.close();

     numberOfRowsUpdated= new int[1];
     numberOfRowsUpdated[0]= numRows;
     return numberOfRowsUpdated;
 }

 /**
  * Inner non-static class, so an instance needs an enclosing BrivavoDbMgr, as in mgr.new
  * NotInFastTrackException(msg); the setters list it in their throws clauses.
  */
 public class NotInFastTrackException extends Exception {
    public NotInFastTrackException(String message) {
        super(message);
    }

}

}
