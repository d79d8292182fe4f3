package pro.zalmelio.easycoder.basic.value;

import android.text.TextUtils;

import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The names in a directory, sorted, one a line. The compiler always passes false for the flag,
 * which has no other meaning here.
 */
public class BasicVFilesIn extends ECVSpec
{
    private static final long serialVersionUID = 1L;
    private ECVSpec path;

    public BasicVFilesIn(ECVSpec path, boolean flag)
    {
        this.path = path;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return longValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return TextUtils.join("\n", BasicHFile.list(path.getStringValue()));
    }

    @Override
    public Boolean isNumeric() {return false;}
}
