/*
 * Runs a tic-tac-toe screen that can be played against the computer, by two local players, or
 * against a remote partner over conference connection messages. getCustomControl must build the
 * 3x3 board before init, which stops with a "back" message when no board exists. init then either
 * asks for the number of players or, for a screen opened by a remote request, answers with a start
 * message. Clicks, computer moves and remote moves all pass through actionPerformed, which places
 * marks, checks for a winner with bitmasks and hands the turn over through switchUser. Remote
 * traffic goes out through NativeAccess.sendMessage and comes back through update(Message).
 */
package rallavex.screens.utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import rallavex.conference.ConferenceStats;
import rallavex.constants.GUIColor;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PComponent;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * Holds the board in m_squares indexed [column][row], whose turn it is in m_currentUser, and the
 * game mode and remote role; every handler reads and changes these shared fields.
 */
public class TicTacToe extends ContentPanel implements ActionListener, ITimerListener {

	/**
	 * Draws one cell with its background, an orange focus frame and an X or O mark, all inset
	 * m_offset pixels from the cell edge.
	 */
	public static class GameSquare extends PComponent {
		public GameSquare(final TicTacToe owner) {
			super();
			this.owner = owner;
			m_colorX = Color.white;
			m_colorO = Color.white;
			m_offset = 10;
			m_mark = MS_EMPTY;
			setEnabled(true);
			setFocusTraversabled(true);
			setBackground(Color.black);
		}

		public boolean isMarked() {
			return m_mark != MS_EMPTY;
		}

		public char getMark() {
			return m_mark;
		}

		public void setMark(char mark) {
			m_mark = mark;
		}

		@Override
		public void paint(Graphics g) {
			// The body shrinks the size by twice the offset, so a 100x100 cell draws its frame and
			// mark in an 80x80 box at (10,10).
			if (g != null) {
				Dimension dim = getSize();

				g.setColor(getBackground());
				g.fillRect(0, 0, dim.width, dim.height);

				dim.height -= m_offset * 2;
				dim.width -= m_offset * 2;
				if (hasFocus()) drawFocus(g, dim);

				switch (m_mark) {
				case MS_MARK_O:
					drawO(g, dim);
					break;

				case MS_MARK_X:
					drawX(g, dim);
					break;

				case MS_EMPTY:
					break;
				}
			}
		}

		protected void drawFocus(Graphics g, Dimension dim) {
			g.setColor(Color.orange);
			g.drawRect(m_offset, m_offset, dim.width, dim.height);
		}

		protected void drawX(Graphics g, Dimension dim) {
			g.setColor(m_colorX);
			g.drawLine(m_offset, m_offset, m_offset + dim.width, m_offset + dim.height);
			g.drawLine(m_offset, m_offset + dim.height, m_offset + dim.width, m_offset);
		}

		protected void drawO(Graphics g, Dimension dim) {
			g.setColor(m_colorO);
			g.drawOval(m_offset, m_offset, dim.width, dim.height);
		}

		private final Color m_colorX;
		private final Color m_colorO;
		private final int m_offset;
		private char m_mark;
		private final TicTacToe owner;
	}

	/**
	 * Holds the nine cells in a grid layout and draws yellow separator lines over them.
	 */
	public static class GamePanel extends PPanel {
		public GamePanel(final TicTacToe owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			if (g != null) {
				drawGrid(g);
			}
		}

		@Override
		public void addFocusListener(FocusListener l) {
			// Forwards the listener to the cells present at call time, so cells added later do not
			// get it.
			Component[] comps = getComponents();
			for (int index = 0; index < comps.length; index++) {
				comps[index].addFocusListener(l);
			}
			super.addFocusListener(l);
		}

		@Override
		public void removeFocusListener(FocusListener l) {
			Component[] comps = getComponents();
			for (int index = 0; index < comps.length; index++) {
				comps[index].removeFocusListener(l);
			}
			super.removeFocusListener(l);
		}

		/**
		 * Draws two-pixel-wide lines at each third of the size; a 300-pixel-wide panel gets
		 * vertical lines at x=100, 101, 200 and 201.
		 */
		public void drawGrid(Graphics g) {
			Dimension dim = getSize();
			int w = dim.width / SQUARE_COL;
			int h = dim.height / SQUARE_ROW;
			int i = 0;
			int offset = 0;

			g.setColor(Color.yellow);
			for (i = 1; i < SQUARE_COL; i++) {
				offset = 0;
				g.drawLine(w * i + offset, 0, w * i + offset, dim.height);
				g.drawLine(0, h * i + offset, dim.width, h * i + offset);

				offset++;
				g.drawLine(w * i + offset, 0, w * i + offset, dim.height);
				g.drawLine(0, h * i + offset, dim.width, h * i + offset);
			}
		}

		private final TicTacToe owner;
	}

	/**
	 * A non-null param marks a screen opened by a remote request, so it plays the client side with
	 * param as the connection ID.
	 */
	public TicTacToe(Object param) {
		super();
		if (param != null) {
			m_playerMode = SINGLE_REMOTE;
			m_serverSide = false;
			m_connID = param.toString();
		}
	}

	/**
	 * Only the board variable gets a control; this call is what fills m_squares, which init and
	 * every game method rely on.
	 */
	public ICustom getCustomControl(String varName, Point point) {
		ICustom icustom = null;
		if (varName.equals(VARIABLE_BOARD)) {
			GamePanel gamePanel = new GamePanel(this);

			gamePanel.setBackground(GUIColor.asConstant("NoVideoBleed"));
			gamePanel.setLayout(new GridLayout(SQUARE_ROW, SQUARE_COL));

			m_squares = new GameSquare[SQUARE_COL][SQUARE_ROW];
			for (int r = 0; r < SQUARE_ROW; r++) {
				for (int c = 0; c < SQUARE_COL; c++) {
					m_squares[c][r] = new GameSquare(this);
					m_squares[c][r].addActionListener(this);
					gamePanel.add(m_squares[c][r]);
				}
			}
			icustom = new CustomAdapter(gamePanel);
		}
		return icustom;
	}

	@Override
	public void init() {
		super.init();

		if (m_squares == null) {
			post(MessageFactory.getInstance().getMessage(8, 39, "back"));
			return;
		}

		// The status label is only set here, so switchUser must not run before init reaches this
		// point.
		m_statusLabel = (PLabel) findWidgetVariable(VARIABLE_STATUS).getComponent();
		m_squares[1][1].requestFocus();
		subscribe(5, 24);

		// Mode -1 means no remote request started the screen; the question is asked asynchronously
		// and the reply chooses the mode before the first switchUser.
		if (m_playerMode == -1) {
			new AsyncEvent(this) {

				@Override
				public void processAsynchEvent() {
					TicTacToe pThis = (TicTacToe) getSource();
					String[] buttons = { "One", "Two" };
					int numberPlayers = 0;

					numberPlayers = PopupFrame.getInstance().showModalMessageBox("How Many players ?", buttons);
					// A result of 1 asks a conference partner for a game when amIConference
					// reports 1, and otherwise starts a local two-player game; any other result
					// plays against the computer.
					switch (numberPlayers) {
					case 1:
						if (ConferenceStats.getInstance().amIConference() == 1) {
							requestRemoteGame();
						} else {
							m_playerMode = TWO_PLAYER;
						}
						break;

					default:
						m_playerMode = SINGLE_COMPUTER;
						break;
					}
					switchUser();
				}
			};
		} else {
			// Started from a remote request
			sendGameMessage(GAME_START);
			// Setting O before switchUser makes X, the server side, move first and shows "them" on
			// this client.
			m_currentUser = MS_MARK_O;
			switchUser();
		}
	}

	@Override
	public boolean setSelected(int yOffset) {
		boolean rc = false;
		// An offset of -1 puts focus on the center cell instead of using the base selection.
		if (yOffset == -1) {
			m_squares[1][1].requestFocus();
			rc = true;
		} else {
			rc = super.setSelected(yOffset);
		}
		return rc;
	}

	@Override
	public void removeAll() {
		// Tells the partner to leave before the widgets are torn down.
		sendGameMessage(GAME_STOP);
		super.removeAll();
	}

	/**
	 * Starts a game as the server side with the first connection of the active conference, or "0"
	 * if there is none, and then waits in the "waiting for game to start" state.
	 */
	final void requestRemoteGame() {
		String[] activeConn = ConferenceStats.getInstance().getAllConnectionIDs(ConferenceStats.getInstance().getActiveConference());
		if (activeConn != null && activeConn.length > 0) {
			m_connID = activeConn[0];
		} else {
			m_connID = "0";
		}
		NativeAccess.sendMessage("connection msg " + m_connID + " " + STRING_QUOTE + GAME_REQUEST + " " + GAME_STRING + STRING_QUOTE);
		m_playerMode = SINGLE_REMOTE;
		m_serverSide = true;
		m_currentUser = '\0';
		switchUser();
		// If no start reply arrives within 30000 ms, update(int) falls back to a game against the
		// computer.
		m_requestGameTimer = ThreadTimer.getInstance().subscribe(this, 30000, false);
	}

	protected final void sendGameMessage(String msg) {
		if (m_connID != null) { // only when a remote connection is known
			NativeAccess.sendMessage("connection msg " + m_connID + " " + STRING_QUOTE + GAME_STRING + " " + msg + STRING_QUOTE);
		}
	}

	/**
	 * Passes the turn to the other mark and shows who moves; with the empty mark it keeps waiting
	 * and passes nothing. In remote games the server plays X and the client plays O, so each side
	 * labels the turn "you" or "them".
	 */
	public void switchUser() {

		String preString = "Current Player ";
		String userString = null;

		switch (m_currentUser) {
		case MS_MARK_O:
			m_currentUser = MS_MARK_X;
			if (m_playerMode == SINGLE_REMOTE) {
				userString = m_serverSide ? "you" : "them";
			} else {
				userString = m_currentUser + "";
			}
			break;

		case MS_MARK_X:
			m_currentUser = MS_MARK_O;
			if (m_playerMode == SINGLE_REMOTE) {
				userString = m_serverSide ? "them" : "you";
			} else {
				userString = m_currentUser + "";
			}
			break;

		default:
			userString = "waiting for game to start";
			break;
		}
		m_statusLabel.setText(preString + userString);
		m_statusLabel.repaint();

		switch (m_playerMode) {
		case SINGLE_COMPUTER:
			// When the turn moves to O in computer mode, the computer answers straight away.
			if (m_currentUser == MS_MARK_O) computerMove();
			break;

		case TWO_PLAYER:
			break;
		}
	}

	protected void computerMove() {
		// Tries every empty cell in preferred order as X and as O, then takes a winning O cell
		// first, a cell that blocks X next, and otherwise a random empty cell from the same list.
		// When several cells qualify, the last one in list order is kept.
		new AsyncEvent(this) {
			@Override
			public void processAsynchEvent() {
				GameSquare squareWinnerO = null;
				GameSquare squareWinnerX = null;
				GameSquare square = null;
				int[][] preferredMoved = { { 1, 1 }, { 1, 0 }, { 0, 1 }, { 1, 2 }, { 2, 1 }, { 0, 0 }, { 2, 0 }, { 0, 2 }, { 2, 2 } };
				int count = preferredMoved.length;
				java.util.Random ran = new java.util.Random();
				int i = 0;

				for (i = 0; i < count; i++) {
					square = m_squares[preferredMoved[i][0]][preferredMoved[i][1]];
					if (!square.isMarked()) {
						// test X
						square.setMark(MS_MARK_X);
						// Passing true keeps a trial move that fills the board from being reported
						// as a draw.
						if (lookForWinnerLine(true) == MS_MARK_X) {
							squareWinnerX = square;
						}

						square.setMark(MS_MARK_O);
						square.repaint();
						if (lookForWinnerLine(true) == MS_MARK_O) {
							squareWinnerO = square;
						}

						// clear again so the next test is not skewed
						square.setMark(MS_EMPTY);
						square.repaint();
					}
				}

				if (squareWinnerX == null && squareWinnerO == null) {
					square = null;
					while (square == null) {
						// The modulo result lies between -8 and 8, so abs gives an index from 0 to
						// 8.
						i = Math.abs(ran.nextInt() % preferredMoved.length);
						square = m_squares[preferredMoved[i][0]][preferredMoved[i][1]];
						if (square.isMarked()) square = null;
					}
				} else if (squareWinnerO != null) {
					square = squareWinnerO;
				} else {
					square = squareWinnerX;
				}

				// The move goes through the same path as a click, and the "computer" command gets
				// it past the turn check.
				actionPerformed(new ActionEvent(square, ActionEvent.ACTION_PERFORMED, "computer"));
			}
		};
	}

	/**
	 * Clears the marks only; whose turn it is stays unchanged.
	 */
	public void resetGame() {

		for (int c = 0; c < SQUARE_COL; c++) {
			for (int r = 0; r < SQUARE_ROW; r++) {
				m_squares[c][r].setMark(MS_EMPTY);
			}
		}
		repaint();
	}

	/**
	 * Returns true for a win or a draw, after gameOver has shown the result.
	 */
	public boolean lookForWinner() {
		boolean winner = true;
		char w = lookForWinnerLine(false);

		switch (w) {
		case MS_EMPTY:
			winner = false;
			break;

		default:
			gameOver(w);
		}
		return winner;
	}

	/**
	 * Any mark other than X or O, such as the draw mark, is reported as "Nobody".
	 */
	public void gameOver(char winner) {
		String winner_s = null;
		String[] buttons = { "Ok", "Cancel" };

		switch (winner) {
		case MS_MARK_X:
		case MS_MARK_O:
			winner_s = winner + "";
			break;

		default:
			winner_s = "Nobody";
			break;
		}
		sendGameMessage(GAME_OVER + " " + winner_s);

		// Index 0 is the "Ok" button; a server in a remote game asks again, while other modes pass
		// the turn to the side that did not make the last move.
		if (PopupFrame.getInstance().showModalMessageBox(winner_s + " is the winner,  Play again?", buttons) == 0) {
			if (m_serverSide && SINGLE_REMOTE == m_playerMode) {
				requestRemoteGame();
			} else {
				resetGame();
				switchUser();
			}
		}
	}

	/**
	 * Each X or O cell adds its bit from MS_VALUEMASK, and a line is complete when its mask is
	 * fully present. For example, X at [1][0], [1][1] and [1][2] gives 32+16+8 = 56, which equals
	 * MS_WINNERMASK[1]. X is tested before O for each mask.
	 */
	final char lookForWinnerLine(boolean tempSetting) {
		char rc = MS_EMPTY;
		int xMask = 0;
		int oMask = 0;
		int unMarkCount = 0;
		int c = 0;
		int r = 0;
		int i = 0;

		for (c = 0; c < SQUARE_COL; c++) {
			for (r = 0; r < SQUARE_ROW; r++) {
				switch (m_squares[c][r].getMark()) {
				case MS_EMPTY:
					unMarkCount++;
					break;

				case MS_MARK_O:
					oMask += MS_VALUEMASK[c][r];
					break;

				case MS_MARK_X:
					xMask += MS_VALUEMASK[c][r];
					break;
				}
			}
		}

		int tempValue = 0;

		for (i = 0; i < MS_WINNERMASK.length && rc == MS_EMPTY; i++) {
			tempValue = xMask & MS_WINNERMASK[i];
			if (tempValue == MS_WINNERMASK[i])
				rc = MS_MARK_X;
			else {
				tempValue = oMask & MS_WINNERMASK[i];
				if (tempValue == MS_WINNERMASK[i]) rc = MS_MARK_O;
			}
		}

		if (rc == MS_EMPTY && unMarkCount == 0 && tempSetting == false) rc = MS_GAMEOVERNOBODYWINS;

		return rc;
	}

	public void actionPerformed(ActionEvent event) {
		String fromWhere = event.getActionCommand();
		int c = 0;
		int r = 0;
		GameSquare selectedOne = null;

		if (event.getSource() == null) return;

		// During the computer's turn only computer-made events are accepted.
		if (SINGLE_COMPUTER == m_playerMode && m_currentUser == MS_MARK_O && !"computer".equals(fromWhere)) {
			PopupFrame.getInstance().showMessageBox("Please wait for you turn..");
			return;
		}

		// A move is allowed only on the server with X to move, on the server when the event comes
		// from the partner, or on the client with O to move.
		if (SINGLE_REMOTE == m_playerMode &&
		// both as server side and client side
				((!m_serverSide || m_currentUser != MS_MARK_X) && (!m_serverSide || !"remote".equals(fromWhere)) && (m_serverSide || m_currentUser != MS_MARK_O))) {
			PopupFrame.getInstance().showMessageBox("Please wait for you turn..");
			return;
		}

		// Both loops increment once more after the match, so a match at [1][2] leaves c=2 and r=3;
		// the decrement below turns them back into 1 and 2.
		for (c = 0; c < SQUARE_COL && selectedOne == null; c++) {
			for (r = 0; r < SQUARE_ROW && selectedOne == null; r++) {
				if (m_squares[c][r] == event.getSource()) {
					selectedOne = m_squares[c][r];
				}
			}
		}

		// Clicks on marked cells are ignored silently.
		if (!selectedOne.isMarked()) {
			c--;
			r--; // translate to zero base
			if (!m_serverSide && SINGLE_REMOTE == m_playerMode) {
				// client side: the server places the mark
				sendGameMessage(GAME_MARK + " " + m_currentUser + " " + c + " " + r);
				switchUser();
			} else {
				selectedOne.setMark(m_currentUser);
				selectedOne.repaint();
				// if remote game server side, send the mark to the partner
				if (m_serverSide && SINGLE_REMOTE == m_playerMode) {
					sendGameMessage(GAME_MARK + " " + m_currentUser + " " + c + " " + r);
				}
				if (!lookForWinner()) {
					switchUser();
				}
			}
		}
	}

	/**
	 * Only the pending game-request timer reacts. X moves first against the computer, because
	 * switchUser moves the turn from O to X.
	 */
	public boolean update(int nTimerID) {
		if (m_requestGameTimer == nTimerID) {
			String[] buttons = { "Ok" };
			PopupFrame.getInstance().showModalMessageBox("Other side did not answer the request", buttons);
			// override the current game
			m_currentUser = MS_MARK_O;
			m_playerMode = SINGLE_COMPUTER;
			m_serverSide = false;
			resetGame();
			switchUser();
		}
		return false;
	}

	public void update(Message message) {
		if (message.isMatch(5, 24, 3) && (SINGLE_REMOTE == m_playerMode)) {
			message.parameterAt(1);
			// Quotes become spaces before tokenizing, so a payload "TicTacToe mark O 1 2" yields
			// the tokens game ID, action, mark, column and row.
			String rawCommand = message.parameterAt(2).replace('"', " ".charAt(0)).trim();
			String[] command = BigBadMama.getTokens(rawCommand, " ");
			if (command.length <= 1) return;

			String gameID = command[0];
			String action = command[1];

			if (GAME_STRING.equals(gameID)) {
				if (GAME_START.equals(action)) {
					// Clearing the timer ID stops a later timeout from taking over the game that
					// has started.
					m_requestGameTimer = -1;
					resetGame();
					m_currentUser = MS_MARK_O;
					switchUser();
				} else if (GAME_MARK.equals(action) && command.length > 4) {
					char user = command[2].charAt(0);
					int c = rallavex.util.Math.atoi(command[3]);
					int r = rallavex.util.Math.atoi(command[4]);

					// The move is dropped when its coordinates are outside the board, its mark is
					// unknown or the cell is already marked.
					if (c >= 0 && c < SQUARE_COL && r >= 0 && r < SQUARE_ROW && (user == MS_MARK_X || user == MS_MARK_O) && !m_squares[c][r].isMarked()) {
						if (m_serverSide) { // server side
							// The server accepts only O moves during O's turn and replays them as
							// "remote" events.
							if (MS_MARK_O == user && m_currentUser == MS_MARK_O) {
								actionPerformed(new ActionEvent(m_squares[c][r], ActionEvent.ACTION_PERFORMED, "remote"));
							}
						} else {
							m_squares[c][r].setMark(user);
							m_squares[c][r].repaint(1);
							// An echoed X move gives the turn back to the client; an echoed O move
							// needs nothing, because the client already switched when it sent it.
							if (user == MS_MARK_X) switchUser();
						}
					}
				} else if (GAME_OVER.equals(action) && command.length > 2) {
					String winner = null;

					// The report is worded for the client, who plays O.
					switch (command[2].charAt(0)) {
					case MS_MARK_O:
						winner = "You won!";
						break;

					case MS_MARK_X:
						winner = "You lose.";
						break;
					default:
						winner = "Nobody won.";
						break;
					}
					PopupFrame.getInstance().showMessageBox(winner);
				} else if (GAME_STOP.equals(action)) { // just go back to menu
					post(MessageFactory.getInstance().getMessage(8, 39, "back"));
				}
			} else if (gameID.equals(GAME_REQUEST)) {
				// A request for this game is accepted by replying with start and beginning with X
				// to move.
				if (action.equals(GAME_STRING)) {
					// answer START as positive confirmation
					sendGameMessage(GAME_START);
					resetGame();
					m_currentUser = MS_MARK_O;
					switchUser();
				}
			}
		}
	}

	private static final String VARIABLE_BOARD = "TicTacToeBoard";
	private static final String VARIABLE_STATUS = "TicTacToeStatus";

	private static final char MS_EMPTY = '\0';
	private static final char MS_MARK_O = 'O';
	private static final char MS_MARK_X = 'X';
	private static final char MS_GAMEOVERNOBODYWINS = 'E';

	private static final int SQUARE_COL = 3;
	private static final int SQUARE_ROW = 3;

	private static final String STRING_QUOTE = "\"";

	/**
	 * Gives each cell one bit, from bit 8 at [0][0] down to bit 0 at [2][2].
	 */
	static final int[][] MS_VALUEMASK = { { 1 << 8, 1 << 7, 1 << 6 }, { 1 << 5, 1 << 4, 1 << 3 }, { 1 << 2, 1 << 1, 1 } };

	/**
	 * Each entry covers three cells that share the first index, share the second index, or lie on
	 * a diagonal.
	 */
	static final int[] MS_WINNERMASK = { MS_VALUEMASK[0][0] + MS_VALUEMASK[0][1] + MS_VALUEMASK[0][2], // Horizontal 1
			MS_VALUEMASK[1][0] + MS_VALUEMASK[1][1] + MS_VALUEMASK[1][2], // Horizontal 2
			MS_VALUEMASK[2][0] + MS_VALUEMASK[2][1] + MS_VALUEMASK[2][2], // Horizontal 3
			MS_VALUEMASK[0][0] + MS_VALUEMASK[1][0] + MS_VALUEMASK[2][0], // Vertical 1
			MS_VALUEMASK[0][1] + MS_VALUEMASK[1][1] + MS_VALUEMASK[2][1], // Vertical 2
			MS_VALUEMASK[0][2] + MS_VALUEMASK[1][2] + MS_VALUEMASK[2][2], // Vertical 3
			MS_VALUEMASK[0][0] + MS_VALUEMASK[1][1] + MS_VALUEMASK[2][2], // 0 to 2 diagonal
			MS_VALUEMASK[0][2] + MS_VALUEMASK[1][1] + MS_VALUEMASK[2][0] // 2 to 0 diagonal
	};

	private static final String GAME_STRING = "TicTacToe";
	private static final String GAME_REQUEST = "gamerequest";
	private static final String GAME_START = "start";
	private static final String GAME_MARK = "mark";
	private static final String GAME_OVER = "over";
	private static final String GAME_STOP = "stop";

	private static final int SINGLE_COMPUTER = 0;
	private static final int TWO_PLAYER = 1;
	private static final int SINGLE_REMOTE = 2;

	GameSquare[][] m_squares = null;
	private PLabel m_statusLabel = null;
	/**
	 * Holds the empty mark while a remote game waits to start.
	 */
	private char m_currentUser = MS_MARK_O;
	int m_playerMode = -1; // uninitialized, so init pops up the player dialog
	private boolean m_serverSide = false;
	private String m_connID = null;
	/**
	 * -1 means no game request is pending.
	 */
	private int m_requestGameTimer = -1;

}
