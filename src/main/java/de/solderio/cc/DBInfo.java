package de.solderio.cc;

/**
 * Login data for one database. The four-argument constructor leaves sDB null.
 */
class DBInfo {
  String sDBUrl;	//Url der Datenbank
  String sDBUser;	//User-Name zur Login
  String sDBPW;		//Passwort zur Login
  String sSprache;    //Sprache
  String sDB;		//Datenbankname
  
  public DBInfo() {
    sDBUrl = new String(); 
    sDBUser = new String();
    sDBPW  = new String();
    sSprache = new String();
    sDB = new String();
  }

  /**
   * A null argument throws NullPointerException from the String copy.
   */
  public DBInfo(String Url, String User, String PW, String Language) {
    sDBUrl = new String(Url); 
    sDBUser = new String(User);
    sDBPW  = new String(PW);
    sSprache = new String(Language);
  }
}
