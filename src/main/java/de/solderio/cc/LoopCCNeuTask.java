/*
 * Ant task that builds a word list by running three external programs in turn inside dataPath:
 * neu, a unique sort and ndwg. The constructor picks the operating system from os.name, and Ant
 * fills the paths, the language and the optional regular expression through the set methods.
 * execute builds the three argument arrays once and repeats the round until the file nw holds at
 * most one byte or 20 rounds have run. start launches each program and sends its output and error
 * output to files.
 */
package de.solderio.cc;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class LoopCCNeuTask extends Task {
    /**
     * OS_LINUX and OS_WINDOWS double as indices into OSTYPES, which execute uses for its log line.
     */
    public final int OS_LINUX = 0;

    public final int OS_WINDOWS = 1;

    public final String[] OSTYPES = {
            "Linux like Operating System",
            "Windows Operating System Family"
    };

    /**
     * Starts at -1; the constructor either replaces it with one of the two OS constants or throws,
     * so execute can index OSTYPES with it.
     */
    private int os = -1;

    String dataPath = null;

    String binaryPath = null;

    String language = "de";

    String validWordRegexp = null;

    /**
     * Determines the operating system; only Linux and Windows are supported.
     */
    public LoopCCNeuTask() {
        String dasOS = System.getProperty("os.name");

        // An empty os.name is rejected here; any other name is matched below by substring after
        // lowercasing, so a name such as "Linux" becomes OS_LINUX.
        if (dasOS != null && dasOS.length() == 0)
            throw new BuildException("[LoopCCNeuTask] unknown Operating system detected");

        if (dasOS.toLowerCase().indexOf("linux") != -1)
            os = OS_LINUX;
        else if (dasOS.toLowerCase().indexOf("windows") != -1)
            os = OS_WINDOWS;
        else
            throw new BuildException("[SetOS] operating system " + dasOS + " not supported");
    }

    /**
     * Does the work.
     *
     * @exception BuildException
     *                if something goes wrong with the build
     */
    public void execute() throws BuildException {
        log("[SetOS] Running on :" + OSTYPES[os], Project.MSG_VERBOSE);

        if (dataPath == null)
            throw new BuildException("[LoopCCNeuTask] dataPath is empty");

        long wlGroesse = 1;
        int counter = 0;

        try {
            /*
                SORT-Kommando
             */
            String[] sortBefehl = new String[8];
            // Sort arguments: -T puts temporary files in dataPath, -u drops duplicate lines, and
            // -o writes the merge of wl and nw into wl-tmp.
            sortBefehl[1] = "-T";
            sortBefehl[2] = dataPath;
            sortBefehl[3] = "-u";
            sortBefehl[4] = "-o";

            if (os == OS_LINUX) {
                sortBefehl[0] = binaryPath + File.separator + "gnusort";
                sortBefehl[5] = dataPath + "/wl-tmp";
                sortBefehl[6] = dataPath + "/wl";
                sortBefehl[7] = dataPath + "/nw";
            } else if (os == OS_WINDOWS) {
                sortBefehl[0] = binaryPath + File.separator +  "gsort";
                sortBefehl[5] = dataPath + "\\wl-tmp";
                sortBefehl[6] = dataPath + "\\wl";
                sortBefehl[7] = dataPath + "\\nw";
            } else
                throw new BuildException("[LoopCCNeuTask] unknown Operating system detected");


            /*
                NEU-Kommando
             */
            String[] neuBefehl;

            // neu receives four arguments, or five when a regular expression was accepted by
            // setValidWordRegexp, in which case it goes last.
            if (validWordRegexp != null) {
                neuBefehl = new String[5];
                neuBefehl[4] = validWordRegexp;
                System.out.println("[LoopCCNeu] using regexp " + validWordRegexp);
            } else {
                neuBefehl = new String[4];
            }

            neuBefehl[0] = binaryPath + File.separator + "neu";
            neuBefehl[1] = dataPath + File.separator + "text";
            neuBefehl[2] = dataPath;
            neuBefehl[3] = language;

            /*
                NDWG-Kommando
             */
            String[] ndwgBefehl = new String[2];
            ndwgBefehl[0] = binaryPath + File.separator + "ndwg";
            ndwgBefehl[1] = dataPath;

            // wiederholen, bis keine neuen Wörter mehr anfallen, höchstens 20 Durchläufe
            do {
                Process proc = start(neuBefehl, "neu");
                // waitFor blocks until neu has exited, so sort only starts after neu has finished.
                proc.waitFor();

                proc = start(sortBefehl, "sort");
                // wl is replaced only by a complete sort result
                if (proc.waitFor() != 0)
                    throw new BuildException("[LoopCCNeuTask] sort failed, " + dataPath + "/wl is kept");

                // wl is deleted first so that renameTo can move wl-tmp into its place, because
                // File.renameTo may fail when the target already exists.
                new File(dataPath + "/wl").delete();
                new File(dataPath + "/wl-tmp").renameTo(new File(dataPath + "/wl"));

                proc = start(ndwgBefehl, "ndwg");
                proc.waitFor();

                // The size of nw in bytes controls the loop: a file of 0 or 1 byte counts as no
                // new words and ends it.
                File neueWl = new File(dataPath + "/nw");
                wlGroesse = neueWl.length();

                counter++;

            } while ((wlGroesse > 1) && (counter < 20));

            System.err.println(); // Neue Zeile

        } catch (IOException e) {
            System.err.println("[LoopCCNeuTask] Could not execute loop. (" + e.getMessage() + ")");
            throw new BuildException(e.getMessage());
        } catch (InterruptedException e) {
            System.err.println("[LoopCCNeuTask] Could not end loop. (" + e.getMessage() + ")");
            throw new BuildException(e.getMessage());
        }



    }

    /**
     * Starts a step with no input; its output and error output go to <name>.out and <name>.err
     * in dataPath, so that a full pipe never blocks it.
     */
    private Process start(String[] befehl, String name) throws IOException {
        Process proc = Runtime.getRuntime().exec(befehl);
        // Closing the child's standard input gives it end of file at once, so a step that reads
        // its input does not wait forever.
        proc.getOutputStream().close();
        new OutStreamRedirect(proc.getInputStream(), new File(dataPath, name + ".out")).start();
        new OutStreamRedirect(proc.getErrorStream(), new File(dataPath, name + ".err")).start();
        return proc;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The value is printed even when it is rejected. It is kept only if it is non-empty and not
     * the literal text ${validWordRegexp}, which is what Ant passes on when that property is
     * undefined; otherwise the earlier value, null by default, stays.
     */
    public void setValidWordRegexp(String validWordRegexp) {
        System.err.println("[LoopCCNeu] got regexp " + validWordRegexp);
        if (validWordRegexp != null)
            if (validWordRegexp.length() > 0)
                if (!validWordRegexp.equals("${validWordRegexp}"))
                    this.validWordRegexp = validWordRegexp;
    }

    public void setBinaryPath(String binaryPath) {
        this.binaryPath = binaryPath;
    }
}
