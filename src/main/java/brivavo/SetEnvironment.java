package brivavo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class SetEnvironment  {

  String []envCapsule;
  Properties envProps;
  BufferedReader br;
  BufferedReader be;
  String env_command ;
  String platform ;
  int i_oscmd;

  String [] cmdarray = {"getenv", "env", "cmd /c set","env","env","env"};
  String []osArray = {"openvms","sunos","windows","osf1","mac os x","linux"};
  String []osName = {"OpenVMS","SunOS","Windows","OSF1","OSX","Linux"};

  public SetEnvironment(){
    envProps = new Properties();
    // Matching compares the lower-cased os.name against the prefixes in osArray. No break is
    // taken, so a later match would override an earlier one. When nothing matches, i_oscmd stays 0
    // while env_command and platform stay null.
    String tmp = System.getProperty("os.name");
    i_oscmd=0;
    for (int i=0; i < cmdarray.length; i++) {
      if (tmp.toLowerCase().startsWith(osArray[i]) ) {
        env_command = cmdarray[i];
        platform = osName[i];
        i_oscmd = i;
      }
    }
    // The order matters: storeEnvironment fills envProps first, and resetDatabaseVariables then
    // reads DB_VENDOR from it. If DB_VENDOR is unset, the toLowerCase call there fails.
    storeEnvironment();
    resetDatabaseVariables();
  }
/*
** Storing the environment variables
*/
  private void storeEnvironment(){
    Runtime rt = Runtime.getRuntime();
    Properties p = new Properties();
    Process proc = null;
    String token = null;
    String key = null;
    String value = null;
    String environ = null;
    String errString = null;
    // ds is the double-quote character and ss is a space. Quotes in values are turned into spaces
    // before trimming, so "abc" becomes abc.
    char ds = '"';
    char ss = ' ';
    String separator = "=";
    int count =0;
//
    try{
      proc = rt.exec(env_command);
      br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
      be = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
      StringTokenizer st ;
//
      while ((environ = br.readLine()) !=null || (errString=be.readLine()) != null) {
        if (environ != null) {
          // Each line is split on '='. The first token is the key and the rest are joined with
          // single spaces, so "A=b=c" stores A -> "b c".
          st = new StringTokenizer(environ, separator,false);
          count = st.countTokens();
          if (count >=1) {
            int index=0;
            while (st.hasMoreTokens() ) {
              token = st.nextToken().replace(ds,ss).trim();
              if (token != null && token.length() >0) {
/*
** Values starting with control or whitespace characters are skipped.
*/
                char firstC = token.charAt(0);
                if (!Character.isISOControl(firstC) && !Character.isWhitespace(firstC) && !Character.isSpaceChar(firstC) ) {
                // key and value carry over from one line to the next, so a line whose first token
                // is skipped still uses the previous key.
                if (index ==0 ) {key = token;value=null;}
                if  (index >= 1 ) {
                  if (value != null) value += " "+ token;
                  else  value =token;
                }
              }
            }
              index++;
            }
            // Keys with no value, such as "A=", are never stored.
            if (key != null && value != null) {
              p.put(key,value);
              count++;
            }
          }
        }
        else { System.out.println(errString);}
      }
      br.close();
      be.close();
    }
    catch(IOException e){
      e.printStackTrace() ;
      System.out.println("Exception caught in SetEnvironment:   " + e);
    }
    finally {
      // The bundle defaults are loaded first and the captured environment after, so environment
      // entries overwrite bundle entries with the same key. The process environment is not copied
      // at all when it holds NO_SETENV.
      addResourceBundle(ResourceBundle.getBundle("Brivavo"));
      getOpusLib();
      if (p.getProperty("NO_SETENV") == null ) {
        addProperties(p);
        unixPID();
      }
      // A return inside finally discards any unchecked exception raised in the try block.
      return;
    }
  }



/*
** Builds the SQR login, server and command aliases for the current platform.
*/
  private void storeAliases(){
    String passwd = getEnv("DB_PASSWD");
    String login = getEnv("DB_USER");
    String dsquery = getEnv("DSQUERY");
    // Missing entries concatenate as the text "null", for example "null/null -Vnull".
    String sqrServer = login +"/"+passwd+" -V" + dsquery;
    envProps.put("SQRLOGIN", login+"/"+passwd);
    envProps.put("SQRSERVER"," -V" + dsquery);
    // i_oscmd indexes osArray: 0 OpenVMS, 1 SunOS, 2 Windows, 3 OSF1, 4 OSX, 5 Linux. TEMP_DIR is
    // only set when absent.
    switch(i_oscmd) {
      case 0:
                        envProps.put("ls","dir");
                        envProps.put("sqr_command","sqr ^ "+ sqrServer +" -D -XB -XP -E ");
                        if (envProps.get("TEMP_DIR") == null) envProps.put("TEMP_DIR","sys$scratch:");
                        break;
      case 1:
                        envProps.put("dir","ls");
                        if ( getEnv("SQRDIR") != null ) {
                          StringBuffer sb = new StringBuffer();
                          String sqrdir = getEnv("SQRDIR");
                          String sybdir = getEnv("SYBASE");
                          String path = getEnv("PATH");
                          String sqr_local = getEnv("SQR_LOCAL");
                          // SQRDIR is prepended to PATH. The "path" entry is the same list with
                          // ':' replaced by spaces, in the form resolvePath tokenizes.
                          sqrdir += ":";
                          String p = sqrdir + path;
                          envProps.put("PATH",p);
                          p = p.replace(':', ' ');
                          envProps.put("path",p);
                          sb.append(sqr_local + "sqr ^ "+ sqrServer +" -XB -XP -E ");
                          envProps.put("sqr_command",sb.toString());
                        }   
                        if (envProps.get("TEMP_DIR") == null) envProps.put("TEMP_DIR","/tmp/");
                        break;

      case 2:
                        String tmp = envProps.get("SQRDIR")+"\\sqrw ^ ";
                        envProps.put("sqr_command",tmp + sqrServer + " -XMB -XP -E ");
                        if (envProps.get("TEMP_DIR") == null) envProps.put("TEMP_DIR","C:\\TEMP\\");
                        break;
      case 3:
                        envProps.put("dir","ls");
                        envProps.put("sqr_command","sqr ^ "+ sqrServer +" -D -XB -XP -E ");
                        if (envProps.get("TEMP_DIR") == null) envProps.put("TEMP_DIR","/tmp/");
                        break; 
      case 4:
                        envProps.put("dir","ls");
                        envProps.put("sqr_command","sqr ^ "+ sqrServer +" -D -XB -XP -E ");
                        if (envProps.get("TEMP_DIR") == null) envProps.put("TEMP_DIR","/tmp/");
                        break;
      case 5:
                        envProps.put("dir","ls");
                        envProps.put("sqr_command","sqr ^ "+ sqrServer +" -D -XB -XP -E ");
                        if (envProps.get("TEMP_DIR") == null) envProps.put("TEMP_DIR","/tmp/");
                        break;
                      
    }
  }

/*
* Makes sure the pid and HOST entries are set.
*/
  private void unixPID(){
      Runtime rt = null;
      Process proc = null;

      // The pid and host values come from JVM system properties, not the OS. "UNKNOWN" is stored
      // when they are absent.
      if (envProps.get("pid") == null) {
        String pid = System.getProperty("pid");
        if (pid == null ) pid = "UNKNOWN";
        envProps.put("pid",pid);
      }
      if (envProps.get("HOST") == null) {
        String host = System.getProperty("host");
        if (host == null ) host ="UNKNOWN";
        envProps.put("HOST",host);
      }
  }


/*
* This method gets the information in the configuration file for the specific codename.
*/
  private void getOpusLib(){
    Properties propFile = null;
    // This builds a URL from properties + designation + "/" + codename + "/Brivavo.properties".
    // Null parts become "null", and the malformed URL then lands in the catch.
    String propsName = getEnv("properties") + getEnv("designation") + "/" + getEnv("codename") + "/Brivavo.properties";
    try {
      URL url = new URL(propsName);
      propFile = new Properties();
      try (java.io.InputStream in = url.openStream()) { propFile.load( in ); }
      envProps.put("configuration",propsName);
    }
    catch (Throwable e) {
      propFile = null;
      addResourceBundle(ResourceBundle.getBundle("Brivavo"));
      envProps.put("configuration","Default");
    }
    finally {
      if (propFile != null) addProperties(propFile);
    }
  }


/*
** Dependent on the DB vendor - the environment will need to be set differently.
*/
  private void resetDatabaseVariables() {
    String vendor = getEnv("DB_VENDOR");
    // Only sybase, mysql and mssql are recognised. The mysql and mssql resets only read values and
    // store nothing.
    if (vendor.toLowerCase().equals("sybase")) resetSybaseVariables();
    else if (vendor.toLowerCase().equals("mysql")) resetMySqlVariables();
    else if (vendor.toLowerCase().equals("mssql")) resetMSSqlVariables();
    else System.out.println(" The database type: "+vendor+" is not supported.");
  }

  private void resetMySqlVariables() {
    String db_host = " ";
    String mysql = getEnv("MYSQL");
    String query_server = getEnv("DSQUERY");
  }
  private void resetMSSqlVariables() {
    String db_host = " ";
    String mssql = getEnv("DSQUERY");
    String ac_area = getEnv("ACAREA");
  }

/*
* The SETENV method is specific for SYBASE installations to set the ENV parameters.
* It is necessary to read the files  interfaces, and auth files to dynamically set
* the DB_HOST and DB password.
*/
  private void resetSybaseVariables() {
    String sybase = getEnv("SYBASE");
    String qserver =  getEnv("DSQUERY");
    String ac_area = getEnv("ACAREA");

    if (getEnv("SQRDIR") == null) {
      setEnv("SQRDIR", "/usr/local/sqr/syb/bin/");
    }

    String dsqr = getEnv("DB_USER");
    String db_host = " ";
    String passwd = null;
    String host = null;
    BufferedReader interfacesReader = null;
    if ((qserver != null) && (sybase != null))  {
      // This reads $SYBASE/interfaces. A non-comment, non-"master" line whose first token is not
      // "query" becomes the current server name. A following "query" line is used only when that
      // name equals DSQUERY.
      String interfaces = sybase + File.separator + "interfaces";
      File interfacesFile = new File(interfaces);
      boolean iread=true;
      if (interfacesFile.exists()){
        try{
          String line = " ";
          String d;
          String p;
          interfacesReader = new BufferedReader(new FileReader(interfaces));
          while (line != null) {
            line = interfacesReader.readLine();
            if ((line != null) && !(d = line.trim()).startsWith("#") && !d.startsWith("master")) {
              p = null;
              StringTokenizer tokens = new StringTokenizer(d, " ,=[]\t",false);
              if (tokens.hasMoreTokens()) {
                d = tokens.nextToken();
                if (d.equals("query") && db_host != null) {
                  if (db_host.equals(qserver)) {
                    while (tokens.hasMoreTokens()) {
                      String hex_hostMac = tokens.nextToken();
                      if (platform.equals("SunOS")) {
                        // hex encoded entry: 4 digits of port followed by 8 digits of IPv4 address
                        if (hex_hostMac.startsWith("\\x0002")) {
                          String hex_port = hex_hostMac.substring(6,10);
                          String hex_host = hex_hostMac.substring(10,18);
                          String my_port = Integer.toString(Integer.parseInt(hex_port,16));
                          String my_host = Integer.toString(Integer.parseInt(hex_host.substring(0,2),16));
                          my_host += "."+Integer.toString(Integer.parseInt(hex_host.substring(2,4),16));
                          my_host += "."+Integer.toString(Integer.parseInt(hex_host.substring(4,6),16));
                          my_host += "."+Integer.toString(Integer.parseInt(hex_host.substring(6,8),16));
                          my_host +=  ":" + my_port ;
                          host = my_host;
                        }
                      }  
                      else if ( hex_hostMac.indexOf(".") > 0 ) {
                         host = hex_hostMac;
                         hex_hostMac = tokens.nextToken();
                         host += ":"+hex_hostMac;
                      }
                    }
                  }
                } else if (d != null)
                  db_host = d;
              }
            }
          }
          interfacesReader.close();
        }
        catch(IOException ioexception){
          ioexception.printStackTrace() ;
          System.out.println("Exception caught in SetEnv" + ioexception);
        }
      }
    }
    // When several query lines match, the last one parsed wins.
    if (host != null) setEnv("DB_HOST",host);

//
// Now the user information is available.  First check the OS for user name.
//
  String login = null;
  String user = null;
    if (ac_area != null) {
      // The OS user "nobody" maps to DB user wwwuser and reads the nobody.dat file. Any other user
      // is its own login.
      user = System.getProperty("user.name").toLowerCase();
      if(user != null) {
        if (user.equals("nobody")) {
          user = "wwwuser";
          login = "nobody";
        }
        else {
          login = user;
        }
      }
      else {
        user = "wwwuser";
        login = "nobody";
      }
      // setEnv on DB_USER does not trigger a reset, because only DB_VENDOR, DSQUERY, SYBASE and
      // ACAREA do.
      setEnv("DB_USER",user);
      String auser = ac_area+ File.separator+login+".dat";
      try {
        File f = new File(auser);
        if (f.exists())  {
          // The <login>.dat file in ACAREA is loaded straight into envProps and can overwrite any
          // key.
          try (FileInputStream in = new FileInputStream(auser)) { envProps.load(in); }
        }
        passwd = null;
        String value= null;
        if (user.equals("wwwuser")) {
          // The password is looked up under a key derived from DSQUERY: DSQUERY itself, or
          // DSQUERY+"WWWUSER" for wwwuser. For example, SRV gives SRVWWWUSER.
          value = getEnv("DSQUERY")+user.toUpperCase();
        }
        else {
          value = getEnv("DSQUERY");
        }
        // setEnv with a null value makes Properties.put throw NullPointerException.
        if (value != null && getEnv(value) != null) setEnv("DB_PASSWD",getEnv(value));
      }
      catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      catch (IOException e) {
        e.printStackTrace() ;
      }
    }
    else {
      System.out.println("No sybase user file in environment!");
    }
    storeAliases();
  }

  public void switchToSybaseServer(String dsquery){
    envProps.put("DB_VENDOR","sybase");
    envProps.put("DSQUERY",dsquery);
    resetDatabaseVariables();
  }
  public void switchToMySqlServer(String dsquery){
    envProps.put("DB_VENDOR","mysql");
    envProps.put("DSQUERY",dsquery);
    resetDatabaseVariables();
  }
  public void switchToDatabaseServer(String dsquery, String vendor){
    envProps.put("DB_VENDOR",vendor);
    envProps.put("DSQUERY",dsquery);
    resetDatabaseVariables();
  }

/*
**  Returns the value of a key in the properties object, or null if the key is not set.
*/
  public String getEnv(String key){
    return (String) envProps.get(key);
  }

/*
** Lists the keys/values of the environment.
*/
  public void list() {
    envProps.list(System.out);
  }

  public String listAsString() {
    return envProps.toString();
  }

/*
** Sets a key to a value. DB_VENDOR values are stored in lower case.
** Changing DB_VENDOR, DSQUERY, SYBASE or ACAREA resets the database
** variables and aliases.
*/
  public void setEnv(String key, String value) {
    if (key.equals("DB_VENDOR"))  envProps.put(key,value.toLowerCase());
    else envProps.put(key,value);

    if (key.equals("DB_VENDOR") || key.equals("DSQUERY") || key.equals("SYBASE") || key.equals("ACAREA") ) {
      // resetDatabaseVariables can call setEnv("DB_HOST") and setEnv("DB_USER"). Neither key
      // retriggers this block, which is what keeps the recursion bounded.
      resetDatabaseVariables();
      storeAliases();
    }
  }

/*
** Takes the key of a space separated list of directories and an extension.
** Each directory followed by the extension is tried in order; the first
** file that exists is returned, otherwise null.
*/
  public File resolvePath(String basePath, String ext) {
    // Assume that the path does not exist before we start.
    String baseDir = (String)envProps.get(basePath);
    // A missing key gives a null baseDir, and StringTokenizer then throws NullPointerException.
    StringTokenizer st = new StringTokenizer( baseDir, " ", false);
    File fileTest = null;
    File file = null;
    boolean exists = false;
    if(st.countTokens() >=1) {
      while(st.hasMoreTokens() && !exists ) {
        // ext is appended directly with no separator added, so each directory entry must end with
        // one if needed.
        fileTest = new File(st.nextToken().trim() + ext);
        exists = fileTest.exists();
      }
    }
    if (exists) file = fileTest ;
    return file ;
  }
/*
** This method copies the properties passed as an argument into the
** internal properties, envProps. Keys prefixed with the platform name
** or "brivavo." and a dot are additionally stored without that prefix.
**
** Returns: Nothing.
*/
  public void addProperties(Properties p) {
    String key;
    String value;
    Enumeration en = p.propertyNames();
    String envVar = null;
    while (en.hasMoreElements() ) {
      key = (String) en.nextElement();
      value=p.get(key).toString();
      // Only the text before the first dot is stripped, so "SunOS.a.b" is also stored as "a.b". A
      // null platform matches the "null." prefix.
      if ((key.startsWith(platform+".")) || (key.startsWith("brivavo."))) {
        int index = key.indexOf(".");
        envVar = key.substring(index+1);
        envProps.setProperty(envVar,value);
      }
      envProps.setProperty(key,value);
    }
  }

/*
** This method returns the properties instance objects.
*/
  public Properties getProperties() {
    return envProps;
  }

/*
** This method copies the resource bundle passed as an argument into the
** internal properties, envProps. Keys prefixed with the platform name
** or "brivavo." and a dot are additionally stored without that prefix.
**
** Returns: Nothing.
*/
  public void addResourceBundle(ResourceBundle rb) {
    String key;
    String value;
    Enumeration en = rb.getKeys();
    String envVar = null;
    while (en.hasMoreElements() ) {
      key = (String) en.nextElement();
      value=rb.getString(key);
      if ((key.startsWith(platform+".")) || (key.startsWith("brivavo."))) {
        int index = key.indexOf(".");
        envVar = key.substring(index+1);
        envProps.setProperty(envVar,value);
      }
      envProps.setProperty(key,value);
    }
  }
/*
** This method returns the status of the graphic environment.
*/
  public boolean isHeadless() {
    return true;
  }

}
