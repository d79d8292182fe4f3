package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The directory that the file statements work in: the app's storage.
 */
public class BasicVDirectory extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    @Override
    public long getNumericValue()
    {
        return 0;
    }

    @Override
    public String getStringValue()
    {
        return ZalmelioApp.getStorage();
    }

    @Override
    public Boolean isNumeric() {return false;}
}
