/*
 * Executes a BASIC readfile statement in one of three forms, chosen by constructor. It reads into
 * a variable from an open file, reads into a buffer from an open file (optionally a whole line at
 * a time), or loads a buffer straight from a named file, optionally as an array.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Readfile verb handler for the BASIC programming language
 * 
 */
public class BasicHReadFile extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECVSpec fileName = null;
    private BasicHBuffer buffer = null;
    private BasicHVariable variable = null;
    private BasicHFile file = null;
    private boolean wholeLine = false;
    private boolean array = false;

    public BasicHReadFile(int pc, BasicHVariable variable, BasicHFile file)
    {
        super(pc);
        this.variable = variable;
        this.file = file;
    }

    public BasicHReadFile(int pc, BasicHBuffer buffer, BasicHFile file, boolean wholeLine)
    {
        super(pc);
        this.buffer = buffer;
        this.file = file;
        this.wholeLine = wholeLine;
    }

    public BasicHReadFile(int pc, BasicHBuffer buffer, ECVSpec fileName, boolean array)
    {
        super(pc);
        this.buffer = buffer;
        this.fileName = fileName;
        this.array = array;
    }

    public int execute() throws ECRException
    {
        // A variable target is checked first. With a buffer, an open file is used when one was
        // given; otherwise the file name path is taken. If no target is set, nothing is read.
        if ( variable != null )
            variable.read(file);
        else if ( buffer != null )
        {
            if ( file != null )
                buffer.read(file, wholeLine);
            else
                buffer.readFrom(fileName, array);
        }
        return pc+1;
    }

}
