package rallavex.screens.outofbox;

/**
 * The out-of-box page of the system name (its definition binds "systemname").
 */
public class OOBSystemName extends OOBBaseContentPanel
{
}
