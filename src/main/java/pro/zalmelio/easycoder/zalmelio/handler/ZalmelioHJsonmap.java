/*
 * Holds a JSON object as the value of a script variable, with one object per element. Values come
 * in through getFrom, which parses JSON text, and through put, which stores a jsonlist variable as
 * a nested array and anything else as a string. setBuffer, getStringValue(String) and
 * getDoubleValue read single keys back. read and write exchange the whole object with a named user
 * value through HttpSender, and each resumes the script by queuing nextPC once the request
 * completes. The jsonlist handler moves its entries in and out through getMap and setMap.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.value.BasicVValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;

public class ZalmelioHJsonmap extends ECHVariableHandler {
    private static final long serialVersionUID = 1L;

    class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Transient like the list's array, so default serialization drops it and it is null
         * afterwards.
         */
        transient JSONObject object;
        Data() {
            object = new JSONObject();
        }
    }

    @Override
    public Object newElement(Object data) {
        return new Data();
    }

    /**
     * Unlike the list, a map has a string value: its JSON text indented by 3 spaces. This is the
     * form in which one map is put into another map.
     */
    @Override
    public String getStringValue() throws ECRException {
        try {
            return ((Data)getData()).object.toString(3);
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    @Override
    public String getStringValue(int index) throws ECRException {
        try {
            // Reads the element at the given index rather than the current one.
            return ((Data)getData(index)).object.toString(3);
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    @Override
    public Boolean isNumeric() {
        return false;
    }

    @Override
    public boolean hasValue() {
        return true;
    }

    /**
     * Parses the value's string as a JSON object and replaces the current one. Text such as
     * "[1,2]" or "" is not an object; it fails with ECRException and leaves the old object in
     * place, because the assignment happens only after parsing succeeds.
     */
    public void getFrom(ECVSpec object) throws ECRException {
        try {
            ((Data)getData()).object = new JSONObject(object.getStringValue());
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    public void put(ECVSpec name, ECVSpec value) throws ECRException {
        try {
            String key = name.getStringValue();
            Data myData = (Data)getData();
            // A jsonlist variable goes in as its JSONArray, so it stays structured. Every other
            // variable, including another jsonmap, goes in as its string value.
            if (value instanceof BasicVValueHolder) {
                ECHVariableHandler handler = ((BasicVValueHolder) value).getHandler();
                if (handler instanceof ZalmelioHJsonlist) {
                    myData.object.put(key, ((ZalmelioHJsonlist) handler).getArray());
                } else {
                    myData.object.put(key, handler.getStringValue());
                }
            } else {
                // JSONObject.put replaces any existing value under the same key.
                myData.object.put(key, value.getStringValue());
            }
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    public void setBuffer(ECVSpec name, BasicHBuffer buffer) throws ECRException {
        Data myData = (Data)getData();
        try {
            // getString throws JSONException for a missing key, and that surfaces as ECRException.
            buffer.setValue(myData.object.getString(name.getStringValue()));
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    /**
     * Returns the object held by the current element, so changes made through it change the
     * variable.
     */
    public JSONObject getMap() throws ECRException {
        return ((Data)getData()).object;
    }

    /**
     * Adopts the given object as the current element's value. ZalmelioHJsonlist.getMap uses this
     * to hand over an array entry.
     */
    public void setMap(JSONObject object) throws ECRException {
        ((Data)getData()).object = object;
    }

    /**
     * Returns the string stored under the key. A missing key becomes ECRException.
     */
    public String getStringValue(String key) throws ECRException {
        Data myData = (Data)getData();
        try {
            return myData.object.getString(key);
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    /**
     * Converts the string under the key, so a stored "51.5" gives 51.5. A non-numeric string
     * raises ECRException, wrapping the NumberFormatException.
     */
    public double getDoubleValue(String key) throws ECRException {
        try {
            return Double.parseDouble(getStringValue(key));
        } catch (NumberFormatException e) {
            throw new ECRException(e);
        }
    }

    /**
     * Sends the JSON, indented by 2 spaces, under the given name. The script continues at nextPC
     * only when the sender reports completion, whatever the response.
     */
    public void write(ECVSpec name, int nextPC) throws ECRException {
        HttpSender.writeUserValue(name.getStringValue(), getJsonValue(), new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String response) {
                program.addQueue(nextPC);
            }
        });
    }

    /**
     * A null or empty response yields an empty object, {}. A response that is not a JSON object
     * is logged and leaves the object as it was.
     */
    public void read(ECVSpec name, boolean all, int nextPC) throws ECRException {
        HttpSender.readUserValue(name.getStringValue(), all, new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String json) {
                try {
                    if (json != null && !json.isEmpty()) {
                        ((Data) getData()).object = new JSONObject(json);
                    } else {
                        ((Data) getData()).object = new JSONObject("{}");
                    }
                } catch (Exception e) { Logger.log("Can't read a jsonmap", e); }
                // Runs after the try block, so the script continues even when parsing failed.
                program.addQueue(nextPC);
            }
        });
    }

    public String getJsonValue() throws ECRException {
        Data myData = (Data)getData();
        try {
            return myData.object.toString(2);
        } catch (JSONException e) {
            throw new ECRException(e);
        }
    }

    /**
     * Installs a fresh empty object and leaves any JSONObject taken earlier through getMap
     * untouched.
     */
    public void clear() throws ECRException {
        Data myData = (Data)getData();
        myData.object = new JSONObject();
    }

    @Override
    public String toString() {
        // Shows the JSON text or, on failure, the error message.
        String result;
        try {
            result = getJsonValue();
        } catch (ECRException e) {
            result = e.getMessage();
        }
        return result;
    }

}
