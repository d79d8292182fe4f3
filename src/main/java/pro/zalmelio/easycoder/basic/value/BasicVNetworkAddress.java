/*
 * Walks the device's network interfaces in the order they are enumerated and gives the text form
 * of the first IPv4 address that is not loopback. The numeric form is always 0.
 */
package pro.zalmelio.easycoder.basic.value;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The device's first IPv4 address that is not a loopback, or "" when there is none.
 */
public class BasicVNetworkAddress extends ECVSpec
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
        try {
            // getNetworkInterfaces can return null when no interfaces are found, and
            // Collections.list then throws NullPointerException. That exception is caught along
            // with SocketException, so either failure falls through to empty text.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(ni.getInetAddresses()))
                    if (address instanceof Inet4Address && !address.isLoopbackAddress())
                        return address.getHostAddress();
        } catch (SocketException | NullPointerException e) {
        }
        return "";
    }

    @Override
    public Boolean isNumeric() {return false;}
}
