/*
 * Reads system figures without Android APIs. runCommand runs a program and returns its standard
 * output, and readMemInfo parses the first two lines of /proc/meminfo into a MemInfo.
 */
package jp.co.fensarex.simpletaskkillerfree.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemInfo {


	public static String runCommand(final String[] command) {

		final StringBuffer sb = new StringBuffer();

		final ProcessBuilder pb = new ProcessBuilder(command);
		InputStream in;
		Process process = null;
		try {
			process = pb.start();

			in = process.getInputStream();
			final byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Each chunk is decoded separately with the default charset; on IOException the
				// output gathered so far is returned, which may be empty.
				sb.append(new String(buffer, 0, len));
			}
			in.close();

		} catch (final IOException ex) {
		} finally {
			// closes its streams too
			if (process != null) {
				process.destroy();
			}
		}
		return sb.toString();
	}


	// runCommand above is used for the cpu usage check, below is to get mem usage.
	public static MemInfo readMemInfo() {
		final MemInfo memInfo = new MemInfo();
		FileInputStream is = null;
		BufferedReader br = null;
		String meminfoStr = "";

		try {
			is = new FileInputStream("/proc/meminfo");
			br = new BufferedReader(new InputStreamReader(is));

			// Only the first two lines are read; a missing line appends the text "null", which
			// contains no digits.
			for (int i = 0; i < 2; i++) {
				meminfoStr += br.readLine();

			}

		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (br != null) {
					br.close();

				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		final Pattern p = Pattern.compile("[0-9]+");
		final Matcher m = p.matcher(meminfoStr);
		int j = 0;
		// The first digit run becomes total and each later one overwrites free. For example,
		// "MemTotal: 2048 kB" then "MemFree: 512 kB" gives total 2048 and free 512, in the file's
		// unit. Both stay 0 if nothing was read.
		while (m.find()) {
			if (j == 0) {
				memInfo.total = Long.valueOf(m.group(0));
			} else {
				memInfo.free = Long.valueOf(m.group(0));
			}
			j++;
		}

		return memInfo;
	}

}
