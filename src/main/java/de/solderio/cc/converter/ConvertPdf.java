package de.solderio.cc.converter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Offers method to convert PDF-files into text.
 */
public class ConvertPdf {

  /** Name of temporary files */
  public static final String TMP_TEXTFILE = "pdf-conv.txt";
  /**
   * Fixed names: two conversions into the same directory at the same time would overwrite each
   * other's temporary files.
   */
  public static final String TMP_PDFFILE = "pdf-conv.pdf";

  /**
   * Print usage information.
   */
  public static void usage() {
    System.out.println("ConvertPdf [filename]:");
    System.out.println("Reads a list of files from file <filename> or stdin and");
    System.out.println("tries to convert them by calling pdftotext.");
  }


  /**
   * Copy a file. If target file exists it will be truncated.
   * @param _source File to be copied.
   * @param _dest Copy of <code>_source</code>.
   * @throws IOException
   */
  public static void copyFile(File _source, File _dest)
    throws IOException {
    FileInputStream source = null;
    FileOutputStream dest = null;
    // Copies in 4096-byte chunks. read returns -1 only at end of file, and a partial read writes
    // just bytesRead bytes.
    byte[] buffer = new byte[4096];
    int bytesRead = -1;

    try {
      source = new FileInputStream(_source);
      dest = new FileOutputStream(_dest);
      while ((bytesRead = source.read(buffer)) != -1) {
        dest.write(buffer, 0, bytesRead);
      }
    } finally {
      // Each stream is closed in its own try, so a failing close of the source still lets the
      // destination be closed. Close errors are dropped.
      if (source != null) {
        try {
          source.close();
        } catch (IOException e) {
          ;
        }
      }
      if (dest != null) {
        try {
          dest.close();
        } catch (IOException e) {
          ;
        }
      }
    }
  }

  /**
   * Try to convert a file.
   *
   * @param  _inputFileName File to be convertet.
   * @param  _outputFileName Place where to put the output.
   * @return <code>true</code> if successfull <code>false</code> otherwise.
   */
  public static boolean convertFile(String _inputFileName, String _outputFileName) {
    File inputFile = new File(_inputFileName);
    File outputFile = new File(_outputFileName);

    // ============== Test input file
    if (!inputFile.exists()) {
      System.out.println("File " + _inputFileName + " not found.");
      return false;
    }

    try {
      // Determine working directory.
      File outputDir = outputFile.getParentFile();
      File tmpPDFFile = new File(outputDir, TMP_PDFFILE);
      File tmpTextFile = new File(outputDir, TMP_TEXTFILE);
      // Copy pdf-file into directory
      copyFile(inputFile, tmpPDFFile);
      // Try converting
      String[] cmdArray = {
                            "pdftotext",
                            "-raw",
                            "-q",
                            tmpPDFFile.getAbsolutePath(),
                            tmpTextFile.getAbsolutePath()
                          };
      Process conversion = Runtime.getRuntime().exec(cmdArray);
      // Wait for pdftotext to finish before looking for its output. The exit code is not read;
      // success is judged only by whether the text file exists.
      conversion.waitFor();
      // Check if pdftotext has converted and rename
      if (!tmpTextFile.exists()) {
        // The text file sits in the output directory, so the rename below stays within one
        // directory.
        throw new Exception("pdftotext did not write to file '" + tmpTextFile + "'");
      } else if (!tmpTextFile.renameTo(outputFile)) {
        throw new Exception("cannot move '" + tmpTextFile + "' to '" + outputFile + "'");
      }
      tmpPDFFile.delete();
      System.out.println("File '" + inputFile + "' converted to '" + outputFile + "'");
      return true;
    } catch (Exception e) {
      System.err.println("Could not convert file '" + inputFile+ "': "
                                + e.getMessage() );
      // the PDF copy doesn't stay behind after a failure either
      new File(outputFile.getParentFile(), TMP_PDFFILE).delete();
    }

    return false;
  }

  public static void main(String[] args) {
    String inFile = null;
    int success = 0;
    if (args.length > 0) {
      inFile = args[0];
      if (inFile.equals("-h") || inFile.equals("/h")
        || inFile.equals("-?") || inFile.equals("/?")) {
        usage();
        return;
      }
      if (inFile.equals("-v")) {
        System.out.println("Don't support version information.");
        return;
      }
    }

    // Preparing TMP-Files
    (new File(TMP_PDFFILE)).deleteOnExit();
    (new File(TMP_TEXTFILE)).deleteOnExit();

    // Declare variables needed to open input file
    String filename = null;
    BufferedReader inRead = null;
    // Open file
    if (inFile == null) {
      System.out.println("Reading file list from stdin ...");
      inRead = new BufferedReader(new InputStreamReader(System.in));
    } else {
      try {
        inRead = new BufferedReader(
                   new InputStreamReader(
                     new FileInputStream(inFile) ) );
      } catch (FileNotFoundException e) {
        System.out.println("Could not read filenames from file " + inFile);
        System.out.println(e.getMessage());
        return;
      }
    }
    // Convert files
    try {
      while ((filename = inRead.readLine()) != null) {
        System.out.println("Converting file: " + filename);
        // The output goes next to the input, e.g. 'a.pdf' becomes 'a.pdf-conv.txt'.
        if (convertFile(filename, filename + "-conv.txt") ) {
          success++;
        }
      }
      inRead.close();
    } catch (Exception e) {
      System.err.println("Could not read filenames (" + e.getMessage() + ")");
    }

    // Some final result
    if (success == 0) {
      // This is also shown when every listed file failed, not only when the list was empty.
      usage();
    } else {
      System.out.println(success + " files converted.");
    }
  }
}
