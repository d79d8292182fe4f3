/*
 * Holds a JSON array as the value of a script variable, with one array per element kept in the
 * handler's data slot. add appends items: a jsonmap variable goes in as a nested JSON object, and
 * anything else goes in as its string value. getList instead replaces the array with the one
 * stored under a key in a jsonmap. getMap and getBuffer read one element back by index into a
 * jsonmap or a buffer, and getJsonValue renders the array as indented text. The array field is
 * transient, so default Java serialization of the Data holder leaves it out.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.value.BasicVValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioHJsonlist extends ECHVariableHandler {
    private static final long serialVersionUID = 1L;

    class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Transient, so after default deserialization this is null until clear or getList assigns
         * an array.
         */
        transient JSONArray array;
        Data() {
            array = new JSONArray();
        }
    }

    /**
     * Gives each element a fresh Data with an empty array, so add works without any prior setup.
     */
    @Override
    public Object newElement(Object data) {
        return new Data();
    }

    /**
     * The list has no plain string or numeric value of its own. Its content is reached through
     * getJsonValue, getArray or getCount.
     */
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

    public void add(ECVSpec item) throws ECRException {
        Data myData = (Data)getData();
        // A value holder whose handler is a jsonmap stores that map's JSONObject as a nested
        // object.
        if (item instanceof BasicVValueHolder) {
            ECHVariableHandler handler = ((BasicVValueHolder) item).getHandler();
            if (handler instanceof ZalmelioHJsonmap) {
                ZalmelioHJsonmap map = (ZalmelioHJsonmap)handler;
                myData.array.put(map.getMap());
            } else {
                // Any other handler is added as its string value.
                myData.array.put(handler.getStringValue());
            }
        } else {
            // Plain values, such as constants, are stored in their string form.
            myData.array.put(item.getStringValue());
        }
    }

    /**
     * Replaces this element's array with the array stored under the key in the map. A missing key,
     * or a value that is not an array, raises JSONException, which is rethrown as ECRException.
     */
    public void getList(ECVSpec key, ZalmelioHJsonmap map) throws ECRException {
        Data myData = (Data)getData();
        try {
            myData.array = map.getMap().getJSONArray(key.getStringValue());
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    public void getMap(ECVSpec index, ZalmelioHJsonmap map) throws ECRException {
        Data myData = (Data)getData();
        try {
            // JSONArray.get throws JSONException for an index outside 0 to length-1, and that
            // surfaces as ECRException.
            Object object = myData.array.get(index.getIntegerValue());
            // Only a JSONObject element can be handed to the map. A string or nested-array element
            // is rejected, with its class name in the message.
            if (object instanceof JSONObject) {
                map.setMap((JSONObject)object);
            } else {
                throw new ECRException("Invalid object type "+object.getClass().toString());
            }
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    public void getBuffer(ECVSpec index, BasicHBuffer buffer) throws ECRException {
        Data myData = (Data)getData();
        try {
            Object object = myData.array.get(index.getIntegerValue());
            // Only string elements go to the buffer. An element added from a jsonmap is a
            // JSONObject and is rejected here.
            if (object instanceof String) {
                buffer.setValue((String)object);
            } else {
                throw new ECRException("Invalid object type "+object.getClass().toString());
            }
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    /**
     * Number of entries in the current element's array, which is 0 after clear.
     */
    public int getCount() throws ECRException {
        return getArray().length();
    }

    public JSONArray getArray() throws ECRException {
        return ((Data)getData()).array;
    }

    public String getJsonValue() throws ECRException {
        Data myData = (Data)getData();
        try {
            // Indents by 2 spaces per level, both for display and for toString.
            return myData.array.toString(2);
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    public String getJsonValue(int index) throws ECRException {
        Data myData = (Data)getData();
        try {
            // Renders one entry compactly. A string entry comes back as its bare text, and an
            // object comes back as its JSON text.
            return myData.array.get(index).toString();
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    public void clear() throws ECRException {
        Data myData = (Data)getData();
        // Installs a new empty array rather than emptying the old one, so a JSONArray taken
        // earlier through getArray keeps its items.
        myData.array = new JSONArray();
    }

    @Override
    public String toString() {
        // Falls back to the exception message, so printing the variable does not throw.
        String result;
        try {
            result = getJsonValue();
        } catch (ECRException e) {
            result = e.getMessage();
        }
        return result;
    }

}
