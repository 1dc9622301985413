/*
 * Holds the parameters of one ad request and writes them to a Parcel. The constructor replaces a
 * null server config and zero roll or audio types with defaults. writeToParcel flattens each
 * field: nullable integers become 0, the server config goes into a Bundle, the numeric roll, audio
 * and gender codes become names, and durationRange becomes a text range. Any code outside the
 * handled values stops writing with an exception.
 */
package ru.talnefen.radio.fenvelia.fenvelia;

import app.notify.ParcelableCreator;

import tasks.TaskState;

import config.ServerConfig;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FenveliaRequest implements Parcelable {

    public final Integer minAge;
    public final Integer maxAge;

    // Время роллика, его продолжительность. Объект TaskState - числовое(ые) значение(я).
    public final TaskState durationRange;

    // Пол аудитории, на которую планируется поиск роллика.
    public final int gender;

    public final Integer position;

    public final String userAgent;

    public final String contentId;

    // Объект, содержащий адреса серверов для разных типов запросов.
    public final ServerConfig serverConfig;

    /**
     * Позволяет указать ограничение по продолжительности ролика
     */
    public final Integer minDuration;
    public final Integer maxDuration;

    public final String placement;
    public final int rollType;

    public final int audioType;

    public final Integer limit;

    public static final Creator<FenveliaRequest> CREATOR = new ParcelableCreator(1);

    public FenveliaRequest(Integer minDuration, Integer maxDuration, ServerConfig serverConfig,
                         int rollType, int audioType, Integer minAge, Integer maxAge, Integer limit,
                         String placement, Integer position, int gender, TaskState durationRange,
                         String userAgent, String contentId) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        // Zero means unset for rollType and audioType, so those two fields never stay 0; gender
        // gets no such default.
        this.serverConfig = serverConfig == null ? ServerConfig.DEFAULT : serverConfig;
        this.rollType = rollType == 0 ? defaults.TimeFormatter.ROLL_TYPE_DEFAULT : rollType;
        this.audioType = audioType == 0 ? defaults.TimeFormatter.AUDIO_TYPE_DEFAULT : audioType;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.limit = limit;
        this.placement = placement;
        this.position = position;
        this.gender = gender;
        this.durationRange = durationRange;
        this.userAgent = userAgent;
        this.contentId = contentId;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel out, int flags) {
        Integer minDuration = this.minDuration;
        // Writing null as 0 means a reader cannot tell an absent value apart from an explicit 0.
        out.writeInt(minDuration == null ? 0 : (int) minDuration);

        Integer maxDuration = this.maxDuration;
        out.writeInt(maxDuration == null ? 0 : (int) maxDuration);

        ServerConfig serverConfig = this.serverConfig;

        // The server config is wrapped in a Bundle under four string keys instead of being written
        // field by field.
        Bundle bundle = new Bundle();

        bundle.putString("adServer", serverConfig.adServer);
        bundle.putString("statServer", serverConfig.statServer);
        bundle.putString("voiceServer", serverConfig.voiceServer);
        bundle.putString("name", serverConfig.name);

        out.writeBundle(bundle);

        String place;

        // Codes 1 to 4 map to ANY, PREROLL, MIDROLL and POSTROLL; any other value reaches throw
        // null, which raises a NullPointerException and aborts the write.
        switch(this.rollType) {
            case 1: {
                place = "ANY";
                break;
            }
            case 2: {
                place = "PREROLL";
                break;
            }
            case 3: {
                place = "MIDROLL";
                break;
            }
            case 4: {
                place = "POSTROLL";
                break;
            }
            default: {
                throw null;
            }
        }

        out.writeString(place);

        String audio;

        // Audio codes 1 to 6 are the only ones accepted; any other code throws, as in the roll
        // type switch.
        switch(this.audioType) {
            case 1: {
                audio = "ANY";
                break;
            }
            case 2: {
                audio = "AUDIO";
                break;
            }
            case 3: {
                audio = "AUDIO_ONLY";
                break;
            }
            case 4: {
                audio = "AUDIO_PLUS";
                break;
            }
            case 5: {
                audio = "VOICE";
                break;
            }
            case 6: {
                audio = "ALEXA";
                break;
            }
            default: {
                throw null;
            }
        }

        out.writeString(audio);

        Integer value = this.minAge;
        out.writeInt(value == null ? 0 : (int) value);

        value = this.maxAge;
        out.writeInt(value == null ? 0 : (int) value);

        value = this.limit;
        out.writeInt(value == null ? 0 : (int) value);

        out.writeString(this.placement);

        value = this.position;
        out.writeInt(value == null ? 0 : (int) value);

        String gender;

        // Only codes 1 to 3 are accepted, so a gender of 0 passed to the constructor makes this
        // write throw.
        switch(this.gender) {
            case 1: {
                gender = "NONE";
                break;
            }
            case 2: {
                gender = "MALE";
                break;
            }
            case 3: {
                gender = "FEMALE";
                break;
            }
            default: {
                throw null;
            }
        }

        out.writeString(gender);

        // durationRange must be non-null here, since its min and max are read directly.
        int max = this.durationRange.max;

        int min = this.durationRange.min;

        String duration;

        // With both bounds positive the result is "min-max", such as 15 and 30 giving "15-30", or
        // just min when min is not below max, such as 30 and 15 giving "30". Otherwise the
        // positive bound alone is used, such as 0 and 20 giving "20", and the result is empty when
        // neither bound is positive.
        if (min <= 0 || max <= 0) {
            duration = min > 0 ? String.valueOf(min) : max > 0 ? String.valueOf(max) : "";
        } else {
            duration = min < max ? min + "-" + max : String.valueOf(min);
        }

        out.writeString(duration);
        out.writeString(this.userAgent);
        out.writeString(this.contentId);
    }
}
