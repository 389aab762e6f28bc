/*
 * Checks that FileStore gives back a written list unchanged under its name, and returns null for a
 * name that was never written.
 */
package jp.co.fensarex.a.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

	@Test
	public void anObjectComesBackAsWrittenAndAMissingFileAsNull() {
		Context context = RuntimeEnvironment.getApplication();
		// The Japanese element checks that non-ASCII text survives the round trip through the
		// file.
		List<String> list = new ArrayList<>(List.of("a", "日本"));
		FileStore.writeObject(context, "list", list);
		assertEquals(list, FileStore.readObject(context, "list"));
		assertNull(FileStore.readObject(context, "missing"));
	}
}
