package rallavex.screens.makeacall;

import rallavex.nativeaccess.AsyncEvent;

/**
 * Ends the game of the panel that is the source of this event.
 */
class MarqueeBackground$1 extends AsyncEvent {
	private final MarqueeBackground.GamePanel m_owner;

	MarqueeBackground$1(MarqueeBackground.GamePanel owner, Object source) {
		super(source);
		this.m_owner = owner;
	}

	public void processAsynchEvent() {
		// The source, not m_owner, is cast; a source that is not a GamePanel throws
		// ClassCastException.
		MarqueeBackground.GamePanel pThis = (MarqueeBackground.GamePanel) getSource();
		pThis.gameOver(-1);
	}
}
