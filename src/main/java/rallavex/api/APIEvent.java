package rallavex.api;

import rallavex.util.PVector;

/*******************************************************************************
 * APIEvent.java
 *
 * dispatches an event to all IAPIEventListeners registered for it
 ******************************************************************************/
public class APIEvent {
    /**--------------------------------------------------------------------------------------------------
     * Static protected methods -- methods that do not access or alter member data (no this object is created)
     * --------------------------------------------------------------------------------------------------
     */

     /**
     * escapeParams - if a param contains the termination character for an API event string termination (that being 
     * colon ':') it is changed to a blank space; null params become empty strings
     *
     * @param   sParams  String array of parameters destined for an APINotification string.
     * @return  String array of parameters with no event termination characters, or null if sParams is null
     */
    protected static final String[] escapeParams(final String[] sParams)
    {
        String[] sResult = null;

        // A null array gives null back rather than an empty array.
        if (sParams == null)
        {
            sResult = null;
        }
        else
        {
            // Works on a new array, so the caller's array is left untouched. A colon becomes a
            // space because the notification formats use ':' as their separator, e.g. "10:30"
            // becomes "10 30".
            sResult = new String[sParams.length];
            for (int i = 0; i < sParams.length; i++) 
            {
                sResult[i] = sParams[i];
                if (null == sResult[i] )
                {
                    sResult[i] = "";
                }
                sResult[i] = sResult[i].replace(':',' ');
            } // end of FOR
        } // end of IF-THEN-ELSE

        return sResult;
    } // end of escapeParams()





    /**--------------------------------------------------------------------------------------------------
     * Member data (static and instance)
     * --------------------------------------------------------------------------------------------------
     */
    APIEventRegistrar m_registrar = null;


    /**--------------------------------------------------------------------------------------------------
     * Methods
     * --------------------------------------------------------------------------------------------------
     */
    protected void init(final boolean bHasListeners)
    {
        // no-op by default; derived events override to react to listeners being present or not
    } // end of init()

    /**
     * onRegistration - remembers the registrar that holds the listeners for this event
     *
     * @param   sEvent     the event a listener registered for
     * @param   registrar  the registrar holding the listeners
     */
    public void onRegistration(final String sEvent, APIEventRegistrar registrar)
    {
        m_registrar = registrar;

        // This runs on every registration, including a repeat by the same listener, so init(true)
        // must tolerate repeated calls.
        init(true);
    } // end of onRegistration()

    public void onUnregistration(final String sEvent, APIEventRegistrar registrar)
    {
        PVector vecListeners = registrar.getListeners(sEvent);
        // init(false) runs only once the last listener has gone. m_registrar is kept, so later
        // lookups still reach the registrar.
        if ( (null == vecListeners) ||
             (vecListeners.size() <= 0) )
        {
            init(false);
        }

    } // end of onUnregistration()

    public PVector getListeners(final String sEvent)
    {
        // Stays null until the first registration supplies a registrar, so callers must handle a
        // null list.
        PVector vecResult = null;

        if (null != m_registrar)
        {
            vecResult = m_registrar.getListeners(sEvent);
        }

        return vecResult;
    } // end of getListeners()

    public int getListenerCount(final String sEvent)
    {
        int nResult = 0;

        if (m_registrar != null)
        {
            PVector vecListeners = m_registrar.getListeners(sEvent);
            if (null != vecListeners)
            {
                nResult = vecListeners.size();
            }
        }

        return nResult;
    } // end of getListenerCount()

    protected void dispatch(final String sEvent, final String sNotification)
    {
        PVector                vecListeners = getListeners(sEvent);
        IAPIEventListener      listener     = null;

        if (null != vecListeners)
        {
            // Listeners are called synchronously in registration order. An exception thrown by one
            // listener propagates and skips the ones after it.
            Object[] listeners = vecListeners.toArray();
            int nSize = listeners.length;

            for (int i = 0; i < nSize; i++)
            {
                listener = (IAPIEventListener) listeners[i];
                listener.onEvent(sNotification);
            } // end of FOR
        } // end of IF
    } // end of dispatch()
} // end of class APIEvent
