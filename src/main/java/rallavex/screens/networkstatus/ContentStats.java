/*
 * Fills the content statistics screen with transmit and receive figures for one connection, read
 * either from a per-call StatsData snapshot or from an IConferenceStatsData source keyed by
 * connection ID. Each updateAllLabels overload walks the screen's widget list, maps each label's
 * variable name to a position in StatsConstants.CONTENT_STATS_VAR_NAMES, fills that label and
 * appends a short key:value token to a trace line, which is logged at the end. Both
 * customizeScreenByCallType overloads set the translated title, column headings and call type, and
 * show or hide the multipoint site dropdown, using the m_firstMPUpdate flag inherited from
 * BaseStats. resetAllFields sets the same labels back to the "---" default and writes the site
 * selection config back to "1". getCustomControl builds the Back and Next buttons, and the Next
 * target depends on the connection count read once in the constructor.
 */
package rallavex.screens.networkstatus;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;

import rallavex.conference.ConferenceStats;
import rallavex.constants.GUIColor;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.StatsConstants;
import rallavex.constants.TaskPreformace;
import rallavex.control.ICustom;
import rallavex.control.PTitle;
import rallavex.interfaces.IConferenceStatsData;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;
import rallavex.util.StatsData;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetLabel;
import rallavex.widget.WidgetTitle;

/**
 * Displays the Content Stats screen for the system.
 */
public final class ContentStats extends BaseStats {
	
	/** ButtonDef for BACK_BUTTON. */
	public static final String BACK_BUTTON_DEF = ",ActionBtn,6x10,backButton,Back.png,SCREEN Request back,null,Down,ButtonText,null,1,_,12,False,null,";
	
	/** ButtonDef for the next button leading to the call status screen. */
	public static final String ACTIONBTN_DEF_GOTO_CALL_STAT = ",ActionBtn,6x10,page2Button,Next.png,SCREEN Request callstatus,null,Down,ButtonText,null,1,_,12,False,null,";
	
	/** ButtonDef for the next button leading to the call summary screen. */
	public static final String ACTIONBTN_DEF_GOTO_CALL_SUMMARY = ",ActionBtn,6x10,page2Button,Next.png,SCREEN Request callsummarypage5,null,Down,ButtonText,null,1,_,12,False,null,";
	
	/**
	 * Value of amIConference() captured once at construction and never changed, so the Next button
	 * target chosen in getCustomControl keeps following the state at the time the screen was
	 * built.
	 */
	private final int m_connectionCount;

	private int m_timerID = -1;
	
	/**
	 * Creates a custom control.
	 * @param strVariable String variable name.
	 * @param gridLocation Point location in the GridLocation Reference.
	 */
	public ICustom getCustomControl(final String strVariable, final Point gridLocation) {
		// Stays null for both button variables, because createWidget adds those buttons itself;
		// only the fallback to the superclass can return a non-null control.
		ICustom comp = null;
		if ("NEXT_BUTTON".equals(strVariable)) {
			
			// With a count of 0 Next leads to the call summary page, and any other value leads to
			// call status; for example amIConference() returning 2 gives the callstatus
			// definition.
			if (m_connectionCount == 0)
				createWidget(gridLocation,ACTIONBTN_DEF_GOTO_CALL_SUMMARY);
			else
				createWidget(gridLocation,ACTIONBTN_DEF_GOTO_CALL_STAT);
			
		} else if ("BACK_BUTTON".equals(strVariable)) {
			createWidget(gridLocation,BACK_BUTTON_DEF);
		} else {
			// Variables other than the two buttons are handled by BaseStats.
			comp = super.getCustomControl(strVariable, gridLocation);
		}
		// The caller gets null for NEXT_BUTTON and BACK_BUTTON even though a widget was created
		// for them.
		return comp;
	}
	
	
	/**
	 * The ConferenceStats singleton is consulted here, so it must be available before this screen
	 * is built.
	 */
	public ContentStats(){
		m_connectionCount=ConferenceStats.getInstance().amIConference();
	}
	/**
	 * This methods updates all of the labels on this screen, using data obtained from
	 * the current call object.
	 *
	 * @param tempCxnType String representing the current call type (e.g., VC_CALL, etc.)
	 * @param totalCxns An int representing the total number of connections for this call
	 * @param totalCalls An int representing the total number of calls for this call
	 * @param totalCommChannels An int representing the total number of comm channels for this call
	 * @param tempStatsData A StatsData object which holds all the stats data obtained from a call object
	 */
	protected void updateAllLabels(final String tempCxnType, final int totalCxns, final int totalCalls, final int totalCommChannels, final StatsData tempStatsData){
		Widget tempWidget = null;
		
		// Element 0 of the connection snapshot is used as the connection ID; this read sits
		// outside the per-widget try block, so an empty array or a null snapshot ends the whole
		// method with an exception.
		final String[] tempCxnInfo = tempStatsData.getCurrentConnectionInfoSnapshot();
		final String[][] tempCallInfo = tempStatsData.getCurrentCallInfoSnapshot();
		tempStatsData.getCurrentCommChannelInfoSnapshot();
		// Used only as the leading call: token of the trace line.
		final String currentConnectionID = tempCxnInfo[0];
		CONFERENCE_MGR.getBondedStatus(currentConnectionID);
		StringBuffer telnetContentStats = new StringBuffer ();
					
		String tempVariable = null;
		int tempVarIndex = -1;
		String newLabelText = null;
		
		// The trace line is built as space-separated tokens, starting with call:<id>; the other
		// tokens follow in widget list order, not in a fixed order.
		telnetContentStats.append(new StringBuffer().append("call:").append(BigBadMama.nullCheck(currentConnectionID)).append(" ").toString());
		
		// Every widget on the screen is visited, and only those whose type code is 1 are treated
		// as labels and cast to WidgetLabel below.
		Enumeration tempEnum = m_vectorWidget.elements();
		while(tempEnum.hasMoreElements()){
			tempWidget = (Widget)tempEnum.nextElement();
			if(tempWidget != null && tempWidget.getType() == 1){
				tempVariable = tempWidget.getVariable();
				// The position in the name table selects the case; positions with no case, such as
				// 7 and 8, and any position for a name that is not in the table reach default and
				// leave the widget unchanged.
				tempVarIndex = getVarNamesArrayPosition(tempVariable, StatsConstants.CONTENT_STATS_VAR_NAMES);
				// Reset for each widget, so a statistic that is missing or fails a check leaves
				// null, and updateStatusText receives the "---" default.
				newLabelText = null;
				// One try per widget, so a bad value, for example a frame rate that does not
				// parse, affects only that label and the loop carries on with the next widget.
				try{
					switch(tempVarIndex){
						// Positions 1 to 3 show far-site fields kept by BaseStats and do not read
						// the snapshot; only position 3 adds a token (rsid:) to the trace line.
						case 1: 
							updateStatusText((WidgetLabel)tempWidget, m_farSiteName, "---");// Remote Site Name label
							break;
						case 2:
							updateStatusText((WidgetLabel)tempWidget, m_farSiteNumber, "---"); // Remote Site Number label
							break;
						case 3:
							telnetContentStats.append(new StringBuffer().append("rsid:").append(BigBadMama.nullCheck(m_farSiteSystemType)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, m_farSiteSystemType, "---"); // Remote Site System Type Label
							break;
						case 4:
							// The call type text is built from the connection type and the call
							// info snapshot read above.
							updateStatusText((WidgetLabel)tempWidget, getConnectionTypeDisplay(tempCxnType, tempCallInfo), "---"); // Call Type Label
							break;
						case 5:
							String contentTxProtocol = null;
							String contentTxAnnex = null;
							String contentTxErrConceal = null;
							// Columns 3, 5 and 17 of the transmit comm channel entry give the
							// protocol, the annex and the value that picks the label colour.
							contentTxProtocol = tempStatsData.findCommChanValue("videoDataTx", 3);
							contentTxAnnex = tempStatsData.findCommChanValue("videoDataTx", 5);
							contentTxErrConceal = tempStatsData.findCommChanValue("videoDataTx", 17);
			
							// A protocol that is null, empty or exactly "---" is ignored, so the
							// label gets the default and its colour is left as it was.
							if(contentTxProtocol != null && contentTxProtocol.length() > 0 && !contentTxProtocol.equals("---")){
								newLabelText = contentTxProtocol;
								// Any non-empty value other than "none" or "off", in any case,
								// turns the label dark green; for example "On" gives green, while
								// "OFF" or null gives the InputText colour.
								if (contentTxErrConceal != null && contentTxErrConceal.length() > 0 && !contentTxErrConceal.equalsIgnoreCase("none") && !contentTxErrConceal.equalsIgnoreCase("off")){
									tempWidget.getComponent().setForeground(Color.green.darker());
								}else{
									tempWidget.getComponent().setForeground(GUIColor.asConstant("InputText"));
								}
								// A repaint is needed so that the new foreground colour appears at
								// once.
								tempWidget.getComponent().repaint();
							}

							// A usable annex gets a "+" prefix, so an annex value X is shown as
							// "+X" in its own label, found by variable name; otherwise the raw
							// value, which may be null, is passed with the "---" default.
							if(contentTxAnnex != null && contentTxAnnex.length() > 0 && !contentTxAnnex.equals("---")){
								contentTxAnnex = new StringBuffer().append("+").append(contentTxAnnex).toString();
								final Widget txAnnexVarWidget = findWidgetVariable("txVideoDataProtocolAnnexVar");
								updateStatusText((WidgetLabel)txAnnexVarWidget, contentTxAnnex, "---");
							}else{
								final Widget txAnnexVarWidget = findWidgetVariable("txVideoDataProtocolAnnexVar");
								updateStatusText((WidgetLabel)txAnnexVarWidget, contentTxAnnex, "---");
							}
							
							// Gives the token tcp:<protocol>, followed by the "+annex" token only
							// when the annex is non-null, for example "tcp:P +X ".
							telnetContentStats.append(new StringBuffer().append("tcp:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							if(contentTxAnnex!=null)
								telnetContentStats.append(new StringBuffer().append(contentTxAnnex).append(" ").toString());
							// The protocol label is filled last, after its colour and the separate
							// annex label have been set.
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;

						case 6:
							String contentRxProtocol = null;
							String contentRxAnnex = null;
							String contentRxErrConceal = null;
									
							// Receive column mirrors case 5 using the videoDataRx entry at the
							// same columns 3, 5 and 17, and fills the rx annex label.
							contentRxProtocol = tempStatsData.findCommChanValue("videoDataRx", 3);																
							contentRxAnnex = tempStatsData.findCommChanValue("videoDataRx", 5);	
							contentRxErrConceal = tempStatsData.findCommChanValue("videoDataRx", 17);
			
							if(contentRxProtocol != null && contentRxProtocol.length() > 0 && !contentRxProtocol.equals("---")){
								newLabelText = contentRxProtocol;
								if (contentRxErrConceal != null && contentRxErrConceal.length() > 0 && !contentRxErrConceal.equalsIgnoreCase("none") && !contentRxErrConceal.equalsIgnoreCase("off")){
									tempWidget.getComponent().setForeground(Color.green.darker());
								}else{
									tempWidget.getComponent().setForeground(GUIColor.asConstant("InputText"));
								}
							}

							if(contentRxAnnex != null && contentRxAnnex.length() > 0 && !contentRxAnnex.equals("---")){
								contentRxAnnex = new StringBuffer().append("+").append(contentRxAnnex).toString();
								final Widget rxAnnexVarWidget = findWidgetVariable("rxVideoDataProtocolAnnexVar");
								updateStatusText((WidgetLabel)rxAnnexVarWidget, contentRxAnnex, "---");
							}else{
								final Widget rxAnnexVarWidget = findWidgetVariable("rxVideoDataProtocolAnnexVar");
								updateStatusText((WidgetLabel)rxAnnexVarWidget, contentRxAnnex, "---");
							}
							
							telnetContentStats.append(new StringBuffer().append("rcp:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							if(contentRxAnnex!=null)
								telnetContentStats.append(new StringBuffer().append(contentRxAnnex).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;
			
						case 9:
							// Column 4 is shown as read, with no empty check; a null value falls
							// back to "---".
							final String contentTxFormat = tempStatsData.findCommChanValue("videoDataTx", 4);
							newLabelText = contentTxFormat;
							telnetContentStats.append(new StringBuffer().append("tcf:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;
					
						case 10:
							final String contentRxFormat = tempStatsData.findCommChanValue("videoDataRx", 4);
							newLabelText = contentRxFormat;
							telnetContentStats.append(new StringBuffer().append("rcf:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;
					
						case 11:
							// Column 6 is the content rate; null or empty leaves newLabelText
							// null, so the label shows "---" and the trace token carries that null
							// through BigBadMama.nullCheck.
							final String contentTxRate = tempStatsData.findCommChanValue("videoDataTx", 6);	
							if (contentTxRate != null && contentTxRate.length() > 0) {
								newLabelText = contentTxRate;	
								// The raw value is passed through stripTrailingFormatting with "k"
								// and then " K" is appended, so every rate that was found ends in
								// " K"; for example a value that comes out of the strip as 512 is
								// shown as "512 K".
								newLabelText = stripTrailingFormatting(newLabelText, "k");
								newLabelText = new StringBuffer().append(newLabelText).append(" K").toString();
							}
							// The tcr: token carries the same text as the label, including the "
							// K" suffix.
							telnetContentStats.append(new StringBuffer().append("tcr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;
				
						case 12:
							final String contentRxRate = tempStatsData.findCommChanValue("videoDataRx", 6);
							if (contentRxRate != null && contentRxRate.length() > 0) {
								newLabelText = contentRxRate;
								newLabelText = stripTrailingFormatting(newLabelText, "k");
								newLabelText = new StringBuffer().append(newLabelText).append(" K").toString();
							}
							telnetContentStats.append(new StringBuffer().append("rcr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;

						case 13:
							// Column 7 is the rate used and follows the same strip-and-suffix
							// steps as the rate in case 11.
							final String contentTxRateUsed = tempStatsData.findCommChanValue("videoDataTx", 7);
							if (contentTxRateUsed != null && contentTxRateUsed.length() > 0) {
								newLabelText = contentTxRateUsed;
								newLabelText = stripTrailingFormatting(newLabelText, "k");
								newLabelText = new StringBuffer().append(newLabelText).append(" K").toString();
							}
							telnetContentStats.append(new StringBuffer().append("tcru:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;
			
						case 14:
							final String contentRxRateUsed = tempStatsData.findCommChanValue("videoDataRx", 7);
							if (contentRxRateUsed != null && contentRxRateUsed.length() > 0) {
								newLabelText = contentRxRateUsed;
								newLabelText = stripTrailingFormatting(newLabelText, "k");
								newLabelText = new StringBuffer().append(newLabelText).append(" K").toString();
							}
							telnetContentStats.append(new StringBuffer().append("rcru:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;
			
						case 15:
							final String contentTxFrameRate = tempStatsData.findCommChanValue("videoDataTx", 8);
							if (contentTxFrameRate != null && contentTxFrameRate.length() > 0) {
								// Double.valueOf throws on text that is not numeric, which jumps
								// to the catch block before the tcfr: token is appended, so that
								// token is missing from the trace line.
								newLabelText =  BigBadMama.ONE_DECIMAL_PLACE.format((Double.valueOf(contentTxFrameRate)).doubleValue());
							}
							telnetContentStats.append(new StringBuffer().append("tcfr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;
						case 16:
							final String contentRxFrameRate = tempStatsData.findCommChanValue("videoDataRx", 8);	
							if (contentRxFrameRate != null && contentRxFrameRate.length() > 0) {
								newLabelText = BigBadMama.ONE_DECIMAL_PLACE.format((Double.valueOf(contentRxFrameRate)).doubleValue());
							}
							telnetContentStats.append(new StringBuffer().append("rcfr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget,newLabelText, "---");
							break;
			
						case 17:
							// Column 11 is shown unchanged, like the format cases.
							final String contentTxPktLoss = tempStatsData.findCommChanValue("videoDataTx", 11);
							newLabelText = contentTxPktLoss;
							telnetContentStats.append(new StringBuffer().append("tcpktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());	
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;
						case 18:
							final String contentRxPktLoss = tempStatsData.findCommChanValue("videoDataRx", 11);
							newLabelText = contentRxPktLoss;	
							telnetContentStats.append(new StringBuffer().append("rcpktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
							updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
							break;	
						// Nothing is written for unmapped positions, so those labels keep whatever
						// text they already had.
						default:
							break;
					}
				}catch(Exception e){
					// Any exception within a case resets the current label to the "---" default;
					// tokens already added for this widget stay in the trace line.
					updateStatusText((WidgetLabel)tempWidget, null, "---");
				}
			}
		}
		// The trace line is logged at debug level once every widget has been processed.
		Trace.traceDebug(this, "#### CURRENT CONTENT STATS ####");
		Trace.traceDebug(this, telnetContentStats.toString());
			
	}
	
	
	/**
	 * This methods updates all of the labels on this screen, using data obtained from
	 * the conference stats data.
	 *
	 * @param tempCxnID String holding the ID of the current connection
	 * @param tempCxnType String representing the current call type (e.g., VC_CALL, etc.)
	 * @param totalCxns An int representing the total number of connections for this call
	 * @param totalCalls An int representing the total number of calls for this call
	 * @param tempConfStatsData An IConferenceStatsData object which holds the stats data for the connections
	 */
	protected void updateAllLabels(final String tempCxnID, final String tempCxnType, final int totalCxns, final int totalCalls, IConferenceStatsData tempConfStatsData){
		
		// With no connection ID or no statistics source the method does nothing, and every label
		// keeps its previous text.
		if( (tempCxnID != null)  && (tempConfStatsData != null)){
			Widget tempWidget = null;
			final String currentConnectionID = tempCxnID;
			String tempCallID0 = null;
			String tempCallID1 = null;
			
			final PVector tempCallIDs = tempConfStatsData.getCallIDs(tempCxnID);
			if(tempCallIDs != null && tempCallIDs.size() > 0){
				tempCallID0 = (String)tempCallIDs.get(0);
				if(tempCallIDs.size() > 1){
					tempCallID1 = (String)tempCallIDs.get(1);
				}
			}

			StringBuffer telnetContentStats = new StringBuffer ();
			
						
			String tempVariable = null;
			int tempVarIndex = -1;
			String newLabelText = null;
			
			// Same token format as the StatsData overload, so both data sources give trace lines
			// that can be compared.
			telnetContentStats.append(new StringBuffer().append("call:").append(BigBadMama.nullCheck(currentConnectionID)).append(" ").toString());
			
			Enumeration tempEnum = m_vectorWidget.elements();
			while(tempEnum.hasMoreElements()){
				tempWidget = (Widget)tempEnum.nextElement();
				if(tempWidget != null && tempWidget.getType() == 1){
					tempVariable = tempWidget.getVariable();
					// The same name table and case positions as the other overload keep both data
					// sources tied to the same labels.
					tempVarIndex = getVarNamesArrayPosition(tempVariable, StatsConstants.CONTENT_STATS_VAR_NAMES);
					newLabelText = null;
					try{
						switch(tempVarIndex){
							case 1: 
								updateStatusText((WidgetLabel)tempWidget, m_farSiteName, "---");// Remote Site Name label
								break;
							case 2:
								updateStatusText((WidgetLabel)tempWidget, m_farSiteNumber, "---"); // Remote Site Number label
								break;
							case 3:
								telnetContentStats.append(new StringBuffer().append("rsid:").append(BigBadMama.nullCheck(m_farSiteSystemType)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, m_farSiteSystemType, "---"); // Remote Site System Type Label
								break;
							case 4:
								// The conference overload of getConnectionTypeDisplay works out
								// the call type from the statistics source and connection ID, not
								// from a call info array.
								updateStatusText((WidgetLabel)tempWidget, getConnectionTypeDisplay(tempConfStatsData, tempCxnID), "---"); // Call Type Label
								break;
							case 5:
								String contentTxProtocol = null;
								String contentTxAnnex = null;
								String contentTxErrConceal = null;
										
								// Values are fetched by numeric statistic codes for this
								// connection; each transmit code here has a matching receive code
								// used in case 6.
								contentTxProtocol = tempConfStatsData.getStat(tempCxnID, 132);
								contentTxAnnex = tempConfStatsData.getStat(tempCxnID, 134);
								contentTxErrConceal = tempConfStatsData.getStat(tempCxnID, 147);
				
								if(contentTxProtocol != null && contentTxProtocol.length() > 0 && !contentTxProtocol.equals("---")){
									newLabelText = contentTxProtocol;
									// The same colour rule as the StatsData path: a non-empty
									// value other than none or off gives dark green.
									if (contentTxErrConceal != null && contentTxErrConceal.length() > 0 && !contentTxErrConceal.equalsIgnoreCase("none") && !contentTxErrConceal.equalsIgnoreCase("off")){
										tempWidget.getComponent().setForeground(Color.green.darker());
									}else{
										tempWidget.getComponent().setForeground(GUIColor.asConstant("InputText"));
									}
									tempWidget.getComponent().repaint();
								}
	
								if(contentTxAnnex != null && contentTxAnnex.length() > 0 && !contentTxAnnex.equals("---")){
									contentTxAnnex = new StringBuffer().append("+").append(contentTxAnnex).toString();
									final Widget txAnnexVarWidget = findWidgetVariable("txVideoDataProtocolAnnexVar");
									updateStatusText((WidgetLabel)txAnnexVarWidget, contentTxAnnex, "---");
								}else{
									final Widget txAnnexVarWidget = findWidgetVariable("txVideoDataProtocolAnnexVar");
									updateStatusText((WidgetLabel)txAnnexVarWidget, contentTxAnnex, "---");
								}
								
								telnetContentStats.append(new StringBuffer().append("tcp:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								if(contentTxAnnex!=null)
									telnetContentStats.append(new StringBuffer().append(contentTxAnnex).append(" ").toString());
								// The protocol label is written after its colour and the tx annex
								// label have been updated, as in the StatsData path.
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
	
							case 6:
								String contentRxProtocol = null;
								String contentRxAnnex = null;
								String contentRxErrConceal = null;
										
								contentRxProtocol = tempConfStatsData.getStat(tempCxnID, 149);
								contentRxAnnex = tempConfStatsData.getStat(tempCxnID, 151);
								contentRxErrConceal = tempConfStatsData.getStat(tempCxnID, 164);
				
								// Receive protocol and annex follow the transmit logic but fill
								// the rx annex label.
								if(contentRxProtocol != null && contentRxProtocol.length() > 0 && !contentRxProtocol.equals("---")){
									newLabelText = contentRxProtocol;
									if (contentRxErrConceal != null && contentRxErrConceal.length() > 0 && !contentRxErrConceal.equalsIgnoreCase("none") && !contentRxErrConceal.equalsIgnoreCase("off")){
										tempWidget.getComponent().setForeground(Color.green.darker());
									}else{
										tempWidget.getComponent().setForeground(GUIColor.asConstant("InputText"));
									}
								}

								if(contentRxAnnex != null && contentRxAnnex.length() > 0 && !contentRxAnnex.equals("---")){
									contentRxAnnex = new StringBuffer().append("+").append(contentRxAnnex).toString();
									final Widget rxAnnexVarWidget = findWidgetVariable("rxVideoDataProtocolAnnexVar");
									updateStatusText((WidgetLabel)rxAnnexVarWidget, contentRxAnnex, "---");
								}else{
									final Widget rxAnnexVarWidget = findWidgetVariable("rxVideoDataProtocolAnnexVar");
									updateStatusText((WidgetLabel)rxAnnexVarWidget, contentRxAnnex, "---");
								}
								
								telnetContentStats.append(new StringBuffer().append("rcp:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								if(contentRxAnnex!=null)
									telnetContentStats.append(new StringBuffer().append(contentRxAnnex).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
				
							case 9:
								// Format values are shown as returned; null gives "---".
								final String contentTxFormat = tempConfStatsData.getStat(tempCxnID, 133);
								newLabelText = contentTxFormat;
								telnetContentStats.append(new StringBuffer().append("tcf:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
						
							case 10:
								final String contentRxFormat = tempConfStatsData.getStat(tempCxnID, 150);
								newLabelText = contentRxFormat;
								telnetContentStats.append(new StringBuffer().append("rcf:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
						
							case 11:
								final String contentTxRate = tempConfStatsData.getStat(tempCxnID, 135);	
								if (contentTxRate != null && contentTxRate.length() > 0) {
									newLabelText = contentTxRate;	
									// The rate keeps the strip-then-" K" steps used in the
									// StatsData path, so both sources show rates in the same form.
									newLabelText = stripTrailingFormatting(newLabelText, "k");
									newLabelText = new StringBuffer().append(newLabelText).append(" K").toString();
								}
								telnetContentStats.append(new StringBuffer().append("tcr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
					
							case 12:
								final String contentRxRate = tempConfStatsData.getStat(tempCxnID, 152);
								if (contentRxRate != null && contentRxRate.length() > 0) {
									newLabelText = contentRxRate;
									newLabelText = stripTrailingFormatting(newLabelText, "k");
									newLabelText = new StringBuffer().append(newLabelText).append(" K").toString();
								}
								telnetContentStats.append(new StringBuffer().append("rcr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;

							case 13:
								final String contentTxRateUsed = tempConfStatsData.getStat(tempCxnID, 136);
								if (contentTxRateUsed != null && contentTxRateUsed.length() > 0) {
									newLabelText = contentTxRateUsed;
									newLabelText = stripTrailingFormatting(newLabelText, "k");
									newLabelText = new StringBuffer().append(newLabelText).append(" K").toString();
								}
								telnetContentStats.append(new StringBuffer().append("tcru:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
				
							case 14:
								final String contentRxRateUsed = tempConfStatsData.getStat(tempCxnID, 153);
								if (contentRxRateUsed != null && contentRxRateUsed.length() > 0) {
									newLabelText = contentRxRateUsed;
									newLabelText = stripTrailingFormatting(newLabelText, "k");
									newLabelText = new StringBuffer().append(newLabelText).append(" K").toString();
								}
								telnetContentStats.append(new StringBuffer().append("rcru:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
				
							case 15:
								final String contentTxFrameRate = tempConfStatsData.getStat(tempCxnID, 137);
								if (contentTxFrameRate != null && contentTxFrameRate.length() > 0) {
									// A non-numeric frame rate throws here and is handled by the
									// catch below, leaving "---" and no tcfr: token.
									newLabelText =  BigBadMama.ONE_DECIMAL_PLACE.format((Double.valueOf(contentTxFrameRate)).doubleValue());
								}
								telnetContentStats.append(new StringBuffer().append("tcfr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
							case 16:
								final String contentRxFrameRate = tempConfStatsData.getStat(tempCxnID, 154);	
								if (contentRxFrameRate != null && contentRxFrameRate.length() > 0) {
									newLabelText = BigBadMama.ONE_DECIMAL_PLACE.format((Double.valueOf(contentRxFrameRate)).doubleValue());
								}
								telnetContentStats.append(new StringBuffer().append("rcfr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget,newLabelText, "---");
								break;
				
							case 17:
								// Packet loss is shown unchanged for both directions.
								final String contentTxPktLoss = tempConfStatsData.getStat(tempCxnID, 141);
								newLabelText = contentTxPktLoss;
								telnetContentStats.append(new StringBuffer().append("tcpktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());	
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;
							case 18:
								final String contentRxPktLoss = tempConfStatsData.getStat(tempCxnID, 158);
								newLabelText = contentRxPktLoss;	
								telnetContentStats.append(new StringBuffer().append("rcpktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
								updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
								break;	
							default:
								break;
						}
					}catch(Exception e){
						// As in the other overload, an exception affects only the current label.
						updateStatusText((WidgetLabel)tempWidget, null, "---");
					}
				}
			}
			// This overload logs at info level through the form of traceInfo that takes no source
			// object.
			Trace.traceInfo("#### CURRENT CONTENT STATS ####");
			Trace.traceInfo(telnetContentStats.toString());
		}//cxn ID != null
	}
	
	
	/**
	 * This methods customizes this screen, using the total number of calls and (single) call type to control the look and feel of the screen  
	 *
	 * @param tempCxnType String representing the current call type (e.g., VC_CALL, etc.)
	 * @param tempTotalCxns An int representing the total number of connections for this call
	 * @param tempTotalCalls An int representing the total number of calls for this call
	 * @param tempCallInfo An array of strings holding some useful info from a call, e.g. proRateSpeed, callCost, etc., for the current connection obtained from a call object
	 */
	protected void customizeScreenByCallType(final String tempCxnType, final int tempTotalCxns, final int tempTotalCalls, final String[][] tempCallInfo){
		final TaskPreformace customizeScreenTaskTimer = null;
		Widget tempWidget = null;
		
	     //set the title
        WidgetTitle titleBarWidget = (WidgetTitle)findWidgetVariable("titleBar");
        // The title text is looked up by its language tag on each call, so it follows the current
        // language.
        String titleText =  LanguageBuilder.translateTag("CONTENT_STATS");
        PTitle titleControl = (PTitle)titleBarWidget.getComponent();
        titleControl.setText(titleText);
        titleControl.repaint();
						
		// Call Type Label
		tempWidget = (WidgetLabel)findWidgetVariable("callTypeVar");	
		// The call type label uses a single space as its default here, unlike "---" in
		// updateAllLabels, so an unknown type shows as blank.
		updateStatusText((WidgetLabel)tempWidget, getConnectionTypeDisplay(tempCxnType, tempCallInfo), " ");	
		
		/* set the column headings */
		final Widget txLabelWidget = findWidgetVariable("txLabel"); //Tx Column heading
		// Each heading widget is found by its variable name and given a translated tag; these
		// headings are not touched by updateAllLabels or resetAllFields.
		updateLanguageTag((WidgetLabel)txLabelWidget, "TRANSMIT");
							
		final Widget rxLabelWidget = findWidgetVariable("rxLabel"); // Rx Column heading
		updateLanguageTag((WidgetLabel)rxLabelWidget, "RECEIVE");
							
		final Widget contentProtocolLabelWidget = findWidgetVariable("contentProtocolLabel"); //Content Protocol label
		updateLanguageTag((WidgetLabel)contentProtocolLabelWidget, "CONTENT_PROTOCOLC");
							
		final Widget contentFormatLabelWidget = findWidgetVariable("contentFormatLabel"); //Content Format label
		updateLanguageTag((WidgetLabel)contentFormatLabelWidget, "CONTENT_FORMATC");
							
		final Widget contentRateLabelWidget = findWidgetVariable("contentRateLabel"); //Content Rate label
		updateLanguageTag((WidgetLabel)contentRateLabelWidget, "CONTENT_RATEC");
							
		final Widget contentRateUsedLabelWidget = findWidgetVariable("contentRateUsedLabel"); //Content Rate Used label
		updateLanguageTag((WidgetLabel)contentRateUsedLabelWidget, "CONTENT_RATE_USEDC");
							
		final Widget contentFrameRateLabelWidget = findWidgetVariable("contentFrameRateLabel"); //Content Frame Rate label
   		updateLanguageTag((WidgetLabel)contentFrameRateLabelWidget, "CONTENT_FRAME_RATEC");
							
    	final Widget contentPacketLossLabelWidget = findWidgetVariable("contentPacketLossLabel"); //Content Packets Lost label
   		updateLanguageTag((WidgetLabel)contentPacketLossLabelWidget, "CONTENT_PACKETS_LOSTC");						
    	
		// MP Site Number Dropdown
		if(tempTotalCxns > 1){
			// The dropdown is only set up when there is more than one connection; for example with
			// 3 connections the first call passes true to setComboList and later calls pass false.
			if(m_firstMPUpdate){
				Widget tempMPSiteCombo = findWidgetVariable("mpSiteCombo");	
				setComboList(m_firstMPUpdate, tempMPSiteCombo, tempTotalCxns, m_mpSiteNumToDisplay);
				// Cleared only after setComboList has seen true, so the first-time setup runs only
				// once while the flag stays false.
				m_firstMPUpdate = false;
			}else{
				Widget tempMPSiteCombo = findWidgetVariable("mpSiteCombo");	
				setComboList(m_firstMPUpdate, tempMPSiteCombo, tempTotalCxns, m_mpSiteNumToDisplay);
			}								
		}else{
			// With one connection or none the site dropdown is hidden.
			Widget tempMPSiteCombo = findWidgetVariable("mpSiteCombo");	
			tempMPSiteCombo.getComponent().setVisible(false);
		}
		
	}	
		
	
	
	/**
	 * This methods customizes this screen, using the total number of calls and (single) call type to control the look and feel of the screen  
	 *
	 * @param tempCxnID String holding the ID of the current connection
	 * @param tempCxnType String representing the current call type (e.g., VC_CALL, etc.)
	 * @param tempTotalCxns An int representing the total number of connections for this call
	 * @param tempTotalCalls An int representing the total number of calls for this call
	 * @param tempConfStatsData An IConferenceStatsData object which holds the stats data for the connections
	 */
	protected void customizeScreenByCallType(final String tempCxnID, final String tempCxnType, final int tempTotalCxns, final int tempTotalCalls, IConferenceStatsData tempConfStatsData){
		final TaskPreformace customizeScreenTaskTimer = null;
		Widget tempWidget = null;
		
	     //set the title
        WidgetTitle titleBarWidget = (WidgetTitle)findWidgetVariable("titleBar");
        // Same title setup as the call-info overload.
        String titleText =  LanguageBuilder.translateTag("CONTENT_STATS");
        PTitle titleControl = (PTitle)titleBarWidget.getComponent();
        titleControl.setText(titleText);
        titleControl.repaint();
						
		// Call Type Label
		tempWidget = (WidgetLabel)findWidgetVariable("callTypeVar");	
		// The call type comes from the conference statistics source for this connection and uses a
		// blank default.
		updateStatusText((WidgetLabel)tempWidget, getConnectionTypeDisplay(tempConfStatsData, tempCxnID), " ");	
		
		/* set the column headings */
		final Widget txLabelWidget = findWidgetVariable("txLabel"); //Tx Column heading
		// Column headings and row captions match the call-info overload, so either data path gives
		// the same screen text.
		updateLanguageTag((WidgetLabel)txLabelWidget, "TRANSMIT");
							
		final Widget rxLabelWidget = findWidgetVariable("rxLabel"); // Rx Column heading
		updateLanguageTag((WidgetLabel)rxLabelWidget, "RECEIVE");
							
		final Widget contentProtocolLabelWidget = findWidgetVariable("contentProtocolLabel"); //Content Protocol label
		updateLanguageTag((WidgetLabel)contentProtocolLabelWidget, "CONTENT_PROTOCOLC");
							
		final Widget contentFormatLabelWidget = findWidgetVariable("contentFormatLabel"); //Content Format label
		updateLanguageTag((WidgetLabel)contentFormatLabelWidget, "CONTENT_FORMATC");
							
		final Widget contentRateLabelWidget = findWidgetVariable("contentRateLabel"); //Content Rate label
		updateLanguageTag((WidgetLabel)contentRateLabelWidget, "CONTENT_RATEC");
							
		final Widget contentRateUsedLabelWidget = findWidgetVariable("contentRateUsedLabel"); //Content Rate Used label
		updateLanguageTag((WidgetLabel)contentRateUsedLabelWidget, "CONTENT_RATE_USEDC");
							
		final Widget contentFrameRateLabelWidget = findWidgetVariable("contentFrameRateLabel"); //Content Frame Rate label
   		updateLanguageTag((WidgetLabel)contentFrameRateLabelWidget, "CONTENT_FRAME_RATEC");
							
    	final Widget contentPacketLossLabelWidget = findWidgetVariable("contentPacketLossLabel"); //Content Packets Lost label
   		updateLanguageTag((WidgetLabel)contentPacketLossLabelWidget, "CONTENT_PACKETS_LOSTC");						
    	
		// MP Site Number Dropdown
		if(tempTotalCxns > 1){
			// The flag is shared with the other overload, so whichever runs first does the
			// first-time combo setup.
			if(m_firstMPUpdate){
				Widget tempMPSiteCombo = findWidgetVariable("mpSiteCombo");	
				setComboList(m_firstMPUpdate, tempMPSiteCombo, tempTotalCxns, m_mpSiteNumToDisplay);
				m_firstMPUpdate = false;
			}else{
				Widget tempMPSiteCombo = findWidgetVariable("mpSiteCombo");	
				setComboList(m_firstMPUpdate, tempMPSiteCombo, tempTotalCxns, m_mpSiteNumToDisplay);
			}								
		}else{
			// The dropdown is hidden when there are no multiple connections to choose between.
			Widget tempMPSiteCombo = findWidgetVariable("mpSiteCombo");	
			tempMPSiteCombo.getComponent().setVisible(false);
		}
		
	}		
	
	
	
	
	/**
	 * This methods resets all of the labels on this screen back to their default text value 
	 */
	protected void resetAllFields(){
		Widget tempWidget = null;
								
		// Reset mpsitenumstats config value back to "1" for next access
		if(!m_currentMPSiteNum.equals("1")){  
			// The config write happens only when the selected site is not already "1", so a reset
			// with site 1 selected writes nothing.
			setNewConfigValue("mpsitenumstats", "1");
		}
														
		// One pass over the widget list covers both the dropdown and the value labels.
		Enumeration tempEnum = m_vectorWidget.elements();
		while(tempEnum.hasMoreElements()){
			tempWidget = (Widget)tempEnum.nextElement();
			// A widget with type code 5 causes the widget named mpSiteCombo to be hidden; it is
			// looked up by name rather than hiding the widget being visited.
			if(tempWidget != null && tempWidget.getType() == 5){
				Widget mpSiteComboWidget = findWidgetVariable("mpSiteCombo");	
				mpSiteComboWidget.getComponent().setVisible(false);
			}else if(tempWidget != null && tempWidget.getType() == 1){
				final String tempVariable = tempWidget.getVariable();
				final int tempVarIndex = getVarNamesArrayPosition(tempVariable, StatsConstants.CONTENT_STATS_VAR_NAMES);
				String newLabelText = null;
							
				// Each listed position is given null with the "---" default, the same text
				// updateAllLabels shows for a missing value.
				switch(tempVarIndex){
					case 1:							
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 2:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 3:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 4:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 5:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 6:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 9:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 10:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 11:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 12:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 13:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 14:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 15:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 16:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 17:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					case 18:
						updateStatusText((WidgetLabel)tempWidget, newLabelText, "---");
						break;
					// Positions without a case, such as 7 and 8, keep their current text after a
					// reset.
					default:
						break;
				}
			}
		}
	}
}
