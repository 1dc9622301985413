package enums;

/** An enum whose constants carry a fixed number (as sent in a message event). */
public interface NumberedEnum {
    int getNumber();
}
