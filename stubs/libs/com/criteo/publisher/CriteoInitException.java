// Stand-in for the Criteo Publisher SDK, which no registry here serves.
package com.criteo.publisher;

public class CriteoInitException extends Exception {
    public CriteoInitException(String message) {
        super(message);
    }
}
