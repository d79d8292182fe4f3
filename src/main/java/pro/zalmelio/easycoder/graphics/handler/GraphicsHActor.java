/*
 * Wraps a graphics Actor in a program variable so script instructions can place, size, color, move
 * and query it. Each element of the variable gets its own ActorData from newElement, and getData
 * hands back the one for the current index, which holds the actor and its tap callback. create
 * must run before any other method, because every setter and getter reaches the shape through
 * getActor. A tap runs doOnTapCB, which restores the tapped element's index and queues the
 * callback that onTap registered for it.
 */
package pro.zalmelio.easycoder.graphics.handler;

import java.io.Serializable;

import pro.zalmelio.easycoder.graphics.core.Actor;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.handler.ECHCallback;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHActor extends ECHVariableHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Called for each new element of the variable, so each element starts empty, with no actor and
     * no tap callback.
     */
    @Override
    public Object newElement(Object contents) {
        return new ActorData();
    }

    /**
     * Actor variables carry no printable or testable value, so both string forms give an empty
     * string and hasValue reports false.
     */
    @Override
    public String getStringValue() {
        return "";
    }

    @Override
    public String getStringValue(int index) {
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

    /**
     * Binds the actor to the element at the current index and gives the actor that index, so the
     * actor knows which element it belongs to.
     */
    public void create(Actor actor) throws ECRException {
        ((ActorData) getData()).actor = actor;
        actor.setIndex(getTheIndex());
    }

    public Actor getActor() throws ECRException {
        return ((ActorData) getData()).actor;
    }

    public void setActor(Actor actor) throws ECRException {
        ((ActorData) getData()).actor = actor;
    }

    /**
     * A null x or y falls back to half the stage width or height: on an 800 by 600 stage,
     * setLocation(null, null) puts the actor at 400, 300. With no step size the actor jumps there;
     * otherwise moveTo is given the step size.
     */
    public void setLocation(ECVSpec x, ECVSpec y, ECVSpec stepSize) throws ECRException {
        Stage stage = getActor().getStage();
        int locX = x == null ? stage.getStageWidth() / 2 : x.getIntegerValue();
        int locY = y == null ? stage.getStageHeight() / 2 : y.getIntegerValue();
        if (stepSize == null) {
            getActor().setLocation(locX, locY);
        } else {
            getActor().moveTo(locX, locY, stepSize.getIntegerValue());
        }
    }

    public void setLocation(ECVSpec x, ECVSpec y) throws ECRException {
        setLocation(x, y, null);
    }

    /**
     * A null width or height makes getIntegerValue throw NullPointerException, which is turned
     * into a script runtime error with a readable message, so both values are required.
     */
    public void setSize(ECVSpec width, ECVSpec height) throws ECRException {
        try {
            getActor().setSize(width.getIntegerValue(), height.getIntegerValue());
        } catch (NullPointerException e) {
            throw new ECRException("Width and height may not be null", e);
        }
    }

    /**
     * A named color takes precedence over components. The ARGB components are used only when alpha
     * is given, and then red, green and blue must also be non-null. With neither, the fill stays
     * as it was.
     */
    public void setFillColor(GraphicsHColor color, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) throws ECRException {
        if (color != null) {
            getActor().setFillColor(color.getColor());
        } else if (alpha != null) {
            getActor().setFillColor(alpha.getIntegerValue(), red.getIntegerValue(), green.getIntegerValue(), blue.getIntegerValue());
        }
    }

    /**
     * Same choice as setFillColor: a named color first, else the four components when alpha is
     * present, else no change.
     */
    public void setOutlineColor(GraphicsHColor color, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) throws ECRException {
        if (color != null) {
            getActor().setOutlineColor(color.getColor());
        } else if (alpha != null) {
            getActor().setOutlineColor(alpha.getIntegerValue(), red.getIntegerValue(), green.getIntegerValue(), blue.getIntegerValue());
        }
    }

    /**
     * A null width leaves the current outline width in place, so create calls can pass it through
     * unchecked.
     */
    public void setOutlineWidth(ECVSpec width) throws ECRException {
        if (width != null) {
            getActor().setOutlineWidth(width.getIntegerValue());
        }
    }

    public void setVisible(boolean visible) throws ECRException {
        getActor().setVisible(visible);
    }

    public void setDraggable(boolean draggable) throws ECRException {
        getActor().setDraggable(draggable);
    }

    /**
     * Offsets are added to the actor's current left and top, so from 100, 50 a move by 10, -20
     * lands at 110, 30. dx and dy must be non-null.
     */
    public void moveBy(ECVSpec dx, ECVSpec dy, ECVSpec ticks) throws ECRException {
        Actor actor = getActor();
        int cx = actor.getLeft();
        int cy = actor.getTop();
        actor.setLocation(cx + dx.getIntegerValue(), cy + dy.getIntegerValue());
    }

    /**
     * Direction is matched exactly against four lowercase words, and any other string leaves the
     * actor where it is. Moving up subtracts from the top, so from top 50 an up move of 20 gives
     * top 30.
     */
    public void move(ECVSpec distance, String direction, ECVSpec ticks) throws ECRException {
        Actor actor = getActor();
        int cx = actor.getLeft();
        int cy = actor.getTop();
        if (direction.equals("left")) {
            actor.setLocation(cx - distance.getIntegerValue(), cy);
        } else if (direction.equals("right")) {
            actor.setLocation(cx + distance.getIntegerValue(), cy);
        } else if (direction.equals("up")) {
            actor.setLocation(cx, cy - distance.getIntegerValue());
        } else if (direction.equals("down")) {
            actor.setLocation(cx, cy + distance.getIntegerValue());
        }
    }

    public long getWidth() throws ECRException {
        return getActor().getWidth();
    }

    public long getHeight() throws ECRException {
        return getActor().getHeight();
    }

    public long getTop() throws ECRException {
        return getActor().getActorTop();
    }

    public long getBottom() throws ECRException {
        return getActor().getActorBottom();
    }

    public long getLeft() throws ECRException {
        return getActor().getActorLeft();
    }

    public long getRight() throws ECRException {
        return getActor().getActorRight();
    }

    public void setEnabled(boolean enabled) throws ECRException {
        getActor().setEnabled(enabled);
    }


    /**
     * Set the onTap event handler
     *
     * @param pc The PC of the first instruction in the callback
     */
    public void onTap(int pc) throws ECRException {
        ((ActorData) getData()).onTapCB = new ECHCallback(program, pc);
    }

    /**
     * Callback for onTapCB
     *
     * @param index The value of TheIndex when the callback was registered
     */
    public void doOnTapCB(int index) {
        try {
            // The index must be restored before the data is read and the callback queued, so the
            // callback is the tapped element's and runs against it.
            setTheIndex(index);
            ActorData actorData = (ActorData) getData();
            // getData may come back null for an index with no stored data; then, as with no
            // registered callback, nothing is queued.
            if (actorData != null) {
                if (actorData.onTapCB != null) {
                    addQueue(actorData.onTapCB);
                }
            }
        } catch (ECRException ignored) {}
    }

    /****************************** Data storage class *****************************************/

    class ActorData implements Serializable {
        private static final long serialVersionUID = 1L;
        Actor actor;    // Dynamically created actor
        /**
         * Set by onTap; while it is null, taps on this element queue nothing.
         */
        ECHCallback onTapCB;
    }

}
