/*
 * Holds the complete set of UI styling: one toolbar, label and text box object, plus a map of
 * button styles keyed by button type name. The constructor fills in defaults. Each setter merges
 * the caller's object into the held one field by field, copying only non-empty strings and
 * non-zero numbers. Getters return the held objects themselves, so changes made through them act
 * on this instance directly.
 */
package ru.lorvimex.tds.sdk.ui.customization;

import android.text.TextUtils;

import com.emvco3ds.sdk.spec.InvalidInputException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import spec.ButtonCustomization;
import spec.ButtonType;
import spec.LabelCustomization;
import spec.TextBoxCustomization;
import spec.ToolbarCustomization;
import spec.UiCustomization;

public class SdkUiCustomization implements UiCustomization, Serializable {

    /**
     * Created on the first setButtonCustomization call; keys are ButtonType names such as
     * "SUBMIT", so the String overloads must use that exact spelling.
     */
    public Map<String, ButtonCustomization> buttonCustomizations;
    /**
     * These three are final and never replaced; the setters below copy values into them.
     */
    public final ToolbarCustomization toolbarCustomization = new SdkToolbarCustomization();
    public final LabelCustomization labelCustomization = new SdkLabelCustomization();
    public final TextBoxCustomization textBoxCustomization = new SdkTextBoxCustomization();

    public SdkUiCustomization() {
        // Set default values
        textBoxCustomization.setTextFontSize(22);
        // An empty font name is stored here, and later merges skip empty names, so "" stays until
        // a caller supplies a real name.
        textBoxCustomization.setTextFontName("");
        textBoxCustomization.setCornerRadius(8);
        textBoxCustomization.setBorderWidth(2);
        // Defaults go through validateColor like caller input does, so an invalid default would
        // throw during construction.
        textBoxCustomization.setBorderColor("#565A76");

        labelCustomization.setTextColor("#000000");
        labelCustomization.setTextFontSize(14);
        labelCustomization.setTextFontName("");
        labelCustomization.setHeadingTextColor("#000000");
        labelCustomization.setHeadingTextFontSize(22);
        labelCustomization.setHeadingTextFontName("");

        // Only these five types get defaults; any other ButtonType has no map entry until a caller
        // sets one.
        ButtonType[] buttonTypes = {ButtonType.SUBMIT, ButtonType.CONTINUE, ButtonType.NEXT,
                ButtonType.CANCEL, ButtonType.RESEND };
        for (ButtonType buttonType : buttonTypes) {
            ButtonCustomization buttonCustomization = new SdkButtonCustomization();
            // The cancel button gets its own background color, 14-point text and radius 3. The
            // other four types share white 16-point text and radius 8.
            if (buttonType == ButtonType.CANCEL) {
                buttonCustomization.setBackgroundColor("#00000000");
                buttonCustomization.setTextColor("#000000");
                buttonCustomization.setTextFontSize(14);
                buttonCustomization.setTextFontName("");
                buttonCustomization.setCornerRadius(3);
            } else {
                buttonCustomization.setTextColor("#FFFFFF");
                buttonCustomization.setTextFontSize(16);
                buttonCustomization.setTextFontName("");
                buttonCustomization.setCornerRadius(8);
                if (buttonType == ButtonType.RESEND || buttonType == ButtonType.NEXT) {
                    buttonCustomization.setBackgroundColor("#7F7F7F");
                    buttonCustomization.setBackgroundColor("#007987");
                } else if (buttonType == ButtonType.CONTINUE || buttonType == ButtonType.SUBMIT) {
                    buttonCustomization.setBackgroundColor("#4684C2");
                    buttonCustomization.setBackgroundColor("#EF8200");
                }
            }
            // Defaults go through the same merge path as caller input, so each object built here
            // is copied into a fresh SdkButtonCustomization in the map and is not stored itself.
            setButtonCustomization(buttonCustomization, buttonType);
        }
    }

    public ButtonCustomization getButtonCustomization(String buttonType) throws InvalidInputException {
        // Returns null when no button has been set yet or when the name has no entry; the name is
        // matched exactly as a map key.
        return buttonCustomizations != null ? buttonCustomizations.get(buttonType) : null;
    }

    public ButtonCustomization getButtonCustomization(ButtonType buttonType) {
        // Uses the enum's name(), which matches the keys written by the ButtonType setter.
        return buttonType != null ? getButtonCustomization(buttonType.name()) : null;
    }

    public LabelCustomization getLabelCustomization() {
        return labelCustomization;
    }

    public TextBoxCustomization getTextBoxCustomization() {
        return textBoxCustomization;
    }

    public ToolbarCustomization getToolbarCustomization() {
        return toolbarCustomization;
    }

    /**
     * Merges into the entry for buttonType and creates an empty SdkButtonCustomization on first
     * use; a null type or null customization is ignored without error.
     */
    public void setButtonCustomization(ButtonCustomization buttonCustomization, String buttonType)
            throws InvalidInputException {
        if (buttonType == null || buttonCustomization == null)
            return;
        if (buttonCustomizations == null)
            buttonCustomizations = new HashMap<>();
        ButtonCustomization btnCustomization;
        if (buttonCustomizations.containsKey(buttonType)) {
           btnCustomization = buttonCustomizations.get(buttonType);
        } else {
            btnCustomization = new SdkButtonCustomization();
            buttonCustomizations.put(buttonType, btnCustomization);
        }
        // A key mapped to null in the public map ends the merge here with no changes.
        if (btnCustomization == null)
            return;
        // Set button properties
        if (!TextUtils.isEmpty(buttonCustomization.getTextColor())) {
            // For example, merging an object that sets only textColor into SUBMIT changes that
            // color and keeps the default size 16 and radius 8.
            btnCustomization.setTextColor(buttonCustomization.getTextColor());
        }
        if (!TextUtils.isEmpty(buttonCustomization.getTextFontName())) {
            btnCustomization.setTextFontName(buttonCustomization.getTextFontName());
        }
        // For numbers, zero means unset, so a size or radius can't be reset to 0 through a merge;
        // negative values are copied.
        if (buttonCustomization.getTextFontSize() != 0) {
            btnCustomization.setTextFontSize(buttonCustomization.getTextFontSize());
        }
        // An unset SdkButtonCustomization returns "" here, which isEmpty skips just as it would
        // skip null.
        if (!TextUtils.isEmpty(buttonCustomization.getBackgroundColor())) {
            btnCustomization.setBackgroundColor(buttonCustomization.getBackgroundColor());
        }
        if (buttonCustomization.getCornerRadius() != 0) {
            btnCustomization.setCornerRadius(buttonCustomization.getCornerRadius());
        }
    }

    @Override
    public void setButtonCustomization(ButtonCustomization buttonCustomization,
                                       ButtonType buttonType) throws InvalidInputException {
        if (buttonType == null || buttonCustomization == null)
            return;
        // Passes the enum name on, so both overloads share one key scheme.
        setButtonCustomization(buttonCustomization, buttonType.name());
    }

    /**
     * Merges into the held label under the button rules: empty strings and zero sizes are skipped,
     * and everything else overwrites.
     */
    public void setLabelCustomization(LabelCustomization labelCustomization) throws InvalidInputException {
        if (labelCustomization == null)
            return;

        // Set label properties
        if (!TextUtils.isEmpty(labelCustomization.getHeadingTextColor())) {
            // The heading color is copied first, and each color setter validates its value. If the
            // later text color fails, the heading fields changed above stay changed.
            this.labelCustomization.setHeadingTextColor(labelCustomization.getHeadingTextColor());
        }

        if (!TextUtils.isEmpty(labelCustomization.getHeadingTextFontName())) {
            this.labelCustomization.setHeadingTextFontName(labelCustomization.getHeadingTextFontName());
        }

        if (labelCustomization.getHeadingTextFontSize() != 0) {
            this.labelCustomization.setHeadingTextFontSize(labelCustomization.getHeadingTextFontSize());
        }

        if (!TextUtils.isEmpty(labelCustomization.getTextColor())) {
            this.labelCustomization.setTextColor(labelCustomization.getTextColor());
        }

        if (!TextUtils.isEmpty(labelCustomization.getTextFontName())) {
            this.labelCustomization.setTextFontName(labelCustomization.getTextFontName());
        }

        if (labelCustomization.getTextFontSize() != 0) {
            this.labelCustomization.setTextFontSize(labelCustomization.getTextFontSize());
        }
    }

    /**
     * Merges into the held text box. The border fields are copied before the text settings, so an
     * invalid text color throws after border color, width and radius are already updated.
     */
    public void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) throws InvalidInputException {
        if (textBoxCustomization == null)
            return;

        // Set text box properties
        if (!TextUtils.isEmpty(textBoxCustomization.getBorderColor())) {
            this.textBoxCustomization.setBorderColor(textBoxCustomization.getBorderColor());
        }

        if (textBoxCustomization.getBorderWidth() != 0) {
            this.textBoxCustomization.setBorderWidth(textBoxCustomization.getBorderWidth());
        }

        if (textBoxCustomization.getCornerRadius() != 0) {
            this.textBoxCustomization.setCornerRadius(textBoxCustomization.getCornerRadius());
        }

        if (!TextUtils.isEmpty(textBoxCustomization.getTextColor())) {
            this.textBoxCustomization.setTextColor(textBoxCustomization.getTextColor());
        }

        if (!TextUtils.isEmpty(textBoxCustomization.getTextFontName())) {
            this.textBoxCustomization.setTextFontName(textBoxCustomization.getTextFontName());
        }

        if (textBoxCustomization.getTextFontSize() != 0) {
            this.textBoxCustomization.setTextFontSize(textBoxCustomization.getTextFontSize());
        }
    }

    /**
     * Merges into the held toolbar; header and button text are copied only when non-empty, so this
     * path can't clear them.
     */
    @Override
    public void setToolbarCustomization(ToolbarCustomization toolbarCustomization) throws InvalidInputException {
        if (toolbarCustomization == null)
            return;
        // Set toolbar properties
        if (!TextUtils.isEmpty(toolbarCustomization.getBackgroundColor())) {
            this.toolbarCustomization.setBackgroundColor(toolbarCustomization.getBackgroundColor());
        }

        if (!TextUtils.isEmpty(toolbarCustomization.getButtonText())) {
            this.toolbarCustomization.setButtonText(toolbarCustomization.getButtonText());
        }

        if (!TextUtils.isEmpty(toolbarCustomization.getHeaderText())) {
            this.toolbarCustomization.setHeaderText(toolbarCustomization.getHeaderText());
        }

        if (!TextUtils.isEmpty(toolbarCustomization.getTextColor())) {
            this.toolbarCustomization.setTextColor(toolbarCustomization.getTextColor());
        }

        if (!TextUtils.isEmpty(toolbarCustomization.getTextFontName())) {
            this.toolbarCustomization.setTextFontName(toolbarCustomization.getTextFontName());
        }

        if (toolbarCustomization.getTextFontSize() != 0) {
            this.toolbarCustomization.setTextFontSize(toolbarCustomization.getTextFontSize());
        }
    }
}
