/*
 * Parses a condition whose subject is a named symbol, picking the pattern from that symbol's
 * handler class. A beacon handler leads to a trigger-age test, a step handler to a
 * contains-location test, and a buffer handler to a route-format test. Each branch reads tokens
 * forward in a fixed order and builds the matching ECCondition, passing a sense flag that the
 * condition uses to invert its result. Any mismatch falls through to a null return; the step and
 * buffer branches issue a warning first.
 */
package pro.zalmelio.easycoder.zalmelio;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetCondition;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.zalmelio.condition.ZalmelioCBeaconTriggered;
import pro.zalmelio.easycoder.zalmelio.condition.ZalmelioCIsRoute;
import pro.zalmelio.easycoder.zalmelio.condition.ZalmelioCStepsContainLocation;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Get a condition.
 */
@SuppressWarnings("ALL")
public class ZalmelioCGetCondition extends ECGetCondition {

    @Override
    public ECCondition getCondition(ECCompiler compiler) throws ECException {
        this.compiler = compiler;
        boolean sense = true;
        getNextToken();
        if (isSymbol()) {
            if (getHandler() instanceof ZalmelioHBeacon) {
                ZalmelioHBeacon beacon = (ZalmelioHBeacon) getHandler();
                getNextToken();
                if (tokenIs("triggered")) {
                    // Patterns:
                    //     {handler} triggered more than,less than 5 [min(utes)|hour(s)|day(s)] ago
                    getNextToken();
                    // Any word other than "less" in this slot, including "more", keeps sense true,
                    // so "more than" is the default reading.
                    if (!tokenIs("more")) {
                        if (tokenIs("less")) {
                            sense = false;
                        }
                    }
                    skip("than");
                    ECVSpec value = getValue();
                    // Converts the count to milliseconds. It starts at 1000, so an unrecognised
                    // unit word counts seconds. For 5 minutes it becomes 1000 * 60 = 60000, giving
                    // a window of 300000 ms at run time.
                    int multiplier = 1000;
                    getNextToken();
                    if (tokenIs("minute") || tokenIs("minutes")) {
                        multiplier *= 60;
                    } else if (tokenIs("hour") || tokenIs("hours")) {
                        multiplier *= 3600;
                    } else if (tokenIs("day") || tokenIs("days")) {
                        multiplier *= 3600 * 24;
                    }
                    // The unit slot is always consumed, so the token after it must be "ago" or no
                    // condition is returned.
                    getNextToken();
                    if (tokenIs("ago")) {
                        return new ZalmelioCBeaconTriggered(beacon, value, multiplier, sense);
                    }
                }
            } else if ((getHandler() instanceof ZalmelioHStep)) {
                ZalmelioHStep steps = (ZalmelioHStep) getHandler();
                getNextToken();
                if ((tokenIs("contains"))) {
                    getNextToken();
                    // The word after "contains" must name a location symbol; sense true asks for
                    // the location to be among the steps.
                    if (isSymbol() && getHandler() instanceof AndroidHLocation) {
                        return new ZalmelioCStepsContainLocation(steps, (AndroidHLocation) getHandler(), true);
                    } else {
                        warning(this, "Did you mean \"{route} contains {location}\"?");
                    }
                } else if ((tokenIs("does"))) {
                    getNextToken();
                    if ((tokenIs("not"))) {
                        getNextToken();
                        if ((tokenIs("contain"))) {
                            getNextToken();
                            if (isSymbol() && getHandler() instanceof AndroidHLocation) {
                                // Same condition as the "contains" form but with sense false, so
                                // its result is inverted.
                                return new ZalmelioCStepsContainLocation(steps, (AndroidHLocation) getHandler(), false);
                            }
                        }
                    }
                    warning(this, "Did you mean \"{route} does not contain {location}\"?");
                }

            } else if (getHandler() instanceof BasicHBuffer) {
                BasicHBuffer buffer = (BasicHBuffer) getHandler();
                getNextToken();
                if (tokenIs("is")) {
                    getNextToken();
                    // "not" is optional; when present it flips sense and is consumed so the next
                    // token can be checked for "a".
                    if (tokenIs("not")) {
                        sense = false;
                        getNextToken();
                    }
                    if (tokenIs("a")) {
                        getNextToken();
                        if (tokenIs("route")) {
                            return new ZalmelioCIsRoute(buffer,sense);
                        }
                    }
                }
                warning(this, "Did you mean \"{buffer} is [not] a {route}\"?");
            }
        }
        // Null means no pattern here matched, including when the first token is not a symbol.
        return null;
    }
}
