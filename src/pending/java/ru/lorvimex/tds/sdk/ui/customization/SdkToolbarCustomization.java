/*
 * Toolbar styling that adds a background color, header text and button text to the text settings;
 * only the background color is validated, and these getters return null for unset values where the
 * button and text box getters return an empty string.
 */
package ru.lorvimex.tds.sdk.ui.customization;

import com.emvco3ds.sdk.spec.InvalidInputException;

import java.io.Serializable;

import spec.ToolbarCustomization;

public class SdkToolbarCustomization  extends SdkTextCustomization implements ToolbarCustomization, Serializable {

    public String backgroundColor;
    public String headerText;
    public String buttonText;

    @Override
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public String getHeaderText() {
        return headerText;
    }

    @Override
    public void setBackgroundColor(String backgroundColor) throws InvalidInputException {
        // A rejected color throws before the field changes.
        validateColor(backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void setButtonText(String buttonText) throws InvalidInputException {
        this.buttonText = buttonText;
    }

    @Override
    public void setHeaderText(String headerText) throws InvalidInputException {
        this.headerText = headerText;
    }

}
