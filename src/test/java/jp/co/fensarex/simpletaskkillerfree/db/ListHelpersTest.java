/*
 * Checks that UnkillListHelper and NoCheckListHelper each keep a package name at most once.
 * addPackage returns true when it stores a new name and false for one already there,
 * getPackageNames returns what is stored and removePackage takes a name off.
 */
package jp.co.fensarex.simpletaskkillerfree.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListHelpersTest {

	@Test
	public void aPackageIsOnEachListOnceAndCanBeTakenOff() {
		UnkillListHelper unkill = new UnkillListHelper(RuntimeEnvironment.getApplication());
		assertTrue(unkill.addPackage("com.example.mail"));
		// A second add of the same name is refused and leaves a single entry.
		assertFalse(unkill.addPackage("com.example.mail"));
		assertEquals(List.of("com.example.mail"), unkill.getPackageNames());
		unkill.removePackage("com.example.mail");
		assertEquals(List.of(), unkill.getPackageNames());

		NoCheckListHelper noCheck = new NoCheckListHelper(RuntimeEnvironment.getApplication());
		assertTrue(noCheck.addPackage("com.example.mail"));
		assertFalse(noCheck.addPackage("com.example.mail"));
		assertEquals(List.of("com.example.mail"), noCheck.getPackageNames());
		noCheck.removePackage("com.example.mail");
		assertEquals(List.of(), noCheck.getPackageNames());
	}
}
