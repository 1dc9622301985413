package ru.talnefen.radio.database.entity;

import android.util.SparseBooleanArray;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores an alarm's days (Alarm.MON=1 .. Alarm.SUN=7) in the LIST_OF_DAYS text column as
 * "day:flag" pairs joined by commas, flag 1 or 0, in key order: {1=true, 3=false} is "1:1,3:0".
 * Every entry is kept, false ones too, so a stored array reads back with the same keys. An empty
 * array is stored as "".
 */
public class SparseBooleanArrayConverter implements PropertyConverter<SparseBooleanArray, String> {

    @Override
    public SparseBooleanArray convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        SparseBooleanArray days = new SparseBooleanArray();
        for (String pair : databaseValue.split(",")) {
            int colon = pair.indexOf(':');
            // Blank or malformed pieces are skipped.
            if (colon > 0) {
                try {
                    days.put(Integer.parseInt(pair.substring(0, colon).trim()),
                            "1".equals(pair.substring(colon + 1).trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return days;
    }

    @Override
    public String convertToDatabaseValue(SparseBooleanArray entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < entityProperty.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(entityProperty.keyAt(i)).append(':').append(entityProperty.valueAt(i) ? '1' : '0');
        }
        return builder.toString();
    }
}
