/*
 * Routes status variable reads and writes to handler objects by name. A lazily built singleton
 * fills two tables keyed by lower-case names: getters for reads and setters for writes, where one
 * handler instance may serve several names. getVar finds a getter by the full name, or else by the
 * longest prefix that ends just before a dot, and passes the name on to that getter. getVarBoolean
 * and getVarInt convert what getVar returns. setVar uses only an exact lookup in the setters
 * table. The finished instance also registers itself in InterfaceStore as "IStatusVarManager".
 */
package rallavex.api.status;

import rallavex.api.ExceptionNeedsMoreInfo;
import rallavex.api.ExceptionParamUndefined;
import rallavex.api.ExceptionTranslateValueExtension;
import rallavex.api.IAPIStatusVarHandler;
import rallavex.interfaces.IStatusVarManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.util.PHashtable;
import rallavex.util.trace.Trace;

public final class StatusVarManager implements IStatusVarManager
{
    /**
     * Volatile so getInstance can read it without locking; it is assigned only after init has
     * filled the tables.
     */
    private static volatile StatusVarManager ms_instance = null;

    /**
     * Getters and setters are kept apart so a name can be readable without being writable, as
     * farmutestatus is.
     */
    private PHashtable m_hashGetters = new PHashtable(24);
    private PHashtable m_hashSetters = new PHashtable(24);

    /**
     * The lock and the second null check make concurrent first callers build and register exactly
     * one instance.
     */
    private static synchronized void createInstance()
    {
        if( ms_instance == null )
        {
            // Building into a local and publishing it last keeps other threads from seeing a
            // manager with half-filled tables.
            StatusVarManager instance = new StatusVarManager();
            instance.init();
            ms_instance = instance;
            InterfaceStore.getInstance().set( "IStatusVarManager", ms_instance );
        }
    }

    public static StatusVarManager getInstance()
    {
        if( ms_instance == null)
        {
            createInstance();
        }

        return ms_instance;
    }

    /**
     * Lookups lower-case the name first, so a key with any upper case could never match. No key
     * holds a dot, which lets the prefix search in getVar stop at a dot boundary.
     */
    private void init()
    {
        // the keys have to be lower case for this to work properly

        IAPIStatusVarHandler handlerAudio = new AudioHandler();
        m_hashGetters.put("nearmutestatus", handlerAudio);
        m_hashGetters.put("farmutestatus", handlerAudio);
        m_hashSetters.put("nearmutestatus", handlerAudio);
        m_hashGetters.put("hassubwoofer", handlerAudio);

        IAPIStatusVarHandler handlerCalls = new CallHandler();
        m_hashGetters.put("isinacall", handlerCalls);
        m_hashGetters.put("numconnections", handlerCalls);

        IAPIStatusVarHandler nicHandler = new NicHandler();
        m_hashGetters.put("hasbri", nicHandler);
        m_hashGetters.put("haspri", nicHandler);

        IAPIStatusVarHandler miscHandler = new MiscHandler();
        m_hashGetters.put("nummonitors", miscHandler);
        m_hashGetters.put("chcomma", miscHandler);
        m_hashGetters.put("chpipe", miscHandler);
        m_hashGetters.put("chdollar", miscHandler);

        IAPIStatusVarHandler specCharHandler = new SpecialChar();
        // Because of the dot-prefix search, "ch.x" reaches SpecialChar, while "chcomma" matches
        // its own exact key and goes to MiscHandler.
        m_hashGetters.put("ch", specCharHandler);

        IAPIStatusVarHandler needMoreHandler = new StatusNeedsMoreInfo();
        m_hashGetters.put("client", needMoreHandler);
        m_hashGetters.put("processor", needMoreHandler);

        IAPIStatusVarHandler v35Handler = new StatusV35();
        m_hashGetters.put("hasv35", v35Handler); 
        m_hashGetters.put("v35getprefix", v35Handler); 
        m_hashGetters.put("v35getsuffix", v35Handler); 

        IAPIStatusVarHandler priType = new StatusPriTypePrefix();
        m_hashGetters.put("pritype", priType);

        IAPIStatusVarHandler isSim = new IsSim();
        m_hashGetters.put("isdevsim", isSim);

        IAPIStatusVarHandler hasNoArgs = new StatusHasNoArgs();
        m_hashGetters.put("hasnoargs", hasNoArgs);

        IAPIStatusVarHandler isNonNull = new VarNonNull();
        m_hashGetters.put("varnonnull", isNonNull);

        IAPIStatusVarHandler translateArgs = new TranslateArgs();
        m_hashGetters.put("transparam", translateArgs);
        m_hashGetters.put("transresult", translateArgs);
        m_hashGetters.put("transparamifexist", translateArgs);
        m_hashGetters.put("transresultifexist", translateArgs);         
        m_hashGetters.put("transvalue", translateArgs);

        IAPIStatusVarHandler features = new FeatureSetHandler();
        m_hashGetters.put("feature", features);

        IAPIStatusVarHandler miscArgHandler = new MiscArgHandler();
        m_hashGetters.put("quote", miscArgHandler);
        m_hashGetters.put("quoteif", miscArgHandler);

        IAPIStatusVarHandler hasVC = new HasVisualConcert();
        m_hashGetters.put("hasvc", hasVC);

        IAPIStatusVarHandler isVCRunning = new VisualConcertRunning();
        m_hashGetters.put("vcrunning", isVCRunning);

        IAPIStatusVarHandler webuiHandler = new WebUIHandler();
        m_hashGetters.put("config", webuiHandler);
        m_hashGetters.put("sconfig", webuiHandler);
        
        IAPIStatusVarHandler webstatusHandler = new WebStatusHandler();
        m_hashGetters.put("status", webstatusHandler);

        IAPIStatusVarHandler statusIncrDecr = new IncrVar();
        m_hashGetters.put("vardecr", statusIncrDecr);
        m_hashGetters.put("varincr", statusIncrDecr);
        
        IAPIStatusVarHandler statusInRange = new InRange();
        m_hashGetters.put("inrange", statusInRange);

        IAPIStatusVarHandler statusStrMatch = new StrMatch();
        m_hashGetters.put("strmatch", statusStrMatch);

        IAPIStatusVarHandler isEncryptionAFeature = new EncryptionAFeature();
        m_hashGetters.put("has-encryption", isEncryptionAFeature);
        
        IAPIStatusVarHandler isdnVars = new ISDNVars();
        m_hashGetters.put("isdn", isdnVars);
        
        IAPIStatusVarHandler compareNums = new CompareValues();
        m_hashGetters.put("comparenum", compareNums);
    }

    /**
     * Null, empty or "None" in any case yields "" without consulting any handler.
     */
    public String getVar(String sVarName)
    {
        if ((null == sVarName) || 
            (sVarName.length() <= 0) ||
            (sVarName.equalsIgnoreCase("None")))
        {
            return "";
        }

        // hash table keys are all lower case
        String sVarNameLower = sVarName.toLowerCase();
        boolean bUseLCaseVarName = true;
        String sResult = "";

        try
        {
            // Starting at the length makes the first lastIndexOf search begin at the last
            // character.
            int nIndex = sVarName.length();
    
            // handler lookup is based on lower case: the handlers use the 
            // unmodified sVarName to support case sensitive variables
            IAPIStatusVarHandler getter = 
                (IAPIStatusVarHandler) m_hashGetters.get(sVarNameLower);

            // search for starting dot (break out if no dot)
            while ((null == getter) && (nIndex - 1 >= 0))
            {
                // Once a prefix match is needed, the handler gets the name in its original case so
                // that case-sensitive arguments survive.
                bUseLCaseVarName = false;
                // Each pass cuts at the next dot leftward. For "config.Foo.Bar", "config.foo"
                // misses and "config" hits WebUIHandler. With no dot left, the loop breaks, getter
                // stays null and the result is "".
                nIndex = sVarName.lastIndexOf('.', nIndex - 1);
                if (nIndex < 0)
                    break;
                getter = (IAPIStatusVarHandler)
                    m_hashGetters.get(sVarNameLower.substring(0, nIndex));
            }

            if (bUseLCaseVarName)
                sVarName = sVarNameLower;
    
            if (null != getter)
                sResult = getter.getValue(sVarName);
                
            // A handler may return null; callers always get a string.
            if (null == sResult)
                sResult = "";
        }
        catch (ExceptionNeedsMoreInfo expStatus)
        {
            // These three exceptions are rethrown so callers can react to them; without these
            // clauses the Throwable catch below would swallow them.
            throw (expStatus);
        }
        catch (ExceptionParamUndefined expStatus)
        {
            throw (expStatus);
        }
        catch (ExceptionTranslateValueExtension expTranslation)
        {
            throw (expTranslation);
        }
        catch (Throwable err)
        {
            // Any other failure is logged and the call returns "".
            Trace.traceError("Unexpected exception when getting status var " + sVarName);
            err.printStackTrace();
        }

        return sResult;
    }

    /**
     * Both converters parse getVar's string, so an unknown name parses as "".
     */
    public boolean getVarBoolean(String sVarName)
    {
        return rallavex.util.Math.atoiBoolean(getVar(sVarName));
    }

    public int getVarInt(String sVarName)
    {
        return rallavex.util.Math.atoi(getVar(sVarName));
    }

    /**
     * Names are lower-cased and then matched exactly, without prefix search, and the setter
     * receives the lower-cased name.
     */
    public boolean setVar(String sVarName, String sVarValue)
    {
        if ((null == sVarName) ||
            (sVarName.length() <= 0) ||
            (sVarName.equalsIgnoreCase("None")))
        {
            return false;
        }

        // hash table keys are all lower case
        sVarName = sVarName.toLowerCase();        
        // Starts true, so a name with no registered setter still reports success; only a failing
        // setter or a thrown error gives false.
        boolean bResult = true;

        try
        {
            IAPIStatusVarHandler setter = 
                (IAPIStatusVarHandler)m_hashSetters.get(sVarName);


            if (null != setter)
                bResult = setter.setValue(sVarName, sVarValue);
        }
        catch (Throwable err)
        {
            err.printStackTrace();
            bResult = false;
        }
        return bResult;
    }
}
