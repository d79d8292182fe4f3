/*
 * Copies a list-item string, set beforehand through setListItem, into a buffer variable and then
 * moves on to the next command. Without a buffer it only advances; if no item has been set yet,
 * the buffer receives null.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHPutListItem extends ECHHandler {
    private static final long serialVersionUID = 1L;
    private final BasicHBuffer buffer;
    private String listItem;

    public ZalmelioHPutListItem(int pc, BasicHBuffer buffer) {
        super(pc);
        this.buffer = buffer;
    }
    public void setListItem(String listItem) {
        this.listItem = listItem;
    }

    @Override
    public int execute() throws ECRException {
        if (buffer != null) {
            buffer.setData(listItem);
        }
        return pc+1;
    }
}
