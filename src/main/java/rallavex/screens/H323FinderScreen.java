/*
 * Searches a range of addresses for hosts reported by H323Finder and lists them for dialing.
 * getCustomControl builds the result list box, and init fills both address fields with the
 * configured "ipaddress" and wires the start button. The start button creates one finder and
 * starts it with this screen as the listener. The finder reports each address through
 * update(String, boolean), which shows the current address and appends a "host == address" line
 * for each enabled one. Choosing a line stores the text before the separator as "dialnumber" and
 * posts a message to show the home screen.
 */
package rallavex.screens;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.control.PListBox;
import rallavex.control.PTextField;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.IH323FinderListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.util.H323Finder;
import rallavex.util.ListSource;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;

public final class H323FinderScreen extends ContentPanel implements ActionListener, IH323FinderListener
{
    /**
     * Widget variable names looked up in init and getCustomControl.
     */
    private static final String RESULT_LIST_BOX     = "H323FinderResultList";
    private static final String START_ADDRESS       = "H323FinderStartAddress";
    private static final String END_ADDRESS         = "H323FinderEndAddress";
    private static final String START_BUTTON        = "H323FinderStartButton";
    private static final String STATUS_LABEL        = "H323FinderStatus";
    private static final String RESULT_LIST_COUNT   = "H323FinderCount";

    private PTextField    m_startAddress = null;
    private PTextField    m_endAddress = null;
    private PButton       m_startButton = null;
    private PListBox      m_resultListBox = null;
    private PLabel        m_statusLabel = null;
    private PLabel        m_resultCountLabel = null;
    /**
     * Set by onStartButton and cleared only in removeAll, so only one search can be started per
     * visit to the screen.
     */
    private H323Finder    m_finder = null;

    public ICustom getCustomControl(String strVariable, Point point)
    {
        ICustom rc = null;

        // Only the result list is built here; every other variable goes to the default lookup in
        // ContentPanel.
        if(RESULT_LIST_BOX.equals(strVariable))
        {
            ListSource list = new ListSource();
            list.translatedText(false);
            // The list is seeded with one empty entry, which onStartButton removes when a search
            // starts.
            list.addData("");

            m_resultListBox = new PListBox(list);
            m_resultListBox.setForeground(GUIColor.getCOMBO_LISTBOX_FOCUS_TEXT());
            m_resultListBox.setBackground(GUIColor.getCOMBO_LISTBOX_INNER_BACKGROUND());
            m_resultListBox.showSelectedAlways(true);
            m_resultListBox.addActionListener(this);
            rc = new CustomAdapter(m_resultListBox);
        }
        else
        {
            rc = super.getCustomControl(strVariable, point);
        }

        return rc;
    }

    public void init()
    {
        String currentIP = ConfigurationManager.getInstance().getConfigVar("ipaddress");

        super.init();

        Widget w = this.findWidgetVariable(START_ADDRESS);
        if ((w != null) && w.isValid())
        {
            m_startAddress = (PTextField)w.getComponent();
            // Both fields start at the device's own configured address, so the range is that
            // single address until the user edits it.
            m_startAddress.setText(currentIP);
        }

        w = this.findWidgetVariable(END_ADDRESS);
        if ((w != null) && w.isValid())
        {
            m_endAddress = (PTextField)w.getComponent();
            m_endAddress.setText(currentIP);
        }

        w = this.findWidgetVariable(START_BUTTON);
        if ((w != null) && w.isValid())
        {
            ((WidgetActionButton)w).setActionMessage("test");
            m_startButton = (PButton)w.getComponent();
            m_startButton.addActionListener(this);
        }

        w = this.findWidgetVariable(STATUS_LABEL);
        if ((w != null) && w.isValid())
        {
            m_statusLabel = (PLabel)w.getComponent();
        }

        w = this.findWidgetVariable(RESULT_LIST_COUNT);
        if ((w != null) && w.isValid())
        {
            m_resultCountLabel = (PLabel)w.getComponent();
        }

        // Status and count are reset on every init, before any search has run.
        status("..waiting..");
        this.setCount(0);
    }

    public void status(String text)
    {
        if(m_statusLabel != null)
        {
            // Null and empty text both clear the label.
            if((text == null) || (text.length() == 0))
            {
                m_statusLabel.setText("");
            }
            else
            {
                m_statusLabel.setText(text);
            }

            m_statusLabel.repaint();
        }
    }
    public void setCount(int count)
    {
        if(m_resultCountLabel != null)
        {
            m_resultCountLabel.setText("" + count);
            m_resultCountLabel.repaint();
        }
    }

    public void removeAll()
    {
        // Clearing the finder makes any later update callback return false and leave the list
        // alone.
        m_finder = null;
        super.removeAll();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == m_startButton)
        {
            onStartButton(e);
        }
        else if (e.getSource() == m_resultListBox)
        {
            onResultList(e);
        }
    }

    public void onResultList(ActionEvent e)
    {
        String line = m_resultListBox.getText();

        // Lines of five characters or fewer are ignored; this includes the empty seed entry.
        if((line != null) && (line.length() > 5))
        {
                int breakIndex = line.indexOf(" == ");

                if(breakIndex != -1)
                {
                    // For a line "hostA == <address>", the stored value is "hostA", the host-name
                    // part that update writes before the separator.
                    String number = line.substring(0, breakIndex);
                    setConfigVar("dialnumber", number);

                    // show the home screen with the dialnumber value
                    Message msg = MessageFactory.getInstance().getMessage(8, 39, "home");
                    post(msg);
                }
        }
    }

    public void onStartButton(ActionEvent e)
    {
        if( (m_startAddress != null) && (m_endAddress != null))
        {
            String startText  = m_startAddress.getText();
            String endText = m_endAddress.getText();

            // Both fields must be non-empty, compare must return -1 and no finder may exist;
            // otherwise the press does nothing and shows no message.
            if(    (startText.length() > 0)
                && (endText.length() > 0)
                && (H323Finder.compare(startText, endText) == -1)
                && (m_finder == null)
              )
            {
                m_finder = new H323Finder(startText, endText);
                // Earlier results and the seed entry are cleared before the new search adds lines.
                m_resultListBox.getList().removeAll();
                m_resultListBox.repaint(1L);
                m_finder.startThread(this);
                status("Starting to search");
            }
        }
    }

    public boolean update(String dotAddress, boolean h323Enabled)
    {
        boolean rc = false;
        // The status shows every address reported, even after the finder has been cleared.
        this.status("Current : " + dotAddress);

        if((m_finder != null) && (m_resultListBox != null) )
        {
            // Returns true only while a finder and the list box both exist.
            rc = true;

            if(h323Enabled)
            {
                ListSource list = m_resultListBox.getList();

                if(list != null)
                {
                    String hostName = null;
                    String line     = null;
                    int    prevCount = list.getDataCount();

                    try
                    {
                        // If the lookup throws, hostName stays null and the line starts with
                        // "null"; an address with no resolvable name gets back its own text from
                        // getHostName.
                        hostName = InetAddress.getByName(dotAddress).getHostName();
                    }
                    catch(Exception ex)
                    {
                    }

                    line = hostName + " == " + dotAddress;
                    list.addData(line);

                    // The first line found is also set as the list box text, so the box shows a
                    // result without any selection.
                    if(prevCount == 0)
                    {
                        m_resultListBox.setText(line);
                    }

                    m_resultListBox.repaint(1L);
                    this.setCount(list.getDataCount());
                }
            }
        }

        return rc;
    }

    /**
     * This screen ignores messages delivered through the registrar.
     */
    public void update(Message msg)
    {
    }
}
