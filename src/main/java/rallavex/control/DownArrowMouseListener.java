/*
 * Forwards clicks on the list's down-arrow button to PListCtrl.mouseScroll, which turns them into
 * a down-key release.
 */
package rallavex.control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DownArrowMouseListener extends MouseAdapter {

    private final PListCtrl owner;

    DownArrowMouseListener(PListCtrl owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        owner.mouseScroll(e);

    }
}
