package ru.talnefen.radio.database.entity;

/**
 * Entity mapped to table "OLD_FAVORITE_STATION": a favourite kept by name from an older version
 * of the app. Station sync marks the first station of the same name as favourite once.
 */
public class OldFavoriteStation {

    private Long id;
    private String name;

    public OldFavoriteStation() {
    }

    public OldFavoriteStation(Long id, String name) {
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
