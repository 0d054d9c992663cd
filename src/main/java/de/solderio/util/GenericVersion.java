package de.solderio.util;

/**
 * Version information of a program, built from the CVS keywords of its version class.
 */
public class GenericVersion {
	private String revision;
	private String date;
	private String name;
	private String shortName;
	private String version;

	public GenericVersion(String _revision, String _date, String _name,
			String _shortName, String _version) {
		revision = stripKeyword(_revision);
		date = stripKeyword(_date);
		name = _name;
		shortName = _shortName;
		version = _version;
	}

	/**
	 * "$Revision: 1.89 $" gives "1.89"; a string without keyword markers stays as it is.
	 */
	private static String stripKeyword(String _keyword) {
		String s = _keyword.trim();
		if (s.startsWith("$") && s.endsWith("$") && s.indexOf(':') != -1)
			s = s.substring(s.indexOf(':') + 1, s.length() - 1).trim();
		return s;
	}

	public String getVersion() {
		return name + " (" + shortName + ") Version " + version
			+ ", Revision " + revision + ", " + date;
	}

	public void commandLine(String[] args) {
		System.out.println(getVersion());
	}
}
