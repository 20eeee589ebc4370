package ceej.cwt.effects;

import ceej.cwt.Shader;

/**
 *  A transparent shader, set up entirely in native code.
**/
public class TransparentShader extends Shader {
    /**
     * All setup happens natively; this class holds no Java state to pass.
     */
    protected native final void instantiate();
}
