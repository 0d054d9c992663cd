package de.solderio.cc;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies an input stream into a file on its own thread until end of stream, then closes the file.
 */
class OutStreamRedirect extends Thread {
	BufferedInputStream buffIn;
	BufferedWriter buffOut;
	
	OutStreamRedirect(InputStream in, File out){
		try{
			buffIn=new BufferedInputStream(in);
			buffOut=new BufferedWriter(new FileWriter(out));
		}
		catch (IOException ioe){
			System.err.println("LoopCCNeu: Fehler bei der Ausgabeumleitung");
		}
	}

	public void run(){
		try{
			int read;
			// Each byte is written as one char, so FileWriter re-encodes bytes above 127 with the
			// platform charset.
			while((read=buffIn.read())>=0)
				buffOut.write(read);
			buffOut.close();
		}
		catch (IOException ioe){
			System.err.println("LoopCCNeu: Fehler bei der Ausgabeumleitung");
		}
	}
}
