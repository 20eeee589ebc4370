/*
 * Keeps the subscription table for API events in two maps keyed by event name: one holds the
 * listeners subscribed to each event, the other holds the APIEvent that dispatches it. Registering
 * adds a listener at most once and passes this registrar to the event's dispatcher, which later
 * reads the listener list back through getListeners when it dispatches. Unregistering removes the
 * listener and tells the dispatcher, which checks whether any listener remains. A dispatcher must
 * already be installed with registerDispatcher for registration to report success. The query
 * methods scan the keys by substring to separate register-style from notify-style subscriptions.
 */
package rallavex.api;

import java.util.Enumeration;

import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

class APIEventRegistrar {
    /**--------------------------------------------------------------------------------------------------
     * Member data (static and instance)
     * --------------------------------------------------------------------------------------------------
     */
    protected PHashtable m_hashListeners    = new PHashtable(10);
    /**
     * Maps event name to its APIEvent and is changed only by registerDispatcher and
     * unregisterDispatcher; m_hashListeners maps event name to a PVector of listeners, and an
     * emptied vector stays in that map, so its key keeps appearing in later scans.
     */
    protected PHashtable m_hashDispatchers  = new PHashtable(10);
    /**
     * Set once by init on the first valid subscription request and never cleared.
     */
    protected boolean    m_bInitialized     = false;


    /**--------------------------------------------------------------------------------------------------
     * Methods
     * --------------------------------------------------------------------------------------------------
     */
    protected synchronized void init()
    {
        m_bInitialized = true;
    } // end of init()

    /**
     * Both subscribe and unsubscribe run here under the registrar's lock, so list updates and
     * dispatcher callbacks for one request do not interleave with another request.
     */
    private synchronized boolean handleSubscription(final boolean bRegister, 
                                           final String sEvent, 
                                           final IAPIEventListener listener)
    {
        boolean                    bResult        = false;
        APIEvent                   dispatcher     = null;

        // An empty or null event name or a null listener changes nothing, and the call returns
        // false.
        if ( ( (null != sEvent) && (sEvent.length() > 0) ) &&
             (null != listener) )
        {
            if (false == m_bInitialized)
            {
               init();
            }

            if (bRegister)
            {
                // A first registration for an event gets a new vector; later ones reuse the stored
                // vector.
                PVector vecListeners = (PVector) m_hashListeners.get(sEvent);
                if (null == vecListeners)
                {
                    vecListeners = new PVector(3);
                }

                // An already-subscribed listener is not added again, yet the dispatcher is still
                // called and true is still returned.
                if (vecListeners.indexOf(listener) < 0)
                {
                    vecListeners.add(listener);
                }
                // Needed for the new-vector case; for an existing vector it stores the same object
                // again.
                m_hashListeners.put(sEvent,vecListeners);
                dispatcher = (APIEvent) m_hashDispatchers.get(sEvent);
                // The listener stays subscribed even when no dispatcher exists; only the return
                // value and the warning show that nothing will dispatch the event.
                if (null != dispatcher)
                {
                    dispatcher.onRegistration(sEvent, this);
                    bResult    = true;
                }
                else
                {
                    Trace.traceWarning(this, new StringBuffer("There is no event dispatcher for ").append(sEvent).toString()); 
                }
            }
            else // not bRegister
            {
                PVector vecListeners = (PVector) m_hashListeners.get(sEvent);
                // removeElement returns false when the listener was not subscribed, which leaves
                // the result false.
                if ( (null != vecListeners) &&
                     (vecListeners.removeElement(listener)) )
                {
                    dispatcher = (APIEvent) m_hashDispatchers.get(sEvent);
                    if (null != dispatcher)
                    {
                        // After the removal, so the dispatcher's onUnregistration sees the
                        // shortened list and can call init(false) when it is empty.
                        dispatcher.onUnregistration(sEvent, this);
                    }
                    // True even without a dispatcher, because the removal itself happened.
                    bResult    = true;
                }
            } // end of IF-THEN-ELSE
        } // end of IF

        return bResult;
    } // end of handleSubscription()

    public boolean registerForEvent(final String sEvent, final IAPIEventListener listener)
    {
        return handleSubscription(true, sEvent, listener);
    } // end of registerForEvent()

    public boolean unregisterForEvent(final String sEvent, final IAPIEventListener listener)
    {
        return handleSubscription(false, sEvent, listener);
    } // end of unregisterForEvent()

    /**
     * Walks every stored event name, including names whose lists are already empty;
     * unregisterForEvent returns false for those where the listener is absent.
     */
    public void unregister(final IAPIEventListener listener)
    {
        Enumeration  events        = m_hashListeners.keys();
        String       sEvent        = null;

        while ( events.hasMoreElements() )
        {
            sEvent = (String) events.nextElement();
            unregisterForEvent(sEvent, listener);
        } // end of WHILE

    } // end of unregister()

    public PVector getRegistrations(IAPIEventListener listener)
    {
        Enumeration  events        = m_hashListeners.keys();
        String       sEvent        = null;
        PVector      vecListeners  = null;
        PVector      vecResult     = new PVector(6);

        while ( events.hasMoreElements() )
        {
            sEvent = (String) events.nextElement();
            vecListeners = (PVector) m_hashListeners.get(sEvent);
            // Every stored value is a vector put there by handleSubscription, so no null check is
            // needed; the event names come back in the table's key order.
            if (vecListeners.indexOf(listener) >= 0)
            {
                vecResult.add(sEvent);
            }
        } // end of WHILE

        return vecResult;
    } // end of getRegistrations()
 
    public PVector getRegistrations(IAPIEventListener listener,final String sFilter)
    {
        Enumeration  events        = m_hashListeners.keys();
        String       sEvent        = null;
        PVector      vecListeners  = null;
        PVector      vecResult     = new PVector(6);

        while ( events.hasMoreElements() )
        {
            sEvent = (String) events.nextElement();
            // A substring test anywhere in the name, not a prefix test: "notify" matches
            // "notifycallstatus", and "register" matches "registercamera" as well as
            // "registerdata".
            if (-1 != sEvent.indexOf(sFilter))
            {
                vecListeners = (PVector) m_hashListeners.get(sEvent);
                if (vecListeners.indexOf(listener) >= 0)
                {
                    vecResult.add(sEvent);
                }
            } // end of IF
        } // end of WHILE

        return vecResult;
    } // end of getRegistrations()
 
    public PVector getLegacyRegistrations(IAPIEventListener listener)
    {
        // Every stored key containing "register" counts as legacy.
        return getRegistrations(listener, APIConstants.LEGACY_NOTIFICATIONS); 
    } // end of getLegacyRegistrations()

    public PVector getOnlyNotifyRegistrations(IAPIEventListener listener)
    {
        // Every stored key containing "notify" counts.
        return getRegistrations(listener, APIConstants.NOTIFICATIONS); 
    } // end of getOnlyNotifyRegistrations()

    protected APIEvent getDispatcher(final String sEvent)
    {
        return (APIEvent) m_hashDispatchers.get(sEvent);
    } // end of getDispatcher()

    protected PVector getListeners(final String sEvent)
    {
        return (PVector) m_hashListeners.get(sEvent);
    } // end of getListeners()

    protected void registerDispatcher(final String sEvent, final APIEvent dispatcher)
    {
        m_hashDispatchers.put(sEvent,dispatcher);
    } // end of registerDispatcher()

    protected void unregisterDispatcher(final String sEvent)
    {
        m_hashDispatchers.remove(sEvent);
    } // end of unregisterDispatcher()

    public boolean isLegacyRegistered(final IAPIEventListener client, final String sEvent)
    {
        // Prepends "register" before searching the filtered list; for sEvent "camera" it looks for
        // "registercamera".
        return isRegistered(getLegacyRegistrations(client),
                            new StringBuffer(APIConstants.LEGACY_NOTIFICATIONS).
                            append(sEvent).toString());
    } // end of isLegacyRegistered()

    public boolean isModernRegistered(final IAPIEventListener client,final String sEvent)
    {
        // Same as isLegacyRegistered with "notify"; "callstatus" becomes "notifycallstatus".
        return isRegistered(getOnlyNotifyRegistrations(client),
                            new StringBuffer(APIConstants.NOTIFICATIONS).
                            append(sEvent).toString());
    } // end of isModernRegistered()

    public boolean isRegistered(final IAPIEventListener client, final String sEvent)
    {
        // Direct lookup by the exact event name, with no prefix added and no scan.
        PVector pvec =  (PVector)m_hashListeners.get(sEvent);
        return ((pvec != null) && pvec.contains(client));
    } // end of isRegistered()

    public boolean isRegistered(final PVector vec, final String sEvent)
    {
        boolean bRc = false;
        if (null != vec)
        {
            // vec holds event names, so indexOf compares with String.equals.
            bRc = vec.indexOf(sEvent) >= 0;
        }

        return bRc;
    } // end of isRegistered()

    public String getErrorDupeRegistrationRequest(final String sEvent)
    {
        // For "registercamera" the result is "info: event/notification already
        // active:registercamera".
        String sResponse = APIFormatter.format(APIConstants.FMT_INFO_2_PARAMS,
                            new String[] { APIConstants.API_ERR_DUPE_REGISTATION_REQ,
                                           sEvent});
        return sResponse;
    } // end of getErrorDupeRegistrationRequest()

    public String getErrorNoActiveRegistration(final String sEvent)
    {
        String sResponse = APIFormatter.format(APIConstants.FMT_INFO_2_PARAMS,
                            new String[] { APIConstants.API_ERR_NO_REGISTRATION_ACTIVE,
                                           sEvent});
        return sResponse;
    } // end of getErrorNoActiveRegistration()
} // end of class APIEventRegistrar
