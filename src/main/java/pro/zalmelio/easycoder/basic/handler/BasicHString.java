package pro.zalmelio.easycoder.basic.handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHConstant;

/**
 * string verb handler for the BASIC programming language
 * 
 */
public class BasicHString extends ECHConstant
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param pc
     * @param name String name
     * @param source Initial value if not a file, else file name
     * @param isFile Flag to signal a file
     * @param pass Pass #
     * @throws ECException if the file can't be read
     */
    public BasicHString(int pc, String name, String source, boolean isFile, int pass) throws ECException
    {
        // The constant starts with a null value and no other options. The real value is set at the
        // end of the constructor.
        super(pc, name, null, false);
        String data = "";
        // Content is loaded only on pass 2. On any other pass the value is an empty string.
        if ( pass == 2 )
        {
            if ( isFile )
            {
                File file = new File(source);
                try {
                    BufferedReader in = new BufferedReader(new FileReader(file));
                    String line = null;
                    while ((line = in.readLine()) != null)
                    {
                        // A newline is appended after every line, including the last. A file
                        // holding "a" and "b" on two lines gives "a\nb\n".
                        data += line;
                        data += "\n";
                    }
                    in.close();
                } catch (IOException e) {
                    throw new ECException(e.getMessage());
                }
            }
            else
                data = source;
        }
        super.setValue(data);
    }

    public String getString()
    {
        return (String)getValue();
    }

    public int execute()
    {
        return pc+1;
    }

}
