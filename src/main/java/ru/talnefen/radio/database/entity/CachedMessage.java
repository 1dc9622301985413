package ru.talnefen.radio.database.entity;

/**
 * Entity mapped to table "CACHED_MESSAGE": the last station or system message shown for a
 * station (STATION_ID is unique), kept with the time it was closed.
 */
public class CachedMessage {

    private Long id;
    /** Not-null value. */
    private String message;
    private String name;
    private long stationId;
    private long messageId;
    private long closeTimestamp;
    private int isSystemMessage;
    private String buttonText;

    public CachedMessage() {
    }

    public CachedMessage(Long id, String message, String name, long stationId, long messageId, long closeTimestamp, int isSystemMessage, String buttonText) {
        this.id = id;
        this.message = message;
        this.name = name;
        this.stationId = stationId;
        this.messageId = messageId;
        this.closeTimestamp = closeTimestamp;
        this.isSystemMessage = isSystemMessage;
        this.buttonText = buttonText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getMessage() {
        return message;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStationId() {
        return stationId;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getCloseTimestamp() {
        return closeTimestamp;
    }

    public void setCloseTimestamp(long closeTimestamp) {
        this.closeTimestamp = closeTimestamp;
    }

    public int getIsSystemMessage() {
        return isSystemMessage;
    }

    public void setIsSystemMessage(int isSystemMessage) {
        this.isSystemMessage = isSystemMessage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

}
