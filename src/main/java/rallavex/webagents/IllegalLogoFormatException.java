package rallavex.webagents;

/**
 * An uploaded logo that is not a PNG image.
 */
class IllegalLogoFormatException extends Exception {
    static final long serialVersionUID = 1;
}
