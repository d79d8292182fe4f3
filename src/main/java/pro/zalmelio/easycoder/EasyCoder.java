package pro.zalmelio.easycoder;

/**
 * Declares no fields or methods, so it holds no state or behaviour.
 */
public class EasyCoder {
	
}
