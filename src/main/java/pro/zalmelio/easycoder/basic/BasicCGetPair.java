package pro.zalmelio.easycoder.basic;

import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetPair;
import pro.zalmelio.easycoder.value.ECVPair;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * <P>
 * Get from the compiler a pair of values of the following form:
 * <UL>
 * <LI>&lt;value&gt; &lt;value&gt;
 * </UL>
 */
 
public class BasicCGetPair extends ECGetPair {

	/**
	 * Get the next pair of values
	 * @param compiler The compiler
	 * @return A value pair if successful, null if not
	 */
	@Override
	public ECVPair getPair(ECCompiler compiler) {
        // Stored before any parsing because the token helpers inherited from ECGetPair read the
        // compiler from this field.
        this.compiler = compiler;
        ECVSpec first;
        ECVSpec last;
        ECVPair pair = null;
        //  Pick up the first value
        try {
        	first = getValue();
            if (first != null) {
                // getValue leaves the cursor on the last token of the value it read, so one step
                // is needed to reach the start of the second value.
                getNextToken();
                last = getValue();
                if (last != null) {
                    pair = new ECVPair(first, last);
                }
            }
        } catch (ECException e) {
        }
        // Null when either value is missing or an ECException is thrown; the exception is not
        // passed on to the caller.
        return pair;
    }
    
}
