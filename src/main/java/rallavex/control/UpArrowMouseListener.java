/*
 * Forwards clicks on the list's up-arrow button to PListCtrl.mouseScroll, which turns them into an
 * up-key release.
 */
package rallavex.control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UpArrowMouseListener extends MouseAdapter {

    private final PListCtrl owner;

    UpArrowMouseListener(PListCtrl owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        owner.mouseScroll(e);
    }
}
