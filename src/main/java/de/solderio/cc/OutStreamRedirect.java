package de.solderio.cc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies an input stream into a file on its own thread until end of stream, then closes the file.
 */
class OutStreamRedirect extends Thread {
	BufferedInputStream buffIn;
	BufferedOutputStream buffOut;
	
	OutStreamRedirect(InputStream in, File out){
		try{
			buffIn=new BufferedInputStream(in);
			buffOut=new BufferedOutputStream(new FileOutputStream(out));
		}
		catch (IOException ioe){
			System.err.println("LoopCCNeu: Fehler bei der Ausgabeumleitung");
		}
	}

	public void run(){
		try{
			int read;
			// The bytes are copied unchanged. Without an output file they are still read, so the
			// writing process never blocks on a full pipe.
			while((read=buffIn.read())>=0)
				if (buffOut!=null) buffOut.write(read);
			if (buffOut!=null) buffOut.close();
			buffIn.close();
		}
		catch (IOException ioe){
			System.err.println("LoopCCNeu: Fehler bei der Ausgabeumleitung");
		}
	}
}
