/*
 * Reads a resource found through this class into a StringBuffer one character at a time, using the
 * default encoding, and returns null for a null name or a missing resource.
 */
package utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Loader {
    public StringBuffer loadResource(String file){
        Class clazz = this.getClass();
        if (file == null){
            return null;
        }

        InputStream stream = clazz.getResourceAsStream(file);

        if (stream == null){
            return null;
        }

        Reader reader = new InputStreamReader(stream);
        StringBuffer content = new StringBuffer();

        try {
            while(true){
                int value = reader.read();
                if (value == -1) {
                    break;
                }
                char ch = (char)value;
                content.append(ch);
            }
            reader.close();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return content;
    }
}
