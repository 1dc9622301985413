package ru.talnefen.radio.database.entity;

/**
 * Entity mapped to table "GENRE". Nothing in the app inserts genres: the rows come from the seed
 * script (the radio-db-sql asset) when the database is created, and stations point at them by
 * GENRE_ID.
 */
public class Genre {

    private Long id;
    private String name;

    public Genre() {
    }

    public Genre(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
