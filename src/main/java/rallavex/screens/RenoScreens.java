/*
 * Returns a fresh, empty PHashtable on every getMappings call.
 */
package rallavex.screens;

import rallavex.util.PHashtable;

final public class RenoScreens {

    public static PHashtable getMappings() {
        return new PHashtable(6);
    }
}
