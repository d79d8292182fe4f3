/*
 * Declares an empty public class with no fields or methods.
 */
package pro.zalmelio.easycoder;

public class EasyCoder {
	
}
