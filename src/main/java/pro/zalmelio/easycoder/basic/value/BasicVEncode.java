/*
 * Encodes or decodes the wrapped value's text with ECUEncoder, using the method name given at
 * construction; the encode flag picks the direction. Numeric reads bypass the transformation and
 * return the wrapped number unchanged, and the node reports itself non-numeric.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.util.ECUEncoder;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVEncode extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value;
    private String method;
    private boolean encode;

    public BasicVEncode(ECVSpec value, String method, boolean encode)
    {
        this.value = value;
        this.method = method;
        this.encode = encode;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return value.getNumericValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        String s = value.getStringValue();
        return encode ? ECUEncoder.encode(s, method) : ECUEncoder.decode(s, method);
    }
    @Override public Boolean isNumeric() {return false;}
}
