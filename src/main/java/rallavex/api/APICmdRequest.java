package rallavex.api;

import rallavex.constants.TaskPreformace;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.util.PVector;

//--------------------------------------------------------
//
// APICmdRequest
//
//     Simple struct class to move important parts of the
// command around as one type. This allows for the command
// processing code to be much simpler and only those
// parts concerned with deferral of commands should know
// about this type of request.
//
//--------------------------------------------------------

public class APICmdRequest 
{
    //------------------------------------------------
    //
    // The command to run
    //
    //------------------------------------------------
    IAPIClient     m_client;
    CommandInfo    m_cmdInfo;
    /**
     * m_creationTime is the common base, so m_enqueuedTime and m_dequeuedTime are offsets from
     * creation, not absolute times.
     */
    CommandProcessor  m_processor;
    TaskPreformace    m_creationTime;
    //------------------------------------------------
    //
    // Commands that should no longer run can be
    // marked so they will be removed from the queue.
    //
    //------------------------------------------------
    boolean               m_bMarked      = false;
    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    int                   m_deferTime    = 0;
    long                  m_enqueuedTime = 0;
    /**
     * Both times stay 0 until the request is actually queued or dequeued.
     */
    long                  m_dequeuedTime = 0;
    
    //------------------------------------------------
    //
    // There is a max number of commands that can be
    // queued to avoid wasting time and aging the user
    // interactions. The max of 20 is maintained for
    // the queue.
    public static final int MAX_DEFERRED_CMDS    = 20; 
    /**
     * Command, client name, enqueue offset, dequeue offset, e.g. "autoanswer:localui:5:12".
     */
    private static final String FMT               = "{0}:{1}:{2}:{3}";


    //------------------------------------------------
    //
    // This is the list of deferred cmds.
    //
    //------------------------------------------------
    static  PVector       ms_deferredCmds = new PVector(MAX_DEFERRED_CMDS);
    
    APICmdRequest(CommandProcessor processor, IAPIClient client, CommandInfo cmdInfo)
    {
        m_processor        = processor;
        m_client           = client;
        m_cmdInfo          = cmdInfo;
        m_creationTime     = new TaskPreformace();
    }

    //------------------------------------------------------------
    //
    // Will add a command to the internal API command queue if it
    // is not full.
    //     
    // APICmdRequest::enqueue() : boolean
	//
    //------------------------------------------------------------
    boolean enqueue()
    {
        boolean rc = false;
        synchronized( ms_deferredCmds )
        {
            // The size check and the add share one lock, so concurrent callers can never push the
            // queue past 20. A full queue returns false, and the caller must handle the rejected
            // request.
            if( ms_deferredCmds.size() < MAX_DEFERRED_CMDS )
            {
                ms_deferredCmds.addElement( this );
                // Set only after a successful add, so a rejected request keeps 0.
                m_enqueuedTime = m_creationTime.getTimeDifference();
                rc = true;
            }
        }
        return rc;
    }
    
    //------------------------------------------------------------
    //
    // Will remove a command from the queue and return it to the
    // caller. If the queue is emptry then a null response is 
    // returned.
    //
    // APICmdRequest::dequeue() : APICmdRequest
	//
    //------------------------------------------------------------
    static APICmdRequest dequeue()
    {
        APICmdRequest result = null;
        synchronized( ms_deferredCmds )
        {
            if( ms_deferredCmds.size() > 0 )
            {
                // First in, first out: the oldest request comes out first.
                result = (APICmdRequest) ms_deferredCmds.firstElement();
                //-------------------------------------------------
                //
                // Remove only if element and not the empty
                // return was given. 
                //
                //-------------------------------------------------
                if( null != result ) 
                {
                    ms_deferredCmds.removeElementAt( 0 );
                    //-------------------------------------------------
                    //
                    // Track the time spent queued for statistics.
                    //
                    //-------------------------------------------------
                    result.m_dequeuedTime  = result.m_creationTime.getTimeDifference();
                }
            }
        }
        return result;
    }
    
    //----------------------------------------------------------------
    //
    // Using the msg factory to send a msg to the Commandhandler for
    // deferred command processing. Even if there are no commands
    // queued, we just reduce the messages by one queued message.
    //
    //----------------------------------------------------------------
    public static void signalDeferredCmdProcessing( IMessageListener mListener )
    {
        // One message is posted per call even when nothing is queued. A receiver may therefore
        // find the queue empty, where dequeue returns null.
        Message msg =  MessageFactory.getInstance().getMessage
                                              (13,
                                               83,
                                               (String)null); 

        
        APIAsyncMsg.post( msg, mListener );
    }
    
    //----------------------------------------------------------------
    //
    // static boolean isNextDeferred( APICmdRequest cmdRequest )
    //
    // simply to see if the cmdRequest is the next one to be executed.
    //
    //----------------------------------------------------------------
    public static boolean isNextDeferred( APICmdRequest cmdRequest )
    {
        boolean rc = false;
        synchronized( ms_deferredCmds )
        {
            if( ms_deferredCmds.size() > 0 )
            {
                APICmdRequest first = (APICmdRequest) ms_deferredCmds.firstElement();
                // Compares hash codes, while the instance form below compares references.
                if( first.hashCode() == cmdRequest.hashCode() )
                {
                    rc = true;
                }
            }
        }
        return rc;
    }

    //----------------------------------------------------------------
    //
    // boolean isNextDeferred( )
    //
    // simply to see if 'this' is the next one to be executed. 
    //
    //----------------------------------------------------------------
    public boolean isNextDeferred()
    {
        boolean rc = false;
        // Only a snapshot: the queue can change once the lock in getNextDeferred is released.
        APICmdRequest cmd = getNextDeferred();
        if( cmd != null )
        {
            rc = cmd == this;
        }
        return rc;
    }
    
    //----------------------------------------------------------------
    //
    // APICmdRequest getNextDeferred()
    //
    // Will return the next command to be executed, or null if none
    // are queued up.
    //
    //----------------------------------------------------------------
    public static APICmdRequest getNextDeferred()
    {
        APICmdRequest cmd = null;
        synchronized( ms_deferredCmds )
        {
            if( ms_deferredCmds.size() > 0 )
            {
                cmd = (APICmdRequest) ms_deferredCmds.firstElement();
            }
        }
        return cmd;
    }

    
    //----------------------------------------------------------------
    //
    // boolean	areCommandsQueued()
    //
    // Concise was to get to see if there are commands queued. 
    //----------------------------------------------------------------
    public static boolean	areCommandsQueued()
    {
        boolean rc = false;
        synchronized( ms_deferredCmds )
        {
            // Only a snapshot, valid while the lock was held.
            rc = (ms_deferredCmds.size() > 0);
        }
        return rc;
    }
    
    
    //----------------------------------------------------------------
    //
    // toString() : String
    //
    // Returns full canonical form of timestamp information:
    // {CMD (AUTOANSWER):CLIENT (LOCALLAYOUT):enqTime:deqTime}
    //
    //----------------------------------------------------------------
    public String toString()
    {
        // Needs non-null m_cmdInfo and m_client, or this throws.
        return APIFormatter.format( FMT, new String[] {
                                                        m_cmdInfo.getCommand(),
                                                        m_client.getName(),
                                                        Long.toString(m_enqueuedTime),
                                                        Long.toString(m_dequeuedTime)
                                                       }
                                                       );
    }
    

    //----------------------------------------------------------------
    //
    // void mark(boolean bMark) 
    //
    // Will set the command ready for removal from the deferred
    // queue.
    //
    //----------------------------------------------------------------
    public void	mark(boolean bMark)
    {
        // Only sets the flag. The request stays in ms_deferredCmds until it is dequeued.
        m_bMarked = bMark;
    }

    //----------------------------------------------------------------
    //
    // void setDeferTime(int time) : void
    //
    // Convenience function that is used to set the grace period
    // time the command would like to acquire before a wait period.
    //
    //----------------------------------------------------------------
    public void setDeferTime(int time)
    {
        m_deferTime = time;
    }
    
    //----------------------------------------------------------------
    //
    // int getDeferTime() : int
    //
    // Convenience function that is used to get the grace period
    // time the command would like to acquire before a wait period.
    //
    //----------------------------------------------------------------
    public int getDeferTime()
    {
        return m_deferTime;
    }
    
    //----------------------------------------------------------------
    //
    // getSessionString() : String
    //
    // Will return the string that is recognized externally for this
    // connection, when it is valid.
    //
    //----------------------------------------------------------------
    public String getSessionString()
    {
        return m_client.getName();
    }
    
    //----------------------------------------------------------------
    //
    // CommandInfo getCommandInfo()
    //
    // Will return the command info, that contains everything needed
    // to process the command.
    //
    //----------------------------------------------------------------
    public CommandInfo getCommandInfo()
    {
        return m_cmdInfo;
    }
    
    //----------------------------------------------------------------
    //
    // IAPIClient getClient()
    //
    // Get the client used so that returned values can be sent
    // via callback functions.
    //
    //----------------------------------------------------------------
    public IAPIClient getClient()
    {
        return m_client;
    }
    
    //----------------------------------------------------------------
    //
    // boolean getMark()
    //
    // Will get the mark state set with mark.
    //
    //----------------------------------------------------------------
    public boolean	getMark()
    {
        return m_bMarked;
    }    
    
    
    /**
     * Same state as getMark.
     */
    public boolean	isMarked()
    {
        return m_bMarked;
    }    

}
