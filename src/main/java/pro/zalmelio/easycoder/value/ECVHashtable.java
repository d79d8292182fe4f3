/*
 * Wraps a Hashtable as an ECVSpec value so it can be passed wherever specifiers go. The table is
 * reached only through getTable, and the numeric and string forms are fixed placeholders.
 */
package pro.zalmelio.easycoder.value;

import java.util.Hashtable;

/*
	ECVHashtable
	------------
	This class is a specialized ECVSpec holding a Hashtable.
*/
public class ECVHashtable extends ECVSpec    {
	private static final long serialVersionUID = 1L;
	protected Hashtable<?, ?> table;

	public ECVHashtable()
  	{
    table = new Hashtable<>();
  	}

	public ECVHashtable(Hashtable<?, ?> table)
	  {
	  // Stores the caller's table itself, not a copy, so later changes made on either side are
	  // shared.
	  this.table = table;
	  }

	public Hashtable<?, ?> getTable() { return table; }

  @Override public long getNumericValue() { return 0; }

	@Override public String getStringValue() { return ""; }

	}
