/*
 * Compares SystemInfo.readMemInfo with the host's own /proc/meminfo: total must equal the number
 * on its first line, and free must lie strictly between zero and total.
 */
package jp.co.fensarex.simpletaskkillerfree.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class SystemInfoTest {

	@Test
	public void memInfoTakesTotalAndFreeFromTheFirstTwoLinesOfProcMeminfo() throws IOException {
		// Removing every non-digit leaves the first line's kB figure.
		String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("[^0-9]", "");
		MemInfo memInfo = SystemInfo.readMemInfo();
		assertEquals(Long.parseLong(total), memInfo.total);
		assertTrue(memInfo.free > 0 && memInfo.free < memInfo.total);
	}
}
