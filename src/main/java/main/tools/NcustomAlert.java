package main.tools;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

/**
 * Shows the alerts of the save dialog. One shared instance is used by all callers.
 */
public class NcustomAlert
{
    //The one shared instance
    private static NcustomAlert objInstance = new NcustomAlert();

    /**
     * Accessor method to get the shared instance.
     * @return the shared alert helper.
     */
    public static NcustomAlert getInstance()
    {
        // The instance is created when the class loads, but no JavaFX object exists until an alert
        // is shown.
        return objInstance;
    }

    /**
     * Show an alert and wait until the user closes it.
     * @param type alert type.
     * @param szTitle window title.
     * @param szHeader header text.
     * @param szContent content text.
     */
    public void fnShowAlert(Alert.AlertType type, String szTitle, String szHeader, String szContent)
    {
        // The chosen button is dropped, but this still blocks until the alert closes.
        fnShowConfirmation(type, szTitle, szHeader, szContent);
    }

    /**
     * Show an alert, wait until the user closes it and return the button that the user chose.
     * @param type alert type.
     * @param szTitle window title.
     * @param szHeader header text.
     * @param szContent content text.
     * @return the chosen button.
     */
    public Optional<ButtonType> fnShowConfirmation(Alert.AlertType type, String szTitle, String szHeader, String szContent)
    {
        Alert objAlert = new Alert(type);
        objAlert.setTitle(szTitle);
        objAlert.setHeaderText(szHeader);
        objAlert.setContentText(szContent);
        // showAndWait only works on the FX application thread. It runs a nested event loop, so
        // other queued FX work keeps running while the alert is open.
        return objAlert.showAndWait();
    }
}
