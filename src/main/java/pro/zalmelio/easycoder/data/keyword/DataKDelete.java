package pro.zalmelio.easycoder.data.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.data.handler.DataHDelete;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The DataKDelete class is the top-level handler for the 'delete' keyword.
 * Only the 'property' variant is supported.
 * 
 *
 */
public class DataKDelete extends ECKHandler
{
	/**
     * Deals with the EasyCoder keyword 'delete'
     * @return a new handler, or null if the syntax is not recognised.
	 * @throws ECException 
     */
	@Override
	public ECHHandler handleKeyword() throws ECException
	{
		ECHHandler handler = null;
		// Steps past 'delete' to the variant word. Any word but 'property' gives null, the
		// unrecognised-syntax result.
		getNextToken();

		if (tokenIs("property")) {
			handler = new DataHDelete(programLine, getNextValue());
		}
		return handler;
	}
}
