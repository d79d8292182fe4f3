package pro.zalmelio.easycoder.value;

import java.io.Serializable;

import pro.zalmelio.easycoder.compiler.ECObject;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 *   ECVSpec
 * This is the superclass for the general Value specifier which is derived from ECObject
 * 
 */
public abstract class ECVSpec extends ECObject implements Serializable
  {
  private static final long serialVersionUID = 1L;

  public ECVSpec()
  	{
  	super();
  	}

    /**
     *  Whether we are a stringVar or intVar
     *	@return - true if we are a number
     */
    public Boolean isNumeric()
    {
        // Null means the kind is unknown; subclasses answer true or false when they know.
        return null;
    }

  /*
   * Get the integer value of this variable
   */
  public int getIntegerValue() throws ECRException { return (int)getNumericValue(); }
  
  /**
   * Get the binary value of this variable
   */
  public Object getBinaryValue() throws ECRException  {return null;}
  
  /**
   * Get the numeric value
   */
  public abstract long getNumericValue() throws ECRException;

  /**
   * Get the value of this variable as a string
   */
  public abstract String getStringValue() throws ECRException;

  protected long longValue() throws ECRException
    {
    return longValue(getStringValue());
    }
  
  /**
   * Any text that is not a plain decimal long, such as null or "12.5", yields 0 instead of an
   * exception.
   */
  public static long longValue(String string)
    {
    long result = 0;
    try { result = Long.parseLong(string); } catch (NumberFormatException e) {}
    return result;
    }

  /**
   * An ECRException while reading the string gives an empty result, so toString never throws it.
   */
  @Override
  public String toString()
    {
    String result = "";
    try
    	{
    	result = getStringValue();
    	} catch (ECRException e) {}
    return result;
    }
  }
