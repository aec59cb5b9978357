package main;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * JavaFX entry point of the save dialog. The paths are held in static fields so NetworkNameReading
 * and SaveDialogController can read them without a reference to this object.
 */
public class SaveDialog extends Application
{
    /**
     * One shared stage, so the controller can close it and use it as the owner of the directory
     * chooser. It is created on the FX thread when the window is first opened.
     */
    public static Stage saveStage;

    //Variables declaration
    public static String szAppdataPath = "",szConfigFilePath="";

    /**
     * Load fxml file and set window title.
     */
    public void fnSaveSimulationFiles()
    {
        Parent root = null;
        try
        {
            // Save.fxml is resolved relative to this class's package on the classpath.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("Save.fxml"));
            root = loader.load();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Scene scene = new Scene(root);
        if (saveStage == null)
            saveStage = new Stage();
        saveStage.setTitle("NetSim_Save");
        saveStage.setScene(scene);
        // The icon is loaded from the classpath root, not from this package.
        Image icon = new Image(getClass().getResourceAsStream("/Resources/pc.gif"));
        saveStage.getIcons().add(icon);
        saveStage.setResizable(false);
        saveStage.setMaximized(false);
        saveStage.show();
    }
    
    /**
     * Setter method to set the app data path.
     * @param szPath app data path.
     */
    public static void fnsetAppDataPath(String szPath)
    {
        szAppdataPath = szPath;
    }

    /**
     * Accessor method to get the app data path.
     * @return app data path.
     */
    public static String fngetAppDataPath()
    {
        return szAppdataPath;
    }
    /**
     * Setter method to set shared config file path.
     * @param szPath shared config file path.
     */
    public static void fnsetConfigFilePath(String szPath)
    {
        szConfigFilePath = szPath;
    }

    /**
     * Accessor method to get the shared config file path.
     * @return shared config file path.
     */
    public static String fngetConfigFilePath()
    {
        return szConfigFilePath;
    }    

    /**
     * Save Dialog start point.
     * @param args Path declaration variables, Command line input
     */
    public static void main(String[] args)
    {
        // The paths are set and the window is launched only when both paths are given. args[0] is
        // the appdata path and args[1] is the shared config path.
        if(args.length>1)
        {
            //set appdata and config file paths.
            fnsetAppDataPath(args[0]);    
            fnsetConfigFilePath(args[1]);    
            
            // launch creates the application instance, calls start, and returns only when the
            // application exits.
            launch(args);
        }
        else
        {
            System.out.println("Save Main Method");
        }
    }

    /**
     * Start point of javafx application.
     * @param primaryStage Default arguments
     * @throws Exception Default exception
     */
    @Override
    public void start(Stage primaryStage) throws Exception
    {
        // The primary stage is left unused; the dialog is shown on saveStage instead.
        fnSaveSimulationFiles();
    }
}
