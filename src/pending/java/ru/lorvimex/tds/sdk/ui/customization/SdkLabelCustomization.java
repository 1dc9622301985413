/*
 * Label styling that adds a heading color, font name and size to the body text settings; only the
 * heading color is validated, and the font name and size are stored unchecked.
 */
package ru.lorvimex.tds.sdk.ui.customization;

import com.emvco3ds.sdk.spec.InvalidInputException;

import java.io.Serializable;

import spec.LabelCustomization;

public class SdkLabelCustomization  extends SdkTextCustomization implements LabelCustomization, Serializable {

    public String headingTextColor;
    public String headingTextFontName;
    public int headingTextFontSize;

    @Override
    public String getHeadingTextColor() {
        return headingTextColor;
    }

    @Override
    public String getHeadingTextFontName() {
        return headingTextFontName;
    }

    @Override
    public int getHeadingTextFontSize() {
        return headingTextFontSize;
    }

    /**
     * Uses the same test as isTextCustomizationEmpty, applied to the heading. A blank or null font
     * name, a null color and a size of 1 or less all count as unset. For example, size 1 with name
     * "  " is still empty.
     */
    public boolean isHeadingTextCustomizationEmpty() {
        return  (headingTextFontName == null || headingTextFontName.trim().isEmpty()) &&
                headingTextColor == null &&
                headingTextFontSize <= 1;
    }

    @Override
    public void setHeadingTextColor(String headingTextColor) throws InvalidInputException {
        // validateColor throws before the assignment, so a rejected color leaves the previous
        // heading color in place.
        validateColor(headingTextColor);
        this.headingTextColor = headingTextColor;
    }

    @Override
    public void setHeadingTextFontName(String headingTextFontName) throws InvalidInputException {
        this.headingTextFontName = headingTextFontName;
    }

    @Override
    public void setHeadingTextFontSize(int headingTextFontSize) throws InvalidInputException {
        this.headingTextFontSize = headingTextFontSize;
    }
}
