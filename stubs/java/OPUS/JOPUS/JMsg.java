/*
 * Stand-in for the OPUS host's message logger (OPUS.JOPUS.JMsg), which no registry serves.
 * It prints each message as one line on standard output.
 */
package OPUS.JOPUS;

public class JMsg {

	public enum ReportLevel { NONE, DIAG, INFO, WARN, ERROR, FATAL, ALL }

	public enum Severity {
		I(ReportLevel.INFO), E(ReportLevel.ERROR), F(ReportLevel.FATAL);

		final ReportLevel level;

		Severity(ReportLevel level) {
			this.level = level;
		}
	}

	public enum Type { INFO, SEVERE, MISSING, FIO, MISUSE, EXEC }

	private static JMsg instance = null;
	private ReportLevel reportLevel = ReportLevel.ALL;

	public static synchronized JMsg getInstance() {
		if (instance == null)
			instance = new JMsg();
		return instance;
	}

	/** Messages whose severity ranks below the level are hidden; NONE hides all, ALL shows all. */
	public void setReportLevel(ReportLevel level) {
		reportLevel = level;
	}

	public void printMessage(Severity severity, Type type, String text) {
		if (reportLevel == ReportLevel.NONE || (reportLevel != ReportLevel.ALL && severity.level.compareTo(reportLevel) < 0))
			return;
		System.out.println(severity + " " + type + ": " + text);
	}
}
