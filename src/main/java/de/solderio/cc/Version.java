/*
 * Hands fixed version strings to GenericVersion; main passes the command-line arguments to its
 * commandLine.
 */
package de.solderio.cc;

import de.solderio.util.GenericVersion;

public class Version extends GenericVersion {
  public Version() {
    super("$Revision: 1.89 $","$Date: 2005/06/15 15:28:01 $","ConceptComposer", "cc", "6.3.0");
  }

  public static void main(String[] args) {
    new Version().commandLine(args);
  }
}
