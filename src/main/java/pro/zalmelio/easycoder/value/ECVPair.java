/*
 * Holds two value specifiers, first and last, and reads each as a number only when asked, so the
 * numbers reflect the specifiers' values at call time rather than at construction.
 */
package pro.zalmelio.easycoder.value;

import java.io.Serializable;

import pro.zalmelio.easycoder.runtime.ECRException;

/**
 *   ECVPair
 * This is a pair of values, where either could be a constant or a variable
 */
public class ECVPair implements Serializable
  {
  private static final long serialVersionUID = 1L;
  private ECVSpec first,last;

  public ECVPair()
    {
    first = new ECVConstant(0L);
    last = new ECVConstant(0L);
    }

  public ECVPair(ECVSpec first,ECVSpec last)
    {
    this.first = first;
    this.last = last;
    }

  /**
   * Copies the two references only, so both pairs then share the same specifier objects.
   */
  public ECVPair(ECVPair pair)
    {
    first = pair.getFirst();
    last = pair.getLast();
    }

  public ECVSpec getFirst() { return first; }
  public ECVSpec getLast() { return last; }

  /**
   * Both getters pass on any ECRException thrown by the underlying specifier.
   */
  public long getFirstValue() throws ECRException { return first.getNumericValue(); }
  public long getLastValue() throws ECRException { return last.getNumericValue(); }
  }
