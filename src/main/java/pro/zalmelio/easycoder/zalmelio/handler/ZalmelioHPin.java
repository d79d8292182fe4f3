/*
 * Holds map pins for a script variable. Each element may carry an avatar, fetched from the server
 * by nickname, and a picture, built from a jsonmap record. getAvatarPin fills the current element
 * and then resumes at nextPC. getAllAvatarPins sizes the variable to a buffer of nicknames and
 * fetches one pin after another, starting each request from the completion of the one before; it
 * then resets the index to 0 and resumes. isAvatar tells whether the current element holds an
 * avatar.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import pro.zalmelio.common.HttpSender;
import pro.zalmelio.domain.Avatar;
import pro.zalmelio.domain.Picture;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;

public class ZalmelioHPin extends ECHVariableHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Either field stays null until the matching method fills it.
     */
    class MyData implements Serializable {
        private static final long serialVersionUID = 1L;

        Avatar avatar;
        Picture picture;
    }

    @Override
    public Object newElement(Object data) {
        return new MyData();
    }

    @Override
    public String getStringValue() throws ECRException {
        return "";
    }

    @Override
    public String getStringValue(int index) throws ECRException {
        return "";
    }

    @Override
    public Boolean isNumeric() {
        return null;
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    public void create() { }

    public void getAvatarPin(ECVSpec nickname, int nextPC) throws ECRException {
        // The element is captured before the request, so the reply fills that element even if the
        // index changes in the meantime.
        MyData data = (MyData)getData();
        String nick = nickname.getStringValue();
        HttpSender.getAvatarPinIcon(nick, new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String response) {
                // The reply is read as three space-separated fields: latitude, longitude and the
                // icon URL, for example "51.5 -0.12" followed by the URL.
                String[] ss = response.split(" ");
                double latitude = Double.parseDouble(ss[0]);
                double longitude = Double.parseDouble(ss[1]);
                String url = ss[2];
                data.avatar = new Avatar(latitude, longitude, nick, url);
                program.addQueue(nextPC);
            }
        });
    }

    public void getAllAvatarPins(BasicHBuffer avatarList, int nextPC) throws ECRException {
        int nAvatars = avatarList.getElementCount();
        // With an empty buffer, nothing is fetched and nextPC is not queued.
        if (nAvatars > 0) {
            // Resizes the variable to one element per nickname before the first request, so
            // getData(index) finds each slot.
            newData(nAvatars);
            setElementCount(nAvatars);
            getNextPin(avatarList, 0, nextPC);
        }
    }

    /**
     * Requests run one at a time. The next one is issued from inside this callback, so three
     * nicknames give three requests in sequence.
     */
    private void getNextPin(BasicHBuffer avatarList, final int index, final int nextPC) throws ECRException {
        final MyData data = (MyData) getData(index);
        final String nick = avatarList.getStringValue(index);
        HttpSender.getAvatarPinIcon(nick, new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String response) {
                String[] ss = response.split(" ");
                double latitude = Double.parseDouble(ss[0]);
                double longitude = Double.parseDouble(ss[1]);
                String url = ss[2];
                data.avatar = new Avatar(latitude, longitude, nick, url);
                try {
                    // Compares against the buffer's count at callback time, so the chain stops
                    // after the last nickname.
                    if (index < avatarList.getElementCount()-1) {
                        getNextPin(avatarList, index + 1, nextPC);
                    } else {
                        // Leaves the variable pointing at the first pin before the script resumes.
                        setTheIndex(new ECVConstant(0L));
                        program.addQueue(nextPC);
                    }
                } catch (ECRException e) { }
            }
        });
    }

    public Avatar getAvatar() throws ECRException {
        return ((MyData)getData()).avatar;
    }

    /**
     * Builds a picture from a record with the keys payload, lat, lng and path. payload is itself
     * JSON text, and its name field becomes the description.
     */
    public void getPicturePin(ZalmelioHJsonmap map) throws ECRException {
        MyData data = (MyData)getData();
        // Strips backslashes so that escaped quotes parse as plain JSON; for example,
        // {\"name\":\"x\"} becomes {"name":"x"}.
        String payload = map.getStringValue("payload").replace("\\","");
        String description;
        try {
            description = (new JSONObject(payload)).getString("name");
        } catch (JSONException e) {
            throw new ECRException(e);
        }
        // A missing or non-numeric lat or lng raises ECRException.
        double latitude = map.getDoubleValue("lat");
        double longitude = map.getDoubleValue("lng");
        String url = map.getStringValue("path");
        data.picture = new Picture(description, latitude, longitude, url);
    }

    public Picture getPicture() throws ECRException {
        return ((MyData)getData()).picture;
    }

    /**
     * An element holding only a picture reports false.
     */
    public boolean isAvatar() throws ECRException {
        return ((MyData)getData()).avatar != null;
    }

}
