package de.solderio.cc.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Shows folders and RDF graph files in a file chooser. */
public class RDFFilter extends FileFilter {
  public boolean accept(File f) {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".rdf");
  }

  public String getDescription() {
    return "RDF-Graphen (*.rdf)";
  }
}
