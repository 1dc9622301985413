/*
 * Holds a URL's text, host and effective port, with equality and hashing based only on the text.
 */
package url;

import web.UrlParts;

public final class Url {

    public final String spec;
    public final String host;
    public final int port;

    public Url(UrlParts parts) {
        String scheme = (String) parts.scheme;
        host = (String) parts.host;
        int port = parts.port;
        // No explicit port: use the scheme's default one.
        if (port == -1) {
            // The scheme match is case-sensitive, so "HTTP" keeps -1; a null scheme here throws
            // NullPointerException.
            if (scheme.equals("http")) {
                port = 80;
            } else if (scheme.equals("https")) {
                port = 443;
            } else {
                port = -1;
            }
        }
        this.port = port;
        spec = parts.toString();
    }

    public static int hexDigit(char c) {
        // Returns a hex digit's value or -1: '7' gives 7, 'c' and 'C' both give 12, and 'g' gives
        // -1.
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    @Override
    public final boolean equals(Object other) {
        // Two Urls with the same text are equal even when built from different parts objects.
        return other instanceof Url && ((Url) other).spec.equals(spec);
    }

    @Override
    public final int hashCode() {
        return spec.hashCode();
    }

    @Override
    public final String toString() {
        return spec;
    }
}
