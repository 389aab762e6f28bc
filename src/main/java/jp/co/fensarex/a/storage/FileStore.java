/*
 * Stores objects as bytes in the app's private files and reads them back, with ObjectSerializer
 * doing the conversion, and also reads raw resources as text. A file is read back only as what
 * writeObject put there. Errors are printed and swallowed, so callers get null or nothing rather
 * than an exception.
 */
package jp.co.fensarex.a.storage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileStore {

	public static Object readObject(final Context context, final String fileName) {

		Object object = null;
		// A one-byte buffer: the loop below copies the file a byte at a time until read returns -1
		// at end of file.
		final byte[] tmpBa = new byte[1];

		try {
			final FileInputStream fis = context.openFileInput(fileName);
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();

			while ((fis.read(tmpBa)) > 0) {
				baos.write(tmpBa);
			}

			baos.close();
			fis.close();

			object = ObjectSerializer.fromBytes(baos.toByteArray());

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e1) {
			e1.printStackTrace();
		}

		// Null when the file does not exist or reading fails.
		return object;
	}

	/**
	 * Every line, including the last, gets a line separator appended.
	 */
	public static String readRawText(final Context context, final int resId) {
		final InputStream inputStream = context.getResources().openRawResource(resId);

		String text = null;
		final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

		final StringBuilder builder = new StringBuilder();

		final String nl = System.getProperty("line.separator");

		try {
			while ((text = in.readLine()) != null) {
				builder.append(text + nl);
			}
			text = builder.toString();

		} catch (final IOException e) {
			e.printStackTrace();
			// A read failure returns null, not the partial text.
			text = null;
		} finally {
			try {
				in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	public static void writeObject(final Context context, final String fileName, final Object fileContents) {
		try {
			final byte[] objectToBytes = ObjectSerializer.toBytes(fileContents);
			// MODE_PRIVATE replaces any existing file of that name rather than appending to it.
			final FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(objectToBytes);
			fos.close();

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e1) {
			e1.printStackTrace();
		}
	}
}
