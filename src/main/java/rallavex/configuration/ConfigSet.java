/*
 * Derives per-conference endpoint limits and a VCR output code from the system type, the installed
 * MP keys, the PathNavigator value and the monitor settings. The three endpoint methods share one
 * rule: outside a conference, a PathNavigator value of Dynamic or Always returns
 * MAX_NUMBER_PATHNAV_SUPPORTED_ENDPOINTS at once. Otherwise the video limit comes from the system
 * type and MP keys, and the total and audio limits add one or two to it. getVCROutputStates picks
 * a code by system type and, for some types, reads the monitor settings and passes them to
 * getIkeVCROutputBasedOnConfigurations.
 */
package rallavex.configuration;

import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.InterfaceStore;
import rallavex.util.trace.Trace;

public class ConfigSet
{
    /**
     * Returned by all three endpoint methods whenever path navigation applies outside a
     * conference.
     */
    public static int MAX_NUMBER_PATHNAV_SUPPORTED_ENDPOINTS = 9;
    /**
     * Video limit used by the MP key cases of getMaxVideoEndpointsPerConference when a 4-port key
     * is enabled.
     */
    public static int MAX_NUMBER_MP_VIDEO_ENDPOINTS_WITH_4PORT_KEY = 3;
    /**
     * Video limit for types 15 and 16 when an 8-port key is enabled; it is checked after the
     * 4-port key, so it takes precedence.
     */
    public static int MAX_NUMBER_MP_VIDEO_ENDPOINTS_WITH_8PORT_KEY = 7;

    /**
     * Total endpoint limit is 9 under path navigation outside a conference; otherwise it is the
     * video limit plus 2 with a VTX attached or plus 1 without. For example, MP enabled on type 1
     * gives 5 + 1 = 6, or 7 with a VTX.
     */
    public static final int getMaxEndpointsPerConference( String pathNavValue )
    {
    	
        // in a conference the PathNavigator setting is ignored
        IConferenceStats confStats = (IConferenceStats)InterfaceStore.getInstance().get("IConferenceStats");
        // A null IConferenceStats lookup counts as not being in a conference, so the PathNavigator
        // value is then honoured.
        boolean bInConference = null != confStats && confStats.amIConference() != 0;
        
        
        // Values other than Dynamic or Always (compared ignoring case), and null or empty values,
        // fall through to the type-based limit.
        if( !bInConference && pathNavValue != null && pathNavValue.length() > 0 )
        {
            if( pathNavValue.equalsIgnoreCase("Dynamic") ||
                pathNavValue.equalsIgnoreCase("Always") )
            {
                return ConfigSet.MAX_NUMBER_PATHNAV_SUPPORTED_ENDPOINTS;
            }
        }

        if(SystemSetting.isVTXAttached())
        {
        	return getMaxVideoEndpointsPerConference(pathNavValue) + 2;
        }
        else
        {
	        return getMaxVideoEndpointsPerConference(pathNavValue) + 1;
        }
    }

    /**
     * Video limit is 1 when MP is not enabled; otherwise it is chosen by system type and MP key.
     * The PathNavigator check is repeated here, so a direct call also returns 9 under path
     * navigation outside a conference.
     */
    public static final int getMaxVideoEndpointsPerConference( String pathNavValue )
    {
        // Result when MP is not enabled, and also for key-dependent types that have no matching
        // key.
        int rc = 1;
        
        // in a conference the PathNavigator setting is ignored
        IConferenceStats confStats = (IConferenceStats)InterfaceStore.getInstance().get("IConferenceStats");
        boolean bInConference = null != confStats && confStats.amIConference() != 0;
        
        
        if( !bInConference && pathNavValue != null && pathNavValue.length() > 0 )
        {
            if( pathNavValue.equalsIgnoreCase("Dynamic") ||
                pathNavValue.equalsIgnoreCase("Always") )
            {
                return ConfigSet.MAX_NUMBER_PATHNAV_SUPPORTED_ENDPOINTS;
            }
        }

        if( ConfigurationManager.isMPEnabled() == true )
        {
            SystemType.getType();
            // figure out how many video endpoints we can have
            switch( SystemType.getType() )
            {
                // Types 1, 4 and 8 get 5 regardless of keys.
                case 1:
                case 4:
                case 8:
                    rc = 5;
                    break;

                // these types may have a 4 or 8 port MP key
                case 15:
                // Both key checks run in order, so with both keys enabled the 8-port value 7 wins;
                // with neither key, rc stays 1.
                case 16:
                    if( ConfigurationManager.is4PortMPEnabled() == true )
                    {
                        rc = MAX_NUMBER_MP_VIDEO_ENDPOINTS_WITH_4PORT_KEY;
                    }
                    
                    if( ConfigurationManager.is8PortMPEnabled() == true )
                    {
                        rc = MAX_NUMBER_MP_VIDEO_ENDPOINTS_WITH_8PORT_KEY;
                    }
                    break;


                // these types may have a 4 port MP key
                case 17:
                // Types 17, 18 and 20 to 26 get 3 with a 4-port key and stay at 1 without one; an
                // 8-port key is not checked for them.
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    if( ConfigurationManager.is4PortMPEnabled() == true )
                    {
                        rc = MAX_NUMBER_MP_VIDEO_ENDPOINTS_WITH_4PORT_KEY;
                    }
                    break;

                // Any other type with MP enabled, including 19, gets 3 without a key check.
                default:
                    rc = 3;
                    break;
            }
        }
        return rc;
    }

    /**
     * Same computation as getMaxEndpointsPerConference: 9 under path navigation outside a
     * conference, else the video limit plus 2 with a VTX attached or plus 1 without.
     */
    public static final int getMaxAudioEndpointsPerConference( String pathNavValue )
    {
        // in a conference the PathNavigator setting is ignored
        IConferenceStats confStats = (IConferenceStats)InterfaceStore.getInstance().get("IConferenceStats");
        boolean bInConference = null != confStats && confStats.amIConference() != 0;
        
        if( !bInConference && pathNavValue != null && pathNavValue.length() > 0 )
        {
            if( pathNavValue.equalsIgnoreCase("Dynamic") ||
                pathNavValue.equalsIgnoreCase("Always") )
            {
                return ConfigSet.MAX_NUMBER_PATHNAV_SUPPORTED_ENDPOINTS;
            }
        }

        if(SystemSetting.isVTXAttached())
        {
            return getMaxVideoEndpointsPerConference(pathNavValue) + 2;
        }
        else
        {
            return getMaxVideoEndpointsPerConference(pathNavValue) + 1;
        }
    }

    /**
    * Works out the VCR output from the monitor signal types and resolutions
    * and the camera type.
    * 
    * @returns int
    */
    public static final int getIkeVCROutputBasedOnConfigurations( String mon1SignalType,
                                                                   String mon2SignalType,
                                                                   String mon1VgaRes,
                                                                   String mon2VgaRes,
                                                                   String mon1DviRes,
                                                                   String mon2DviRes )
	{
        // The result works as a sum: 1 when monitor 1 qualifies as a VCR source, 2 when monitor 2
        // does, and 3 when both do. It is 4 when neither qualifies, and 0 when monitor 1's signal
        // type is not VGA, DVI or Component_YPbPr. The trace texts pair 1, 2, 3 and 4 with copy of
        // MON1, copy of MON2, either, and disabled.
        int nRC = 0;
        ConfigurationManager configMgr = null;
        String ntscOrPal;

        configMgr = ConfigurationManager.getInstance();
        // Only an exact "NTSC" counts as NTSC; any other camera type follows the PAL branches.
        ntscOrPal = configMgr.getConfigVar( "cameratype" );

        // A VGA or DVI monitor 1 qualifies only when its resolution string contains 1280x720.
        // Monitor 2 qualifies when it is VGA or DVI at 1280x720, or any signal type other than
        // VGA, DVI or Component_YPbPr. As Component_YPbPr it qualifies only under NTSC.
        if( mon1SignalType.equals("VGA") )
        {
            if( mon1VgaRes.indexOf("1280x720") == -1 ) // 1280x720 not found... etc
            {
                // Example: mon1 VGA without 1280x720 and mon2 DVI without it leaves neither
                // qualifying, giving 4. With mon2 as Component_YPbPr under NTSC, only monitor 2
                // qualifies, giving 2.
                if( (mon2SignalType.equals("VGA") && mon2VgaRes.indexOf("1280x720") == -1) ||
                    (mon2SignalType.equals("DVI") && mon2DviRes.indexOf("1280x720") == -1) )
                {
                    nRC = 4;
                    Trace.traceDebug("getVCROutputStates: mon1 vga except 1280x720, mon2 vga/dvi except 1280x720, pal or ntsc, DISABLED");
                }
                else if( mon2SignalType.equals("Component_YPbPr") )
                {
                    if( ntscOrPal.equals("NTSC") )
                    {
                        nRC = 2;
                        Trace.traceDebug("getVCROutputStates: mon1 vga except 1280x720, mon2 compoent, ntsc, COPY of MON2");
                    }
                    else
                    {
                        nRC = 4;
                        Trace.traceDebug("getVCROutputStates: mon1 vga except 1280x720, mon2 compoent, pal,DISABLED");
                    }
                }
                else
                {
                    nRC = 2;
                    Trace.traceDebug("getVCROutputStates: mon1 vga except 1280x720, mon2 vga/dvi AT 1280x720, pal or ntsc, COPY of MON2");
                }
            }
            else // vga and 1280x720 detected
            {
                // Monitor 1 qualifies here, so the result is 1, or 3 when monitor 2 also
                // qualifies.
                if( (mon2SignalType.equals("VGA") && mon2VgaRes.indexOf("1280x720") == -1) ||
                    (mon2SignalType.equals("DVI") && mon2DviRes.indexOf("1280x720") == -1) )
                {
                    nRC = 1;
                    Trace.traceDebug("getVCROutputStates: mon1 vga AT 1280x720, mon2 vga/dvi except 1280x720, pal or ntsc, COPY of MON1");
                }
                else if( mon2SignalType.equals("Component_YPbPr") )
                {
                    if( ntscOrPal.equals("NTSC") )
                    {
                        nRC = 3;
                        Trace.traceDebug("getVCROutputStates: mon1 vga AT 1280x720, mon2 component, ntsc, COPY of MON1 or MON2");
                    }
                    else
                    {
                        nRC = 1;
                        Trace.traceDebug("getVCROutputStates: mon1 vga AT 1280x720, mon2 component, pal, COPY of MON1");
                    }
                }
                else
                {
                    nRC = 3;
                    Trace.traceDebug("getVCROutputStates: mon1 vga AT 1280x720, mon2 vga/dvi AT 1280x720, pal or ntsc, COPY of MON1 or MON2");
                }
            }
        }
        else if( mon1SignalType.equals("DVI") )
        {
            // Same decisions as the VGA branch, with monitor 1's DVI resolution tested instead.
            if( mon1DviRes.indexOf("1280x720") == -1 ) // 1280x720 not found... etc
            {
                if( (mon2SignalType.equals("VGA") && mon2VgaRes.indexOf("1280x720") == -1) ||
                    (mon2SignalType.equals("DVI") && mon2DviRes.indexOf("1280x720") == -1) )
                {
                    nRC = 4;
                    Trace.traceDebug("getVCROutputStates: mon1 dvi except 1280x720, mon2 vga/dvi except 1280x720, pal or ntsc, DISABLED");
                }
                else if( mon2SignalType.equals("Component_YPbPr") )
                {
                    if( ntscOrPal.equals("NTSC") )
                    {
                        nRC = 2;
                        Trace.traceDebug("getVCROutputStates: mon1 dvi except 1280x720, mon2 compoent, ntsc, COPY of MON2");
                    }
                    else
                    {
                        nRC = 4;
                        Trace.traceDebug("getVCROutputStates: mon1 dvi except 1280x720, mon2 compoent, pal,DISABLED");
                    }
                }
                else
                {
                    nRC = 2;
                    Trace.traceDebug("getVCROutputStates: mon1 dvi except 1280x720, mon2 vga/dvi AT 1280x720, pal or ntsc, COPY of MON2");
                }
            }
            else // dvi and 1280x720 detected
            {
                if( (mon2SignalType.equals("VGA") && mon2VgaRes.indexOf("1280x720") == -1) ||
                    (mon2SignalType.equals("DVI") && mon2DviRes.indexOf("1280x720") == -1) )
                {
                    nRC = 1;
                    Trace.traceDebug("getVCROutputStates: mon1 dvi AT 1280x720, mon2 vga/dvi except 1280x720, pal or ntsc, COPY of MON1");
                }
                else if( mon2SignalType.equals("Component_YPbPr") )
                {
                    if( ntscOrPal.equals("NTSC") )
                    {
                        nRC = 3;
                        Trace.traceDebug("getVCROutputStates: mon1 dvi AT 1280x720, mon2 component, ntsc, COPY of MON1 or MON2");
                    }
                    else
                    {
                        nRC = 1;
                        Trace.traceDebug("getVCROutputStates: mon1 dvi AT 1280x720, mon2 component, pal, COPY of MON1");
                    }
                }
                else
                {
                    nRC = 3;
                    Trace.traceDebug("getVCROutputStates: mon1 dvi AT 1280x720, mon2 vga/dvi AT 1280x720, pal or ntsc, COPY of MON1 or MON2");
                }
            }
        }
        else if( mon1SignalType.equals("Component_YPbPr") )
        {
            // A Component_YPbPr monitor 1 qualifies only under NTSC, so every PAL case here gives
            // 4 unless monitor 2 qualifies on its own, as in the last branch, which gives 2.
            if( (mon2SignalType.equals("VGA") && mon2VgaRes.indexOf("1280x720") == -1) ||
                (mon2SignalType.equals("DVI") && mon2DviRes.indexOf("1280x720") == -1) )
            {
                if( ntscOrPal.equals("NTSC") )
                {
                    nRC = 1;
                    nRC = 1;
                    Trace.traceDebug("getVCROutputStates: mon1 component, mon2 vga/dvi except 1280x720, ntsc, COPY of MON1");
                }
                else
                {
                    nRC = 4;
                    Trace.traceDebug("getVCROutputStates: mon1 component, mon2 vga/dvi except 1280x720, pal, DISABLED");
                }
            }
            else if( mon2SignalType.equals("Component_YPbPr") )
            {
                if( ntscOrPal.equals("NTSC") )
                {
                    nRC = 3;
                    Trace.traceDebug("getVCROutputStates: mon1 dvi except 1280x720, mon2 compoent, ntsc, COPY of MON1 or MON2");
                }
                else
                {
                    nRC = 4;
                    Trace.traceDebug("getVCROutputStates: mon1 component, mon2 compoent, pal,DISABLED");
                }
            }
            else
            {
                if( ntscOrPal.equals("NTSC") )
                {
                    nRC = 3;
                    Trace.traceDebug("getVCROutputStates: mon1 component, mon2 vga/dvi AT 1280x720, ntsc, COPY of MON1 or MON2");
                }
                else
                {
                    nRC = 2;
                    Trace.traceDebug("getVCROutputStates: mon1 component, mon2 vga/dvi AT 1280x720, pal, COPY of MON2");
                }
            }
        }
        return nRC;
    }

    /**
    * Returns the VCR output state for the current system type.
    *
    * @returns int
    */
    public static final int getVCROutputStates()
	{
        int nRC = 0;
        
        // Types 15 to 18 and any unlisted type give 0, and 21 and 23 give 4; types 20, 22, 24, 25
        // and 26 depend on the monitor settings.
        switch( SystemType.getType() )
        {
            case 15:
            case 16:
            case 17:
            case 18:
                nRC = 0;
                break;
            case 20:
            case 22:
            case 24:
            case 25:
            case 26:
                {
                    ConfigurationManager configMgr = null;
                    String mon2Setup;

                    configMgr = ConfigurationManager.getInstance();
                    // With monitor 2 set to Off the result is 0 without reading the signal types;
                    // the setting names ending in 1 supply monitor 2's values.
                    mon2Setup = configMgr.getConfigVar( "monitor2display" );
                    // if monitor 2 is off, there is no VCR output
                    if( mon2Setup.equals("Off") )
                    {
                        nRC = 0;
                    }
                    else
                    {
                        String mon1SignalType, mon2SignalType;
                        String mon1VgaRes, mon2VgaRes;
                        String mon1DviRes, mon2DviRes;

                        configMgr = ConfigurationManager.getInstance();
                        mon1SignalType = configMgr.getConfigVar( "monitoroutputsignal" );
                        mon2SignalType = configMgr.getConfigVar( "monitoroutputsignal1" );

                        mon1VgaRes = configMgr.getConfigVar( "vgaresolution" );
                        mon2VgaRes = configMgr.getConfigVar( "vgaresolution1" );

                        mon1DviRes = configMgr.getConfigVar( "dviresolution" );
                        mon2DviRes = configMgr.getConfigVar( "dviresolution1" );

                        // gets the correct output based on configs
                        nRC = getIkeVCROutputBasedOnConfigurations( mon1SignalType,
                                                                    mon2SignalType,
                                                                    mon1VgaRes,
                                                                    mon2VgaRes,
                                                                    mon1DviRes,
                                                                    mon2DviRes );
                    }
                }
                break;
            //
            // always disabled
            //
            case 21:
            case 23:
                nRC = 4;
                break;
            default:
                break;
        }
        return nRC;
    }
}
