// Stand-in for the Google Cast SDK's MediaInfo (play-services-cast): what is loaded on the
// receiver. Called members only; constants as in the SDK.
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private final String contentType;
    private final int streamType;
    private final String entity;
    private final MediaMetadata metadata;

    private MediaInfo(Builder builder) {
        contentId = builder.contentId;
        contentType = builder.contentType;
        streamType = builder.streamType;
        entity = builder.entity;
        metadata = builder.metadata;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getEntity() {
        return entity;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final String contentId;
        private String contentType;
        /**
         * -1 is the value of the SDK's MediaInfo.STREAM_TYPE_INVALID, a constant this stub does
         * not declare; a MediaInfo built without setStreamType keeps it.
         */
        private int streamType = -1;
        private String entity;
        private MediaMetadata metadata;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        /** As in the SDK, the second argument is the entity. */
        public Builder(String contentId, String entity) {
            this.contentId = contentId;
            this.entity = entity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setEntity(String entity) {
            this.entity = entity;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
