package com.talrolio.fwjz.tools;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable object in the app's private files under a key, so it outlives a restart.
 */
public class ObjectSaveReadUtil<T> {

	/**
	 * A null object removes what is stored under the key.
	 */
	public void saveObject(Context context, T object, String key) {
		if (object == null) {
			context.deleteFile(key);
			return;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when nothing readable is stored under the key.
	 */
	@SuppressWarnings("unchecked")
	public T readObject(Context context, String key) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			try {
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
