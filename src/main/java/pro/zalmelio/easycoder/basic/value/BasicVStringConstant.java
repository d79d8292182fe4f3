package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.handler.ECHConstant;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The text of a string constant. The constant itself is kept, because a 'string' constant gets
 * its content only on the second pass.
 */
public class BasicVStringConstant extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECHConstant constant;

    public BasicVStringConstant(ECHConstant constant)
    {
        this.constant = constant;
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
        return String.valueOf(constant.getValue());
    }
}
