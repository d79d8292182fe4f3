/*
 * A string-keyed map of value specifiers. Adding under an existing name replaces the old value,
 * and looking up an absent name returns null.
 */
package pro.zalmelio.easycoder.value;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A HashMap of properties.
 *
 */
public class ECVProperties extends HashMap<String,ECVSpec> implements Serializable
  {
  private static final long serialVersionUID = 1L;

  public void addProperty(String property,ECVSpec value) { this.put(property,value); }
  public ECVSpec getProperty(String property) { return containsKey(property) ? get(property) : null; }

  }
