/*
 * Reads a whole input stream as UTF-8 text into one string, which the config loader then parses.
 */
package com.quanovex.usdk.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil
{
    /**
     *  读取InputStream,转成String
     */
    public static String readFile(InputStream inputStream)
    {
        String content ="";
        BufferedReader reader =null;
        try{
            InputStreamReader streamReader = new InputStreamReader(inputStream,"UTF-8");
            reader = new BufferedReader(streamReader);
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                // Line terminators are lost, because readLine strips them: the lines "a" and "b"
                // yield "ab".
                content+=line;
            }
            reader.close();

        }
        catch (IOException e)
        {
            // On a read error, the text gathered so far is returned, which may be empty.
            e.printStackTrace();
        }
        finally {
            // The finally block closes the reader even when reading throws.
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
