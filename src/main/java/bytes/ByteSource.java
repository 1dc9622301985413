/*
 * Supplies two byte arrays, a primary and a secondary, on request.
 */
package bytes;

public interface ByteSource {

    byte[] getPrimary();

    byte[] getSecondary();
}
