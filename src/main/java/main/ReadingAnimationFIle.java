package main;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the FILE_PATH values from Animation.xml under the shared config path. A config folder
 * without Animation.xml leaves the list empty.
 */
public class ReadingAnimationFIle
{
    //Animation sub file paths, absolute or relative to the config folder
    public HashSet<String> hsAnimationFilesList = new HashSet<String>();

    /**
     * Initialize file stream and read the animation sub file paths from the animation file.
     */
    public ReadingAnimationFIle()
    {
        // The config path must already be set on SaveDialog, because the file is looked up once,
        // here in the constructor.
        File objAnimationFile = new File(SaveDialog.fngetConfigFilePath() + File.separator + "Animation.xml");
        if (!objAnimationFile.exists())
            return;

        XMLInputFactory factory = XMLInputFactory.newInstance();
        // External entities in the animation file are not resolved while parsing.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        try (FileInputStream objStream = new FileInputStream(objAnimationFile))
        {
            XMLStreamReader reader = factory.createXMLStreamReader(objStream);
            while (reader.hasNext())
            {
                // Only FILE_PATH start elements are kept. Values are trimmed, so the same path
                // with different whitespace counts as one entry in the set.
                if (reader.next() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("FILE_PATH"))
                    hsAnimationFilesList.add(reader.getElementText().trim());
            }
            // Closing the reader leaves the stream open; the try block closes the stream.
            reader.close();
        }
        catch (IOException | XMLStreamException e)
        {
            // A parse or read error is only printed, and any paths read before it stay in the
            // list.
            e.printStackTrace();
        }
    }
}
