/*
 * Converts objects to and from byte arrays with Java serialization and wraps failures in
 * IllegalStateException.
 */
package com.symetor.hce.PBOCHCE.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * java序列化和反序列化工具
 */
public class SerializeUtil {

	// 序列化
	public static byte[] serialize(Object object) {
		ByteArrayOutputStream baos;
		ObjectOutputStream oos;

		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// The object and everything it references must be Serializable, or the write fails and
			// is rethrown.
			oos.writeObject(object);
			byte[] bytes = baos.toByteArray();
			return bytes;
		} catch (Exception e) {
			throw new IllegalStateException("serialize failed", e);
		}
	}

	// 反序列化
	public static Object unserialize(byte[] bytes) {
		ByteArrayInputStream bais;
		try {
			bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois;
			ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (Exception e) {
			// A null array fails inside the try and, being null, gives null instead of an
			// exception; any other failure, such as a missing class or corrupt data, is rethrown.
			if (bytes != null) {
				throw new IllegalStateException("unserialize failed", e);
			}
		}

		return null;
	}

}
