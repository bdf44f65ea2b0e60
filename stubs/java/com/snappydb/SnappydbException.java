// Stand-in for the SnappyDB key-value store: the error every store operation throws.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
