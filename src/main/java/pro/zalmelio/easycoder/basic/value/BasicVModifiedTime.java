package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * When a file was last changed, in milliseconds since 1970; 0 if it is not there. The file is
 * given by a file variable or by name.
 */
public class BasicVModifiedTime extends ECVSpec
{
    private static final long serialVersionUID = 1L;
    private BasicHFile file;
    private ECVSpec path;

    public BasicVModifiedTime(BasicHFile file)
    {
        this.file = file;
    }

    public BasicVModifiedTime(ECVSpec path)
    {
        this.path = path;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return BasicHFile.getFile(file != null ? file.getFilePath() : path.getStringValue()).lastModified();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return String.valueOf(getNumericValue());
    }

    @Override
    public Boolean isNumeric() {return true;}
}
