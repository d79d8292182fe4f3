/*
 * Holds a fixed long and always reports it as numeric; its string form is the decimal text, so -5
 * gives "-5".
 */
package pro.zalmelio.easycoder.value;

/**
 * A numeric constant.
 */
public class ECVConstant extends ECVSpec
	{
	private static final long serialVersionUID = 1L;

	private long value;

	public ECVConstant(long value) { this.value = value; }

	@Override
	public Boolean isNumeric() {return true;}

	@Override
	public long getNumericValue() {return value;}

	@Override
	public String getStringValue() {return Long.toString(value);}
	}
