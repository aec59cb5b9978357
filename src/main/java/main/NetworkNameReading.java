/*
 * Reads the network name from the Configuration.netsim file in the shared config directory that
 * SaveDialog holds. The constructor streams the file with StAX and stores the text that follows a
 * NETWORK_NAME start tag in a static field. getNetworkName returns that field. The config path
 * must be set on SaveDialog before construction, and a getter call sees whatever the last
 * construction stored.
 */
package main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class NetworkNameReading
{
	/**
	 * Static and shared by every instance; each construction replaces both the factory and the
	 * reader.
	 */
	public static XMLInputFactory factory = null;
    public static XMLStreamReader reader = null;

    //Network name read from the configuration file
    public static String szNetWorkName;

    /**
     * Initialize file stream and read the network name from the configuration file.
     */
	public NetworkNameReading() throws XMLStreamException
    {
        factory = XMLInputFactory.newInstance();
        // Coalescing merges adjacent text and CDATA into one CHARACTERS event, so the name is not
        // split across events.
        factory.setProperty(XMLInputFactory.IS_COALESCING, true);
        // With external entities off, entity references do not pull content from outside the file.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        try
        {
            reader = factory.createXMLStreamReader(new FileInputStream(new File(SaveDialog.fngetConfigFilePath() + File.separator + "Configuration.netsim")));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XMLStreamException e) {
            e.printStackTrace();
        }

        // Set by a NETWORK_NAME start tag and cleared only by the next CHARACTERS event.
        boolean readCharacters = false;
        while(reader.hasNext())
        {
            int event = reader.next();

            switch (event) {
                case XMLStreamConstants.START_ELEMENT:
                    if (reader.getLocalName().equals("NETWORK_NAME")) {
                        readCharacters = true;
                    }
                    break;
                case XMLStreamConstants.CHARACTERS:
                    if (readCharacters) {
                        System.out.println("Network Name:" +reader.getText());
                        // Each NETWORK_NAME element overwrites the field, so the last one in the
                        // file wins. With none, the previous value stays.
                        szNetWorkName = reader.getText();
                        readCharacters = false;
                    }
                    break;
            }
        }

        reader.close();

    }

    /**
     * Accessor method to get the network name
     * @return Returns the network name
     */
    public static String getNetworkName()
    {
        return szNetWorkName;
    }

    public static void main(String[] args) throws FileNotFoundException, XMLStreamException
    {
        new NetworkNameReading();
    }
}
