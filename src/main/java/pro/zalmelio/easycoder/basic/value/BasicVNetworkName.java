package pro.zalmelio.easycoder.basic.value;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The name of the active network (the Wi-Fi SSID or the mobile APN), or "" when there is none.
 */
public class BasicVNetworkName extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    /**
     * @param program Not needed: the app gives the context.
     */
    public BasicVNetworkName(ECRProgram program)
    {
    }

    @Override
    public long getNumericValue()
    {
        return 0;
    }

    @Override
    public String getStringValue()
    {
        ConnectivityManager cm = (ConnectivityManager) ZalmelioApp.getZalmelioApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        String name = (info == null) ? null : info.getExtraInfo();
        // Android quotes an SSID
        return (name == null) ? "" : name.replace("\"", "");
    }

    @Override
    public Boolean isNumeric() {return false;}
}
