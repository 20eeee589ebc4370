package rallavex.webagents;

/**
 * Handles one family of web UI string commands; the names and values are the command's pairs.
 */
interface IUICommandHandler {
    public String onCommand(String sCommand, String[] sParams, String[] sValues);
}
