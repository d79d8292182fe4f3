package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVTotalMemory extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    public long getNumericValue()
    {
        // Bytes of heap currently allocated to the JVM, taken at call time.
        return Runtime.getRuntime().totalMemory();
    }

    public String getStringValue()
    {
        return String.valueOf(getNumericValue());
    }

    @Override
    public Boolean isNumeric() {return true;}
}
