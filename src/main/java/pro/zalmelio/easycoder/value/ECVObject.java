/*
 * Carries any Java object as an ECVSpec. getBinaryValue hands back that object, while the numeric
 * and string forms are fixed at 0 and the empty string.
 */
package pro.zalmelio.easycoder.value;

/**
  * This class encapsulates an Object
  */
public class ECVObject extends ECVSpec
	{
	private static final long serialVersionUID = 1L;
    Object value;

	public ECVObject()
		{
		this(new Object());
		}

	public ECVObject(Object value)
		{
		this.value = value;
		}

    /**
     * Returns null rather than true or false, the same answer as the ECVSpec default.
     */
    @Override public Boolean isNumeric() { return null; }

    @Override
    public Object getBinaryValue()
        {
        return value;
        }

    @Override public long getNumericValue() { return 0; }

	@Override public String getStringValue() { return ""; }

	}
