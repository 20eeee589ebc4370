package rallavex.directory.global;

import java.io.IOException;
import java.util.Hashtable;

import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NotificationToParse;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.trace.Trace;

/**
 * The entry data container of a GlobalDirectory object.
 */
public final class GlobalDirectoryEntry extends DirectoryEntry
{

	// delimter between individual fields of a global directory entry. (single character)
	private static final char ATTRB_TOKEN = '\\';


	// Parser for parsing global directory entries
	private static final NotificationToParse  RP = new NotificationToParse(new byte[1], new byte[]{(byte) ATTRB_TOKEN});

	// Creates an empty entry of the given type
	public GlobalDirectoryEntry (int type)
	{
	  setEntryType(type);
	}


	/**
	 * Parses a backslash-separated record into a fully populated entry. A null or empty record
	 * leaves the entry blank, and its type is not set either.
	 */
	public GlobalDirectoryEntry(String record, int type)
	{
		if (record != null && record.length() > 0)
		{
			try
			{
				// The type must be set before parsing, because setAttributes picks the category by
				// entry type and presence changes are only posted for type 3.
				setEntryType(type);
				parseRecord(record);
				// Reached only when parsing completes. After an IOException, fields set so far
				// stay and full info remains unmarked.
				setFullInfoAvailable(true);
			}
			catch (IOException e)
			{
				Trace.traceError(this, "GlobalDirectoryEntry(): IOException occured.");
			}
		}
	}


  	/**
	 * Gets the source information of this directory entry (Global Directory only)
	 * as backslash-separated fields, starting with "A2" and the entry name.
	 * Empty fields are left empty.
	 */
  	public String getSource(){
		String rc = "";

		// Each field ends with a backslash, so an entry named Ann with no other data yields
		// A2\Ann\ followed by eleven more backslashes.
		rc = "A2" + ATTRB_TOKEN + m_directoryEntryInfo[ATTRB_NAME] + ATTRB_TOKEN;
		if(m_directoryEntryInfo[ATTRB_UNIQUE_ID] == null || m_directoryEntryInfo[ATTRB_UNIQUE_ID].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			// With index 0 set, this field takes the form status::localhost:9090(index 0), the
			// same shape setStatus splits back into status and unique id.
			rc += m_directoryEntryInfo[ATTRB_STATUS] + "::" + "localhost:9090" + "("+ m_directoryEntryInfo[ATTRB_UNIQUE_ID] + ")" + ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_POTS] == null || m_directoryEntryInfo[ATTRB_POTS].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_POTS] + ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_ISDN_SPEED] == null || m_directoryEntryInfo[ATTRB_ISDN_SPEED].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_ISDN_SPEED]+ ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] == null || m_directoryEntryInfo[ATTRB_ISDN_NUMBERA].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_ISDN_NUMBERA]+ ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] == null || m_directoryEntryInfo[ATTRB_ISDN_NUMBERB].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_ISDN_NUMBERB]+ ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_ISDN_EXTENSION] == null || m_directoryEntryInfo[ATTRB_ISDN_EXTENSION].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_ISDN_EXTENSION]+ ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_IP_SPEED] == null || m_directoryEntryInfo[ATTRB_IP_SPEED].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_IP_SPEED]+ ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_E164] == null || m_directoryEntryInfo[ATTRB_E164].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_E164]+ ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_IP_ADDRESS] == null || m_directoryEntryInfo[ATTRB_IP_ADDRESS].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_IP_ADDRESS]+ ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_IP_EXTENSION] == null || m_directoryEntryInfo[ATTRB_IP_EXTENSION].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_IP_EXTENSION]+ ATTRB_TOKEN;
		}
		if(m_directoryEntryInfo[ATTRB_SERVER_ADDRESS] == null || m_directoryEntryInfo[ATTRB_SERVER_ADDRESS].length() <= 0){
			rc += ATTRB_TOKEN;
		}else{
			rc += m_directoryEntryInfo[ATTRB_SERVER_ADDRESS]+ ATTRB_TOKEN;
		}

		return rc;
	}


  	/**
	 * Gets the presence status of this directory entry in numeric form.
	 */
	public int getStatus()
	{
		// An empty status maps to 15. "unk" and any unrecognized text map to -1.
		int status = -1;
		if (m_directoryEntryInfo[ATTRB_STATUS] == null || m_directoryEntryInfo[ATTRB_STATUS].length() == 0)
		{
			status = 15;
		}
		else if (m_directoryEntryInfo[ATTRB_STATUS].equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[1]))
		{
			status = 1;
		}
		else if (m_directoryEntryInfo[ATTRB_STATUS].equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[0]))
		{
			status = 0;
		}
		else if (m_directoryEntryInfo[ATTRB_STATUS].equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[10]))
		{
			status = 10;
		}
		else if (m_directoryEntryInfo[ATTRB_STATUS].equalsIgnoreCase("unk"))
		{
			status = -1;
		}
		return status;
	}


  	/**
	 * Gets the presence status of this directory entry in string form.
	 * Supported values are "online" or "offline".
	 */
	public String getStatusString()
	{
		String rc = "";
		// Only codes 1 and 0 have a text. Codes 10, 15 and -1 give an empty string.
		int status = getStatus();
		switch (status)
		{
			case 1:
				rc = "online";
				break;

			case 0:
				rc = "offline";
				break;

			default:
				break;
		}
		return rc;
	}


  	/**
	 * Sets the status of this directory entry (Global Directory record only).
	 * input: status_code::...(unique_id)
	 * The status code is kept if "::" is present; the unique id is taken from
	 * between "(" and the last character, otherwise it is set to null.
	 */
	public void setStatus(String status) {

		if (status != null && status.length() > 0)
		{
			String id = status;
			int pos = status.indexOf("::");
			// pos > 0, so a "::" at the very start does not count and clears the status. Example:
			// "online::host(abc)" stores "online" and unique id "abc".
			if (pos > 0)
			{
				status = status.substring(0, pos);
				m_directoryEntryInfo[ATTRB_STATUS] = status;

				// Only the first two presence strings are passed to setPresence. Any other status
				// is kept in index 21 alone.
				if (status.equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[0]) ||
					status.equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[1]))
				{
					setPresence(status);
				}
			}
			else
			{
				m_directoryEntryInfo[ATTRB_STATUS] = null;
			}
			pos = id.indexOf("(");
			if (pos > 0)
			{
				// The unique id runs from after "(" up to, but not including, the last character.
				id = id.substring(pos+1, id.length() - 1);
				setUniqueID(id);
			}
			else
			{
				setUniqueID(null);
			}
		}
		else
		{
			m_directoryEntryInfo[ATTRB_STATUS] = null;
		}
	}


  	/**
	 * Gets the ITU-T recommendation E.164 country code of the directory entry.
	 */
	public String getISDNCountryCode()
	{
		int index = 0;
		String strAreaCode = null;
		String strCountryCode = "";

		String isdnNumberA = m_directoryEntryInfo[ATTRB_ISDN_NUMBERA];

		if (isdnNumberA != null && isdnNumberA.length() > 0 && BigBadMama.isValidH320Number(isdnNumberA))
		{
			// Example: "44.20.5551234" splits into number 5551234, area 20 and country 44.
			// "x.44.20.5551234" still yields 44, as only the part after the last remaining dot is
			// kept.
			index = isdnNumberA.lastIndexOf(".");
			if (index > 0)
			{
				strAreaCode = isdnNumberA.substring(0, index);
				// A leading "..", as in "..5551234", leaves just "." here, which counts as no area
				// code.
				if (strAreaCode.equals("."))
				{
					strAreaCode = "";
				}
				isdnNumberA = isdnNumberA.substring(index+1, isdnNumberA.length());
				// split off the number. Country and area code are in strAreaCode, the number is in isdnNumberA
				index = strAreaCode.lastIndexOf(".");
				if (index > 0)
				{
					strCountryCode = strAreaCode.substring(0, index);
					strAreaCode = strAreaCode.substring(index+1, strAreaCode.length());
					// extract country code. Country code in strCountryCode, areacode in strAreaCode.
					index = strCountryCode.lastIndexOf(".");
					if (index > 0)
					{
						strCountryCode = strCountryCode.substring(index+1, strCountryCode.length());
					}

				}
			}

			// A country code with an empty area code, as in "44..5551234", is returned with the
			// international access code prepended. All other cases return the bare code.
			if ((strCountryCode.length() > 0) && strAreaCode.equals(""))
			{
				// Create number to dial.
			  return DirectoryDialing.getInstance().appendInternationalAccessCode(strCountryCode);
			}
		}

		// If still no country code, use "1" when the global directory is set to the USA and always uses the country code.
		if (strCountryCode == null || strCountryCode.length() == 0)
		{
			strCountryCode = "";
			DirectoryServiceManager dsMgr = DirectoryServiceManager.getInstance();
			DirectoryService ds = dsMgr.getService(1);
			if(ds != null){
			  String countryCode = ((GlobalDirectory)ds).getCountryCode();
			  // Requires an area code, so "212.5551234" gives "1" while a number without any dot
			  // gives an empty string.
			  if(countryCode != null && countryCode.equals("1") && strAreaCode != null &&
					  strAreaCode.length() > 0 && ((GlobalDirectory)ds).isAlwaysUseCntryCodeForUSA()){
				  strCountryCode = "1";
			  }
			}
		}

		return strCountryCode;
	}


  	/**
	 * Gets the ITU-T recommendation E.164 area code of the directory entry.
	 * @return The area code of the directory entry.
	 */
	public String getISDNAreaCode()
	{
		int index = 0;
		String strCountryCode = null;
		String strAreaCode = "";

		String isdnNumberA = m_directoryEntryInfo[ATTRB_ISDN_NUMBERA];

		if (isdnNumberA != null && isdnNumberA.length() > 0 && BigBadMama.isValidH320Number(isdnNumberA))
		{
			// Same split as getISDNCountryCode: "44.20.5551234" gives 20, "212.5551234" gives 212,
			// and a number without a dot gives an empty string.
			index = isdnNumberA.lastIndexOf(".");
			if (index > 0)
			{
				strAreaCode = isdnNumberA.substring(0, index);

				if (strAreaCode.equals("."))
				{
					strAreaCode = "";
				}

				isdnNumberA = isdnNumberA.substring(index+1, isdnNumberA.length());
				// split off the number. Country and area code are in strAreaCode, the number is in isdnNumberA
				index = strAreaCode.lastIndexOf(".");
				if (index > 0)
				{
					strCountryCode = strAreaCode.substring(0, index);
					strAreaCode = strAreaCode.substring(index+1, strAreaCode.length());
				}
			}
			return strAreaCode;
		}

		return "";
	}


  	/**
	 * Gets the first ITU-T recommendation E.164 number of the directory entry. To get the full
	 * H.320 compliant number, the returned string should be prepended by the
	 * country code and area code of the entry.
	 * @return A string containing the first E.164 number of the directory entry if available;
	 *			an empty string otherwise.
	 * @see getISDNCountryCode
	 * @see getISDNAreaCode
	 */
	public String getISDNNumberA()
	{
		int index = 0;

		String isdnNumberA = m_directoryEntryInfo[ATTRB_ISDN_NUMBERA];

		if (isdnNumberA != null && isdnNumberA.length() > 0 && BigBadMama.isValidH320Number(isdnNumberA))
		{
			// Keeps the text after the last dot, so "44.20.5551234" yields 5551234. A number
			// without a dot is returned whole.
			index = isdnNumberA.lastIndexOf(".");
			if (index > 0)
			{
				isdnNumberA = isdnNumberA.substring(index+1, isdnNumberA.length());
			}
			if (isdnNumberA != null)
			{
				return isdnNumberA.trim();
			}
			return "";
		}
		return "";
	}


  	/**
	 * Gets the second ITU-T recommendation E.164 number of the directory entry. To get the full
	 * H.320 compliant number, the returned string should be prepended by the
	 * country code and area code of the entry.
	 * @return A string containing the second E.164 number of the directory entry if available;
	 *			an empty string otherwise.
	 * @see getISDNCountryCode
	 * @see getISDNAreaCode
	 */
	public String getISDNNumberB()
	{
		int index = 0;

		String isdnNumberB = m_directoryEntryInfo[ATTRB_ISDN_NUMBERB];
		if (isdnNumberB != null && isdnNumberB.length() > 0 && BigBadMama.isValidH320Number(isdnNumberB))
		{

			index = isdnNumberB.lastIndexOf(".");
			if (index > 0)
			{
				isdnNumberB = isdnNumberB.substring(index+1, isdnNumberB.length());
			}

			if (isdnNumberB != null)
			{
				return isdnNumberB.trim();
			}
			return "";
		}
		return "";
	}


  	/**
	 * Assigns an ITU-T recommendation H.320 network speed rate for any number to be dialed in this
	 * directory entry. If the country code of the number is set and does not match the country
	 * code of the global directory, the international speed is selected; otherwise, the speed
	 * for local area dialing is selected.
	 * @param isdnSpeed the network speed given from Global Directory. Ignored for now.
	 */
	public void setISDNSpeed(String isdnSpeed)
	{
		// The argument is not read. The speed comes from directory service 1 and depends on the
		// country code parsed from index 15.
		String strPrefH320Speed = null;
		String isdnCountryCode = getISDNCountryCode();
		DirectoryServiceManager dsMgr = DirectoryServiceManager.getInstance();
		DirectoryService ds = dsMgr.getService(1);
		if(ds != null)
		{
		   if ((isdnCountryCode.equals("") ) ||
			   (isdnCountryCode.equals(((GlobalDirectory)ds).getCountryCode())))
		   {
				strPrefH320Speed = ((GlobalDirectory)ds).getPreferredH320Speed();
		   }
		   else
		   {
			   strPrefH320Speed = ((GlobalDirectory)ds).getPreferredH320IntlSpeed();
		   }
		}

	   if (strPrefH320Speed != null)
	   {
			m_directoryEntryInfo[ATTRB_ISDN_SPEED] = strPrefH320Speed.trim();
	   }
	   else
	   {
		   // Also reached when service 1 is absent.
		   m_directoryEntryInfo[ATTRB_ISDN_SPEED] = "";
	   }
	}



	/**
	 * Sets index 12 to the H.323 speed preferred by directory service 1 when ipSpeed is non-empty.
	 * The given value itself is never stored, and ipSpeed must not be null.
	 */
	public void setIPSpeed(String ipSpeed){

		String strPrefH323 = null;

		DirectoryServiceManager dsMgr = DirectoryServiceManager.getInstance();
		DirectoryService ds = dsMgr.getService(1);
		if(ds != null){
		  strPrefH323 = ((GlobalDirectory)ds).getPreferredH323Speed();
		}

	    if ((strPrefH323 != null) && (ipSpeed.length() > 0)){
		  m_directoryEntryInfo[ATTRB_IP_SPEED] = strPrefH323.trim();
	    }else{
		  m_directoryEntryInfo[ATTRB_IP_SPEED] = "";
	    }
	}


  	/**
	 * Gets the next field of a global directory entry.
	 * @return a String containing the next field if tokens are left with the
	 *	   NotificationToParse object; an empty string otherwise.
	 * @see #parseRecord
	 */
	private final String nextField()
	{
		// If more tokens are left, a new String will be created; otherwise, an empty string is returned.
		return (RP.nextTokenItem() ? new String(RP.getParsedItem(), 0, RP.getParsedSize()) : "");
	}


 /**
  * Parses a record of entry in the global directory file and assigns the parsed
  * attributes to this GlobalDirectoryEntry.
  **/
	private void parseRecord(String record) throws IOException{
		// Fields are read in record order, so the order of these puts fixes which field lands
		// under which key. Fields missing at the end come back as empty strings.
		PHashtable attributes = new PHashtable(87);

		// RP is one static parser shared by all entries, so it is reset before the first field is
		// read.
		RP.reset(record.getBytes());
		// Parse and put in the information. Empty string is returned for missing fields.
		attributes.put("addressType", nextField());
		attributes.put("name", nextField());
		attributes.put("status", nextField());
		attributes.put("POTS", nextField());
		attributes.put("isdnSpeed", nextField());
		attributes.put("isdnNumberA", nextField());
		attributes.put("isdnNumberB", nextField());
		attributes.put("isdnExtension", nextField());
		attributes.put("ipSpeed", nextField());
		attributes.put("e164", nextField());
		attributes.put("ipAddress", nextField());
		attributes.put("ipExtension", nextField());
		attributes.put("serverAddress", nextField());
		attributes.put("presence", nextField());

		setAttributes(attributes);
	}


  	/**
	 * Gets the value of the indicated attribute of the directory entry.
	 * @param index one of the supported attributes listed in DirectoryConstList.java.
	 * @return a string containing the attribute's value.
	 */
	public String getAttributes(int index) {
		return	m_directoryEntryInfo[index];
	}


  /**
   * Sets the values of this data container from the supplied attributes table.
   * @param attributes a collection of attr/value pairs for setting individual attribute values.
   */
  public void setAttributes(Hashtable attributes)
  {
	  int index = -1;
	  String isdnNumber = null;
	  String strNetworkPrefix = null;

	// Every key written by parseRecord must be present with a non-null value, or this line or a
	// length check below fails. Only "A2" is kept as the address type.
	if(!attributes.get("addressType").equals("A2")){
	  setAddressType("");
	}else{
	  setAddressType((String)attributes.get("addressType"));
	}

	if (((String) attributes.get("name")).length() > 0)
	{
		setName((String) attributes.get("name"));
		// The display name is only set when a name is given.
		setDisplayName((String) attributes.get("name"));
	}
	else
	{
		setName("");
	}
	if (((String) attributes.get("status")).length() > 0)
	{
		setStatus((String) attributes.get("status"));
	}
	else
	{
		setStatus("");
	}
	if (((String) attributes.get("POTS")).length() > 0)
	{
		setPOTS((String) attributes.get("POTS"));
	}
	else
	{
		setPOTS("");
	}
	isdnNumber = ((String) attributes.get("isdnNumberA")).trim();
	// Text before the last space is a network prefix: "9 1.212.5551234" sets prefix 9 and number
	// 1.212.5551234. Only the first number's prefix is stored.
	index = isdnNumber.lastIndexOf(" ");
	if (index > 0)
	{
		strNetworkPrefix = isdnNumber.substring(0, index);
		setNetworkPrefix(strNetworkPrefix);
		isdnNumber = isdnNumber.substring(index+1, isdnNumber.length());
	}
	// Numbers that fail validation are stored as empty strings, so the getters treat them as
	// absent.
	if (BigBadMama.isValidH320Number(isdnNumber))
	{
		setISDNNumberA(isdnNumber);
	}
	else
	{
		setISDNNumberA("");
	}
	isdnNumber = ((String) attributes.get("isdnNumberB")).trim();
	index = isdnNumber.lastIndexOf(" ");
	if (index > 0)
	{
		strNetworkPrefix = isdnNumber.substring(0, index);
		isdnNumber = isdnNumber.substring(index+1, isdnNumber.length());
	}
	if (BigBadMama.isValidH320Number(isdnNumber))
	{
		setISDNNumberB(isdnNumber);
	}
	else
	{
		setISDNNumberB("");
	}
	if (((String) attributes.get("isdnExtension")).length() > 0)
	{
		setISDNExtension((String) attributes.get("isdnExtension"));
	}
	else
	{
		setISDNExtension("");
	}
	// Must stay after setISDNNumberA, because setISDNSpeed reads the country code from that
	// number.
	if (((String) attributes.get("isdnSpeed")).length() > 0)
	{
		setISDNSpeed((String) attributes.get("isdnSpeed"));
	}
	else
	{
		setISDNSpeed("");
	}
	if (((String) attributes.get("ipSpeed")).length() > 0)
	{
		setIPSpeed((String) attributes.get("ipSpeed"));
	}
	else
	{
		setIPSpeed("");
	}

	if (((String) attributes.get("e164")).length() > 0)
	{
		setE164((String) attributes.get("e164"));
	}
	else
	{
		setE164("");
	}
	// The IP address is checked for validity rather than length, and an invalid address is stored
	// as empty.
	if (DirectoryDialing.getInstance().isValidIPAddress((String) attributes.get("ipAddress")))
	{
		setIPAddress((String) attributes.get("ipAddress"));
	}
	else
	{
		setIPAddress("");
	}
	if (((String) attributes.get("ipExtension")).length() > 0)
	{
		setIPExtension((String) attributes.get("ipExtension"));
	}
	else
	{
		setIPExtension("");
	}
	if (((String) attributes.get("serverAddress")).length() > 0){
		setServerAddress((String) attributes.get("serverAddress"));
	}else{
		setServerAddress("");
	}

	if (((String) attributes.get("presence")).length() > 0)
	{
		onGDSPresenceChange((String) attributes.get("presence"));
	}
	else
	{
		onGDSPresenceChange("");
	}
	// Types without a case, and type 5 while its flag is off, keep their current category.
	switch(getEntryType())
	{
		case 1:
		case 3:
			setCategory(DirectoryServiceManager.getInstance().getCurrentGDSGroupName());
			break;
		case 4:
			setCategory(DirectoryServiceManager.getInstance().getCurrentNortelGroupName());
			break;
		case 5:
			if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
			{
				setCategory(DirectoryServiceManager.getInstance().getCurrentYahooGroupName());
			}
			break;
		case 6:
			setCategory(DirectoryServiceManager.getInstance().getCurrentMicrosoftLCSGroupName());
			break;
		case 7:
		  setCategory(DirectoryServiceManager.getInstance().getCurrentMSNGroupName());
		break;
	}
  }


 /**
  * Checks whether the entry name matches the specified value and, if a number
  * is given, whether it matches one of the entry's numbers as well.
  *
  * @param name name of the record
  * @param number phone number to find
  * @return  true if the name/number values are a match to a record found; false otherwise.
  */
	public boolean doesMatch(String name, String number)
	{
		boolean rtrn = false;
		// Names compare exactly and case-sensitively. A null or empty number matches on the name
		// alone. Otherwise the number must equal index 10 or one of the normalized ISDN, phone or
		// mobile numbers.
		if (name != null && name.equals(m_directoryEntryInfo[ATTRB_NAME]))
		{
			NumberNormalizationClass normalizationClassInstance = NumberNormalizationClass.getInstance();
			String isdnNumber = normalizationClassInstance.normalizeNumberToCall(null, getISDNCountryCode(), getISDNAreaCode(), getISDNNumberA());
			String phoneNumber = normalizationClassInstance.normalizeNumberToCall(null, getPhoneCountryCode(), getPhoneAreaCode(), getPhoneNumber());
			String mobileNumber = normalizationClassInstance.normalizeNumberToCall(null, getMobileCountryCode(), getMobileAreaCode(), getMobileNumber());

			if (number == null || number.length() == 0 ||
				(number != null && number.length() > 0 &&
				 (number.equals(m_directoryEntryInfo[ATTRB_IP_ADDRESS]) ||
				 number.equals(isdnNumber) || number.equals(phoneNumber) ||
				 number.equals(mobileNumber))))
			{
				rtrn = true;
			}
		}
		return rtrn;
	}


	/**
	 * Updates the presence and posts a change message, only for type 3 entries with index 0 and
	 * index 4 set.
	 */
	public void onGDSPresenceChange(String newPresence){
		if (newPresence != null && newPresence.length() > 0 && getEntryType() == 3){
			// An unchanged presence, ignoring case, posts nothing, so repeated reports do not
			// produce duplicate messages.
			if(m_directoryEntryInfo[ATTRB_PRESENCE] != null &&
			   m_directoryEntryInfo[ATTRB_PRESENCE].equalsIgnoreCase(newPresence)){
				return;
			}
			if(m_directoryEntryInfo[ATTRB_UNIQUE_ID] == null || m_directoryEntryInfo[ATTRB_SERVER_ADDRESS] == null){
					return;
			}

			setPresence(newPresence);
			String[] strArray = new String[4];
			strArray[0] = new String("buddyPresence");
			strArray[1] = String.valueOf(1001);
			// The entry id in the message is index 0 and index 4 joined by a colon.
			String id =  m_directoryEntryInfo[ATTRB_UNIQUE_ID];
			id += ":" + m_directoryEntryInfo[ATTRB_SERVER_ADDRESS];
			strArray[2] = id;
			strArray[3] = newPresence;

			// Present status has changed, notify Priority Receivers for global directory.
			Message msg = MessageFactory.getInstance().getMessage(5,
					   27, strArray);
			MessageRegistrar.getInstance().post(msg);
		}
		return;
	}
} //end of GlobalDirectoryEntry
