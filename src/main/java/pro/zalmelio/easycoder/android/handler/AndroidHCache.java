package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Cache;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * Caches a file; only type 2 (audio) is handled.
 */
public class AndroidHCache extends ECHHandler {
    private static final long serialVersionUID = 1L;
    private ECVSpec value;
    private int type;

    /**
     * Cache a file
     *
     * @param pc The program counter
     * @param value The value of the name of the file to be cached
     * @param type The type of file
     */
    public AndroidHCache(int pc, ECVSpec value, int type) {
        super(pc);
        this.value = value;
        this.type = type;
    }

    @Override
    public int execute() throws ECRException {
        // Returns 0 rather than the next address. For audio, the completion callback queues pc +
        // 1.
        switch (type) {
            // Audio file
            case Cache.AUDIO:
                final String path = value.getStringValue();
                Cache.getAudio(0, path, false, new ActionCompletedListener() {

                    @Override
                    public void actionCompleted(Object object) {
                        // A null result means caching failed. The user sees a toast, but the
                        // program still continues at pc + 1.
                        if (object == null) {
                            ZalmelioActivity.getTopActivity().toast("Could not cache file: " + path);
                        }
                        getProgram().addQueue(pc + 1);
                    }

                });
                break;
        }
        return 0;
    }
}
