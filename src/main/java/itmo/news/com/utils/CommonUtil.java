/*
 * Persists small Java-serialized values as files named by key under the app's private files
 * directory. Two further helpers build on that store: one keeps a per-install identifier, and one
 * records the device language through PreferencesUtil. Both readObject and saveObject resolve the
 * directory through SimpleAppliaction.context, so it must be set before any call.
 */
package itmo.news.com.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.UUID;

import itmo.news.com.appliaction.SimpleAppliaction;

public class CommonUtil {

	/** 读取以 key 保存的对象, 没有时为 null */
	public static Object readObject(String key) {
		File file = new File(SimpleAppliaction.context.getFilesDir(), key);
		// A missing file means nothing was ever saved under this key, so null is returned without
		// opening a stream.
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 以 key 保存对象, null 即清除 */
	public static void saveObject(Serializable object, String key) {
		// FileOutputStream truncates an existing file, so each save fully replaces the previous
		// value; failures are only printed, so a caller cannot tell that nothing was stored.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
				new File(SimpleAppliaction.context.getFilesDir(), key)))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 记下设备语言 */
	public static String getLanguage() {
		// A device set to Chinese yields "zh", for example; each call also overwrites the stored
		// language preference.
		String language = Locale.getDefault().getLanguage();
		PreferencesUtil.setLanguage(language);
		return language;
	}

	/** 设备标识, 首次生成后保存 */
	public static String getUUID() {
		// The first call writes a random UUID under the key "UUID" and later calls read the same
		// string back, so the value stays fixed until the app's files are cleared.
		String uuid = (String) readObject("UUID");
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			saveObject(uuid, "UUID");
		}
		return uuid;
	}
}
