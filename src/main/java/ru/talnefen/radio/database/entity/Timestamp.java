package ru.talnefen.radio.database.entity;

/**
 * Entity mapped to table "TIMESTAMP". Row 1 holds the stations' last_update, row 2 the time the
 * station tags were fetched; both rows come from the seed script and are only updated afterwards.
 */
public class Timestamp {

    private Long id;
    private Long timestamp;

    public Timestamp() {
    }

    public Timestamp(Long id, Long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
