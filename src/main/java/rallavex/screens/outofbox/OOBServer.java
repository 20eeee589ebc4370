package rallavex.screens.outofbox;

/**
 * The out-of-box page of the directory server (its definition binds the server settings).
 */
public class OOBServer extends OOBBaseContentPanel
{
}
