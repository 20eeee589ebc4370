/*
 * Plots a live audio level chosen in a combo box. init fills the choice combo with the config
 * names in COMBOCHOICE_ARRAY and forces a first selection. actionPerformed maps a selection to a
 * table row, sets the graph's limits from it and points the value widget at that row's
 * configuration. A ThreadTimer subscription then calls update(int), which sends the row's native
 * query, adds the first returned number to the graph and repaints it.
 */
package rallavex.screens.utility;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PComboListBox;
import rallavex.control.PGraphComponent;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.ListSource;
import rallavex.util.ThreadTimer;
import rallavex.widget.WidgetChoiceBox;

public class GraphScreen extends ContentPanel implements ITimerListener, ActionListener {

	private static final String VAR_CHOICECOMBO	= "AudioGraphChoice";
	private static final String VAR_VALUECOMBO	= "AudioGraphValue";
	private static final String VAR_METERCONTROL	= "MicPodGraph";
    
    /**
     * Column 0 of each row is both what the choice combo shows and what actionPerformed matches
     * against the combo text.
     */
    private static final String COMBOCHOICE_ARRAY[][] = {
        {"speakervolume", "mic level micpod", "-21", "21"},	// string contains configName, nativeQueryString, min, max granularities (+/- max from 0)
		{"speakervolume1", "mic level micpod", "-21", "21"},
		{"lineinlevelred", "mic level lineinwhite", "-21", "21"},
		{"lineoutlevelredandwhite", "mic level linered", "-21", "21"},
	};
	
	static final int GRAPH_SAMPLE_LIMIT = 200;
	
	/**
	 * -1 means no row is selected, and update(int) takes no sample while it holds -1.
	 */
	protected int 			m_indexComboChoice = -1;	// index into COMBOCHOICE_ARRAY
 	protected PGraphComponent	m_graph = null;
 	protected WidgetChoiceBox 	m_wChoice = null;
 	protected WidgetChoiceBox 	m_wValue = null;
 	/**
 	 * Id returned by ThreadTimer; update(int) handles only ticks that carry this id, and -1 means
 	 * no subscription.
 	 */
 	protected int 			m_updateTimer = -1;

	public GraphScreen() { super(); }
	
	public ICustom getCustomControl(String variable, Point point) {
		ICustom rc = null;
		
		// Only the MicPodGraph variable gets a control; any other variable returns null.
		if (variable.equals(VAR_METERCONTROL)) {
			m_graph = new PGraphComponent();
			m_graph.setLimits(-20,20);
			m_graph.setSampleLimit(GRAPH_SAMPLE_LIMIT);
			rc = new CustomAdapter(m_graph);
		}
		
		return rc;
	}

	public void init() {
		super.init();

		this.m_wChoice = (WidgetChoiceBox) findWidgetVariable(VAR_CHOICECOMBO);
		this.m_wValue = (WidgetChoiceBox) findWidgetVariable(VAR_VALUECOMBO);
		// Nothing is wired unless both combos exist.
		if (this.m_wChoice != null && this.m_wValue != null)
		{
			PComboListBox combo = (PComboListBox) this.m_wChoice.getComponent();
			combo.addActionListener(this);
			
			// populate combo
			ListSource list = new ListSource();
			for (int index = 0; index < COMBOCHOICE_ARRAY.length; index++)
			{
				list.addData(COMBOCHOICE_ARRAY[index][0]);
			}
			combo.setListDataSource(list);

			// force initialization of combo
			ActionEvent event = new ActionEvent(combo, 0, "keydown");
			// A made-up event from the combo itself runs actionPerformed, so the graph limits and
			// the value widget match the first selection.
			this.actionPerformed(event);
		}
		
		// The timer is started only when the layout created the graph.
		if( this.m_graph != null )
			this.m_updateTimer = ThreadTimer.getInstance().subscribe( this, 500, true);
	}

	public void actionPerformed( ActionEvent e ) {
		if (this.m_wChoice != null && this.m_wChoice.getComponent().equals(e.getSource())) {
			PComboListBox choice = (PComboListBox) this.m_wChoice.getComponent();
			String configName = choice.getText();
			
			// search for index of selection
			int index = 0;
			int newIndex = -1;
			// The index is cleared while the row changes, so update(int) skips sampling until the
			// new row is stored at the end.
			this.m_indexComboChoice = -1;
			while (index < COMBOCHOICE_ARRAY.length && newIndex == -1)
			{
				if (COMBOCHOICE_ARRAY[index][0].equals(configName))
				{
					newIndex = index;
				}
				index++;
			}
			// Text that matches no row falls back to row 0.
			if (newIndex == -1)
				newIndex = 0;
			int min = rallavex.util.Math.atoi(COMBOCHOICE_ARRAY[newIndex][2]);
			int max = rallavex.util.Math.atoi(COMBOCHOICE_ARRAY[newIndex][3]);
			// Example: each current row gives limits of -21 to 21, wider than the -20 to 20 set
			// when the graph was created.
			this.m_graph.setLimits(min,max);
			this.m_graph.setSampleLimit(GRAPH_SAMPLE_LIMIT);
			// need to subscribe to config and set configuration of combo
			this.m_wValue.subscribeToConfigMsgs(COMBOCHOICE_ARRAY[newIndex][0]);
			this.m_wValue.setConfiguration(COMBOCHOICE_ARRAY[newIndex][0]);
			this.m_indexComboChoice = newIndex;
		}
	}

	public void removeAll() {
		super.removeAll();
		// Once the id is forgotten, update(int) returns false for later ticks of the old
		// subscription.
		this.m_updateTimer = -1;
	}

	public void update(Message msg) {
	}

	public boolean update(int index) {
		// Returns true only for this screen's own timer id.
		if( index == this.m_updateTimer && this.m_graph != null) {
			int choiceIndex = this.m_indexComboChoice;
			if (choiceIndex != -1)
			{
				int [] newValue = this.queryMicLevel(COMBOCHOICE_ARRAY[choiceIndex][1]);
				// Only the first parsed value is graphed.
				this.m_graph.addSample(newValue[0]);
				// The repaint is wrapped in lockScreen(true) and lockScreen(false).
				lockScreen(true);
				m_graph.repaint();
				lockScreen(false);
			}
			return true;
		}
		return false;
	}
	
	protected int[] queryMicLevel(String query)
	{
		// Any failure, whether a nonzero send result, a nonzero result code, or an empty or short
		// reply, leaves the result as {0, 0}, which graphs as a zero sample.
		CmdResult result = new CmdResult();
		int resultInt = NativeAccess.sendMessage(query, result);
		
		// initialize return
		int[] rc = { 0, 0};
		
		// parse native result
		if (resultInt == 0 && result.resultCode() == 0 && result.result() != null)
		{
			Object queryResults[] = result.result();
			if (queryResults.length > 0)
			{
				// The reply bytes are decoded with the platform's default charset.
				String strRC = new String( (byte[]) queryResults[0]);
				if (strRC.length() > query.length())
				{
					// The reply is taken to begin with the query text plus one separator, and the
					// rest is split on spaces. Example: query "mic level micpod" with reply "mic
					// level micpod 5 7" gives {5, 7}; any third value is ignored.
					String[] values = BigBadMama.getTokens(strRC.substring(query.length() + 1), " ");
					if (values != null && values.length > 0)
					{
						rc[0] = rallavex.util.Math.atoi(values[0]);
						if (values.length > 1)
							rc[1] = rallavex.util.Math.atoi(values[1]);
					}
				}
			}
		}
		
		return rc;
	}

}
