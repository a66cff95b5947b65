// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: the
// application that hosts the reader.
package com.quadevia.tabridge;

public interface TaApplication {
    /** The authority of the app's file provider, through which the reader shares files. */
    String getFileProviderAuthority();
}
