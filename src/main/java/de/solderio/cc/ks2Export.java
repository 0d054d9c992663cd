/*
 * Prints, for each distinct word number in the kollok_sig table, its up to 12 partners ranked by
 * signifikanz, written as space-separated wort_bin values from wortliste with one line per word. A
 * connection opened by the constructor sits in a static field shared by all methods. loadLeft and
 * loadRight fill the shared words list from one column and printLeft and printRight read partners
 * from the other, so every print must follow its load. main does the left pair, then the right
 * pair, then closes the connection.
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

public class ks2Export {

	private static Connection con;
	private ArrayList words;
	
	public ks2Export() {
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
	 * Each load discards the earlier list; 180000 is only the starting capacity, not a limit.
	 */
	public void loadLeft() {
		words = new ArrayList(180000);
		ResultSet rs 		= null;
		Statement stmt 		= null;
		
		try
		{
			String SQLStmt   = "SELECT DISTINCT wort_nr1 FROM kollok_sig;";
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
			// The statement is prepared once and rebound per word; words without partners produce
			// an empty line.
			ps = con.prepareStatement(
						"SELECT w2.wort_bin " +
						"FROM kollok_sig k,wortliste w2 " +
						"WHERE k.wort_nr1=? AND " +
							  "k.wort_nr2=w2.wort_nr " +
						"ORDER BY signifikanz DESC LIMIT 12"
			);
			int i,end = words.size();
			// Any SQLException stops the whole pass and is passed to DBTools.SQLDebug, keeping the
			// lines printed so far.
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
			String SQLStmt   = "SELECT DISTINCT wort_nr2 FROM kollok_sig;";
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
			// Reverse direction of printLeft: wort_nr2 is matched and wort_nr1 supplies the
			// partners.
			ps = con.prepareStatement(
						"SELECT w1.wort_bin " +
						"FROM kollok_sig k,wortliste w1 " +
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
		ks2Export ex = new ks2Export();
		ex.loadLeft();
		ex.printLeft();
		ex.loadRight();
		ex.printRight();
		ex.finalize();
	}
}
