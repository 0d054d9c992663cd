package de.solderio.cc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.CharacterIterator;

/**
 * Reads a file byte by byte as a CharacterIterator. Each byte becomes one char, so only
 * single-byte text maps one to one. Text indices equal file offsets, with begin 0 and end equal to
 * the file length.
 */
public class CharacterIteratorStream implements CharacterIterator {

       private RandomAccessFile stream = null;
       private long length = 0;
       private long start = 0;
       private long end = 0;
       /**
        * Holds the index plus one, so getIndex() returns current-1 and a new iterator reports
        * index 0.
        */
       private long current = 1;

	public CharacterIteratorStream(String filepath) {
	   // With a null path, or an open that fails, the stream stays null and end stays 0.
	   if (filepath==null) return;
           try {
             stream = new RandomAccessFile(filepath,"r");
             length = stream.length();
           }
           catch (Exception e) {
             System.err.println("Problems while opening the file:" + e.getMessage());
           }
	   end = length;
	   
	}

	public CharacterIteratorStream(File file) {
	   if (file==null) return;
	   try {
             stream = new RandomAccessFile(file,"r");
	     length = stream.length();
           }
           catch (Exception e) {
             System.err.println("Problems while determining length of file: " + e.getMessage());
           }
	   end = length;
	}

	
	public void close() throws IOException {
	  stream.close();
	}

	/**
         * Sets the position to getBeginIndex() and returns the character at that
         * position.
         *
         * @return  the first character in the text, or DONE if the text is empty
         * @see     #getBeginIndex
         */
        public char first() {
	  return setIndex((int) start);
	}

        /**
         * Sets the position to getEndIndex()-1 (getEndIndex() if the text is empty)
         * and returns the character at that position.
         *
         * @return  the last character in the text, or DONE if the text is empty
         * @see     #getEndIndex
         */
        public char last() {
	  // For an empty file this is setIndex(0), which equals end and so returns DONE.
	  return end > 0 ? setIndex((int) end - 1) : setIndex(0);
	}

        /**
         * Gets the character at the current position (as returned by getIndex()).
         *
         * @return  the character at the current position or DONE if the current
         * position is off the end of the text.
         * @see     #getIndex
         */
        public char current() {
	  try {
	    // Index end and beyond give DONE. read() returns -1 at end of file, and its cast to char
	    // also equals DONE.
	    if (current > end) return DONE;
	    stream.seek(current-1);
	    return (char) stream.read();
          }
	  catch(IOException e) {
          System.err.println("I/O-Exception ("+e.getMessage()+")");
	  return DONE;
        }
	}

        /**
         * Increments the iterator's index by one and returns the character
         * at the new index.  If the resulting index is greater or equal
         * to getEndIndex(), the current index is reset to getEndIndex() and
         * a value of DONE is returned.
         *
         * @return  the character at the new position or DONE if the new
         * position is off the end of the text range.
         */
        public final char next() {
	  try {
	    // Seeks to the new index, so it also holds on a new iterator, whose file pointer is still 0.
	    current++;
    	    if (current > end) {
	      // Clamps so that getIndex() equals getEndIndex() after running off the end.
	      current = end +1;
	      return DONE;
            }	    
	    stream.seek(current-1);
	    return (char) stream.read();
          }
	  catch(IOException e) {
          System.err.println("I/O-Exception ("+e.getMessage()+")");
	  return DONE;
	}
	}

        /**
         * Decrements the iterator's index by one and returns the character
         * at the new index. If the current index is getBeginIndex(), the index
         * remains at getBeginIndex() and a value of DONE is returned.
         *
         * @return the character at the new position or DONE if the current
         * position is equal to getBeginIndex().
         */
        public final char previous() {
	  try {
	    // Same as index <= begin. The index stays unchanged and DONE is returned.
	    if (current-1 <= start) return DONE;
	    current--;
	    stream.seek(current-1);
	    return (char) stream.read();
	  }
	  catch(IOException e) {
          System.err.println("I/O-Exception ("+e.getMessage()+")");
	  return DONE;
        }
	}

        /**
         * Sets the position to the specified position in the text and
         * returns that character.
         *
         * @param position the position within the text.  Valid values range from
         * getBeginIndex() to getEndIndex().  An IllegalArgumentException is thrown
         * if an invalid value is supplied.
         * @return the character at the specified position or DONE if the specified
         * position is equal to getEndIndex()
         */
        public final char setIndex(int position) {
	   try {
	     if (position < start || position > end) throw new 
	     IllegalArgumentException ("Position parameter out of range");
	     // The bounds check is inclusive of end. Position end is a valid place to stand, but holds
	     // no character.
	     current=position+1;
	     stream.seek(position);
	     if  (position == end) return DONE;
	     return (char) stream.read();
           }
	   catch(IOException e) {
           System.err.println("I/O-Exception ("+e.getMessage()+")");
	   return DONE;
        }
	}

        /**
         * Returns the start index of the text.
         *
         * @return the index at which the text begins.
         */
        public final int getBeginIndex() {
	  // Indices go through int, so they are meaningful only for files shorter than 2^31 bytes.
	  return (int) start;
	}

        /**
         * Returns the end index of the text.  This index is the index of the first
         * character following the end of the text.
         *
         * @return the index after the last character in the text
         */
        public int getEndIndex() {
	  return (int) end;
	}

        /**
         * Returns the current index.
         *
         * @return the current index.
         */
        public int getIndex() {
	  return (int) current -1;
	}

        /**
         * Create a copy of this iterator
         *
         * @return A copy of this
         */
        public Object clone() {
	  throw new RuntimeException ("Cloning not yet supported!");
	}


}
