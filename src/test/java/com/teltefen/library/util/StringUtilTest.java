package com.teltefen.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The gesture password is stored through encode and read back through decode. */
public class StringUtilTest {
  @Test
  public void gestureKeyComesBackWhole() {
    String key = "0124678";
    String stored = StringUtil.encode(key);
    // Pins the stored form: one number and a % for each of the key's seven characters.
    assertEquals("75%76%77%79%81%82%83%", stored);
    assertEquals(key, StringUtil.decode(stored));
  }

  @Test
  public void decodeOfForeignValueIsNull() {
    // A value not in that form decodes to null, not to a wrong key.
    assertNull(StringUtil.decode("abc"));
  }
}
