/*
 * Executes a BASIC save-table statement by asking the table to write itself to the named file,
 * then moving on. execute declares no checked exception.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Save table handler for the BASIC programming language
 * 
 */
public class BasicHSaveTable extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private BasicHHashtable table;
    private ECVSpec fileName;

    public BasicHSaveTable(int pc, BasicHHashtable table, ECVSpec fileName)
    {
        super(pc);
        this.table = table;
        this.fileName = fileName;
    }

    public int execute()
    {
        table.save(fileName);
        return pc+1;
    }

}
