/*
 * Turns directory telephone fields into dotted dial strings for display and for calling.
 * normalizeNumberToDisplay, normalizeNumberToCall and getNormalizedNumber first join the parts
 * with placeDots. When country code, area code and number are all present, they rewrite the number
 * through getNormalizedString, using local site settings read from directory service 1 cast to
 * GlobalDirectory. getNormalizedString shortens numbers in the site's own country, and builds
 * international-prefix strings for other countries with truncateNDD and getNDDFromCntryCode
 * adjusting the area code. A second ISDN number is cut by truncate2ndISDNNumber to the part where
 * it differs from the first.
 */
package rallavex.directory;

import java.util.StringTokenizer;

import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.directory.global.GlobalDirectory;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;

public final class NumberNormalizationClass
{
    // singleton instance
    private static NumberNormalizationClass ms_theInstance = null;
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * Singleton access
     */
    public static synchronized NumberNormalizationClass getInstance ()
    {
        // Creation and return both happen under the class lock, so concurrent first calls still
        // build only one instance.
        if (ms_theInstance == null)
        {
            ms_theInstance = new NumberNormalizationClass ();
        }
        return ms_theInstance;
    }

    /**
     * Parameters before destCountryCode describe the local site: its country, international dial
     * code, area code, own number and extension length. The dest ones describe the number to dial.
     * Returns "" when any dest field is null; otherwise the format depends on whether the two
     * country codes match.
     */
    public String getNormalizedString ( String countryCode, String intlCode, boolean bAreaCodeRequired, boolean bAlwaysUseCountryCodeForUSA, String areaCode, String localNumber, 
        int extensionLength, String destCountryCode, String destAreaCode, String destNumber, String networkPrefix )
    {
        String strResult = "";
        if ( ( destCountryCode == null ) || ( destAreaCode == null ) || ( destNumber == null ) )
            return strResult;

        // Keeps only characters that rallavex.util.Math.atoi reads as 0 through 9. This never
        // yields null, and null or empty input gives "".
        String strLocalNumber = cleanNumber(localNumber);
        String strDestNumber = cleanNumber(destNumber);
        if ( strDestNumber == null )
            return strResult;

        // remove destination area code and country code if they're the same as ours
        if ( ( strLocalNumber != null ) && ( countryCode != null ) && ( countryCode.length() > 0 ) && ( destCountryCode.length() > 0 ) && ( countryCode.equals(destCountryCode) ) ) 
        {
            String strCC = "";
            // for 1-mile markets by extension
            if( bAreaCodeRequired ) 
            {
                // The prefix is the number without its last extensionLength digits. It stays null
                // when the number is no longer than that, so the comparison below fails and the
                // whole destination number is kept.
                String strPrefixSrc = null;
                if ( ( strLocalNumber.length() - extensionLength ) > 0 )
                    strPrefixSrc = strLocalNumber.substring( 0, (strLocalNumber.length() - extensionLength) );
                String strPrefixDest = null;
                if ( ( strDestNumber.length() - extensionLength ) > 0 )
                    strPrefixDest = strDestNumber.substring( 0, (strDestNumber.length() - extensionLength) );
                // A matching prefix keeps only the extension digits. For example, local 5551234
                // and destination 5551299 with extensionLength 4 give prefixes 555 and 555 and a
                // result of 1299. With extensionLength 0 the full number is always kept.
                if ( ( strPrefixSrc != null ) && ( strPrefixSrc.equals( strPrefixDest ) ) && ( extensionLength != 0  ) )
                    strResult = strDestNumber.substring( strPrefixDest.length(), strDestNumber.length() );
                else
                    strResult = strDestNumber;
            }

            else // otherwise, compare local numbers for prefix
            {
                // Here the prefixes default to "" instead of null. When both numbers are too short
                // they match as "", but the substring then starts at index 0 and returns the whole
                // destination number, the same outcome as the branch above.
                String strPrefixSrc = "";
                if ( ( strLocalNumber.length() - extensionLength ) > 0 )
                    strPrefixSrc = strLocalNumber.substring( 0, (strLocalNumber.length() - extensionLength) );
                String strPrefixDest = "";
                if ( ( strDestNumber.length() - extensionLength ) > 0 )
                    strPrefixDest = strDestNumber.substring( 0, (strDestNumber.length() - extensionLength) );
                if ( ( strPrefixSrc.equals( strPrefixDest ) ) && ( extensionLength != 0 ) )
                    strResult = strDestNumber.substring( strPrefixDest.length(), strDestNumber.length() );
                else
                    strResult = strDestNumber;
            }

            // With an empty destination area code, neither an area code nor the "1." country code
            // is added.
            if ( destAreaCode.length() > 0 )
            {
                // add the country code, if one is obviously present
                if ( ( countryCode != null ) && ( countryCode.equals("1") ) && ( bAlwaysUseCountryCodeForUSA ) )
                {
                    // This "1." only reaches the result if the area code is prepended below;
                    // otherwise it is dropped.
                    strCC = "1.";
                }

                // only use the area code if it's present and different from ours
                // or if it's required in this market
                if ( bAreaCodeRequired ||
                     ( ( areaCode != null ) && 
                     ( areaCode.length() > 0 ) && 
                     ( !areaCode.equals( destAreaCode ) ) ) )
                {
                    // Example: local area 408, destination area 212 and number 555-1234 cleaned to
                    // 5551234 give 212.5551234. The result is 1.212.5551234 when our country code
                    // is "1" and the USA flag is set.
                    strResult = new StringBuffer().append( strCC ).append( destAreaCode ).append( "." ).append( strResult ).toString();
                }
            }

            // The network prefix goes only in front of same-country results; the international
            // format below never carries it. For example, prefix 9 turns 212.5551234 into
            // 9.212.5551234.
            if ( ( networkPrefix != null ) && ( networkPrefix.length() > 0 ) )
            {
                strResult = new StringBuffer().append( networkPrefix ).append( "." ).append( strResult ).toString();
            }

            return strResult;

        } // end of same country code and local number case

        String strAreaCodeDestQualified = null;
        // For example, if the cntrydialing table gave NDD 0 for country 44, area 020 would become
        // 20 here.
        strAreaCodeDestQualified = truncateNDD(destCountryCode, destAreaCode);
        // The configured dialruleintldialprefix replaces the site's intlCode when it is non-empty
        // and differs from the value DirectoryServiceManager holds under the same name. The prefix
        // itself is always read from ConfigurationManager.
        if ( ( ConfigurationManager.getInstance().getConfigVar( "dialruleintldialprefix" ).length() > 0 ) &&
             ( !intlCode.equals( DirectoryServiceManager.getInstance().getConfigVar( "dialruleintldialprefix" ) ) ) )
        {
            strResult = new StringBuffer()
                        .append( ConfigurationManager.getInstance().getConfigVar( "dialruleintldialprefix" ) )
                        .append( "." ).append( destCountryCode )
                        .append( "." ).append( strAreaCodeDestQualified )
                        .append( "." ).append( strDestNumber )
                        .toString();
        }
        else
        {
            // Example: intlCode 011, destination country 44, adjusted area 20 and number 7946 0000
            // give 011.44.20.79460000.
            strResult = new StringBuffer()
                        .append( intlCode )
                        .append( "." ).append( destCountryCode )
                        .append( "." ).append( strAreaCodeDestQualified )
                        .append( "." ).append( strDestNumber )
                        .toString();
        }

        return strResult;
    }

    /**
     * The returned vector's first element is the result for numA, followed by the entry for numB.
     * With both codes present, numA is rewritten against the site settings of directory service 1.
     * Otherwise the parts are only joined by placeDots, with hyphens turned into dots.
     */
    public PVector getNormalizedNumber ( String netWorkPrefix, String countryCode, String areaCode, String numA, String numB, boolean bDisplay )
    {
        String str = null;
        String strNormalizedISDNNumberA = null;
        String strNormalizedISDNNumberB = null;
        DirectoryService ds = null;

        final PVector rtrnVector = new PVector();
        if ( ( countryCode != null) && ( areaCode != null ) && ( countryCode.length() > 0 ) && ( areaCode.length() > 0 ) )
        {
            ds = DirectoryServiceManager.getInstance().getService(1);

            // A missing service or empty numA yields the single-element vector [""], so callers
            // see no second entry.
            if ( ( ds == null ) || ( numA == null ) || ( numA.length() == 0 ) )
            {
                rtrnVector.add( "" );
                return rtrnVector;
            }

			String strIntlCode = ((GlobalDirectory)ds).getInernationalCode();
			String strCountryCode = ((GlobalDirectory)ds).getCountryCode();
			String strAreaCode = ((GlobalDirectory)ds).getAreaCode();
			String strLocalNumber = ((GlobalDirectory)ds).getLocalNumber();
			boolean bAreaCodeRequired = ((GlobalDirectory)ds).isAreaCodeRequired();
			boolean bAlwaysUseCntryCodeForUSA = ((GlobalDirectory)ds).isAlwaysUseCntryCodeForUSA();
			int extensionLength = ((GlobalDirectory)ds).getExtensionLength();
            // numA is cleaned inside getNormalizedString, so separators in it do not reach the
            // result.
            strNormalizedISDNNumberA = getNormalizedString (strCountryCode, strIntlCode, bAreaCodeRequired, bAlwaysUseCntryCodeForUSA, strAreaCode, strLocalNumber, extensionLength, countryCode, areaCode, numA, netWorkPrefix);

            rtrnVector.add( strNormalizedISDNNumberA );
            // numB is used only when BigBadMama.isValidH320Number accepts it; otherwise the second
            // slot is filled with "".
            if ( ( numB != null ) && ( BigBadMama.isValidH320Number (numB)) )
            {
                strNormalizedISDNNumberB = getNormalizedString ( strCountryCode, strIntlCode, bAreaCodeRequired, bAlwaysUseCntryCodeForUSA, strAreaCode, strLocalNumber, extensionLength,
                                                                 countryCode, areaCode, numB, netWorkPrefix );
                if ( bDisplay ) 
                { 
                    // Identical normalized numbers give "" in the second slot, so the first number
                    // is not shown twice.
                    if ( !strNormalizedISDNNumberB.equals(strNormalizedISDNNumberA) )
                    {
                        // truncate2ndISDNNumber returns null when numB never differs from numA
                        // within numB's length; that null is mapped to "" here.
                        strNormalizedISDNNumberB = truncate2ndISDNNumber( strNormalizedISDNNumberA, strNormalizedISDNNumberB );
                        if ( strNormalizedISDNNumberB == null )
                            strNormalizedISDNNumberB = "";
                        rtrnVector.add( strNormalizedISDNNumberB );
                    }
                    else
                    {
                        rtrnVector.add( "" );
                    }
                }
                else
                {
                    rtrnVector.add( strNormalizedISDNNumberB );
                }
            }
            else
            {
                rtrnVector.add( "" );
            }
        }
        else
        {
            // Without both codes, numA is only joined from its parts and is not checked by
            // isValidH320Number.
            strNormalizedISDNNumberA = placeDots(netWorkPrefix, countryCode, areaCode, numA);
            strNormalizedISDNNumberA = strNormalizedISDNNumberA.replace('-','.');
            rtrnVector.add( strNormalizedISDNNumberA );
            if ( ( numB != null ) && ( BigBadMama.isValidH320Number (numB) ) )
            {
                if ( bDisplay )
                {
                    // Here the raw numA and numB are compared and cut, not their dotted forms.
                    // Equal raw numbers add nothing, so the vector then holds only one element.
                    if ( !numB.equals(numA) )
                    {
                        strNormalizedISDNNumberB = truncate2ndISDNNumber( numA, numB );
                        if ( strNormalizedISDNNumberB == null )
                            strNormalizedISDNNumberB = "";
                        rtrnVector.add( strNormalizedISDNNumberB );
                    }
                }
                else
                {
                    // Outside display mode, numB gets the same dotted treatment as numA.
                    strNormalizedISDNNumberB = placeDots(netWorkPrefix, countryCode, areaCode, numB);
                    strNormalizedISDNNumberB = strNormalizedISDNNumberB.replace('-','.');
                    rtrnVector.add( strNormalizedISDNNumberB );
                }
            }
            else
            {
                rtrnVector.add( "" );
            }
        }
        return rtrnVector;
    }

    /**
     * For the display 
     * Normalizes the contents of a line entry in the directory.
     * H323 line handles: n/a.
     * ISDN line handles: network prefix, country code, area code, directory number, optional.
     * POTS line handles: country code, area code, telephone number.
     * Mobile line handles: country code, area code, telephone number.
     * MR IDs: n/a - leave as is.
     * IP Addresses: n/a - leave as is.
     * E.164 IDs: n/a - leave as is.
     */
    public PVector normalizeNumberToDisplay( final DirectoryEntry de )
    {

        // A non-empty return holds exactly five strings in fixed order: IP address, ISDN, phone,
        // mobile, email. Each section below adds one entry, using "" when there is nothing to
        // show. A null entry or a missing directory service 1 returns an empty vector.
        final PVector rtrnVector = new PVector();

        String strIPAddress = "";
        String strNormalizedISDNNumberA = "";
        String strNormalizedISDNNumberB = "";
        String strNormalizedPhoneNumber = "";
        String strNormalizedMobileNumber = "";
        
        if ( de == null ) return rtrnVector;

        DirectoryEntry entryToDisplay = de;
        // Every field below is read from the full entry rather than from de itself.
        entryToDisplay = entryToDisplay.getFullEntryInformation(); // getting full entry

        String strNetworkPrefix = entryToDisplay.getNetworkPrefix();
        String strISDNCountryCode = entryToDisplay.getISDNCountryCode();
        String strISDNAreaCode = entryToDisplay.getISDNAreaCode();
        String strISDNNumberA = entryToDisplay.getISDNNumberA();
        String strISDNNumberB = entryToDisplay.getISDNNumberB();
        String strPhoneCountryCode = entryToDisplay.getPhoneCountryCode();
        String strPhoneAreaCode = entryToDisplay.getPhoneAreaCode();
        String strPhoneNumber = entryToDisplay.getPhoneNumber();
        String strMobileCountryCode = entryToDisplay.getMobileCountryCode();
        String strMobileAreaCode = entryToDisplay.getMobileAreaCode();
        String strMobileNumber = entryToDisplay.getMobileNumber();
        String strEmail = entryToDisplay.getEmail();
        // Directory service 1 supplies the local site settings passed to getNormalizedString; it
        // is cast to GlobalDirectory below.
        final DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);
        if ( ds == null ) return rtrnVector;

        // international code
		String strIntlCode = ((GlobalDirectory)ds).getInernationalCode();
        // local
		String strCountryCode = ((GlobalDirectory)ds).getCountryCode();
		String strAreaCode = ((GlobalDirectory)ds).getAreaCode();
		String strLocalNumber = ((GlobalDirectory)ds).getLocalNumber();
		boolean bAreaCodeRequired = ((GlobalDirectory)ds).isAreaCodeRequired();
		boolean bAlwaysUseCntryCodeForUSA = ((GlobalDirectory)ds).isAlwaysUseCntryCodeForUSA();
		int strExtensionLength = ((GlobalDirectory)ds).getExtensionLength();

        // start the normalizing
        
        // IP address with optional extension
        if ( entryToDisplay.getIPExtension().length() > 0 )
            strIPAddress = new StringBuffer().append( entryToDisplay.getIPAddress() ).append( "x" ).append( entryToDisplay.getIPExtension() ).toString();
        else
            strIPAddress = entryToDisplay.getIPAddress();
        rtrnVector.add( strIPAddress );

        // default missing country codes to 1 in the USA
        if ( bAlwaysUseCntryCodeForUSA && ( rallavex.util.Math.atoi(strCountryCode) == 1 ) )
        {
            if ( ( strISDNAreaCode != null ) && ( strISDNAreaCode.length() > 0 ) && ( ( strISDNCountryCode == null ) || ( strISDNCountryCode.length() == 0 ) ) )
                strISDNCountryCode = "1";

            if ( ( strPhoneAreaCode != null ) && ( strPhoneAreaCode.length() > 0 ) && ( ( strPhoneCountryCode == null ) || ( strPhoneCountryCode.length() == 0 ) ) )
                strPhoneCountryCode = "1";

            if ( ( strMobileAreaCode != null ) && ( strMobileAreaCode.length() > 0 ) && ( ( strMobileCountryCode == null ) || ( strMobileCountryCode.length() == 0 ) ) )
                strMobileCountryCode = "1";
        }

        // ISDN
        if ( !isNumEqualsCountryCode( strISDNCountryCode, strISDNNumberA ) )
        {
            strNormalizedISDNNumberA = placeDots(strNetworkPrefix, strISDNCountryCode, strISDNAreaCode, strISDNNumberA);
            strNormalizedISDNNumberA = strNormalizedISDNNumberA.replace('-','.');
            // Only full triples are rewritten with site settings, and only if their dotted form
            // passes isValidH320Number; a full triple that fails it is shown as "".
            if ( shouldNormalize(strISDNCountryCode,strISDNAreaCode, strISDNNumberA ) )
            {
                if ( BigBadMama.isValidH320Number (strNormalizedISDNNumberA) )
                {
                    strNormalizedISDNNumberA = getNormalizedString ( strCountryCode, strIntlCode, bAreaCodeRequired, bAlwaysUseCntryCodeForUSA, strAreaCode, strLocalNumber, 
                        strExtensionLength, strISDNCountryCode, strISDNAreaCode, strISDNNumberA, strNetworkPrefix);

                    if ( ( strISDNNumberB != null ) && ( BigBadMama.isValidH320Number (strISDNNumberB) ) )
                    {
                        strNormalizedISDNNumberB = getNormalizedString ( strCountryCode, strIntlCode, bAreaCodeRequired, bAlwaysUseCntryCodeForUSA, strAreaCode, strLocalNumber,
                                            strExtensionLength, strISDNCountryCode, strISDNAreaCode, strISDNNumberB, strNetworkPrefix );
    
                        // Example: first 212.5551234 and second 212.5551299 first differ at index
                        // 9. truncate2ndISDNNumber therefore returns 99, and the slot reads
                        // 212.5551234 / 99.
                        if ( !strNormalizedISDNNumberB.equals(strNormalizedISDNNumberA) )
                        {
                            strNormalizedISDNNumberB = truncate2ndISDNNumber( strNormalizedISDNNumberA, strNormalizedISDNNumberB );
                            if ( strNormalizedISDNNumberB == null )
                            {
                                // null means the second number never diverged within its own
                                // length, so only the first is shown.
                                rtrnVector.add( strNormalizedISDNNumberA );
                            }
                            else
                            {
                                rtrnVector.add( new StringBuffer().append( strNormalizedISDNNumberA ).append( " / " ).append( strNormalizedISDNNumberB ).toString() );
                            }
                        }
                        else
                        {
                            rtrnVector.add( strNormalizedISDNNumberA );
                        }
                    }
                    else
                    {
                        rtrnVector.add( strNormalizedISDNNumberA );
                    }
                }
                else
                {
                    rtrnVector.add( "" );
                }
            }
            else if ( ( strISDNNumberB != null ) && BigBadMama.isValidH320Number (strISDNNumberB) )
            {
                // Without a full triple the raw numbers are compared for equality. The tail is
                // then cut by comparing the dotted first number with the raw second one.
                if ( !strISDNNumberB.equals( strISDNNumberA ) )
                {
                    strNormalizedISDNNumberB = truncate2ndISDNNumber( strNormalizedISDNNumberA, strISDNNumberB );
                    if ( strNormalizedISDNNumberB == null )
                    {
                        rtrnVector.add( strNormalizedISDNNumberA );
                    }
                    else
                    {
                        rtrnVector.add( new StringBuffer().append( strNormalizedISDNNumberA ).append( " / " ).append( strNormalizedISDNNumberB ).toString() );
                    }
                }
                else
                {
                    rtrnVector.add( strNormalizedISDNNumberA );
                }
            }
            else
            {
                // Here the dotted first number is shown only if it passes isValidH320Number.
                if ( BigBadMama.isValidH320Number (strNormalizedISDNNumberA) )
                    rtrnVector.add( strNormalizedISDNNumberA );
                else
                    rtrnVector.add( "" );
            }
        }
        else // we pushed blank
        {
            rtrnVector.add("");
        }

        // Phone Number
        if ( !isNumEqualsCountryCode( strPhoneCountryCode, strPhoneNumber ) )
        {
            // Phone and mobile are dotted without a network prefix. getNormalizedString below
            // still receives the entry's ISDN network prefix, which it adds only for same-country
            // numbers.
            strNormalizedPhoneNumber = placeDots (null, strPhoneCountryCode, strPhoneAreaCode, strPhoneNumber);
            strNormalizedPhoneNumber = strNormalizedPhoneNumber.replace('-','.');
            if ( shouldNormalize (strPhoneCountryCode, strPhoneAreaCode, strPhoneNumber ) ) 
            {
                strNormalizedPhoneNumber = getNormalizedString (strCountryCode, strIntlCode, bAreaCodeRequired, bAlwaysUseCntryCodeForUSA, strAreaCode, strLocalNumber,
                                                strExtensionLength, strPhoneCountryCode,strPhoneAreaCode, strPhoneNumber, strNetworkPrefix);

                // A rewritten result that fails isValidH320Number is blanked. The dotted form in
                // the else branch is shown without that check.
                if ( BigBadMama.isValidH320Number (strNormalizedPhoneNumber) )
                    rtrnVector.add( strNormalizedPhoneNumber );
                else
                    rtrnVector.add( "" );
            }
            else
            {
                rtrnVector.add( strNormalizedPhoneNumber );
            }
        }
        else // we pushed blank
        {
            rtrnVector.add("");
        }

        // Mobile Number
        if ( !isNumEqualsCountryCode (strMobileCountryCode, strMobileNumber) )
        {
            // Mobile follows the same steps as phone, with its own three fields.
            strNormalizedMobileNumber = placeDots ( null, strMobileCountryCode, strMobileAreaCode, strMobileNumber);
            strNormalizedMobileNumber = strNormalizedMobileNumber.replace('-','.');
            if ( shouldNormalize( strMobileCountryCode, strMobileAreaCode, strMobileNumber ) ) 
            {
                strNormalizedMobileNumber = getNormalizedString (strCountryCode, strIntlCode, bAreaCodeRequired, bAlwaysUseCntryCodeForUSA, strAreaCode, strLocalNumber, strExtensionLength,
                                                strMobileCountryCode, strMobileAreaCode, strMobileNumber, strNetworkPrefix);

                if ( BigBadMama.isValidH320Number(strNormalizedMobileNumber) )
                    rtrnVector.add( strNormalizedMobileNumber );
                else
                    rtrnVector.add( "" );
            }
            else
            {
                rtrnVector.add( strNormalizedMobileNumber );
            }
        }
        else // we pushed blank
        {
            rtrnVector.add("");
        }

        // Email
        if ( strEmail.length() > 0 )
            rtrnVector.add( strEmail );
        else
            rtrnVector.add( "" );

        return rtrnVector;
    }

    /**
     * Normalizes the contents of a line entry in the directory so we can call on it.
     *
     */
    public String normalizeNumberToCall( String networkPrefix, String countryCode, String areaCode, String number)
    {
        // Returns "" when the number is null, empty, equal to the country code, or paired with a
        // null country code; otherwise returns a dotted dial string.
        String strNormalizedNumber = "";
        if ( ( number == null ) || ( number.length() == 0 ) )
            return strNormalizedNumber;

        // When dialrulegabalwaysdialcntrycode is set and the configured countrycode reads as 1, an
        // area code without a country code gets "1". This lets the full-triple path below run.
        if( ConfigurationManager.getInstance().getConfigVarBoolean( "dialrulegabalwaysdialcntrycode" ) )
        {

            String strCountryCode = ConfigurationManager.getInstance().getConfigVar( "countrycode" );
           
            if( ( rallavex.util.Math.atoi(strCountryCode) == 1 ) &&
                ( areaCode != null ) && 
                ( areaCode.length() > 0 ) &&
                ( ( countryCode == null ) || ( countryCode.length() == 0 ) ) )
                countryCode = "1";
        }

        if ( !isNumEqualsCountryCode( countryCode, number ) )
        {
            PVector vNormalizedNumber = null;
            // This dotted form, with hyphens left in place, is the result unless the full-triple
            // path replaces it.
            strNormalizedNumber = placeDots(networkPrefix, countryCode, areaCode, number);

            if ( shouldNormalize (countryCode, areaCode, number ) ) 
            {
                if ( BigBadMama.isValidH320Number(strNormalizedNumber) ) 
                {
                    // numB is null and bDisplay false, so only the first element matters. Since
                    // countryCode and areaCode are non-empty here, getNormalizedNumber uses site
                    // settings. If directory service 1 is missing it returns [""], and the result
                    // becomes "".
                    vNormalizedNumber = getNormalizedNumber(networkPrefix, countryCode, areaCode, number, null, false);
                    if ( (vNormalizedNumber != null) && (vNormalizedNumber.size() > 0) ) 
                    {
                        strNormalizedNumber = (String)vNormalizedNumber.get(0);
                    }
                }
            }
        }
        // else nothing to normalize

        return strNormalizedNumber;
    }

    /**
     * True only when all three parts are non-null and non-empty; this test gates every rewrite
     * through getNormalizedString in this class.
     */
    public boolean shouldNormalize(String countryCode, String areaCode, String number) 
    {
        if ( (countryCode != null) && (countryCode.length() > 0) && (areaCode != null) && (areaCode.length() > 0) && (number != null) && (number.length() > 0) ) 
        {
            return true;
        }
        return false;
    }

    /**
     * Compares growing prefixes of both numbers. At the first length j where they disagree, it
     * returns isdnNumberB from index j-1 onward. Returns null when isdnNumberB is null or never
     * disagrees within its length.
     */
    private String truncate2ndISDNNumber( String isdnNumberA, String isdnNumberB )
    {
        String strA = null;
        String strB = null;
        String str = null;
        if ( isdnNumberB != null )
        {
            // j runs up to the full length inclusive, because substring(0, j) needs that bound to
            // cover the whole number. With a non-empty isdnNumberA, j 0 compares two empty
            // strings, so j-1 is never negative at the break.
            for(int j = 0; j <= isdnNumberB.length(); j++ )
            {
                // strA stops growing once j reaches the length of isdnNumberA. A longer
                // isdnNumberB that starts with all of it then diverges at that length: A 123 and B
                // 12345 give 345.
                if ( ( isdnNumberA != null ) && ( isdnNumberA.length() > j ) )
                    strA = isdnNumberA.substring(0,j);
                strB = isdnNumberB.substring(0,j);
                if ( !strA.equals(strB) )
                {
                    str = isdnNumberB.substring(j-1, isdnNumberB.length() );
                    break;
                }
            }
        }
        return str;
    }

    /**
     * Returns false only when both arguments are non-null, the number is non-empty and it differs
     * from the country code. Callers read true as nothing to show.
     */
    public boolean isNumEqualsCountryCode(String countryCode, String number)
    {
        if (number != null && countryCode != null)
        {
            if (number.length() > 0 && !countryCode.equals(number))
                return false;
        }

        return true;
    }

    /**
     * Each pass checks the first character and then drops it from field until field is empty, so
     * digits keep their order: 555-1234 becomes 5551234.
     */
    private String cleanNumber(String field)
    {
        String result = "";
        if ( field != null && field.length() > 0 )
        {
            while(field.length() > 0)
            {
                int c = rallavex.util.Math.atoi(field.charAt(0));
                if ( c >= 0 && c <= 9)
                    result = new StringBuffer().append( result ).append( field.substring(0,1) ).toString();
                field = field.substring(1,field.length());
            }
        }
        return result;
    }

    /**
     * Joins the non-empty parts with dots in the order country code, area code, number, then puts
     * a non-empty network prefix in front. (9, 44, 20, 5551234) gives 9.44.20.5551234, and (null,
     * "", 408, 555-1234) gives 408.555-1234. Hyphens are kept, so callers replace them; prefix 9
     * with all parts empty gives "9.".
     */
    public String placeDots(String networkPrefix, String cntryCode, String areaCode, String number)
    {
        String result = "";

        if ( ( cntryCode != null ) && ( cntryCode.length() > 0 ) )
        {
            result = cntryCode;
            if ( ( areaCode != null ) && ( areaCode.length() > 0 ) )
            {
                result = new StringBuffer().append( result ).append(".").append( areaCode ).toString();
                if ( ( number != null ) && ( number.length() > 0 ) )
                    result = new StringBuffer().append( result ).append(".").append( number ).toString();
            }
            else
            {
                if ( ( number != null ) && ( number.length() > 0 ) )
                    result = new StringBuffer().append( result ).append(".").append( number ).toString();
            }
        }
        else if ( ( areaCode != null ) && ( areaCode.length() > 0 ) )
        {
            result = areaCode;
            if ( ( number != null ) && ( number.length() > 0 ) )
                result = new StringBuffer().append( result ).append(".").append( number ).toString();
        }
        else if ( ( number != null ) && ( number.length() > 0 ) )
        {
            result = number;
        }

        if ( ( networkPrefix != null ) && ( networkPrefix.length() > 0 ) )
            result = new StringBuffer().append( networkPrefix ).append(".").append( result ).toString();

        return result;
    }

    /**
     * Returns "" if either argument is null; otherwise returns the trimmed area code, adjusted by
     * country. It is unchanged for country 1 and gains a leading 0 for 39. For other countries,
     * the NDD from getNDDFromCntryCode is removed from its start.
     */
    public String truncateNDD(final String cntryCode, final String areaCode)
    {
        String result = "";

        String sNDD = "";     // will store NDD

        if (cntryCode == null || areaCode == null)
        {
            return result;
        }
        String sCountry = cntryCode.trim();
        String sAreaCode = areaCode.trim();
        result = sAreaCode;

        // Following logic are for special areacode with country code

        // All for U.S. 
        if (sCountry.equals("1"))
            return result;

        // All for Italy
        if (sCountry.equals("39"))
        {
            if (!sAreaCode.substring(0, 1).equals("0"))
                result = new StringBuffer().append( "0" ).append( sAreaCode ).toString();

            return result;
        } 

        // Calculate the NDD from country code
        if (sCountry.length() > 0)
        {
            // An empty NDD from the table leaves the trimmed area code as the result.
            sNDD = getNDDFromCntryCode(sCountry);

            if (sNDD != null && sNDD.length() > 0)
            {
                // When the NDD starts with 0, the area code is compared with a 0 in front. NDD 0
                // and area 20 give 020, which matches, so the result is 20. NDD 06 and area 20
                // give 020, which does not match, so the result stays 20 without the added 0.
                if (sNDD.substring(0,1).equals("0") && !sAreaCode.substring(0,1).equals("0"))
                    sAreaCode = new StringBuffer().append( "0" ).append( sAreaCode ).toString();
                if (sAreaCode.substring(0,sNDD.length()).equals(sNDD))
                    result = sAreaCode.substring(sNDD.length());
            }
        }
        return result;

    }
    // get NDD from the "Country Info Table" from configuration settings
    public String getNDDFromCntryCode(String cntryCode)
    {
        // Returns "" when the table is missing or no row matches; the first matching row wins.
        String cntryNDD = "";

        PVector vData = null;
        String sData = null;
        String sCountryCode = null;

        // Each cntrydialing choice is a comma-separated row. Its first field is skipped, and its
        // second field, trimmed, is matched against cntryCode.
        vData = ConfigurationChoice.getChoices("cntrydialing");
        if (vData != null)
        {
            for (int i = 0; i < vData.size(); i++)
            {
                sData = (String)vData.get(i);
                StringTokenizer sTokenizer = new StringTokenizer(sData, ",");
    
                if (sTokenizer.nextToken() != null)
                {
                    sCountryCode = sTokenizer.nextToken();
                    sCountryCode = sCountryCode.trim();
                }
                else
                {
                    continue;
                }
 
                if (cntryCode.equals(sCountryCode))
                {
                    // Four more fields are skipped after the country code, so the NDD is the row's
                    // seventh field, taken untrimmed. A row without a seventh field gives "".
                    for (int j = 0; j < 4; j++)  //jump to next 4 unwanted digit informations
                        sTokenizer.nextToken();
                    if (sTokenizer.hasMoreTokens())
                        cntryNDD = sTokenizer.nextToken();
                    else
                        cntryNDD = "";
                    break;
                }
            }
        }

        return cntryNDD;
    }
}
