package jp.co.fensarex.a.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a serializable object into bytes and back, for FileStore.
 */
public class ObjectSerializer {

	/**
	 * The object stream buffers what it writes. Closing it flushes that buffer into baos, so the
	 * array must be taken only after close.
	 */
	public static byte[] toBytes(final Object object) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		oos.close();
		return baos.toByteArray();
	}

	/**
	 * An unknown class is reported as an IOException.
	 */
	public static Object fromBytes(final byte[] bytes) throws IOException {
		// The constructor reads the stream header at once. An empty or non-serialized array
		// therefore fails here with an IOException, before the try.
		final ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return ois.readObject();
		} catch (final ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			ois.close();
		}
	}
}
