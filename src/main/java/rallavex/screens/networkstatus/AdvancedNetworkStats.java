/*
 * Fills a call-statistics screen with per-call audio and video rates, frame rates, packet loss,
 * jitter and FEC error figures, and writes the same figures to the trace log as key:value lines.
 * The refresh and caption logic each come in two overloads. One reads a StatsData snapshot through
 * its comm-channel lookups. The other reads IConferenceStatsData by connection ID and a numeric
 * stat index. customizeScreenByCallType sets the row captions for the connection type, and
 * updateAllLabels walks m_vectorWidget and writes the matching value into each label. Both branch
 * on the same h323, sip and h320 strings, and resetAllFields puts every value label back to its
 * placeholder.
 */
package rallavex.screens.networkstatus;

import java.awt.Point;
import java.util.Enumeration;

import rallavex.conference.ConferenceStats;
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
 * Final subclass of BaseStats that uses inherited state such as m_vectorWidget, the far-site
 * fields, m_includeDataConfFieldsSim, m_firstMPUpdate and m_currentMPSiteNum. It also uses
 * inherited helpers such as updateStatusText, findWidgetVariable, getVarNamesArrayPosition and
 * setComboList, so changes to those in BaseStats affect every method here.
 */
public final class AdvancedNetworkStats extends BaseStats {
    private int m_timerID = -1;
    /**
     * Evaluated once in the field initializer when the screen object is built, so a later change
     * in the conference state is not seen by this instance; getCustomControl is the only method
     * here that reads it.
     */
    private final int m_connectionCount = ConferenceStats.getInstance().amIConference();
    /**
     * Comma-separated widget definition handed to createWidget for the Next button. It differs
     * from BACK_BUTTON_DEF only in the widget name, the image file and the request text, which
     * here asks for the contentstats screen.
     */
    public static final String ACTIONBTN_DEF_GOTO_CONTENT_STAT = ",ActionBtn,6x10,page2Button,Next.png,SCREEN Request contentstats,null,Down,ButtonText,null,1,_,12,False,null,";
    /**
     * Same field layout as the Next definition, but it names the widget backButton, uses Back.png
     * and sends the back request instead.
     */
    public static final String BACK_BUTTON_DEF = ",ActionBtn,6x10,backButton,Back.png,SCREEN Request back,null,Down,ButtonText,null,1,_,12,False,null,";

    /**
     * Builds the two navigation buttons the layout asks for by variable name and hands every other
     * variable to BaseStats. For NEXT_BUTTON and BACK_BUTTON the widget is created through
     * createWidget and comp stays null, so a caller receives a non-null ICustom only from the
     * superclass path.
     */
    @Override
    public ICustom getCustomControl(String strVariable, Point gridLocation) {
        ICustom comp = null;
        // The literal is on the left of equals, so a null strVariable matches neither button and
        // reaches the superclass call instead of throwing a NullPointerException.
        if ("NEXT_BUTTON".equals(strVariable)) {
            if (this.m_connectionCount == 0) {
                createWidget(gridLocation, ACTIONBTN_DEF_GOTO_CONTENT_STAT);
            } else {
                createWidget(gridLocation, ACTIONBTN_DEF_GOTO_CONTENT_STAT);
            }
        } else if ("BACK_BUTTON".equals(strVariable)) {
            createWidget(gridLocation, BACK_BUTTON_DEF);
        } else {
            // Any other variable name, null included, is resolved by BaseStats, and that result is
            // what this method returns.
            comp = super.getCustomControl(strVariable, gridLocation);
        }
        return comp;
    }

    /**
     * Refreshes every label widget from a StatsData snapshot. The connection snapshot supplies the
     * ID and, for voice-style types, the audio rates, while most other figures come from
     * findCommChanValue with a channel name and a field index. Each label's variable is mapped to
     * a position in ADV_NETWORK_STATS_VAR_NAMES, positions 1 to 21 each have a case, and the same
     * figures are gathered into two trace buffers that are written after the loop.
     */
    @Override
    protected void updateAllLabels(String tempCxnType, int totalCxns, int totalCalls, int totalCommChannels, StatsData tempStatsData) {
        TaskPreformace updateAllLabelsTaskTimer = null;
        // These reads run outside the per-widget try. tempStatsData must be non-null, and the
        // connection snapshot must be non-null with at least one element. Otherwise the exception
        // leaves the method before any label is touched and before any trace line is written.
        String[] tempCxnInfo = tempStatsData.getCurrentConnectionInfoSnapshot();
        String[][] tempCallInfo = tempStatsData.getCurrentCallInfoSnapshot();
        tempStatsData.getCurrentCommChannelInfoSnapshot();
        // Element 0 of the connection snapshot is treated as the connection ID that opens the
        // first trace line.
        String currentConnectionID = tempCxnInfo[0];
        // Two trace lines of "key:value" pairs describing the current call
        StringBuffer telnetAdvNetStats = new StringBuffer();
        StringBuffer telnetAdvNetStats2 = new StringBuffer();
        // Every trace entry goes through BigBadMama.nullCheck and ends with a space, so the
        // entries join into one line such as "call:<id> rsid:<type> tar:<rate> ...".
        telnetAdvNetStats.append(new StringBuffer().append("call:").append(BigBadMama.nullCheck(currentConnectionID)).append(" ").toString());
        // The order of trace entries follows the enumeration order of m_vectorWidget, not the case
        // numbers, so reordering the widgets in the layout reorders the keys in the trace line.
        Enumeration tempEnum = this.m_vectorWidget.elements();
        while (tempEnum.hasMoreElements()) {
            Widget tempWidget = (Widget) tempEnum.nextElement();
            if (tempWidget != null) {
                // Only type 1 widgets are handled here; null entries and widgets of any other type
                // are skipped and keep their current content.
                switch (tempWidget.getType()) {
                    case 1:
                        String labelVarName = tempWidget.getVariable();
                        // A position outside 1 to 21 matches no case, so that label is neither
                        // updated nor traced.
                        int labelVarIndex = getVarNamesArrayPosition(labelVarName, StatsConstants.ADV_NETWORK_STATS_VAR_NAMES);
                        // Reset for each widget. When a stat is missing or empty, null is what
                        // reaches updateStatusText together with that case's fallback string, and
                        // null is what reaches nullCheck for the trace.
                        String newLabelText = null;
                        try {
                            // Each case ends with continue, which moves straight on to the next
                            // widget of the while loop rather than only leaving this switch.
                            switch (labelVarIndex) {
                                case 1:
                                    // Cases 1 and 2 show the far-site name and number held in
                                    // inherited fields, and neither adds anything to the trace.
                                    updateStatusText((WidgetLabel) tempWidget, this.m_farSiteName, "---");
                                    continue;
                                case 2:
                                    updateStatusText((WidgetLabel) tempWidget, this.m_farSiteNumber, "---");
                                    continue;
                                case 3:
                                    // Case 3 is the only far-site field that is traced, under the
                                    // rsid key, and it is appended before the label is updated.
                                    telnetAdvNetStats.append(new StringBuffer().append("rsid:").append(BigBadMama.nullCheck(this.m_farSiteSystemType)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, this.m_farSiteSystemType, "---");
                                    continue;
                                case 4:
                                    // The connection type text is derived from the type string
                                    // together with the call snapshot taken above.
                                    updateStatusText((WidgetLabel) tempWidget, getConnectionTypeDisplay(tempCxnType, tempCallInfo), "---");
                                    continue;
                                case 5:
                                    String audioTxRate = null;
                                    // For voice, vtx, sip_speakerphone and pots, compared without
                                    // case, the audio rate comes from the connection snapshot;
                                    // every other type reads field 6 of the audioTx channel.
                                    // tempCxnType must be non-null here. Otherwise the
                                    // NullPointerException is caught below and this label gets
                                    // null with the --- fallback.
                                    if (!tempCxnType.equalsIgnoreCase("voice") && !tempCxnType.equalsIgnoreCase("vtx") && !tempCxnType.equalsIgnoreCase("sip_speakerphone") && !tempCxnType.equalsIgnoreCase("pots")) {
                                        audioTxRate = tempStatsData.findCommChanValue("audioTx", 6);
                                    } else {
                                        // Transmit audio uses element 4 of the connection
                                        // snapshot, while the receive case below uses element 3.
                                        audioTxRate = tempCxnInfo[4];
                                    }
                                    // A non-empty rate passes through stripTrailingFormatting with
                                    // "k" and then has " K" appended, so the shown unit is written
                                    // by this code as a space plus K. A raw value the helper
                                    // returns as 384 is shown as "384 K".
                                    if (audioTxRate != null && audioTxRate.length() > 0) {
                                        newLabelText = audioTxRate;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    // Appended under tar even when no rate was found, so every
                                    // audio-transmit widget leaves a key in the trace, holding
                                    // nullCheck of null in that case.
                                    telnetAdvNetStats.append(new StringBuffer().append("tar:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 6:
                                    String audioRxRate = null;
                                    // Same type test as case 5; voice-style types take the receive
                                    // audio rate from the connection snapshot and the others read
                                    // field 6 of audioRx.
                                    if (!tempCxnType.equalsIgnoreCase("voice") && !tempCxnType.equalsIgnoreCase("vtx") && !tempCxnType.equalsIgnoreCase("sip_speakerphone") && !tempCxnType.equalsIgnoreCase("pots")) {
                                        audioRxRate = tempStatsData.findCommChanValue("audioRx", 6);
                                    } else {
                                        // Element 3 pairs with element 4 used for transmit; both
                                        // come from the same snapshot taken before the loop, so Tx
                                        // and Rx stay consistent within one refresh.
                                        audioRxRate = tempCxnInfo[3];
                                    }
                                    if (audioRxRate != null && audioRxRate.length() > 0) {
                                        newLabelText = audioRxRate;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("rar:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 7:
                                    // Video rates read field 6 of the videoTx channel for every
                                    // connection type, with no voice-style exception.
                                    String videoTxRate = tempStatsData.findCommChanValue("videoTx", 6);
                                    if (videoTxRate != null && videoTxRate.length() > 0) {
                                        newLabelText = videoTxRate;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    // Video entries tvr, rvr, tvru, rvru, tvfr and rvfr all go to
                                    // the first trace buffer alongside the call and audio-rate
                                    // keys.
                                    telnetAdvNetStats.append(new StringBuffer().append("tvr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 8:
                                    // Receive video reads the same field 6 on the videoRx channel
                                    // and is formatted with the same " K" suffix.
                                    String videoRxRate = tempStatsData.findCommChanValue("videoRx", 6);
                                    if (videoRxRate != null && videoRxRate.length() > 0) {
                                        newLabelText = videoRxRate;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("rvr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 9:
                                    // Field 7 of each video channel feeds the rate-used rows of
                                    // cases 9 and 10, formatted exactly like the field-6 rates.
                                    String videoTxRateUsed = tempStatsData.findCommChanValue("videoTx", 7);
                                    if (videoTxRateUsed != null && videoTxRateUsed.length() > 0) {
                                        newLabelText = videoTxRateUsed;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("tvru:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 10:
                                    String videoRxRateUsed = tempStatsData.findCommChanValue("videoRx", 7);
                                    if (videoRxRateUsed != null && videoRxRateUsed.length() > 0) {
                                        newLabelText = videoRxRateUsed;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("rvru:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 11:
                                    // Frame rates from field 8 are parsed with Double.valueOf and
                                    // formatted by BigBadMama.ONE_DECIMAL_PLACE. Non-numeric text
                                    // throws NumberFormatException, and the catch turns it into a
                                    // null label with the --- fallback and no tvfr entry.
                                    String videoTxFrameRate = tempStatsData.findCommChanValue("videoTx", 8);
                                    if (videoTxFrameRate != null && videoTxFrameRate.length() > 0) {
                                        newLabelText = BigBadMama.ONE_DECIMAL_PLACE.format(Double.valueOf(videoTxFrameRate).doubleValue());
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("tvfr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 12:
                                    // Receive frame rate follows the same parse-and-format path on
                                    // the videoRx channel.
                                    String videoRxFrameRate = tempStatsData.findCommChanValue("videoRx", 8);
                                    if (videoRxFrameRate != null && videoRxFrameRate.length() > 0) {
                                        newLabelText = BigBadMama.ONE_DECIMAL_PLACE.format(Double.valueOf(videoRxFrameRate).doubleValue());
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("rvfr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                // Case 13 changes meaning with the type. h323 and sip show field
                                // 11 of videoTx. h320 with m_includeDataConfFieldsSim set gets the
                                // LSD fallback and no value. Plain h320 shows the summed FEC error
                                // count, and any other type gets a single space.
                                case 13:
                                    String telnetType = null;
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Field 11 is shown as returned, with no unit suffix,
                                        // unlike the rate and jitter cases.
                                        newLabelText = tempStatsData.findCommChanValue("videoTx", 11);
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "LSD");
                                    } else if (tempCxnType.equalsIgnoreCase("h320")) {
                                        // FEC counts come from field 9 of both video channels and
                                        // are added into one figure.
                                        String fecTxErrors = tempStatsData.findCommChanValue("videoTx", 9);
                                        String fecRxErrors = tempStatsData.findCommChanValue("videoRx", 9);
                                        int totalFecErrors = 0;
                                        int fecTxErrorsInt = 0;
                                        int fecRxErrorsInt = 0;
                                        // A missing, empty or "---" count is taken as 0, so Tx "3"
                                        // and Rx "---" display "3". Integer.parseInt rejects other
                                        // text or values beyond the int range, and the catch then
                                        // shows ---.
                                        if (fecTxErrors != null && fecTxErrors.length() > 0 && !fecTxErrors.equals("---")) {
                                            fecTxErrorsInt = Integer.parseInt(fecTxErrors);
                                        }
                                        if (fecRxErrors != null && fecRxErrors.length() > 0 && !fecRxErrors.equals("---")) {
                                            fecRxErrorsInt = Integer.parseInt(fecRxErrors);
                                        }
                                        // Plain int addition; two in-range counts whose sum passes
                                        // Integer.MAX_VALUE wrap to a negative total.
                                        totalFecErrors = fecTxErrorsInt + fecRxErrorsInt;
                                        newLabelText = Integer.toString(totalFecErrors);
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    // The trace key is chosen apart from the display branch. h323
                                    // and sip use tvpktloss, and every other type, the LSD variant
                                    // included, uses vidfecerrors. The entry is appended in all
                                    // four branches.
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        telnetType = "tvpktloss:";
                                    } else {
                                        telnetType = "vidfecerrors:";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append(telnetType).append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    continue;
                                case 14:
                                    // Case 14 shows field 11 of videoRx only for h323 and sip, and
                                    // only those types add an rvpktloss entry. The LSD variant
                                    // gets the LSD fallback and other types a single space.
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        newLabelText = tempStatsData.findCommChanValue("videoRx", 11);
                                        telnetAdvNetStats.append(new StringBuffer().append("rvpktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "LSD");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 15:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Jitter from field 13 passes through
                                        // stripTrailingFormatting with "ms" and then gets " ms"
                                        // appended, mirroring the " K" handling of the rates.
                                        String videoTxJitter = tempStatsData.findCommChanValue("videoTx", 13);
                                        if (videoTxJitter != null && videoTxJitter.length() > 0) {
                                            newLabelText = videoTxJitter;
                                            newLabelText = stripTrailingFormatting(newLabelText, "ms");
                                            newLabelText = newLabelText + " ms";
                                        }
                                        telnetAdvNetStats.append(new StringBuffer().append("tvj:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        newLabelText = "64 K";
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 16:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Receive video jitter mirrors case 15 on the videoRx
                                        // channel and is traced under rvj only for h323 and sip.
                                        String videoRxJitter = tempStatsData.findCommChanValue("videoRx", 13);
                                        if (videoRxJitter != null && videoRxJitter.length() > 0) {
                                            newLabelText = videoRxJitter;
                                            newLabelText = stripTrailingFormatting(newLabelText, "ms");
                                            newLabelText = newLabelText + " ms";
                                        }
                                        telnetAdvNetStats.append(new StringBuffer().append("rvj:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        newLabelText = "64 K";
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                // Cases 17 to 21 append to the second trace buffer, so audio
                                // packet loss, audio jitter and the FEC total appear on their own
                                // trace line after the first.
                                case 17:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Audio packet loss reads field 11 of the audio channels,
                                        // the same field index cases 13 and 14 read for video.
                                        newLabelText = tempStatsData.findCommChanValue("audioTx", 11);
                                        telnetAdvNetStats2.append(new StringBuffer().append("tapktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        // The LSD variant gives the audio packet-loss rows MLP as
                                        // their fallback text, where the video rows used LSD.
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "MLP");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 18:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Receive audio packet loss is traced under rapktloss only
                                        // for h323 and sip; the other branches add nothing to the
                                        // second buffer.
                                        newLabelText = tempStatsData.findCommChanValue("audioRx", 11);
                                        telnetAdvNetStats2.append(new StringBuffer().append("rapktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "MLP");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 19:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Audio jitter reads field 13 like the video jitter cases,
                                        // takes the same ms suffix, and in the LSD variant shows
                                        // the fixed 64 K text.
                                        String audioTxJitter = tempStatsData.findCommChanValue("audioTx", 13);
                                        if (audioTxJitter != null && audioTxJitter.length() > 0) {
                                            newLabelText = audioTxJitter;
                                            newLabelText = stripTrailingFormatting(newLabelText, "ms");
                                            newLabelText = newLabelText + " ms";
                                        }
                                        telnetAdvNetStats2.append(new StringBuffer().append("taj:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        // The fixed 64 K text here is the same as in cases 15, 16
                                        // and 20, so all four jitter rows read alike in the LSD
                                        // variant.
                                        newLabelText = "64 K";
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 20:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        String audioRxJitter = tempStatsData.findCommChanValue("audioRx", 13);
                                        if (audioRxJitter != null && audioRxJitter.length() > 0) {
                                            newLabelText = audioRxJitter;
                                            newLabelText = stripTrailingFormatting(newLabelText, "ms");
                                            newLabelText = newLabelText + " ms";
                                        }
                                        telnetAdvNetStats2.append(new StringBuffer().append("raj:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        newLabelText = "64 K";
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 21:
                                    // Case 21 holds the FEC total for h323 and sip, computed as
                                    // case 13 does for h320 from field 9 of videoTx plus videoRx,
                                    // with missing or "---" taken as 0. Other types get a single
                                    // space, so no type shows the total in both rows.
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        String fecTxErrors = tempStatsData.findCommChanValue("videoTx", 9);
                                        String fecRxErrors = tempStatsData.findCommChanValue("videoRx", 9);
                                        int totalFecErrors = 0;
                                        int fecTxErrorsInt = 0;
                                        int fecRxErrorsInt = 0;
                                        if (fecTxErrors != null && fecTxErrors.length() > 0 && !fecTxErrors.equals("---")) {
                                            fecTxErrorsInt = Integer.parseInt(fecTxErrors);
                                        }
                                        if (fecRxErrors != null && fecRxErrors.length() > 0 && !fecRxErrors.equals("---")) {
                                            fecRxErrorsInt = Integer.parseInt(fecRxErrors);
                                        }
                                        // Example: Tx "7" and Rx "5" give 12, and the label text
                                        // becomes "12" with no unit.
                                        totalFecErrors = fecTxErrorsInt + fecRxErrorsInt;
                                        newLabelText = Integer.toString(totalFecErrors);
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    // Unlike the display, the vidfecerrors entry is appended for
                                    // every type. For types other than h323 and sip it carries
                                    // nullCheck of null, since no total was computed.
                                    telnetAdvNetStats2.append(new StringBuffer().append("vidfecerrors:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    continue;
                            }
                        } catch (Exception e) {
                            // An exception while building one label, such as bad numeric text or a
                            // null type string, is confined to that widget. It gets null with the
                            // --- fallback, and the while loop goes on with the next widget.
                            updateStatusText((WidgetLabel) tempWidget, null, "---");
                        }
                }
            }
        }
        // Three trace lines follow every refresh: a marker line, then the two buffers. The second
        // is an empty line when no widget in cases 17 to 21 appended to it.
        Trace.traceInfo("#### CURRENT ADVANCED NETSTATS ####");
        Trace.traceInfo(telnetAdvNetStats.toString());
        Trace.traceInfo(telnetAdvNetStats2.toString());
    }

    /**
     * Same refresh as the StatsData overload, but each value is fetched from IConferenceStatsData
     * by connection ID and stat index instead of from channel snapshots. The per-case formatting,
     * fallbacks and trace keys match the other overload. The voice-style audio branch is absent
     * here.
     */
    @Override
    protected void updateAllLabels(String tempCxnID, String tempCxnType, int totalCxns, int totalCalls, IConferenceStatsData tempConfStatsData) {
        if (tempCxnID == null || tempConfStatsData == null) {
            // A null connection ID or stats source returns before any widget is touched, so labels
            // keep their previous text and no trace lines are written.
            return;
        }
        String currentConnectionID = tempCxnID;
        String tempCallID0 = null;
        String tempCallID1 = null;
        PVector tempCallIDs = tempConfStatsData.getCallIDs(tempCxnID);
        if (tempCallIDs != null && tempCallIDs.size() > 0) {
            tempCallID0 = (String) tempCallIDs.get(0);
            if (tempCallIDs.size() > 1) {
                tempCallID1 = (String) tempCallIDs.get(1);
            }
        }
        StringBuffer telnetAdvNetStats = new StringBuffer();
        StringBuffer telnetAdvNetStats2 = new StringBuffer();
        // The call key here carries the connection ID passed in rather than an element of a
        // snapshot.
        telnetAdvNetStats.append(new StringBuffer().append("call:").append(BigBadMama.nullCheck(currentConnectionID)).append(" ").toString());
        Enumeration tempEnum = this.m_vectorWidget.elements();
        while (tempEnum.hasMoreElements()) {
            Widget tempWidget = (Widget) tempEnum.nextElement();
            if (tempWidget != null) {
                switch (tempWidget.getType()) {
                    case 1:
                        String labelVarName = tempWidget.getVariable();
                        int labelVarIndex = getVarNamesArrayPosition(labelVarName, StatsConstants.ADV_NETWORK_STATS_VAR_NAMES);
                        String newLabelText = null;
                        try {
                            switch (labelVarIndex) {
                                case 1:
                                    updateStatusText((WidgetLabel) tempWidget, this.m_farSiteName, "---");
                                    continue;
                                case 2:
                                    updateStatusText((WidgetLabel) tempWidget, this.m_farSiteNumber, "---");
                                    continue;
                                case 3:
                                    telnetAdvNetStats.append(new StringBuffer().append("rsid:").append(BigBadMama.nullCheck(this.m_farSiteSystemType)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, this.m_farSiteSystemType, "---");
                                    continue;
                                case 4:
                                    // The connection type text is looked up from the conference
                                    // stats by connection ID, without the call snapshot the other
                                    // overload uses.
                                    updateStatusText((WidgetLabel) tempWidget, getConnectionTypeDisplay(tempConfStatsData, tempCxnID), "---");
                                    continue;
                                case 5:
                                    // Audio rates come straight from stats 70 and 85 for every
                                    // connection type, with no voice, vtx, sip_speakerphone or
                                    // pots special case.
                                    String audioTxRate = tempConfStatsData.getStat(tempCxnID, 70);
                                    if (audioTxRate != null && audioTxRate.length() > 0) {
                                        newLabelText = audioTxRate;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("tar:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 6:
                                    String audioRxRate = tempConfStatsData.getStat(tempCxnID, 85);
                                    if (audioRxRate != null && audioRxRate.length() > 0) {
                                        newLabelText = audioRxRate;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("rar:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 7:
                                    // Each transmit/receive pair of video cases reads one pair of
                                    // stat indices: 37 and 54 for cases 7 and 8, 38 and 55 for 9
                                    // and 10, and 39 and 56 for 11 and 12.
                                    String videoTxRate = tempConfStatsData.getStat(tempCxnID, 37);
                                    if (videoTxRate != null && videoTxRate.length() > 0) {
                                        newLabelText = videoTxRate;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("tvr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 8:
                                    String videoRxRate = tempConfStatsData.getStat(tempCxnID, 54);
                                    if (videoRxRate != null && videoRxRate.length() > 0) {
                                        newLabelText = videoRxRate;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("rvr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 9:
                                    String videoTxRateUsed = tempConfStatsData.getStat(tempCxnID, 38);
                                    if (videoTxRateUsed != null && videoTxRateUsed.length() > 0) {
                                        newLabelText = videoTxRateUsed;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("tvru:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 10:
                                    String videoRxRateUsed = tempConfStatsData.getStat(tempCxnID, 55);
                                    if (videoRxRateUsed != null && videoRxRateUsed.length() > 0) {
                                        newLabelText = videoRxRateUsed;
                                        newLabelText = stripTrailingFormatting(newLabelText, "k");
                                        newLabelText = newLabelText + " K";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("rvru:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 11:
                                    String videoTxFrameRate = tempConfStatsData.getStat(tempCxnID, 39);
                                    if (videoTxFrameRate != null && videoTxFrameRate.length() > 0) {
                                        // Double.valueOf rejects non-numeric text with
                                        // NumberFormatException, which sends this label to the
                                        // catch below with the --- fallback.
                                        newLabelText = BigBadMama.ONE_DECIMAL_PLACE.format(Double.valueOf(videoTxFrameRate).doubleValue());
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("tvfr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 12:
                                    String videoRxFrameRate = tempConfStatsData.getStat(tempCxnID, 56);
                                    if (videoRxFrameRate != null && videoRxFrameRate.length() > 0) {
                                        newLabelText = BigBadMama.ONE_DECIMAL_PLACE.format(Double.valueOf(videoRxFrameRate).doubleValue());
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append("rvfr:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    continue;
                                case 13:
                                    String telnetType = null;
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // For h323 and sip case 13 shows stat 43 as returned.
                                        // Plain h320 sums stats 40 and 57, the same pair case 21
                                        // sums for h323 and sip.
                                        newLabelText = tempConfStatsData.getStat(tempCxnID, 43);
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "LSD");
                                    } else if (tempCxnType.equalsIgnoreCase("h320")) {
                                        // The same two indices are read in case 21, so the h320
                                        // total here and the h323/sip total there are computed
                                        // from one pair of stats.
                                        String fecTxErrors = tempConfStatsData.getStat(tempCxnID, 40);
                                        String fecRxErrors = tempConfStatsData.getStat(tempCxnID, 57);
                                        int totalFecErrors = 0;
                                        int fecTxErrorsInt = 0;
                                        int fecRxErrorsInt = 0;
                                        // Worked case: stat 40 "12" and stat 57 "" give 12 + 0 =
                                        // 12, shown as "12". Text such as "1.5" makes parseInt
                                        // throw, and the label falls back to ---.
                                        if (fecTxErrors != null && fecTxErrors.length() > 0 && !fecTxErrors.equals("---")) {
                                            fecTxErrorsInt = Integer.parseInt(fecTxErrors);
                                        }
                                        if (fecRxErrors != null && fecRxErrors.length() > 0 && !fecRxErrors.equals("---")) {
                                            fecRxErrorsInt = Integer.parseInt(fecRxErrors);
                                        }
                                        totalFecErrors = fecTxErrorsInt + fecRxErrorsInt;
                                        // The total is shown as a bare integer; "0" appears when
                                        // both counts are missing or "---", rather than the ---
                                        // fallback.
                                        newLabelText = Integer.toString(totalFecErrors);
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        telnetType = "tvpktloss:";
                                    } else {
                                        telnetType = "vidfecerrors:";
                                    }
                                    telnetAdvNetStats.append(new StringBuffer().append(telnetType).append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    continue;
                                case 14:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Case 14 reads stat 60 for h323 and sip, and only those
                                        // types add an rvpktloss entry to the first buffer.
                                        newLabelText = tempConfStatsData.getStat(tempCxnID, 60);
                                        telnetAdvNetStats.append(new StringBuffer().append("rvpktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        // Same LSD fallback as case 13, with newLabelText still
                                        // null at this point.
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "LSD");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 15:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Jitter stats 45 and 62 for video and 77 and 92 for audio
                                        // get the ms suffix after stripTrailingFormatting. The LSD
                                        // variant of h320 shows 64 K in all four of these rows.
                                        String videoTxJitter = tempConfStatsData.getStat(tempCxnID, 45);
                                        if (videoTxJitter != null && videoTxJitter.length() > 0) {
                                            newLabelText = videoTxJitter;
                                            newLabelText = stripTrailingFormatting(newLabelText, "ms");
                                            newLabelText = newLabelText + " ms";
                                        }
                                        telnetAdvNetStats.append(new StringBuffer().append("tvj:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        newLabelText = "64 K";
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 16:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Receive video jitter is traced under rvj in the first
                                        // buffer, like its transmit counterpart in case 15.
                                        String videoRxJitter = tempConfStatsData.getStat(tempCxnID, 62);
                                        if (videoRxJitter != null && videoRxJitter.length() > 0) {
                                            newLabelText = videoRxJitter;
                                            newLabelText = stripTrailingFormatting(newLabelText, "ms");
                                            newLabelText = newLabelText + " ms";
                                        }
                                        telnetAdvNetStats.append(new StringBuffer().append("rvj:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        newLabelText = "64 K";
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 17:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Audio packet-loss rows read stats 75 and 90 and append
                                        // to the second trace buffer.
                                        newLabelText = tempConfStatsData.getStat(tempCxnID, 75);
                                        telnetAdvNetStats2.append(new StringBuffer().append("tapktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "MLP");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 18:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // As with stat 75, the value is shown as returned with no
                                        // suffix and is traced under rapktloss.
                                        newLabelText = tempConfStatsData.getStat(tempCxnID, 90);
                                        telnetAdvNetStats2.append(new StringBuffer().append("rapktloss:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "MLP");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 19:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Audio jitter entries taj and raj go to the second
                                        // buffer, after the packet-loss entries only if those
                                        // widgets come earlier in m_vectorWidget.
                                        String audioTxJitter = tempConfStatsData.getStat(tempCxnID, 77);
                                        if (audioTxJitter != null && audioTxJitter.length() > 0) {
                                            newLabelText = audioTxJitter;
                                            newLabelText = stripTrailingFormatting(newLabelText, "ms");
                                            newLabelText = newLabelText + " ms";
                                        }
                                        telnetAdvNetStats2.append(new StringBuffer().append("taj:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        newLabelText = "64 K";
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 20:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Stat 92 is the receive-side read of the audio jitter
                                        // pair and is formatted exactly like stat 77 above.
                                        String audioRxJitter = tempConfStatsData.getStat(tempCxnID, 92);
                                        if (audioRxJitter != null && audioRxJitter.length() > 0) {
                                            newLabelText = audioRxJitter;
                                            newLabelText = stripTrailingFormatting(newLabelText, "ms");
                                            newLabelText = newLabelText + " ms";
                                        }
                                        telnetAdvNetStats2.append(new StringBuffer().append("raj:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else if (this.m_includeDataConfFieldsSim && tempCxnType.equalsIgnoreCase("h320")) {
                                        newLabelText = "64 K";
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    continue;
                                case 21:
                                    if (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip")) {
                                        // Same FEC pair as the plain h320 path of case 13, so only
                                        // one of the two rows shows a total for a given type: h320
                                        // in case 13, and h323 and sip here.
                                        String fecTxErrors = tempConfStatsData.getStat(tempCxnID, 40);
                                        String fecRxErrors = tempConfStatsData.getStat(tempCxnID, 57);
                                        int totalFecErrors = 0;
                                        int fecTxErrorsInt = 0;
                                        int fecRxErrorsInt = 0;
                                        if (fecTxErrors != null && fecTxErrors.length() > 0 && !fecTxErrors.equals("---")) {
                                            fecTxErrorsInt = Integer.parseInt(fecTxErrors);
                                        }
                                        if (fecRxErrors != null && fecRxErrors.length() > 0 && !fecRxErrors.equals("---")) {
                                            fecRxErrorsInt = Integer.parseInt(fecRxErrors);
                                        }
                                        totalFecErrors = fecTxErrorsInt + fecRxErrorsInt;
                                        // The sum is plain int addition of two parsed counts, so
                                        // the overflow behaviour matches case 13.
                                        newLabelText = Integer.toString(totalFecErrors);
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                    } else {
                                        updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                    }
                                    // Appended for every type, as in the other overload. Types
                                    // without a computed total contribute nullCheck of null.
                                    telnetAdvNetStats2.append(new StringBuffer().append("vidfecerrors:").append(BigBadMama.nullCheck(newLabelText)).append(" ").toString());
                                    continue;
                            }
                        } catch (Exception e) {
                            // Only the failing widget is affected. Its label gets null with the
                            // --- fallback, and the enumeration continues with the next widget.
                            updateStatusText((WidgetLabel) tempWidget, null, "---");
                        }
                }
            }
        }
        // Trace output is written once per refresh after the loop, in the same three-line form as
        // the StatsData overload.
        Trace.traceInfo("#### CURRENT ADVANCED NETSTATS ####");
        Trace.traceInfo(telnetAdvNetStats.toString());
        Trace.traceInfo(telnetAdvNetStats2.toString());
    }

    /**
     * Sets the screen captions for the current connection type: title, call-type value, fixed
     * transmit, receive and rate captions, the multipoint site selector, and then five rows whose
     * meaning depends on the type. Declared to throw Exception, so a failure here, such as a
     * ClassCastException from the label casts, reaches the caller.
     */
    @Override
    protected void customizeScreenByCallType(String tempCxnType, int tempTotalCxns, int tempTotalCalls, String[][] tempCallInfo) throws Exception {
        TaskPreformace customizeScreenTaskTimer = null;
        // The results of findWidgetVariable are used with no null check, so each variable name
        // here must exist in the layout with a widget of the cast type.
        WidgetTitle titleBarWidget = (WidgetTitle) findWidgetVariable("titleBar");
        String titleText = LanguageBuilder.translateTag("CALLSTATS");
        PTitle titleControl = (PTitle) titleBarWidget.getComponent();
        // The title is set to the translated CALLSTATS tag on every call and repainted at once.
        titleControl.setText(titleText);
        titleControl.repaint();
        ConferenceStats.getInstance().amIConference();
        Widget callTypeVarWidget = findWidgetVariable("callTypeVar");
        // Call-type text here is offered with a single-space fallback, derived from the type
        // string and the call snapshot as in updateAllLabels.
        updateStatusText((WidgetLabel) callTypeVarWidget, getConnectionTypeDisplay(tempCxnType, tempCallInfo), " ");
        Widget txLabelWidget = findWidgetVariable("txLabel");
        // These six captions are set on every call regardless of type, so only the five rows
        // handled below vary with the connection type.
        updateLanguageTag((WidgetLabel) txLabelWidget, "TRANSMIT");
        Widget rxLabelWidget = findWidgetVariable("rxLabel");
        updateLanguageTag((WidgetLabel) rxLabelWidget, "RECEIVE");
        Widget audioRateLabelWidget = findWidgetVariable("audioRateLabel");
        updateLanguageTag((WidgetLabel) audioRateLabelWidget, "AUDIORATE");
        Widget videoRateLabelWidget = findWidgetVariable("videoRateLabel");
        updateLanguageTag((WidgetLabel) videoRateLabelWidget, "VIDEORATE");
        Widget videoRateUsedLabelWidget = findWidgetVariable("videoRateUsedLabel");
        updateLanguageTag((WidgetLabel) videoRateUsedLabelWidget, "VIDEORATEUSED");
        Widget videoFrameRateLabelWidget = findWidgetVariable("videoFrameRateLabel");
        updateLanguageTag((WidgetLabel) videoFrameRateLabelWidget, "VIDEOFRAMERATE");
        // The site selector is handled only with more than one connection. The first such call
        // passes m_firstMPUpdate as true to setComboList, and later calls pass false.
        if (tempTotalCxns > 1) {
            if (this.m_firstMPUpdate) {
                Widget mpSiteComboWidget = findWidgetVariable("mpSiteCombo");
                setComboList(this.m_firstMPUpdate, mpSiteComboWidget, tempTotalCxns, this.m_mpSiteNumToDisplay);
                // Cleared only after setComboList has run with true, so the first-fill path runs
                // once for this flag value. The flag is shared with the other overload.
                this.m_firstMPUpdate = false;
            } else {
                Widget mpSiteComboWidget = findWidgetVariable("mpSiteCombo");
                setComboList(this.m_firstMPUpdate, mpSiteComboWidget, tempTotalCxns, this.m_mpSiteNumToDisplay);
            }
        } else {
            // With zero or one connection the selector component is hidden.
            Widget mpSiteComboWidget = findWidgetVariable("mpSiteCombo");
            mpSiteComboWidget.getComponent().setVisible(false);
        }
        // h323 and sip get packet-loss, jitter and FEC captions on all five rows, the types for
        // which updateAllLabels shows measured values. The return keeps the h320 and null branches
        // from running.
        if (tempCxnType != null && tempCxnType.length() > 0 && (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip"))) {
            Widget videoPacketLossLabelWidget = findWidgetVariable("videoPacketLossLabel");
            updateLanguageTag((WidgetLabel) videoPacketLossLabelWidget, "VIDPAC");
            Widget videoJitterLabelWidget = findWidgetVariable("videoJitterLabel");
            updateLanguageTag((WidgetLabel) videoJitterLabelWidget, "VIDJIT");
            Widget audioPacketLossLabelWidget = findWidgetVariable("audioPacketLossLabel");
            updateLanguageTag((WidgetLabel) audioPacketLossLabelWidget, "AUDPAC");
            Widget audioJitterLabelWidget = findWidgetVariable("audioJitterLabel");
            updateLanguageTag((WidgetLabel) audioJitterLabelWidget, "AUDJIT");
            Widget videoFecErrorsLabelWidget = findWidgetVariable("videoFecErrorsLabel");
            updateLanguageTag((WidgetLabel) videoFecErrorsLabelWidget, "VIDEOFECERRORS");
            return;
        }
        // h320 has two layouts, chosen by the inherited m_includeDataConfFieldsSim flag that
        // updateAllLabels also checks.
        if (tempCxnType != null && tempCxnType.length() > 0 && tempCxnType.equalsIgnoreCase("h320")) {
            // With the flag set, four rows take LSD and MLP protocol and rate captions and the FEC
            // caption is blanked. This matches the LSD, MLP and 64 K values updateAllLabels writes
            // in cases 13 to 20.
            if (this.m_includeDataConfFieldsSim) {
                Widget videoPacketLossLabelWidget = findWidgetVariable("videoPacketLossLabel");
                updateLanguageTag((WidgetLabel) videoPacketLossLabelWidget, "LSDPROTOCOL");
                Widget videoJitterLabelWidget = findWidgetVariable("videoJitterLabel");
                updateLanguageTag((WidgetLabel) videoJitterLabelWidget, "LSDRATE");
                Widget audioPacketLossLabelWidget = findWidgetVariable("audioPacketLossLabel");
                updateLanguageTag((WidgetLabel) audioPacketLossLabelWidget, "MLPPROTOCOL");
                Widget audioJitterLabelWidget = findWidgetVariable("audioJitterLabel");
                updateLanguageTag((WidgetLabel) audioJitterLabelWidget, "MLPRATE");
                Widget videoFecErrorsLabelWidget = findWidgetVariable("videoFecErrorsLabel");
                updateStatusText((WidgetLabel) videoFecErrorsLabelWidget, null, " ");
                return;
            }
            // Plain h320 puts the FEC caption on the videoPacketLossLabel row and blanks the other
            // four captions. h320 is the type for which updateAllLabels case 13 writes the summed
            // FEC count.
            Widget videoPacketLossLabelWidget = findWidgetVariable("videoPacketLossLabel");
            updateLanguageTag((WidgetLabel) videoPacketLossLabelWidget, "VIDEOFECERRORS");
            Widget videoJitterLabelWidget = findWidgetVariable("videoJitterLabel");
            updateStatusText((WidgetLabel) videoJitterLabelWidget, null, " ");
            Widget audioPacketLossLabelWidget = findWidgetVariable("audioPacketLossLabel");
            updateStatusText((WidgetLabel) audioPacketLossLabelWidget, null, " ");
            Widget audioJitterLabelWidget = findWidgetVariable("audioJitterLabel");
            updateStatusText((WidgetLabel) audioJitterLabelWidget, null, " ");
            Widget videoFecErrorsLabelWidget = findWidgetVariable("videoFecErrorsLabel");
            updateStatusText((WidgetLabel) videoFecErrorsLabelWidget, null, " ");
            return;
        }
        // Only a null type blanks all five captions. An empty string, or a type such as voice or
        // pots, matches none of the branches and leaves these captions as set by the previous
        // call.
        if (tempCxnType == null) {
            Widget videoPacketLossLabelWidget = findWidgetVariable("videoPacketLossLabel");
            updateStatusText((WidgetLabel) videoPacketLossLabelWidget, null, " ");
            Widget videoJitterLabelWidget = findWidgetVariable("videoJitterLabel");
            updateStatusText((WidgetLabel) videoJitterLabelWidget, null, " ");
            Widget audioPacketLossLabelWidget = findWidgetVariable("audioPacketLossLabel");
            updateStatusText((WidgetLabel) audioPacketLossLabelWidget, null, " ");
            Widget audioJitterLabelWidget = findWidgetVariable("audioJitterLabel");
            updateStatusText((WidgetLabel) audioJitterLabelWidget, null, " ");
            Widget videoFecErrorsLabelWidget = findWidgetVariable("videoFecErrorsLabel");
            updateStatusText((WidgetLabel) videoFecErrorsLabelWidget, null, " ");
        }
    }

    /**
     * Same caption logic as the snapshot overload, with the call-type text taken from
     * IConferenceStatsData for tempCxnID. No checked exception is declared, so failures here are
     * unchecked and still reach the caller.
     */
    @Override
    protected void customizeScreenByCallType(String tempCxnID, String tempCxnType, int tempTotalCxns, int tempTotalCalls, IConferenceStatsData tempConfStatsData) {
        TaskPreformace customizeScreenTaskTimer = null;
        WidgetTitle titleBarWidget = (WidgetTitle) findWidgetVariable("titleBar");
        String titleText = LanguageBuilder.translateTag("CALLSTATS");
        PTitle titleControl = (PTitle) titleBarWidget.getComponent();
        titleControl.setText(titleText);
        titleControl.repaint();
        Widget callTypeVarWidget = findWidgetVariable("callTypeVar");
        // The connection ID and stats source go straight to getConnectionTypeDisplay, so their
        // null handling is whatever that helper does.
        updateStatusText((WidgetLabel) callTypeVarWidget, getConnectionTypeDisplay(tempConfStatsData, tempCxnID), " ");
        Widget txLabelWidget = findWidgetVariable("txLabel");
        updateLanguageTag((WidgetLabel) txLabelWidget, "TRANSMIT");
        Widget rxLabelWidget = findWidgetVariable("rxLabel");
        updateLanguageTag((WidgetLabel) rxLabelWidget, "RECEIVE");
        Widget audioRateLabelWidget = findWidgetVariable("audioRateLabel");
        updateLanguageTag((WidgetLabel) audioRateLabelWidget, "AUDIORATE");
        Widget videoRateLabelWidget = findWidgetVariable("videoRateLabel");
        updateLanguageTag((WidgetLabel) videoRateLabelWidget, "VIDEORATE");
        Widget videoRateUsedLabelWidget = findWidgetVariable("videoRateUsedLabel");
        updateLanguageTag((WidgetLabel) videoRateUsedLabelWidget, "VIDEORATEUSED");
        Widget videoFrameRateLabelWidget = findWidgetVariable("videoFrameRateLabel");
        updateLanguageTag((WidgetLabel) videoFrameRateLabelWidget, "VIDEOFRAMERATE");
        // Selector handling matches the other overload and shares m_firstMPUpdate. Whichever
        // overload first runs with more than one connection performs the first fill.
        if (tempTotalCxns > 1) {
            if (this.m_firstMPUpdate) {
                Widget mpSiteComboWidget = findWidgetVariable("mpSiteCombo");
                setComboList(this.m_firstMPUpdate, mpSiteComboWidget, tempTotalCxns, this.m_mpSiteNumToDisplay);
                this.m_firstMPUpdate = false;
            } else {
                Widget mpSiteComboWidget = findWidgetVariable("mpSiteCombo");
                setComboList(this.m_firstMPUpdate, mpSiteComboWidget, tempTotalCxns, this.m_mpSiteNumToDisplay);
            }
        } else {
            Widget mpSiteComboWidget = findWidgetVariable("mpSiteCombo");
            mpSiteComboWidget.getComponent().setVisible(false);
        }
        // These type branches must stay in step with the snapshot overload and with both
        // updateAllLabels overloads, which test the same h323, sip and h320 strings without case.
        if (tempCxnType != null && tempCxnType.length() > 0 && (tempCxnType.equalsIgnoreCase("h323") || tempCxnType.equalsIgnoreCase("sip"))) {
            Widget videoPacketLossLabelWidget = findWidgetVariable("videoPacketLossLabel");
            updateLanguageTag((WidgetLabel) videoPacketLossLabelWidget, "VIDPAC");
            Widget videoJitterLabelWidget = findWidgetVariable("videoJitterLabel");
            updateLanguageTag((WidgetLabel) videoJitterLabelWidget, "VIDJIT");
            Widget audioPacketLossLabelWidget = findWidgetVariable("audioPacketLossLabel");
            updateLanguageTag((WidgetLabel) audioPacketLossLabelWidget, "AUDPAC");
            Widget audioJitterLabelWidget = findWidgetVariable("audioJitterLabel");
            updateLanguageTag((WidgetLabel) audioJitterLabelWidget, "AUDJIT");
            Widget videoFecErrorsLabelWidget = findWidgetVariable("videoFecErrorsLabel");
            updateLanguageTag((WidgetLabel) videoFecErrorsLabelWidget, "VIDEOFECERRORS");
            return;
        }
        // As in the snapshot overload, h320 captions depend on m_includeDataConfFieldsSim, and
        // each path returns so the null branch is not reached.
        if (tempCxnType != null && tempCxnType.length() > 0 && tempCxnType.equalsIgnoreCase("h320")) {
            if (this.m_includeDataConfFieldsSim) {
                Widget videoPacketLossLabelWidget = findWidgetVariable("videoPacketLossLabel");
                updateLanguageTag((WidgetLabel) videoPacketLossLabelWidget, "LSDPROTOCOL");
                Widget videoJitterLabelWidget = findWidgetVariable("videoJitterLabel");
                updateLanguageTag((WidgetLabel) videoJitterLabelWidget, "LSDRATE");
                Widget audioPacketLossLabelWidget = findWidgetVariable("audioPacketLossLabel");
                updateLanguageTag((WidgetLabel) audioPacketLossLabelWidget, "MLPPROTOCOL");
                Widget audioJitterLabelWidget = findWidgetVariable("audioJitterLabel");
                updateLanguageTag((WidgetLabel) audioJitterLabelWidget, "MLPRATE");
                Widget videoFecErrorsLabelWidget = findWidgetVariable("videoFecErrorsLabel");
                updateStatusText((WidgetLabel) videoFecErrorsLabelWidget, null, " ");
                // Returning here skips the plain h320 captions below, which would otherwise
                // overwrite the LSD and MLP tags.
                return;
            }
            Widget videoPacketLossLabelWidget = findWidgetVariable("videoPacketLossLabel");
            updateLanguageTag((WidgetLabel) videoPacketLossLabelWidget, "VIDEOFECERRORS");
            Widget videoJitterLabelWidget = findWidgetVariable("videoJitterLabel");
            updateStatusText((WidgetLabel) videoJitterLabelWidget, null, " ");
            Widget audioPacketLossLabelWidget = findWidgetVariable("audioPacketLossLabel");
            updateStatusText((WidgetLabel) audioPacketLossLabelWidget, null, " ");
            Widget audioJitterLabelWidget = findWidgetVariable("audioJitterLabel");
            updateStatusText((WidgetLabel) audioJitterLabelWidget, null, " ");
            Widget videoFecErrorsLabelWidget = findWidgetVariable("videoFecErrorsLabel");
            updateStatusText((WidgetLabel) videoFecErrorsLabelWidget, null, " ");
            return;
        }
        // Only null blanks these rows; empty or unrecognised types leave them unchanged, as in the
        // other overload.
        if (tempCxnType == null) {
            Widget videoPacketLossLabelWidget = findWidgetVariable("videoPacketLossLabel");
            updateStatusText((WidgetLabel) videoPacketLossLabelWidget, null, " ");
            Widget videoJitterLabelWidget = findWidgetVariable("videoJitterLabel");
            updateStatusText((WidgetLabel) videoJitterLabelWidget, null, " ");
            Widget audioPacketLossLabelWidget = findWidgetVariable("audioPacketLossLabel");
            updateStatusText((WidgetLabel) audioPacketLossLabelWidget, null, " ");
            Widget audioJitterLabelWidget = findWidgetVariable("audioJitterLabel");
            updateStatusText((WidgetLabel) audioJitterLabelWidget, null, " ");
            Widget videoFecErrorsLabelWidget = findWidgetVariable("videoFecErrorsLabel");
            updateStatusText((WidgetLabel) videoFecErrorsLabelWidget, null, " ");
        }
    }

    /**
     * Returns the screen to its no-data state. It selects multipoint site 1 in the configuration
     * if another site was chosen, hides the site selector when a type 5 widget is present, and
     * sets each value label back to its placeholder. m_currentMPSiteNum must be non-null, since
     * equals is called on it directly.
     */
    @Override
    protected void resetAllFields() {
        // A stored site of "1" skips the write. Any other value, for example "3", sets
        // mpsitenumstats back to "1".
        if (!this.m_currentMPSiteNum.equals("1")) {
            setNewConfigValue("mpsitenumstats", "1");
        }
        Enumeration tempEnum = this.m_vectorWidget.elements();
        while (tempEnum.hasMoreElements()) {
            Widget tempWidget = (Widget) tempEnum.nextElement();
            // The combo is looked up again by its variable name instead of using tempWidget, so
            // every type 5 widget in the list hides the same mpSiteCombo component.
            if (tempWidget != null && tempWidget.getType() == 5) {
                Widget mpSiteComboWidget = findWidgetVariable("mpSiteCombo");
                mpSiteComboWidget.getComponent().setVisible(false);
            } else if (tempWidget != null) {
                switch (tempWidget.getType()) {
                    case 1:
                        String labelVarName = tempWidget.getVariable();
                        // Uses the same ADV_NETWORK_STATS_VAR_NAMES lookup as updateAllLabels, so
                        // each placeholder here lands on the row that the matching case there
                        // fills.
                        int labelVarIndex = getVarNamesArrayPosition(labelVarName, StatsConstants.ADV_NETWORK_STATS_VAR_NAMES);
                        String newLabelText = null;
                        // Positions 1 to 12 get the --- fallback and 13 to 21 a single space, with
                        // null text. Positions outside 1 to 21 are left untouched.
                        switch (labelVarIndex) {
                            case 1:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 2:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 3:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 4:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 5:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 6:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 7:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 8:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 9:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 10:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 11:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            case 12:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, "---");
                                break;
                            // From here on the type-dependent rows take a single space, the
                            // fallback updateAllLabels offers for connection types that have no
                            // value in these rows.
                            case 13:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                            case 14:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                            case 15:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                            case 16:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                            case 17:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                            case 18:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                            case 19:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                            case 20:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                            case 21:
                                updateStatusText((WidgetLabel) tempWidget, newLabelText, " ");
                                break;
                        }
                }
            }
        }
    }
}
