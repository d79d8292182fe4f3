/*
 * Changes the case of the wrapped value's text: upper when toupper is true, lower otherwise, using
 * the default locale. The numeric reading passes through unchanged, and the node always reports
 * itself non-numeric.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVCase extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value;
    private boolean toupper;

    public BasicVCase(ECVSpec value, boolean toupper)
    {
        this.value = value;
        this.toupper = toupper;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return value.getNumericValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return toupper ? value.getStringValue().toUpperCase() : value.getStringValue().toLowerCase();
    }
    @Override public Boolean isNumeric() {return false;}
}
