/*
 * Serves as one Parcelable.Creator for eight value types, chosen by the type code given at
 * construction. Code 0 is RemoteMessage, 1 FenveliaRequest, 2 a media item, 3 a media description,
 * 4 media metadata, 5 a rating and 6 ResultReceiver. Code 7, and any other code, gives
 * DynamicLinkData. newArray and createFromParcel switch on the same codes and must stay aligned,
 * since Android takes both from the same creator. Some branches read headed SafeParcel fields and
 * skip unknown ids. The request branch instead reads raw values in a fixed order that must mirror
 * the order they were written in.
 */
package app.notify;

import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.os.ResultReceiver;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.messaging.RemoteMessage;

import java.util.TreeMap;

import app.fenvelia.AdServerConfig;
import app.ipc.ResultReceiverBinder;
import app.ipc.ResultReceiverProxy;
import app.ipc.ResultReceiverStub;
import app.model.TaskState;
import ru.talnefen.radio.fenvelia.fenvelia.FenveliaRequest;

public final class ParcelableCreator implements Parcelable.Creator {
    /**
     * Selects the branch in both newArray and createFromParcel; it is set once, in the
     * constructor.
     */
    public final int type;

    public ParcelableCreator(int type) {
        this.type = type;
    }

    /**
     * Maps 0 to null and any other value to its boxed form, so 30 stays 30. A written 0 therefore
     * reads back as absent, and a real zero cannot be told apart from a missing value.
     */
    public static Integer nullIfZero(int value) {
        return value == 0 ? null : value;
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new RemoteMessage[size];
            case 1:
                return new FenveliaRequest[size];
            case 2:
                return new MediaBrowserCompat$MediaItem[size];
            case 3:
                return new MediaDescriptionCompat[size];
            case 4:
                return new MediaMetadataCompat[size];
            case 5:
                return new RatingCompat[size];
            case 6:
                return new ResultReceiver[size];
            default:
                // The default covers code 7 and every unlisted code, matching the default branch
                // of createFromParcel.
                return new DynamicLinkData[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int type = this.type;
        // These locals start at null or 0, so any field missing from a SafeParcel stream keeps
        // that default.
        String str = null;
        Bundle messageBundle = null;
        int i = 0;
        long j = 0;
        Bundle bundle1 = null;
        Uri uri = null;
        ResultReceiverBinder resultReceiver = null;
        switch (type) {
            case 0:
                // validateObjectHeader returns the end position of this object's data. The loop
                // reads headed fields until the read position reaches that end.
                int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
                while (parcel.dataPosition() < validateObjectHeader) {
                    int readHeader = SafeParcelReader.readHeader(parcel);
                    // Only field id 2, the message bundle, is kept. Any other id is stepped over
                    // using the size in its header.
                    if (SafeParcelReader.getFieldId(readHeader) != 2) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        messageBundle = SafeParcelReader.createBundle(parcel, readHeader);
                    }
                }
                // Throws if reading did not stop exactly at the recorded end. If field 2 never
                // appeared, the message is built with a null bundle.
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
                return new RemoteMessage(messageBundle);
            case 1:
                // From here, values are read in a fixed order with no headers: two timeout ints,
                // the server bundle, slot, type, three ints, placement, content id, gender,
                // duration, position and user agent. Moving any read shifts every value after it.
                Integer nullableVastTimeout = nullIfZero(parcel.readInt());
                Integer nullableOmVastTimeout = nullIfZero(parcel.readInt());
                Bundle bundle = parcel.readBundle();
                TreeMap treeMap3 = AdServerConfig.PRESETS;
                String readString2 = bundle.getString("name");
                // A name found in AdServerConfig.PRESETS reuses that preset and ignores the
                // bundle's server fields. Otherwise a new config is built from adServer,
                // statServer, voiceServer and the name.
                AdServerConfig server = treeMap3.containsKey(readString2) ?
                        (AdServerConfig) treeMap3.get(readString2) :
                        new AdServerConfig(bundle.getString("adServer"), bundle.getString("statServer"), bundle.getString("voiceServer"), readString2);
                String readString3 = parcel.readString();
                // Enum-like names arrive as text and map to 1-based codes; for example, "MIDROLL"
                // gives 3. A null name throws NullPointerException, and unknown text throws
                // IllegalArgumentException naming the expected enum.
                if (readString3 == null) {
                    throw new NullPointerException("Name is null");
                } else {
                    byte slotByte;
                    if (readString3.equals("ANY")) {
                        slotByte = 1;
                    } else if (readString3.equals("PREROLL")) {
                        slotByte = 2;
                    } else if (readString3.equals("MIDROLL")) {
                        slotByte = 3;
                    } else if (readString3.equals("POSTROLL")) {
                        slotByte = 4;
                    } else {
                        throw new IllegalArgumentException("No enum constant ru.talnefen.radio.fenvelia.fenvelia.Slot.".concat(readString3));
                    }
                    String readString4 = parcel.readString();
                    if (readString4 == null) {
                        throw new NullPointerException("Name is null");
                    } else {
                        // Type names map the same way, from "ANY" as 1 to "ALEXA" as 6.
                        byte typeByte;
                        if (readString4.equals("ANY")) {
                            typeByte = 1;
                        } else if (readString4.equals("AUDIO")) {
                            typeByte = 2;
                        } else if (readString4.equals("AUDIO_ONLY")) {
                            typeByte = 3;
                        } else if (readString4.equals("AUDIO_PLUS")) {
                            typeByte = 4;
                        } else if (readString4.equals("VOICE")) {
                            typeByte = 5;
                        } else if (readString4.equals("ALEXA")) {
                            typeByte = 6;
                        } else {
                            throw new IllegalArgumentException("No enum constant ru.talnefen.radio.fenvelia.fenvelia.Type.".concat(readString4));
                        }
                        Integer minAge = nullIfZero(parcel.readInt());
                        Integer maxAge = nullIfZero(parcel.readInt());
                        Integer limit = nullIfZero(parcel.readInt());
                        String placement = parcel.readString();
                        int len = placement == null ? 0 : placement.length();
                        // Placement is cut to its first 768 characters, so a 1000-character string
                        // keeps 768. A null placement passes through as null.
                        String placementTrimmed = len > 768 ? placement.substring(0, 768) : placement;
                        Integer contentId = nullIfZero(parcel.readInt());
                        String readString8 = parcel.readString();
                        if (readString8 == null) {
                            throw new NullPointerException("Name is null");
                        } else {
                            // Gender uses the same scheme, from "NONE" as 1 to "FEMALE" as 3.
                            byte genderByte;
                            if (readString8.equals("NONE")) {
                                genderByte = 1;
                            } else if (readString8.equals("MALE")) {
                                genderByte = 2;
                            } else if (readString8.equals("FEMALE")) {
                                genderByte = 3;
                            } else {
                                throw new IllegalArgumentException("No enum constant ru.talnefen.radio.fenvelia.fenvelia.Gender.".concat(readString8));
                            }
                            String readString9 = parcel.readString();
                            // Duration arrives as "min-max" or as a single number. "15-30" gives
                            // (15, 30) and "20" gives (20, 0). Pieces after the second are
                            // ignored, so "1-2-3" gives (1, 2).
                            int[] minMax = {0, 0};
                            // A parse failure keeps whatever was set before it. "15-x" gives (15,
                            // 0), "abc" gives (0, 0), and "-5" splits into an empty first piece,
                            // so it also gives (0, 0).
                            try {
                                String[] split2 = readString9.split("-");
                                if (split2.length > 1) {
                                    minMax[0] = Integer.parseInt(split2[0]);
                                    minMax[1] = Integer.parseInt(split2[1]);
                                } else {
                                    minMax[0] = Integer.parseInt(readString9);
                                    minMax[1] = 0;
                                }
                            } catch (NumberFormatException ignored) {
                            }
                            TaskState duration = new TaskState(minMax[0], minMax[1]);
                            String position = parcel.readString();
                            String userAgent = parcel.readString();
                            int len2 = userAgent == null ? 0 : userAgent.length();
                            // The user agent is trimmed to 768 characters like placement; position
                            // is passed on untrimmed.
                            String userAgentTrimmed = len2 > 768 ? userAgent.substring(0, 768) : userAgent;
                            return new FenveliaRequest(nullableVastTimeout, nullableOmVastTimeout, server, slotByte, typeByte, minAge, maxAge, limit, placementTrimmed, contentId, genderByte, duration, position, userAgentTrimmed);
                        }
                    }
                }
            case 2:
                return new MediaBrowserCompat$MediaItem(parcel);
            case 3:
                // Reads the platform MediaDescription with its own creator, then converts it
                // through MediaDescriptionCompat.a.
                MediaDescriptionCompat description = MediaDescriptionCompat.a(MediaDescription.CREATOR.createFromParcel(parcel));
                return description;
            case 4:
                return new MediaMetadataCompat(parcel);
            case 5:
                // The rating style int is read before the float value, so the two reads must stay
                // in this order.
                return new RatingCompat(parcel.readInt(), parcel.readFloat());
            case 6:
                ResultReceiver receiver = new ResultReceiver();
                // A null binder leaves the receiver's b field null.
                IBinder binder = parcel.readStrongBinder();
                int code = ResultReceiverStub.transactionCode;
                if (binder != null) {
                    // When the binder lives in this process, queryLocalInterface returns the local
                    // implementation, which is used directly. Otherwise the binder is wrapped in a
                    // proxy that forwards calls to it.
                    IInterface localInterface = binder.queryLocalInterface(ResultReceiverBinder.DESCRIPTOR);
                    if (localInterface != null && localInterface instanceof ResultReceiverBinder) {
                        resultReceiver = (ResultReceiverBinder) localInterface;
                    } else {
                        ResultReceiverProxy proxy = new ResultReceiverProxy();
                        proxy.remote = binder;
                        resultReceiver = proxy;
                    }
                }
                receiver.b = resultReceiver;
                return receiver;
            default:
                // Dynamic link data uses headed fields 1 to 6: two strings, an int, a long, a
                // bundle and a Uri. Unknown ids are skipped, and fields that never appear keep the
                // defaults set at the top.
                int validateObjectHeader2 = SafeParcelReader.validateObjectHeader(parcel);
                String str2 = null;
                while (parcel.dataPosition() < validateObjectHeader2) {
                    int readHeader2 = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(readHeader2)) {
                        case 1:
                            str = SafeParcelReader.createString(parcel, readHeader2);
                            break;
                        case 2:
                            str2 = SafeParcelReader.createString(parcel, readHeader2);
                            break;
                        case 3:
                            i = SafeParcelReader.readInt(parcel, readHeader2);
                            break;
                        case 4:
                            j = SafeParcelReader.readLong(parcel, readHeader2);
                            break;
                        case 5:
                            bundle1 = SafeParcelReader.createBundle(parcel, readHeader2);
                            break;
                        case 6:
                            uri = (Uri) SafeParcelReader.createParcelable(parcel, readHeader2, Uri.CREATOR);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, readHeader2);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader2);
                // The values read are assigned to fields b through g in field-id order.
                DynamicLinkData dynamicLinkData = new DynamicLinkData();
                dynamicLinkData.b = str;
                dynamicLinkData.c = str2;
                dynamicLinkData.d = i;
                dynamicLinkData.e = j;
                dynamicLinkData.f = bundle1;
                dynamicLinkData.g = uri;
                return dynamicLinkData;
        }
    }
}
