// Stand-in for the Sohu Cyan comments SDK (not served by any registry here): its error.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
}
