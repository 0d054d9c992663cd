package de.solderio.cc.converter;

/**
 * <P>Signals that the given text (message) has to be processed again.</P>
 */
public class ReReadException extends Exception {

  /**
   * The message is the text to process again, possibly empty. It is not an error description.
   */
  public ReReadException(String _message){
    super(_message);
  }
}
