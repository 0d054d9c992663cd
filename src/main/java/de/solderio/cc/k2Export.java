/*
 * Prints, for each distinct word number in the kollok_nb table, the up to 12 partners with the
 * highest signifikanz as space-separated wort_bin values from wortliste, one line per word. The
 * constructor opens a connection kept in a static field that all methods use. loadLeft and
 * loadRight refill the shared words list from one column, and printLeft and printRight query
 * partners from the other column, so each print needs its load first. main runs the left pair,
 * then the right pair, then closes the connection.
 */
package de.solderio.cc;

import de.solderio.util.DBTools;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class k2Export {

	private static Connection con;
	private ArrayList words;
	
	public k2Export() {
		con = DBTools.execConnect("tech","3306","root","PASSWORD","en");
	}
	
	protected void finalize() {
		System.out.println("#### finalize called in thread mode");
		try {
			con.close();
		} catch (SQLException sqle) {
			System.err.println(sqle.getMessage());
		}
	}
	
	/**
	 * Replaces the previous list; the capacity only presizes it, so more rows still fit.
	 */
	public void loadLeft() {
		words = new ArrayList(180000);
		ResultSet rs 		= null;
		Statement stmt 		= null;
		
		try
		{
			String SQLStmt   = "SELECT DISTINCT wort_nr1 FROM kollok_nb;";
			stmt = con.createStatement();
			rs = stmt.executeQuery(SQLStmt);
			while (rs.next())
				words.add(rs.getString(1));
			
		}
		catch (SQLException e) {DBTools.SQLDebug(e);}
		finally
		{
			try{rs.close();}catch(Exception e1){}
			try{stmt.close();}catch(Exception e1){}
		}
	}
	
	public void printLeft() {
		PreparedStatement ps   = null;
		ResultSet rs 		= null;
		
		try
		{
			// One prepared statement serves every word, so the query is compiled once; a word
			// without partners still gets an empty line.
			ps = con.prepareStatement(
						"SELECT w2.wort_bin " +
						"FROM kollok_nb k,wortliste w2 " +
						"WHERE k.wort_nr1=? AND " +
							  "k.wort_nr2=w2.wort_nr " +
						"ORDER BY signifikanz DESC LIMIT 12"
			);
			int i,end = words.size();
			// An SQLException ends the loop and goes to DBTools.SQLDebug; lines already printed
			// remain.
			for (i=0;i<end;i++) {
				ps.setString(1,(String)words.get(i));
				
				rs = ps.executeQuery();
				while (rs.next())
					System.out.print(rs.getString(1)+" ");
				System.out.println();
				rs.close();
			}
		}
		catch (SQLException e) {DBTools.SQLDebug(e);}
		finally
		{
			try{rs.close();}catch(Exception e1){}
			try{ps.close();}catch(Exception e1){}
		}
		
	}
	
	public void loadRight() {
		words = new ArrayList(180000);
		ResultSet rs 		= null;
		Statement stmt 		= null;
		
		try
		{
			String SQLStmt   = "SELECT DISTINCT wort_nr2 FROM kollok_nb;";
			stmt = con.createStatement();
			rs = stmt.executeQuery(SQLStmt);
			while (rs.next())
				words.add(rs.getString(1));
			
		}
		catch (SQLException e) {DBTools.SQLDebug(e);}
		finally
		{
			try{rs.close();}catch(Exception e1){}
			try{stmt.close();}catch(Exception e1){}
		}
	}
	
	public void printRight() {
		PreparedStatement ps   = null;
		ResultSet rs 		= null;
		
		try
		{
			// Mirror of printLeft: the word is matched in wort_nr2 and partners come from
			// wort_nr1.
			ps = con.prepareStatement(
						"SELECT w1.wort_bin " +
						"FROM kollok_nb k,wortliste w1 " +
						"WHERE k.wort_nr2=? AND " +
							  "k.wort_nr1=w1.wort_nr " +
						"ORDER BY signifikanz DESC LIMIT 12"
			);
			int i,end = words.size();
			for (i=0;i<end;i++) {
				ps.setString(1,(String)words.get(i));
				
				rs = ps.executeQuery();
				while (rs.next())
					System.out.print(rs.getString(1)+" ");
				System.out.println();
				rs.close();
			}
		}
		catch (SQLException e) {DBTools.SQLDebug(e);}
		finally
		{
			try{rs.close();}catch(Exception e1){}
			try{ps.close();}catch(Exception e1){}
		}
		
	}
	
	public static void main (String args[]) throws IOException, IllegalArgumentException{
		k2Export ex = new k2Export();
		ex.loadLeft();
		ex.printLeft();
		ex.loadRight();
		ex.printRight();
		ex.finalize();
	}
}
