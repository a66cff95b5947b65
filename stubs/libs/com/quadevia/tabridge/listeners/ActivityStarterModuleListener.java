// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: what the
// reader's native module asks of the screen that shows it.
package com.quadevia.tabridge.listeners;

import android.os.Bundle;

public interface ActivityStarterModuleListener {
    /** The properties the reader starts with; null for none beyond its launch properties. */
    Bundle getInitProps();
}
