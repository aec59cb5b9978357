/*
 * Controller for the save window: it fills a default target folder and wires the Browse, Cancel
 * and Save buttons. Save checks the name and path, then creates or reuses an experiment folder. It
 * copies every non-log file from the shared config directory into that folder, then copies the
 * animation files that ReadingAnimationFIle lists. Last, it rewrites recentFiles.txt in the app
 * data folder so the new entry comes first. It depends on SaveDialog's static stage and paths
 * being set before the window opens. The network name for the entry comes from NetworkNameReading.
 */
package main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;

import javax.xml.stream.XMLStreamException;

import main.tools.NcustomAlert;

public class SaveDialogController implements Initializable {
    @FXML
    public Button Browse;
    @FXML
    public TextField textField_FilePath;
    @FXML
    public TextField textField_FileName;
    @FXML
    public Button btn_Save;
    @FXML
    public Button btn_Cancel;
    /**
     * One chooser per controller. Its initial directory changes only when Browse is cancelled.
     */
    DirectoryChooser directoryChooser = new DirectoryChooser();
    /**
     * Static and reassigned on every save. Only the static getter on NetworkNameReading is read
     * afterwards.
     */
    static NetworkNameReading objNetworkNameReading;
    ReadingAnimationFIle objReadAnimationFile;
    /**
     * Holds the network name written into the most recent recent-files entry.
     */
    public static String szNetWorkName;

    /**
     * Initializes the browse button, save button and cancel button of the save dialog.
     * @param location location of the fxml file.
     * @param resources resources of the fxml file.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        //Default save location is the user's Documents folder.
        File defaultDirectory = new File(System.getProperty("user.home") + File.separator + "Documents");
        directoryChooser.setInitialDirectory(defaultDirectory);
        textField_FileName.setPromptText("Experiment");
        // The path field starts at the default folder, so Save works without pressing Browse.
        textField_FilePath.setText(directoryChooser.getInitialDirectory().toString());
        Browse.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                directoryChooser.setTitle("Select path to Save");
                File selectedDirectory = directoryChooser.showDialog(SaveDialog.saveStage);
                // showDialog returns null when the user cancels. The field then goes back to the
                // default folder, replacing any path typed in it.
                if (selectedDirectory == null) {
                    directoryChooser.setInitialDirectory(defaultDirectory);
                    textField_FilePath.setText(directoryChooser.getInitialDirectory().toString());
                } else {
                    textField_FilePath.setText(selectedDirectory.getAbsolutePath());
                }
            }
        });

        btn_Cancel.setOnAction((event) -> {
            SaveDialog.saveStage.close();
        });

        btn_Save.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // Both XML and IO failures are only printed, so the window stays open after them.
                try {
                    try {
                        fnSaveExperiment(event);
                    } catch (XMLStreamException e)
                    {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Create experimet folder and copy configuration files into that and update the entry into recent files.
             * @param event save button action event.
             */
            private void fnSaveExperiment(ActionEvent event) throws IOException, XMLStreamException {
                String szExpName = "",szActualPath = "";

                // Only an exactly empty name is refused. A name of spaces passes this check.
                if(textField_FileName.getText().contentEquals(""))
                {
                    NcustomAlert.getInstance().fnShowAlert(Alert.AlertType.ERROR,"NetSim","","Specify the file name "+ "to save.");
                    return;
                }

                szExpName = textField_FileName.getText();

                if (!textField_FilePath.getText().contentEquals(""))
                {
                    String szSrcFileName = SaveDialog.fngetConfigFilePath() + File.separator + "Configuration.netsim";
                    // Takes the text after the last separator, which is "Configuration.netsim".
                    String szDestFileName = szSrcFileName.substring (szSrcFileName.lastIndexOf (File.separator) + 1 , szSrcFileName.length());
                    szActualPath = textField_FilePath.getText();
                    // For example, path "D:\exp" and name "Run1" give
                    // "D:\exp\Run1\Configuration.netsim".
                    File objConfigSavePath = new File(szActualPath +File.separator+szExpName + File.separator + "Configuration.netsim");
                    Boolean bFolderStatus = true;

                    // The overwrite question is asked only when the config file exists. A folder
                    // without that file goes to the else branch, where mkdir is skipped because
                    // the folder exists.
                    if (objConfigSavePath.exists())
                    {
                        Optional<ButtonType> result = NcustomAlert.getInstance().fnShowConfirmation(Alert.AlertType.CONFIRMATION,"NetSim","","The folder \" " + szActualPath+File.separator+szExpName + " \" " +" already exists along with respective configuration file.\n Do you want to overwrite this folder ?\n");

                        // Any answer other than OK ends the save before anything is deleted or
                        // copied.
                        if (result.get() != ButtonType.OK)
                        {
                            bFolderStatus = false;
                            return;
                        }
                        else
                        {
                            // Only the old config file and Animation.xml are removed. Other files
                            // in the folder stay, and files with matching names are replaced by
                            // fnCopyFile.
                            objConfigSavePath.delete();
                            File objAnimFile = new File(objConfigSavePath.getParent() + File.separator + "Animation.xml");

                            if (objAnimFile.exists())
                                objAnimFile.delete();

                            bFolderStatus = true;
                        }
                    }
                    else
                    {
                        File filePath = new File(szActualPath + File.separator + szExpName);
                        // mkdir creates only the last folder level, so the chosen path must
                        // already exist. On failure nothing is copied and the window stays open.
                        if (!filePath.exists())
                            if (!filePath.mkdir()) {
                                NcustomAlert.getInstance().fnShowAlert(Alert.AlertType.ERROR, "NetSim", "", "Unable to create folder in this " + filePath + " path. \n Please try save in a different location.");
                                bFolderStatus = false;
                            }
                    }

                    if (bFolderStatus)
                    {
                        objConfigSavePath.getParentFile().mkdir();
			//Log files should not sent to saved configuration files so adding it in to array fro skipping
			ArrayList<String> checkFilesList = new ArrayList<String>();
			// Matching is by suffix of the full path, so a file such as "OldGUILog.txt" is skipped
			// too.
			checkFilesList.add("GUILog.txt");
			checkFilesList.add("LicenseLog.txt");
			checkFilesList.add("LogFile.txt");
			checkFilesList.add("ConfigLog.txt");
                    	checkFilesList.add("ethernet_log.txt");	
                        // Subdirectories of the config directory are left out by the isFile check
                        // below.
                        File[] files = new File(SaveDialog.fngetConfigFilePath()).listFiles();

                        for (File tempfile : files)
                        {
                            if (tempfile.isFile() && !fnCheckFile (tempfile.toString(),checkFilesList))
                            {
                                String szFile = tempfile.toString();
                                szFile = szFile.substring(szFile.lastIndexOf(File.separator) + 1);
                                try
                                {
                                    // Each file keeps its own name in the experiment folder.
                                    fnCopyFile(tempfile, new File(szActualPath+File.separator+szExpName + File.separator + szFile));
                                } catch (IOException e1)
                                {
                                    e1.printStackTrace();
                                    NcustomAlert.getInstance().fnShowAlert(Alert.AlertType.ERROR, "NetSim", "", "Unable to copy " + tempfile + " to " + szActualPath + File.separator + szExpName + ". \n The experiment is not saved.");
                                    // The first failed copy stops the save. Files already copied
                                    // remain, the recent list is not touched and the window stays
                                    // open.
                                    return;
                                }
                            }
                        }

                        // The trailing separator is needed because fnAnimationFilesCopy appends
                        // the file name directly.
                        fnCopyAnimationSubFiles(szActualPath + File.separator + szExpName + File.separator);

                        String szConfigurationFilePath = szActualPath + File.separator + szExpName + File.separator + szDestFileName;
                        // The recent list is updated only after every config file was copied.
                        fnUpdateInRecentFileList(szExpName, szConfigurationFilePath);
                        System.out.println("Experiment Saved");
                        // The window closes only after the copies and the recent-list update have
                        // run.
                        SaveDialog.saveStage.close();
                    }
                }
                else
                {
                    // Reached when the path field is empty.
                    NcustomAlert.getInstance().fnShowAlert(Alert.AlertType.ERROR, "NetSim", "", "Select " + "the path to save the files");
                }
            }


            /**
             * Copy animation sub files to saved configuration file location.
             * @param szDestinationPath newly created configuration directory path.
             */
            private void fnCopyAnimationSubFiles(String szDestinationPath)
            {
                // A fresh ReadingAnimationFIle is built on each save, and its hsAnimationFilesList
                // supplies the paths.
                objReadAnimationFile = new ReadingAnimationFIle();
                HashSet<String> hsFilesList = objReadAnimationFile.hsAnimationFilesList;

                String szFileName = "";

                for (String szFilepath:hsFilesList)
                {
                    File filePath = new File(szFilepath);
                    // An entry that exists as given is copied under its last path segment.
                    // Otherwise it is treated as relative to the config directory and keeps its
                    // whole text as the destination name. An entry such as "sub\x.txt" therefore
                    // needs the "sub" folder in the destination.
                    if (filePath.exists())
                    {
                        szFileName = szFilepath.substring(szFilepath.lastIndexOf(File.separator) + 1, szFilepath.length());
                        fnAnimationFilesCopy(filePath, szDestinationPath, szFileName);
                    }
                    else
                    {
                        szFileName = szFilepath;
                        String szNewPath = SaveDialog.fngetConfigFilePath() + File.separator + szFilepath;
                        //check file is exist with new config path name or none.
                        filePath = new File(szNewPath);

                        // Entries found in neither place are skipped with no message.
                        if (filePath.exists())
                            fnAnimationFilesCopy(filePath, szDestinationPath, szFileName);
                    }
                }
            }

            /**
             * Create copy of animations files in to individual configuration.
             * @param filePath animation file path.
             * @param szDestinationPath newly created configuration directory path.
             * @param szFileName animation file name.
             */
            private void fnAnimationFilesCopy(File filePath, String szDestinationPath, String szFileName)
            {
                // A failure here shows an alert but, unlike a config file copy, does not stop the
                // save.
                try
                {
                    fnCopyFile(filePath, new File(szDestinationPath + szFileName));

                } catch (IOException e1)
                {
                    e1.printStackTrace();
                    NcustomAlert.getInstance().fnShowAlert(Alert.AlertType.ERROR, "NetSim", "", "Unable to copy " + filePath + " to " + szDestinationPath + ".");
                }
            }

            /**
             * Update configuration path entry in recentfiles.txt
             * @param szExperimentName experiment name
             * @param szCofigFileName configuration file name
             */
            public void fnUpdateInRecentFileList(String szExperimentName, String szCofigFileName)  throws XMLStreamException
            {
                try
                {
                    // The constructor reparses the saved config's source to fill the static
                    // network name read next.
                    objNetworkNameReading = new NetworkNameReading();
                    szNetWorkName = NetworkNameReading.getNetworkName();

                    // Its toString gives a "yyyy-mm-dd hh:mm:ss.f…" form, which goes into the
                    // entry.
                    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                    //Get reference to temporary recent files data storage file
                    File objRecentFile = new File(SaveDialog.fngetAppDataPath()+ File.separator + "recentFiles.txt");

                    //Create a new temporary recent files data storage file if required
                    if(!objRecentFile.exists())
                        objRecentFile.createNewFile();

                    //Read from temporary recent files data storage file
                    String[] szData = new String[5];
                    // Fills up to five slots with existing "#recent" lines in file order, newest
                    // first.
                    szData = fnReadPreviousRecentFilesData(szData, objRecentFile);

                    String[] szDataNew = new String[szData.length];
                    // Shifts entries down one slot and stops after copying the one before the
                    // first null. The old fifth entry is dropped. For example,
                    // [A,B,null,null,null] becomes [_,A,B,null,null].
                    for(int i = 1; i < szData.length; i++)
                    {
                        if(szData[i] == null)
                        {
                            szDataNew[i] = szData[i - 1];
                            break;
                        }
                        szDataNew[i] = szData[i - 1];
                    }

                    // Clears any older entry for the same config path, so saving an experiment
                    // again keeps one entry. The gap is skipped on write.
                    for(int i = 1; i < szDataNew.length; i++)
                    {
                        if((szDataNew[i] != null) && (szDataNew[i].endsWith(szCofigFileName)))
                            szDataNew[i] = null;
                    }

                    //Newest entry for the saved experiment, with its timestamp
                    szDataNew[0] = "#recent@" + szExperimentName + ">" + timestamp + ">" + szNetWorkName + ">" + szCofigFileName;

                    //Write the recent files data
                    fnWriteRecentFilesData(szDataNew, objRecentFile);

                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            /**
             * Write recent files data such as experiment name , saved date and time and configuration file path.
             * @param szData existing data configurations.
             * @param objRecentFIle recent files data file.
             */
            private void fnWriteRecentFilesData(String[] szData, File objRecentFIle)
            {
                try
                {
                    // FileWriter truncates the file, so lines that were not read as "#recent"
                    // entries are lost on rewrite.
                    BufferedWriter objWriter = new BufferedWriter(new FileWriter(objRecentFIle));

                    // Null slots are skipped, so at most five lines are written with no blank
                    // gaps.
                    for(int i = 0; i <szData.length; i++)
                    {
                        if(szData[i] != null)
                        {
                            objWriter.write(szData[i]);
                            objWriter.newLine();
                        }
                    }

                    objWriter.flush();
                    objWriter.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            /**
             * Read previous recent files data such as experiment name , saved date and time and configuration file path.
             * @param szData existing data configurations.
             * @param objRecentFile recent files data file.
             * @return szdata array returns.
             */
            private String[] fnReadPreviousRecentFilesData(String[] szData, File objRecentFile)
            {
                try
                {
                    BufferedReader objReader = new BufferedReader(new FileReader(objRecentFile));
                    String szTemp = "";
                    int nCount = 0;

                    while((szTemp = objReader.readLine()) != null)
                    {
                        // Blank lines and lines without the "#recent" prefix are ignored and take
                        // no slot.
                        if(szTemp.equals("") || !szTemp.startsWith("#recent"))
                            continue;
                        szData[nCount] = szTemp;
                        nCount++;

                        // Stops after five entries, matching the array size the caller passes in.
                        if(nCount > 4)
                            break;
                    }

                    objReader.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                // Returns the array it was given, filled in place. Unfilled slots stay null.
                return szData;
            }

            /**
             * Check current file is exist in list or not.
             * @param szCheckString current path.
             * @param array files in check list.
             * @return return boolen values true or false.
             */
            private boolean fnCheckFile(String szCheckString,ArrayList<String> array)
            {
                // Returns true if the path ends with any listed name. An empty list gives false.
                for (int i=0;i<array.size();i++)
                    if (szCheckString.endsWith(array.get(i)))
                    {
                        return true;
                    }
                return false;
            }

            /**
             * Copy configurations files and save into individual experiment folder.
             * @param objSourceFile with older file data.
             * @param objDestinationFile with newly created file path
             * @throws IOException Default exception
             */
            private void fnCopyFile(File objSourceFile, File objDestinationFile) throws IOException
            {
                //Delete already existing newly created file if exists
                if (objDestinationFile.exists())
                {
                    // Any old destination is deleted and recreated empty before the copy.
                    objDestinationFile.delete();
                }

                objDestinationFile.createNewFile();

                FileChannel objFileChannelSource = null;
                FileChannel objFileChannelDestination = null;
                try
                {
                    objFileChannelSource = new FileInputStream(objSourceFile).getChannel();
                    objFileChannelDestination = new FileOutputStream(objDestinationFile).getChannel();
                    // Copies from position 0 of the source for its size at the time of the call.
                    objFileChannelDestination.transferFrom(objFileChannelSource, 0, objFileChannelSource.size());
                } finally
                {
                    // The finally block closes both channels whether or not the transfer throws. A
                    // null check covers a stream that failed to open.
                    if (objFileChannelSource != null)
                    {
                        objFileChannelSource.close();
                    }
                    if (objFileChannelDestination != null)
                    {
                        objFileChannelDestination.close();
                    }
                }
            }
        });
    }
}
