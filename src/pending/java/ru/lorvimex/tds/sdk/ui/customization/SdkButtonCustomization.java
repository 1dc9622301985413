/*
 * Button styling that adds a background color and corner radius to the inherited text settings;
 * the color goes through validateColor before it is stored, while the radius is stored as given.
 */
package ru.lorvimex.tds.sdk.ui.customization;

import com.emvco3ds.sdk.spec.InvalidInputException;

import java.io.Serializable;

import spec.ButtonCustomization;

public class SdkButtonCustomization extends SdkTextCustomization implements ButtonCustomization, Serializable {

    public String backgroundColor;
    public int cornerRadius;

    @Override
    public String getBackgroundColor() {
        // An unset color reads as an empty string, not null, so merges that test with
        // TextUtils.isEmpty skip it.
        return backgroundColor != null ? backgroundColor : "";
    }

    @Override
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Looks only at the button fields: no background color and a radius of zero or less count as
     * empty, whatever the text settings hold.
     */
    public boolean isEmpty() {
        return backgroundColor == null &&
                cornerRadius <= 0;
    }

    @Override
    public void setBackgroundColor(String backgroundColor) throws InvalidInputException {
        validateColor(backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void setCornerRadius(int cornerRadius) throws InvalidInputException {
        this.cornerRadius = cornerRadius;
    }
}
