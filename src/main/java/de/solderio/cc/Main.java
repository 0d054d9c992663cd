package de.solderio.cc;

import gnu.getopt.Getopt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

/**
	This class is a wrapper to the CC buildfile, forwarding the call 
	to the org.apache.tools.ant.Main class. Additionally it provides the following services: 
	<UL>
	<LI> Extracting the buildfile and default properties out of the jar in order to access them </LI>
	<LI> Translating the commandline options to parameters needed by the Ant main class</LI>
	</UL>
*/
public class Main {

	protected static String RESOURCE_PKG ="de.solderio.cc.resources";
	protected static String BUILDFILE_PATH=null;
	protected static String DEFAULTPROP_PATH=null;
	protected static String BUILDFILE_NAME = "build-cc_Version1.1.xml";
	protected static String DEFAULT_PROPERTIES_NAME = "default.options.properties";
	protected static String PROJECT_SUFFIX =".options.properties";

	URL buildFileLocation = null;
	URL defaultPropLocation = null;
	String buildFile = null;
	String defaultProperties = null;
	String projectName = null;
	String basedir = null;
	String propertyPath = new String();


	/**
		initialises the Buildfile-Launcher. All the paths to buildfiles and properties file are 
		checked for existence and validity. The user-project-property file is searched in current
		dir and subdir 'properties'.
		@param projectName Name of the project property file; the suffix ".options.properties"
			is appended if the name does not end with ".properties"
		@param basedir Absolute(!) Path to the CC-Installation
	*/
	public Main(String projectName,String basedir) throws Exception{
		this.basedir=basedir;
		
		// Resource paths are built here, not in the field initialisers, because main may change
		// RESOURCE_PKG through -r before constructing; "de.solderio.cc.resources" gives
		// "/de/solderio/cc/resources/buildfiles".
		BUILDFILE_PATH="/"+RESOURCE_PKG.replace('.','/')+"/buildfiles";
		System.err.println("BUILDFILE_PATH:" + BUILDFILE_PATH);
		System.err.println("BUILDFILE_NAME:" + BUILDFILE_NAME);
		DEFAULTPROP_PATH="/"+RESOURCE_PKG.replace('.','/')+"/defaults";
		// The leading "/" makes getResource look from the classpath root instead of relative to
		// this class's package.
		buildFileLocation = this.getClass().getResource(BUILDFILE_PATH+"/"+BUILDFILE_NAME);
		if (buildFileLocation==null)
		{
			System.err.println("FATAL: Cant locate buildfile: "+BUILDFILE_PATH+"/"+BUILDFILE_NAME);
			// Each early return leaves buildFile, defaultProperties and projectName at their
			// initial values; main then ends without a build.
			return;
		}
		defaultPropLocation = this.getClass().getResource(DEFAULTPROP_PATH+"/"+DEFAULT_PROPERTIES_NAME);
		if (defaultPropLocation==null)
		{
			System.err.println("FATAL: Cant locate default properties: "+DEFAULTPROP_PATH+"/"+DEFAULT_PROPERTIES_NAME);
			return;
		}
		Properties properties = new Properties();
		BufferedOutputStream out = null;

		// A bare name such as "demo" becomes "demo.options.properties"; a name already ending in
		// ".properties" is kept unchanged.
		if (!projectName.endsWith(".properties"))projectName += PROJECT_SUFFIX;
		// project property in current dir?
		File prjPFile =  new File (projectName);
		System.err.println("[info] Checking for the Project-Properties in current Dir ("+prjPFile+")");
		if (!prjPFile.exists()) 
		{
			// project property in subdir 'properties'?
			prjPFile =  new File ("properties"+File.separator+projectName);
			System.err.println("[info] Checking for the Project-Properties in subdir 'properties'  ("+prjPFile+")");
			if (!prjPFile.exists()) 
			{
				System.err.println("Can't find project properties");
				return;
			}
			else System.err.println("[Info] Using project properties in "+prjPFile);
		}
		else System.err.println("[Info] Using project properties in "+prjPFile);
		// propertyPath is the absolute directory holding the file that was found, either the
		// current dir or its 'properties' subdir.
		propertyPath=prjPFile.getAbsoluteFile().getParent();
		// The separator is looked up in the found path, but the name is cut from projectName; when
		// the file came from 'properties/', lastIndexOf gives -1 and the whole name is kept.
		int offset = prjPFile.toString().lastIndexOf(File.separator);
		if (offset==-1) offset= prjPFile.toString().lastIndexOf('/');
		if (offset==-1) this.projectName=projectName; 
		else this.projectName=projectName.substring(projectName.lastIndexOf(File.separator)+1,projectName.length());

		try {
			FileInputStream in = new FileInputStream(prjPFile);
			try { properties.load(in); } finally { in.close(); }

		} catch(IOException e) {
			System.err.println("Error while reading project properties ("+e.getMessage()+")");
			return;
		}
		// we need a workdir
		String wdir = null;
		// dataPath is mandatory, since extracted files are written into that directory.
		if ((wdir = properties.getProperty("dataPath"))==null)
		{
			System.err.println("Error: Can't obtain working directory in project properties");
			return;
		}

		File workdir = new File (wdir);
		if (!workdir.exists())
		{
			// mkdirs also creates missing parent directories.
			workdir.mkdirs();
			System.err.println("[Info] Creating working dir:"+workdir);
		}
		else if (workdir.isFile())
		{
			System.err.println("[Error] "+workdir+" is a file!");
			return;
		}
		// extract buildfile if necessary (jar) or give the path to the build launcher
		if (buildFileLocation.toString().startsWith("jar:"))
		{
			// A resource inside a jar has no file path that Ant can open, so it is copied byte by
			// byte into the working dir.
			System.err.println("[Info] Extracting buildfile to "+workdir);
			buildFile = workdir+File.separator+BUILDFILE_NAME;
			// reading buildfile out of jar
			try
			{
				out = new BufferedOutputStream(new FileOutputStream(buildFile));
				BufferedInputStream in = new BufferedInputStream(buildFileLocation.openStream());
				int value;
				while( (value=in.read())!=-1) out.write(value);
				in.close();
				out.close();
			}
			catch (IOException e) 
			{
				System.err.println("[Error] while extractring buildfile ("+e.getMessage()+")");
				return;
			}
			System.err.println("[Info] Using "+buildFile+" for build");
		}
		else // not jar, just set the path to buildfile
		{
			// "file:/home/my%20cc/x.xml" becomes "/home/my cc/x.xml"; "file:/C:/cc/x.xml" contains a
			// drive colon, so the leading slash is also dropped, giving "C:/cc/x.xml".
			buildFile=buildFileLocation.toURI().getPath();
			buildFile=buildFile.substring(buildFile.indexOf('/'),buildFile.length());
			if (buildFile.indexOf(':')!=-1)
				buildFile=buildFile.substring(1,buildFile.length());
		}
		// extract default properties if necessary (jar) or give the path to the build launcher
		if (defaultPropLocation.toString().startsWith("jar:"))
		{
			System.err.println("[Info] Extracting default properties to "+workdir);
			defaultProperties = workdir+File.separator+DEFAULT_PROPERTIES_NAME;
			// reading default properties out of jar
			try
			{
				out = new BufferedOutputStream(new FileOutputStream(defaultProperties));
				BufferedInputStream in = new BufferedInputStream(defaultPropLocation.openStream());
				int value;
				while( (value=in.read())!=-1) out.write(value);
				in.close();
				out.close();
			}
			catch (IOException e) 
			{
				System.err.println("[Error] while extractring buildfile ("+e.getMessage()+")");
				defaultProperties=null;
			}
			System.err.println("[Info] Using "+buildFile+" for build");
		}
		else // not jar, just set the path to defaultProperties
		{
			// Only the first '/' is used as the cut point here, with no drive-letter handling.
			defaultProperties=defaultPropLocation.toURI().getPath();
			defaultProperties=defaultProperties.substring(defaultProperties.indexOf('/'),defaultProperties.length());
		}

	}


/** Detect Architecture of the local system
	@return null if no architecture was detected, architecture if found */
	public static String detectArchitecture ()
	{
		// Matching is by substring, so any "Windows ..." name gives "windows"; other systems give
		// null and no architecture property.
		String osName = System.getProperty("os.name");
		if (osName==null) 
		{
			System.err.println("[Warning] Can't obtain name of operating system ");
			return null;
		}
		if (osName.indexOf("Windows")!=-1) return new String ("windows");
		if (osName.indexOf("Linux")!=-1) return new String ("linux");
		System.err.println("[Warning] Unknown operating system detected ("+osName+")");
		return null;
	}

	/**
	 * Ant arguments in order: buildfile, then the -D properties, then every argument that does not
	 * start with "-", which Ant takes as targets.
	 */
	public void runBuild (String args[])
	{
		// build up the ANT parameters
		ArrayList params = new ArrayList(args.length+2);
		// buildfile to use
		params.add("-buildfile");params.add(buildFile);
		// get the arguments from the commandline into the antcall
		params.add("-Dcc_home="+basedir);
		params.add("-Dproject="+projectName);
		params.add("-DpropertyPath="+propertyPath);
		params.add("-DdefaultProperties="+defaultProperties);
		// adding architecture as an additional feature
		String arch=detectArchitecture();
		if (arch!=null) params.add("-Darchitecture="+arch);
		// add the standard properties given from the Java-Application arguments
		for (int j=0; j<args.length; j++)
		{	
			// The raw args are scanned again, independently of Getopt: -h, -p, -r and -b skip one
			// following word as their argument, so they must be given as separate words.
			if (args[j].startsWith("-")) 
			{
				if (args[j].equals("-v")) params.add("-verbose");
				else if (args[j].equals("-h") || args[j].equals("-p") 
					|| args[j].equals("-r") || args[j].equals("-b")) j++; // skip the launcher's own options and their arguments
				else  System.err.println("[Warning] Ignoring option "+args[j]); // unknown options
			}
			else params.add(args[j]);
		}
		String[] params_ar = new String[params.size()];
		for (int j=0; j<params_ar.length; j++) 
			params_ar[j]=(String)params.get(j);
		org.apache.tools.ant.Main.main(params_ar);
	}

	public static void usage ()
	{
		System.out.println(
		"Usage:  \n java de.solderio.cc.Main [-v] -h <CC-home> -p <propertyFile> <target-1> [... <target-n>]\n\n"
		+ " v : turns on verbosity mode (default: OFF, optional)\n"
		+ " p : location of the project property file (mandatory) \n"
		+ " h : location of the CC-Installation (mandatory)\n"
		+ " r : name of the resource package (default: "+RESOURCE_PKG+")\n"
		+" b : name of the build file (default: "+BUILDFILE_NAME+")\n"
		+" ? : print this usage message\n");
		// usage never returns: it always exits with status -1.
		System.exit(-1);
	}

	public static void main (String args[]) throws Exception
	{
		// A colon after a letter means that option takes an argument; Getopt also returns '?' for
		// unknown options or missing arguments, so these reach the break below without printing
		// usage.
		Getopt options = new Getopt("de.solderio.cc.Main", args, "?vp:h:r:b:");
		String projectName=null;
		String basedir=null;
		int c;
		while ((c= options.getopt())!=-1)
		{
			switch (c)
			{
				// fall through the case: verbosity is handled afterwards
				case 'v':
				case '?': break;
				case 'h': basedir = options.getOptarg(); break;
				// -r and -b overwrite the statics and must be parsed before the constructor, which
				// reads them.
				case 'r': RESOURCE_PKG = options.getOptarg();break;
				case 'b': BUILDFILE_NAME = options.getOptarg();break;
				case 'p': projectName = options.getOptarg();break;
				default: usage();System.exit(-1);

			}
		}
		// Without -p or -h, usage ends the JVM, so the constructor always receives both.
		if (projectName==null)
		{
			System.err.println("ERROR: No project property file given\n");
			usage();
		}
		if (basedir==null)
		{
			System.err.println("ERROR: No CC-home given\n");
			usage();
		}
		Main instance = new Main(projectName,basedir);
		// the constructor has reported what is missing
		if (instance.defaultProperties==null) System.exit(-1);
		instance.runBuild(args);
	}

}
