/*
 * Text box styling that adds border color, border width and corner radius to the text settings;
 * only the border color goes through validateColor, while width and radius are stored as given.
 */
package ru.lorvimex.tds.sdk.ui.customization;

import com.emvco3ds.sdk.spec.InvalidInputException;

import java.io.Serializable;

import spec.TextBoxCustomization;

public class SdkTextBoxCustomization  extends SdkTextCustomization implements TextBoxCustomization, Serializable {

    public String borderColor;
    public int borderWidth;
    public int cornerRadius;

    @Override
    public String getBorderColor() {
        // An unset border color reads as an empty string rather than null, which the merge in
        // SdkUiCustomization treats as nothing to copy.
        return borderColor != null ? borderColor : "";
    }

    @Override
    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void setBorderColor(String borderColor) throws InvalidInputException {
        validateColor(borderColor);
        this.borderColor = borderColor;
    }

    @Override
    public void setBorderWidth(int borderWidth) throws InvalidInputException {
        this.borderWidth = borderWidth;
    }

    @Override
    public void setCornerRadius(int cornerRadius) throws InvalidInputException {
        this.cornerRadius = cornerRadius;
    }
}
