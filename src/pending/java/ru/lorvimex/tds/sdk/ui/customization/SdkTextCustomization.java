/*
 * Base text styling for the button, label, text box and toolbar classes: it keeps text color, font
 * name and size in public fields. It also provides validateColor, which every color setter here
 * and in those subclasses calls before it stores a value.
 */
package ru.lorvimex.tds.sdk.ui.customization;

import android.graphics.Color;

import com.emvco3ds.sdk.spec.InvalidInputException;

import java.io.Serializable;

import spec.TextCustomization;

public class SdkTextCustomization implements TextCustomization, Serializable {

    public String textColor;
    public String textFontName;
    public int textFontSize;

    public void validateColor(String color) throws InvalidInputException {
        try {
            // Color.parseColor serves only as a format check and its result is discarded; any
            // exception it throws is turned into an InvalidInputException that carries the
            // rejected value.
            Color.parseColor(color);
        } catch (Exception e) {
            throw new InvalidInputException("Invalid color format: " + color);
        }
    }

    public SdkTextCustomization() {
    }

    @Override
    public String getTextColor() {
        return textColor;
    }

    @Override
    public String getTextFontName() {
        return textFontName;
    }

    @Override
    public int getTextFontSize() {
        return textFontSize;
    }

    public boolean isTextCustomizationEmpty() {
        // Counts as empty when the font name is null or whitespace, no color is set and the size
        // is at most 1. For example, name "  ", a null color and size 1 is empty, but size 2 is
        // not.
        return  (textFontName == null || textFontName.trim().isEmpty()) &&
                textColor == null &&
                textFontSize <= 1;
    }

    @Override
    public void setTextColor(String textColor) throws InvalidInputException {
        // Validation runs first, so an invalid color throws and the field keeps its old value.
        validateColor(textColor);
        this.textColor = textColor;
    }

    @Override
    public void setTextFontName(String textFontName) throws InvalidInputException {
        this.textFontName = textFontName;
    }

    @Override
    public void setTextFontSize(int textFontSize) throws InvalidInputException {
        this.textFontSize = textFontSize;
    }
}
