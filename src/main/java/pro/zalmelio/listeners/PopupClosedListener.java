package pro.zalmelio.listeners;

import pro.zalmelio.popup.Popup;

/**
 * Closed PopupListener abstract class
 */
public abstract class PopupClosedListener
	{
	/**
	 * Popups that carry a value set it before calling popupClosed, so the callback can read which
	 * option was chosen.
	 */
	private String value;
	private Popup popup;
	/**
	 * getValue
	 * This gets the value passed to the callback
	 */
	public String getValue()
	  {
	  return value;
	  }

	/**
	 * setValue
	 * This sets the value passed to the callback
	 */
	public void setValue(String value)
	  {
	  this.value = value;
	  }

	/**
	   * setPopup
	   * @ - this allows us to remember our popup, so that the user can dismissPopup easily
	   */
	  public void setPopup(Popup popup)
	    {
	    this.popup = popup;
	    }

	  /**
     * getPopup
     * @ - return our Popup if any, null if not
	   */
    public Popup getPopup()
        {
        return this.popup;
        }

    /**
     * dismissPopup
     * this provides a convenient way for a PopupClosedListener to close its Popup.
     */
    public void dismissPopup()
      {
      // Does nothing until setPopup has been called, as the Popup constructor does when given this
      // listener.
      if (popup != null)
          popup.dismiss();
      }

	  /**
	   * popupClosed
	   * This is the listener callback method
	   * @param result - the result code from the Popup
	   */
	  public abstract void popupClosed(int result);
	}
