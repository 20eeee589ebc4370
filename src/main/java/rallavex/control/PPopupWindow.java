package rallavex.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import rallavex.constants.GUIColor;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 *<p>Title: PopupWindow </p> <p>Description: Provides a simple popup frame
 *window on top of any other window. The PPopupWindow can be used as follows to
 *popup a dialog window to the user:</p> <ol> <li>First create a PPanel or other
 *component</li> <li>Add the PPanel to the PPopupWindow</li> <li>Set the
 *timeout value (optional)</li> <li>Call PPopupWindow.show()</li> </ol>
 */
public class PPopupWindow extends Window
    implements ActionListener, ITimerListener, IMessageListener, FocusListener, ContainerListener
{

  private final static boolean DEBUG_OUTPUT = false;
  /**
   * Shared by all popups. When set, remote control messages go here instead of to the popup's own
   * handler. Any popup's removeAll() clears it.
   */
  private static IMessageListener ms_passAllRemoteControlMessage = null;
  /**
   * The number of PPopupWindows ever instantiated...
   */
  private static int ms_nInstanceCount = 0;
  private long m_screenTimeout = 0;
  /**
   * -1 means no timeout timer is subscribed.
   */
  private int m_screenTimeoutID = -1;
  private Object m_modalObject = null;
  private IMessageListener m_previousAllRemoteListener = null;
  private PopupPanel m_popupPanel = null;
  private PComponent m_currentFocus = null;
  private PVector m_childComponent = new PVector();
  private boolean m_processRemoteKeyEvents = true;
  /**
   * Lower bound for the inactivity span, so an old last-message timestamp cannot expire a new
   * popup at once.
   */
  private final long m_createTime = System.currentTimeMillis();

  /**
   * Constructor for the PPopupWindow object
   *
   * @param frame The parent frame
   */
  public PPopupWindow(Frame frame)
  {
    super(frame);
    setLayout(new BorderLayout());
    // subscribe() returns the listener it replaced. It is kept so removeAll() can put it back.
    m_previousAllRemoteListener = RemoteControlManager.getInstance().subscribe(this);

    // keyboard navigation is always on for popup windows
    new KeyboardNavigation(this);
    ++ms_nInstanceCount;
  }

  /**
   * Gets the "pass all remote control messages to ..." IMessageListener attribute of the PPopupWindow class
   *
   * @return The "pass all remote control messages to ..." IMessageListener value
   */
  public static IMessageListener getPassAllRemoteControlMessage()
  {
    return ms_passAllRemoteControlMessage;
  }

  /**
   * Sets the "pass all remote control messages to ..." IMessageListener attribute of the PPopupWindow class
   *
   * @param newval The new "pass all remote control messages to ..." IMessageListener value
   */
  public static void setPassAllRemoteControlMessage(IMessageListener newval)
  {
    ms_passAllRemoteControlMessage = newval;
  }

  /**
   * Adds the component to the center of the window, takes over its colors and
   * listens for focus changes on it and its children
   *
   * @param comp The component to add
   * @return The added component
   */
  public Component add(Component comp)
  {
    if (comp != null)
    {
      // Every component goes to CENTER. Background and foreground follow the last component added.
      super.add(comp, BorderLayout.CENTER);
      setBackground(comp.getBackground());
      setForeground(comp.getForeground());

      // remember the popup panel so removeAll can dismiss it
      if (comp instanceof PopupPanel)
        m_popupPanel = (PopupPanel) comp;
      // Only non-container descendants get the focus listener; containers are just walked.
      if (comp instanceof Container)
        hookupComponent((Container) comp);
      else
        hookupComponent(comp);
    }

    return comp;

  } // end add

  public String toString()
  {
    return super.toString();
  }

  /**
   * Listens for focus changes on every non-container descendant.
   *
   * @param cont The container to walk
   */
  private void hookupComponent(Container cont)
  {
    // the components added later (the keyboard's candidate keys) are hooked as they come
    cont.addContainerListener(this);
    m_childComponent.add(cont);
    Component[] comps = cont.getComponents();
    if (comps != null)
    {
      for (int index = 0; index < comps.length; index++)
      {
        // recurse into child containers
        if (comps[index] instanceof Container)
          hookupComponent((Container) comps[index]);
        else
          hookupComponent(comps[index]);
      } // end for
    } // end if
  }


  private void hookupComponent(Component comp)
  {
    if (comp != null)
    {
      comp.addFocusListener(this);
      // Remembered so the listener can be removed in removeAll().
      m_childComponent.add(comp);
    }
  }


  public void removeAll()
  {
    // The panel is only told to finish when no answer has been recorded yet.
    if (m_popupPanel != null)
    {
      // hide the popup...
      if (PopupPanel.getAnswer() == null)
        m_popupPanel.actionPerformed(null);
    }

    if (m_childComponent != null)
    {
      for (int index = 0; index < m_childComponent.size(); ++index)
      {
        ((Component) m_childComponent.get(index)).removeFocusListener(this);
        if (m_childComponent.get(index) instanceof Container)
          ((Container) m_childComponent.get(index)).removeContainerListener(this);
      }
      m_childComponent.removeAllElements();
    }

    m_childComponent = null;
    m_screenTimeoutID = -1;
    ThreadTimer.getInstance().unsubscribe(this);
    PPanel.removeAll(this);
    // Wake any thread waiting on the modal object before the children go away.
    stopModalLoop();
    super.removeAll();
    // Restoring the previous listener returns whoever was subscribed. If that was not this popup,
    // a later subscriber replaced it, so that subscriber is put back. Only this popup's own
    // subscription is undone.
    IMessageListener shouldBeMe = RemoteControlManager.getInstance().subscribe(m_previousAllRemoteListener);
    if (!equals(shouldBeMe))
      RemoteControlManager.getInstance().subscribe(shouldBeMe);

    // Clears the shared override for every popup, not just this one.
    ms_passAllRemoteControlMessage = null;
  }


  /**
   * Sets the timeout value for the popup and the Modal object which is the
   * object that is notified when the popup goes away.
   *
   * @param timeoutMillis The new timeout value
   * @param modalObject   The object to notify when the popup is removed
   */
  public void setTimeout(long timeoutMillis, Object modalObject)
  {
    m_modalObject = modalObject;
    m_screenTimeout = timeoutMillis;

    // Cancel the earlier timer first so each popup has at most one.
    if (m_screenTimeoutID != -1)
      ThreadTimer.getInstance().unsubscribe(this, m_screenTimeoutID);

    m_screenTimeoutID = -1;

    // only start the timeout process if the timeout value is > 0
    if (m_screenTimeout > 0)
      m_screenTimeoutID = ThreadTimer.getInstance().subscribe(this, 1000, true);

  }


  /**
   * Handles remote control button messages.
   *
   * @param msg The received message
   */
  public void update(Message msg)
  {
    // Only identifier 43 with a payload is handled; everything else is ignored.
    if (msg.getIdentifier() == 43 && msg.getPayload() != null)
    {
      if (ms_passAllRemoteControlMessage == null)
      {
        onButtonPressed(msg);
      }
      else
      {
        ms_passAllRemoteControlMessage.update(msg);
      }

    }
  }


  private void onButtonPressed(Message msg)
  {
    ButtonPressed button = (ButtonPressed) msg.getPayload();

    // The functions listed here close the popup; unlisted functions are ignored.
    switch (button.getButtonFunction())
    {
      case 5:
      case 6:
      case 8:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 18:
      case 20:
      case 21:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 41:
      case 42:
        handleScreenTimeout();
        break;

      // pass enter on to the focused component
      case 7:
      case 30:
        if (m_currentFocus != null)
        {
          // Enter reaches the focused PComponent as a KEY_RELEASED event.
          KeyEvent event = new KeyEvent(
              m_currentFocus,
              KeyEvent.KEY_RELEASED,
              System.currentTimeMillis(),
              0,
              KeyEvent.VK_ENTER);
          m_currentFocus.handleKeyPressed(event);
        } // end if
        break;

      case 15:
        handleScreenTimeout();
        break;

      // select, the arrows and delete work the focused component as keys do
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 9:
        if (m_currentFocus != null)
          convertToKeyEvent(button);
        break;

      case ButtonPressed.ASCII_KEY:
        if (m_processRemoteKeyEvents)
        {
          String text = button.getButtonText();

          // Empty text is skipped because convertToKeyEvent reads charAt(0).
          if (m_currentFocus != null && text.length() > 0)
            convertToKeyEvent(button);
        }
        break;
    } // end switch(selection)
  }


  /**
   * Builds a key event from a remote control button.
   *
   * @param button The pressed button
   */
  private void convertToKeyEvent(ButtonPressed button)
  {
    // sigh, some keys can't easily be converted
    // try anyway...
    String text = button.getButtonText();
    m_currentFocus.dispatchEvent(new KeyEvent(
        m_currentFocus,
        KeyEvent.KEY_RELEASED,
        System.currentTimeMillis(),
        0,
        button.getKeyCode(),
        button.getButtonFunction() == ButtonPressed.ASCII_KEY ? text.charAt(0) : KeyEvent.CHAR_UNDEFINED));
  }


  /**
   * Callback from the ThreadTimer.
   *
   * @param id The timer id
   * @return true to keep the timer running
   */
  public boolean update(int id)
  {
    if (id == m_screenTimeoutID)
    {
      // keep track of the last message - when was the last?
      long lastTime = Math.max(
          m_createTime,
          RemoteControlManager.getInstance().getLastMessageTimeStamp());
      long spanFromLastMessage = System.currentTimeMillis() - lastTime;

      // Strictly greater: with a 3000 ms timeout and a tick at exactly 3000 ms, the timer runs one
      // more tick.
      if (spanFromLastMessage > m_screenTimeout)
      {
        // Reset before hiding so a later setTimeout does not unsubscribe a finished timer.
        // Returning false ends the subscription.
        m_screenTimeoutID = -1;
        handleScreenTimeout();
        return false;
      }
      else
        return true;
    }

    // Ids other than the current timeout stop their timer.
    return false;

  } // end update ITimer


  /**
   * Handles any screen timeouts
   */
  private void handleScreenTimeout()
  {
    // hide the popup
    PopupFrame.getInstance().hide(true);

  } // end handleScreenTimeout


  public void dismiss()
  {
    // actionPerformed does not read its argument, so null is accepted.
    actionPerformed((ActionEvent) null);
  }


  /**
   * Unblocks any blocked objects.
   */
  protected void stopModalLoop()
  {
    if (m_modalObject != null)
    {
      // notifyAll() requires holding the monitor of the object being notified.
      synchronized (m_modalObject) { m_modalObject.notifyAll(); }
    }
    m_modalObject = null;
  }


  public void update(Graphics g)
  {
    // Paints directly without the default clear.
    paint(g);
  }


  public void testpaint(Graphics g)
  {
    Trace.traceDebug(this, "**************** big red paint size " + getSize());
    // Background
    //
    g.setClip(0, 0, getSize().width, getSize().height);
    g.setColor(Color.red);
    g.fillRect(0, 0, getSize().width, getSize().height);
    PComponent.fillBackground(g, 0, 0, getSize().width, getSize().height, GUIColor.asConstant("ButtonText"));
  }


  public void paint(Graphics g)
  {
    Trace.traceDebug(false, this, "PopupFrame:paint(): enter");
    if (isVisible())
    {
      getSize();
      Component[] component = getComponents();
      Rectangle clip, cr;

      int i, ncomponents = component == null ? 0 : component.length;

      clip = g.getClipRect();

      getBackground();

      Component comp = null;

      for (i = ncomponents - 1; i >= 0; i--)
      {
        comp = component[i];
        if (comp != null && comp.isVisible())
        {
          cr = comp.getBounds();
          if (clip == null || cr.intersects(clip))
          {
            Graphics cg = g.create(cr.x, cr.y, cr.width, cr.height);

            boolean repaintFrame = false;
            // Unless the child asks otherwise, its bounds are filled with the "VideoBleed" color
            // on the window graphics before it paints. Exceptions from the child propagate here,
            // unlike in PPanel.
            cg.setFont(comp.getFont());
            if (comp instanceof PPanel)
              repaintFrame = !((PPanel) comp).doNotRepaintParent();
            else if (comp instanceof PComponent)
              repaintFrame = !((PComponent) comp).doNotRepaintParent();

            Trace.traceDebug(false, this, "PPopupWindow:paint() repaintFrame = " + repaintFrame);

            if (repaintFrame)
              PComponent.fillBackground(g, cr.x, cr.y, cr.width, cr.height, GUIColor.asConstant("VideoBleed"));
            try { comp.paint(cg); }
            finally { cg.dispose(); }
          }
        }
      }
    }
  }


  /**
   * Only a BorderLayout is accepted.
   *
   * @param mgr The layout manager
   */
  public void setLayout(LayoutManager mgr)
  {
    // Any other layout is refused with a trace, and the current layout stays.
    if (!(mgr instanceof BorderLayout))
      notAllowed("setLayout()");
    else
      super.setLayout(mgr);
  }


  public void focusGained(FocusEvent e)
  {
    // reset the current focus component
    Component comp = (Component) e.getSource();
    // Focus on a non-PComponent clears the target, so Enter is not forwarded.
    if (comp instanceof PComponent)
      m_currentFocus = (PComponent) comp;
    else
      m_currentFocus = null;

  }


  public void focusLost(FocusEvent e)
  {
  }


  public void componentAdded(ContainerEvent e)
  {
    if (e.getChild() instanceof Container)
      hookupComponent((Container) e.getChild());
    else
      hookupComponent(e.getChild());
  }


  public void componentRemoved(ContainerEvent e)
  {
  }


  public Component add(Component comp, int n)
  {
    // All other add variants are refused; only add(Component) places children.
    notAllowed("add(Component comp, int n)");
    return null;
  }


  public void add(Component comp, Object o)
  {
    notAllowed("add(Component comp, Object o)");
  }


  public void add(Component comp, Object o, int n)
  {
    notAllowed("add(Component comp, Object o, int n)");
  }


  public Component add(String cons, Component comp)
  {
    notAllowed("add(String cons, Component comp)");
    return null;
  }


  private void notAllowed(String method)
  {
    Trace.traceDebug(this, "PPopupWindow." + method + " not allowed");
  }


  public void requestFocus()
  {
    // Focus goes to the first child, if any.
    if (getComponentCount() > 0)
      getComponent(0).requestFocus();
  }


  public void actionPerformed(ActionEvent e)
  {

    // When the frame is not showing, this window tears itself down through removeAll(). The hide
    // below runs in both cases.
    boolean popupShowing = PopupFrame.getInstance().isShowing();
    if (popupShowing == false)
    {
      // Something is wrong here -- we're not showing yet we're here?
      Trace.traceDebug(false, this, "Popupframe is confused about its state");
      removeAll();
    }

    // hide the popup
    PopupFrame.getInstance().hide(true);
  }

}

// end file PPopupWindow.java
