/*
 * Unchecked exception with no members of its own; its only constructor is the implicit no-argument
 * one, so it carries no message or cause.
 */
package hr.telleza.android.keys;

public final class PskcRuntimeException extends RuntimeException {

}
