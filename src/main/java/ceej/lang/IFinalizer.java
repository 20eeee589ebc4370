/*
 * Callback contract with one method that is handed an Object.
 */
package ceej.lang;

public interface IFinalizer {
    void notifyFinalize(Object obj);
}
