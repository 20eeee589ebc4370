/*
 * Contract pairing a no-argument suspend call with a matching restore call.
 */
package ceej.lang;

public interface Reanimator {

    void suspendObject();
    
    void restoreObject();
}
