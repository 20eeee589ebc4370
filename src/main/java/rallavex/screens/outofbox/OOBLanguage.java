package rallavex.screens.outofbox;

/**
 * The first out-of-box page: the language of the unit (its definition binds "language").
 */
public class OOBLanguage extends OOBBaseContentPanel
{
}
