/*
 * A byte buffer that grows by replacing its array with a larger copy on each append and on each
 * write past the end. The constructor and setBytes keep the caller's array, and getBytes returns
 * the current array itself, so writes that fit in place are seen through earlier references, while
 * growth is not.
 */
package br.com.elnoza.conector.utils;

import org.apache.log4j.Logger;

public class ByteArrayManager
{
  private static Logger log = Logger.getLogger(ByteArrayManager.class);
  private byte[] bytes;

  public ByteArrayManager()
  {
    bytes = new byte[0];
  }

  public ByteArrayManager(byte[] bytesArg)
  {
    bytes = bytesArg;
  }

  public void setBytes(byte[] bytesArg) {
    bytes = bytesArg;
  }

  public byte[] getBytes() {
    return bytes;
  }

  public byte getByte(int pos) {
    return bytes[pos];
  }

  public byte[] getByteChunk(int start, int end)
    throws ArrayIndexOutOfBoundsException
  {
    byte[] result = null;
    try {
      // The end index is excluded: getByteChunk(2,5) returns bytes 2, 3 and 4, and start == end
      // returns an empty array. A negative length or an index out of range is logged and rethrown
      // as ArrayIndexOutOfBoundsException.
      result = new byte[end - start];
      for (int i = start; i < end; i++) {
        result[(i - start)] = bytes[i];
      }
    }
    catch (Exception ex) {
      log.error("Erro utilizando os bytes " + start + ", " + end + 
        " de " + getBytes().length);
      throw new ArrayIndexOutOfBoundsException();
    }

    return result;
  }

  public void setByteChunk(byte[] data, int start)
  {
    int size = data.length;
    int otherSize = start + data.length;
    // Example: with 4 bytes held, writing 3 bytes at 6 builds a 9-byte array, copies bytes 0 to 3,
    // leaves 4 and 5 at zero and writes 6 to 8.
    if (otherSize > bytes.length)
    {
      byte[] aux = new byte[otherSize];
      // keep the existing content; a gap past the old end stays zero-filled
      for (int i = 0; i < start && i < bytes.length; i++) {
        aux[i] = bytes[i];
      }
      bytes = aux;
    }

    // When the data fits inside the current length, bytes are overwritten in place and the size
    // does not change.
    for (int i = 0; i < size; i++)
      bytes[(i + start)] = data[i];
  }

  public void appendBytes(byte[] b)
  {
    int sizea = bytes.length;
    int sizeb = b.length;
    byte[] newArray = new byte[sizea + sizeb];
    for (int i = 0; i < sizea; i++) {
      newArray[i] = bytes[i];
    }
    for (int i = 0; i < sizeb; i++) {
      newArray[(sizea + i)] = b[i];
    }
    bytes = newArray;
  }

  /**
   * Each call allocates length+n bytes and copies, so n = 0 still produces a new array of the same
   * size.
   */
  public void appendNBytes(byte value, int n) {
    int sizea = bytes.length;
    byte[] newArray = new byte[sizea + n];
    for (int i = 0; i < sizea; i++) {
      newArray[i] = bytes[i];
    }
    for (int i = 0; i < n; i++) {
      newArray[(sizea + i)] = value;
    }
    bytes = newArray;
  }

  public int getSize()
  {
    return bytes.length;
  }
}
