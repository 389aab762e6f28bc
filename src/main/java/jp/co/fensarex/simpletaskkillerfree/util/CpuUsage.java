package jp.co.fensarex.simpletaskkillerfree.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuUsage {

	/**
	 * Return current CPU usage.
	 * 
	 * @return CPU usage as percentage.
	 */
	public static int getCpuUsage() {
		// Stays 0 if top cannot run or its output does not match, because every exception is
		// swallowed.
		int cpuUsage = 0;
		try {
			final String cmd[] = { "top", "-n", "1" };
			final String result = SystemInfo.runCommand(cmd);

			// The summary line of top is expected to look like:
			// User 42%, System 35%, IOW 0%, IRQ 0%
			final Pattern pattern = Pattern.compile("User\\s+([0-9]+)%,\\s+\\S+\\s+([0-9]+)%");
			final Matcher m = pattern.matcher(result);
			m.find();
			final int userPercent = Integer.parseInt(m.group(1));
			final int systemPercent = Integer.parseInt(m.group(2));
			// For the sample line, 42 + 35 gives 77.
			cpuUsage = userPercent + systemPercent;

		} catch (final Exception e) {
		}

		return cpuUsage;
	}
}
