package com.obviro.common.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

/**
 * Serialization helpers.
 */
public final class OWSerializeUtility {

  private OWSerializeUtility() {
    super();
  }

  /**
   * Serializes the object with Java serialization.
   *
   * @param pObject the object
   * @param pCompress whether the bytes are GZIP compressed
   * @return the serialized bytes
   * @throws IOException if the object cannot be serialized
   */
  public static byte[] serializeForOWObject(Serializable pObject, boolean pCompress) throws IOException {
    ByteArrayOutputStream _bytes = new ByteArrayOutputStream();
    OutputStream _out = pCompress ? new GZIPOutputStream(_bytes) : _bytes;
    ObjectOutputStream _objects = new ObjectOutputStream(_out);
    try {
      _objects.writeObject(pObject);
    } finally {
      // Closing the object stream also finishes the GZIP stream and writes its trailer. The bytes
      // are read only after this, or compressed output would be cut short.
      _objects.close();
    }
    return _bytes.toByteArray();
  }
}
