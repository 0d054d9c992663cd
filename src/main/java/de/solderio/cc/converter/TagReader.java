package de.solderio.cc.converter;

/**
 * <P>Interface of a Class handling with extracted Tagcontent of the
 *    conversion filter engine (compare. {@link de.solderio.cc.converter.Html2Text})</P>.
 * In this context Tags does express the content of HTML-tags, which is
 *   filtered by rules of type HIGHLIGHT.
 */
public interface TagReader {

  /**
   * The tag content recognised by a HIGHLIGHT rule of the referred Html2Text
   * object is transferred by this function.
   *
   * @param _content     clean (Filtered) Content of the recognised Tag.
    */
  public void setTagContent(String _content);
};
