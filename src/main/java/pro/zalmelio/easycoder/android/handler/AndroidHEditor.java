package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class AndroidHEditor extends ECHHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Editor command
     * 
     * Invokes the "editor" handler of the program
     * 
     * @param pc
     *            The program counter
     */
    public AndroidHEditor(int pc) {
        super(pc);
    }

    @Override
    public int execute() throws ECRException {
        // Unlike alert, no resume address is passed; execution goes straight on to pc + 1.
        program.invoke("editor");
        return pc + 1;
    }
}
