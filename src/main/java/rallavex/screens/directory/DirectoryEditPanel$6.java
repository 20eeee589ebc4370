/*
 * Queues itself as soon as it is constructed, so creating it schedules the work. When processed,
 * it shows the keyboard on the edit panel. Unless the static flag says the keyboard timed out
 * without input, it stores ms_localEntry's name as the current entry, calls save and reset, and
 * returns to the origination screen.
 */
package rallavex.screens.directory;

import rallavex.directory.DirectoryServiceManager;
import rallavex.nativeaccess.AsyncEvent;

class DirectoryEditPanel$6 extends AsyncEvent {
	
	private final DirectoryEditPanel editPanel;

	DirectoryEditPanel$6(DirectoryEditPanel editPanel, Object source) {
		super(source, false);
		this.editPanel = editPanel;
		queue();
	}

	public void processAsynchEvent() {
	    editPanel.onShowKeyboard();
	    if (!DirectoryEditPanel.ms_bKeyBoardUpExpiredWithNoUserInput) {
	    	DirectoryServiceManager.getInstance().setCurrentEntryName(DirectoryEditPanel.ms_localEntry.getName());
	    	editPanel.save();
	    	DirectoryEditPanel.reset();
	    	editPanel.goToOriginationScreen();
	    }
	}
}
