// Stand-in for the Criteo Publisher SDK, which no registry here serves.
package com.criteo.publisher;

public class CriteoNotInitializedException extends IllegalStateException {
    public CriteoNotInitializedException(String message) {
        super(message);
    }
}
