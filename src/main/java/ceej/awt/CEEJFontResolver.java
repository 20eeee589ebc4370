package ceej.awt;

/**
 * Abstraction for Java font resolution.
 *
 * <p>A resolver implementation is registered using the
 * {@link #registerResolver(CEEJFontResolver)} method.</p>
 */
public abstract class CEEJFontResolver
{
  /**
   * Plain font style constant.
   */
  public static final int PLAIN = 0;

  /**
   * Bold font style constant.
   */
  public static final int BOLD = 1;

  /**
   * Italic font style constant.
   */
  public static final int ITALIC = 2;

  /**
   * Resolve the best font Id based on the requested font family name
   * and style.
   *
   * @param name font family name
   * @param style font style
   * @return font Id
   */
  public abstract int resolveFont(String name, int style);

  /**
   * Resolve synthetic font style.
   *
   * @param name font family name
   * @param style font style
   * @return synthetic font style
   */
  public int resolveSyntheticFontStyle(String name, int style)
  {
    // The default reports no synthetic style (0). Resolvers that synthesize bold or italic
    // override this.
    return 0;
  }

  /**
   * Resolve font family name given a font face name.
   *
   * @param face font face name
   * @return font family name
   */
  public abstract String resolveFamily(String face);

  /**
   * Holds the registered singleton resolver instance.
   */
  private static CEEJFontResolver sResolver;

  /**
   * Register a resolver.
   *
   * @param resolver resolver being registered
   * @exception SecurityException if resolver has already been registered
   */
  public static void registerResolver(CEEJFontResolver resolver)
  {
    // Registration is one-shot: once a non-null resolver is stored, every later call throws
    // SecurityException. Registering null leaves the slot open.
    if (sResolver != null)
      throw new SecurityException();
    sResolver = resolver;
  }

  /**
   * Return the singleton instance.
   *
   * @return the registered resolver
   */
  public static CEEJFontResolver getInstance()
  {
    // Returns null until a resolver has been registered.
    return sResolver;
  }

}
