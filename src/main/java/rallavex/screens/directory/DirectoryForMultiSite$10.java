/*
 * Processing this event casts its source to ShowInfoData and calls showInfo on that data's panel
 * with its index. A source of any other type makes the cast throw.
 */
package rallavex.screens.directory;

import rallavex.nativeaccess.AsyncEvent;

class DirectoryForMultiSite$10 extends AsyncEvent {
	
	private final DirectoryForMultiSite multiSite;

	DirectoryForMultiSite$10(DirectoryForMultiSite multiSite, Object source) {
		super(source);
		this.multiSite = multiSite;
	}

	public void processAsynchEvent() {
		final DirectoryForMultiSite.ShowInfoData data = (DirectoryForMultiSite.ShowInfoData) getSource();
		data.m_panel.showInfo(data.m_index);
	}
}
