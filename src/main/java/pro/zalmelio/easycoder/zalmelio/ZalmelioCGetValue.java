/*
 * Parses value expressions by keyword, after an optional leading "the". The keywords are true,
 * uuid, id, power, selection, input, name, location, address, time and json count. Most branches
 * then require "of" and a symbol whose handler has a specific class, and wrap that handler in a
 * value object that reads from it at run time. A match also records in numeric whether the result
 * is a number or text.
 */
package pro.zalmelio.easycoder.zalmelio;

import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetValue;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonlist;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVAddress;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVId;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVInput;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVJsonCount;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVLocation;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVName;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVPower;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVSelection;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVTime;
import pro.zalmelio.easycoder.zalmelio.value.ZalmelioVUuid;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Get a value from the token stream
 */
@SuppressWarnings("ALL")
public class ZalmelioCGetValue extends ECGetValue {

    /**
     * Builds a Zalmelio-specific value from the current token and sets numeric to match its kind.
     * Returns null when no phrase matches or the expected handler type is absent.
     */
    @Override
    public ECVSpec getValue(ECCompiler compiler) throws ECException {
        ECVSpec value = null;
        this.compiler = compiler;
        // The article is optional, so "the uuid of X" and "uuid of X" parse the same.
        if (tokenIs("the")) {
            getNextToken();
        }
        if (tokenIs("true")) {
            // "true" becomes the numeric constant 1.
            numeric = true;
            value = new ECVConstant(1L);
        } else if (tokenIs("uuid")) {
            // uuid, id and power all read from a beacon handler; uuid is text, while id and power
            // are numbers.
            skip("of");
            if (isSymbol() && getHandler() instanceof ZalmelioHBeacon) {
                numeric = false;
                value = new ZalmelioVUuid((ZalmelioHBeacon) getHandler());
            }
        } else if (tokenIs("id")) {
            skip("of");
            if (isSymbol() && getHandler() instanceof ZalmelioHBeacon) {
                numeric = true;
                value = new ZalmelioVId((ZalmelioHBeacon) getHandler());
            }
        } else if (tokenIs("power")) {
            skip("of");
            if (isSymbol() && getHandler() instanceof ZalmelioHBeacon) {
                numeric = true;
                value = new ZalmelioVPower((ZalmelioHBeacon) getHandler());
            }
        } else if (tokenIs("selection")) {
            // selection and input take no further tokens and are built from the program rather
            // than from a handler; numeric is not set in these two branches.
            value = new ZalmelioVSelection(getProgram());
        } else if (tokenIs("input")) {
            value = new ZalmelioVInput(getProgram());
        } else if (tokenIs("name")) {
            // name, location, address and time each need "of" followed by a step symbol; only time
            // yields a number.
            getNextToken();
            if (tokenIs("of")) {
                getNextToken();
                // Only a ZalmelioHStep symbol is accepted here. Any other symbol yields null.
                if (isSymbol() && getHandler() instanceof ZalmelioHStep) {
                    numeric = false;
                    value = new ZalmelioVName((ZalmelioHStep) getHandler());
                }
            }
        } else if (tokenIs("location")) {
            getNextToken();
            if (tokenIs("of")) {
                getNextToken();
                if (isSymbol() && getHandler() instanceof ZalmelioHStep) {
                    numeric = false;
                    value = new ZalmelioVLocation((ZalmelioHStep) getHandler());
                }
            }
        } else if (tokenIs("address")) {
            getNextToken();
            if (tokenIs("of")) {
                getNextToken();
                if (isSymbol() && getHandler() instanceof ZalmelioHStep) {
                    numeric = false;
                    value = new ZalmelioVAddress((ZalmelioHStep) getHandler());
                }
            }
        } else if (tokenIs("time")) {
            getNextToken();
            if (tokenIs("of")) {
                getNextToken();
                if (isSymbol() && getHandler() instanceof ZalmelioHStep) {
                    numeric = true;
                    value = new ZalmelioVTime((ZalmelioHStep) getHandler());
                }
            }
        } else if (tokenIs("json")) {
            // The phrase "json count of" must appear in full; a break at any word leaves value
            // null.
            getNextToken();
            if (tokenIs("count")) {
                getNextToken();
                if (tokenIs("of")) {
                    getNextToken();
                    // Only a ZalmelioHJsonlist symbol can be counted.
                    if (isSymbol() && getHandler() instanceof ZalmelioHJsonlist) {
                        numeric = true;
                        value = new ZalmelioVJsonCount((ZalmelioHJsonlist) getHandler());
                    }
                }
            }

        }
        return value;
    }

}
