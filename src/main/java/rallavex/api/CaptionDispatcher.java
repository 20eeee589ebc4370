/*
 * Forwards caption text from MessageRegistrar to "notifycaptions" listeners, subscribing to
 * identifier 61 in category 13 only while such listeners exist. The flag prevents a double
 * subscription, and unsubscribing removes only this one identifier.
 */
package rallavex.api;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;

/**
 * Dispatches caption messages as
 * notification:caption:<captionText>
 */
final class CaptionDispatcher extends APIEvent implements IMessageListener
{
    //-----------------
    // local variables
    //-----------------
        private boolean m_bInitialized = false;
    
    //-----------------
    // methods
    //-----------------
    
    protected synchronized void init( boolean hasListeners )
    {
        if (hasListeners)
        {
            if(!m_bInitialized)
            {
	            MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
	            msgRegistrar.subscribe(13,
	                                   61, 
	                                   this);
            }

	        m_bInitialized = true;
        }
    	else if (this.getListenerCount("notifycaptions") <= 0)
    	{
    	    MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
    	    msgRegistrar.unsubscribe(13,
                    				 61, 
                    				 this);
    	    
    	    m_bInitialized = false;
    	}
    }
    
    public void update( Message msg )
    {
        // Only the identifier is checked, not the category. The caption text is read from
        // parameter 0.
        if (msg.getIdentifier() != 61)
        {
            return;
        }

        String sCaption = msg.parameterAt(0);
        dispatchCaption( sCaption );
    }
    
    protected void dispatchCaption( String sCaption )
    {
        final String PATTERN = "notification:caption:";
        
        //change CRLF pairs and linefeeds to carets
        sCaption = BigBadMama.replaceString( sCaption, "\r\n", "^" );
        // CRLF pairs must be replaced first; replacing single linefeeds first would leave a stray
        // carriage return before each caret. Example: "a\r\nb\nc" becomes "a^b^c". A lone carriage
        // return is left as is.
        sCaption = sCaption.replace( '\n', '^' );
        
        dispatch( "notifycaptions", PATTERN+sCaption );
    }
}
