/*
 * A string value built from a list of specifiers whose string forms are joined in order. Its
 * numeric form parses the joined text, so items "12" and "34" give 1234, and text that is not a
 * whole number gives 0.
 */
package pro.zalmelio.easycoder.value;

import java.util.Vector;

import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * A class for an ECVString
 */
public class ECVString extends ECVSpec
	{
	private static final long serialVersionUID = 1L;
    Vector items;

	public ECVString()
		{
		items = new Vector();
		}

	public ECVString(Vector items)
		{
		// Keeps the caller's vector itself, so items added to it later show up in this value.
		this.items = items;
		}

	public ECVString(String item)
		{
		items = new Vector();
		items.addElement(new ECVStringConstant(item));
		}

    @Override
    public Boolean isNumeric()
        {
        return false;
        }

	@Override
    public long getNumericValue() throws ECRException
    	{
    	return longValue();
    	}

    @Override
	public String getStringValue() throws ECRException
		{
		String result = "";
		// Every element must be an ECVSpec or the cast fails. An empty list yields the empty
		// string.
		for (int n = 0; n < items.size(); ++n)
			result += ((ECVSpec)items.elementAt(n)).getStringValue();
		return result;
		}

	}
