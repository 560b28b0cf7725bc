// Stand-in for WebRTC's SessionDescription: an offer or answer and its SDP text.
package org.webrtc;

public class SessionDescription {
    public enum Type {
        OFFER,
        ANSWER;

        /** "offer" or "answer". */
        public String canonicalForm() {
            return name().toLowerCase(java.util.Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return valueOf(canonical.toUpperCase(java.util.Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
