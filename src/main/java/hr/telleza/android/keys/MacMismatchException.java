package hr.telleza.android.keys;

/**
 * The DSKPP MAC of a ServerFinished does not match the one computed from the request and nonce.
 */
public final class MacMismatchException extends RuntimeException {

}
