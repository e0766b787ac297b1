/*
 * Saves and loads single Java-serialized objects in files under <external storage>/<package
 * name>/. The activated song ids live here; MusicControlService reads them before playing and
 * ItemDetailInfoDialog extends them.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.a;

import android.framework.util.Mylog;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept in files under a package's folder on external storage.
 */
public class OfferAppConfig {

	// 已经激活的声音ID列表
	public static final String ALREADY_LISTEN_SONGS_FILE_NAME = "already_listen_songs";

	private static File getFile(String packageName, String fileName) {
		return new File(Environment.getExternalStorageDirectory() + "/"
				+ packageName, fileName);
	}

	/**
	 * @return the object saved under that name, or null when there is none
	 */
	public static Object getObjectFromFile(String packageName, String fileName) {
		try {
			// Every failure, from an absent file to an unexpected class, returns null, so callers
			// treat null as nothing saved.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					getFile(packageName, fileName)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveObjectToFile(String packageName, String fileName,
			Object object) {
		File file = getFile(packageName, fileName);
		// FileOutputStream fails when the folder is absent, so it is made first.
		file.getParentFile().mkdirs();
		try {
			// Each save replaces the whole file with the one object, which must be Serializable; a
			// failure is only logged.
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(file));
			out.writeObject(object);
			out.close();
		} catch (IOException e) {
			Mylog.d("test", "OfferAppConfig can't save " + fileName);
		}
	}
}
